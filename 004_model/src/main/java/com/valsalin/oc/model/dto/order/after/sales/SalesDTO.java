package com.valsalin.oc.model.dto.order.after.sales;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 售后订单信息
 */
@Data
public class SalesDTO {

    //售后id
    private Long id;

    //订单ID
    private Long ocOrderInfoId;


    //订单类型
    private String orderTye;

    //售后单号
    private String refundOrderNo;

    //拆单编码
    private String batchNo;

    //交易订单号
    private String tradeOrderNo;

    //订单批次号
    private String orderBatchNo;

    //创建时间
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    //售后类型
    private String type;

    //售后状态
    private String status;

    //订单状态
    private Integer orderStatus;

    //退款状态
    private Integer refundStatus;
    //退款金额
    private BigDecimal refundPayMoney;
    //退款原因
    private String refundReason;
    //退款原因描述
    private String refundReasonDesc;

    //取消
    private String cancel;

    //商品信息
    private List<SalesSkuDTO> skuList;

    //商品总数量
    private Integer totalSkuQty;

    //商品种类
    private Integer totalSkuSize;

    /**
     * 审核状态
     */
    private String checkStatus;

    /**
     * 物流公司名称
     */
    private String mdmLogisticsCompanyName;

    /**
     * 物流公司id
     */
    private Long mdmLogisticsCompanyId;

    /**
     * 物流公司第三方标识
     */
    private String mdmLogisticsCompanyThirdCode;

    /**
     * 物流单号
     */
    private String logisticsExpressNo;

    /**
     * 订单正向 id
     */
    private Long orderInfoId;

    /**
     * 物流信息
     */
    private List<LogisticsDTO> logisticsList;

    /**
     * 倒计时毫秒数
     */
    private long countDownMs;

    /**
     * 超过该时间之后不允许再进行提交售后
     * 如果 当前时间大于 时间 则不允许再进行提交售后
     */
    private Date returnValidTime;

    //订单状态
    private Integer orderInfoStatus;

}
