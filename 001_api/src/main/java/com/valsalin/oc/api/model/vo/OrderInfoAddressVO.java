/*
 * Holds the delivery address attached to an order as a mutable value object, with Lombok
 * generating getters, setters, equals, hashCode and toString over every field. It carries region
 * ids alongside their names, the street address, the recipient, several forms of the phone number,
 * a zip code and two integer flags.
 */
package com.valsalin.oc.api.model.vo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 *  订单-地址信息
 * </p>
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class OrderInfoAddressVO {

    /**
     * The generated equals and hashCode include this id with all other fields, so two objects with
     * identical address data but different ids are unequal.
     */
    private Long id;

    /**
     * OC订单id
     */
    private Long ocOrderInfoId;

    /**
     * 客户地址id
     */
    private Long cusAddressInfoId;

    /**
     * 客户_地址详细表.收件-省编号
     */
    private Long cusReceiverProvinceId;

    /**
     * 收件-省
     */
    private String receiverProvince;

    /**
     * 客户_地址详细表.收件-市编号
     */
    private Long cusReceiverCityId;

    /**
     * 收件-市
     */
    private String receiverCity;

    /**
     * 客户_地址详细表.收件-区编号
     */
    private Long cusReceiverAreaId;

    /**
     * 收货地址-区
     */
    private String receiverArea;

    /**
     * 收货地址
     */
    private String receiverAddress;

    /**
     * 加密手机号
     */
    private String encryptPhone;

    /**
     * 收货人电话-加密
     */
    private String receiverPhone;

    /**
     * 解密手机号
     */
    private String noEncryptPhone;

    /**
     * 收货人电话（Tomi调用）
     */
    private String receiverTomiPhone;

    /**
     * 收货人
     */
    private String receiverName;

    /**
     * 邮政编码
     */
    private String receiverZipCode;

    /**
     * 是否临时地址
     */
    private Integer isTemporarily;

    /**
     * 类型
     */
    private Integer type;

}
