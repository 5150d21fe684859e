/*
 * Wraps the settlement center's received-payment register APIs for queries, saves, refunds,
 * deletion and charge-off. Each method builds or wraps an ApiRequest, logs input and output at
 * debug level, and calls one remote endpoint. It then handles the result in one of three ways:
 * throwing IllegalArgumentException with the remote description, asserting success through Spring
 * Assert or AssertUtils, or returning the raw response for the caller to check. The two injected
 * API beans are the only shared state, and the methods can be called in any order.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcFrRegisterApi;
import com.valsalin.fc.api.FcFrRegisterDetailApi;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.fr.DeleteFcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.enums.OrderInfoTypeEnum;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.util.AssertUtils;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Slf4j
@Component
public class FcFrRegisterAdapter {

	@Autowired
	private FcFrRegisterApi fcFrRegisterApi;
	/**
	 * The detail API serves only queryFrRegisterDetail and chargeOffFrRegister; every other method
	 * goes through fcFrRegisterApi.
	 */
	@Autowired
	private FcFrRegisterDetailApi fcFrRegisterDetailApi;

	/**
	 * 根据实收流水号查询实收
	 *
	 * @param dto
	 * @return
	 */
	public List<FcFrRegisterVO> queryByPayNoList(List<FcFrRegisterDTO> dto) {
		// Debug guards keep JSON serialization of possibly large lists from running when debug
		// logging is disabled.
		if (log.isDebugEnabled()) {
			log.debug("根据实收流水号查询实收入参:{}", JSON.toJSONString(dto));
		}
		ApiResponse<List<FcFrRegisterVO>> res = fcFrRegisterApi.queryByPayNoList(new ApiRequest(dto));
		if (log.isDebugEnabled()) {
			log.debug("根据实收流水号查询实收出参:{}", JSON.toJSONString(res));
		}
		// On success the content list is returned; on failure the remote desc becomes the
		// exception message, so callers see the settlement center's own reason.
		if (res.isSuccess()) {
			return res.getContent();
		}
		throw new IllegalArgumentException(res.getDesc());
	}

	/**
	 * 生成实收登记
	 *
	 * @param list
	 * @return
	 */
	public ApiResponse<List<FcFrRegisterVO>> autoSaveFrRegister(List<FcFrRegisterDTO> list) {
		if (log.isDebugEnabled()) {
			log.debug("生成实收登记记录入参:{}", JSON.toJSONString(list));
		}
		ApiResponse<List<FcFrRegisterVO>> res = fcFrRegisterApi.autoSaveFrRegister(new ApiRequest(list));
		if (log.isDebugEnabled()) {
			log.debug("生成实收登记记录出参:{}", JSON.toJSONString(res));
		}
		// Unlike queryByPayNoList, the whole response is returned on success, so callers can read
		// its status fields as well as the saved records.
		if (res.isSuccess()) {
			return res;
		}
		throw new IllegalArgumentException(res.getDesc());
	}

	public List<FcFrRegisterVO> queryFrRegisterDetail(FcFrRegisterDTO fcFrRegisterDTO) {
		if (log.isDebugEnabled()) {
			log.debug("查询实收入参:{}", JSON.toJSONString(fcFrRegisterDTO));
		}
		ApiRequest<FcFrRegisterDTO> apiRequest = new ApiRequest<>();
		apiRequest.setJsonData(fcFrRegisterDTO);
		ApiResponse<List<FcFrRegisterVO>> res =  fcFrRegisterDetailApi.queryFrRegisterDetail(apiRequest);
		if (log.isDebugEnabled()) {
			log.debug("查询实收出参:{}", JSON.toJSONString(res));
		}
		if (res.isSuccess()){
			// Serializes the content to JSON and parses it back as FcFrRegisterVO, so the caller
			// gets a newly built list of that element type rather than the response's own content
			// object.
			return JSON.parseArray(JSON.toJSONString(res.getContent()),FcFrRegisterVO.class);
		}
		throw new IllegalArgumentException(res.getDesc());
	}


	/**
	 * 保存实收登记
	 *
	 * @param list
	 * @return
	 */
	public ApiResponse<List<FcFrRegisterVO>> saveFcFrRegister(List<FcFrRegisterDTO> list) {
		if (log.isDebugEnabled()) {
			log.debug("生成实收登记记录入参:{}", JSON.toJSONString(list));
		}
		// Same flow as autoSaveFrRegister but against the saveFrRegister endpoint; the log text is
		// shared with that method.
		ApiResponse<List<FcFrRegisterVO>> res = fcFrRegisterApi.saveFrRegister(new ApiRequest(list));
		if (log.isDebugEnabled()) {
			log.debug("生成实收登记记录出参:{}", JSON.toJSONString(res));
		}
		if (res.isSuccess()) {
			return res;
		}
		throw new IllegalArgumentException(res.getDesc());
	}

	/**
	 * 线上支付
	 *
	 * @param list
	 * @return
	 */
	public List<FcFrRegisterVO> saveFrRegistersAndAccountFtp(List<FcFrRegisterDTO> list) {
		if (log.isDebugEnabled()) {
			log.debug("线上支付生成实收登记记录入参:{}", JSON.toJSONString(list));
		}
		ApiResponse<List<FcFrRegisterVO>> res = fcFrRegisterApi.saveFrRegistersAndAccountFtp(new ApiRequest(list));
		if (log.isDebugEnabled()) {
			log.debug("线上支付生成实收登记记录出参:{}", JSON.toJSONString(res));
		}
		if (res.isSuccess()) {
			return res.getContent();
		}
		throw new IllegalArgumentException(res.getDesc());
	}

	public ApiResponse<List<FcFrRegisterVO>> saveFrRegister(List<FcFrRegisterDTO> list) {
		if (log.isDebugEnabled()) {
			log.debug("销售订单生成实收登记记录入参:{}", JSON.toJSONString(list));
		}
		// The list is passed directly rather than wrapped in an ApiRequest, and no success check
		// follows, so a failed response reaches the caller unchanged and must be checked there.
		ApiResponse<List<FcFrRegisterVO>> res = fcFrRegisterApi.saveSalesFrRegister(list);
		if (log.isDebugEnabled()) {
			log.debug("销售订单生成实收登记记录出参:{}", JSON.toJSONString(res));
		}
		return res;
	}

	/**
	 * 退货退款自动核销
	 *
	 * @param map
	 * @return
	 */
	public ApiResponse<List<FcFrRegisterVO>> returnRefundAutoVerification(Map<String, Object> map) {
		if (log.isDebugEnabled()) {
			log.debug("销售订单生成实收登记记录入参:{}", JSON.toJSONString(map));
		}
		// There is no success check here; the caller gets the raw response, including failures,
		// and must inspect isSuccess itself.
		ApiResponse<List<FcFrRegisterVO>> res = fcFrRegisterApi.returnRefundAutoVerification(new ApiRequest(map));
		if (log.isDebugEnabled()) {
			log.debug("销售订单生成实收登记记录出参:{}", JSON.toJSONString(res));
		}
		return res;
	}

	/**
	 * 查询结算中心实收记录信息
	 * @param fcFrRegisterDTO
	 * @return
	 */
	public List<FcFrRegisterVO> queryFrRegisterList(FcFrRegisterDTO fcFrRegisterDTO) {
		ApiRequest<FcFrRegisterDTO> apiRequest = new ApiRequest<>();
		apiRequest.setJsonData(fcFrRegisterDTO);
		if (log.isDebugEnabled()) {
			// The DTO is logged through its toString rather than as JSON.
			log.debug("调用结算服务，查询实收记录信息参数为:{}", fcFrRegisterDTO);
		}
		ApiResponse<List<FcFrRegisterVO>> apiResponse = fcFrRegisterApi.queryFrRegisterList(apiRequest);
		if (log.isDebugEnabled()) {
			log.debug("查询实收记录信息返回:{}", JSON.toJSONString(apiResponse));
		}
		// Spring's Assert.isTrue throws IllegalArgumentException carrying the remote desc when the
		// call failed.
		Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
		return apiResponse.getContent();
	}

	/**
	 * 查询结算中心实收记录信息
	 * @return
	 */
	public List<FcFrRegisterVO> queryFcFrRegisters(String sourceBillType,Long sourceBillId) {
		ApiRequest<FcFrRegisterDTO> apiRequest = new ApiRequest<>();
		// Only source bill type and source bill id are set on the query DTO; every other filter
		// field keeps its default.
		FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
		fcFrRegisterDTO.setSourceBillType(sourceBillType);
		fcFrRegisterDTO.setSourceBillId(sourceBillId);
		apiRequest.setJsonData(fcFrRegisterDTO);
		if (log.isDebugEnabled()) {
			log.debug("调用结算服务，查询实收记录信息参数为:{}", fcFrRegisterDTO);
		}
		ApiResponse<List<FcFrRegisterVO>> apiResponse = fcFrRegisterApi.queryFrRegisters(apiRequest);
		if (log.isDebugEnabled()) {
			log.debug("查询实收记录信息返回:{}", JSON.toJSONString(apiResponse));
		}
		Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
		return apiResponse.getContent();
	}

	/**
	 * 保存结算中心实收记录信息(退单)
	 * @param fcFrRegisterDTOList
	 * @return
	 */
	public List<FcFrRegisterVO> refundOrderFrRegister(List<FcFrRegisterDTO> fcFrRegisterDTOList) {
		ApiRequest<List<FcFrRegisterDTO>> apiRequest = new ApiRequest<>();
		apiRequest.setJsonData(fcFrRegisterDTOList);
		if (log.isDebugEnabled()) {
			// Here the whole ApiRequest is serialized to the log, not just the DTO list.
			log.debug("调用结算服务，保存实收记录信息参数为:{}", JSON.toJSONString(apiRequest));
		}
		ApiResponse<List<FcFrRegisterVO>> apiResponse = fcFrRegisterApi.refundOrderFrRegister(apiRequest);
		if (log.isDebugEnabled()) {
			log.debug("查询实收记录信息返回:{}", JSON.toJSONString(apiResponse));
		}
		Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
		return apiResponse.getContent();
	}
	/**
	 * 删除结算中心实收记录信息
	 * @return
	 */
	public ApiResponse<Void> deleteFcFrRegister(DeleteFcFrRegisterDTO deleteFcFrRegisterDTO) {
		ApiRequest<DeleteFcFrRegisterDTO> apiRequest = new ApiRequest<>();
		apiRequest.setJsonData(deleteFcFrRegisterDTO);
		if (log.isDebugEnabled()) {
			log.debug("调用结算服务，刪除实收记录信息参数为:{}", JSON.toJSONString(apiRequest));
		}
		ApiResponse<Void> apiResponse = fcFrRegisterApi.deleteFcFrRegister(apiRequest);
		if (log.isDebugEnabled()) {
			log.debug("查询实收记录信息返回:{}", JSON.toJSONString(apiResponse));
		}
		Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
		// The response is returned only after the assertion passes, so a caller never receives a
		// failed one from this method.
		return apiResponse;
	}

	/**
	 * 取消确认退款
	 * @param fcFrRegisterDTO
	 * @return
	 */
	public ApiResponse<Void> cancelConfirmationRefund(FcFrRegisterDTO fcFrRegisterDTO) {
		ApiRequest<FcFrRegisterDTO> apiRequest = new ApiRequest<>();
		apiRequest.setJsonData(fcFrRegisterDTO);
		if (log.isDebugEnabled()) {
			log.debug("调用结算服务，保存实收记录信息参数为:{}", JSON.toJSONString(apiRequest));
		}
		ApiResponse<Void> apiResponse = fcFrRegisterApi.cancelConfirmationRefund(apiRequest);
		if (log.isDebugEnabled()) {
			log.debug("查询实收记录信息返回:{}", JSON.toJSONString(apiResponse));
		}
		// Failure is not turned into an exception; callers must check the returned response.
		return apiResponse;
	}

	public List<FcFrRegisterVO> selectFcFrRegisterVOList(FcFrRegisterDTO fcFrRegisterDTO) {
		ApiRequest<FcFrRegisterDTO> apiRequest = new ApiRequest<>();
		apiRequest.setJsonData(fcFrRegisterDTO);
		if (log.isDebugEnabled()) {
			log.debug("调用结算服务，查询实收参数:{}", JSON.toJSONString(apiRequest));
		}
		apiRequest.setJsonData(fcFrRegisterDTO);
		// Same queryFrRegisters endpoint as queryFcFrRegisters, but with a caller-built DTO, and
		// failure raises an exception rather than an assertion.
		ApiResponse<List<FcFrRegisterVO>> response = fcFrRegisterApi.queryFrRegisters(apiRequest);
		if (log.isDebugEnabled()) {
			log.debug("调用结算服务，查询实收出参:{}", JSON.toJSONString(response));
		}
		if (response.isSuccess()) {
			// Same JSON round trip as in queryFrRegisterDetail, yielding a new list typed as
			// FcFrRegisterVO.
			return JSON.parseArray(JSON.toJSONString(response.getContent()), FcFrRegisterVO.class);
		}
		throw new IllegalArgumentException(response.getDesc());
	}

	/**
	 * 核销销售订单实收登记
	 *
	 * @param frRegisterDTO
	 * @return
	 */
	public ApiResponse<Void> chargeOffFrRegister(FcFrRegisterDTO frRegisterDTO) {
		ApiRequest<FcFrRegisterDTO> apiRequest = new ApiRequest<>();
		apiRequest.setJsonData(frRegisterDTO);
		// Overwrites whatever source bill type the caller set with the sale order code, so the
		// request is always tagged as a sale order; the caller's DTO object is changed as well.
		frRegisterDTO.setSourceBillType(OrderInfoTypeEnum.SALE.getCode());
		if (log.isDebugEnabled()) {
			log.debug("调用结算服务，核销参数:{}", JSON.toJSONString(apiRequest));
		}
		ApiResponse<Void> response = fcFrRegisterDetailApi.chargeOffFrRegister(apiRequest);
		if (log.isDebugEnabled()) {
			log.debug("调用结算服务，核销出参:{}", JSON.toJSONString(response));
		}
		if (response.isSuccess()) {
			return response;
		}
		throw new IllegalArgumentException(response.getDesc());
	}

	/**
	 * 查询结算中心实收记录信息
	 *
	 * @param fcFrRegisterDTO
	 * @return
	 */
	public List<FcFrRegisterVO> queryFrRegistersByCondition(FcFrRegisterDTO fcFrRegisterDTO) {
		ApiRequest<FcFrRegisterDTO> apiRequest = new ApiRequest<>();
		apiRequest.setJsonData(fcFrRegisterDTO);
		if (log.isDebugEnabled()) {
			log.debug("调用结算服务,查询实收参数:{}", JSON.toJSONString(apiRequest));
		}
		ApiResponse<List<FcFrRegisterVO>> response = fcFrRegisterApi.queryFrRegistersByCondition(apiRequest);
		if (log.isDebugEnabled()) {
			log.debug("调用结算服务,查询实收出参:{}", JSON.toJSONString(response));
		}
		// Failure is checked through the project's AssertUtils, with the remote desc as the
		// message.
		AssertUtils.isTrue(response.isSuccess(), response.getDesc());
		return response.getContent();
	}

}
