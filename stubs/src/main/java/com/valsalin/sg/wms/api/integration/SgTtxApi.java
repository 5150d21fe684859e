// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.wms.api.integration;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiResponse;

public interface SgTtxApi {
    ApiResponse<JSONObject> selectReturnOrderRefundRequest(String refundOrderNo);
}
