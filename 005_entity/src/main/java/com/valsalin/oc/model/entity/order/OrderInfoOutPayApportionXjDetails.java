/*
 * Record of one flow amount for a sales order, tied to a parent outbound-apportion row through
 * ocOrderInfoOutPayApportionId, with its settlement organisation, account flow bill number and
 * payment code.
 */
package com.valsalin.oc.model.entity.order;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@TableName("oc_order_info_out_pay_apportion_xj_details")
@Data
public class OrderInfoOutPayApportionXjDetails extends BaseDo implements Serializable {

    /**
     * 订单主键id
     */
    private Long ocOrderInfoId;

    /**
     * oc_order_info_out_pay_apportion_id
     */
    private Long ocOrderInfoOutPayApportionId;

    /**
     * 结算组织id
     */
    private Long fcFrRegisterId;

    /**
     * 结算组织code
     */
    private String fcFrRegisterCode;

    /**
     * 流水金额
     */
    private BigDecimal payMoney;

    /**
     * 客户账户流水单号
     */
    private String fcAccountFtpBillNo;

    /**
     * 付款流水号
     */
    private String payCode;

}
