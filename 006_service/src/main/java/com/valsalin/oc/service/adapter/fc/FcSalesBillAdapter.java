/*
 * Queries the finance service for a customer's overdue sales bills, and for whether the customer's
 * overdue policy still allows ordering; both queries take the same DTO. Each call wraps the DTO in
 * an ApiRequest and logs input and output as JSON at debug level. The bill query asserts success
 * through AssertUtils and returns the list, while the policy query hands back the whole response
 * without checking it.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcSalesBillApi;
import com.valsalin.fc.api.model.vo.sales.SalesBillVO;
import com.valsalin.fc.model.dto.sales.FcSalesBillDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.util.AssertUtils;

import jakarta.annotation.Resource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 销售账单
 */
@Component
public class FcSalesBillAdapter {

    private static final Logger log = LoggerFactory.getLogger(FcSalesBillAdapter.class);

    @Resource
    private FcSalesBillApi fcSalesBillApi;

    /**
     * 销售逾期账单查询
     * @param dto
     * @return
     */
    public List<SalesBillVO> querySalesBillByCustomer(FcSalesBillDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("查询逾期账单入参:{}", JSON.toJSONString(dto));
        }
        ApiRequest<FcSalesBillDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        ApiResponse<List<SalesBillVO>> response = fcSalesBillApi.querySalesBillByCustomer(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询逾期账单出参:{}", JSON.toJSONString(response));
        }
        // 验证异常
        AssertUtils.isTrue(response.isSuccess(), response.getDesc());
        return response.getContent();
    }

    /**
     * 查询客户逾期策略
     * @param dto
     */
    public ApiResponse<Boolean> queryOverdueIsAllowOrder(FcSalesBillDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("查询客户逾期策略入参:{}", JSON.toJSONString(dto));
        }
        ApiRequest<FcSalesBillDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // No success check happens here, so callers must test isSuccess themselves before reading
        // the Boolean content, and can read getDesc for the reason.
        ApiResponse<Boolean> response = fcSalesBillApi.queryOverdueIsAllowOrder(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询客户逾期策略出参:{}", JSON.toJSONString(response));
        }
        return response;
    }
}
