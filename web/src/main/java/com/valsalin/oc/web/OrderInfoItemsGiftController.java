/*
 * Gift-line endpoints for sales orders on OrderInfoItemsGiftBiz: a batch delete that writes an
 * order log, and a query for the gift lines available for a sales return.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.goods.DeleteOrderInfoItemsGiftDTO;
import com.valsalin.oc.service.business.OrderInfoItemsGiftBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 销售订单赠品明细
 */
@RestController
@RequestMapping("api/oc/order_info_items_gift")
public class OrderInfoItemsGiftController {

    @Autowired
    private OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    @OrderLogAnno(value = "删除订单赠品", bizType = "4", idName = "idList")
    @PostMapping("/v1/delete_batch_by_gift_id")
    public ApiResponse<Void> deleteBatchByGiftId(@RequestBody DeleteOrderInfoItemsGiftDTO dto) {
        orderInfoItemsGiftBiz.deleteBatchByGiftId(dto);
        return ApiResponse.success();
    }

    /**
     * Validated before the query runs. It pairs with the goods query in OrderInfoItemsController,
     * which takes the same DTO.
     */
    @PostMapping("/v1/query_order_item_gift_for_sale_return")
    public ApiResponse<List<OrderInfoItemsGiftVO>> queryOrderItemGiftForSaleReturn(@Valid @RequestBody OrderInfoGoodsQueryDTO dto) {
        return ApiResponse.success(orderInfoItemsGiftBiz.queryOrderItemGiftForSaleReturn(dto));
    }
}
