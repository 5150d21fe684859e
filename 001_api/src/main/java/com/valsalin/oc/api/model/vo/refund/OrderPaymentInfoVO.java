/*
 * Holds a refund's payment details for transfer, pairing the original sale payment (the
 * pre-prefixed fields) with the refund payment record, its audit fields, the register it is linked
 * to and attached file URLs. It has no behaviour of its own: Lombok supplies the accessors.
 */
package com.valsalin.oc.api.model.vo.refund;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class OrderPaymentInfoVO implements Serializable {
    /** 预退款日志表ID */
    private Long preFcFrRegisterId;
    private String preFcFrRegisterCode;
    /** 原出售付款支付方式 */
    private Integer prePayType;
    private Integer preOfflineType;
    private String prePayCode;
    private String prePayNo;
    private String prePayerName;
    /**
     * ToStringSerializer makes Jackson write the amount as a JSON string, such as "12.50", not a
     * number; payMoney has no such annotation.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal prePayMoney;
    /**
     * This pattern applies only under fastjson; Jackson ignores JSONField, so it writes these
     * dates in its default form.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date prePayTime;
    private String prePayAccount;


    private Long id;

    /** 业务id,采购单明细id,销售单id,预付明细表id,退货单id,等 */
    private Long businessId;

    /** 类型：1,按实际付款的款项退款;  2, 按指定的预付明细款项退货退款 */
    private Integer refundPaymentType;


    // 如果是从原来的付款信息上复制的退款信息同时存储原来的付款信息的id
    private Long ocOrderInfoPaymentInfoId;

    /** 支付方式 1,账期支付,2,预付款,3,在线支付,4,余额支付,5,线下支付 */
    private Integer payType;

    /** 收款项账户类型：1,线上；2，线下 */
    private Integer offlineType;

    private String payCode;
    private String payNo;
    private String paymentAccount;
    private String payerName;
    private String payAccount;
    /** 付款行 */
    private String payBank;

    private BigDecimal payMoney;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date payTime;
    private String currency;
    private String bankName;
    private String remark;
    private Integer status;
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;
    private Long createUserId;
    private String createUserName;
    private Long updateUserId;
    private String updateUserName;


    /** fc_fr_register.id*/
    private Long fcFrRegisterId;
    /** fc_fr_register.code*/
    private String fcFrRegisterCode;
    /** fc_frd_register_detail.source_register_code*/
    private String sourceRegisterCode;

    /**
     * Refund attachment file URLs; may be null when nothing is attached.
     */
    private List<String> refundOrderPaymentFileUrls;

}
