/*
 * Exposes one POST endpoint that returns the payment apportionment of sales order items. The JSON
 * body is bound to a query DTO and validated, then passed to the business bean, and the returned
 * list is wrapped in a success response.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.order.OrderInfoPayApportionVO;
import com.valsalin.oc.model.dto.order.goods.OrderPayApportionQueryDTO;
import com.valsalin.oc.service.business.order.OrderInfoPayApportionBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 销售订单商品的支付分摊
 */
@RestController
@RequestMapping("api/oc/order_info_pay_apportion")
public class OrderInfoPayApportionController {

    @Autowired
    private OrderInfoPayApportionBiz orderInfoPayApportionBiz;

    /**
     * Bean Validation runs on the body before this method is entered, so a DTO that breaks its
     * constraints is rejected by Spring and never reaches the business bean.
     */
    @PostMapping("/v1/select_item_pay_apportion_list")
    public ApiResponse<List<OrderInfoPayApportionVO>> selectItemPayApportionList(@Valid @RequestBody OrderPayApportionQueryDTO dto) {
        return ApiResponse.success(orderInfoPayApportionBiz.selectItemPayApportionList(dto));
    }
}
