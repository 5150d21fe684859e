/*
 * Reacts to OA approval callbacks for refund orders and, on approval, tries to confirm the refund
 * automatically. oaCallback loads every refund tied to the process instance and writes the
 * approval, rejection or cancellation state for each one. It also records an order log for each
 * refund and, after an approval, may notify the customer. autoPassConfirmRefund then reads the
 * approved OA form and copies offline refund pay serial numbers into the refund payment details.
 * It checks that those numbers are unique before it calls confirmRefund. If any step after
 * approval throws, the refund is flagged as an exception and sendDingDing tells the approvers.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dingtalk.api.response.OapiProcessinstanceGetResponse;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.dingtalk.model.OaProcessInstanceInfo;
import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.nc.model.dto.MessageInfo;
import com.valsalin.oa.model.dto.enums.OaResultEnum;
import com.valsalin.oa.model.dto.workflow.OaProcessInstanceRecordVO;
import com.valsalin.oa.model.dto.workflow.OaProcessInstanceVO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.oa.ReturnOrderPaymentsFormDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.mq.MqAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.business.RefundOrderInfoBiz;
import com.valsalin.oc.service.business.RefundOrderPaymentInfoBiz;
import com.valsalin.oc.service.business.SendMessageBiz;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@AllArgsConstructor
@Slf4j
public class RefundOrderInfoCallBack implements MqCallBack {

    /**
     * Reads refund orders by OA instance id and applies partial updates by id.
     */
    private final OcRefundOrderInfoService refundOrderInfoService;
    private final BaseDaoInitialService baseDaoInitialService;
    private final OrderLogApi orderLogApi;
    private final OaAdapter oaAdapter;
    private final MqAdapter mqAdapter;

    private final RefundOrderInfoBiz refundOrderInfoBiz;

    private final RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    private final FcFrRegisterAdapter frRegisterAdapter;

    /**
     * Sends the approval-success message to the customer when the order type is configured for it.
     */
    private final SendMessageBiz sendMessageBiz;
    private final OrderInfoService orderInfoService;

    /** 流程详情（线下支付流水号） */
    private static final String OA_FORM_REGISTER_DETAIL = "支付信息";
    /** 流程详情（退款申请明细） */
    private static final String OA_FORM_BATCH_REGISTER_DETAIL = "退款申请明细";

    /**
     * Supplies the system config value that lists which order types get a customer notice.
     */
    private final SynTableRedisRepository synTableRedisRepository;


    /**
     * Runs once per callback. The OA result string is compared without regard to case against the
     * agree, refuse and cancel codes. Any other result still writes a log entry for each refund,
     * but with no value set and no state change.
     */
    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isDebugEnabled()) {
            log.debug("OA审批回调接口 入参 processInstanceId:{} result:{} status:{}", processInstanceId, result, status);
        }
        // Several refund orders can share one OA instance. An empty result means nothing is
        // updated and no log is written.
        List<OcRefundOrderInfo> refundOrderInfos = refundOrderInfoService.findByOaId(processInstanceId);
        if (CollUtil.isNotEmpty(refundOrderInfos)) {
            for (OcRefundOrderInfo refundOrder : refundOrderInfos) {
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(refundOrder.getId()));
                // Business type "1" tags these log entries as refund-order logs, and the id name
                // is the refund's id as text.
                logDTO.setBizType("1");

                // A fresh entity carrying only the id and the fields set below is used for the
                // update, so the loaded refund object stays unchanged for the later steps.
                OcRefundOrderInfo refundOrderInfo = new OcRefundOrderInfo();
                refundOrderInfo.setId(refundOrder.getId());
                // 审核通过
                if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_AGREE.getCode(), result)) {
                    logDTO.setValue("退款单审核通过");
                    // On approval the status is set to code 5, and the check time is the moment
                    // the callback is handled.
                    refundOrderInfo.setStatus(5);
                    refundOrderInfo.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                    refundOrderInfo.setCheckTime(new Date());
                    // Fills the shared system audit columns before each update. This is repeated
                    // in every branch.
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);
                    refundOrderInfoService.updateById(refundOrderInfo);
                    //配置中包含该订单类型时给客户发消息
                    String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                    OrderInfo orderInfo = orderInfoService.getById(refundOrder.getOcOrderInfoId());
                    // The match is a plain substring test on the config text. For example, order
                    // type 1 matches a config of "1,3", and it would also match "13".
                    if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
                        sendMessageBiz.auditSuccessSendMsg(refundOrder.getCusCustomerId(), refundOrder.getTradeOrderNo(), refundOrder.getRefundPayMoney(), null,
                                refundOrderInfo.getId(), null, null );
                    }

                    //刷新明细支付流水
                    try {
                        OaProcessInstanceInfo instanceInfo = oaAdapter.getOaProcessInstanceInfo(processInstanceId);

                        // Fetches the full OA instance so its form values can be parsed for pay
                        // serial numbers before the refund is confirmed.
                        autoPassConfirmRefund(refundOrder, instanceInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A separate partial update that only sets the exception flag and the
                        // reason. The reason is the exception message, such as the text of a
                        // failed Assert.
                        OcRefundOrderInfo updateRefundOrderInfo = new OcRefundOrderInfo();
                        updateRefundOrderInfo.setId(refundOrder.getId());
                        updateRefundOrderInfo.setRefundException(YesOrNoEnum.YesOrNoForIntEnum.YES.getCode());
                        updateRefundOrderInfo.setRefundExceptionReason(e.getMessage());
                        refundOrderInfoService.updateById(updateRefundOrderInfo);

                        // Called after the flag is saved. sendDingDing swallows its own errors, so
                        // the loop goes on to the next refund either way.
                        sendDingDing(refundOrder, e.getMessage());
                    }



                }
                // 审核驳回
                else if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_REFUSE.getCode(), result)) {
                    logDTO.setValue("退款单审核驳回");
                    // Rejection only changes the check status. The refund status field is left as
                    // it was.
                    refundOrderInfo.setCheckStatus(SalesReturnCheckStatusConstants.REJECT);
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);
                    refundOrderInfoService.updateById(refundOrderInfo);
                }
                //审核撤销
                else if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_CANCEL.getCode(), result)) {
                    logDTO.setValue("退款单审撤销");
                    // Cancellation resets the refund to unchecked and waiting for audit, so it can
                    // be submitted again.
                    refundOrderInfo.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    refundOrderInfo.setStatus(RefundStatusEnum.WAIT_AUDIT.getCode());
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);
                    refundOrderInfoService.updateById(refundOrderInfo);
                }
                // Written for every refund in the list, whichever branch ran.
                orderLogApi.saveLog(logDTO);
            }
        }

    }

    /**
     * Collects offline refund payment rows from two possible OA table components. Rows belonging
     * to other refund orders are filtered out. The remaining pay numbers must be unique in the fr
     * register and among this refund's payment records, and then confirmRefund runs. Any failed
     * Assert throws an IllegalArgumentException that the caller turns into an exception flag.
     */
    public void autoPassConfirmRefund(OcRefundOrderInfo refundOrder, OaProcessInstanceInfo instanceInfo) {
        // 更新 OA 的支付流水号到 退款的 明细 表
        // 当前OA的单据是流程详情的字段
        List<OapiProcessinstanceGetResponse.FormComponentValueVo> formComponentValues = instanceInfo.getFormComponentValues();
        // 解析到流水号信息
        List<ReturnOrderPaymentsFormDTO> paymentForms = new ArrayList<>();

        // A form may hold the single-refund table, the batch table, or both. Rows from both are
        // added to the same list.
        for (OapiProcessinstanceGetResponse.FormComponentValueVo formComponentValue : formComponentValues) {
            String name = formComponentValue.getName();
            if (StringUtils.equals(OA_FORM_REGISTER_DETAIL, name)) {
                String value = formComponentValue.getValue();

                // The component value is a JSON array of rows. Each row has a rowValue array of
                // objects with a label and a value, and fields are found by label, not by
                // position.
                JSONArray jsonArray = JSON.parseArray(value);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray rowValueArray = (JSONArray) jsonObject.get("rowValue");

                    // 实收编号
                    String sourceRegisterCode = StringUtils.EMPTY;
                    // 支付流水号、第三方支付流水号
                    String payNo = StringUtils.EMPTY;
                    // 支付方式
                    String offlineType = StringUtils.EMPTY;
                    String payType = StringUtils.EMPTY;
                    // If a label appears twice in a row, the later value overwrites the earlier
                    // one.
                    for (Object o : rowValueArray) {
                        JSONObject valueObject = JSONObject.parseObject(o.toString());
                        String label = valueObject.getString("label");
                        if (StringUtils.equals("实收编号(原支付流水)", label)) {
                            sourceRegisterCode = valueObject.getString("value");
                        }
                        if (StringUtils.equals("退款支付流水号(退款信息)", label)) {
                            payNo = valueObject.getString("value");
                        }
                        if (StringUtils.equals("支付方式(原支付流水)", label)) {
                            offlineType = valueObject.getString("value");
                        }

                        if(StringUtils.equals("退款付款方式(退款信息)", label)){
                            payType = valueObject.getString("value");
                        }

                    }

                    // Only rows whose refund payment method is offline are kept. Rows from this
                    // table carry no refund order code, so the later code filters accept them for
                    // any refund.
                    if (payType.equals("线下支付")) {
                        ReturnOrderPaymentsFormDTO paymentFormDTO = ReturnOrderPaymentsFormDTO.builder().sourceRegisterCode(sourceRegisterCode).payNo(payNo)
                                .offlineType(offlineType).build();

                        paymentForms.add(paymentFormDTO);
                    }

                }
            }

            // 退款申请明细
            if (StringUtils.equals(OA_FORM_BATCH_REGISTER_DETAIL, name)) {

                String value = formComponentValue.getValue();
                JSONArray jsonArray = JSON.parseArray(value);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray rowValueArray = (JSONArray) jsonObject.get("rowValue");

                    // 退款申请单号
                    String code = StringUtils.EMPTY;
                    // 实收编号
                    String sourceRegisterCode = StringUtils.EMPTY;
                    // 支付流水号、第三方支付流水号
                    String payNo = StringUtils.EMPTY;
                    // 支付方式
                    String offlineType = StringUtils.EMPTY;
                    //退款支付方式
                    String payType = StringUtils.EMPTY;

                    for (Object o : rowValueArray) {
                        JSONObject valueObject = JSONObject.parseObject(o.toString());
                        String label = valueObject.getString("label");

                        if (StringUtils.equals("退款申请单号(退款申请单信息)", label)) {
                            code = valueObject.getString("value");
                        }
                        if (StringUtils.equals("实收编号(原支付流水)", label)) {
                            sourceRegisterCode = valueObject.getString("value");
                        }
                        if (StringUtils.equals("退款支付流水号(退款申请单信息)", label)) {
                            payNo = valueObject.getString("value");
                        }
                        if (StringUtils.equals("支付方式(原支付流水)", label)) {
                            offlineType = valueObject.getString("value");
                        }
                        if(StringUtils.equals("退款支付方式(退款信息)", label)){
                            payType = valueObject.getString("value");
                        }
                    }

                    //退款支付方式为线下支付或线下付款
                    if (payType.equals("线下支付")|| payType.equals("线下付款")) {
                        ReturnOrderPaymentsFormDTO paymentFormDTO = ReturnOrderPaymentsFormDTO.builder().code(code).sourceRegisterCode(sourceRegisterCode).payNo(payNo)
                                .offlineType(offlineType).build();

                        paymentForms.add(paymentFormDTO);
                    }
                }
            }
        }

        // 更新退款支付流水号
        if (CollUtil.isNotEmpty(paymentForms)) {

            // 循环所有的退款支付流水号，判断所有的退款支付流水号，不能有重复
            List<FcFrRegisterDTO> frRegisterDTOS = new ArrayList<>();
            // 遍历请求参数，转成实收的Dto
            for (ReturnOrderPaymentsFormDTO formDTO : paymentForms) {
                // 单号不为空、且不相等，跳过
                if (StringUtils.isNotEmpty(formDTO.getCode()) && !StringUtils.equals(formDTO.getCode(), refundOrder.getRefundOrderNo())) {
                    continue;
                }
                FcFrRegisterDTO dto = new FcFrRegisterDTO();
                dto.setPaySerialNo(formDTO.getPayNo());
                String offlineTypeDesc = formDTO.getOfflineType();
                // An unknown description makes getCodeByDesc's result go through String.valueOf.
                // If that result is null, the receipt way becomes the text "null".
                Integer offlineType = OfflineTypeEnum.getCodeByDesc(offlineTypeDesc);
                // 支付方式
                dto.setReceiptsWay(String.valueOf(offlineType));
                frRegisterDTOS.add(dto);
            }

            // 根据退款支付流水号，在实收登记 ， 且支付方式
            List<FcFrRegisterVO> registerVOS = frRegisterAdapter.queryByPayNoList(frRegisterDTOS);

            // 如果能关联到实收登记，判断是否重复
            if (CollUtil.isNotEmpty(registerVOS)) {
                List<String> list = registerVOS.stream().map(FcFrRegisterVO::getBillNo).collect(Collectors.toList());
                // Reached only when at least one register entry was found, so this assertion
                // throws with the matching bill numbers joined by commas.
                Assert.isTrue(CollUtil.isEmpty(registerVOS), "退款支付流水号(退款信息)重复，在实收登记中存在重复:" + String.join(",", list) + ",，无法自动确认退款");
            }

            // Iterates over the full row list again, not the filtered DTO list, so the same code
            // filter is applied a second time below.
            for (ReturnOrderPaymentsFormDTO returnPayment : paymentForms) {

                // 流水号为空、话术提醒
                String payNo = returnPayment.getPayNo();
                String code = returnPayment.getCode();
                // This check runs before the code filter. A blank pay number on any offline row
                // aborts the confirmation, even on a row that belongs to another refund.
                Assert.isTrue(StringUtils.isNotBlank(payNo), "退款支付流水号没有填写，无法自动确认退款");

                // 单号不为空、且不相等，跳过
                if (StringUtils.isNotEmpty(code) && !StringUtils.equals(code, refundOrder.getRefundOrderNo())) {
                    continue;
                }

                String sourceRegisterCode = returnPayment.getSourceRegisterCode();
                String offlineTypeDesc = returnPayment.getOfflineType();
                // A blank payment-method description passes null to the lookup instead of trying
                // to convert it.
                Integer offlineType = null;
                if (StringUtils.isNotBlank(offlineTypeDesc)) {
                    offlineType = OfflineTypeEnum.getCodeByDesc(offlineTypeDesc);
                }

                if (log.isDebugEnabled()) {
                    log.debug("回调判断支付流水号，入参{}", JSON.toJSONString(returnPayment));
                }

                // The refund's own id is passed along with the pay number and offline type. Any
                // returned record counts as a duplicate and stops the confirmation.
                OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfoBiz.findByPayNoAndOfflineType(payNo, offlineType, refundOrder.getId());

                Assert.isTrue(ObjectUtil.isNull(refundOrderPaymentInfo), "支付流水不是唯一的，无法自动确认退款");

                // Writes the pay number onto this refund's payment detail that matches the
                // original receipt code.
                refundOrderPaymentInfoBiz.updatePayNo(refundOrder.getId(), sourceRegisterCode, payNo);
            }
        }
        // 自动确认退款
        RefundOrderGenerateDTO dto = new RefundOrderGenerateDTO();
        RefundOrderDTO refundOrderDTO = new RefundOrderDTO();
        refundOrderDTO.setRefundOrderInfoId(refundOrder.getId());
        dto.setRefundOrder(refundOrderDTO);
        refundOrderInfoBiz.confirmRefund(dto);
    }

    /**
     * Notifies, through the message queue, every distinct user who acted on the OA instance that
     * automatic confirmation failed. Any error here is logged and not rethrown.
     */
    public void sendDingDing(OcRefundOrderInfo refundOrder, String errorMsg) {
        log.info("仅退款自动确认退款通知钉钉:[{}]", JSON.toJSONString(refundOrder));
        try {
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            MessageInfo messageInfo = new MessageInfo();
            // 获取审核人的OAID，去重
            Set<String> oaUserIdSet = new HashSet<>();
            // Reads the operate records of the refund's OA instance to find its approvers.
            ApiResponse<OaProcessInstanceVO> apiResponse = oaAdapter.getOaProcessInstanceRecord(refundOrder.getOaId());
            OaProcessInstanceVO content = apiResponse.getContent();
            List<OaProcessInstanceRecordVO> records = content.getOperateRecords();
            for (OaProcessInstanceRecordVO record : records) {
                // Blank user ids are skipped, and the set keeps a user who acted more than once
                // from being messaged twice.
                if (StringUtils.isNotBlank(record.getUserId())) {
                    oaUserIdSet.add(record.getUserId());
                }
            }
            List<String> oaUserIdList = new ArrayList<>(oaUserIdSet);

            messageInfo.setOaUserIdList(oaUserIdList);
            messageInfo.setTitle("售后-仅退款申请（发货前）自动确认退款失败提醒");
            // The error message is embedded as given. It may be null when the caught exception had
            // no message.
            messageInfo.setContent("退款申请单号：" + refundOrder.getRefundOrderNo() + "自动确认退款失败，" + errorMsg + "，无法自动确认退款");
            messageInfoList.add(messageInfo);
            mqMessageInfo.setMessageInfoList(messageInfoList);
            // This message code selects the DingTalk delivery type for the queued message.
            mqMessageInfo.setMsgCode("BASE_DINGTALK_MSG");
            //发钉钉消息
            mqAdapter.sendMq(mqMessageInfo);
        } catch (Exception e) {
            // Swallowing the failure here stops a notification error from replacing the exception
            // state that oaCallback has already saved.
            log.error("自动确认退款通知钉钉失败！", e);
        }

    }

}
