// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.causedept.CauseDeptVO;
import com.valsalin.mdm.model.dto.causedept.CauseDeptDTO;
import java.util.List;

public interface CauseDeptApi {

    ApiResponse<List<CauseDeptVO>> queryCauseDeptList(ApiRequest<CauseDeptDTO> request);

    ApiResponse<CauseDeptVO> queryDeptDetail(ApiRequest<CauseDeptDTO> request);
}
