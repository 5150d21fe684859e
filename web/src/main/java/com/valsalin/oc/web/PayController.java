package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.paymentInfo.AllinPayReturnDTO;
import com.valsalin.oc.service.business.payment.PayBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 支付：通联同步回调（前端跳转地址）
 */
@RestController
@RequestMapping("api/oc/pay")
public class PayController {

    @Autowired
    private PayBiz payBiz;

    @PostMapping("/v1/allin_pay_return")
    public ApiResponse<String> allinPayReturn(@RequestBody AllinPayReturnDTO dto) {
        return ApiResponse.success(payBiz.allinPayReturn(dto));
    }
}
