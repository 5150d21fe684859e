package com.valsalin.oc.model.dto.order.paymentInfo;

import lombok.Data;

/**
 * Field names match the Allinpay notification parameters exactly, so renaming breaks binding.
 */
@Data
public class AllinPayReturnDTO {
    /**
     * APPID
     * 商家在通联申请的APPID的值
     */
    private String appid;

    /**
     * 商户号
     */
    private String cusid;

    /**
     * 商户订单号
     */
    private String cusorderid;

    /**
     * 本次通知的交易类型	A011支付
     */
    private String trxcode;

    /**
     * 通联订单交易号, 通联流水ID
     */
    private String trxid;

    /**
     * 单位为分
     */
    private String trxamt;

    /**
     * 商户支付交易时间，格式为 yyyyMMdd
     */
    private String trxdate;

    /**
     * 支付完成时间，格式为 yyyyMMddHHmmss
     */
    private String paytime;

    /**
     * 具体请查看交易状态对照表
     */
    private String trxstatus;

    /**
     * 发起支付时传入的值 trxreserved
     */
    private String trxreserved;

    /**
     * 签名字符串
     */
    private String sign;

    /**
     * 签名算法： RSA
     */
    private String signtype;

    /**
     * 子商户经销商号，大商户在分配聚合关系后会产生一个子商户经销商号(digicusid)，请使用子商户经销商号发起支付
     */
    private String digid;

    /**
     * 通联开通聚合支付，分配的支付的APPID，**发起支付时必传
     */
    private String innerappid;

}
