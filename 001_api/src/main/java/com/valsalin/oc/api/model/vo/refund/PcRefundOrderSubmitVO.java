/*
 * Lombok accessors carry a refund submission's outcome: batch number, successes as JSON objects
 * and strings, and failures.
 */
package com.valsalin.oc.api.model.vo.refund;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.util.List;

@Data
public class PcRefundOrderSubmitVO {

    private String batchNO;

    private List<JSONObject> successIdList;

    private List<String> successList;

    private List<String> failedList;

}
