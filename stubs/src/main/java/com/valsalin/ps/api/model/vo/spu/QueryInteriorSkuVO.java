// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo.spu;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class QueryInteriorSkuVO implements Serializable {

    private BigDecimal supplyPrice;
    private Integer classify;
    private List<InteriorComposeSkuVO> composeSkuList;
    private String allocationRule;
    private Long skuId;
    private String skuCode;
    private String skuName;
    private String kyThirdPlatformCode;
    private Long spuId;
    private String spuCode;
    private String spuName;
    private String specValue;
    private String barCode;
    private Integer maxOrderQty;
    private String brandCode;
    private String brandLogoUrl;
    private String psBrandName;
    private BigDecimal counterPrice;
    private String psCategoryName;
    private Long psBrandId;
    private String spuUnitName;
    private String wmsThirdPlatformCode;
    private BigDecimal costPrice;
    private String invoiceItemName;
    private String taxCode;
    private BigDecimal brandGrossProfitRate;
    private String skuPictureUrl;
    private String spuPictureUrl;
    private BigDecimal freightCost;
    private Long transportId;
    private BigDecimal grossWeight;
    private BigDecimal volume;
    private Integer shelfStatus;
    private BigDecimal qtyStorage;
    private String hotCommodityFlag;
    private String skuSupplyPriceType;
    private Integer minOrderQty;
    private String psUnitName;
    private BigDecimal unifySupplyPrice;
    private String isFreightCost;
    private Integer type;
    private String spuAlias;
    private Integer allowBackgroundOrder;
    private Integer packingQty;
    private BigDecimal unitPrice;
    private Integer status;
    private BigDecimal retailPrice;
    private Integer moneyType;
    private String pCode;
    private BigDecimal purchasePrice;
    private String packingName;
}
