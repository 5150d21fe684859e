/*
 * Implements OrderInfoOutEffectiveApi, so its route and binding come from that interface. The list
 * query arrives in an ApiRequest envelope, only the envelope's jsonData reaches
 * OrderInfoOutEffectiveBiz, and the resulting list is wrapped as success.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoOutEffectiveApi;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import com.valsalin.oc.model.dto.order.info.OrderEffectiveQueryDTO;
import com.valsalin.oc.service.business.order.OrderInfoOutEffectiveBiz;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/oc/oc_order_info_out_effective")
public class OrderInfoOutEffectiveApiController implements OrderInfoOutEffectiveApi {

    @Autowired
    private OrderInfoOutEffectiveBiz orderInfoOutEffectiveBiz;

    @Override
    public ApiResponse<List<OrderInfoOutEffectiveVO>> selectOrderInfoOutEffectiveList(ApiRequest<OrderEffectiveQueryDTO> request) {
        // No other field of the envelope is read; the OrderEffectiveQueryDTO is the only input the
        // Biz receives.
        return ApiResponse.success(orderInfoOutEffectiveBiz.selectOrderInfoOutEffectiveList(request.getJsonData()));
    }
}
