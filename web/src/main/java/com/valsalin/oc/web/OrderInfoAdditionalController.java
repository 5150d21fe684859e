/*
 * Exposes the additional-order steps (start, trial freight, end, and three queries) as POST
 * endpoints under one base path. Each endpoint hands its JSON body straight to the single
 * OrderInfoAdditionalBiz bean. The controller holds no state and enforces no order between the
 * start and end calls; that is left to the Biz.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.order.AdditionalOrderVO;
import com.valsalin.oc.api.model.vo.order.AddtionalOrderRes;
import com.valsalin.oc.model.dto.order.PlaceOrderBySelfDTO;
import com.valsalin.oc.model.dto.order.QueryAdditionalOrderDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.IsAllowAdditionalDTO;
import com.valsalin.oc.service.business.order.OrderInfoAdditionalBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.math.BigDecimal;
import java.util.List;

/**
 * 追加订单：开启/结束追加、试算物流费、追加订单查询
 */
@RestController
@RequestMapping("api/oc/order_info_additional")
public class OrderInfoAdditionalController {

    @Autowired
    private OrderInfoAdditionalBiz orderInfoAdditionalBiz;

    /**
     * Returns success as soon as the Biz call returns, so a refusal to start can only reach the
     * caller as an exception thrown from the Biz.
     */
    @PostMapping("/v1/additional_order_start")
    public ApiResponse<Void> additionalOrderStart(@RequestBody QueryOrderInfoDTO dto) {
        orderInfoAdditionalBiz.additionalOrderStart(dto);
        return ApiResponse.success();
    }

    /**
     * Reuses PlaceOrderBySelfDTO, the body of a self-placed order, as input for the freight trial,
     * and sends back the Biz's BigDecimal amount unchanged inside a success response.
     */
    @PostMapping("/v1/get_additional_logistics_money")
    public ApiResponse<BigDecimal> getAdditionalLogisticsMoney(@RequestBody PlaceOrderBySelfDTO dto) {
        return ApiResponse.success(orderInfoAdditionalBiz.getAdditionalLogisticsMoney(dto));
    }

    /**
     * Like the start endpoint, it reports success whenever the Biz returns without throwing.
     */
    @PostMapping("/v1/additional_order_end_by_self")
    public ApiResponse<Void> additionalOrderEndBySelf(@RequestBody QueryOrderInfoDTO dto) {
        orderInfoAdditionalBiz.additionalOrderEndBySelf(dto);
        return ApiResponse.success();
    }

    /**
     * Takes no request body, so the Biz, not the caller, decides which order's details come back.
     */
    @PostMapping("/v1/select_additional_order_info_details")
    public ApiResponse<OrderInfoDetailsVO> selectAdditionalOrderInfoDetails() {
        return ApiResponse.success(orderInfoAdditionalBiz.selectAdditionalOrderInfoDetails());
    }

    @PostMapping("/v1/select_additional_order_vo_list")
    public ApiResponse<List<AdditionalOrderVO>> selectAdditionalOrderVOList(@RequestBody QueryAdditionalOrderDTO dto) {
        return ApiResponse.success(orderInfoAdditionalBiz.selectAdditionalOrderVOList(dto));
    }

    /**
     * Unlike its neighbours this one does not wrap: the Biz builds the whole ApiResponse, so its
     * code and message reach the caller as they are.
     */
    @PostMapping("/v1/select_additional_order_list_batch")
    public ApiResponse<AddtionalOrderRes> selectAdditionalOrderListBatch(@RequestBody List<QueryAdditionalOrderDTO> dtoList) {
        return orderInfoAdditionalBiz.selectAdditionalOrderListBatch(dtoList);
    }

    @PostMapping("/v1/verify_is_allow_additional")
    public ApiResponse<Boolean> verifyIsAllowAdditional(@RequestBody IsAllowAdditionalDTO dto) {
        return ApiResponse.success(orderInfoAdditionalBiz.verifyIsAllowAdditional(dto));
    }
}
