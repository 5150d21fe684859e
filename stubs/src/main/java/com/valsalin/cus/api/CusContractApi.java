// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.api;

import com.valsalin.cus.vo.CusCustomerContractVO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

public interface CusContractApi {

    ApiResponse<CusCustomerContractVO> getByContractId(ApiRequest<Long> request);
}
