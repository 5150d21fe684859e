// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import java.util.List;

public interface SalesmanApi {

    ApiResponse<List<SalesmanVO>> queryByBrandIds(SalesmanDTO dto);

    ApiResponse<SalesmanVO> queryBySalesmanCodeAndDeptId(SalesmanDTO dto);

    ApiResponse<SalesmanDetailVO> queryDetails(ApiRequest<SalesmanDetailDTO> request);

    ApiResponse<List<SalesmanVO>> querySalesmanBatch(ApiRequest<SalesmanDTO> request);

    ApiResponse<SalesmanVO> querySalesmanDetail(ApiRequest<SalesmanDTO> request);
}
