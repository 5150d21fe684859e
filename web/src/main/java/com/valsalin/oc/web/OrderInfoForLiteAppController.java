/*
 * Order queries for the lite app, backed by OrderInfoForLiteAppBiz. The paged list is wrapped as
 * success here. The two unpaid-batch lookups return an ApiResponse that the Biz builds, which this
 * controller passes on as it is.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.order.BatchOrderForAppletVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoForAppletVO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.service.business.order.OrderInfoForLiteAppBiz;
import com.valsalin.oc.service.page.PageResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 小程序端订单查询（当前登录客户的订单）
 */
@RestController
@RequestMapping("api/oc/order_info_for_lite_app")
public class OrderInfoForLiteAppController {

    @Autowired
    private OrderInfoForLiteAppBiz orderInfoForLiteAppBiz;

    @PostMapping("/v1/select_order_info_list_for_lite_app")
    public ApiResponse<PageResult> selectOrderInfoListForLiteApp(@RequestBody QueryOrderInfoDTO dto) {
        return ApiResponse.success(orderInfoForLiteAppBiz.selectOrderInfoListForLiteApp(dto));
    }

    /**
     * Takes no request body, so the Biz, not the caller, decides whose unpaid batches are listed.
     */
    @PostMapping("/v1/query_unpaid_batch_order")
    public ApiResponse<List<BatchOrderForAppletVO>> queryUnpaidBatchOrder() {
        return orderInfoForLiteAppBiz.queryUnpaidBatchOrder();
    }

    /**
     * Returns the Biz's response unwrapped, so an error it reports keeps its own code.
     */
    @PostMapping("/v1/query_unpaid_batch_order_detail")
    public ApiResponse<List<OrderInfoForAppletVO>> queryUnpaidBatchOrderDetail(@RequestBody QueryOrderInfoDTO dto) {
        return orderInfoForLiteAppBiz.queryUnpaidBatchOrderDetail(dto);
    }
}
