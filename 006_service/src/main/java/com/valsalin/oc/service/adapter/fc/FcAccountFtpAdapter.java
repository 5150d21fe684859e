/*
 * Wraps FC fund-flow and refund calls so the order service deals only in DTOs and exceptions. Each
 * method puts its argument into an ApiRequest as JSON data, calls one FC API, logs input and
 * output at debug level, and turns an unsuccessful ApiResponse into an IllegalArgumentException
 * carrying the response description. The two API clients are final fields set through the
 * Lombok-generated constructor, and the adapter keeps no other state.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcAccountFtpApi;
import com.valsalin.fc.api.FcPackagingForOcApi;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.account.FcPackagingForOcDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class FcAccountFtpAdapter {

    private final FcAccountFtpApi fcAccountFtpApi;

    private final FcPackagingForOcApi fcPackagingForOcApi;

    public void createFtp(List<FcAccountFtpDTO> ftpDTO) {
        // Checking isDebugEnabled first skips serializing the whole list to JSON when debug
        // logging is off.
        if (log.isDebugEnabled()) {
            log.debug("生成抵扣资金流水入参:{}", JSON.toJSONString(ftpDTO));
        }
        ApiRequest<List<FcAccountFtpDTO>> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(ftpDTO);
        ApiResponse<Void> response = fcAccountFtpApi.createFtp(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("生成抵扣资金流水出参:{}", JSON.toJSONString(response));
        }
        // A failed call never returns normally, so callers get no response to inspect, only the
        // exception with the remote description appended.
        if (!response.isSuccess()) {
            throw new IllegalArgumentException("生成抵扣资金流水失败：" + response.getDesc());
        }
    }

    /**
     * Same request and failure handling as createFtp, but returns the map the FC side puts in the
     * response content, unchanged.
     */
    public Map<String, String> createFtpV2(List<FcAccountFtpDTO> ftpDTO) {
        if (log.isDebugEnabled()) {
            log.debug("生成抵扣资金流水入参:{}", JSON.toJSONString(ftpDTO));
        }
        ApiRequest<List<FcAccountFtpDTO>> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(ftpDTO);
        ApiResponse<Map<String, String>> response = fcAccountFtpApi.createFtpV2(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("生成抵扣资金流水出参:{}", JSON.toJSONString(response));
        }
        if (!response.isSuccess()) {
            throw new IllegalArgumentException("生成抵扣资金流水失败：" + response.getDesc());
        }
        return response.getContent();
    }

    /**
     * 仅退款：确认退款的时候调用FC生成流水、实收
     */
    public List<FcFrRegisterVO> createFrRegisterAndFtp(FcPackagingForOcDTO fcPackagingForOcDTO) {
        if (log.isDebugEnabled()) {
            log.debug("仅退款：确认退款的时候调用FC生成流水、实收入参:{}", JSON.toJSONString(fcPackagingForOcDTO));
        }
        ApiRequest<FcPackagingForOcDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(fcPackagingForOcDTO);
        ApiResponse<List<FcFrRegisterVO>> response = fcPackagingForOcApi.createFrRegisterAndFtp(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("仅退款：确认退款的时候调用FC返回值:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            // The content is serialized and parsed back as a list of FcFrRegisterVO, so each
            // element is rebuilt as that type whatever shape the client deserialized it into.
            return JSON.parseArray(JSON.toJSONString(response.getContent()), FcFrRegisterVO.class);
        } else {
            throw new IllegalArgumentException("查询支付账户失败" + response.getDesc());
        }
    }
}
