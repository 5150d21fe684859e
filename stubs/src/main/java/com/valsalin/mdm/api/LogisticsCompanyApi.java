// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyPlatformVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyQueryDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsQueryDTO;

public interface LogisticsCompanyApi {

    ApiResponse<LogisticsCompanyVO> queryByName(LogisticsCompanyQueryDTO dto);

    ApiResponse<LogisticsCompanyVO> queryLogisticsByType(ApiRequest<LogisticsQueryDTO> request);

    ApiResponse<LogisticsCompanyVO> queryLogisticsCompanyDetail(ApiRequest<LogisticsCompanyDTO> request);

    ApiResponse<LogisticsCompanyVO> queryLogisticsCompanyDetailByThirdCode(LogisticsCompanyDTO dto);

    ApiResponse<LogisticsCompanyPlatformVO> queryLogisticsCompanyPlatformById(ApiRequest<LogisticsQueryDTO> request);
}
