/*
 * Row entity mapped by MyBatis-Plus to the oc_order_info_out_effective table, tying one shipped
 * batch to its source order, logistics record and outbound result, with batch dates kept as
 * strings and shipped, confirmed, difference and returnable quantities.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

/**
 * Lombok generates the accessors; the quantity fields are boxed Integers, so an unset quantity
 * reads as null rather than zero.
 */
@Data
@TableName("oc_order_info_out_effective")
public class OrderInfoOutEffective extends BaseDo {


    /** 源头订单id */
    private Long ocOrderInfoId;

    /** 订单物流表id */
    private Long ocOrderInfoLogisticsId;

    /** 实际出库单id */
    private Long sgPhyOutResultId;

    /** 批次编码 */
    private String batchCode;

    /** 生产日期 */
    private String productDate;

    /** 有效期至 */
    private String expireDate;

    /** 商品id */
    private Long psSkuId;

    /** 商品sku */
    private String psSkuCode;

    /** 商品Spu */
    private String psSpuCode;

    /** 商品名称 */
    private String psSkuName;

    /** 数量 */
    private Integer qty;

    /** 确认收货数量 */
    private Integer confirmReceiptQty;

    /** 确认差异数量 */
    private Integer confirmDifferenceQty;

    /** sap出库状态 */
    private String sapStatus;

    /** 可退数量 */
    private Integer canReturnQty;
}
