// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto.out;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class SgOutItemSaveDto {
    private Long orgSalesmanId;
    private String orgSalesmanCode;
    private Long sourceBillItemId;
    private BigDecimal qty;
    private Long psSkuId;
    private String psSkuCode;
    private Long psProId;
    private String psProCode;
    private String psProName;
    private Long psBrandId;
    private String psBrandCode;
    private String psBrandName;
    private Long psSpec1Id;
    private String psSpec1Code;
    private String psSpec1Name;
    private Integer psProClassify;
    private String barCode;
    private String wmsThirdCode;
    private Integer psPackageUnitQty;
}
