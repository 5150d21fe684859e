// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.model.dto.in;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class SgPhyInConfirmEffectiveSaveDto {
    private Long psSkuId;
    private BigDecimal qty;
    private Long psProId;
    private String psProName;
    private String psProCode;
    private String psSkuCode;
    private Long psSpec1Id;
    private String psSpec1Code;
    private String psSpec1Name;
    private Integer psProClassify;
    private String wmsThirdCode;
    private String barCode;
    private Long psBrandId;
    private String psBrandName;
    private String psBrandCode;
}
