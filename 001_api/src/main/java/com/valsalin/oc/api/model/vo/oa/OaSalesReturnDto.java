package com.valsalin.oc.api.model.vo.oa;

import lombok.Data;

/**
 * OA 退货审批发起结果
 */
@Data
public class OaSalesReturnDto {

    /**
     * OA 流程id
     */
    private String billNo;
    /**
     * Failure text returned by OA when the return approval is started.
     */
    private String errorMsg;
}
