/*
 * Order-goods endpoints on OrderInfoItemsBiz: a buy-again check, the order lines offered for a
 * sales return, and the lines plus gifts of one order. The last returns a fastjson JSONObject
 * inside an ApiResponse that the Biz builds itself. The other two are wrapped as success here.
 */
package com.valsalin.oc.web;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoBuyAgainCheckVO;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.service.business.OrderInfoItemsBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 订单商品：再次购买校验、售后用的订单商品/赠品
 */
@RestController
@RequestMapping("api/oc/order_info_items")
public class OrderInfoItemsController {

    @Autowired
    private OrderInfoItemsBiz orderInfoItemsBiz;

    @PostMapping("/v1/order_info_buy_again_check")
    public ApiResponse<List<OrderInfoBuyAgainCheckVO>> orderInfoBuyAgainCheck(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoItemsBiz.orderInfoBuyAgainCheck(dto));
    }

    /**
     * The same validated OrderInfoGoodsQueryDTO drives this goods query and the gift query in
     * OrderInfoItemsGiftController.
     */
    @PostMapping("/v1/query_order_item_for_sale_return")
    public ApiResponse<List<OrderInfoItemsVO>> queryOrderItemForSaleReturn(@Valid @RequestBody OrderInfoGoodsQueryDTO dto) {
        return ApiResponse.success(orderInfoItemsBiz.queryOrderItemForSaleReturn(dto));
    }

    @PostMapping("/v1/select_goods_and_gift_by_order_id")
    public ApiResponse<JSONObject> selectGoodsAndGiftByOrderId(@Valid @RequestBody OrderInfoGoodsQueryDTO dto) {
        // Passed through unwrapped, so the response code and the JSONObject's keys are whatever
        // the Biz chose.
        return orderInfoItemsBiz.selectGoodsAndGiftByOrderId(dto);
    }
}
