/*
 * Implements OrderApiDemo's selectOrderById and adds an insert endpoint; the class has no
 * @RequestMapping, so insertOrder spells out its full path.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.OrderApiDemo;
import com.valsalin.oc.api.model.vo.OrderVO;
import com.valsalin.oc.model.dto.OrderDTO;
import com.valsalin.oc.service.business.OrderBiz;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单 demo: "getById" at the root, as OrderApiDemo declares it without a path; insertOrder beside it on the usual path
 */
@RestController
public class OrderController implements OrderApiDemo {

    @Autowired
    private OrderBiz orderBiz;

    @Override
    public ApiResponse<OrderVO> selectOrderById(Integer orderId) {
        OrderVO vo = new OrderVO();
        // copyProperties copies same-named, compatible properties from the biz result into a fresh
        // OrderVO; a null result makes it throw, and ApiExceptionHandler answers that.
        BeanUtils.copyProperties(orderBiz.selectOrderById(orderId), vo);
        return ApiResponse.success(vo);
    }

    @PostMapping("api/oc/order/v1/insert_order")
    public ApiResponse<Integer> insertOrder(@RequestBody OrderDTO orderDTO) {
        // The reply's data is the Integer the biz returns from the insert.
        return ApiResponse.success(orderBiz.insertOrder(orderDTO));
    }
}
