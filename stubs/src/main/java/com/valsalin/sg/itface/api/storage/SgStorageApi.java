// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.itface.api.storage;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageCostVo;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageQueryVo;
import com.valsalin.sg.basic.model.dto.storage.SgStorageOcQueryDto;
import com.valsalin.sg.basic.model.dto.storage.SgStorageQueryBySupplyStrategyDto;
import com.valsalin.sg.basic.model.dto.storage.SgStorageQueryDto;
import com.valsalin.sg.itface.model.dto.storage.SgStorageCostDto;
import java.util.List;

public interface SgStorageApi {
    ApiResponse<List<SgBStorageQueryVo>> queryStorage(SgStorageQueryDto request);
    ApiResponse<List<SgBStorageQueryVo>> queryStorageByRange(SgStorageOcQueryDto request);
    ApiResponse<List<SgBStorageQueryVo>> queryStorageIncludePriceCostNoPermission(SgStorageOcQueryDto request);
    ApiResponse<List<SgBStorageQueryVo>> queryStoreBySupplyStrategy(SgStorageQueryBySupplyStrategyDto request);
    ApiResponse<List<SgBStorageCostVo>> selectCostByWarehoseAndSku(SgStorageCostDto request);
}
