// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.api;

import com.valsalin.cus.model.dto.customer.CustomerOrderConfigureDetailsDTO;
import com.valsalin.cus.vo.customer.CusCustomerOrderConfigurationDetailsVO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface CusCustomerOrderConfigApi {

    ApiResponse<List<CusCustomerOrderConfigurationDetailsVO>> selectUnqualifiedOrderConfigurationByCustomerId(ApiRequest<List<CustomerOrderConfigureDetailsDTO>> request);
}
