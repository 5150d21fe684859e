// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.store.api.model.vo.send;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class SgSendEffectiveItemVO {
    private BigDecimal qtyPreOut;
    private Long id;
    private String psSkuCode;
    private String preoutBatchCode;
    private String rowNo;
}
