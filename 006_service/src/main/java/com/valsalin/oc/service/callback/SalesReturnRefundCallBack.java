/*
 * Handles an OA approval result for every sales-return refund tied to one approval process id. It
 * first takes a Redis lock per refund id, then for each refund applies the outcome. An agree
 * result sets the refund to be refunded or to be put on account, writes the after-sales log and
 * may notify the customer. A cancel or any other result resets the refund and gives back points
 * already deducted. All locks are released in the finally block after the loop ends or throws.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.framework.bizlog.annotation.LogAnnotation;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.oa.model.dto.enums.OaResultEnum;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.service.business.SalesReturnAutoOprBiz;
import com.valsalin.oc.service.business.SalesReturnCapitalBiz;
import com.valsalin.oc.service.business.SalesReturnPointOprBiz;
import com.valsalin.oc.service.business.SalesReturnRefundBiz;
import com.valsalin.oc.service.business.SendMessageBiz;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.constant.PaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * oc更新销售售后申请单消费者回调
 */
@Slf4j
@Service
public class SalesReturnRefundCallBack implements MqCallBack {

    /**
     * Reads and writes the refund rows; also does the batch on-account update together with the
     * capital and payment lists.
     */
    @Autowired
    OcSalesReturnRefundService salesReturnRefundService;

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private OrderLogApi orderLogApi;

    @Autowired
    private SalesReturnService salesReturnService;

    @Autowired
    private SalesReturnAutoOprBiz salesReturnAutoOprBiz;

    /**
     * Source of system config values, here the order-type list that decides whether the customer
     * is notified.
     */
    @Autowired
    private SynTableRedisRepository synTableRedisRepository;

    /**
     * Compared with the sales return's reason type name; refunds with this reason are not
     * auto-confirmed after approval.
     */
    private static final String VIRTUAL_REFUND = "虚拟退款";

    @Autowired
    SendMessageBiz sendMessageBiz;

    @Autowired
    OrderInfoService orderInfoService;

    @Autowired
    SalesReturnPointOprBiz salesReturnPointOprBiz;

    @Autowired
    OrderIntegralBiz orderIntegralBiz;

    @Autowired
    SalesReturnRefundBiz returnRefundBiz;

    @Autowired
    private SalesReturnCapitalBiz salesReturnCapitalBiz;

    /**
     * oa审批状态回调接口
     *
     * @param processInstanceId oa审批id
     * @param result            审核结果
     */
    @Override
    @LogAnnotation
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isDebugEnabled()) {
            log.debug("OA审批回调接口入参processInstanceId:{} result:{} status:{}", processInstanceId, result, status);
        }
        // Several refunds can share one approval, so every refund with this process id is handled.
        List<OcSalesReturnRefund> salesReturnRefundList = salesReturnRefundService.listByOaId(processInstanceId);
        // An empty list with a cancel result is only logged; with any other result the loops below
        // run zero times and nothing is changed.
        if (CollUtil.isEmpty(salesReturnRefundList) && OaResultEnum.FLOW_RESULT_CANCEL.getCode().equals(result)) {
            //处理存在退货单不存在
            if (log.isErrorEnabled()) {
                log.error("订单OA审批回调processInstanceId={}根据processInstanceId查找退货单不存在", processInstanceId);
            }
            return;
        }

        /*
         * 加锁处理
         */
        HashMap<String, RedisReentrantLock> lockMap = Maps.newHashMap();
        Set<String> keySet = Sets.newHashSet();
        // The try opens before any lock is taken, so the finally releases every lock gained so
        // far, even if a later lock call throws.
        try {
        // All locks are taken before any refund is processed, so no refund in the batch changes
        // while the others are being handled.
        for (OcSalesReturnRefund salesReturnRefund : salesReturnRefundList) {
            String salesReturnRefundId = String.valueOf(salesReturnRefund.getId());
            String lockKey = "oc:oc_sales_return_refund" + salesReturnRefundId;
            // The key set skips a refund id that appears twice, so the same key is locked only
            // once and unlocked only once.
            if (!keySet.contains(lockKey)) {
                RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前单据正在操作中，请稍后重试...");
                lockMap.put(lockKey, lock);
            }
            keySet.add(lockKey);
        }

        /*
         * 业务处理
         */
        for (OcSalesReturnRefund salesReturnRefund : salesReturnRefundList) {
            // Built with only the id set; each branch adds just the fields it changes before
            // updateById.
            OcSalesReturnRefund updateSalesReturnRefund = new OcSalesReturnRefund();
            updateSalesReturnRefund.setId(salesReturnRefund.getId());

            // The sales return is loaded once per refund and used by every branch, by the log
            // entry and by the notification in the catch block.
            SalesReturn salesReturn = salesReturnService.getById(salesReturnRefund.getOcSalesReturnId());
            try {
                //日志msg
                String salesReturnOperMsg;
                // The result is matched ignoring case; agree and cancel have their own branches
                // and any other value is handled as a reject.
                if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_AGREE.getCode(), result)) {
                    //同意状态
                    if (null == salesReturn) {
                        // Throwing here goes to the outer catch, which notifies and passes the
                        // message on, so the remaining refunds are not processed.
                        throw new RuntimeException("退货单数据不存在。OcSalesReturnId:" + salesReturnRefund.getOcSalesReturnId());
                    }
                    salesReturnOperMsg = "审核通过";
                    OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
                    // 原路退回
                    if (Objects.equals(salesReturnRefund.getRefundType(), RefundTypeEnum.REFUND.getCode())) {
                        updateSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.TO_BE_REFUNDED);
                        updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                        updateSalesReturnRefund.setCheckTime(new Date());
                        baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateSalesReturnRefund);
                        salesReturnRefundService.updateById(updateSalesReturnRefund);

                        SaveLogDTO dto = new SaveLogDTO();
                        dto.setIdName(String.valueOf(salesReturnRefund.getOcSalesReturnId()));
                        dto.setBizType("2");
                        dto.setValue(salesReturnOperMsg);
                        this.orderLogApi.saveLog(dto);
                        // The config holds order types as text and is matched with contains: for
                        // example, config "1,3" and order type 3 sends the message. A blank or
                        // missing value becomes "", which matches no type.
                        String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                        orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
                        if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
                            sendMessageBiz.sendMqHandler(salesReturn, salesReturnRefund.getReturnMoney(), orderInfo);
                        }
                        //如果不是虚拟退款，自动确认退款
                        if (!StringUtils.equals(VIRTUAL_REFUND, salesReturn.getReasonTypeName()) && Objects.equals(salesReturnRefund.getRefundType(), RefundTypeEnum.REFUND.getCode())) {
                            try {
                                // The log DTO built above is reused for this second log entry.
                                int confirmResult = salesReturnAutoOprBiz.autoConfirmRefund(salesReturnRefund, salesReturn);
                                dto.setIdName(String.valueOf(salesReturnRefund.getOcSalesReturnId()));
                                dto.setBizType("2");
                                // A result of -999 is logged as auto confirm not enabled in the
                                // system; any other value is logged as auto confirmed.
                                String logValue = confirmResult == -999 ? "系统未开启自动确认退款" : "自动确认退款";
                                dto.setValue(logValue);
                                this.orderLogApi.saveLog(dto);
                            } catch (Exception e) {
                                log.error("自动确认退款异常", e);
                                //更新售后单为售后异常
                                OcSalesReturnRefund updateReturnRefund = new OcSalesReturnRefund();
                                updateReturnRefund.setId(salesReturnRefund.getId());
                                updateReturnRefund.setRefundException(YesOrNoEnum.YesOrNoForIntEnum.YES.getCode());
                                updateReturnRefund.setRefundExceptionReason(e.getMessage());
                                baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateReturnRefund);
                                salesReturnRefundService.updateById(updateReturnRefund);

                                //售后日志
                                dto.setIdName(String.valueOf(salesReturnRefund.getOcSalesReturnId()));
                                dto.setBizType("2");
                                dto.setValue("自动确认退款异常:" + e.getMessage());
                                this.orderLogApi.saveLog(dto);

                                //发送通知
                                salesReturnAutoOprBiz.sendDingDing(salesReturn, "自动确认退款异常,请联系管理员", salesReturnRefund.getOaId());
                            }
                        }
                    } else {//挂账
                        // The refund is read again so the copy below keeps its values from before
                        // the on-account changes; the recalculation uses that copy.
                        OcSalesReturnRefund ocSalesReturnRefundDTO = salesReturnRefundService.getById(salesReturnRefund.getId());
                        OcSalesReturnRefundDTO calcReturnRefundDTO = BeanUtil.copyProperties(ocSalesReturnRefundDTO, OcSalesReturnRefundDTO.class);

                        ocSalesReturnRefundDTO.setStatus(SalesReturnRefundStatusConstants.TO_BE_ON_ACCOUNT);
                        ocSalesReturnRefundDTO.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                        ocSalesReturnRefundDTO.setRefundType(PaymentTypeConstants.ON_ACCOUNT);
                        ocSalesReturnRefundDTO.setCheckTime(new Date());

                        // The changed fields are copied to an entity, which the batch call writes
                        // together with the recalculated lists.
                        OcSalesReturnRefund updateOcSalesReturnRefund = BeanUtil.copyProperties(ocSalesReturnRefundDTO, OcSalesReturnRefund.class);

                        // 判断订单是否生成积分
                        orderIntegralBiz.isGeneratesIntegral(orderInfo);

                        List<SalesReturnCapital> updateCapitalList = new ArrayList<>();
                        List<OcRefundOrderPaymentInfo> updateRefundOrderPaymentInfoList = new ArrayList<>();

                        // 若生成积分订单 重新计算现金
                        if (YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsGeneratesIntegral().intValue()) {
                            // Fills the two lists with the capital rows and refund payment rows to
                            // update.
                            returnRefundBiz.reCalculateCash(calcReturnRefundDTO, updateCapitalList, updateRefundOrderPaymentInfoList);
                        }

                        // The refund and both lists are written in one call.
                        salesReturnRefundService.updateBatchOnAccount(updateOcSalesReturnRefund, updateCapitalList, updateRefundOrderPaymentInfoList);

                        String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                        if (log.isDebugEnabled()) {
                            log.debug("查询订单类型系统参数:{}", orderTypeStr);
                        }
                        orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
                        if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
                            if (log.isDebugEnabled()) {
                                log.debug("发送申请挂账通知:{},{}", orderInfo.getOrderType(), orderTypeStr);
                            }
                            // The refund is read again so the notice uses the return money as
                            // saved, which may have been recalculated.
                            updateOcSalesReturnRefund = salesReturnRefundService.getById(updateOcSalesReturnRefund.getId());
                            sendMessageBiz.sendMqHandler(salesReturn, updateOcSalesReturnRefund.getReturnMoney(), orderInfo);
                        }
                    }
                } else if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_CANCEL.getCode(), result)) {
                    //退货单同步取消审批 业务取消  那么字段同步业务状态（条件为当批流程id）

                    OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
                    // Points below zero mean points were deducted for this refund; if the order's
                    // integral was recorded they are released and the stored points set to zero.
                    // For example, points of -50 are released and then saved as 0.
                    if (BigDecimalUtils.lessThan(salesReturnRefund.getPoints(), BigDecimal.ZERO) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
                        salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, salesReturnRefund.getPoints(), CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CANCEL_REFUND.getCode());
                        updateSalesReturnRefund.setPoints(BigDecimal.ZERO);
                    }

                    // A cancel puts the refund back to unrefunded and unchecked, so it can be
                    // submitted again.
                    updateSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.UNREFUND);
                    updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    salesReturnOperMsg = "审核撤销";
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateSalesReturnRefund);
                    salesReturnRefundService.updateById(updateSalesReturnRefund);
                } else {
                    // Any result other than agree or cancel releases points the same way as a
                    // cancel, but marks the refund as rejected.
                    OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
                    if (BigDecimalUtils.lessThan(salesReturnRefund.getPoints(), BigDecimal.ZERO) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
                        salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, salesReturnRefund.getPoints(), CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CANCEL_REFUND.getCode());
                        updateSalesReturnRefund.setPoints(BigDecimal.ZERO);
                    }
                    //审核类型不存在的给予驳回处理
                    updateSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.UNREFUND);
                    updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.REJECT);
                    salesReturnOperMsg = "审核驳回";
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateSalesReturnRefund);
                    salesReturnRefundService.updateById(updateSalesReturnRefund);
                }

                //售后日志
                SaveLogDTO dto = new SaveLogDTO();
                dto.setIdName(String.valueOf(salesReturnRefund.getOcSalesReturnId()));
                dto.setBizType("2");
                dto.setValue(salesReturnOperMsg);
                orderLogApi.saveLog(dto);
            } catch (Exception e) {
                // Any failure in this refund's handling is logged and a DingDing notice is sent.
                // The message then goes to AssertUtils.throwMsg and leaves the loop.
                log.error("OA审批回调接口异常", e);
                //发送通知
                salesReturnAutoOprBiz.sendDingDing(salesReturn, "自动确认退款异常,请联系管理员", salesReturnRefund.getOaId());
                AssertUtils.throwMsg(e.getMessage());
            }
        }
        } finally {
            // Each acquired lock is released with its key, whether processing finished or threw.
            if (MapUtils.isNotEmpty(lockMap)) {
                lockMap.forEach((key, value) -> {
                    OcRedisLockUtil.unlock(value, key, log, this.getClass().getName());
                });
            }
        }

    }


}
