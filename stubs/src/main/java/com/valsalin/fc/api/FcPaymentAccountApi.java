// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api;

import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.model.dto.account.FcPaymentAccountQueryDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface FcPaymentAccountApi {

    ApiResponse<FcPaymentAccountVO> selectByType(ApiRequest<String> request);

    ApiResponse<List<FcPaymentAccountVO>> selectList(ApiRequest<FcPaymentAccountQueryDTO> request);
}
