// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.wharf.api.pull;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oms.wharf.model.dto.pull.PlatformDataPullDto;

public interface StdpDataCommonPullApi {

    ApiResponse<String> pull(PlatformDataPullDto request);
}
