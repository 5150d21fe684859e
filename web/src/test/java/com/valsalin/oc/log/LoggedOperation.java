/*
 * Gives the log tests annotated methods to call directly. changeStatus writes order statuses or
 * throws on a null status, create answers two order ids as one comma-separated string, and refund
 * only succeeds.
 */
package com.valsalin.oc.log;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import java.util.List;

/** Test-only bean whose methods carry the log annotations, as the program's own operations do. */
@Component
public class LoggedOperation {

    @Autowired
    private JdbcTemplate jdbc;

    @OrderLogAnno("测试改状态")
    public ApiResponse<Void> changeStatus(List<Long> orderInfoIds, Integer status) {
        // Throws before any update, so the orders keep their statuses and the call ends in
        // failure.
        if (status == null) {
            throw new IllegalStateException("状态为空");
        }
        orderInfoIds.forEach(id -> jdbc.update("update oc_order_info set status = ? where id = ?", status, id));
        return ApiResponse.success();
    }

    @OrderLogAnno("测试新建")
    public ApiResponse<String> create(String tradeOrderNo) {
        return ApiResponse.success("930000203,930000204");
    }

    @RefundLogAnno(value = "测试退款", bizType = "1")
    public ApiResponse<Void> refund(Long refundId) {
        return ApiResponse.success();
    }
}
