package com.valsalin.oc.service.business;

import cn.hutool.core.util.ObjectUtil;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.PartialDeliveryOrderFinishDTO;
import com.valsalin.oc.model.dto.order.VerifyMoqForAllowPlaceDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.sg.basic.model.common.OutEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillDetailVo;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoBiz  {

    private final OrderInfoServiceImpl orderInfoService;
    private final OrderInfoTransactionBiz orderInfoTransactionBiz;
    private final OrderInfoGeneralBiz generalBiz;
    private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;
    private final SgOutAdapter sgOutAdapter;

    /**
     * This returns per-order errors instead of failing the whole batch, so callers must read the
     * error list.
     */
    public BasicsBatchVO batchApprovalAgreeForMoqOrder(OrderInfoQueryDTO dto) {
        // A null id list is rejected outright. An empty list returns a batch result with all
        // totals at zero.
        Assert.isTrue(null != dto.getOrderInfoIds(), "订单id集合不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据为空");
                continue;
            }
            // A null flag is checked on its own, though it gets the same message as any value
            // other than 1.
            if (null == orderInfo.getIsMoq()) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ订单");
                continue;
            }
            if (!ObjectUtil.equals(1, orderInfo.getIsMoq())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ订单");
                continue;
            }
            // Only MOQ orders still in the confirming check status may be approved. Orders in any
            // other status are reported, not skipped silently.
            if (!ObjectUtil.equals(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus(), orderInfo.getCheckStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ审批中订单");
                continue;
            }
            // A failure for one order is caught and recorded, so the other ids in the batch are
            // still processed.
            try {
                orderInfoTransactionBiz.approvalAgreeForMoqOrder(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                if (log.isDebugEnabled()) {
                    log.debug("MOQ订单审核通过异常:{}" + e.getMessage());
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        // The total is the size of the input list, so a duplicate id is counted and processed once
        // per occurrence. The success total is total minus the error-id count.
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * The customer must exist for the given currency type before the MOQ place-order check runs.
     * The result comes straight from that check.
     */
    public String verifyMoqForAllowPlace(VerifyMoqForAllowPlaceDTO dto) {
        CustomerVO customerVO = generalBiz.queryCustomerById(dto.getCusCustomerId(), dto.getCurrencyType());
        Assert.isTrue(null != customerVO, "客户不存在！");
        return verifyParamBiz.verifyMoqForAllowPlace(dto.getOrderType(), dto.getOrderInfoItems(), customerVO, dto.getPsStoreId());
    }

    /**
     * Orders in partial delivery whose outbound notice is fully shipped are marked as delivered.
     * Each id succeeds or fails on its own.
     */
    public BasicsBatchVO partialDeliveryOrderFinish(PartialDeliveryOrderFinishDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoIds(), "订单id集合不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据为空");
                continue;
            }
            if (!Objects.equals(orderInfo.getStatus(), OrderStatusEnum.PART_DELIVERY.getStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "订单非部分发货状态");
                continue;
            }
            ApiResponse<SgPhyOutNoticesBillDetailVo> apiResponse = sgOutAdapter.queryOutNotice(orderInfo.getId(), orderInfo.getTradeOrderNo(),
                    SourceBillTypeEnum.SALE.getCode());
            // A failed query response stops this order only. The loop goes on with the next id.
            if (!apiResponse.isSuccess()) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "查询出库通知单返回失败");
                continue;
            }
            // A null content means no outbound notice came back, and the order is still allowed to
            // finish. Only a returned notice whose bill status is not fully shipped out blocks it.
            if (apiResponse.getContent() != null && !ObjectUtil.equals(OutEnum.OutNoticeStatusEnum.BILL_STATUS_OUT_ALL.getCode(), apiResponse.getContent().getMain().getBillStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "通知单未完结，不允许完结！");
                continue;
            }
            try {
                // The entity is changed in memory before the transactional call. If that call
                // throws, this object keeps the new values, but it is not used again after the
                // loop moves on.
                orderInfo.setIsPartDelivery("1");
                orderInfo.setStatus(OrderStatusEnum.ALREADY_DELIVERYED.getStatus());
                orderInfoTransactionBiz.partialDeliveryOrderFinish(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                if (log.isDebugEnabled()) {
                    log.debug("部分完结异常:{}" + e.getMessage());
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

}
