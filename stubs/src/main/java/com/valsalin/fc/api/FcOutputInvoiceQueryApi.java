// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api;

import com.valsalin.fc.api.model.vo.input.InvoiceOrderResultVO;
import com.valsalin.fc.model.dto.input.InvoiceQueryOrderDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface FcOutputInvoiceQueryApi {

    ApiResponse<List<InvoiceOrderResultVO>> selectByOrder(ApiRequest<List<InvoiceQueryOrderDTO>> request);
}
