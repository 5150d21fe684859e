/*
 * Applies the result of an OA approval to sales orders. It finds every order tied to the approval
 * instance and, for each one still awaiting confirmation, applies the outcome. An "agree" result
 * confirms the order: marketing and samples-support orders are also marked paid and sent straight
 * to an outbound notice, while other orders move to awaiting payment and may be submitted for
 * finance audit automatically. "refuse" marks the order rejected and releases its send order, and
 * "cancel" returns it to an unconfirmed state and voids the send. Each handled order then gets an
 * operation log entry, and its status is published over MQ.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OcFrRegisterDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.SavePaymentInfoDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.business.OcCompensateTaskBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoPaymentInfoBiz;
import com.valsalin.oc.service.business.OrderInfoPushBiz;
import com.valsalin.oc.service.business.OrderInfoSendMqBiz;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.SysConfigEnum;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.oc.service.util.BigDecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 *  售前-订单OA审批回调
 * </p>
 *
 */
@Slf4j
@Service
public class OrderInfoCallBack implements MqCallBack {

    /**
     * Looks up orders by OA instance id and saves each order together with its derived status row.
     */
    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private OrderInfoPushBiz orderInfoPushBiz;


    @Autowired
    private OrderLogApi orderLogApi;

    @Autowired
    private OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;

    /**
     * Supplies the capital rows whose amounts and platform accounts are copied into the automatic
     * finance-audit request.
     */
    @Autowired
    private OcOrderInfoCapitalServiceImpl capitalService;

    /**
     * Supplies the payment records that are summed into the received amount and copied into the
     * finance-audit request.
     */
    @Autowired
    private OrderInfoPaymentInfoServiceImpl paymentInfoService;

    /**
     * Publishes each processed order's status once its branch has run.
     */
    @Autowired
    private OrderInfoSendMqBiz orderInfoSendMqBiz;

    @Autowired
    private OrderInfoGeneralBiz generalBiz;
    /**
     * Records a follow-up task when issuing the outbound notice fails for an approved marketing or
     * samples order.
     */
    @Autowired
    private OcCompensateTaskBiz compensateTaskBiz;

    /**
     * The status argument is only logged. result is compared case-insensitively with agree, refuse
     * and cancel; any other value changes no order field, but it still saves a log entry and sends
     * the MQ sync.
     */
    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isInfoEnabled()) {
            log.info("订单OA审批回调 processInstanceId={},result={},status={}", processInstanceId, result, status);
        }
        // Missing parameters are only logged here, and processing continues into the lookup below.
        if (StringUtils.isEmpty(processInstanceId) || StringUtils.isEmpty(result) || StringUtils.isEmpty(status)) {
            log.error("订单财审OA审批回调参数错误 processInstanceId={},result={},status={}", processInstanceId, result, status);
        }

        // 此处可能会通过oa_id出现一对多的情况
        List<OrderInfo> orderInfoList = orderInfoService.selectByOaId(processInstanceId);
        // A cancel for an instance with no orders is treated as nothing to undo and returns
        // quietly; any other result with no orders throws ORDER_NOT_EXISTS.
        if (CollUtil.isEmpty(orderInfoList) && "cancel".equals(result)) {
            return;
        }
        if (CollUtil.isEmpty(orderInfoList) && !"cancel".equals(result)) {
            log.error("订单OA审批回调 processInstanceId={} 根据processInstanceId查找订单不存在", processInstanceId);
            throw new OrderException(OrderResultEnum.ORDER_NOT_EXISTS.getCode(), OrderResultEnum.ORDER_NOT_EXISTS.getMsg());
        }

        for (OrderInfo orderInfo : orderInfoList) {
            // Only orders still awaiting confirmation are touched. An order that is not pending is
            // skipped, and later orders in the list are still handled.
            if (!OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus())) {
                log.info("订单OA审批回调 orderId={},processInstanceId={} status={}状态不是待审批", orderInfo.getId(), processInstanceId, orderInfo.getStatus());
                continue;
            }

            // Log entry for this order. Its value is filled in by whichever branch runs below, and
            // it stays unset for an unrecognised result.
            SaveLogDTO dto = new SaveLogDTO();
            dto.setIdName(String.valueOf(orderInfo.getId()));
            dto.setBizType("4");

            // Admin identity used only as the submitter when the finance audit is submitted
            // automatically.
            LoginUserInfo userInfo = new LoginUserInfo();
            userInfo.setAdmin(true);
            if (StringUtils.equalsIgnoreCase("agree", result)) {
                //兑赠烟单据直接审批完成，并且支付完成
                if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType())
                        || OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
                    // These order types skip the payment step: in one update, SYSTEM marks the
                    // order paid offline, confirmed and ready to deliver.
                    orderInfo.setUpdateTime(new Date());
                    orderInfo.setUpdateUserName("SYSTEM");
                    orderInfo.setPayCheckTime(new Date());
                    orderInfo.setPayTime(new Date());
                    orderInfo.setPaySubmitTime(new Date());
                    orderInfo.setPayCheckUserName("SYSTEM");
                    orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.PAID.getStatus());
                    orderInfo.setStatus(OrderStatusEnum.READY_TO_DELIVERY.getStatus());
                    orderInfo.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
                    //审批通过
                    orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus());
                    orderInfo.setOaCheckTime(new Date());
                    // The status row is derived from the order, so it must be built after all the
                    // setters and before the combined update.
                    OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
                    orderInfoService.updateOrderAndOrderStatus(orderInfo, ocOrderInfoStatus);
                    // The outbound notice is issued after the order is already saved, so a failure
                    // here leaves the order confirmed and paid. The error is logged and a
                    // compensation task for the order is recorded instead of rethrowing.
                    try {
                        //这里直接下达通知出库
                        orderInfoPushBiz.createOutNoticeForOrder(orderInfo.getId(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (log.isErrorEnabled()){
                            log.error("订单OA确认成功,下达出库通知失败：" + e.getMessage());
                        }
                        compensateTaskBiz.add(1, orderInfo.getId().toString(), "OA回调下达出库通知错误：" + e.getMessage(), new BigDecimal(1));

                    }

                    dto.setValue("订单已确认/财审通过");
                } else {
                    //审批通过
                    orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus());
                    //修改审批通过时间
                    orderInfo.setOaCheckTime(new Date());
                    //待付款  根据系统配置计算出付款截单时间
                    orderInfo.setStatus(OrderStatusEnum.READY_TO_PAY.getStatus());
                    orderInfo.setUpdateTime(new Date());
                    // Payment deadline: orders with source 1 take a cutoff from the
                    // BA_ORDER_INFO_PAY_INVALID_TIME system setting, and all others derive it from
                    // the order itself.
                    if (orderInfo.getOrderSource() == 1) {
                        orderInfo.setPayValidTime(generalBiz.calculateCutOffDate(null, SysConfigEnum.ConfigEnum.BA_ORDER_INFO_PAY_INVALID_TIME.getKey(), true));
                    } else {
                        orderInfo.setPayValidTime(generalBiz.calculatePayValidTime(orderInfo, null, true));
                    }
                    //发送订单付款通知
                    generalBiz.sendOrderPayMsg(orderInfo);
                    // Saved before the payment data is read, so the order stays confirmed and
                    // awaiting payment even if the audit submission below fails.
                    OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
                    orderInfoService.updateOrderAndOrderStatus(orderInfo, ocOrderInfoStatus);

                    List<OrderInfoCapital> capitalList = capitalService.queryByOrderId(orderInfo.getId());
                    List<OrderInfoPaymentInfo> paymentInfoList = paymentInfoService.selectPaymentInfoList(orderInfo.getId());
                    // realIncomeMoney is the sum of recorded payments, or zero when there are
                    // none. The order is only confirmed when it is cash-settled with a non-zero
                    // receivable that differs from that sum (receivable 100 with payments of 60
                    // gives 100 ≠ 60, so no audit). It is also only confirmed when it has no
                    // capital or payment rows and is not monthly-settled. Otherwise it goes to
                    // finance audit (cash 100 with payments of 60 and 40 sums to 100 and is
                    // submitted).
                    BigDecimal realIncomeMoney = CollUtil.isEmpty(paymentInfoList) ? BigDecimal.ZERO : paymentInfoList.stream()
                            .map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                    //全现款 非0元单  如果应收款金额和实收款金额都相等则提交财审
                    if (StringUtils.equalsIgnoreCase(OrderSettleTypeConstants.CASH.toString(), orderInfo.getSettleType().toString()) && !BigDecimalUtils.equal(orderInfo.getReceivableMoney(), BigDecimal.ZERO) && !BigDecimalUtils.equal(orderInfo.getReceivableMoney(), realIncomeMoney)) {
                        //日志
                        dto.setValue("订单已确认");
                    } else if (!CollUtil.isNotEmpty(capitalList) && !CollUtil.isNotEmpty(paymentInfoList) && !StringUtils.equalsIgnoreCase(OrderSettleTypeConstants.MONTHLY.toString(), orderInfo.getSettleType().toString())) {
                        //日志
                        dto.setValue("订单已确认");
                    } else {
                        // Copies each capital row's amount and platform account, and each
                        // payment's register id, amount and remark, into the audit request. A
                        // monthly order with no rows also reaches here and is submitted with empty
                        // lists.
                        List<OrderInfoCapitalDTO> capitalDTOList = new ArrayList<>();
                        if (CollUtil.isNotEmpty(capitalList)) {
                            capitalList.stream().forEach(capital -> {
                                OrderInfoCapitalDTO capitalDTO = new OrderInfoCapitalDTO();
                                capitalDTO.setAmount(capital.getAmount());
                                capitalDTO.setFcPlatformAccountId(capital.getFcPlatformAccountId());
                                capitalDTOList.add(capitalDTO);
                            });
                        }
                        List<OcFrRegisterDTO> registerDTOList = new ArrayList<>();
                        if (CollUtil.isNotEmpty(paymentInfoList)) {
                            paymentInfoList.stream().forEach(payment -> {
                                OcFrRegisterDTO registerDTO = new OcFrRegisterDTO();
                                registerDTO.setFcFrRegisterId(payment.getFcFrRegisterId());
                                registerDTO.setAmount(payment.getPayMoney());
                                registerDTO.setRemark(payment.getRemark());
                                registerDTOList.add(registerDTO);
                            });
                        }
                        SavePaymentInfoDTO savePaymentInfoDTO = new SavePaymentInfoDTO();
                        savePaymentInfoDTO.setSettleType(orderInfo.getSettleType());
                        savePaymentInfoDTO.setOrderInfoId(orderInfo.getId());
                        savePaymentInfoDTO.setReceivableMoney(orderInfo.getReceivableMoney());
                        savePaymentInfoDTO.setRegisterDTOList(registerDTOList);
                        savePaymentInfoDTO.setCapitalDTOList(capitalDTOList);
                        // A failed submission does not stop the callback: the error text goes into
                        // the log entry, and the order keeps its confirmed, awaiting-payment
                        // state.
                        try {
                            orderInfoPaymentInfoBiz.submitFinanceAudit(savePaymentInfoDTO, userInfo);
                            //日志
                            dto.setValue("订单已确认/自动提交财审成功");
                        } catch (Exception e) {
                            if (log.isErrorEnabled()) {
                                log.error("OA回调成功,自动提交财审失败，原因为：{}", e.getMessage());
                            }
                            e.printStackTrace();
                            //日志
                            dto.setValue("订单已确认/自动提交财审失败：" + e.getMessage());
                        }
                    }
                }
            } else if (StringUtils.equalsIgnoreCase("refuse", result)) {
                //审批驳回
                orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRM_REFUSE.getStatus());
                orderInfo.setUpdateTime(new Date());
                //这里订单状态是不变的
                OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
                // Persisted before the send order is cleaned up and the refusal message is sent.
                orderInfoService.updateOrderAndOrderStatus(orderInfo, ocOrderInfoStatus);
                //日志
                dto.setValue("审批驳回");
                //释放调拨占用库存
                orderInfoPushBiz.cleanSendOrder(orderInfo.getId());
                generalBiz.sendOrderRefuseMsg(orderInfo);
            } else if (StringUtils.equalsIgnoreCase("cancel", result)) {
                // On withdrawal the order returns to unconfirmed. Its status goes back to awaiting
                // audit, or to awaiting submission for orders with source 1.
                orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
                if (1 != orderInfo.getOrderSource()) {
                    //OA回调撤回状态更新为待审核
                    orderInfo.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
                } else {
                    //OA回调撤回状态更新为待提交
                    orderInfo.setStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus());
                }

                orderInfo.setUpdateTime(new Date());
                OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
                // Saved through oaCancel rather than the general update the other branches use,
                // after which the send for this order is voided.
                orderInfoService.oaCancel(orderInfo, ocOrderInfoStatus);
                orderInfoPushBiz.voidSend(orderInfo.getId());
                //日志
                dto.setValue("审批撤销");
            }

            // Reached for every pending order whatever the result, so the log entry and status
            // sync happen even when no branch matched.
            orderLogApi.saveLog(dto);
            log.info("订单OA审批回调 error processInstanceId={},result={},status={}", processInstanceId, result, status);
            //同步订单审核状态
            List<OrderInfo> list = new ArrayList<>();
            list.add(orderInfo);
            // The sync is sent one order at a time inside the loop, so orders already handled have
            // been published if a later one throws.
            orderInfoSendMqBiz.updateMcOrderStatusToSendMq(list);
        }

    }

}
