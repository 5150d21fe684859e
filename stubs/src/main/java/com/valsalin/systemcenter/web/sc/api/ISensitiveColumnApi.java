// Stand-in for the maker's systemcenter service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api;

import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;
import java.util.Map;

public interface ISensitiveColumnApi {
    ApiResponse<Map<String,List<String>>> selectSensitiveColumnByUserId(Long userId);
}
