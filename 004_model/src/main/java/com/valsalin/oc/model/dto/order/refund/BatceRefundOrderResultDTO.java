/*
 * Holds a batch refund result: batch number, succeeded and failed entries, plus successes as
 * fastjson JSONObjects.
 */
package com.valsalin.oc.model.dto.order.refund;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.util.List;

/**
 * 说明: 批量退款出参
 **/
@Data
public class BatceRefundOrderResultDTO {
    private String batchNo;

    private List<String> successList;

    private List<JSONObject> successIdList;

    private List<String> failedList;

}
