/*
 * Backs the invoicing workbench: checks a query's orders for invoicing and lists, pages and totals
 * invoiceable orders through InvoiceBiz. It shares the api/oc/invoice prefix with
 * InvoiceApiController, so a new path here must not clash with the one InvoiceApi declares.
 */
package com.valsalin.oc.web;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.invoice.InvoiceOrderDTO;
import com.valsalin.oc.model.dto.order.invoice.InvoiceOrderSumDTO;
import com.valsalin.oc.model.dto.order.invoice.QueryInvoiceDTO;
import com.valsalin.oc.service.business.InvoiceBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 开票工作台：可开票订单
 */
@RestController
@RequestMapping("api/oc/invoice")
public class InvoiceController {

    @Autowired
    private InvoiceBiz invoiceBiz;

    /**
     * Unlike the other three, the check takes the bare QueryInvoiceDTO, not the ApiRequest
     * envelope, and answers a BasicsBatchVO.
     */
    @PostMapping("/v1/check_invoice")
    public ApiResponse<BasicsBatchVO> checkInvoice(@RequestBody QueryInvoiceDTO dto) {
        return ApiResponse.success(invoiceBiz.checkInvoice(dto));
    }

    /**
     * Same request type as the page endpoint, answered as a plain list.
     */
    @PostMapping("/v1/select_invoice_order_list")
    public ApiResponse<List<InvoiceOrderDTO>> selectInvoiceOrderList(@RequestBody ApiRequest<QueryInvoiceDTO> apiRequest) {
        return ApiResponse.success(invoiceBiz.selectInvoiceOrderList(apiRequest));
    }

    @PostMapping("/v1/select_invoice_order_page")
    public ApiResponse<Page<InvoiceOrderDTO>> selectInvoiceOrderPage(@RequestBody ApiRequest<QueryInvoiceDTO> apiRequest) {
        return ApiResponse.success(invoiceBiz.selectInvoiceOrderPage(apiRequest));
    }

    /**
     * Takes the same request type as the list and page endpoints, so one filter serves all three,
     * but answers a single InvoiceOrderSumDTO.
     */
    @PostMapping("/v1/select_invoice_order_page_sum")
    public ApiResponse<InvoiceOrderSumDTO> selectInvoiceOrderPageSum(@RequestBody ApiRequest<QueryInvoiceDTO> apiRequest) {
        return ApiResponse.success(invoiceBiz.selectInvoiceOrderPageSum(apiRequest));
    }
}
