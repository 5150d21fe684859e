/*
 * Streams a PC-shop order export. OrderInfoQueryBiz first fetches the rows, then
 * OrderInfoExportForPcBiz writes them into the servlet response, so the endpoint returns nothing
 * and no ApiResponse wraps the file.
 */
package com.valsalin.oc.web;

import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.service.business.order.OrderInfoExportForPcBiz;
import com.valsalin.oc.service.business.order.OrderInfoQueryBiz;
import jakarta.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.io.IOException;

/**
 * 商城PC端订单导出：当前登录客户的订单行写成Excel流
 */
@RestController
@RequestMapping("api/oc/order_info_export_for_pc")
public class OrderInfoExportForPcController {

    @Autowired
    private OrderInfoExportForPcBiz orderInfoExportForPcBiz;
    @Autowired
    private OrderInfoQueryBiz orderInfoQueryBiz;

    @PostMapping("/v1/export_excels")
    public void exportExcels(HttpServletResponse response, @RequestBody QueryOrderInfoDTO dto) throws IOException {
        // The query finishes before any byte is written, and the same dto is handed to the writer.
        // An IOException from the stream propagates out of the method to Spring.
        orderInfoExportForPcBiz.exportExcels(response, dto, orderInfoQueryBiz.orderInfoExportForPc(dto));
    }
}
