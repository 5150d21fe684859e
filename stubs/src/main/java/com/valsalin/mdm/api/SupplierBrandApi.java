// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.supplier.SupplierBrandVO;
import com.valsalin.mdm.model.dto.supplier.SupplierBrandDTO;
import java.util.List;

public interface SupplierBrandApi {

    ApiResponse<List<SupplierBrandVO>> queryBySupplierId(ApiRequest<SupplierBrandDTO> request);
}
