/*
 * Holds an order's delivery address and recipient, along with customer and order details.
 * Province, city and area each come as an ID marked NotNull and a name marked NotBlank. Because
 * the two are checked separately, a validator rejects the object unless both are set. The detailed
 * address and phone must be non-blank and are marked with the framework's EnDecryptField
 * annotation. The recipient name must also be non-blank.
 */
package com.valsalin.oc.model.dto.order;

import com.valsalin.framework.model.anntation.EnDecryptField;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * <p>
 * 订单地址
 * </p>
 *
 */
@Data
public class OrderInfoAddressDTO {

    /**
     * Has no constraint, so it may be null when the object is validated.
     */
    private Long id;

    /**
     * 订单id
     */
    private Long ocOrderInfoId;

    /**
     * 收货地址ID
     */
    private Long cusAddressInfoId;

    /**
     * 收货省ID
     */
    @NotNull(message = "收货人省不能为空")
    private Long cusReceiverProvinceId;

    /**
     * 收货人省
     */
    @NotBlank(message = "收货人省不能为空")
    private String receiverProvince;

    /**
     * 收货市ID
     */
    @NotNull(message = "收货人市不能为空")
    private Long cusReceiverCityId;

    /**
     * 收货人市
     */
    @NotBlank(message = "收货人市不能为空")
    private String receiverCity;

    /**
     * 收货人区ID
     */
    @NotNull(message = "收货人区不能为空")
    private Long cusReceiverAreaId;

    /**
     * 收货人区
     */
    @NotBlank(message = "收货人区不能为空")
    private String receiverArea;

    /**
     * 收货人详细地址
     */
    @EnDecryptField
    @NotBlank(message = "收货人详细地址不能为空")
    private String receiverAddress;

    /**
     * 收货人电话
     */
    @EnDecryptField
    @NotBlank(message = "收货人电话不能为空")
    private String receiverPhone;

    /**
     * 收货人姓名
     */
    @NotBlank(message = " 收货人姓名不能为空")
    private String receiverName;

    /**
     * This field and every field below it carry no constraints, so a validator accepts them as
     * null.
     */
    private String receiverZipCode;

    /**
     * 客户code(通用)
     */
    private String cusCustomerCode;


    /**
     * 客户名称
     */
    private String cusCustomerName;

    /**
     * 淘系单号
     */
    private String tradeOrderNo;

    /*
    是否临时 0否,1是
     */
    private Integer isTemporarily;

    /**
     * 订单类型
     */
    private Integer type;


}
