/*
 * Template for sales-order batch operations: subclasses implement process for a single ID, and
 * batchProcess runs it over each ID in the DTO and summarises the outcome. Failures are collected
 * rather than stopping the loop, and the summary is returned as a success even when every item
 * failed.
 */
package com.valsalin.oc.service.business;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.api.model.vo.OcBasicsBatchVO;
import com.valsalin.oc.model.dto.order.OcBasicsBatchDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 销售订单模块, 批量处理通用模板
 */
@Component
public abstract class BaseOcBatchHandler<T extends OcBasicsBatchDTO, U extends LoginUserInfo> {

	private static final Logger log = LoggerFactory.getLogger(BaseOcBatchHandler.class);

	/**
	 * 单条数据处理逻辑
	 *
	 * @param id     主键ID
	 * @param dto    参数对象
	 * @param userInfo 操作人信息
	 * @return 处理结果 ApiResponse
	 */
	public abstract ApiResponse<String> process(Long id, T dto, U userInfo);

	/**
	 * Calls process once per ID in list order; a failed response adds the ID to errorIds and an
	 * error entry whose billNo is the response content and whose message is its desc. Exceptions
	 * from process are not caught, so one throw ends the whole batch. Example: 5 IDs with 2
	 * failures give total 5, errorTotal 2, successTotal 3.
	 */
	public ApiResponse<Object> batchProcess(T dto, U userInfo) {
		List<Long> errorIds = Lists.newArrayList();
		List<OcBasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		for (Long id : dto.getIds()) {
			ApiResponse<String> result = this.process(id, dto, userInfo);
			if (!result.isSuccess()) {
				errorIds.add(id);

				OcBasicsBatchVO.ErrorMessage errorMessage = new OcBasicsBatchVO.ErrorMessage();
				errorMessage.setId(id);
				errorMessage.setBillNo(result.getContent());
				errorMessage.setMessage(result.getDesc());
				errorMessageList.add(errorMessage);
			}
		}
		OcBasicsBatchVO ocBasicsBatchVO = new OcBasicsBatchVO(errorIds, errorMessageList);
		ocBasicsBatchVO.setTotal(dto.getIds().size());
		ocBasicsBatchVO.setErrorTotal(errorIds.size());
		ocBasicsBatchVO.setSuccessTotal(ocBasicsBatchVO.getTotal() - ocBasicsBatchVO.getErrorTotal());
		ocBasicsBatchVO.setIsBatch(true);
		return ApiResponse.success(ocBasicsBatchVO);
	}

}
