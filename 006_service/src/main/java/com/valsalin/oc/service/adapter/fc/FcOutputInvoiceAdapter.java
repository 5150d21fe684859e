/*
 * Calls two finance-service interfaces: one fetches a payer's latest invoice title and the other
 * fetches SKU-level invoice data for orders. Both methods follow the same path. They wrap the
 * argument in an ApiRequest and log the request and response as JSON at debug level. On success
 * they return the content; on failure they log the description at error level and throw
 * IllegalArgumentException.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcOutputInvoiceAPI;
import com.valsalin.fc.api.FcOutputInvoiceQueryApi;
import com.valsalin.fc.api.model.vo.input.InvoiceOrderResultVO;
import com.valsalin.fc.api.model.vo.invoice.InvoiceVO;
import com.valsalin.fc.model.dto.input.InvoiceQueryOrderDTO;
import com.valsalin.fc.model.dto.invoice.output.QueryPayerDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FcOutputInvoiceAdapter {

    private static final Logger log = LoggerFactory.getLogger(FcOutputInvoiceAdapter.class);

    @Autowired
    private FcOutputInvoiceAPI fcOutputInvoiceAPI;

    @Autowired
    private FcOutputInvoiceQueryApi fcOutputInvoiceQueryApi;

    /**
     * 查询客户付款人最新发票抬头
     * @param dto
     * @return
     */
    public InvoiceVO getByPayer(QueryPayerDTO dto) {
        ApiRequest<QueryPayerDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // The guard keeps the JSON serialization from running when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("查询客户付款人最新发票抬头入参:{}", JSON.toJSONString(apiRequest));
        }
        ApiResponse<InvoiceVO> response = fcOutputInvoiceAPI.getByPayer(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询客户付款人最新发票抬头出参:{}", JSON.toJSONString(response));
        }
        // Only a successful response reaches the return; any other falls through to the error log
        // and the exception.
        if (response.isSuccess()) {
            return response.getContent();
        }
        if (log.isErrorEnabled()) {
            log.error("查询客户付款人最新发票抬头失败:{}", response.getDesc());
        }
        throw new IllegalArgumentException("查询客户付款人最新发票抬头失败{}" + response.getDesc());
    }

    /**
     * 查询订单sku开票信息
     * @param invoiceQueryOrderDTOS
     * @return
     */
    public List<InvoiceOrderResultVO> selectByOrder(List<InvoiceQueryOrderDTO> invoiceQueryOrderDTOS) {

        // Unlike getByPayer, the list is passed through the ApiRequest constructor rather than
        // setJsonData, and the call goes to the separate query interface.
        ApiRequest<List<InvoiceQueryOrderDTO>> apiRequest = new ApiRequest(invoiceQueryOrderDTOS);
        if (log.isDebugEnabled()) {
            log.debug("查询订单sku开票信息入参:{}", JSON.toJSONString(apiRequest));
        }
        ApiResponse<List<InvoiceOrderResultVO>> response = fcOutputInvoiceQueryApi.selectByOrder(apiRequest);

        if (log.isDebugEnabled()) {
            log.debug("查询订单sku开票信息出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            return response.getContent();
        }
        if (log.isErrorEnabled()) {
            log.error("查询订单sku开票信息失败:{}", response.getDesc());
        }
        // The remote description is appended to the message, so callers receive the finance
        // service's reason for the failure.
        throw new IllegalArgumentException("查询订单sku开票信息失败{}" + response.getDesc());
    }
}
