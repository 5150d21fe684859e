// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.ps.api.model.vo.BrandVO;
import com.valsalin.ps.model.dto.brand.BrandDTO;
import java.util.List;

public interface BrandApi {

    ApiResponse<BrandVO> queryByBrandName(BrandDTO request);
    ApiResponse<BrandVO> selectBrandById(BrandDTO request);
    ApiResponse<List<BrandVO>> selectBrandList(BrandDTO request);
}
