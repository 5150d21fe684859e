/*
 * Request body for generating an after-sale order, carrying the nested refund details plus
 * operation type, agency, PC and department flags and order ids.
 */
package com.valsalin.oc.model.dto.order.refund;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

/**
 * 生成售后单
 */
@Data
public class RefundOrderGenerateDTO {

    @Valid
    @NotNull(message = "退款的基本信息不能为空")
    private RefundOrderDTO refundOrder;

    /**
     * 退款类型/操作类型
     */
    private String operationType;

    /**
     * 是否代销
     */
    private String isAgencyOrder;

    /**
     * 操作类型
     */
    private Integer oprType;
    /**
     * 是否PC
     */
    private Boolean isPc;

    /**
     * 订单批次id
     */
    private List<Long> orderInfoIds;
    /**
     * 钉钉部门id
     */
    private String dingDingDeptId;


}
