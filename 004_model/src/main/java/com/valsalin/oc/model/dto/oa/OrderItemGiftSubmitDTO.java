/*
 * Carries one gift order line for submission as a flat Lombok data object, with product, price,
 * quantity, receiver and cost fields that are all plain strings except the total amount.
 */
package com.valsalin.oc.model.dto.oa;

import java.math.BigDecimal;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so adding a
 * field changes equality and the printed form.
 */
@Data
public class OrderItemGiftSubmitDTO {

    private String mcTypeName;

    private String psBrandName;

    private String psSpuName;

    private String psSpuCode;

    private String psSkuName;

    private String psSkuCode;

    private String psBarCode;

    private String psWmsSkuThirdCode;

    private String psCounterPrice;

    private String psCategoryName;

    private String psSupplyPrice;

    private String unitPrice;

    private String discountMoney;

    private String skuQty;

    private String differenceQty;

    private String psBrandGross;

    private String sgCostPrice;

    /**
     * The only field held as BigDecimal, while every other amount, count and margin here is kept
     * as a String.
     */
    private BigDecimal totalMoney;

    private String tradeOrderNo;

    private String sampleCategory;

    private String receivername;

    private String receiverphone;

    private String receiveraddress;

    private String lastApplicationRecord;

    private String isBrandSupport;

    private String mdmSupplierName;

    private String marketingPersonnelName;

    private String createUserName;

    private String wholeCost;

    private String wholeGross;

    private String wholeGrossMargin;

    private String remark;

    private String customerRemark;

    private String mdmPlatformShopName;
}
