/*
 * Row of oc_supplier, mapped by MyBatis-Plus with Lombok accessors. It holds a supplier's code,
 * name, type and status as strings, its principal document number, its business licence expiry
 * date, and the two ID card images as URL strings. Addresses and receive-payment methods are kept
 * in their own rows, which point back through ocSupplierId.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * OC供应商基础信息表
 */
@Data
@TableName("oc_supplier")
public class Supplier extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 供应商编码 */
    private String supplierCode;

    /** 供应商名称 */
    private String supplierName;

    /** 供应商类型 */
    private String supplierType;

    /** 状态 */
    private String status;

    /** 主体证明文件号 */
    private String principalDocumentNumber;

    /** 营业执照有效期 */
    private Date businessLicenseEffectiveTime;

    /** 身份证正面 */
    private String idCardFrontUrl;

    /** 身份证反面 */
    private String idCardBackUrl;
}
