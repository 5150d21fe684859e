// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.districtChn.DistrictChnVO;
import com.valsalin.mdm.model.dto.district.DistrictQueryDTO;
import java.util.List;
import java.util.Map;

public interface DistrictChnApi {

    ApiResponse<List<DistrictChnVO>> queryList(DistrictQueryDTO dto);

    ApiResponse<Map<String,Map<Long,Long>>> selectDistrictIdByLevel();

    ApiResponse<Map<String,Map<Long,String>>> selectDistrictNameByGrade();
}
