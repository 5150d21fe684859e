// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.user.UserVO;
import com.valsalin.mdm.model.dto.user.UserDTO;

public interface UserApi {

    ApiResponse<UserVO> queryDetail(ApiRequest<UserDTO> request);
}
