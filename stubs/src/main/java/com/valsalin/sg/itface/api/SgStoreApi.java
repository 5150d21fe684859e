// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.itface.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.basic.model.dto.SgStoreNameQueryDto;
import com.valsalin.sg.basic.model.dto.SgStoreQueryDto;
import java.util.List;

public interface SgStoreApi {
    ApiResponse<List<SgStoreVO>> queryStoreByIds(SgStoreQueryDto request);
    ApiResponse<List<SgStoreVO>> queryStoreByName(SgStoreNameQueryDto request);
    ApiResponse<List<SgStoreVO>> queryStoreByWarehouseIds(SgStoreQueryDto request);
}
