/*
 * Replaces goods across many orders in one request by passing the OrderItemListBatchDTO to
 * OrderBatchReplaceItemBiz.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.order.OrderItemListBatchVO;
import com.valsalin.oc.model.dto.order.OrderItemListBatchDTO;
import com.valsalin.oc.service.business.order.OrderBatchReplaceItemBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单列表批量替换商品
 */
@RestController
@RequestMapping("api/oc/order_batch_replace_item")
public class OrderBatchReplaceItemController {

    @Autowired
    private OrderBatchReplaceItemBiz orderBatchReplaceItemBiz;

    @PostMapping("/v1/batch_replace_order_item")
    public ApiResponse<OrderItemListBatchVO> batchReplaceOrderItem(@RequestBody OrderItemListBatchDTO dto) {
        // The reply is the biz's own ApiResponse, so its success or failure is decided there and
        // not wrapped here.
        return orderBatchReplaceItemBiz.batchReplaceOrderItem(dto);
    }
}
