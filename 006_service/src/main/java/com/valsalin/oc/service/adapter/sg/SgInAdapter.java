/*
 * Forwards inbound-stock operations on inbound notices and pre-inbound confirmation bills to the
 * inventory center's APIs. Each method makes a single remote call and logs its input and the JSON
 * of the response at debug level. Methods returning ApiResponse leave the success check to the
 * caller. updateSalesman, getCreditOrderUnconfirmedBySourceBill and updateLogistic return only the
 * content and never look at isSuccess. The three API clients come in through the constructor, and
 * no state is kept between calls.
 */
package com.valsalin.oc.service.adapter.sg;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.model.dto.SgStoreBillBaseDto;
import com.valsalin.sg.itface.api.in.SgInApi;
import com.valsalin.sg.itface.api.in.SgPhyInConfirmApi;
import com.valsalin.sg.itface.api.model.vo.SgInBillVo;
import com.valsalin.sg.itface.api.model.vo.SgUnqualifiedBillVO;
import com.valsalin.sg.itface.model.dto.in.SgInBillDto;
import com.valsalin.sg.itface.model.dto.in.SgInMainDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillUpdateDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmDto;
import com.valsalin.sg.warehouse.api.SgInNoticeApi;
import com.valsalin.sg.warehouse.api.model.vo.in.SgBStoInNoticesDetailVo;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyInNoticesBillVoidDto;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyUpdateLogisticDTO;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class SgInAdapter{

    private final SgInApi sgInApi;

    private final SgPhyInConfirmApi sgPhyInConfirmApi;

    private final SgInNoticeApi sgInNoticeApi;

    public SgInAdapter(SgInApi sgInApi, SgPhyInConfirmApi sgPhyInConfirmApi, SgInNoticeApi sgInNoticeApi) {
        this.sgInApi = sgInApi;
        this.sgPhyInConfirmApi = sgPhyInConfirmApi;
        this.sgInNoticeApi = sgInNoticeApi;
    }

    public String updateSalesman(List<SgPhyInConfirmBillUpdateDto> dto){
        if(log.isDebugEnabled()){
            log.debug("更新预入库单业务员入参:{}", JSON.toJSONString(dto));
        }
        // The whole list goes out in one call, so all the updates share one response.
        ApiResponse<String> apiResponse = sgPhyInConfirmApi.updateSalesman(dto);
        if(log.isDebugEnabled()){
            log.debug("更新预入库单业务员出参:{}", JSON.toJSONString(apiResponse));
        }

        // Only the content is returned, without checking isSuccess, so a caller cannot tell a
        // failed update apart from one whose content is empty or null.
        return apiResponse.getContent();
    }

    public SgUnqualifiedBillVO getCreditOrderUnconfirmedBySourceBill(SgInMainDto dto){
        if (log.isDebugEnabled()) {
            log.debug("获取入库单状态入参:{}", JSON.toJSONString(dto));
        }

        ApiResponse<SgUnqualifiedBillVO> apiResponse = sgInApi.getCreditOrderUnconfirmedBySourceBill(dto);

        if (log.isDebugEnabled()) {
            log.debug("获取入库单状态出参:{}", JSON.toJSONString(apiResponse));
        }

        // As in updateSalesman, the response status is dropped, so a null result may come from a
        // failed call as well as from an empty result.
        return apiResponse.getContent();
    }

    /**
     * 下达入库通知调用库存中心
     * @param sgInBillDto 入参
     * @return 出参
     */
    public ApiResponse<SgInBillVo> createInBill(SgInBillDto sgInBillDto) {
        if (log.isDebugEnabled()) {
            log.debug("下达入库通知调用库存中心入参:{}", JSON.toJSONString(sgInBillDto));
        }
        ApiResponse<SgInBillVo> response = sgInApi.createIn(sgInBillDto);
        if (log.isDebugEnabled()) {
            log.debug("下达入库通知调用库存中心出参:{}", JSON.toJSONString(response));
        }
        // The response is returned whole, so the caller can read isSuccess and the description
        // before using the SgInBillVo.
        return response;
    }


    /**
     * 取消入库通知调用库存中心
     * @param sgBPhyInNoticesBillVoidDto 入参
     * @return 出参
     */
    public ApiResponse<SgInBillVo> cleanInBill(SgBPhyInNoticesBillVoidDto sgBPhyInNoticesBillVoidDto) {
        if (log.isDebugEnabled()) {
            log.debug("取消入库通知调用库存中心入参:{}", JSON.toJSONString(sgBPhyInNoticesBillVoidDto));
        }
        // Takes the void DTO from the warehouse package but uses the same sgInApi client as
        // createInBill; the caller checks the returned status.
        ApiResponse<SgInBillVo> response = sgInApi.cleanIn(sgBPhyInNoticesBillVoidDto);
        if (log.isDebugEnabled()) {
            log.debug("取消入库通知调用库存中心出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 退货入库生成预入库单接口
     *
     * @param dto 入参
     * @return 出参
     */
    public ApiResponse<String> createInConfirmBill(SgPhyInConfirmBillDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("退货入库生成预入库单入参:{}", JSON.toJSONString(dto));
        }
        // Goes to sgPhyInConfirmApi rather than sgInApi; the String content is whatever the
        // service returns, passed back inside the response.
        ApiResponse<String> response = sgPhyInConfirmApi.createConfirmBill(dto);
        if (log.isDebugEnabled()) {
            log.debug("退货入库生成预入库单出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 退货入库取消入库通知API接口
     *
     * @param dto 入参
     * @return 出参
     */
    public ApiResponse<Void> cancelConfirmBill(SgPhyInConfirmDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("退货入库取消入库通知入参:{}", JSON.toJSONString(dto));
        }
        // Cancel and finish take the same SgPhyInConfirmDto and both return ApiResponse<Void>, so
        // only the status and description carry information.
        ApiResponse<Void> response = sgPhyInConfirmApi.cancelConfirmBill(dto);
        if (log.isDebugEnabled()) {
            log.debug("退货入库取消入库通知出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 退货入库完成入库通知
     *
     * @param dto 入参
     * @return 出参
     */
    public ApiResponse<Void> finishConfirmBill(SgPhyInConfirmDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("退货入库完成入库通知入参:{}", JSON.toJSONString(dto));
        }
        ApiResponse<Void> response = sgPhyInConfirmApi.finishConfirmBill(dto);
        if (log.isDebugEnabled()) {
            log.debug("退货入库完成入库通知出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    public ApiResponse<List<SgBStoInNoticesDetailVo>> queryInNoticeBySourceBill(SgStoreBillBaseDto dto){
        if(log.isDebugEnabled()){
            log.debug("查询入库通知单入参:{}",JSON.toJSONString(dto));
        }
        // Unlike the other calls, this API takes the DTO wrapped in an ApiRequest.
        ApiResponse<List<SgBStoInNoticesDetailVo>> response = sgInNoticeApi.queryInNoticeBySourceBill(new ApiRequest(dto));
        if(log.isDebugEnabled()){
            log.debug("查询入库通知单出参:{}",JSON.toJSONString(response));
        }
        return response;
    }

    public String updateLogistic(SgBPhyUpdateLogisticDTO dto){
        if(log.isDebugEnabled()){
            log.debug("修改物流单号入参:{}", JSON.toJSONString(dto));
        }
        ApiResponse<String> apiResponse = sgPhyInConfirmApi.updateLogistic(dto);
        if(log.isDebugEnabled()){
            log.debug("修改物流单号出参:{}", JSON.toJSONString(apiResponse));
        }

        // Same unchecked unwrapping as updateSalesman: the response status is not examined before
        // the content is returned.
        return apiResponse.getContent();
    }
}
