/*
 * Carries one order line item for API output: product identifiers, quantities, prices, money
 * totals, return and shipping counts, composition and company details. Lombok generates its
 * accessors, toString, equals and hashCode, and Jackson serializes it with six of the money fields
 * written as strings.
 */
package com.valsalin.oc.api.model.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = false)
public class OrderInfoItemsVO{


    private Long id;
    private Long ocOrderInfoId;
    private Long psSpuId;
    private String psSpuCode;
    private String psSkuThirdCode;
    private Long psSkuId;
    private String psSkuCode;
    private Integer psSpuType;
    private Integer psSpuClassify;
    private String psSpuName;
    private String psSkuName;
    private String psSkuSpecValue;
    private Long psBrandId;
    private String psBrandCode;
    private String psBarCode;
    private Integer psMoq;
    private Integer psMaxOrderQty;
    private String psUnit;
    private Integer skuQty;
    /**
     * ToStringSerializer writes the value as a JSON string, so a BigDecimal of 12.50 goes out as
     * "12.50" rather than the number 12.50. This keeps its scale and avoids floating-point parsing
     * by clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psCounterPrice;
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal unitPrice;
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psSupplyPrice;
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal pcShowUnitPrice;
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal totalMoney;
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal pcShowTotalMoney;
    private String remark;
    private String psMainImgUrl;
    private String psCategoryName;
    private Integer returnStatus;
    private String psBrandName;
    private String psBrandLogo;
    private Integer shipSkuQty;
    private Integer noShipSkuQty;
    private Integer type;
    private Integer availableReturnQty;
    /**
     * This field and the BigDecimal fields after it have no ToStringSerializer, so Jackson writes
     * them as plain JSON numbers.
     */
    private BigDecimal psCostPrice;
    private BigDecimal discount;
    private BigDecimal discountMoney;
    private String psWmsSkuThirdCode;

    /**
     * Serialized as a nested JSON array; it stays null unless a setter assigns a list.
     */
    private List<OrderInfoItemsDetailsVO> composeSkuList;

    private String tid;

    private String compositionSkuCode;
    private String compositionSkuName;
    private String compositionSpuCode;
    private String compositionSpuName;
    /**
     * The flag is a String, so checks must compare against "1" rather than a number or boolean.
     */
    private String isComposition;//是否是组装商品 0否,1是
    private String externalOrderNum;
    private String psSpuInvoiceName;
    private Long compositionBrandId;
    private String compositionBrandName;
    private String compositionBrandCode;
    private String isFreightCost;//是否是运费商品 0否,1是
    private BigDecimal freightCost;//运费
    private BigDecimal skuAvailReturnMoney;//sku当前可退金额
    private String urlFull; // url_full
    private BigDecimal psUnifySupplyPrice;// 关单价格
    private String isGiftFlag; // 是否赠品: 0 否  1 是
    private Long saleCompanyId;// 所属主体
    private String saleCompanyName;
    private Long supplyCompanyId;// 所属库存主体
    private String supplyCompanyName;
    private String spuAlias;// ps_spu -> alias
    private BigDecimal settlementAmount;
    private BigDecimal settlementUnitPrice;
}
