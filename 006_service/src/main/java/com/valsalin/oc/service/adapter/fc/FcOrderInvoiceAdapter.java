/*
 * Saves, lists and batch-updates order invoices held by the settlement center through
 * FcOrderInfoInvoiceApi. DTOs go to the API directly, without an ApiRequest wrapper. Each failed
 * response becomes an IllegalArgumentException with a fixed message rather than the remote
 * description.
 */
package com.valsalin.oc.service.adapter.fc;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcOrderInfoInvoiceApi;
import com.valsalin.fc.api.model.vo.invoice.FcOrderInfoInvoiceVO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceDTO;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class FcOrderInvoiceAdapter {

	@Autowired
	private FcOrderInfoInvoiceApi fcOrderInfoInvoiceApi;

	/**
	* 订单发票保存到结算中心
	* @param dto
	*/
	public void saveFcOrderInvoice(FcOrderInfoInvoiceDTO dto) {
		if(log.isDebugEnabled()){
			log.debug("订单发票保存到结算中心入参:{}", JSON.toJSONString(dto));
		}

		// The response is logged; a failed save is reported to the caller by an exception.
		com.valsalin.framework.api.model.ApiResponse<Void> response = fcOrderInfoInvoiceApi.saveOrderInfoInvoice(dto);


		if(log.isDebugEnabled()){
			log.debug("订单发票保存到结算中心出参:{}", JSON.toJSONString(response));
		}

		if(!response.isSuccess()){
			throw new IllegalArgumentException("订单发票保存到结算中心失败");
		}
	}



	/**
	 * Takes no filter, so it returns whatever invoice list the endpoint gives without criteria.
	 */
	public List<FcOrderInfoInvoiceVO> selectFcOrderInvoice() {

		com.valsalin.framework.api.model.ApiResponse<List<FcOrderInfoInvoiceVO>> response = fcOrderInfoInvoiceApi.queryOrderInfoInvoiceList();


		if(response.isSuccess()){
			// A successful response with null content falls through to return null, so callers
			// must handle null as well as an empty list.
			if (ObjectUtil.isNotNull(response.getContent())){
				// The JSON round trip builds a new list typed as FcOrderInfoInvoiceVO rather than
				// handing back the response's own content object.
				return JSON.parseArray(JSON.toJSONString(response.getContent()),FcOrderInfoInvoiceVO.class);
			}
		} else {
			throw new IllegalArgumentException("查询结算中心发票信息失败");
		}
		return null;
	}


	public void updateFcOrderInvoice(List<FcOrderInfoInvoiceDTO> list) {
		// Unlike saveFcOrderInvoice, neither the request nor the response is logged here.
		com.valsalin.framework.api.model.ApiResponse<Void> response = fcOrderInfoInvoiceApi.updateOrderInfoInvoiceList(list);


		if(!response.isSuccess()){
			throw new IllegalArgumentException("批量更新结算中心发票信息失败");
		}
	}
}
