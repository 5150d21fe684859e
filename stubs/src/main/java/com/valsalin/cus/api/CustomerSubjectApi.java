// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.api;

import com.valsalin.cus.model.dto.customer.certification.CusCustomerSubjectQueryDTO;
import com.valsalin.cus.model.dto.customer.certification.SubjectCustomerDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface CustomerSubjectApi {

    ApiResponse<List<SubjectCustomerDTO>> findSubjectCustomerIdList(ApiRequest<CusCustomerSubjectQueryDTO> request);
}
