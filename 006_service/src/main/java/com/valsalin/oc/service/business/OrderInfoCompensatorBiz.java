/*
 * Runs the order module's scheduled compensation and reminder jobs, each a public method that
 * loads its candidates from a query and then handles them one at a time. Each candidate is
 * processed inside its own try/catch, so a failure is logged and the loop moves on; only
 * saveExpenseAndFtp rethrows. One group retries queued compensate tasks and records each outcome
 * on the task. Another reads shipped orders' logistics tracks, sends reminder or sign-in messages
 * to NC over MQ in one batch per run, and auto-completes signed orders. The rest post receivable
 * expenses and invoice data to FC and invalidate unpaid or rejected orders, with reversing entries
 * where payments exist.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.fc.api.model.vo.ar.SaveFcArExpenseVO;
import com.valsalin.fc.api.model.vo.invoice.FcOrderInfoInvoiceVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.nc.model.dto.MessageInfo;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.OrderInfoLogisticsTrackListVO;
import com.valsalin.oc.api.model.vo.OrderInfoLogisticsTrackVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.dao.repository.OrderInfoInvoiceService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoLogisticsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.ForFcOrderInfoInvoiceDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OcCompensateTask;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oms.OmsLogisticsAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.business.order.AutoInvoiceProcessorBiz;
import com.valsalin.oc.service.business.order.OrderExpenseResultBiz;
import com.valsalin.oc.service.business.order.OrderInfoSendMsgContentBiz;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.business.order.SuppFcArExpenseBiz;
import com.valsalin.oc.service.callback.OrderInfoOutCallBack;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.DateUtil;
import com.valsalin.oms.oc.api.model.vo.logiticstrack.OcLogisticsTrackQueryStatusVo;
import com.valsalin.oms.oc.model.dto.logisticstrack.OcLogisticsTrackQueryStatusDto;
import com.valsalin.sg.store.model.dto.send.SgBatchSendCancelDto;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 订单信息补偿定时任务
 */
@Slf4j
@Service
@AllArgsConstructor
public class OrderInfoCompensatorBiz {

    /**
     * All collaborators are final and injected through the Lombok all-args constructor; the class
     * keeps no mutable fields, so each job's working data lives only in its local variables and
     * jobs share no state with each other.
     */
    private final OrderInfoServiceImpl orderInfoService;
    private final OrderInfoInvoiceService orderInfoInvoiceService;
    private final OrderInfoOutCallBack orderInfoOutCallBack;
    private final FcArAdapter fcArAdapter;
    private final FcOrderInvoiceAdapter fcOrderInvoiceAdapter;
    private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
    private final MdmAdapter mdmAdapter;
    private final OrderLogApi orderLogApi;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final OrderInfoAddressServiceImpl orderInfoAddressService;
    private final OrderInfoLogisticsServiceImpl orderInfoLogisticsService;
    private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;
    private final OrderInfoSendMqBiz orderInfoSendMqBiz;
    private final OmsLogisticsAdapter omsLogisticsAdapter;
    private final OrderInfoPushBiz orderInfoPushBiz;
    private final OrderInfoTransactionBiz transactionBiz;
    private final ScAdapter scAdapter;
    private final OrderInfoGeneralBiz generalBiz;
    private final OcCompensateTaskBiz compensateTaskBiz;
    private final AutoInvoiceProcessorBiz autoInvoiceProcessorBiz;
    private final SgOutAdapter sgOutAdapter;
    private final OrderInfoSendMsgContentBiz sendMsgContentBiz;
    private final SuppFcArExpenseBiz suppFcArExpenseBiz;
    private final OrderIntegralBiz orderIntegralBiz;
    private final OrderExpenseResultBiz orderExpenseResultBiz;

    /**
     * 下达出库通知定时补偿任务
     */
    public void createOutNoticeForOrderCompensate() {
        // queryTask(1) supplies the tasks this loop handles; each task's param is read as an order
        // id in decimal text, so a non-numeric param makes Long.valueOf throw and the task is
        // marked failed like any call failure.
        List<OcCompensateTask> taskList = this.compensateTaskBiz.queryTask(1);
        if (CollUtil.isNotEmpty(taskList)) {
            for (OcCompensateTask ocCompensateTask : taskList) {
                try {
                    String param = ocCompensateTask.getParam();
                    this.orderInfoPushBiz.createOutNoticeForOrder(Long.valueOf(param), true);
                    // Success is recorded only after createOutNoticeForOrder returns without
                    // throwing, with the value 1, a true flag and an empty message.
                    this.compensateTaskBiz.update(ocCompensateTask.getId(), new BigDecimal(1), true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("下达出库通知补偿任务异常{}", e.getMessage());
                    }
                    // On failure the value argument is null and the exception message is stored on
                    // the task, so the record keeps the reason; the loop then carries on with the
                    // next task.
                    this.compensateTaskBiz.update(ocCompensateTask.getId(), null, false, e.getMessage());
                }
            }
        }
    }

    /**
     * 批量释放库存定时补偿任务
     */
    public void batchCancelSendTask() {
        // queryTask(2) supplies the stock-release tasks; each param is JSON that fastjson turns
        // into SgBatchSendCancelDto, so a malformed param fails at parsing and is recorded as a
        // failed task.
        List<OcCompensateTask> taskList = this.compensateTaskBiz.queryTask(2);
        if (CollUtil.isNotEmpty(taskList)) {
            for (OcCompensateTask ocCompensateTask : taskList) {
                try {
                    String param = ocCompensateTask.getParam();
                    SgBatchSendCancelDto dto = JSON.parseObject(param, SgBatchSendCancelDto.class);
                    this.sgOutAdapter.batchCancelSend(dto);
                    // Marked successful only once batchCancelSend has returned; a throw from
                    // either the parse or the call skips this and goes to the failure update.
                    this.compensateTaskBiz.update(ocCompensateTask.getId(), new BigDecimal(1), true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("批量释放库存补偿任务异常{}", e.getMessage());
                    }
                    this.compensateTaskBiz.update(ocCompensateTask.getId(), null, false, e.getMessage());
                }
            }
        }
    }

    /**
     * 发货后超过配置时间物流未更新推送消息，物流单号每20个订单批量查询一次
     */
    public void sendMsgForTrackTimeOut() {
        // The config value is parsed as an integer and later passed to OMS as queryHour; a missing
        // or non-numeric value makes Integer.valueOf throw before any order is loaded, which ends
        // the whole job since this line sits outside any try.
        Integer time = Integer.valueOf(this.mdmAdapter.selectMdmSystemConfig("ORDER_TRACK_TIME_OUT"));
        List<OrderInfoVO> infoList = this.orderInfoService.selectLogisticsTrackOrder();
        if (CollUtil.isNotEmpty(infoList)) {
            // index counts every order seen and maxIndex is the total, so the final order always
            // reaches a flush point even when its batch holds fewer than 20 orders.
            int index = 0;
            int maxIndex = infoList.size();
            // expressNoList gathers the express numbers of the current batch and is replaced after
            // each successful query; map keys each trimmed express number to its order, so a
            // number that appears on two orders keeps only the later order.
            List<String> expressNoList = new ArrayList<>();
            List<OcLogisticsTrackQueryStatusVo> queryStatusVoList = new ArrayList<>();
            Map<String, OrderInfoVO> map = new HashMap<>();

            for (OrderInfoVO orderInfoVO : infoList) {
                index++;
                try {
                    if (StringUtils.isNotBlank(orderInfoVO.getExpressNo())) {
                        // One order may carry several express numbers separated by commas; each
                        // part is trimmed, so "A, B" yields A and B, all of which join the batch
                        // and the map.
                        List<String> expressList = Arrays.stream(orderInfoVO.getExpressNo().split(",")).map(s -> s.trim()).collect(Collectors.toList());
                        expressList.stream().forEach(expressNo -> map.put(expressNo, orderInfoVO));
                        // The order receives a reference to the current batch list rather than a
                        // copy, so it sees every number added to that list until the list is
                        // replaced.
                        orderInfoVO.setExpressNoList(expressNoList);
                        expressNoList.addAll(expressList);
                    }
                    // Requests go out in batches of 20 orders. With 45 orders, queries are
                    // sent after the 20th, the 40th and the 45th. The index counts every
                    // order, including ones with a blank express number. A flush point with
                    // an empty batch sends nothing.
                    if ((index % 20 != 0 && maxIndex != index) || expressNoList.isEmpty()) {
                        continue;
                    }

                    OcLogisticsTrackQueryStatusDto dto = new OcLogisticsTrackQueryStatusDto();
                    dto.setQueryHour(time);
                    dto.setLogisticsNos(expressNoList);
                    // Returned status entries accumulate across batches and are matched only after
                    // the loop. If this call throws, the reset below is skipped, so the batch's
                    // numbers stay in the list and are sent again with the next flush.
                    List<OcLogisticsTrackQueryStatusVo> voList = this.omsLogisticsAdapter.queryOrderStatus(dto);
                    if (CollUtil.isNotEmpty(voList)) {
                        queryStatusVoList.addAll(voList);
                    }
                    expressNoList = new ArrayList<>();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("BizError物流未更新定时任务查询oms订单物流信息失败,{}", e.getMessage());
                    }
                }
            }
            // A message is built only for express numbers that appear in some returned status
            // entry, compared ignoring case; each key scans the whole status list, so the cost
            // grows with both sizes.
            if (CollUtil.isNotEmpty(queryStatusVoList)) {
                List<MessageInfo> messageInfoList = new ArrayList<>();
                // Iteration runs over express numbers, not orders, so an order whose two numbers
                // both match produces two messages.
                map.forEach((key, orderInfo) -> {
                    OcLogisticsTrackQueryStatusVo statusVo = queryStatusVoList.stream().filter(statusItem -> StringUtils.equalsIgnoreCase(key, statusItem.getLogisticsNo())).findAny().orElse(null);
                    if (ObjectUtil.isNotNull(statusVo)) {
                        messageInfoList.add(this.sendMsgContentBiz.getOrderTrackTimeOut(orderInfo, time));
                    }

                });
                // All messages leave in one MQ message with code SEND_FOR_NO_LOGISTICS_UPDATE; a
                // send failure is only logged, and this method records nothing on the orders
                // either way.
                if (CollUtil.isNotEmpty(messageInfoList)) {
                    try {
                        MQMessageInfo mqMessageInfo = new MQMessageInfo();
                        mqMessageInfo.setMessageInfoList(messageInfoList);
                        mqMessageInfo.setMsgCode("SEND_FOR_NO_LOGISTICS_UPDATE");
                        this.orderInfoSendMqBiz.sendMqToNc(mqMessageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (log.isErrorEnabled()) {
                            log.error("BizError物流未更新发送失败,{}", e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * 发货后超过配置时间无物流信息，发送消息给业务员和创建人
     */
    public void sendMsgForNoLogisticsTrack() {
        // The same integer serves as the threshold given to selectNoLogisticsTrackOrder and as the
        // hour count written into the message text; parsing failure ends the job before any order
        // is read.
        Integer time = Integer.valueOf(this.mdmAdapter.selectMdmSystemConfig("SEND_NO_TRACK_MSG_TIME"));
        List<OrderInfoVO> infoList = this.orderInfoService.selectNoLogisticsTrackOrder(time);
        // Only ids of orders that actually got a message are collected, so the flag update later
        // touches just those orders.
        List<Long> newOrderInfoIds = new ArrayList<>();
        if (CollUtil.isNotEmpty(infoList)) {
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            for (OrderInfoVO orderInfo : infoList) {
                try {
                    OrderInfo info = new OrderInfo();
                    // The VO is copied into an OrderInfo entity by matching property names, with
                    // no fields ignored, because queryLogistics takes an entity.
                    BeanUtil.copyProperties(orderInfo, info, new String[0]);
                    List<OrderInfoLogisticsTrackVO> trackVOList = this.orderInfoLogisticsBiz.queryLogistics(info);
                    // A message is built only when no track comes back at all; any returned track,
                    // even one with no events, counts as having logistics and the order is
                    // skipped.
                    if (CollUtil.isEmpty(trackVOList)) {
                        List<String> mobileList = new ArrayList<>();
                        MessageInfo messageInfo = new MessageInfo();
                        SalesmanDTO dto = new SalesmanDTO();
                        dto.setId(orderInfo.getOrgSalesmanId());
                        dto.setCauseDeptId(orderInfo.getOrgSalesmanDeptId());
                        // The salesman's phone is always added; if the detail lookup returns null,
                        // getPhone throws, the order is logged and skipped, and no message is
                        // built for it.
                        SalesmanVO salesmanVO = this.mdmAdapter.querySalesmanDetail(dto);
                        mobileList.add(salesmanVO.getPhone());
                        // The creator's phone is added only when a creator id exists and the user
                        // lookup finds someone, so mobileList ends with one or two entries.
                        if (ObjectUtil.isNotNull(orderInfo.getCreateUserId())) {
                            UserVO userVO = this.scAdapter.selectUser(orderInfo.getCreateUserId());
                            if (ObjectUtil.isNotNull(userVO)) {
                                mobileList.add(userVO.getPhone());
                            }
                        }

                        // receiverInfo becomes JSON shaped as
                        // {"tipAttach":{"orderCreateUserId","saleManId","orderNo"},"businessId":orderId},
                        // serialised by fastjson.
                        JSONObject object = new JSONObject();
                        object.put("orderCreateUserId", orderInfo.getCreateUserId());
                        object.put("saleManId", orderInfo.getOrgSalesmanId());
                        object.put("orderNo", orderInfo.getTradeOrderNo());
                        JSONObject object2 = new JSONObject();
                        object2.put("tipAttach", object);
                        object2.put("businessId", orderInfo.getId());
                        messageInfo.setReceiverInfo(JSON.toJSONString(object2));
                        messageInfo.setMobileList(mobileList);
                        messageInfo.setTitle("没有物流更新信息");
                        // With a config value of 48 the text ends in "发货后48小时没有物流跟踪信息"; null
                        // fields such as a missing out time are concatenated as the text "null".
                        messageInfo.setContent("客户：【" + orderInfo.getCusCustomerName() + "】订单【" + orderInfo.getTradeOrderNo() + "】"
                                + orderInfo.getOutTime() + " 已发货，物流单号：" + orderInfo.getExpressNo() + "发货后" + time + "小时没有物流跟踪信息");
                        messageInfoList.add(messageInfo);
                        newOrderInfoIds.add(orderInfo.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("BizError查询物流包裹信息失败{},{}", orderInfo.getTradeOrderNo(), e.getMessage());
                    }
                }
            }
            if (CollUtil.isNotEmpty(messageInfoList)) {
                try {
                    // Orders are flagged before the MQ send: if the flag update throws nothing is
                    // sent, and if the send throws the flags stay set while no message went out.
                    this.orderInfoService.updateIsSendNoTrackMsg(newOrderInfoIds);
                    mqMessageInfo.setMessageInfoList(messageInfoList);
                    mqMessageInfo.setMsgCode("SEND_FOR_NO_LOGISTICS_TRACK");
                    this.orderInfoSendMqBiz.sendMqToNc(mqMessageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("BizError没有物流跟踪信息发送失败,{}", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 订单到期未签收，发送提醒消息至NC
     */
    public void sendOrderExpireMsg() {
        // The parsed ORDER_EXPIRE_TIME value is handed straight to selectExpireOrder, which picks
        // the candidate orders; a non-numeric value ends the job here.
        Integer time = Integer.valueOf(this.mdmAdapter.selectMdmSystemConfig("ORDER_EXPIRE_TIME"));
        List<OrderInfo> infoList = this.orderInfoService.selectExpireOrder(time);
        List<Long> orderInfoIds = new ArrayList<>();
        if (CollUtil.isNotEmpty(infoList)) {
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            for (OrderInfo orderInfo : infoList) {
                try {
                    List<OrderInfoLogisticsTrackVO> trackVOList = this.orderInfoLogisticsBiz.queryLogistics(orderInfo);
                    // An order is reminded when it has no track at all, or for each track that has
                    // events but none with operate type 5.
                    if (CollUtil.isNotEmpty(trackVOList)) {
                        // The check runs per track, so an order with two unsigned tracks yields
                        // two messages and its id is added twice; a track with an empty event list
                        // triggers nothing.
                        for (OrderInfoLogisticsTrackVO logisticsTrackVO : trackVOList) {
                            if (CollUtil.isNotEmpty(logisticsTrackVO.getTrackListVOList())) {
                                // 操作类型5为签收
                                OrderInfoLogisticsTrackListVO trackVO = logisticsTrackVO.getTrackListVOList().stream()
                                        .filter(track -> null != track.getOperateType() && 5 == track.getOperateType().intValue())
                                        .findAny().orElse(null);
                                if (null == trackVO) {
                                    messageInfoList.add(this.sendMsgContentBiz.getOrderExpireMsg(orderInfo));
                                    orderInfoIds.add(orderInfo.getId());
                                }
                            }
                        }
                    } else {
                        messageInfoList.add(this.sendMsgContentBiz.getOrderExpireMsg(orderInfo));
                        orderInfoIds.add(orderInfo.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("BizError物流到期提醒失败{},{}", orderInfo.getTradeOrderNo(), e.getMessage());
                    }
                }
            }
            if (CollUtil.isNotEmpty(messageInfoList)) {
                try {
                    // Ids are flagged before the send, so a failed send leaves the orders marked
                    // although no reminder reached NC.
                    this.orderInfoService.updateSendOrderExpireMsg(orderInfoIds);
                    mqMessageInfo.setMessageInfoList(messageInfoList);
                    mqMessageInfo.setMsgCode("ORDER_EXPIRE_MSG");
                    this.orderInfoSendMqBiz.sendMqToNc(mqMessageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("BizError订单到期提醒发送消息失败,{}", e.getMessage());
                    }
                }

            }
        }
    }

    /**
     * 【物流签收】推送消息至NC，已发货订单自动完成并记录日志
     */
    public void sendOrderSignInMsg() {
        // Candidates come from the service query; an order with no returned tracks is neither
        // completed nor messaged and stays for a later run.
        List<OrderInfo> infoList = this.orderInfoService.sendOrderSignInMsg();
        List<OrderInfo> newInfoList = new ArrayList<>();
        if (CollUtil.isNotEmpty(infoList)) {
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            for (OrderInfo orderInfo : infoList) {
                try {
                    List<OrderInfoLogisticsTrackVO> trackVOList = this.orderInfoLogisticsBiz.queryLogistics(orderInfo);
                    if (CollUtil.isNotEmpty(trackVOList)) {
                        // flag starts true and turns false when any track has no events or no
                        // type-5 event, so the order counts as signed only when every track is
                        // signed; signTime and logisticsNo keep the last signed track's values.
                        boolean flag = true;
                        String signTime = "";
                        String logisticsNo = "";
                        for (OrderInfoLogisticsTrackVO logisticsTrackVO : trackVOList) {
                            if (CollUtil.isNotEmpty(logisticsTrackVO.getTrackListVOList())) {

                                // 操作类型5为签收
                                OrderInfoLogisticsTrackListVO logisticsTrackListVO = logisticsTrackVO.getTrackListVOList().stream()
                                        .filter(vo -> null != vo.getOperateType() && 5 == vo.getOperateType().intValue())
                                        .findAny().orElse(null);
                                if (null == logisticsTrackListVO) {
                                    flag = false;
                                    continue;
                                }
                                // findAny returns some type-5 event, not necessarily the earliest;
                                // its time is formatted as yyyy-MM-dd HH:mm:ss, or left empty when
                                // the event has no time.
                                signTime = logisticsTrackListVO.getOperateTime() != null ? DateUtil.dateToDateString(logisticsTrackListVO.getOperateTime(), "yyyy-MM-dd HH:mm:ss") : "";
                                logisticsNo = logisticsTrackVO.getLogisticsNo();

                            } else {
                                flag = false;
                            }
                        }
                        if (flag) {
                            // Only an order still in the delivered status is completed; a signed
                            // order in any other status still gets the sign message but no status
                            // change or log entry.
                            if (OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus())) {
                                // update carries only the id and the fields to change, marking the
                                // completion as automatic with the current time as finish time.
                                OrderInfo update = new OrderInfo();
                                update.setId(orderInfo.getId());
                                update.setStatus(OrderStatusEnum.COMOLETED.getStatus());
                                update.setFinishTime(new Date());
                                update.setIsAutoComplete(1);
                                update.setUpdateTime(new Date());
                                // The loaded order is switched to completed before
                                // handlerOcOrderInfoStatus and isGeneratesIntegral read it; the
                                // three integral fields are copied from orderInfo into update only
                                // after isGeneratesIntegral has run, so this order must be kept.
                                orderInfo.setStatus(OrderStatusEnum.COMOLETED.getStatus());
                                OcOrderInfoStatus ocOrderInfoStatus = this.generalBiz.handlerOcOrderInfoStatus(orderInfo);
                                this.orderIntegralBiz.isGeneratesIntegral(orderInfo);
                                update.setIsGeneratesIntegral(orderInfo.getIsGeneratesIntegral());
                                update.setPredictIntegral(orderInfo.getPredictIntegral());
                                update.setPredictGeneratesIntegralTime(orderInfo.getPredictGeneratesIntegralTime());
                                // The order row and its status record are written in one call,
                                // then a log entry with biz type "4" records the automatic
                                // completion.
                                this.orderInfoService.updateOrderAndOrderStatus(update, ocOrderInfoStatus);
                                SaveLogDTO dto = new SaveLogDTO();
                                dto.setIdName(String.valueOf(orderInfo.getId()));
                                dto.setBizType("4");
                                dto.setValue("订单自动完成--物流已签收");
                                this.orderLogApi.saveLog(dto);
                            }
                            // Every fully signed order is messaged and queued for the follow-up
                            // status updates, whether or not it was completed just now.
                            messageInfoList.add(this.sendMsgContentBiz.getOrderSignMsgContent(orderInfo, signTime, logisticsNo));
                            newInfoList.add(orderInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("BizError物流签收查询物流信息失败{},{}", orderInfo.getTradeOrderNo(), e.getMessage());
                    }
                }

            }
            if (CollUtil.isNotEmpty(messageInfoList)) {
                try {
                    // The NC message goes first; the sign-in flag update and the two status MQ
                    // sends run only after it succeeds, and a throw at any step skips the rest and
                    // is only logged.
                    mqMessageInfo.setMsgCode("PC_ORDER_SIGN");
                    mqMessageInfo.setMessageInfoList(messageInfoList);
                    this.orderInfoSendMqBiz.sendMqToNc(mqMessageInfo);
                    List<Long> orderInfoIds = newInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
                    this.orderInfoService.updateSendOrderSignInMsg(orderInfoIds);
                    this.orderInfoSendMqBiz.updateMcOrderStatusToSendMq(newInfoList);
                    this.orderInfoSendMqBiz.updateStatusToSendMq(newInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("订单签收发送消息失败,{}", e.getMessage());
                    }
                }

            }
        }
    }

    /**
     * 补偿自动开票并生成销售应收
     */
    public void saveExpenseAndFtp(List<String> tradeOrderNos, boolean isCreateFtp) {
        // Orders are looked up by trade order number; an order with no logistics rows is skipped
        // because there is nothing to bill.
        List<OrderInfo> list = this.orderInfoService.queryOrderByBillNo(tradeOrderNos);
        if (CollUtil.isNotEmpty(list)) {
            list.stream().forEach((orderInfo) -> {
                List<OrderInfoLogistics> logisticsList = this.orderInfoLogisticsService.getOrderInfoLogisticsByOrderId(orderInfo.getId());
                List<Long> orderLogisticsIds = logisticsList.stream().map(OrderInfoLogistics::getId).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(orderLogisticsIds)) {
                    try {
                        // The invoice is created first and its result is passed to
                        // saveFcArExpense, so the receivable is built with that invoice's data.
                        CustomerInvoiceVO customerInvoiceVO = this.autoInvoiceProcessorBiz.addInvoice(orderInfo.getId(), null, false);
                        this.suppFcArExpenseBiz.saveFcArExpense(orderInfo, orderLogisticsIds, customerInvoiceVO);
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error("自动开票/生成销售应收失败：{}", e.getMessage());
                        // Unlike the scheduled jobs, a failure is rethrown as
                        // IllegalArgumentException, which leaves forEach and stops the remaining
                        // orders; orders handled before it keep their invoice and receivable.
                        throw new IllegalArgumentException("自动开票/生成销售应收失败：" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 按物流明细生成应收费用
     */
    public void OrderInfoLogisticsDetailsGenerateArExpense() {
        // Each logistics row returned here is billed on its own, so an order with three unbilled
        // rows produces three FC requests in one run.
        List<OrderInfoLogistics> logisticsList = this.orderInfoLogisticsService.selectNoGenerateArExpense();
        if (CollUtil.isNotEmpty(logisticsList)) {
            // OC_PAYER_TYPE is read once per run as a comma-separated list; blank entries are
            // dropped below, so "A,,B" becomes [A, B].
            String[] payerTypeConfig = this.mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE").split(",");
            logisticsList.stream().forEach((logistics) -> {
                // getById runs outside the try, so a throw there leaves forEach and ends the run;
                // a null result instead fails inside the try and is logged with a null order
                // number.
                OrderInfo orderInfo = this.orderInfoService.getById(logistics.getOcOrderInfoId());
                try {
                    List<OrderInfoPaymentInfo> paymentInfoList = this.orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
                    // The first payment record supplies the payer name; with no payments the
                    // customer name stands in.
                    String payer = CollUtil.isNotEmpty(paymentInfoList) ? (paymentInfoList.get(0)).getPayerName() : orderInfo.getCusCustomerName();
                    List<String> payerTypeConfigs = Arrays.stream(payerTypeConfig).filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
                    // The payer type comes from the first payment when it is non-empty, else
                    // defaults to "1"; getPayerType then resolves the final type from the config
                    // list, the payer and this default.
                    String autoPayType = CollUtil.isNotEmpty(paymentInfoList) && StringUtils.isNotEmpty(paymentInfoList.get(0).getPayerType()) ? paymentInfoList.get(0).getPayerType() : "1";
                    String payerType = this.suppFcArExpenseBiz.getPayerType(payerTypeConfigs, payer, autoPayType);
                    // "1" when any payment exists, otherwise "0".
                    String isHavePayer = CollUtil.isNotEmpty(paymentInfoList) ? "1" : "0";
                    String officialReceiptStatus = this.suppFcArExpenseBiz.getOfficialReceiptStatus(orderInfo);
                    OrderInfoInvoice orderInfoInvoice = this.orderInfoInvoiceService.selectOrderInfoInvoice(logistics.getOcOrderInfoId());
                    OrderInfoAddress orderInfoAddress = this.orderInfoAddressService.selectOrderInfoAddressByOrderId(logistics.getOcOrderInfoId());


                    List<Long> orderLogisticsIds = new ArrayList<>();
                    orderLogisticsIds.add(logistics.getId());
                    ApiResponse<List<SaveFcArExpenseVO>> response = this.fcArAdapter.saveArSalesExpenseNew(this.suppFcArExpenseBiz.getLogisticsDetailsExpenseList(orderInfo, orderLogisticsIds, orderInfoInvoice, orderInfoAddress, payer, officialReceiptStatus, payerType, isHavePayer));
                    // On success the logistics row is marked as billed, FC's result is stored, and
                    // the order is updated using only the logistics ids; a failed response is just
                    // logged and the row stays unmarked.
                    if (response.isSuccess()) {
                        this.orderInfoLogisticsService.updateOrderToSaveExpense(orderLogisticsIds);
                        OrderExpenseResult orderExpenseResult = this.orderExpenseResultBiz.saveOrderExpenseResult(response.getContent(), orderInfo);
                        this.orderInfoService.updateOrderToSaveExpense(null, orderLogisticsIds, orderExpenseResult);

                    } else if (log.isErrorEnabled()) {
                        log.error("生成应收费用失败,订单编号为：{},失败原因：{}", orderInfo.getTradeOrderNo(), response.getDesc());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("生成应收费用失败,订单编号为：{}", ObjectUtil.isNotNull(orderInfo) ? orderInfo.getTradeOrderNo() : null);
                    }
                }
            });
        }
    }

    /**
     * 生成物流费用
     */
    public void OrderInfoLogisticsMoneyToGenerateArExpense() {
        List<OrderInfo> list = this.orderInfoService.selectOrderInfoLogisticsMoneyToGenerateArExpense();
        if (CollUtil.isNotEmpty(list)) {
            // Same config parsing as the per-row job: read once, split on commas, blanks removed
            // per order below.
            String[] payerTypeConfig = this.mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE").split(",");
            list.stream().forEach((orderInfo) -> {
                try {
                    List<OrderInfoPaymentInfo> paymentInfoList = this.orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
                    String payer = CollUtil.isNotEmpty(paymentInfoList) ? (paymentInfoList.get(0)).getPayerName() : orderInfo.getCusCustomerName();
                    List<String> payerTypeConfigs = Arrays.stream(payerTypeConfig).filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
                    String autoPayType = CollUtil.isNotEmpty(paymentInfoList) && StringUtils.isNotEmpty(paymentInfoList.get(0).getPayerType()) ? paymentInfoList.get(0).getPayerType() : "1";

                    String payerType = this.suppFcArExpenseBiz.getPayerType(payerTypeConfigs, payer, autoPayType);
                    String isHavePayer = CollUtil.isNotEmpty(paymentInfoList) ? "1" : "0";
                    String officialReceiptStatus = this.suppFcArExpenseBiz.getOfficialReceiptStatus(orderInfo);
                    OrderInfoInvoice orderInfoInvoice = this.orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
                    OrderInfoAddress orderInfoAddress = this.orderInfoAddressService.selectOrderInfoAddressByOrderId(orderInfo.getId());
                    // Bill date is the outbound audit time for orders not flagged as history, and
                    // the order date for history orders.
                    Date billDate = OrderEnum.IsHistoryEnum.NO.getValue().equals(orderInfo.getIsHistoryOrder()) ? orderInfo.getOutAuditTime() : orderInfo.getOrderInfoDate();
                    List<FcArExpenseDTO> fcArExpenseDTOList = new ArrayList<>();
                    // A single logistics expense is built per order and sent as a one-element
                    // list.
                    fcArExpenseDTOList.add(this.suppFcArExpenseBiz.getLogisticExpenseList(orderInfo, orderInfoInvoice, orderInfoAddress, payer, officialReceiptStatus, payerType, isHavePayer, billDate));
                    ApiResponse<List<SaveFcArExpenseVO>> response = this.fcArAdapter.saveArSalesExpenseNew(fcArExpenseDTOList);
                    // Only a successful response sets isSaveLogisticsExpense to "1" and stores
                    // FC's result; a failure is logged and leaves the flag unset.
                    if (response.isSuccess()) {
                        OrderInfo update = new OrderInfo();
                        update.setId(orderInfo.getId());
                        update.setIsSaveLogisticsExpense("1");
                        update.setUpdateTime(new Date());
                        OrderExpenseResult orderExpenseResult = this.orderExpenseResultBiz.saveOrderExpenseResult(response.getContent(), orderInfo);
                        this.orderInfoService.updateOrderToSaveExpense(update, null, orderExpenseResult);
                    } else if (log.isErrorEnabled()) {
                        log.error("生成应收费用失败,订单编号为：{},失败原因：{}", orderInfo.getTradeOrderNo(), response.getDesc());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("生成应收费用失败,订单编号为：{}", orderInfo.getTradeOrderNo());
                    }
                }
            });
        }
    }

    /**
     * 生成资金流水费用
     */
    public void OrderInfoCapitalToGenerateArExpense() {
        List<OrderInfo> list = this.orderInfoService.selectOrderInfoCapitalToGenerateArExpense();
        if (CollUtil.isNotEmpty(list)) {
            list.stream().forEach((orderInfo) -> {
                try {
                    // suppCaptailList builds the order's whole expense list, which is sent in a
                    // single request.
                    List<FcArExpenseDTO> fcArExpenseDTOList = this.suppFcArExpenseBiz.suppCaptailList(orderInfo);
                    ApiResponse<List<SaveFcArExpenseVO>> response = this.fcArAdapter.saveArSalesExpenseNew(fcArExpenseDTOList);
                    // Success sets isSaveCapitalExpense to "1" and stores FC's result; a failed
                    // response or a throw leaves the flag untouched.
                    if (response.isSuccess()) {

                        OrderInfo update = new OrderInfo();
                        update.setId(orderInfo.getId());
                        update.setIsSaveCapitalExpense("1");
                        update.setUpdateTime(new Date());
                        OrderExpenseResult orderExpenseResult = this.orderExpenseResultBiz.saveOrderExpenseResult(response.getContent(), orderInfo);
                        this.orderInfoService.updateOrderToSaveExpense(update, null, orderExpenseResult);
                    } else if (log.isErrorEnabled()) {
                        log.error("生成应收费用失败,订单编号为：{},失败原因：{}", orderInfo.getTradeOrderNo(), response.getDesc());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("生成应收费用失败,订单编号为：{}", orderInfo.getTradeOrderNo());
                    }
                }
            });
        }
    }

    /**
     * 更新FC开票信息
     */
    public void updateBatchFcInvoice() {
        // FC's invoice records are loaded first, then OC's invoice data for the same order ids;
        // the two sides are paired by FC's ocOrderInfoId against OC's sourceId.
        List<FcOrderInfoInvoiceVO> list = this.fcOrderInvoiceAdapter.selectFcOrderInvoice();
        if (CollUtil.isNotEmpty(list)) {
            List<Long> orderInfoIds = list.stream().map(FcOrderInfoInvoiceVO::getOcOrderInfoId).collect(Collectors.toList());
            List<ForFcOrderInfoInvoiceDTO> fcOrderInfoInvoiceDTOList = this.orderInfoInvoiceService.selectByOrderInfoIds(orderInfoIds);
            List<ForFcOrderInfoInvoiceDTO> infoInvoiceDTOList = new ArrayList<>();
            list.stream().forEach((vo) -> {
                // Pairing is a nested scan, so cost is the product of both sizes; if several FC
                // records match one OC entry, the same object is added several times and every
                // reference holds the last FC id set.
                fcOrderInfoInvoiceDTOList.stream().forEach((dto) -> {
                    if (vo.getOcOrderInfoId().equals(dto.getSourceId())) {
                        // An FC record is resent when any of these holds: the invoice info id
                        // differs; FC lacks the order status or the invoice flag; the after-sales
                        // status differs, including null on exactly one side; or the invoice flag
                        // or the order status differs. The grouping means the last three tests run
                        // only when both FC fields are non-null.
                        if (!vo.getCusInvoiceInfoId().equals(dto.getCusInvoiceInfoId())
                                || ObjectUtil.isNull(vo.getOcOrderInfoStatus())
                                || ObjectUtil.isNull(vo.getIsInvoice())
                                || (ObjectUtil.notEqual(vo.getOrderSalesAfterStatus(), dto.getOrderSalesAfterStatus())
                                || !dto.getIsInvoice().equals(vo.getIsInvoice())
                                || !vo.getOcOrderInfoStatus().equals(dto.getOcOrderInfoStatus()))) {
                            // The OC DTO itself becomes the update payload: it takes FC's record
                            // id, and its sourceId is copied into ocOrderInfoId.
                            dto.setId(vo.getId());
                            dto.setOcOrderInfoId(dto.getSourceId());
                            infoInvoiceDTOList.add(dto);
                        }
                    }
                });
            });
            // The update call is made whenever FC returned records, even when no pair differs and
            // the list is empty.
            this.fcOrderInvoiceAdapter.updateFcOrderInvoice(BeanConvertUtil.convertList(infoInvoiceDTOList, FcOrderInfoInvoiceDTO.class));
        }
    }

    /**
     * 定时任务“待支付”且“支付状态”为“待支付”时,超过系统配置天数自动失效
     */
    public void orderInfoPayInvalidHandler() {
        // The config value is multiplied by 24 before the query, so a setting of 3 is passed as
        // 72.
        Integer time = Integer.valueOf(this.mdmAdapter.selectMdmSystemConfig("BA_ORDER_INFO_PAY_INVALID_TIME"));
        List<OrderInfo> list = this.orderInfoService.selectOrderInfoPayInvalid(time * 24);
        if (CollUtil.isNotEmpty(list)) {
            for (OrderInfo orderInfo : list) {
                try {
                    List<OrderInfoPaymentInfo> paymentInfoList = this.orderInfoPaymentInfoBiz.queryPaymentByOrderId(orderInfo.getId());
                    FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                    // A reversal is built only when payments exist and the order status is not the
                    // cancel status; otherwise the DTO is set to null before the call.
                    if (CollUtil.isNotEmpty(paymentInfoList) && !OrderCheckStatusEnum.CANCLE.getStatus().equals(orderInfo.getStatus())) {
                        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                        List<FcFrRegisterDetailDTO> detailDTOList = new ArrayList<>();
                        for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
                            FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
                            detailDTO.setSourceBillId(orderInfo.getId());
                            detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                            detailDTO.setSourceType(SourceBillEnum.SALE.getCode());
                            detailDTO.setSettlementType("1");
                            detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                            // Each payment becomes one detail with its amount negated, so 100.00
                            // is sent as -100.00, linked to that payment's FR register id; a null
                            // payMoney throws and the order is skipped.
                            detailDTO.setVerificationMoney(paymentInfo.getPayMoney().negate());
                            detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                            detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
                            detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
                            detailDTO.setRemark(paymentInfo.getRemark());
                            detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
                            detailDTOList.add(detailDTO);
                        }
                        fcFrRegisterDTO.setFrRegisterDetailDTOList(detailDTOList);
                        // The flag asks FC to remove all existing charge-off details for the bill
                        // along with posting these entries.
                        fcFrRegisterDTO.setRemoveAllChargeOffDetail(true);
                    } else {
                        fcFrRegisterDTO = null;
                    }
                    // The order and its reversal, or null, go to transactionBiz together in one
                    // call.
                    this.transactionBiz.orderInfoPayInvalid(orderInfo, fcFrRegisterDTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("定时任务“待支付”且“支付状态”为“待支付”时,超过系统配置时间自动失效失败,订单编号为：{}", orderInfo.getTradeOrderNo());
                    }
                }
            }
        }
    }

    /**
     * 定时任务财审驳回自动失效
     */
    public void orderPayCheckRefuseInvalid() {
        // Same flow as orderInfoPayInvalidHandler, including the ×24 conversion, the reversal
        // build and the orderInfoPayInvalid call; only the config key, the candidate query and the
        // log text differ.
        Integer time = Integer.valueOf(this.mdmAdapter.selectMdmSystemConfig("ORDER_PAY_CHECK_REFUSE_INVALID_TIME"));
        List<OrderInfo> list = this.orderInfoService.selectOrderPayCheckRefuseInvalid(time * 24);
        if (CollUtil.isNotEmpty(list)) {
            for (OrderInfo orderInfo : list) {
                try {
                    List<OrderInfoPaymentInfo> paymentInfoList = this.orderInfoPaymentInfoBiz.queryPaymentByOrderId(orderInfo.getId());
                    FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                    // The reversal is skipped, and null passed, when there are no payments or the
                    // order already has the cancel status.
                    if (CollUtil.isNotEmpty(paymentInfoList) && !OrderCheckStatusEnum.CANCLE.getStatus().equals(orderInfo.getStatus())) {
                        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                        List<FcFrRegisterDetailDTO> detailDTOList = new ArrayList<>();
                        for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
                            FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
                            detailDTO.setSourceBillId(orderInfo.getId());
                            detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                            detailDTO.setSourceType(SourceBillEnum.SALE.getCode());
                            detailDTO.setSettlementType("1");
                            detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                            detailDTO.setVerificationMoney(paymentInfo.getPayMoney().negate());
                            detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                            detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
                            detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
                            detailDTO.setRemark(paymentInfo.getRemark());
                            detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
                            detailDTOList.add(detailDTO);
                        }
                        fcFrRegisterDTO.setFrRegisterDetailDTOList(detailDTOList);
                        fcFrRegisterDTO.setRemoveAllChargeOffDetail(true);
                    } else {
                        fcFrRegisterDTO = null;
                    }
                    this.transactionBiz.orderInfoPayInvalid(orderInfo, fcFrRegisterDTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("定时任务财审驳回自动失效失败,订单编号为：{}", orderInfo.getTradeOrderNo());
                    }
                }
            }
        }

    }

}
