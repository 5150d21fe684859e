/*
 * Looks up one contract by its id through the remote contract service API and hands back the
 * contract view object. The id goes in as the request's JSON payload, and request and response are
 * logged at debug level. A response flagged as unsuccessful raises an exception instead of
 * returning a value.
 */
package com.valsalin.oc.service.adapter.cus;

import com.alibaba.fastjson.JSON;
import com.valsalin.cus.api.CusContractApi;
import com.valsalin.cus.vo.CusCustomerContractVO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @desc: 客户服务合同接口
 */
@Component
public class CusContractAdapter {

    private static final Logger log = LoggerFactory.getLogger(CusContractAdapter.class);

    @Autowired
    private CusContractApi cusContractApi;

    /**
     * 查询合同信息
     *
     * @param id 合同ID
     * @return 合同信息
     */
    public CusCustomerContractVO selectContractVO(Long id) {
        if (log.isDebugEnabled()) {
            log.debug("调用合同服务，查询合同信息参数为{}", id);
        }
        // The contract id is sent as the request's whole JSON payload, with no wrapper object.
        ApiRequest<Long> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(id);
        ApiResponse<CusCustomerContractVO> apiResponse = cusContractApi.getByContractId(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询合同信息返回,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            return apiResponse.getContent();
        }

        // A failure surfaces as IllegalArgumentException with a fixed message that leaves out the
        // response's own description.
        throw new IllegalArgumentException("调用合同服务，查询合同信息失败");
    }

}
