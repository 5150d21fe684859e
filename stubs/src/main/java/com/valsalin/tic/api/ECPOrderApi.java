// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.api;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiResponse;

public interface ECPOrderApi {

    ApiResponse<String> pushecpOrder(JSONObject request);
}
