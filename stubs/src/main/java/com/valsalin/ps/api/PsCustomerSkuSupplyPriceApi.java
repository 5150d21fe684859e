// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.ps.api.model.vo.supplyprice.PsCustomerSkuSupplyPriceQueryVO;
import com.valsalin.ps.model.dto.spu.SpuQueryDTO;
import java.util.List;

public interface PsCustomerSkuSupplyPriceApi {

    ApiResponse<List<PsCustomerSkuSupplyPriceQueryVO>> selectCustomerSkuSupplyPriceList(ApiRequest<SpuQueryDTO> request);
}
