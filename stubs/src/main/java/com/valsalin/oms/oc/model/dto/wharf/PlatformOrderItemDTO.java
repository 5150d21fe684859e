// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.wharf;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class PlatformOrderItemDTO implements Serializable {

    private String destMdmCompanyName;
    private String brandMdmCompanyName;
    private String oid;
    private String title;
    private String numIid;
    private String sku;
    private String skuId;
    private Long num;
    private String outerIid;
    private String outerSkuId;
    private String isPresent;
    private BigDecimal priceList;
    private BigDecimal distributionAmount;
    private BigDecimal totalFee;
    private BigDecimal payment;
    private BigDecimal productDiscount;
    private BigDecimal priceActual;
    private BigDecimal price;
    private String status;
    private String refundStatus;
    private BigDecimal psCostPrice;
    private Long destMdmCompanyId;
    private Long brandMdmCompanyId;
    private Integer proType;
    private String groupGoodsMark;
}
