// Stand-in for the maker's SAP Cloud sales-order client (SAP Cloud is a whole server that can't be had): writes are logged and
// succeed; order queries answer from seed/SapCloudSalesOrderClient.json (records matched on the sales order number).
package com.valsalin.integration.sap.client.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.integration.sap.client.config.SapCloudConfig;
import com.valsalin.integration.sap.client.model.request.SapCloudCancelOrderRequest;
import com.valsalin.integration.sap.client.model.request.SapCloudCreateOrderRequest;
import com.valsalin.integration.sap.client.model.response.InvokeSapCloudResponse;
import com.valsalin.integration.sap.client.model.response.SapCloudCancelOrderResponse;
import com.valsalin.integration.sap.client.model.response.SapCloudCreateOrderResponse;
import com.valsalin.integration.sap.client.model.response.SapCloudSelectOrderResponse;
import com.valsalin.integration.sap.client.model.response.SelectSapCloudResponse;
import com.valsalin.stubs.remote.RemoteStandIn;
import lombok.extern.slf4j.Slf4j;

import java.util.List;

@Slf4j
public class SapCloudSalesOrderClient {

    private final SapCloudConfig config;

    public SapCloudSalesOrderClient(SapCloudConfig config) {
        this.config = config;
    }

    public InvokeSapCloudResponse<SapCloudCreateOrderResponse> createSapCloudSalesOrder(SapCloudCreateOrderRequest request) {
        return written("createSapCloudSalesOrder", request, new SapCloudCreateOrderResponse());
    }

    public InvokeSapCloudResponse<SapCloudCancelOrderResponse> cancelSapCloudSalesOrder(SapCloudCancelOrderRequest request) {
        return written("cancelSapCloudSalesOrder", request, new SapCloudCancelOrderResponse());
    }

    public SelectSapCloudResponse<SapCloudSelectOrderResponse> selectSapCloudSalesOrder(String salesOrderNo) {
        List<JSONObject> records = RemoteStandIn.records(getClass().getSimpleName(), "selectSapCloudSalesOrder", salesOrderNo);
        SelectSapCloudResponse<SapCloudSelectOrderResponse> response = new SelectSapCloudResponse<>();
        if (records != null && !records.isEmpty()) {
            response.setContent(records.get(0).toJavaObject(SapCloudSelectOrderResponse.class));
        }
        response.setSucceed(response.getContent() != null);
        response.setMessage(response.isSucceed() ? "success" : "sales order " + salesOrderNo + " not found");
        return response;
    }

    private <T> InvokeSapCloudResponse<T> written(String method, Object request, T content) {
        log.info("stand-in SapCloudSalesOrderClient.{} {}", method, JSON.toJSONString(request));
        InvokeSapCloudResponse<T> response = new InvokeSapCloudResponse<>();
        response.setSucceed(true);
        response.setMessage("success");
        response.setContent(content);
        return response;
    }
}
