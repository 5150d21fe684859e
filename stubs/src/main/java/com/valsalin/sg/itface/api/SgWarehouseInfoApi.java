// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.itface.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.sg.itface.model.dto.SgWarehouseQueryDTO;
import java.util.List;

public interface SgWarehouseInfoApi {
    ApiResponse<List<SgWarehouseVo>> batchQueryById(SgWarehouseQueryDTO request);
    ApiResponse<SgWarehouseVo> queryInfo(SgWarehouseQueryDTO request);
}
