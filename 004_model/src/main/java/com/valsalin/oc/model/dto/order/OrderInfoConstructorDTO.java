/*
 * Lombok's @Data generates the accessors, so this bean bundles an order with submit, batch and
 * staff fields.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

/**
 * 销售订单组合对象
 *
 */
@Data
public class OrderInfoConstructorDTO {

    private OrderInfoDTO info;
    public Boolean isSubmit;
    public String batchNo;
    public String isInternalStaff;
}
