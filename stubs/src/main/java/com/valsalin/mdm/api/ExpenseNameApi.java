// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.expensename.ExpenseNameVO;
import com.valsalin.mdm.model.dto.expensename.ExpenseNameDTO;

public interface ExpenseNameApi {

    ApiResponse<ExpenseNameVO> queryExpenseNameDetail(ApiRequest<ExpenseNameDTO> request);
}
