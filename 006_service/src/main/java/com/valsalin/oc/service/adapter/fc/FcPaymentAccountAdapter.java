/*
 * Looks up payment account records in the finance service, either a single record by type or a
 * list matching a query DTO. Each method wraps its argument in an ApiRequest and logs input and
 * output as JSON when debug is on. Spring's Assert then makes an unsuccessful response throw
 * IllegalArgumentException with the remote description as its message.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcPaymentAccountApi;
import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.model.dto.account.FcPaymentAccountQueryDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class FcPaymentAccountAdapter {
    private static final Logger log = LoggerFactory.getLogger(FcPaymentAccountAdapter.class);

    @Autowired
    private FcPaymentAccountApi fcPaymentAccountApi;

    /**
     * The type string is passed through without checks, and a single record is returned once the
     * call succeeds.
     */
    public FcPaymentAccountVO selectByType(String type) {

        if(log.isDebugEnabled()){
            log.debug("根据支付类型查询入参:{}", JSON.toJSONString(type));
        }
        ApiResponse<FcPaymentAccountVO> response = fcPaymentAccountApi.selectByType(new ApiRequest<>(type));
        if(log.isDebugEnabled()){
            log.debug("根据支付类型查询出参:{}", JSON.toJSONString(response));
        }
        Assert.isTrue(response.isSuccess(),response.getDesc());
        return response.getContent();
    }

    public List<FcPaymentAccountVO> selectList(FcPaymentAccountQueryDTO paymentAccountQueryDTO) {

        if(log.isDebugEnabled()){
            log.debug("根据支付类型查询入参:{}", JSON.toJSONString(paymentAccountQueryDTO));
        }
        // Uses the same success check as selectByType, but the content is a list of accounts
        // matching the query DTO.
        ApiResponse<List<FcPaymentAccountVO>> response = fcPaymentAccountApi.selectList(new ApiRequest<>(paymentAccountQueryDTO));
        if(log.isDebugEnabled()){
            log.debug("根据支付类型查询出参:{}", JSON.toJSONString(response));
        }
        Assert.isTrue(response.isSuccess(),response.getDesc());
        return response.getContent();
    }
}
