// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api;

import com.valsalin.fc.api.model.vo.BasicsBatchVO;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.api.model.vo.ar.SaveFcArExpenseVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.ar.QueryFcArDTO;
import com.valsalin.fc.model.dto.ar.UpdateFcArExpenseActualSingleDTO;
import com.valsalin.fc.model.dto.ar.UpdateFcArExpenseSalesmanDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.math.BigDecimal;
import java.util.List;

public interface FcArExpenseApi {

    ApiResponse<Void> deleteArExpense(FcArExpenseDTO dto);

    ApiResponse<List<FcArExpenseVO>> queryArExpense(ApiRequest<FcArExpenseDTO> request);

    ApiResponse<Void> refundOrderArExpense(ApiRequest<List<FcArExpenseDTO>> request);

    ApiResponse<Void> saveArSalesExpense(List<FcArExpenseDTO> dto);

    ApiResponse<List<SaveFcArExpenseVO>> saveArSalesExpenseNew(List<FcArExpenseDTO> dto);

    ApiResponse<Void> saveArSalesReturnExpense(List<FcArExpenseDTO> dto);

    ApiResponse<BigDecimal> selectBuyerSum(QueryFcArDTO dto);

    ApiResponse<Boolean> selectIsInvoiced(QueryFcArDTO dto);

    ApiResponse<Void> updateArExpense(ApiRequest<List<FcArExpenseDTO>> request);

    ApiResponse<Void> updateArExpenseBySourceBillNo(ApiRequest<FcArExpenseDTO> request);

    ApiResponse<Void> updateBatchArExpenseCheckStatus(ApiRequest<List<FcArExpenseDTO>> request);

    ApiResponse<Void> updateBatchArExpenseInvoice(FcArExpenseDTO dto);

    ApiResponse<Void> updateBatchArExpenseRefundType(ApiRequest<List<FcArExpenseDTO>> request);

    ApiResponse<BasicsBatchVO> updateExpenseForCompany(ApiRequest<List<FcArExpenseDTO>> request);

    ApiResponse<Void> updateFcArExpenseActualSingle(ApiRequest<UpdateFcArExpenseActualSingleDTO> request);

    ApiResponse<Void> updateFcArExpenseSalesman(ApiRequest<UpdateFcArExpenseSalesmanDTO> request);

    ApiResponse<Void> verificationOrderArSalesExpense(QueryFcArDTO dto);
}
