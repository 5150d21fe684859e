package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.ar.QueryFcArDTO;
import com.valsalin.fc.model.dto.fr.DeleteFcFrRegisterDTO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.business.order.OrderInfoSendMsgContentBiz;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@Slf4j
@RequiredArgsConstructor
public class OrderInfoBiz {


    private final OrderInfoServiceImpl orderInfoService;
    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderInfoPushBiz orderInfoPushBiz;
    private final FcArAdapter fcArAdapter;
    private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
    private final OrderInfoTransactionBiz orderInfoTransactionBiz;
    private final OrderInfoSendMqBiz orderInfoSendMqBiz;
    private final OrderInfoGeneralBiz generalBiz;
    private final OrderInfoSendMsgContentBiz sendMsgContentBiz;
    private final OrderIntegralBiz orderIntegralBiz;

    /**
     * 删除订单
     *
     * @param dto
     */
    public BasicsBatchVO deleteBatchOrderInfo(OrderInfoBatchOprDTO dto) {

        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        // No emptiness check here, unlike the history variant; an empty id list gives a result
        // with every total at zero.
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据不存在");
                continue;
            }

            // Each order is deleted on its own, so one failure is recorded and the loop carries on
            // with the rest instead of aborting the batch.
            try {
                orderInfoTransactionBiz.deleteOrder(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        // Success total is derived, e.g. 10 ids with 3 errors gives 7; every id that was skipped
        // or threw adds exactly one error.
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }


    /**
     * 删除历史订单
     */

    public BasicsBatchVO deleteBatchHistoryOrderInfo(OrderInfoBatchOprDTO dto) {
        // The list must be non-empty, otherwise this throws IllegalArgumentException before any
        // lookup.
        Assert.isTrue(CollUtil.isNotEmpty(dto.getOrderInfoIds()), "订单id集合不能为空");

        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据不存在");
                continue;
            }
            // Anything other than the NO value, including a null flag, counts as a history order
            // here, so only an explicit NO is rejected.
            if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.NO.getValue(), orderInfo.getIsHistoryOrder())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "不是历史订单");
                continue;
            }

            // Any non-null after-sales status blocks deletion, whatever its value.
            if (null != orderInfo.getAfterSalesStatus()) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "存在售后单");
                continue;
            }
            QueryFcArDTO queryFcArDTO = new QueryFcArDTO();
            queryFcArDTO.setOrderInfoId(orderInfo.getId());
            // The branch below reports "already invoiced" when this call returns false, so a true
            // result is what lets the deletion go on.
            boolean flag = fcArAdapter.selectIsInvoiced(queryFcArDTO);
            if (!flag) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "订单已开票");
                continue;
            }

            try {
                deleteHistoryOrderInfo(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                if (log.isDebugEnabled()) {
                    log.debug("历史订单{}删除失败,{}", orderInfo.getTradeOrderNo(), e.getMessage());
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


    /**
     * 删除历史订单
     */
    public void deleteHistoryOrderInfo(OrderInfo orderInfo) {

        //删除应收
        DeleteFcFrRegisterDTO deleteFcFrRegisterDTO = new DeleteFcFrRegisterDTO();
        // The same "1" code is used as the target bill type here and as the source bill on the
        // expense DTO, and both carry this order's id.
        deleteFcFrRegisterDTO.setTargetBillType("1");
        deleteFcFrRegisterDTO.setTargetBillId(orderInfo.getId());

        FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
        fcArExpenseDTO.setSourceBillId(orderInfo.getId());
        fcArExpenseDTO.setSourceBill("1");
        orderInfoTransactionBiz.deleteHistoryOrderInfo(orderInfo, deleteFcFrRegisterDTO, fcArExpenseDTO);
    }

    /**
     * 取消订单
     *
     * @param orderInfo
     */
    public void cancelOrderInfo(OrderInfo orderInfo, String reason) {
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

        // Only statuses 1, 2 and 3 may be cancelled; a null status fails this check and is
        // rejected too.
        if (!(Integer.valueOf(1).equals(orderInfo.getStatus()) || Integer.valueOf(2).equals(orderInfo.getStatus()) || Integer.valueOf(3).equals(orderInfo.getStatus()))) {
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "订单状态暂无法取消");

        }
        //  审核状态是否允许取消  审核中
        if (Integer.valueOf(3).equals(orderInfo.getCheckStatus())) {
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "订单状态暂无法取消");
        }
        //支付财审中不允许取消
        if (Integer.valueOf(2).equals(orderInfo.getPayCheckStatus())) {
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "订单支付正在财审中，不能取消订单");
        }

        //查询订单支付记录
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoBiz.queryPaymentByOrderId(orderInfo.getId());
        orderInfoTransactionBiz.cancelOrderInfo(orderInfo, paymentInfoList, reason, userInfo);
    }


    /**
     * 批量推送订单
     */
    @Async
    public void pushBatchOrderInfo(OrderInfoBatchOprDTO dto) {
        // Runs asynchronously and pushes in parallel, so orders are pushed in no fixed order and
        // the caller cannot see per-order failures.
        dto.getOrderInfoIds().parallelStream().forEach(o -> {
            orderInfoPushBiz.pushOrderInfo(o);
        });

    }

    /**
     * 确认收货
     *
     * @param orderInfoId
     */
    public void confirmReceipt(Long orderInfoId) {
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.notNull(orderInfo, OrderResultEnum.ORDER_NOT_EXISTS.getMsg());
        // Only an order in the delivered status can be confirmed; any other status is rejected
        // before the user is read or anything is written.
        Assert.isTrue(OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus()), OrderResultEnum.ORDER_STATUS_NOT_ALREADY_DELIV_ERYED.getMsg());

        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();

        // A sparse entity is built so the update writes only the fields set here and leaves the
        // other columns as they are.
        OrderInfo update = new OrderInfo();
        update.setId(orderInfo.getId());
        update.setUpdateTime(new Date());
        update.setUpdateUserId(user.getUserId());
        update.setUpdateUserName(user.getName());
        update.setStatus(OrderStatusEnum.COMOLETED.getStatus());
        update.setFinishTime(new Date());
        update.setIsAutoComplete(0);
        update.setTradeOrderNo(orderInfo.getTradeOrderNo());


        // The status record is derived from the update before the integral fields are added, so it
        // reflects only the completion fields set above.
        OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(update);
        //处理积分
        orderIntegralBiz.isGeneratesIntegral(orderInfo);
        update.setIsGeneratesIntegral(orderInfo.getIsGeneratesIntegral());
        update.setPredictIntegral(orderInfo.getPredictIntegral());
        update.setPredictGeneratesIntegralTime(orderInfo.getPredictGeneratesIntegralTime());

        orderInfoService.updateOrderAndOrderStatus(update, ocOrderInfoStatus);

        //发送签收通知
        List<OrderInfo> list = new ArrayList<>();
        // Customer id and order type are set only after the database write, so they are not
        // persisted and serve only the notice and MQ messages below.
        update.setCusCustomerId(orderInfo.getCusCustomerId());
        update.setOrderType(orderInfo.getOrderType());
        list.add(update);
        sendMsgContentBiz.batchSendSignServiceNotice(list);
        orderInfoSendMqBiz.updateStatusToSendMq(list);
        //发送mq 变更完成
        orderInfoSendMqBiz.updateMcOrderStatusToSendMq(list);
    }


}
