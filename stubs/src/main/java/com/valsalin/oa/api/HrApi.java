// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.oa.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oa.api.model.vo.PersonVO;
import com.valsalin.oa.model.dto.hr.PersonDTO;
import java.util.List;

public interface HrApi {

    ApiResponse<List<PersonVO>> getUserIdByMobileList(List<PersonDTO> dto);
}
