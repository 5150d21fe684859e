// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.warehouse.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.model.dto.report.SgBPhyOutResultDeptSumReportDto;
import com.valsalin.sg.basic.model.dto.report.SgBPhyOutResultDeptSumReportVo;
import com.valsalin.sg.basic.model.dto.report.SgBPhyResultItemCostPriceVo;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageReportVo;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageSumReportDto;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageSumReportVo;
import com.valsalin.sg.basic.model.dto.report.SgResultItemCostPriceQueryDto;
import java.util.List;

public interface SgOutReportApi {
    ApiResponse<List<SgBPhyOutResultDeptSumReportVo>> queryBPhyOutResultDeptSumReport(ApiRequest<SgBPhyOutResultDeptSumReportDto> request);
    ApiResponse<List<SgBPhyResultItemCostPriceVo>> queryBPhyOutResultItemCostPrice(ApiRequest<List<SgResultItemCostPriceQueryDto>> request);
    ApiResponse<List<SgBPhyStorageSumReportVo>> queryBPhyStorageSumReport(ApiRequest<SgBPhyStorageSumReportDto> request);
    ApiResponse<List<SgBPhyStorageReportVo>> queryPhyStorageByType(ApiRequest<SgBPhyStorageSumReportDto> request);
}
