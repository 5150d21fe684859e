// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.api;

import com.valsalin.cus.model.dto.customer.CustomerDTO;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface CusCustomerApi {

    ApiResponse<CustomerVO> queryCustomerById(CustomerQueryInfoDTO request);
    ApiResponse<List<CustomerVO>> queryCustomerByOtherCondition(CustomerQueryInfoDTO request);
    ApiResponse<CustomerVO> queryCustomerDetail(CustomerDTO request);
}
