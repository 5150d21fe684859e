// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api;

import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.account.FcPackagingForOcDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface FcPackagingForOcApi {

    ApiResponse<List<FcFrRegisterVO>> createFrRegisterAndFtp(ApiRequest<FcPackagingForOcDTO> request);
}
