/*
 * Rejects one order or many, with a reason that Bean Validation caps at 255 characters.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

@Data
public class OrderRejectDTO {

    private String orderInfoId;

    private List<Long> orderInfoIds;

    @Size(max = 255,message = "驳回原因最大字符长度不能大于255")
    private String rejectReason;

}
