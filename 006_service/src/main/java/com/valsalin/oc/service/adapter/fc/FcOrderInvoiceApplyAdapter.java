/*
 * Queries invoice approval applications in the finance service by a list of source bill numbers.
 * The list is wrapped in an ApiRequest, and the content of the ApiResponse is unwrapped and
 * returned. Spring's Assert turns a failed response into an IllegalArgumentException carrying the
 * remote description, so callers only receive content from a successful call.
 */
package com.valsalin.oc.service.adapter.fc;

import com.valsalin.fc.api.FcOrderInvoiceApplyApi;
import com.valsalin.fc.api.model.vo.invoice.QueryInvoiceApplyVO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class FcOrderInvoiceApplyAdapter {

    private static final Logger log = LoggerFactory.getLogger(FcOrderInvoiceApplyAdapter.class);

    @Autowired
    private FcOrderInvoiceApplyApi fcOrderInvoiceApplyApi;


    /**
     * 根据来源单号查询开票审批单
     * @param sourceBillNoList
     * @return
     */
    public List<QueryInvoiceApplyVO> selectListByOrder(List<String> sourceBillNoList) {
        ApiRequest<List<String>> apiRequest = new ApiRequest();
        apiRequest.setJsonData(sourceBillNoList);
        ApiResponse<List<QueryInvoiceApplyVO>> apiResponse = fcOrderInvoiceApplyApi.selectListByOrder(apiRequest);
        // Execution stops here on failure, so content is returned only after success is confirmed.
        Assert.isTrue(apiResponse.isSuccess(),"查询开票审批单失败 原因:"+apiResponse.getDesc());
        return apiResponse.getContent();
    }



}
