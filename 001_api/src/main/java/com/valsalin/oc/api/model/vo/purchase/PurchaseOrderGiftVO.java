/*
 * Holds one gift line of a purchase order as a plain data object: Lombok @Data generates getters,
 * setters, equals, hashCode and toString, and Jackson writes most of its BigDecimal amounts as
 * JSON strings.
 */
package com.valsalin.oc.api.model.vo.purchase;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class PurchaseOrderGiftVO {
    private Long id;

    private Long ocPurchaseOrderId;

    private Long psSpuId;

    private String psSpuCode;

    private Long psSkuId;

    private String psSkuCode;

    private String psSkuThirdCode;

    private String psWmsSkuThirdCode;

    private String psSpuType;

    private String psSpuClassify;

    private String psSpuName;

    private String psSkuName;

    private String psSkuSpecValue;

    private Long psBrandId;

    private String psBrandCode;

    private String psBarCode;

    private String psUnit;

    /**
     * A boxed Integer, so the quantity can be null when it is not set.
     */
    private Integer purchaseQty;

    /**
     * ToStringSerializer writes the amount through BigDecimal.toString, giving a JSON string such
     * as "12.50" instead of a number, so the scale is kept.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal psCounterPrice;

    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal purchasePrice;

    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal psSupplyPrice;

    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal totalMoney;

    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal counterTotalMoney;

    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal psCostPrice;

    private String remark;

    private String psMainImgUrl;

    private String psCategoryName;

    private String psBrandName;

    private String psBrandLogo;

    /**
     * This amount has no string serializer, so Jackson writes it with its default BigDecimal
     * handling.
     */
    private BigDecimal sellingPrice;
}
