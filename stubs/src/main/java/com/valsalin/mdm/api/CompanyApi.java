// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.model.dto.company.CompanyDTO;
import com.valsalin.mdm.model.dto.company.CompanyQueryDTO;

public interface CompanyApi {

    ApiResponse<CompanyVO> queryByCompanyName(CompanyDTO dto);

    ApiResponse<CompanyVO> queryCompanyDetail(ApiRequest<CompanyQueryDTO> request);
}
