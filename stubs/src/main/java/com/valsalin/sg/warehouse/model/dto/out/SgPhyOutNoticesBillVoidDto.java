// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.model.dto.out;

import lombok.Data;

@Data
public class SgPhyOutNoticesBillVoidDto {
    private Long sourceBillId;
    private String sourceBillNo;
    private Integer sourceBillType;
    private Boolean isCleanSend;
    private Boolean isRefund;
}
