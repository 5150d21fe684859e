// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.api;

import com.valsalin.cus.model.dto.customer.FindByCustomerDTO;
import com.valsalin.cus.vo.certification.CusCertificationInfoResultVO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface CertificationInfoApi {

    ApiResponse<List<CusCertificationInfoResultVO>> findByCustomer(ApiRequest<FindByCustomerDTO> request);
}
