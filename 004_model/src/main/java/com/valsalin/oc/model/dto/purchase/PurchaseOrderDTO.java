package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * 采购订单_保存DTO
 */
@Data
public class PurchaseOrderDTO {

    /**
     * 采购订单id
     */
    private Long id;

    /**
     * 采购订单来源
     */
    @NotBlank(message = "采购订单来源不能为空")
    private String orderSource;

    /**
     * 采购订单日期
     */
    @NotBlank(message = "采购订单日期不能为空")
    private String orderDate;

    /**
     * 采购订单类型
     */
    @NotBlank(message = "采购订单类型不能为空")
    private String orderType;

    /**
     * 供应商
     */
    @NotNull(message = "供应商不能为空")
    private Long supplierId;

    /**
     * 渠道
     */
    @NotBlank(message = "渠道不能为空")
    private String channel;

    /**
     * 币别
     */
    @NotBlank(message = "币别不能为空")
    private String currency;

    /**
     * 预计到货日期
     */
    @NotNull(message = "预计到货日期不能为空")
    private String predictArrivalDate;

    /**
     * 采购期数id
     */
    private Long purchasePeriodsId;

    /**
     * 退货订单id
     */
    private Long purchaseReturnOrderId;

    /**
     * 所属公司
     */
    @NotNull(message = "所属公司不能为空")
    private Long mdmBelongCompanyId;

    /**
     * 备注
     */
    private String remark;

    /**
     * 结算方式
     */
    @NotBlank(message = "结算方式不能为空！")
    private String settlementType;

}
