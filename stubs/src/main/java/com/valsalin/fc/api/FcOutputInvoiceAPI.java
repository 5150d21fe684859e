// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api;

import com.valsalin.fc.api.model.vo.invoice.InvoiceVO;
import com.valsalin.fc.model.dto.invoice.output.QueryPayerDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

public interface FcOutputInvoiceAPI {

    ApiResponse<InvoiceVO> getByPayer(ApiRequest<QueryPayerDTO> request);
}
