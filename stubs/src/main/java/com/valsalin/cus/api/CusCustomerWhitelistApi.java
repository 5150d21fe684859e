// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.api;

import com.valsalin.cus.model.dto.customer.CustomerWhitelistDTO;
import com.valsalin.cus.vo.CustomerWhitelistVO;
import com.valsalin.framework.api.model.ApiResponse;

public interface CusCustomerWhitelistApi {

    ApiResponse<CustomerWhitelistVO> queryCustomerById(CustomerWhitelistDTO request);
}
