// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oms.oc.model.dto.tothird.OmsSalesReturnInResultReleationDTO;
import java.util.List;

public interface OmsToThirdApi {

    ApiResponse<String> saleReturnToAlns(List<OmsSalesReturnInResultReleationDTO> request);
}
