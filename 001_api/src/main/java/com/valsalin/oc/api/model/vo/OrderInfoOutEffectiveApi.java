package com.valsalin.oc.api.model.vo;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import com.valsalin.oc.model.dto.order.info.OrderEffectiveQueryDTO;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Feign client for the valsalin-oc service; the path prefix is joined to each mapping. The request
 * body is validated before sending, and the list comes back wrapped in an ApiResponse.
 */
@FeignClient(value = "valsalin-oc", path = "api/oc/oc_order_info_out_effective")
public interface OrderInfoOutEffectiveApi {


	/**
	 * 查询订单出库时效列表
	 */
	@PostMapping("/v1/select_order_info_out_effective_list")
	ApiResponse<List<OrderInfoOutEffectiveVO>> selectOrderInfoOutEffectiveList(@Valid @RequestBody ApiRequest<OrderEffectiveQueryDTO> request);


}
