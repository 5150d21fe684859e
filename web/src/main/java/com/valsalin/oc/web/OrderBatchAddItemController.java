/*
 * Adds goods to many orders in one request: the OrderItemListBatchDTO goes to OrderBatchAddItemBiz
 * and the ApiResponse it builds goes back unchanged.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.order.OrderItemListBatchVO;
import com.valsalin.oc.model.dto.order.OrderItemListBatchDTO;
import com.valsalin.oc.service.business.order.OrderBatchAddItemBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单列表批量添加商品
 */
@RestController
@RequestMapping("api/oc/order_batch_add_item")
public class OrderBatchAddItemController {

    @Autowired
    private OrderBatchAddItemBiz orderBatchAddItemBiz;

    @PostMapping("/v1/batch_add_order_item")
    public ApiResponse<OrderItemListBatchVO> batchAddOrderItem(@RequestBody OrderItemListBatchDTO dto) {
        // The add, delete, query and replace endpoints all share OrderItemListBatchDTO and
        // OrderItemListBatchVO, so a change to either type reaches all four.
        return orderBatchAddItemBiz.batchAddOrderItem(dto);
    }
}
