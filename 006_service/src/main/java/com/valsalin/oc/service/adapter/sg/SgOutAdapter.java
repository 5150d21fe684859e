/*
 * Wraps the injected Sg*Api services behind one Spring component, so order-side code gets typed
 * calls that log each request and response at debug level. Most methods pass the dto straight
 * through and hand the raw ApiResponse back for the caller to check. queryEffectiveSend and
 * queryPhyStorageByType instead unwrap the content and throw when the call fails. The single-bill
 * create calls stamp the dto with the current gateway login user, or an admin user when there is
 * none, before calling out. Clear and void calls reuse the send-cancel endpoint, copying the dto
 * in and the response back by property copy.
 */
package com.valsalin.oc.service.adapter.sg;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.OcUserUtil;
import com.valsalin.sg.basic.model.dto.report.SgBPhyResultItemCostPriceVo;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageReportVo;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageSumReportDto;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageSumReportVo;
import com.valsalin.sg.basic.model.dto.report.SgResultItemCostPriceQueryDto;
import com.valsalin.sg.itface.api.SgSendCancelApi;
import com.valsalin.sg.itface.api.model.vo.SgOutBillVo;
import com.valsalin.sg.itface.api.model.vo.SgSendCancelVo;
import com.valsalin.sg.itface.api.out.SgOutApi;
import com.valsalin.sg.itface.model.dto.out.SgBatchOutBillDto;
import com.valsalin.sg.itface.model.dto.out.SgOutBillDto;
import com.valsalin.sg.store.api.SgSendApi;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillCleanVo;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillQueryVO;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillSaveVo;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillVoidVo;
import com.valsalin.sg.store.model.dto.send.SgBatchSendCancelDto;
import com.valsalin.sg.store.model.dto.send.SgBatchSendOccupyDto;
import com.valsalin.sg.store.model.dto.send.SgSendBillCleanDto;
import com.valsalin.sg.store.model.dto.send.SgSendBillVoidDto;
import com.valsalin.sg.store.model.dto.send.SgSendCancelDto;
import com.valsalin.sg.store.model.dto.send.SgSendOccupyDto;
import com.valsalin.sg.warehouse.api.SgOutNoticeApi;
import com.valsalin.sg.warehouse.api.SgOutReportApi;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillDetailVo;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillSaveVo;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillVoidVo;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillQueryDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillSaveDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillVoidDto;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Slf4j
@Component
public class SgOutAdapter {

    private final SgSendApi sgSendApi;
    private final SgOutNoticeApi sgOutNoticeApi;
    private final SgOutApi sgOutApi;
    private final SgSendCancelApi sgSendCancelApi;
    /**
     * Read only by getLoginUserInfo, to find the user attached to the current request.
     */
    private final GateWayWebAuthService gateWayWebAuthService;
    private final SgOutReportApi sgOutReportApi;

    /**
     * Spring injects every collaborator through this constructor; none of them is null-checked
     * here.
     */
    public SgOutAdapter(SgSendApi sgSendApi, SgOutNoticeApi sgOutNoticeApi, SgOutApi sgOutApi, SgSendCancelApi sgSendCancelApi, GateWayWebAuthService gateWayWebAuthService, SgOutReportApi sgOutReportApi) {
        this.sgSendApi = sgSendApi;
        this.sgOutNoticeApi = sgOutNoticeApi;
        this.sgOutApi = sgOutApi;
        this.sgSendCancelApi = sgSendCancelApi;
        this.gateWayWebAuthService = gateWayWebAuthService;
        this.sgOutReportApi = sgOutReportApi;
    }

    /**
     * 查询效期
     */
    public SgSendBillQueryVO queryEffectiveSend(SgSendBillVoidDto dto) {
        // The guard skips JSON serialization of the dto when debug logging is off, and each method
        // below repeats this pattern.
        if (log.isDebugEnabled()) {
            log.debug("查询效期入参:{}", JSON.toJSONString(dto));
        }
        ApiResponse<SgSendBillQueryVO> response = sgSendApi.queryEffectiveSend(dto);
        if (log.isDebugEnabled()) {
            log.debug("查询效期出参:{}", JSON.toJSONString(response));
        }
        // Assert.isTrue throws IllegalArgumentException carrying the response desc when the call
        // fails, so callers only receive content from a successful response; a null response
        // throws NullPointerException here instead.
        Assert.isTrue(response.isSuccess(), response.getDesc());
        return response.getContent();
    }

    /**
     * 查询可用库存sum接口
     */
    public ApiResponse<List<SgBPhyStorageSumReportVo>> queryBPhyStorageSumReport(SgBPhyStorageSumReportDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("sku实时库存量查询接口:{}", JSON.toJSONString(dto));
        }
        // The report API takes its payload wrapped in an ApiRequest's jsonData rather than the
        // bare dto.
        ApiRequest<SgBPhyStorageSumReportDto> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        ApiResponse<List<SgBPhyStorageSumReportVo>> response = sgOutReportApi.queryBPhyStorageSumReport(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("sku实时库存量查询接口:{}", JSON.toJSONString(response));
        }
        // Returned unchecked, so a failed or null response reaches the caller as it is.
        return response;
    }

    /**
     * 查询可用库存接口
     */
    public List<SgBPhyStorageReportVo> queryPhyStorageByType(SgBPhyStorageSumReportDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("sku实时库存量查询接口:{}", JSON.toJSONString(dto));
        }
        ApiRequest<SgBPhyStorageSumReportDto> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        ApiResponse<List<SgBPhyStorageReportVo>> response = sgOutReportApi.queryPhyStorageByType(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("sku实时库存量查询接口:{}", JSON.toJSONString(response));
        }
        // Unlike the sum query, failures become exceptions here: a null response and an
        // unsuccessful one both throw IllegalArgumentException, the second carrying the service's
        // desc.
        if (null == response) {
            throw new IllegalArgumentException("查询出库量信息失败");
        }
        if (!response.isSuccess()) {
            throw new IllegalArgumentException(response.getDesc());
        }
        return response.getContent();
    }

    /**
     * 通用创建逻辑发货单
     */
    public ApiResponse<SgSendBillSaveVo> createSend(SgSendOccupyDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("生成逻辑发货单入参:{}", JSON.toJSONString(dto));
        }
        // Sets the dto's user before the call, taking it from getLoginUserInfo, so the occupy
        // request carries either the logged-in user or the admin user.
        dto.setUserInfo(getLoginUserInfo());
        ApiResponse<SgSendBillSaveVo> response = sgSendApi.occupySend(dto);
        if (log.isDebugEnabled()) {
            log.debug("生成逻辑发货单出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 批量生成逻辑发货单
     */
    public ApiResponse<List<SgSendBillSaveVo>> createSendBatch(SgBatchSendOccupyDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("批量生成逻辑发货单入参:{}", JSON.toJSONString(dto));
        }
        // Unlike createSend, no user is attached to the batch dto; it is forwarded exactly as
        // received.
        ApiResponse<List<SgSendBillSaveVo>> response = sgSendApi.batchOccupy(dto);
        if (log.isDebugEnabled()) {
            log.debug("批量生成逻辑发货单出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 寻仓占单生成逻辑发货单
     */
    public ApiResponse<SgOutBillVo> createOut(SgOutBillDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("寻仓占单生成逻辑发货单入参:{}", JSON.toJSONString(dto));
        }
        // Same user stamping as createSend, applied to the warehouse-search occupy request.
        dto.setUserInfo(getLoginUserInfo());
        ApiResponse<SgOutBillVo> response = sgOutApi.createOut(dto);
        if (log.isDebugEnabled()) {
            log.debug("寻仓占单生成逻辑发货单出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 批量寻仓占单生成逻辑发货单
     */
    public ApiResponse<List<SgOutBillVo>> batchCreateOut(SgBatchOutBillDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("批量寻仓占单生成逻辑发货单入参:{}", JSON.toJSONString(dto));
        }
        // The batch dto is forwarded without a user being set on it.
        ApiResponse<List<SgOutBillVo>> response = sgOutApi.batchCreateOut(dto);
        if (log.isDebugEnabled()) {
            log.debug("批量寻仓占单生成逻辑发货单出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 清空逻辑发货单
     */
    public ApiResponse<SgSendBillCleanVo> cleanSend(SgSendBillCleanDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("清空逻辑发货单入参:{}", JSON.toJSONString(dto));
        }
        // Clearing goes through the cancel endpoint: the clean dto's properties are copied into a
        // new cancel dto by BeanConvertUtil.copyProperties before the call.
        SgSendCancelDto cancelDto = new SgSendCancelDto();
        BeanConvertUtil.copyProperties(dto, cancelDto);
        ApiResponse<SgSendCancelVo> apiResponse = sgSendCancelApi.cancelSend(cancelDto);
        if (log.isDebugEnabled()) {
            log.debug("清空逻辑发货单出参:{}", JSON.toJSONString(apiResponse));
        }
        // 转换成该接口的出参
        ApiResponse<SgSendBillCleanVo> response = new ApiResponse<>();
        // The caller gets a new ApiResponse filled from the cancel response by property copy, not
        // the cancel response itself, so its content is typed as SgSendBillCleanVo.
        BeanConvertUtil.copyProperties(apiResponse, response);
        return response;
    }

    /**
     * 作废逻辑发货单
     */
    public ApiResponse<SgSendBillVoidVo> voidSend(SgSendBillVoidDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("作废逻辑发货单入参:{}", JSON.toJSONString(dto));
        }
        // Voiding uses the same cancel endpoint as cleanSend, reached by the same copy-in,
        // copy-out conversion.
        SgSendCancelDto sgSendCancelDto = new SgSendCancelDto();
        BeanConvertUtil.copyProperties(dto, sgSendCancelDto);
        ApiResponse<SgSendCancelVo> apiResponse = sgSendCancelApi.cancelSend(sgSendCancelDto);
        ApiResponse<SgSendBillVoidVo> response = new ApiResponse<>();
        BeanConvertUtil.copyProperties(apiResponse, response);
        if (log.isDebugEnabled()) {
            // Logs both the raw cancel response and the converted one, so a field lost in
            // conversion shows up in the debug output.
            log.debug("作废逻辑发货单出参:{}, 转换后:{}", JSON.toJSONString(apiResponse), JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 批量作废逻辑发货单
     */
    public ApiResponse<List<SgSendCancelVo>> batchCancelSend(SgBatchSendCancelDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("批量作废逻辑发货单入参:{}", JSON.toJSONString(dto));
        }
        SgSendCancelDto sgSendCancelDto = new SgSendCancelDto();
        BeanConvertUtil.copyProperties(dto,sgSendCancelDto);
        // The cancel service's batch response is returned directly, with no conversion into
        // another type.
        ApiResponse<List<SgSendCancelVo>> response = sgSendCancelApi.batchCancelSend(dto);
        if (log.isDebugEnabled()) {
            log.debug("批量作废逻辑发货单出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 生成出库通知单
     */
    public ApiResponse<SgPhyOutNoticesBillSaveVo> createOutNotice(SgPhyOutNoticesBillSaveDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("生成出库通知单入参:{}", JSON.toJSONString(dto));
        }
        // Stamps the notice dto with the current or admin user before it is created.
        dto.setUserInfo(getLoginUserInfo());
        ApiResponse<SgPhyOutNoticesBillSaveVo> response = sgOutNoticeApi.createOutNotice(dto);
        if (log.isDebugEnabled()) {
            log.debug("生成出库通知单出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 作废出库通知单
     */
    public ApiResponse<SgPhyOutNoticesBillVoidVo> voidOutNotice(SgPhyOutNoticesBillVoidDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("作废出库通知单入参:{}", JSON.toJSONString(dto));
        }
        // The void dto is forwarded without a user being set on it.
        ApiResponse<SgPhyOutNoticesBillVoidVo> response = sgOutNoticeApi.voidOutNotice(dto);
        if (log.isDebugEnabled()) {
            log.debug("作废出库通知单出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 查询出库通知单
     */
    public ApiResponse<SgPhyOutNoticesBillDetailVo> queryOutNotice(Long id, String billNo, Integer billType) {
        // Builds the query from the source bill's id, number and type; any of these may be null
        // and is passed on unchanged.
        SgPhyOutNoticesBillQueryDto queryDto = new SgPhyOutNoticesBillQueryDto();
        queryDto.setSourceBillId(id);
        queryDto.setSourceBillNo(billNo);
        queryDto.setSourceBillType(billType);

        if (log.isDebugEnabled()) {
            log.debug("查询出库通知单入参:{}", JSON.toJSONString(queryDto));
        }
        ApiResponse<SgPhyOutNoticesBillDetailVo> response = sgOutNoticeApi.queryOutNotice(queryDto);
        if (log.isDebugEnabled()) {
            log.debug("查询出库通知单出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * Prefers the user the gateway reports for the current request; only when that is null does
     * OcUserUtil.getAdmin() supply the user.
     */
    private LoginUserInfo getLoginUserInfo() {
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        if (userInfo != null){
            return userInfo;
        }
        return OcUserUtil.getAdmin();
    }

    /**
     * 查询订单结果单行项目成本价等金额
     */
    public List<SgBPhyResultItemCostPriceVo> queryResultItemCostPrice(List<SgResultItemCostPriceQueryDto> dtoList) {
        if (log.isDebugEnabled()){
            log.debug("查询结果单外汇相关字段入参:{}", JSON.toJSONString(dtoList));
        }
        // The dto list is wrapped through ApiRequest's constructor rather than setJsonData.
        ApiResponse<List<SgBPhyResultItemCostPriceVo>> apiResponse = sgOutReportApi.queryBPhyOutResultItemCostPrice(new ApiRequest<>(dtoList));
        if (log.isDebugEnabled()){
            log.debug("查询结果单外汇相关字段出参:{}", JSON.toJSONString(apiResponse));
        }
        // No success check here: the content of a failed response is returned as it is, and a null
        // response throws NullPointerException.
        return apiResponse.getContent();
    }

    /**
     * Indexes the cost rows by result and sku for lookup, e.g. resultId 1001 with psSkuCode A01
     * gives the key "1001:A01"; a null resultId becomes the text "null" in the key.
     */
    public Map<String, SgBPhyResultItemCostPriceVo> queryResultItemCostPriceMap(List<SgResultItemCostPriceQueryDto> dtoList) {
        List<SgBPhyResultItemCostPriceVo> voList = queryResultItemCostPrice(dtoList);
        // Returns null, not an empty map, when the query yields null or an empty list, so callers
        // must null-check; a duplicate resultId:psSkuCode pair makes Collectors.toMap throw
        // IllegalStateException, since no merge function is given.
        if (CollUtil.isEmpty(voList)){
            return null;
        }
        // 把出参转换成map，key为resultId:psSkuCode
        return voList.stream().collect(Collectors.toMap(vo -> vo.getResultId() + ":" + vo.getPsSkuCode(), Function.identity()));
    }
}
