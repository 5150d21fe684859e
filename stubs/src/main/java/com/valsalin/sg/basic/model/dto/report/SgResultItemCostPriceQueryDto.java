// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.basic.model.dto.report;

import com.valsalin.sg.basic.model.common.SgResultTypeEnum;
import lombok.Data;

@Data
public class SgResultItemCostPriceQueryDto {
    private Long resultId;
    private Long psSkuId;
    private String psSkuCode;
    private SgResultTypeEnum resultTypeEnum;
}
