/*
 * Sends a confirmed return-refund to the settlement center's OcSalesReturnRefundHandlerApi in a
 * single remote call. It logs the input, output and elapsed milliseconds at debug level. A failed
 * response is thrown as IllegalArgumentException with the remote description; on success the
 * resulting register records are returned.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.OcSalesReturnRefundHandlerApi;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.framework.api.model.ApiRequest;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class FcHandlerAdapter {

	@Autowired
	OcSalesReturnRefundHandlerApi ocSalesReturnRefundHandlerApi;


/**
* 处理确认退款：调用结算中心生成实收、更新应收、生成流水
 * @param dto
 * @return
 */
	public List<FcFrRegisterVO> ocSalesReturnConfirmHandler(OcSalesReturnRefundHandlerDTO dto) {
		// The start time is taken before the debug check, so the elapsed time logged afterwards
		// covers the whole remote call whether or not debug is on.
		long starTime = System.currentTimeMillis();
		if(log.isDebugEnabled()){
			log.debug("处理确认退款操作需要多次调用FC,生成实收,更新应收,生成流水:{}", JSON.toJSONString(dto));
		}
		com.valsalin.framework.api.model.ApiResponse<List<FcFrRegisterVO>> res=ocSalesReturnRefundHandlerApi.ocSalesReturnConfirmHandler(new ApiRequest<>(dto));
		if(log.isDebugEnabled()){
			log.debug("处理确认退款操作需要多次调用FC,生成实收,更新应收,生成流水出参:{},耗时：{}ms", JSON.toJSONString(res),System.currentTimeMillis()-starTime);
		}
		if(res.isSuccess()){
			return res.getContent();
		}
		throw new IllegalArgumentException(res.getDesc());
	}
}
