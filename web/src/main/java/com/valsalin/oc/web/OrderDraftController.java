/*
 * Saves and fetches order-entry drafts keyed by the signed-in account: both endpoints take the id
 * from the gateway through accountId, never from the request body.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.oc.model.entity.OrderDraft;
import com.valsalin.oc.model.dto.order.OrderDraftSaveDTO;
import com.valsalin.oc.service.business.OrderDraftBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单录入草稿
 */
@RestController
@RequestMapping("api/oc/order_draft")
public class OrderDraftController {

    @Autowired
    private OrderDraftBiz orderDraftBiz;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;

    @PostMapping("/v1/save_order_draft")
    public ApiResponse<Void> saveOrderDraft(@RequestBody OrderDraftSaveDTO dto) {
        // The body holds only the draft; whose draft it is comes from the gateway.
        orderDraftBiz.saveOrderDraft(dto, accountId());
        return ApiResponse.success();
    }

    @PostMapping("/v1/query_order_draft")
    public ApiResponse<OrderDraft> queryOrderDraft() {
        return ApiResponse.success(orderDraftBiz.queryOrderDraft(accountId()));
    }

    /** The signed-in user's id; none when the gateway hands on a user without one (its userId 0). */
    private Long accountId() {
        long userId = gateWayWebAuthService.getCurrentLoginUserInfo().getUserId();
        // The ternary boxes the long, so userId 42 gives 42 and userId 0 gives null; save and
        // query then pass that null on to the biz.
        return userId == 0 ? null : userId;
    }
}
