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
    ApiResponse<String> getAlipayUserId(AlipayUserBindDTO request);
    ApiResponse<String> getWxOpenId(MiniUserBindDTO request);
    ApiResponse<List<MiniUserVO>> selectMiniUserByCustomerId(UserCustomerReqDTO request);
    ApiResponse<UserVO> selectUserByCustomerId(Long customerId);
    ApiResponse<UserVO> selectUserByEmployeeId(Long employeeId);
    ApiResponse<UserVO> selectUserById(Long userId);
}
