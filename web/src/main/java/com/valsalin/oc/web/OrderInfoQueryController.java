/*
 * Serves the mall PC order queries: paged listing, details by batch number, order data for
 * copying, counts by status, and export rows. Each endpoint forwards its input straight to the
 * query business bean. Details and export wrap the bean's value in a success response, while
 * paging, copy and counts return the response the bean builds itself.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.order.MallOrderInfoBillVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoDetailsByBatchNoVO;
import com.valsalin.oc.model.dto.order.OrderInfoExportDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.service.business.order.OrderInfoQueryBiz;
import com.valsalin.oc.service.page.PageResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 商城PC端订单查询（当前登录客户的订单）
 */
@RestController
@RequestMapping("api/oc/order_info_query")
public class OrderInfoQueryController {

    @Autowired
    private OrderInfoQueryBiz orderInfoQueryBiz;

    @PostMapping("/v1/query_order_info_list_for_pc")
    public ApiResponse<PageResult> queryOrderInfoListForPC(@RequestBody QueryOrderInfoDTO dto) {
        // The bean returns a full ApiResponse here, so its status and message reach the caller
        // without change.
        return orderInfoQueryBiz.queryOrderInfoListForPC(dto);
    }

    @PostMapping("/v1/order_detail_by_batch_no")
    public ApiResponse<OrderInfoDetailsByBatchNoVO> orderDetailByBatchNo(@RequestBody QueryOrderInfoDTO dto) {
        return ApiResponse.success(orderInfoQueryBiz.orderDetailByBatchNo(dto));
    }

    @PostMapping("/v1/query_order_by_copy_for_pc")
    public ApiResponse<OrderInfoDetailsVO> queryOrderByCopyForPc(@RequestParam Long orderInfoId) {
        return orderInfoQueryBiz.queryOrderByCopyForPc(orderInfoId);
    }

    /**
     * No request input is read, so the counts depend entirely on what the business bean derives by
     * itself.
     */
    @PostMapping("/v1/order_count_by_status")
    public ApiResponse<MallOrderInfoBillVO> orderCountByStatus() {
        return orderInfoQueryBiz.orderCountByStatus();
    }

    /**
     * Export returns the rows as JSON data in the response body. This differs from the purchase
     * order export, which writes to the servlet response.
     */
    @PostMapping("/v1/order_info_export_for_pc")
    public ApiResponse<List<OrderInfoExportDTO>> orderInfoExportForPc(@RequestBody QueryOrderInfoDTO dto) {
        return ApiResponse.success(orderInfoQueryBiz.orderInfoExportForPc(dto));
    }
}
