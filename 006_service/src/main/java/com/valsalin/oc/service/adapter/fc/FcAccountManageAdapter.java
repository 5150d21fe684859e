/*
 * Reads account data from FC: account fund details, payment accounts and the points-deduction
 * exchange rate for a currency. Every method logs its input at debug level, wraps it in an
 * ApiRequest, calls one FC API and logs the response. When the call is not successful, it throws
 * an IllegalArgumentException with the response description. The three API clients are injected
 * into fields, and the class keeps no other state.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcAccountManageApi;
import com.valsalin.fc.api.FcIntegrateExchangeRateApi;
import com.valsalin.fc.api.FcPaymentAccountApi;
import com.valsalin.fc.api.model.vo.account.FcAccountManageBillVO;
import com.valsalin.fc.api.model.vo.account.FcIntegrateExchangeRateQueryVO;
import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.model.dto.account.FcAccountDetailQueryDTO;
import com.valsalin.fc.model.dto.account.FcPaymentAccountQueryDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class FcAccountManageAdapter {

    @Autowired
    private FcAccountManageApi fcAccountManageApi;

    @Autowired
    private FcPaymentAccountApi fcPaymentAccountApi;

    @Autowired
    private FcIntegrateExchangeRateApi fcIntegrateExchangeRateApi;

    /**
     * Passes the query on unchanged, so whatever account type the caller set decides which
     * accounts come back.
     */
    public List<FcAccountManageBillVO> selectFcAccountManage(FcAccountDetailQueryDTO fcAccountDetailQueryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("查询账户类型资金入参:{}", JSON.toJSONString(fcAccountDetailQueryDTO));
        }
        ApiRequest<FcAccountDetailQueryDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(fcAccountDetailQueryDTO);
        ApiResponse<List<FcAccountManageBillVO>> response = fcAccountManageApi.queryAccountDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询账户类型资金出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            // Round-trips the content through JSON so each element reaches callers as an
            // FcAccountManageBillVO.
            return JSON.parseArray(JSON.toJSONString(response.getContent()), FcAccountManageBillVO.class);
        } else {
            throw new IllegalArgumentException(response.getDesc());
        }
    }

    /**
     * Calls the same FC endpoint as selectFcAccountManage, but first forces the account type to
     * the points account.
     */
    public List<FcAccountManageBillVO> queryAccountDetail(FcAccountDetailQueryDTO fcAccountDetailQueryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("查询积分账户入参:{}", JSON.toJSONString(fcAccountDetailQueryDTO));
        }
        ApiRequest<FcAccountDetailQueryDTO> apiRequest = new ApiRequest<>();
        // This overwrites the account type on the caller's own DTO. Any type the caller set is
        // ignored, and the caller sees the new value after the call. A null DTO throws
        // NullPointerException here.
        fcAccountDetailQueryDTO.setAccountType("积分账户");
        apiRequest.setJsonData(fcAccountDetailQueryDTO);
        ApiResponse<List<FcAccountManageBillVO>> response = fcAccountManageApi.queryAccountDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询积分账户入参出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            return JSON.parseArray(JSON.toJSONString(response.getContent()), FcAccountManageBillVO.class);
        } else {
            // As in selectFcAccountManage, the exception message is only the remote description,
            // with no prefix text.
            throw new IllegalArgumentException(response.getDesc());
        }
    }

    /**
     * 查询支付账户
     */
    public List<FcPaymentAccountVO> selectFcPaymentAccountList(FcPaymentAccountQueryDTO paymentAccountQueryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("查询支付账户入参:{}", JSON.toJSONString(paymentAccountQueryDTO));
        }
        ApiRequest<FcPaymentAccountQueryDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(paymentAccountQueryDTO);
        ApiResponse<List<FcPaymentAccountVO>> response = fcPaymentAccountApi.selectList(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询支付账户出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            return JSON.parseArray(JSON.toJSONString(response.getContent()), FcPaymentAccountVO.class);
        } else {
            throw new IllegalArgumentException("查询支付账户失败" + response.getDesc());
        }
    }

    /**
     * 查询积分抵扣比例
     */
    public List<FcIntegrateExchangeRateQueryVO> selectExchangeRate(String currency) {
        // The currency string itself is the whole request payload; it is serialized to JSON here
        // only for the log line.
        if (log.isDebugEnabled()) {
            log.debug("查询积分抵扣比例入参:{}", JSON.toJSONString(currency));
        }
        ApiRequest<String> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(currency);
        ApiResponse<List<FcIntegrateExchangeRateQueryVO>> response = fcIntegrateExchangeRateApi.selectList(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询积分抵扣比例出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            // Content is returned as the client produced it, without the JSON round trip used by
            // the other queries.
            return response.getContent();
        } else {
            throw new IllegalArgumentException("查询积分抵扣比例失败" + response.getDesc());
        }
    }
}
