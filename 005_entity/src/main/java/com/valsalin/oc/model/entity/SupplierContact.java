/*
 * Maps one contact of a supplier to oc_supplier_contact, joined by ocSupplierId. The mobile and
 * landline numbers each sit in three fields: plain, encrypted and masked. Nothing in this class
 * derives one of these from another or keeps them in step. isDefault marks the default contact
 * number, with 0 for no and 1 for yes.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 联系信息
 */
@Data
@TableName("oc_supplier_contact")
public class SupplierContact extends BaseDo implements Serializable {
    private static final long serialVersionUID  = 1L;

	/**
     * 供应商ID
     */
    private Long ocSupplierId;

	/**
     * 联系人姓名
     */
    private String contactName;

	/**
     * 手机号
     */
    private String contactPhone;
    /**
     * 加密
     */
    private String contactHashPhone;
    /**
     * 脱敏
     */
    private String contactTominPhone;

	/**
     * 座机
     */
    private String contactTelephone;
    /**
     * 加密
     */
    private String contactHashTelephone;
    /**
     * 脱敏
     */
    private String contactTominTelephone;

	/**
     * 邮箱
     */
    private String email;

	/**
     * 微信号
     */
    private String wechatNo;

	/**
     * 备注
     */
    private String remark;

    /**
     * 是否默认联系电话0否1是
     */
    private Integer isDefault;


}
