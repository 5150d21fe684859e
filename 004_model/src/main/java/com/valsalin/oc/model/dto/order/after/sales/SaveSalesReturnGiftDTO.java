package com.valsalin.oc.model.dto.order.after.sales;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

/**
 * @description: 退货单赠品
 **/
@Data
public class SaveSalesReturnGiftDTO {

    /**
     * 订单赠品id
     */
    @NotBlank(message = "订单赠品id不能为空")
    private String ocOrderInfoGiftId;

    /**
     * 申请退货数量
     */
    @NotNull(message = "申请退货数量不能为空")
    private Integer applyReturnQty;

    /**
     * 退货单价
     */
    private BigDecimal returnPrice;

    /**
     * 退货金额
     */
    private BigDecimal returnMoney;

    /**
     * 外部订单号
     */
    private String externalOrderNum;

    /**
     * sku
     */
    private Long psSkuId;

    /**
     * sku
     */
    private String psSkuCode;

    /**
     * sku
     */
    private String psSkuName;

    /**
     * spu
     */
    private Long psSpuId;

    /**
     * spu
     */
    private String psSpuCode;

    /**
     * spu
     */
    private String psSpuName;

    /**
     * 商品条码
     */
    private String psBarCode;

    /**
     * 销售公司
     */
    private Long saleCompanyId;

    /**
     * 销售公司
     */
    private String saleCompanyName;

    /**
     * 供货公司
     */
    private Long supplyCompanyId;

    /**
     * 供货公司
     */
    private String supplyCompanyName;
}
