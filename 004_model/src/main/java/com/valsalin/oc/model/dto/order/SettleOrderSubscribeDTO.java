/*
 * Holds address and invoice ids plus an optional customer remark of at most 500 characters.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.Size;
import lombok.Data;

@Data
public class SettleOrderSubscribeDTO {
    private Long addressId;
    private Long invoiceId;
    @Size(max = 500, message = "备注最大不能超过500字符")
    private String customerRemark;
}
