/*
 * Row of oc_supplier_receive_payment: one payment method of the supplier given by ocSupplierId. It
 * has the same five detail fields as SupplierReceivePaymentDTO (type, account name, encrypted
 * account, bank and a 0/1 default flag), plus the supplier link.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 供应商收付款方式
 */
@Data
@TableName("oc_supplier_receive_payment")
public class SupplierReceivePayment extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 供应商ID */
    private Long ocSupplierId;

    /** 收付款方式 */
    private String receivePaymentType;

    /** 账户名 */
    private String accountName;

    /** 账号(加密) */
    private String account;

    /** 开户行 */
    private String bank;

    /** 是否默认0否1是 */
    private Integer isDefault;
}
