/*
 * Fetches the prioritized logical stores for a department from the supply-strategy service. Only
 * the content of a successful response is returned; a failure is turned into an exception. The
 * single client is final and is set by the constructor.
 */
package com.valsalin.oc.service.adapter.sg;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.api.model.vo.supply.strategy.SgSupplyStrategyPriorityVO;
import com.valsalin.sg.basic.model.dto.SgSupplyStrategyPriorityInfoDTO;
import com.valsalin.sg.itface.api.SgSupplyStrategyApi;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * sg服务业务调用
 */
@Component
public class SgSupplyStrategyAdapter {

    private static final Logger log = LoggerFactory.getLogger(SgSupplyStrategyAdapter.class);
    private final SgSupplyStrategyApi sgSupplyStrategyApi;

    public SgSupplyStrategyAdapter(SgSupplyStrategyApi sgSupplyStrategyApi) {
        this.sgSupplyStrategyApi = sgSupplyStrategyApi;
    }

    /**
     * 查询业务员逻辑仓
     *
     * @param dto {@link SgSupplyStrategyPriorityInfoDTO}
     * @return List<SgSupplyStrategyPriorityVO> 业务员逻辑仓
     */
    public List<SgSupplyStrategyPriorityVO> queryPrioritiyStoreByChildDepartment(SgSupplyStrategyPriorityInfoDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("查询业务员逻辑仓参数{}", JSON.toJSONString(dto));
        }
        // The remote method called is queryPrioritiyStoreByDepartmentNodup, whose name does not
        // match this method's name.
        ApiResponse<List<SgSupplyStrategyPriorityVO>> response = sgSupplyStrategyApi.queryPrioritiyStoreByDepartmentNodup(dto);

        if (log.isDebugEnabled()) {
            log.debug("查询业务员逻辑仓出参{}", JSON.toJSONString(response));
        }

        // On success the content is returned as it is. Otherwise an IllegalArgumentException is
        // thrown with the remote description appended to the message.
        if (response.isSuccess()) {
            return response.getContent();
        }
        throw new IllegalArgumentException("查询业务员逻辑仓失败" + response.getDesc());
    }
}
