/*
 * Looks up currency exchange rates through the remote FcCurrencyExchangeRateApi. It wraps the
 * query DTO in an ApiRequest, logs the request and response as JSON at info level, and turns an
 * unsuccessful response into an IllegalArgumentException.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcCurrencyExchangeRateApi;
import com.valsalin.fc.api.model.vo.basic.FcCurrencyExchangeRateVO;
import com.valsalin.fc.model.dto.basic.FcCurrencyExchangeRateDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class FcCurrencyAdapter {

	@Autowired
	private FcCurrencyExchangeRateApi fcCurrencyExchangeRateApi;

	public List<FcCurrencyExchangeRateVO> selectFcCurrencyExchangeRateList(FcCurrencyExchangeRateDTO fcCurrencyExchangeRateDTO){
		// The level check skips JSON serialization of the DTO when info logging is off.
		if (log.isInfoEnabled()) {
			log.info("查询币别汇率入参:{}", JSON.toJSONString(fcCurrencyExchangeRateDTO));
		}
		ApiRequest<FcCurrencyExchangeRateDTO> apiRequest =new ApiRequest<>();
		apiRequest.setJsonData(fcCurrencyExchangeRateDTO);
		ApiResponse<List<FcCurrencyExchangeRateVO>> apiResponse =  fcCurrencyExchangeRateApi.select(apiRequest);
		if (log.isInfoEnabled()) {
			log.info("查询币别汇率入出参:{}",  JSON.toJSONString(apiResponse));
		}
		if (!apiResponse.isSuccess()) {
			throw new IllegalArgumentException("查询币别汇率入失败");
		}
		// Content is returned as received and may be null or empty; on failure a fixed message is
		// thrown instead of the remote description.
		return apiResponse.getContent();
	}
}
