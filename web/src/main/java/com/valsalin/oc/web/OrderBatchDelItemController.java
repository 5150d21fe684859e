/*
 * Deletes goods from, or looks up goods on, many orders at once through OrderBatchDelItemBiz; both
 * endpoints take an OrderItemListBatchDTO and return the biz's own ApiResponse without wrapping
 * it.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.order.OrderItemListBatchVO;
import com.valsalin.oc.model.dto.order.OrderItemListBatchDTO;
import com.valsalin.oc.service.business.order.OrderBatchDelItemBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单列表批量删除商品、批量查询商品
 */
@RestController
@RequestMapping("api/oc/order_batch_del_item")
public class OrderBatchDelItemController {

    @Autowired
    private OrderBatchDelItemBiz orderBatchDelItemBiz;

    @PostMapping("/v1/batch_del_order_item")
    public ApiResponse<OrderItemListBatchVO> batchDelOrderItem(@RequestBody OrderItemListBatchDTO dto) {
        // A failed ApiResponse from the biz reaches the client as is, not through
        // ApiExceptionHandler.
        return orderBatchDelItemBiz.batchDelOrderItem(dto);
    }

    /**
     * The query shares the delete's request type, so the same body can be sent to both endpoints.
     */
    @PostMapping("/v1/batch_query_order_item")
    public ApiResponse<OrderItemListBatchVO> batchQueryOrderItem(@RequestBody OrderItemListBatchDTO dto) {
        return orderBatchDelItemBiz.batchQueryOrderItem(dto);
    }
}
