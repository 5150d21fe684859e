/*
 * Forwards retail-order operations to OMS: changing the salesman on outbound notices, cancelling
 * shipment orders, reporting sales-return receipts and resynchronising order companies. The
 * methods handle failure in different ways. The salesman update asserts success and throws, while
 * cancellation and the return notice hand the raw response back for the caller to judge. The
 * company reset returns nothing and catches exceptions raised while syncing, only logging them.
 * The injected OMS clients are the only state the class keeps.
 */
package com.valsalin.oc.service.adapter.oms;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Throwables;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.util.MallCommonUtil;
import com.valsalin.oms.oc.api.OmsOrderCancelApi;
import com.valsalin.oms.oc.api.OmsOrderProcessApi;
import com.valsalin.oms.oc.api.OmsToThirdApi;
import com.valsalin.oms.oc.model.dto.OcOrderCancelDto;
import com.valsalin.oms.oc.model.dto.order.OrderCompanyDTO;
import com.valsalin.oms.oc.model.dto.order.OrderOrgSalesmanDTO;
import com.valsalin.oms.oc.model.dto.tothird.OmsSalesReturnInResultReleationDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 零售单的适配器
 *
 */
@Component
public class OmsOrderAdapter {

    private static final Logger log = LoggerFactory.getLogger(OmsOrderAdapter.class);

    @Autowired
    private OmsOrderCancelApi omsOrderCancelApi;
    @Autowired
    private OmsOrderProcessApi omsOrderProcessApi;
    @Autowired
    private OmsToThirdApi omsToThirdApi;

    /**
     * 修改出库通知单业务员
     *
     * @param dto
     */
    public ApiResponse<Void> updateOrderOrgSalesman(OrderOrgSalesmanDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("修改出库通知单业务员:{}", JSON.toJSONString(dto));
        }
        ApiResponse<Void> omsApiResponse = omsOrderProcessApi.updateOrderOrgSalesmanForOc(dto);
        if (log.isDebugEnabled()) {
            log.debug("修改出库通知单业务员出参:{}", JSON.toJSONString(omsApiResponse));
        }
        // Assert.isTrue throws IllegalArgumentException with the OMS description appended when the
        // update failed, so any response this method returns is a successful one.
        Assert.isTrue(omsApiResponse.isSuccess(), "修改出库通知单业务员失败！" + omsApiResponse.getDesc());
        return omsApiResponse;
    }

    /**
     * 调用零售发货单取消
     *
     * @param ocOrderCancelDto
     * @return
     */
    public ApiResponse<Void> cancelShipOmsOrder(OcOrderCancelDto ocOrderCancelDto) {
        if (log.isDebugEnabled()) {
            log.debug("调用零售发货单取消入参:{}", JSON.toJSONString(ocOrderCancelDto));
        }
        ApiResponse<Void> omsApiResponse = omsOrderCancelApi.cancel(ocOrderCancelDto);
        if (log.isDebugEnabled()) {
            log.debug("调用零售发货单取消出参:{}", JSON.toJSONString(omsApiResponse));
        }
        // The response is returned whether or not it succeeded; checking isSuccess is left to the
        // caller.
        return omsApiResponse;
    }

    /**
     * 退货入库通知OMS
     *
     * @param releationDTOS
     */
    public ApiResponse<String> saleReturnToAlns(List<OmsSalesReturnInResultReleationDTO> releationDTOS) {
        if (log.isDebugEnabled()) {
            log.debug("退货入库通知OMS入参:{}", JSON.toJSONString(releationDTOS));
        }
        ApiResponse<String> omsApiResponse = omsToThirdApi.saleReturnToAlns(releationDTOS);
        if (log.isDebugEnabled()) {
            log.debug("退货入库通知OMS出参:{}", JSON.toJSONString(omsApiResponse));
        }
        // As with cancellation, a failed response is passed back unchanged rather than thrown.
        return omsApiResponse;
    }

    /**
    * @Description:  重置公司同步oms
    *  @param dtoList:
    */
    public void resetOrderCompany(List<OrderCompanyDTO> dtoList) {
        if (log.isDebugEnabled()) {
            log.debug("重置公司同步oms入参,条数:{};参数:{}", CollectionUtils.size(dtoList), JSON.toJSONString(dtoList));
        }
        // A null or empty list returns before any remote call; CollectionUtils.size in the log
        // line above already reports 0 for null.
        if (CollectionUtils.isEmpty(dtoList)) {
           return;
        }
        try {
            //按200条拆分列表分批同步
            if (dtoList.size() > 200) {
                List<List<OrderCompanyDTO>> listApiListBySize = MallCommonUtil.assignList(dtoList, 200);
                for (int i = 0; i < listApiListBySize.size(); i++) {


                   // Each batch response is only logged, so a failed batch does not stop the loop.
                   // An exception, however, ends the loop and skips the remaining batches, because
                   // the catch sits outside it.
                   ApiResponse<Void> refundApiResponse = omsOrderProcessApi.batchUpdateOrderCompanyForMallOc(listApiListBySize.get(i));
                    if (log.isDebugEnabled()) {
                        log.debug("重置公司同步oms出参," + i + ":{}", JSON.toJSONString(refundApiResponse));
                    }

                }
            }else {
                ApiResponse<Void> refundApiResponse = omsOrderProcessApi.batchUpdateOrderCompanyForMallOc(dtoList);
                if (log.isDebugEnabled()) {
                    log.debug("重置公司同步oms出参:{}", JSON.toJSONString(refundApiResponse));
                }
            }

        }catch (Exception e){
            log.error("重置公司同步oms异常:{}", Throwables.getStackTraceAsString(e));
        }

    }
}
