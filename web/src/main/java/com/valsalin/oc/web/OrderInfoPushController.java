/*
 * Two POST endpoints hand order work to the push business bean. One issues outbound notices for a
 * batch of orders and returns a batch result; the other forwards a cancel to ECP for one order id,
 * with an optional reason.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.service.business.OrderInfoPushBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 销售订单下达出库与推送（推送 OMS 的 down_order_info 在 OrderInfoApiController）
 */
@RestController
@RequestMapping("api/oc/order_info_push")
public class OrderInfoPushController {

    @Autowired
    private OrderInfoPushBiz orderInfoPushBiz;

    /**
     * The log annotation tags this call with business type 4, the same type the cart's one-click
     * settle endpoint uses. The batch result from the bean is wrapped in a success response.
     */
    @OrderLogAnno(value = "下达出库通知", bizType = "4")
    @PostMapping("/v1/batch_create_out_notice_for_order")
    public ApiResponse<BasicsBatchVO> batchCreateOutNoticeForOrder(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoPushBiz.batchCreateOutNoticeForOrder(dto));
    }

    /** Sends the cancel to ECP; the order itself doesn't change. */
    @PostMapping("/v1/cancel_order_push_ecp")
    public ApiResponse<String> cancelOrderPushEcp(@RequestParam Long orderInfoId, @RequestParam(required = false) String reason) {
        // The bean builds the whole response, so its status passes back unchanged. reason is null
        // when the request omits it.
        return orderInfoPushBiz.cancelOrderPushEcp(orderInfoId, reason);
    }
}
