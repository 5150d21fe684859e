// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api;

import com.valsalin.fc.model.dto.apply.FcPaymentApplyQueryDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

public interface FcPaymentApplyApi {

    ApiResponse<Void> queryPaymentApplyByPurchase(ApiRequest<FcPaymentApplyQueryDTO> request);
}
