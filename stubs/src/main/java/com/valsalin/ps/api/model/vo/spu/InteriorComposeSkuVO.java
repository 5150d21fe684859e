// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo.spu;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class InteriorComposeSkuVO implements Serializable {

    private Long spuId;
    private String spuCode;
    private Long skuId;
    private String skuCode;
    private String kyThirdPlatformCode;
    private Integer classify;
    private String spuName;
    private String skuName;
    private String specValue;
    private Long psBrandId;
    private String brandCode;
    private String barCode;
    private String spuUnitName;
    private Integer maxOrderQty;
    private Integer composeNumber;
    private BigDecimal counterPrice;
    private BigDecimal supplyPrice;
    private String skuPictureUrl;
    private String spuPictureUrl;
    private String psCategoryName;
    private String psBrandName;
    private String brandLogoUrl;
    private BigDecimal retailPrice;
    private String wmsThirdPlatformCode;
    private String invoiceItemName;
    private BigDecimal costPrice;
    private String taxCode;
    private BigDecimal allocationRatio;
    private BigDecimal freightCost;
    private String isFreightCost;
    private String spuAlias;
}
