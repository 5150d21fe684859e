package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.AfterSalesDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Confirms refund orders raised before shipment. A single confirmation runs in one transaction,
 * while a batch confirmation isolates failures per order.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class RefundOrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final OcRefundOrderInfoService refundOrderInfoService;
    private final GateWayWebAuthService gateWayWebAuthService;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final BaseDaoInitialService baseDaoInitialService;
    private final RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;
    private final OrderLogApi orderLogApi;
    private final OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;
    private final SalesReturnRefundBiz salesReturnRefundBiz;
    private final FcHandlerAdapter fcHandlerAdapter;
    private final RefundOrderInfoTransactionBiz refundOrderInfoTransactionBiz;
    private final BatchErrorMsgBiz errorMsgBiz;
    private final SendMessageBiz sendMessageBiz;
    private final SynTableRedisRepository synTableRedisRepository;

    /**
     * 仅退款(发货前)确认
     */
    @Transactional(rollbackFor = Exception.class)
    public void confirmRefund(RefundOrderGenerateDTO generateDTO) {
        if (log.isDebugEnabled()) {
            log.debug("【仅退款(发货前)】确认订单:{}", JSON.toJSONString(generateDTO));
        }
        // The refund order is loaded and checked first. confirmRefundUpdateData throws unless the
        // status is waiting-for-refund or waiting-for-on-account, so later branches can rely on
        // one of those two statuses.
        RefundOrderDTO refundOrderDTO = generateDTO.getRefundOrder();
        //此退款单的信息
        OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(refundOrderDTO.getRefundOrderInfoId());
        //更新确认人数据
        this.confirmRefundUpdateData(refundOrderInfo);

        //执行确认操作
        //退款单对应的订单信息
        OrderInfo orderInfo = orderInfoService.getById(refundOrderInfo.getOcOrderInfoId());
        List<OrderInfoCapital> capitalList = ocOrderInfoCapitalService.queryByOrderId(orderInfo.getId());
        //订单已支付的支付流水列表
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        //退款支付列表信息
        List<OcRefundOrderPaymentInfo> refundPayments = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());

        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setBizType("1");
        logDTO.setIdName(String.valueOf(refundOrderDTO.getRefundOrderInfoId()));

        // Virtual refunds are recognised only by an exact match on the reason description text.
        // They skip the online and offline branches and go straight to refunded, whatever payment
        // types are attached.
        if ("虚拟退款".equals(refundOrderInfo.getRefundReasonDesc())) {
            logDTO.setValue("确认退款（虚拟退款）");
            refundOrderInfo.setStatus(RefundStatusEnum.HAS_REFUNDED.getCode());
            refundOrderInfoService.updateById(refundOrderInfo);

            // Each full-refund payment gets a freshly generated pay number. The update object
            // carries only the id and pay number, so other columns are left as they are.
            for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
                OcRefundOrderPaymentInfo updateRefundPayment = new OcRefundOrderPaymentInfo();
                updateRefundPayment.setId(refundPayment.getId());
                updateRefundPayment.setPayNo(refundOrderPaymentInfoBiz.getPayCode());
                refundOrderPaymentInfoService.updateById(updateRefundPayment);
            }

            //添加财务中心数据
            refundOrderPaymentInfoBiz.refundOrderCreateFrRegisterAndFtp(refundOrderInfo);

            orderLogApi.saveLog(logDTO);

        } else if (ObjectUtil.equal(refundOrderInfo.getSettleType(), OrderSettleTypeConstants.MONTHLY)) {
            //如果订单结算方式是:月结、则走到这里
            logDTO.setValue("确认退款（月结）");
            // Monthly-settled orders are handed over whole. No log is written if that call throws,
            // because the log comes after it.
            refundOrderInfoTransactionBiz.monthlyStatementRefundOrder(refundOrderInfo);
            orderLogApi.saveLog(logDTO);
        } else {
            // Only waiting-for-refund reaches this branch. The else branch is therefore the
            // waiting-for-on-account case guaranteed by the earlier status check.
            if (refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_REFUND.getCode())) {
                for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
                    // Pay type 1 is handled as online and puts the order into refunding. Any other
                    // type is handled as offline, needs a pay number and pay time, and marks the
                    // order refunded. With several payments, the status and log text of the last
                    // one in the list win.
                    if (refundPayment.getPayType().equals(1)) {
                        logDTO.setValue("确认退款（线上支付成功）");
                        refundOrderInfo.setStatus(RefundStatusEnum.REFUND_ING.getCode());
                        Assert.isTrue(ObjectUtil.isNotNull(refundPayment), "确认退款的时候退款支付信息不能为空");
                        //执行线上退款动作
                        this.onlineRefund(refundOrderInfo.getId());
                    } else {
                        logDTO.setValue("确认退款（线下支付成功）");
                        refundOrderInfo.setStatus(RefundStatusEnum.HAS_REFUNDED.getCode());
                        Assert.isTrue(StringUtils.isNotBlank(refundPayment.getPayNo()), "退款支付流水号的内容没有填写");
                        Assert.isTrue(ObjectUtil.isNotEmpty(refundPayment.getPayTime()), "退款时间不能为空");
                    }
                }
                //添加财务中心数据
                refundOrderPaymentInfoBiz.refundOrderCreateFrRegisterAndFtp(refundOrderInfo);

                // 按配置的订单类型通知客户
                String orderTypeStr=synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                // A missing or blank config value becomes an empty string, so contains never sees
                // null and no notice is sent. The match is a plain substring test, so a config of
                // "12" also matches order type 1 and order type 2.
                orderTypeStr=StringUtils.isNotBlank(orderTypeStr)?orderTypeStr:"";
                if(orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))){
                    sendMessageBiz.refundSuccessSendMsg(refundOrderInfo.getCusCustomerId(),refundOrderInfo.getTradeOrderNo(),refundOrderInfo.getRefundPayMoney(),refundOrderInfo.getId(),null,null,
                            "退款约在2个工作日到账，详情>>");
                }
            } else {
                //挂账流程
                logDTO.setValue("确认挂账");
                // On-account orders take the cancel-order finance route, not an online or offline
                // payout.
                refundOrderInfo.setStatus(RefundStatusEnum.HAS_ON_ACCOUNT.getCode());

                if (CollUtil.isNotEmpty(refundPayments)){
                    for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
                        // The payment rows are only changed in memory here. They are saved,
                        // together with the order, by the transactional confirmRefund call below.
                        refundPayment.setPayTime(refundOrderInfo.getConfirmTime());
                    }
                }

                OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
                AfterSalesDTO afterSalesDTO = getAfterSalesDTO(refundOrderInfo);
                List<FcFrRegisterDTO> fcFrRegisterDTOList = salesReturnRefundBiz.getOrderFrRegisterDTO(orderInfo, afterSalesDTO);
                handlerDTO.setFcFrRegisterDTOList(fcFrRegisterDTOList);

                //生成FcAccountFtpDTO列表
                List<FcAccountFtpDTO> fcAccountFtpDTOS = this.generateFcAccountFtpDTOList(orderInfo, null, capitalList, paymentInfoList, CreateFtpSceneEnum.CANCEL_ORDER.getCode(), true);
                handlerDTO.setFcAccountFtpDTOList(fcAccountFtpDTOS);
                fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);
            }

            if (log.isDebugEnabled()) {
                log.debug("【仅退款(发货前)】确认订单更新数据:{}", JSON.toJSONString(refundOrderInfo));
            }
            //清除退款异常标记和原因
            refundOrderInfo.setRefundException(YesOrNoEnum.YesOrNoForIntEnum.NO.getCode());
            // The reason is cleared with a single space, not an empty string or null.
            refundOrderInfo.setRefundExceptionReason(" ");
            //更新数据
            refundOrderInfoTransactionBiz.confirmRefund(refundOrderInfo, refundPayments, logDTO);

            // 按配置的订单类型通知客户
            String orderTypeStr=synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
            orderTypeStr=StringUtils.isNotBlank(orderTypeStr)?orderTypeStr:"";
            if(orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))){
                sendMessageBiz.refundSuccessSendMsg(refundOrderInfo.getCusCustomerId(),refundOrderInfo.getTradeOrderNo(),refundOrderInfo.getRefundPayMoney(),refundOrderInfo.getId(),null,null,
                        "退款已挂账，详情>>");
            }

        }

    }



    /**
     * 批量确认挂账
     *
     * @param refundOrderInfoIds 退款订单id
     */
    public BasicsBatchVO confirmRecordCard(List<Long> refundOrderInfoIds) {
        // Batch on-account confirmation. This method has no transaction of its own, so each order
        // succeeds or fails on its own.
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();

        // An id that fails does not stop the loop. Its message is collected and the next id is
        // processed.
        for (Long refundOrderInfoId : refundOrderInfoIds) {
            OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(refundOrderInfoId);

            // Unlike the single confirmation, this path accepts only waiting-for-on-account.
            // Waiting-for-refund orders are reported as errors.
            if (ObjectUtil.notEqual(refundOrderInfo.getStatus(), RefundStatusEnum.WAIT_ON_ACCOUNT.getCode())) {
                String msg = String.format("退款单单号【%s】的退款单状态不是待挂账的退款单", refundOrderInfo.getRefundOrderNo());
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfoId, refundOrderInfo.getRefundOrderNo(), msg);
            } else {

                // Any exception thrown inside the block, including one from a missing login user,
                // is turned into an error entry for this id.
                try {
                    //更新确认人数据
                    LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
                    // There is no fallback here to the system administrator used by
                    // confirmRefundUpdateData.
                    refundOrderInfo.setConfirmUserId(userInfo.getUserId());
                    refundOrderInfo.setConfirmUserName(userInfo.getName());
                    refundOrderInfo.setConfirmTime(new Date());
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);

                    SaveLogDTO logDTO = new SaveLogDTO();
                    logDTO.setBizType("1");
                    logDTO.setIdName(String.valueOf(refundOrderInfo.getId()));

                    OrderInfo orderInfo = orderInfoService.getById(refundOrderInfo.getOcOrderInfoId());
                    List<OrderInfoCapital> capitalList = ocOrderInfoCapitalService.queryByOrderId(orderInfo.getId());
                    List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                    //退款支付列表信息
                    List<OcRefundOrderPaymentInfo> refundPayments = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());

                    logDTO.setValue("确认挂账");
                    refundOrderInfo.setStatus(RefundStatusEnum.HAS_ON_ACCOUNT.getCode());

                    if (CollUtil.isNotEmpty(refundPayments)){
                        for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
                            refundPayment.setPayTime(refundOrderInfo.getConfirmTime());
                        }
                    }
                    OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
                    AfterSalesDTO afterSalesDTO = getAfterSalesDTO(refundOrderInfo);
                    List<FcFrRegisterDTO> fcFrRegisterDTOList = salesReturnRefundBiz.getOrderFrRegisterDTO(orderInfo, afterSalesDTO);
                    handlerDTO.setFcFrRegisterDTOList(fcFrRegisterDTOList);

                    //生成FcAccountFtpDTO列表
                    List<FcAccountFtpDTO> fcAccountFtpDTOS = this.generateFcAccountFtpDTOList(orderInfo, null, capitalList, paymentInfoList, CreateFtpSceneEnum.CANCEL_ORDER.getCode(), true);
                    handlerDTO.setFcAccountFtpDTOList(fcAccountFtpDTOS);

                    // The finance handler runs before the local save. If the save then fails, the
                    // error is still recorded for this id.
                    fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);
                    refundOrderInfoTransactionBiz.confirmRefund(refundOrderInfo, refundPayments, logDTO);

                    // 按配置的订单类型通知客户
                    String orderTypeStr=synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                    orderTypeStr=StringUtils.isNotBlank(orderTypeStr)?orderTypeStr:"";
                    if(orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))){
                        sendMessageBiz.refundSuccessSendMsg(refundOrderInfo.getCusCustomerId(), refundOrderInfo.getTradeOrderNo(), refundOrderInfo.getRefundPayMoney(), refundOrderInfo.getId(), null, null,
                                "退款已挂账，详情>>");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    //记录报错
                    errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfoId, refundOrderInfo.getRefundOrderNo(), e.getMessage());
                }
            }
        }
        basicsBatchVO.setErrorIds(errorIds);
        basicsBatchVO.setErrorMessageList(errorMessageList);
        basicsBatchVO.setTotal(refundOrderInfoIds.size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        // Success is derived from the counts. For example, 5 ids with 2 errors gives 3 successes.
        // A duplicated id is counted once per occurrence.
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }


    private void confirmRefundUpdateData(OcRefundOrderInfo refundOrderInfo) {
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // Inside this block the assertion condition is always false, so it always throws
        // IllegalArgumentException with the message. Because of rollbackFor, that rolls back the
        // whole confirmation.
        if (ObjectUtil.notEqual(refundOrderInfo.getStatus(), RefundStatusEnum.WAIT_REFUND.getCode())
                && ObjectUtil.notEqual(refundOrderInfo.getStatus(), RefundStatusEnum.WAIT_ON_ACCOUNT.getCode())) {
            log.info("退款订单号：{} 的退款单状态不是待退款、待挂账的退款单", refundOrderInfo.getRefundOrderNo());
            Assert.isTrue(refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_REFUND.getCode()) || refundOrderInfo.getStatus()
                    .equals(RefundStatusEnum.WAIT_ON_ACCOUNT.getCode()), "只有待退款、待挂账的退款单才能进行确认操作");
        }

        // Calls with no logged-in user, such as system-triggered ones, are recorded as the system
        // administrator with id 1.
        if (ObjectUtil.isNull(userInfo)) {
            refundOrderInfo.setConfirmUserId(1L);
            refundOrderInfo.setConfirmUserName("系统管理员");
        } else {
            refundOrderInfo.setConfirmUserId(userInfo.getUserId());
            refundOrderInfo.setConfirmUserName(userInfo.getName());
        }
        refundOrderInfo.setConfirmTime(new Date());
        // Fills in the common update fields before the entity is saved by the caller. Nothing is
        // written to the database here.
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);
    }
}
