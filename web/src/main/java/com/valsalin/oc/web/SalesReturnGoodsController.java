/*
 * Deletes one goods line of a sales return by its id through SalesReturnGoodsBiz, logging the
 * action with bizType "2". The path mirrors the gift controller's under a different base mapping.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.service.business.SalesReturnGoodsBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 售后单商品明细
 */
@RestController
@RequestMapping("api/oc/sales_return_goods")
public class SalesReturnGoodsController {

    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;

    @RefundLogAnno(value = "删除售后商品", bizType = "2")
    @PostMapping("/v1/delete_sales_return_goods")
    public ApiResponse<Void> deleteSalesReturnGoods(@RequestParam Long id) {
        // The required id goes straight to the biz; an exception there propagates instead of a
        // success response.
        salesReturnGoodsBiz.deleteSalesReturnGoods(id);
        return ApiResponse.success();
    }
}
