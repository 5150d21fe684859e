// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.company.CompanyAccountVO;
import com.valsalin.mdm.model.dto.company.CompanyAccountDTO;
import java.util.List;

public interface CompanyAccountApi {

    ApiResponse<CompanyAccountVO> queryByCompanyAccountId(CompanyAccountDTO dto);

    ApiResponse<List<CompanyAccountVO>> queryByCompanyAccountMethod(ApiRequest<CompanyAccountDTO> request);
}
