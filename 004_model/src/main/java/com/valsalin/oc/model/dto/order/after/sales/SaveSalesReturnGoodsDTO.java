package com.valsalin.oc.model.dto.order.after.sales;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

/**
 * <p>商品表 DTO</p>
 *
 */
@Data
public class SaveSalesReturnGoodsDTO {
    /**
     * 订单商品id
     */
    @NotBlank(message = "订单商品id不能为空")
    private String ocOrderInfoItemsId;

    /**
     * 申请退货数量
     */
    @NotNull(message = "申请退货数量不能为空")
    private Integer applyReturnQty;

    /**
     * 退货单价
     */
    @NotNull(message = "退货单价不能为空")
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
     * sku_id
     */
    private Long psSkuId;

    /**
     * sku编号
     */
    private String psSkuCode;

    /**
     * sku名称
     */
    private String psSkuName;

    /**
     * 商品ID
     */
    private Long psSpuId;

    /**
     * spu编号
     */
    private String psSpuCode;

    /**
     * spu名称
     */
    private String psSpuName;

    /**
     * 条形码
     */
    private String psBarCode;

    /**
     * 销售公司ID
     */
    private Long saleCompanyId;

    /**
     * 销售公司名称
     */
    private String saleCompanyName;

    /**
     * 供货公司ID
     */
    private Long supplyCompanyId;

    /**
     * 供货公司名称
     */
    private String supplyCompanyName;

}
