/*
 * Declares the operation that submits a sales-return approval form, a main record plus its child
 * rows, to OA for a given SAP salesman code.
 */
package com.valsalin.oc.service.business.oa;

import com.valsalin.oc.api.model.vo.oa.OaSalesReturnDto;
import com.valsalin.oc.model.dto.oa.SalesReturnApproveOaMainReq;
import com.valsalin.oc.model.dto.oa.SalesReturnApproveOaSonReq;

import java.util.List;

public interface OaApiService {

    //OA退货单新增接口
    OaSalesReturnDto salesReturnOaApprove(SalesReturnApproveOaMainReq req, List<SalesReturnApproveOaSonReq> sonReq, String sapSalesManCode);
     
}
