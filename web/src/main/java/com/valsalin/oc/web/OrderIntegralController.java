/*
 * Order points endpoints. One estimates the points an order would earn; the other returns the
 * points capital a user can apply. Both forward the body to the points business bean and wrap its
 * result in a success response.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.order.OrderCalculateIntegralVO;
import com.valsalin.oc.model.dto.order.info.OrderCalculateIntegralDTO;
import com.valsalin.oc.model.dto.order.integral.UserIntegralQueryDTO;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单积分：预计积分、可用积分抵扣
 */
@RestController
@RequestMapping("api/oc/order_integral")
public class OrderIntegralController {

    @Autowired
    private OrderIntegralBiz orderIntegralBiz;

    /**
     * No Bean Validation runs on this body, unlike the capital query below, so any checks on the
     * estimate input happen in the bean.
     */
    @PostMapping("/v1/calculate_predict_integral")
    public ApiResponse<OrderCalculateIntegralVO> calculatePredictIntegral(@RequestBody OrderCalculateIntegralDTO dto) {
        return ApiResponse.success(orderIntegralBiz.calculatePredictIntegral(dto));
    }

    @PostMapping("/v1/select_integral_capital")
    public ApiResponse<OrderInfoCapitalVO> selectIntegralCapital(@Valid @RequestBody UserIntegralQueryDTO dto) {
        return ApiResponse.success(orderIntegralBiz.selectIntegralCapital(dto));
    }
}
