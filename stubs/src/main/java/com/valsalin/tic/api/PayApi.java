// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.tic.model.dto.pay.PayDTO;
import com.valsalin.tic.model.dto.pay.QueryPayDTO;
import com.valsalin.tic.model.dto.pay.QueryRefundDTO;
import com.valsalin.tic.model.dto.pay.RefundDTO;
import com.valsalin.tic.model.dto.pay.SignVerifyDTO;
import com.valsalin.tic.model.vo.QueryRefundResultVO;
import com.valsalin.tic.model.vo.RefundResultVO;

public interface PayApi {

    ApiResponse<String> closeOrder(QueryPayDTO request);
    ApiResponse<String> createOrder(PayDTO request);
    ApiResponse<String> queryOrder(QueryPayDTO request);
    ApiResponse<QueryRefundResultVO> queryRefund(QueryRefundDTO request);
    ApiResponse<RefundResultVO> refundOrder(RefundDTO request);
    ApiResponse<String> signVerify(SignVerifyDTO request);
}
