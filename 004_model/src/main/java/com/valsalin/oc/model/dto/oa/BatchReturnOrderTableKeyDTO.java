package com.valsalin.oc.model.dto.oa;

import lombok.Data;

/**
 * 批量售后单
 */
@Data
public class BatchReturnOrderTableKeyDTO {
    /**
     * 资金申请明细
     */
    private ReturnCapitalDetailsTabkeKey returnCapitalDetails;
}
