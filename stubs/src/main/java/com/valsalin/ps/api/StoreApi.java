// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.api.model.vo.QueryStoreLogisticsCompanyDTO;
import com.valsalin.ps.api.model.vo.StoreLogisticCompanyVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import java.util.List;

public interface StoreApi {

    ApiResponse<PsStoreVO> getById(ApiRequest<StoreDTO> request);
    ApiResponse<StoreLogisticCompanyVO> queryLogisticCompanyByMdmId(ApiRequest<QueryStoreLogisticsCompanyDTO> request);
    ApiResponse<PsStoreVO> queryStoreAndLogisticsCompanyRelInternal(ApiRequest<QueryStoreLogisticsCompanyDTO> request);
    ApiResponse<StoreVO> queryStoreDetail(ApiRequest<StoreDTO> request);
    ApiResponse<List<StoreVO>> queryStoreList(ApiRequest<StoreDTO> request);
    ApiResponse<Long> queryTransportId(ApiRequest<QueryStoreLogisticsCompanyDTO> request);
}
