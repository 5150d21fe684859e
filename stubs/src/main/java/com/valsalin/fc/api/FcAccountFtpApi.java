// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api;

import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;
import java.util.Map;

public interface FcAccountFtpApi {

    ApiResponse<Void> createFtp(ApiRequest<List<FcAccountFtpDTO>> request);

    ApiResponse<Map<String,String>> createFtpV2(ApiRequest<List<FcAccountFtpDTO>> request);
}
