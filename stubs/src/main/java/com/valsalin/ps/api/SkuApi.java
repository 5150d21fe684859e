// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.ps.model.dto.spu.SpuQueryOrderDTO;
import java.util.List;

public interface SkuApi {

    ApiResponse<List<QueryInteriorSkuVO>> selectInteriorSkuList(InteriorSkuDTO request);
    ApiResponse<Page<QueryInteriorSkuVO>> selectOrderSkuPage(SpuQueryOrderDTO request);
}
