// Stand-in for the maker's systemcenter service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.MiniUserVO;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;
import com.valsalin.systemcenter.web.sc.model.dto.user.AlipayUserBindDTO;
import com.valsalin.systemcenter.web.sc.model.dto.user.MiniUserBindDTO;
import com.valsalin.systemcenter.web.sc.model.dto.user.UserCustomerReqDTO;
import java.util.List;

public interface IUserApi {
    ApiResponse<String> getAlipayUserId(AlipayUserBindDTO arg0);
    ApiResponse<String> getWxOpenId(MiniUserBindDTO arg0);
    ApiResponse<List<MiniUserVO>> selectMiniUserByCustomerId(UserCustomerReqDTO arg0);
    ApiResponse<UserVO> selectUserByCustomerId(Long arg0);
    ApiResponse<UserVO> selectUserByEmployeeId(Long arg0);
    ApiResponse<UserVO> selectUserById(Long arg0);
}
