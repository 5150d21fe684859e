package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * @Description 描述： 支付信息
 */
@Data
public class OcPaymentInfoVO {

    /**
     * 支付方式 ,1=微信、2=支付宝、3=主播代付、4=微信代付、5=线下赋额、6=银行汇款、7=支付宝线下、8=微信线下、 9=线下收款、10=抖音支付、11=快手支付
     */
    private Integer payType;

    /**
     * 线下汇款类型  1:转账/支付宝  2:微信  3:银行（对公账户）
     */
    private Integer offlineType;

    /**
     * 支付编号
     */
    private String payCode;

    /**
     * 到款流水号
     */
    private String payNo;

    /**
     * 支付金额
     */
    private BigDecimal payMoney;

    /**
     * 回调时间
     */
    private Date payTime;

}
