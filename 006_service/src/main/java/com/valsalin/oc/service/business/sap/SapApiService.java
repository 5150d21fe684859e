/*
 * Declares the SAP calls used here: creating a customer return, signing an order, and reading
 * order-line movements and order status, each taking its request wrapped in a SAPCommonDTO
 * envelope.
 */
package com.valsalin.oc.service.business.sap;

import com.valsalin.oc.api.model.vo.sap.SAPCommonDTO;
import com.valsalin.oc.api.model.vo.sap.SAPCustomerReturnDTO;
import com.valsalin.oc.api.model.vo.sap.SapCloudOrderStatusDTO;
import com.valsalin.oc.api.model.vo.sap.SapCloudProductMovementDTO;
import com.valsalin.oc.model.dto.sap.SAPCustomerReturnReq;
import com.valsalin.oc.model.dto.sap.SAPOrderLineReq;
import com.valsalin.oc.model.dto.sap.SAPOrderSignReq;

import java.util.List;

public interface SapApiService {
    SAPCustomerReturnDTO createCustomerReturn(SAPCommonDTO<SAPCustomerReturnReq> req);

    SAPCommonDTO orderSign(SAPCommonDTO<SAPOrderSignReq> req);

    List<SapCloudProductMovementDTO> getOrderLineInfo(SAPCommonDTO<SAPOrderLineReq> req);

    List<SapCloudOrderStatusDTO> searchOrder(SAPCommonDTO<SAPOrderLineReq> req);

}
