/*
 * Adapter that passes order-side receivable (accounts receivable) work to the settlement center's
 * remote APIs: expense creation, updates, deletion, write-off, invoice queries and sales-company
 * lookup. Each method follows the same path: log the input as JSON, wrap it in an ApiRequest where
 * the remote signature needs one, call the API, then log the response. Methods differ in how they
 * treat failure. Some throw IllegalArgumentException, some assert on isSuccess, and the rest
 * return the raw ApiResponse so the caller must check it. The class keeps no state of its own
 * beyond the injected API clients, so calls need no particular order.
 */
package com.valsalin.oc.service.adapter.fc;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Maps;
import com.valsalin.fc.api.FcArExpenseApi;
import com.valsalin.fc.api.FcOrderInfoInvoiceApi;
import com.valsalin.fc.api.FcSettlementStrategyApi;
import com.valsalin.fc.api.model.vo.BasicsBatchVO;
import com.valsalin.fc.api.model.vo.FcSaleCompanyVO;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseSumVO;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.api.model.vo.ar.SaveFcArExpenseVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceQueryDTO;
import com.valsalin.fc.model.dto.ar.QueryFcArDTO;
import com.valsalin.fc.model.dto.ar.UpdateFcArExpenseActualSingleDTO;
import com.valsalin.fc.model.dto.ar.UpdateFcArExpenseSalesmanDTO;
import com.valsalin.fc.model.dto.basic.FcSaleCompanyDto;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.business.order.OrderInternalExpenseService;
import com.valsalin.oc.service.util.AssertUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Spring singleton bean shared by all callers; it holds only injected clients, so concurrent use
 * depends on those clients alone.
 */
@Component
public class FcArAdapter {

    private static final Logger log = LoggerFactory.getLogger(FcArAdapter.class);

    /**
     * Remote client for receivable expense records; most methods here delegate to it.
     */
    @Autowired
    private FcArExpenseApi fcArExpenseApi;

    /**
     * Remote client for order invoice queries, used by the three invoice list, page and sum
     * methods.
     */
    @Autowired
    private FcOrderInfoInvoiceApi fcOrderInfoInvoiceApi;

    /**
     * Remote client for settlement strategy; only used to resolve sales companies.
     */
    @Autowired
    private FcSettlementStrategyApi fcSettlementStrategyApi;

    @Autowired
    private OrderInternalExpenseService internalExpenseService;

    /**
     * Pushes a salesman change on an order to the settlement center; returns nothing and fails
     * loudly rather than letting the caller ignore a failed update.
     */
    public void updateFcArExpenseSalesman(UpdateFcArExpenseSalesmanDTO updateFcArExpenseSalesmanDTO) {
        // The JSON serialization is guarded by the level check, so the input is only turned into a
        // string when info logging is on.
        if (log.isInfoEnabled()) {
            log.info("更新销售订单业务员入参:{}", JSON.toJSONString(updateFcArExpenseSalesmanDTO));
        }
        ApiRequest<UpdateFcArExpenseSalesmanDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(updateFcArExpenseSalesmanDTO);
        ApiResponse<Void> apiResponse = fcArExpenseApi.updateFcArExpenseSalesman(apiRequest);
        if (log.isInfoEnabled()) {
            log.info("更新销售订单业务员入出参:{}", JSON.toJSONString(apiResponse));
        }
        // Any unsuccessful response becomes an IllegalArgumentException with a fixed message, so
        // the remote description is not passed on to the caller.
        if (!apiResponse.isSuccess()) {
            throw new IllegalArgumentException("调用结算中心，更新销售订单业务员入失败");
        }
    }

    /**
     * Same request shape as the salesman update, but it targets the actual order placer field.
     */
    public void updateFcArExpenseActualSingle(UpdateFcArExpenseActualSingleDTO updateFcArExpenseSalesmanDTO) {
        if (log.isInfoEnabled()) {
            log.info("更新销售订单实际下单人入参:{}", JSON.toJSONString(updateFcArExpenseSalesmanDTO));
        }
        ApiRequest<UpdateFcArExpenseActualSingleDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(updateFcArExpenseSalesmanDTO);
        ApiResponse<Void> apiResponse = fcArExpenseApi.updateFcArExpenseActualSingle(apiRequest);
        if (log.isInfoEnabled()) {
            log.info("更新销售订单实际下单人出参:{}", JSON.toJSONString(apiResponse));
        }
        if (!apiResponse.isSuccess()) {
            // Unlike the salesman update, the remote desc is used as the exception message, so the
            // caller sees the settlement center's own reason.
            throw new IllegalArgumentException(apiResponse.getDesc());
        }
    }

    /**
     * Updates receivable expenses matched by source bill number when an after-sales order switches
     * between return and exchange; a failed call throws.
     */
    public void transformType(FcArExpenseDTO fcArExpenseDTO) {
        if (log.isInfoEnabled()) {
            log.info("售后订单退换货切换更新应收费用来源单据类型:{}", JSON.toJSONString(fcArExpenseDTO));
        }
        // Uses the ApiRequest constructor that takes the payload, which does the same as the
        // setJsonData pattern used elsewhere.
        ApiResponse<Void> apiResponse = fcArExpenseApi.updateArExpenseBySourceBillNo(new ApiRequest<>(fcArExpenseDTO));
        if (log.isInfoEnabled()) {
            log.info("售后订单退换货切换更新应收费用来源单据类型:{}", JSON.toJSONString(apiResponse));
        }
        if (!apiResponse.isSuccess()) {
            throw new IllegalArgumentException("调用结算中心，售后订单退换货切换更新应收费用来源单据类型失败");
        }
    }

    /**
     * 查询可挂账金额
     */
    public BigDecimal selectBuyerSum(QueryFcArDTO queryFcArDTO) {
        if (log.isInfoEnabled()) {
            log.info("查询可挂账金额入参:{}", JSON.toJSONString(queryFcArDTO));
        }
        // Overwrites the settlement type on the caller's DTO before the call, so any value the
        // caller set is discarded and the object stays changed after return.
        queryFcArDTO.setSettlementType("1");
        ApiResponse<BigDecimal> res = fcArExpenseApi.selectBuyerSum(queryFcArDTO);
        if (log.isInfoEnabled()) {
            log.info("查询可挂账金额出参:{}", JSON.toJSONString(res));
        }
        // On success the content is returned as is and may be null if the remote sends none; on
        // failure an exception is thrown, so callers never get a failed response.
        if (res.isSuccess()) {
            return res.getContent();
        }
        throw new IllegalArgumentException("调用结算中心，查询用户可挂账金额失败");
    }

    /**
     * 查询订单是否开票
     */
    public Boolean selectIsInvoiced(QueryFcArDTO queryFcArDTO) {
        if (log.isInfoEnabled()) {
            log.info("查询订单是否开票入参:{}", JSON.toJSONString(queryFcArDTO));
        }
        // The DTO goes to the remote API as is, without an ApiRequest wrapper and without the
        // settlement type override used by selectBuyerSum.
        ApiResponse<Boolean> res = fcArExpenseApi.selectIsInvoiced(queryFcArDTO);
        if (log.isInfoEnabled()) {
            log.info("查询订单是否开票出参:{}", JSON.toJSONString(res));
        }
        // A failed response throws; a successful one returns the Boolean content, which callers
        // should not unbox blindly if the remote may omit it.
        if (res.isSuccess()) {
            return res.getContent();
        }
        throw new IllegalArgumentException("调用结算中心，查询用户可挂账金额失败");
    }

    /**
     * 产生应收费用明细
     */
    public ApiResponse<Void> saveArExpense(List<FcArExpenseDTO> fcArExpenseDTOList) {
        if (log.isInfoEnabled()) {
            log.info("出库结果 产生应收费用明细入参:{}", JSON.toJSONString(fcArExpenseDTOList));
        }
        // An empty or null list never reaches the remote service; the caller gets a success
        // response with no content.
        if (CollUtil.isEmpty(fcArExpenseDTOList)) {
            return ApiResponse.success();
        }
        ApiResponse<Void> res = fcArExpenseApi.saveArSalesExpense(fcArExpenseDTOList);
        if (log.isInfoEnabled()) {
            log.info("出库结果 产生应收费用明细出参:{}", JSON.toJSONString(res));
        }
        return res;
    }
    /**
     * 产生应收费用明细(新)
     */
    public ApiResponse<List<SaveFcArExpenseVO>> saveArSalesExpenseNew(List<FcArExpenseDTO> fcArExpenseDTOList) {
        if (log.isInfoEnabled()) {
            log.info("出库结果 产生应收费用明细入参:{}", JSON.toJSONString(fcArExpenseDTOList));
        }
        // As in saveArExpense, an empty or null list short-circuits. The success response returned
        // here carries no saved VO list, so callers reading getContent must allow for null.
        if (CollUtil.isEmpty(fcArExpenseDTOList)) {
            return ApiResponse.success();
        }
        ApiResponse<List<SaveFcArExpenseVO>> res = fcArExpenseApi.saveArSalesExpenseNew(fcArExpenseDTOList);
        if (log.isInfoEnabled()) {
            log.info("出库结果 产生应收费用明细出参:{}", JSON.toJSONString(res));
        }
        return res;
    }

    /**
     * 更新应收费用明细
     */
    public ApiResponse<Void> updateBatchArExpense(List<FcArExpenseDTO> fcArExpenseDTOList) {
        if (log.isInfoEnabled()) {
            log.info("更新应收费用明细入参:{}", JSON.toJSONString(fcArExpenseDTOList));
        }
        // The response is returned without checking isSuccess; the caller is responsible for
        // handling a failed update.
        ApiRequest<List<FcArExpenseDTO>> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(fcArExpenseDTOList);
        ApiResponse<Void> res = fcArExpenseApi.updateArExpense(apiRequest);
        if (log.isInfoEnabled()) {
            log.info("更新应收费用明细出参:{}", JSON.toJSONString(res));
        }
        return res;
    }

    /**
     * 批量更新应收费用的checkStatus
     */
    public ApiResponse<Void> updateBatchArExpenseCheckStatus(List<FcArExpenseDTO> fcArExpenseDTOList) {
        if (log.isInfoEnabled()) {
            log.info("更新应收费用的退款方式明细入参:{}", JSON.toJSONString(fcArExpenseDTOList));
        }
        ApiRequest<List<FcArExpenseDTO>> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(fcArExpenseDTOList);
        // The remote result, success or not, is passed straight back to the caller.
        ApiResponse<Void> res = fcArExpenseApi.updateBatchArExpenseCheckStatus(apiRequest);
        if (log.isInfoEnabled()) {
            log.info("更新应收费用的退款方式明细出参:{}", JSON.toJSONString(res));
        }
        return res;
    }

    /**
     * 批量更新应收费用的退款方式
     */
    public ApiResponse<Void> updateBatchArExpenseRefundType(List<FcArExpenseDTO> fcArExpenseDTOList) {
        if (log.isInfoEnabled()) {
            log.info("更新应收费用的退款方式明细入参:{}", JSON.toJSONString(fcArExpenseDTOList));
        }
        ApiRequest<List<FcArExpenseDTO>> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(fcArExpenseDTOList);
        // Like the check status update, the raw response is returned and failure is not turned
        // into an exception here.
        ApiResponse<Void> res = fcArExpenseApi.updateBatchArExpenseRefundType(apiRequest);
        if (log.isInfoEnabled()) {
            log.info("更新应收费用的退款方式明细出参:{}", JSON.toJSONString(res));
        }
        return res;
    }

    /**
     * 退货产生应收费用明细
     */
    public ApiResponse<Void> saveSaleReturnArExpense(List<FcArExpenseDTO> fcArExpenseDTOList) {
        if (log.isInfoEnabled()) {
            log.info("出库结果 产生应收费用明细入参:{}", JSON.toJSONString(fcArExpenseDTOList));
        }
        // Unlike saveArExpense there is no empty list short-circuit, so an empty or null list is
        // still sent to the remote service.
        ApiResponse<Void> res = fcArExpenseApi.saveArSalesReturnExpense(fcArExpenseDTOList);
        if (log.isInfoEnabled()) {
            log.info("出库结果 产生应收费用明细出参:{}", JSON.toJSONString(res));
        }
        return res;
    }

    /**
     * 订单应收实收核销
     */
    public ApiResponse<Void> verificationOrderArSalesExpense(QueryFcArDTO queryFcArDTO) {
        if (log.isInfoEnabled()) {
            log.info("订单应收实收核销入参:{}", JSON.toJSONString(queryFcArDTO));
        }
        // Write-off of receivable against received amounts for an order; the response is returned
        // unchecked.
        ApiResponse<Void> res = fcArExpenseApi.verificationOrderArSalesExpense(queryFcArDTO);
        if (log.isInfoEnabled()) {
            log.info("订单应收实收核销出参:{}", JSON.toJSONString(res));
        }
        return res;
    }

    /**
     * 查询应收详细
     *
     * @param sourceBill   来源单据类型
     * @param sourceBillId 来源单据id
     * @return 查询结果
     */
    public List<FcArExpenseVO> queryArExpense(String sourceBill, Long sourceBillId) {
        // Builds a query DTO holding only the source bill type and id, so the remote query is
        // narrowed by these two fields alone.
        ApiRequest<FcArExpenseDTO> apiRequest = new ApiRequest<>();
        FcArExpenseDTO dto = new FcArExpenseDTO();
        dto.setSourceBill(sourceBill);
        dto.setSourceBillId(sourceBillId);
        apiRequest.setJsonData(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用结算服务，查询应收记录信息参数为{}", dto);
        }
        ApiResponse<List<FcArExpenseVO>> apiResponse = fcArExpenseApi.queryArExpense(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询实收记录信息返回,{}", JSON.toJSONString(apiResponse));
        }
        // Spring's Assert.isTrue throws IllegalArgumentException with the remote desc when the
        // call fails, so a returned list always comes from a successful response.
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * 查询应收详细
     *
     * @param fcArExpenseDTO 查询条件
     * @return 查询结果
     */
    public List<FcArExpenseVO> queryArExpense(FcArExpenseDTO fcArExpenseDTO) {
        // Overload that sends a caller-built DTO, allowing any query fields the remote API
        // supports; failure handling matches the two-argument version.
        ApiRequest<FcArExpenseDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(fcArExpenseDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用结算服务，查询应收记录信息参数为{}", fcArExpenseDTO);
        }
        ApiResponse<List<FcArExpenseVO>> apiResponse = fcArExpenseApi.queryArExpense(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询应收记录信息返回,{}", JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * 批量保存实收记录信息
     *
     * @param list 应收费用的集合
     * @return 调用结果
     */
    public ApiResponse<Void> refundOrderArExpense(List<FcArExpenseDTO> list) {
        // Despite returning the response, this method asserts success first, so a returned
        // ApiResponse is always a successful one and a failure surfaces as
        // IllegalArgumentException.
        ApiRequest<List<FcArExpenseDTO>> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(list);
        if (log.isInfoEnabled()) {
            log.debug("调用结算服务，保存实收记录信息参数为{}", JSON.toJSONString(apiRequest.getJsonData()));
        }
        ApiResponse<Void> apiResponse = fcArExpenseApi.refundOrderArExpense(apiRequest);
        if (log.isInfoEnabled()) {
            log.debug("查询实收记录信息返回,{}", JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse;
    }

    /**
     * Deletion passes the DTO unwrapped and returns the response without checking it; the caller
     * decides what a failed delete means.
     */
    public ApiResponse<Void> deleteArExpense(FcArExpenseDTO fcArExpenseDTO) {
        if (log.isInfoEnabled()) {
            log.debug("调用结算服务，删除应收费用记录信息参数为{}", JSON.toJSONString(fcArExpenseDTO));
        }
        ApiResponse<Void> apiResponse = fcArExpenseApi.deleteArExpense(fcArExpenseDTO);
        if (log.isInfoEnabled()) {
            log.debug("删除应收费用信息返回,{}", JSON.toJSONString(apiResponse));
        }
        return apiResponse;
    }

    /**
     * Invoice update on receivable expenses; like deleteArExpense the result is returned
     * unchecked.
     */
    public ApiResponse<Void> updateBatchArExpenseInvoice(FcArExpenseDTO fcArExpenseDTO) {
        if (log.isInfoEnabled()) {
            log.debug("调用结算服务，更新应收费用发票参数为{}", JSON.toJSONString(fcArExpenseDTO));
        }
        ApiResponse<Void> apiResponse = fcArExpenseApi.updateBatchArExpenseInvoice(fcArExpenseDTO);
        if (log.isInfoEnabled()) {
            log.debug("更新应收费用发票返回,{}", JSON.toJSONString(apiResponse));
        }
        return apiResponse;
    }

    /**
     * 查询应收费用发票记录信息
     *
     * @param fcOrderInfoInvoiceQueryDTO 查询条件
     * @return 应收费用发票信息
     */
    public List<FcArExpenseVO> selectArExpenseList(FcOrderInfoInvoiceQueryDTO fcOrderInfoInvoiceQueryDTO) {
        if (log.isInfoEnabled()) {
            log.debug("调用结算服务，查询应收费用发票参数为{}", JSON.toJSONString(fcOrderInfoInvoiceQueryDTO));
        }
        ApiRequest<FcOrderInfoInvoiceQueryDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(fcOrderInfoInvoiceQueryDTO);
        // The invoice flag and the settlement way list are forced onto the caller's DTO,
        // overwriting any values it held. The same two settings are used by the page and sum
        // queries, so the three stay consistent.
        fcOrderInfoInvoiceQueryDTO.setIsInvoice("1");
        fcOrderInfoInvoiceQueryDTO.setSettlementWay(CollUtil.newArrayList("1"));
        ApiResponse<List<FcArExpenseVO>> apiResponse = fcOrderInfoInvoiceApi.queryList(apiRequest);
        // Failure throws IllegalArgumentException carrying the remote desc; success returns the
        // content list as sent.
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * 分页查询应收费用发票记录信息
     *
     * @param fcOrderInfoInvoiceQueryDTO 查询条件
     * @return 应收费用发票信息
     */
    public Page<FcArExpenseVO> selectArExpensePage(FcOrderInfoInvoiceQueryDTO fcOrderInfoInvoiceQueryDTO) {
        if (log.isInfoEnabled()) {
            log.debug("调用结算服务，查询应收费用发票参数为{}", JSON.toJSONString(fcOrderInfoInvoiceQueryDTO));
        }
        ApiRequest<FcOrderInfoInvoiceQueryDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(fcOrderInfoInvoiceQueryDTO);
        // Same forced filters as selectArExpenseList, applied before the paged query so the page
        // matches the list and sum results.
        fcOrderInfoInvoiceQueryDTO.setIsInvoice("1");
        fcOrderInfoInvoiceQueryDTO.setSettlementWay(CollUtil.newArrayList("1"));
        ApiResponse<Page<FcArExpenseVO>> apiResponse = fcOrderInfoInvoiceApi.queryPageByOrder(apiRequest);
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * Returns totals for the same filter set as selectArExpensePage, so a page and its summary
     * line describe the same records when given the same DTO.
     */
    public FcArExpenseSumVO queryPageByOrderSum(FcOrderInfoInvoiceQueryDTO fcOrderInfoInvoiceQueryDTO) {
        ApiRequest<FcOrderInfoInvoiceQueryDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(fcOrderInfoInvoiceQueryDTO);
        fcOrderInfoInvoiceQueryDTO.setIsInvoice("1");
        fcOrderInfoInvoiceQueryDTO.setSettlementWay(CollUtil.newArrayList("1"));
        ApiResponse<FcArExpenseSumVO> apiResponse = fcOrderInfoInvoiceApi.queryPageByOrderSum(apiRequest);
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * Looks up the sales company for each input entry through the settlement strategy API and
     * returns the remote list unchanged.
     */
    public List<FcSaleCompanyVO> getSaleCompany(List<FcSaleCompanyDto> fcSaleCompanyDtoList) {
        if (log.isDebugEnabled()) {
            log.debug("获取销售公司入参:{}", JSON.toJSONString(fcSaleCompanyDtoList));
        }
        // 调用fc接口
        ApiResponse<List<FcSaleCompanyVO>> response = fcSettlementStrategyApi.selectSaleList(fcSaleCompanyDtoList);
        if (log.isDebugEnabled()) {
            log.debug("获取销售公司出参:{}", JSON.toJSONString(response));
        }

        // 判断fc调用是否成功
        AssertUtils.isTrue(response.isSuccess(), response.getDesc());

        return response.getContent();
    }

    /**
     * Builds a map from source bill id to sales company. Entries without a supply company id are
     * dropped first, and an empty result at either stage yields an empty mutable HashMap rather
     * than null.
     */
    public Map<String, FcSaleCompanyVO> getSaleCompanyMap(List<FcSaleCompanyDto> fcSaleCompanyDtoList) {
        // Only the local variable is reassigned to a new filtered list; the caller's list is left
        // as it was. A null list argument would throw a NullPointerException here.
        fcSaleCompanyDtoList = fcSaleCompanyDtoList.stream().filter(o -> o.getSupplyCompanyId() != null).collect(Collectors.toList());
        // When every entry lacks a supply company id, the remote call is skipped entirely.
        if (CollUtil.isEmpty(fcSaleCompanyDtoList)) {
            return Maps.newHashMap();
        }
        // 调用fc接口获取销售公司
        List<FcSaleCompanyVO> fcSaleCompanyVOS = this.getSaleCompany(fcSaleCompanyDtoList);
        // Covers both a null and an empty remote result, so the toMap step below only runs on a
        // non-empty list.
        if (CollUtil.isEmpty(fcSaleCompanyVOS)) {
            return Maps.newHashMap();
        }
        // 按来源单据id转map
        return fcSaleCompanyVOS.stream().collect(Collectors.toMap(FcSaleCompanyVO::getSourceBillId, Function.identity()));
    }

    /**
     * 重置应收销售公司
     *
     * @param dtoList 传入参数
     * @return 返回体
     */
    public ApiResponse<BasicsBatchVO> resetCompany(List<FcArExpenseDTO> dtoList) {
        // Reassigns the sales company on the given receivable expenses; the BasicsBatchVO response
        // is returned without a success check.
        if (log.isDebugEnabled()) {
            log.debug("重置应收销售公司入参:{}", JSON.toJSONString(dtoList));
        }
        ApiResponse<BasicsBatchVO> response = fcArExpenseApi.updateExpenseForCompany(new ApiRequest<>(dtoList));
        if (log.isDebugEnabled()) {
            log.debug("重置应收销售公司出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

}
