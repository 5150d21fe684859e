/*
 * Cart endpoints for the logged-in customer, plus reordering. They add, update, edit and delete
 * cart lines, list them, count SKUs, check stock, confirm and settle the cart into an order, and
 * copy past orders back in. Each endpoint is a thin pass-through to the cart business bean. Writes
 * answer an empty success and reads wrap the bean's result. No method here builds an error
 * response, so failures can come back only as exceptions.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderSubscribeQueryVO;
import com.valsalin.oc.api.model.vo.OrderSubscribeVO;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.order.SettleOrderSubscribeDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.subscribe.OrderSubscribeConfirmDTO;
import com.valsalin.oc.model.dto.order.subscribe.QueryOrderSubscribeDTO;
import com.valsalin.oc.model.dto.order.subscribe.SaveOrderSubscribeDTO;
import com.valsalin.oc.model.dto.order.subscribe.SaveOrderSubscribeForAllInDTO;
import com.valsalin.oc.service.business.order.OrderSubscribeBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 进货单（购物车）与再次购买，当前登录客户的
 */
@RestController
@RequestMapping("api/oc/order_subscribe")
public class OrderSubscribeController {

    @Autowired
    private OrderSubscribeBiz orderSubscribeBiz;

    @PostMapping("/v1/save_order_subscribe")
    public ApiResponse<Void> saveOrderSubscribe(@Valid @RequestBody SaveOrderSubscribeDTO dto) {
        orderSubscribeBiz.saveOrderSubscribe(dto);
        return ApiResponse.success();
    }

    @PostMapping("/v1/save_order_subscribe_for_all_in")
    public ApiResponse<Void> saveOrderSubscribeForAllIn(@Valid @RequestBody SaveOrderSubscribeForAllInDTO dto) {
        orderSubscribeBiz.saveOrderSubscribeForAllIn(dto);
        return ApiResponse.success();
    }

    /**
     * Update takes the same validated DTO as save and differs only in the bean method it calls.
     */
    @PostMapping("/v1/update_order_subscribe")
    public ApiResponse<Void> updateOrderSubscribe(@Valid @RequestBody SaveOrderSubscribeDTO dto) {
        orderSubscribeBiz.updateOrderSubscribe(dto);
        return ApiResponse.success();
    }

    /**
     * Edit takes the same DTO as save and update, but unlike them it returns the resulting cart
     * view object.
     */
    @PostMapping("/v1/edit_order_subscribe")
    public ApiResponse<OrderSubscribeVO> editOrderSubscribe(@Valid @RequestBody SaveOrderSubscribeDTO dto) {
        return ApiResponse.success(orderSubscribeBiz.editOrderSubscribe(dto));
    }

    @PostMapping("/v1/delete_order_subscribe")
    public ApiResponse<Void> deleteOrderSubscribe(@RequestBody List<Long> orderSubscribeIds) {
        orderSubscribeBiz.deleteOrderSubscribe(orderSubscribeIds);
        return ApiResponse.success();
    }

    /**
     * The PC delete selects lines through a query DTO instead of a list of ids.
     */
    @PostMapping("/v1/delete_order_subscribe_for_pc")
    public ApiResponse<Void> deleteOrderSubscribeForPc(@RequestBody QueryOrderSubscribeDTO dto) {
        orderSubscribeBiz.deleteOrderSubscribeForPc(dto);
        return ApiResponse.success();
    }

    @PostMapping("/v1/query_order_subscribe_list")
    public ApiResponse<OrderSubscribeQueryVO> queryOrderSubscribeList(@RequestBody QueryOrderSubscribeDTO dto) {
        return ApiResponse.success(orderSubscribeBiz.queryOrderSubscribeList(dto));
    }

    @PostMapping("/v1/query_order_subscribe_list_for_pc")
    public ApiResponse<OrderSubscribeQueryVO> queryOrderSubscribeListForPc(@RequestBody QueryOrderSubscribeDTO dto) {
        return ApiResponse.success(orderSubscribeBiz.queryOrderSubscribeListForPc(dto));
    }

    /**
     * Neither count endpoint takes any input. This one returns a SKU count and the next a total
     * SKU quantity, both computed by the bean.
     */
    @PostMapping("/v1/get_order_subscribe_sku_qty")
    public ApiResponse<Integer> getOrderSubscribeSkuQty() {
        return ApiResponse.success(orderSubscribeBiz.getOrderSubscribeSkuQty());
    }

    @PostMapping("/v1/get_order_subscribe_total_sku_qty")
    public ApiResponse<Integer> getOrderSubscribeTotalSkuQty() {
        return ApiResponse.success(orderSubscribeBiz.getOrderSubscribeTotalSkuQty());
    }

    /**
     * The body is optional here, so the bean receives a null dto when the request carries none.
     */
    @PostMapping("/v1/verify_storage_qty")
    public ApiResponse<BasicsBatchVO> verifyStorageQty(@RequestBody(required = false) QueryOrderSubscribeDTO dto) {
        return ApiResponse.success(orderSubscribeBiz.verifyStorageQty(dto));
    }

    /**
     * Confirmation returns nothing, while settle below returns a string from the bean. The two
     * also take different DTOs.
     */
    @PostMapping("/v1/confirm_settle_order_subscribe")
    public ApiResponse<Void> confirmSettleOrderSubscribe(@Valid @RequestBody OrderSubscribeConfirmDTO dto) {
        orderSubscribeBiz.confirmSettleOrderSubscribe(dto);
        return ApiResponse.success();
    }

    /**
     * Logged with business type 4, like the outbound notice endpoint; the label marks this as the
     * one-click order from the cart.
     */
    @OrderLogAnno(value = "我的进货单一键下单", bizType = "4")
    @PostMapping("/v1/settle_order_subscribe")
    public ApiResponse<String> settleOrderSubscribe(@Valid @RequestBody SettleOrderSubscribeDTO dto) {
        return ApiResponse.success(orderSubscribeBiz.settleOrderSubscribe(dto));
    }

    /**
     * Wraps the list of ids the bean returns for the given order query.
     */
    @PostMapping("/v1/order_info_buy_again")
    public ApiResponse<List<Long>> orderInfoBuyAgain(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderSubscribeBiz.orderInfoBuyAgain(dto));
    }
}
