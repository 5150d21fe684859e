// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.model.dto.out;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class SgPhyOutNoticesItemSaveDto {
    private Long sourceBillItemId;
    private Long psSkuId;
    private String psSkuCode;
    private String psSkuName;
    private Long psProId;
    private String psProCode;
    private String psProName;
    private Long psBrandId;
    private String psBrandCode;
    private String psBrandName;
    private Integer psProClassify;
    private BigDecimal priceList;
    private BigDecimal qty;
    private BigDecimal priceSupply;
    private BigDecimal priceOut;
    private BigDecimal amtList;
    private BigDecimal amtCost;
    private BigDecimal priceCost;
}
