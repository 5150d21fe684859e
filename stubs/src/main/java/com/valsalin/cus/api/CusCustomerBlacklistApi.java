// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.api;

import com.valsalin.cus.model.dto.customer.CusCustomerBlacklistQueryDTO;
import com.valsalin.cus.vo.BlacklistCusToRuleVO;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface CusCustomerBlacklistApi {

    ApiResponse<List<BlacklistCusToRuleVO>> queryCustomerBlacklist(CusCustomerBlacklistQueryDTO request);
}
