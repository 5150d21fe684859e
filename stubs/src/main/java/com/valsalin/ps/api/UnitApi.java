// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.ps.api.model.vo.unit.UnitVO;
import com.valsalin.ps.model.dto.unit.UnitQueryDTO;
import java.util.List;

public interface UnitApi {

    ApiResponse<List<UnitVO>> selectAllUnitList(UnitQueryDTO request);
}
