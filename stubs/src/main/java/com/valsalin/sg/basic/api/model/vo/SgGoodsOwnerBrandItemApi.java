// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.basic.api.model.vo;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemQueryDTO;
import java.util.List;

public interface SgGoodsOwnerBrandItemApi {
    ApiResponse<List<SgGoodsOwnerBrandItemRespVO>> queryCompanyPsBrand(SgGoodsOwnerBrandItemQueryDTO request);
}
