package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @Description 分页批次订单（合单，只查询到主单）返回VO
 */
@Data
public class BatchOrderForAppletVO {

    /**
     * sku总数
     */
    private int skuTotal;

    /**
     * 批次号
     */
    private String batchNo;

    /**
     * 批次号下的order_info_id集合
     */
    private List<Long> orderInfoIds;

    /**
     * 下单时间
     */
    private Date batchTime;

    /**
     * 子订单总数
     */
    private Integer orderCount;

    /**
     * 未支付订单数
     */
    private Integer unpaidCount;

    /**
     * 商品总数量（件）
     */
    private Integer proCount;

    /**
     * 商品总数量（SKU数量）
     */
    private Integer totalQty;

    /**
     * 合计应收金额
     */
    private BigDecimal totalReceivableMoney;

    /**
     * 订单中存在1跟多的待支付订单，那么付款字段显示待支付，点击时候展示具体哪些订单是待支付
     */
    private String payStatusDesc;

    /**
     * 是否支持线上支付
     */
    private Boolean isSupportOnlinePay;

}
