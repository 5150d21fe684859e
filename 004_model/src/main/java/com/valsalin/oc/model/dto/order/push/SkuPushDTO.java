package com.valsalin.oc.model.dto.order.push;

import lombok.Data;

import java.math.BigDecimal;

/**
 * One order line inside OrderInfoPushDTO.detail. Money fields are BigDecimal, yet qty is a String,
 * so it is never checked as numeric here. By the amount comment, total discount equals goods
 * amount minus postage minus paid amount.
 */
@Data
public class SkuPushDTO {

    /**
     * 	子单总优惠额：商品金额-邮费-子单实付款
     */
    private BigDecimal amount;

    /**
     * 子单实付款
     */
    private BigDecimal currentamount;

    /**
     * 实际售价
     */
    private BigDecimal currentprice;

    /**
     * 赠品：0否 1是
     */
    private Integer isgift;

    /**
     * 备注
     */
    private String note;

    /**
     * 商品数量
     */
    private String qty;

    /**
     * 商品编号
     */
    private String skucode;

    /**
     * 原售价
     */
    private BigDecimal unitprice;

    /**
     * 退货状态：0 正常 1 退货中 2 已退货
     */
    private Integer returnstatus;

    /**
     * 商品规格
     */
    private String tradegoodsspec;

    /**
     * 商品货号
     */
    private String tradegoodsno;

    /**
     * 商品条码
     */
    private String barcode;

    /**
     * 商品标题
     */
    private String tradegoodsname;

    /**
     * 零售价
     */
    private BigDecimal price;

    /**
     * SKU ID
     */
    private Long skuId;



}
