// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseSumVO;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.api.model.vo.invoice.FcOrderInfoInvoiceVO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceDTO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceQueryDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface FcOrderInfoInvoiceApi {

    ApiResponse<List<FcArExpenseVO>> queryList(ApiRequest<FcOrderInfoInvoiceQueryDTO> request);

    ApiResponse<List<FcOrderInfoInvoiceVO>> queryOrderInfoInvoiceList();

    ApiResponse<Page<FcArExpenseVO>> queryPageByOrder(ApiRequest<FcOrderInfoInvoiceQueryDTO> request);

    ApiResponse<FcArExpenseSumVO> queryPageByOrderSum(ApiRequest<FcOrderInfoInvoiceQueryDTO> request);

    ApiResponse<Void> saveOrderInfoInvoice(FcOrderInfoInvoiceDTO dto);

    ApiResponse<Void> updateOrderInfoInvoiceList(List<FcOrderInfoInvoiceDTO> dto);
}
