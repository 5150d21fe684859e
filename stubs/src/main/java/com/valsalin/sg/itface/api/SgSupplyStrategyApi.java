// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.itface.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.api.model.vo.supply.strategy.SgSupplyStrategyPriorityVO;
import com.valsalin.sg.basic.model.dto.SgSupplyStrategyPriorityInfoDTO;
import java.util.List;

public interface SgSupplyStrategyApi {
    ApiResponse<List<SgSupplyStrategyPriorityVO>> queryPrioritiyStoreByDepartmentNodup(SgSupplyStrategyPriorityInfoDTO request);
}
