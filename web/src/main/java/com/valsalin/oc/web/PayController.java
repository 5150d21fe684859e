package com.valsalin.oc.web;

import com.valsalin.oc.model.dto.order.paymentInfo.AllinPayReturnDTO;
import com.valsalin.oc.service.business.payment.PayBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.net.URI;

/**
 * 支付：通联同步回调（前端跳转地址）. The gateway posts the payer's browser here with the form fields of
 * {@link AllinPayReturnDTO}, at the return address that PayBiz hands it.
 */
@RestController
@RequestMapping("api/oc/allin_pay")
public class PayController {

    @Autowired
    private PayBiz payBiz;

    @PostMapping("/v1/return")
    public ResponseEntity<String> allinPayReturn(AllinPayReturnDTO dto) {
        // There is no @RequestBody, so dto is bound from the posted form fields, not from JSON.
        String url = payBiz.allinPayReturn(dto);
        // null means no payment bill was found. The browser gets a plain-text 404, not an
        // ApiResponse.
        if (url == null) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("支付单不存在");
        }
        // A 302 sends the browser to the URL the biz chose. URI.create throws
        // IllegalArgumentException if that URL is not a valid URI.
        return ResponseEntity.status(HttpStatus.FOUND).location(URI.create(url)).build();
    }
}
