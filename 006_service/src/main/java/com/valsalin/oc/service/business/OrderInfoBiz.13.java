package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.google.common.collect.Maps;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcPaymentInfoOrderService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.order.OrderInfoSendMsgContentBiz;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class OrderInfoBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoBiz.class);

    private final OrderInfoServiceImpl orderInfoService;
    private final MdmAdapter mdmAdapter;
    private final OrderLogApi orderLogApi;
    private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
    private final OrderInfoSendMqBiz orderInfoSendMqBiz;
    private final OrderInfoGeneralBiz generalBiz;
    private final OcPaymentInfoService ocPaymentInfoService;
    private final OcPaymentInfoOrderService ocPaymentInfoOrderService;
    private final FcFrRegisterAdapter fcFrRegisterAdapter;
    private final OrderInfoSendMsgContentBiz sendMsgContentBiz;
    private final OrderIntegralBiz orderIntegralBiz;
    private final OrderInfoSignBiz orderInfoSignBiz;



    /**
     * description: freeCashFlow 释放资金流水
     *
     * @param orderInfo 订单
     */
    public void freeCashFlow(OrderInfo orderInfo) {
        //释放资金流水
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoBiz.queryPaymentByOrderId(orderInfo.getId());
        // Nothing is released when the order has no payment records or its status is 8; the
        // meaning of 8 is not named here.
        if (CollUtil.isNotEmpty(paymentInfoList) && !Integer.valueOf(8).equals(orderInfo.getStatus())) {
            try {
                FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                List<FcFrRegisterDetailDTO> detailDTOList = new ArrayList<>();
                for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
                    //生成了资金流水的才需要释放
                    if (paymentInfo.getFcFrRegisterId() != null) {

                        FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
                        // Every detail carries the same order id and trade order number, so the
                        // charge-off call can tie each reversed line back to this one order.
                        detailDTO.setSourceBillId(orderInfo.getId());
                        detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                        detailDTO.setSourceType(SourceBillEnum.MALL_SALE.getCode());
                        detailDTO.setSettlementType("1");
                        detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                        // The paid amount is negated so the charge-off reverses the earlier
                        // verification; a 100.00 payment is sent as -100.00. A null pay money
                        // throws and ends up in the catch below.
                        detailDTO.setVerificationMoney(paymentInfo.getPayMoney().negate());
                        detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                        detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
                        detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
                        detailDTO.setRemark(paymentInfo.getRemark());
                        detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
                        detailDTOList.add(detailDTO);
                    }
                }
                fcFrRegisterDTO.setFrRegisterDetailDTOList(detailDTOList);
                //移除全部核销明细
                fcFrRegisterDTO.setRemoveAllChargeOffDetail(true);

                // When no payment record has a register id, the list is empty and the remote call
                // is skipped entirely.
                if (CollUtil.isNotEmpty(fcFrRegisterDTO.getFrRegisterDetailDTOList())) {
                    fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
                }
            } catch (Exception e) {
                // Any failure, including one from the remote call, is logged and rethrown as a
                // business error with the original message, so the caller sees the release as
                // failed rather than silently skipped.
                e.printStackTrace();
                log.error("释放资金流水异常:{}", AssertUtils.getExceptionMsg(e));
                AssertUtils.throwMsg("释放资金流水失败，失败原因：" + e.getMessage());
            }

        }
    }

    /**
     * description: filterOrderInfoList 去除有支付单的支付中的订单
     *
     * @param orderInfoList
     * @return List<com.valsalin.oc.model.entity.OrderInfo>
     */
    private List<OrderInfo> filterOrderInfoList(List<OrderInfo> orderInfoList) {
        // A null or empty input gives null, not an empty list, so callers must check for null.
        if (CollectionUtils.isEmpty(orderInfoList)) {
            return null;
        }
        List<Long> orderIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());

        LambdaQueryWrapper<OcPaymentInfoOrder> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.in(OcPaymentInfoOrder::getOcOrderInfoId, orderIds);
        // Only link rows that are not deleted count.
        queryWrapper.in(BaseDo::getIsDelete, 0);
        List<OcPaymentInfoOrder> list = ocPaymentInfoOrderService.list(queryWrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            Set<Long> paymentInfoIds = list.stream().map(OcPaymentInfoOrder::getOcPaymentInfoId).collect(Collectors.toSet());
            List<OcPaymentInfo> paymentInfoList = ocPaymentInfoService.listByIds(paymentInfoIds);
            if (CollectionUtils.isNotEmpty(paymentInfoList)) {
                // Both key and value are the payment id; the map is only used as a set of payment
                // ids in the paying state.
                Map<Long, Long> paymentIdMap = paymentInfoList.stream().filter(paymentInfo ->
                        OrderPaymentInfoStatusEnum.PAYING.getCode().equals(paymentInfo.getStatus())).collect(Collectors.toMap(BaseDo::getId, BaseDo::getId));
                Map<Long, Long> removeMap = Maps.newHashMap();
                for (OcPaymentInfoOrder paymentInfoOrder : list) {
                    if (paymentIdMap.containsKey(paymentInfoOrder.getOcPaymentInfoId())) {
                        Long orderInfoId = paymentInfoOrder.getOcOrderInfoId();
                        removeMap.put(orderInfoId, orderInfoId);
                    }
                }
                if (MapUtils.isNotEmpty(removeMap)) {
                    // An order linked to at least one paying payment is dropped. When none are,
                    // the same input list object is returned.
                    return orderInfoList.stream().filter(orderInfo -> !removeMap.containsKey(orderInfo.getId())).collect(Collectors.toList());
                }
            }
        }
        return orderInfoList;
    }


    /**
     * description: updateOrderInfoReceiving
     * 将已发货的订单超过多少天自动完结
     */
    public void updateOrderInfoReceiving() {
        // 获取配置中收货时间(时间单位天),根据配置时间去修改状态时间
        String dateDay = mdmAdapter.selectMdmSystemConfig("date_day");
        // The config value must be a whole number of days; a missing or non-numeric value throws
        // here and nothing is processed.
        Integer date = Integer.valueOf(dateDay);
        // 计算签收时间的时间
        Date dateTime = com.valsalin.oc.service.util.DateUtil.addDate(Calendar.DATE, -date);
        // This formatted value is never used further in the method.
        String updateTime = DateUtil.format(dateTime, "yyyy-MM-dd HH:mm:ss");
        List<OrderInfo> orderInfoList = orderInfoService.selectReceiving(OrderStatusEnum.ALREADY_DELIVERYED.getStatus(), dateTime);
        if (CollUtil.isNotEmpty(orderInfoList)) {
            //批量签收
            orderInfoSignBiz.batchSign(orderInfoList);
            for (OrderInfo orderInfo : orderInfoList) {
                orderInfo.setFinishTime(new Date());
                // The status is set before the points check and the status record are built, so
                // both see the order as completed.
                orderInfo.setStatus(OrderStatusEnum.COMOLETED.getStatus());
                //是否生成积分
                orderIntegralBiz.isGeneratesIntegral(orderInfo);
                //处理订单状态
                OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
                // The order and its status record are written together for each order, one order
                // at a time.
                orderInfoService.updateOrderAndOrderStatus(orderInfo, ocOrderInfoStatus);
                // 保存日志
                SaveLogDTO dto = new SaveLogDTO();
                dto.setIdName(String.valueOf(orderInfo.getId()));
                // Biz type "4" is the log category the order log uses for this entry.
                dto.setBizType("4");
                dto.setValue("订单自动完成");
                orderLogApi.saveLog(dto);
            }
            // 批量发送签收服务通知
            sendMsgContentBiz.batchSendSignServiceNotice(orderInfoList);
            orderInfoSendMqBiz.updateMcOrderStatusToSendMq(orderInfoList);
            orderInfoSendMqBiz.updateStatusToSendMq(orderInfoList);
        }
    }


}
