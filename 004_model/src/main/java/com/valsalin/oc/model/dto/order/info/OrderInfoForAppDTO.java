package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;

/**
 * <p>
 * 订单 版本 字段 扩展
 * </p>
 *
 */
@Data
public class OrderInfoForAppDTO {


    /**
     * 主键
     */
    private Long id;
    /**
     * 订单编号
     */
    private String tradeOrderNo;
    /**
     * 订单状态
     */
    private Integer status;

    /**
     * 订单审核状态
     */
    private Integer checkStatus;
    /**
     * 订单来源
     */
    private Integer orderSource;
    /**
     * 订单类型
     */
    private Integer orderType;

    /**
     * 在订单备注
     */
    private String remark;




    /**
     * 审核发货仓库
     */
    private Long mdmShipWarehouseId;
    /**
     * 发货仓库名称
     */
    private String mdmShipWarehouseName;


    /**
     * 订单SKU数量
     */
    private Integer skuCount;

    /**
     * 是否开票
     */
    private Integer isInvoice;

    /**
     * 订单创建时间
     */
    private Date createTime;

    /**
     * 实付金额
     */
    private BigDecimal payMoney;


    /**
     * 物流费用
     */
    private BigDecimal logisticsMoney;
    /**
     * 商品金额
     */
    private BigDecimal commodityMoney;

    /**
     * 订单总金额
     */
    private BigDecimal orderTotalMoney;

    /**
     * 应收金额
     */
    private BigDecimal receivableMoney;


    /**
     * 审单备注
     */
    private String orderCheckRemark;

    /**
     * 财务备注
     */
    private String financeCheckRemark;

    /**
     * 推送状态，默认0未推送,1已推送,2不推送
     */
    private Integer pushStatus;

    /**
     * 推送备注
     */
    private String pushRemark;

    /**
     * 执行推送类型,1:指定仓库推送的订单,2:自动推送的订单
     */
    private String pushType;

    /**
     * 赠品是否特批，默认否,1-是,0-否
     */
    private Integer isSpecialGift;

    /**
     * 特批oaId
     */
    private String oaId;

    /**
     * 付款审核状态
     */
    private Integer payCheckStatus;

    /**
     * 付款审核拒绝理由
     */
    private String payCheckRefuseReason;

    /**
     * 付款审核时间
     */
    private LocalDateTime payCheckTime;

    /**
     * 赠品sku总数量
     */
    private Integer giftSkuCount;

    /**
     * 来源的分销购买人类型
     */
    private Integer cusCustomerType;

    /**
     * 赠品金额
     */
    private BigDecimal giftCommodityMoney;


    /**
     * 支付有效时间
     */
    private Date payValidTime;


    /**
     * 售后状态标识 1售前退款退货中 2 售后维修中 3拦截中 4退货入库中 5换货出库中 6有退货拒收商品 7补发发货中',
     */
    private Integer afterSalesStatus;

    /**
     * 结算类型 1 线上订单 2线下订单 对应mdd系统的 线上店铺类型 或 线下店铺类型
     */
    private Integer settleType;

    /**
     * 拒绝原因
     */
    private String rejectReason;
    /**
     * 发货订单的有效日期
     */
    private Date orderInfoDate;

    /**
     * 批次号，同一个批次生成的订单用批次号相同，一般是导入时
     */
    private String batchNo;

     /**
     *是否拆分单：0-正常、1-拆分
     */
    private Integer isSplitOrder;

     /**
     *子订单宝贝总数
     */
    private Integer splitOrderNum;

    /**
     * 是否补差
     * 0-否、1-是
     */
    private Integer isAdditionalOrder;

    /**
     * 被补差的订单id
     */
    private Long additionalOrderId;

    /**
     * 被补差的订单编号(如原订单需要2补差、则号码为 xxx (1)、第二份补单号码为xxx（2）)
     */
    private String additionalOrderCode;

    //	 "订单是否存在补差（0-否 1-是）。",//
    private Integer isAdditional;

    // "补差轮次，如 2即为当前做第二次补差",//
    private Integer additionalRound;

    // "当前补差轮次失效日期。超过可以进行第二次补差单",
    private Date additionalRoundInvalidTime;

    // "正在补差的订单号。如补第二次差则存储xxx (2)",//
    private String currentAdditionalRoundOrderCode;

}
