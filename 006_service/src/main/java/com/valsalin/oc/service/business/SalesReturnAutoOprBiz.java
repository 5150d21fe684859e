package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dingtalk.api.response.OapiProcessinstanceGetResponse;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.dingtalk.model.OaProcessInstanceInfo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.nc.model.dto.MessageInfo;
import com.valsalin.oa.model.dto.workflow.OaProcessInstanceRecordVO;
import com.valsalin.oa.model.dto.workflow.OaProcessInstanceVO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.QueryCheckReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.mq.MqAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.PayTypeConstants;
import com.valsalin.oc.service.constant.PaymentTypeConstants;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.framework.util.ApplicationContextHelper;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service with no mutable state of its own: apart from the logger and two string constants
 * every field is an injected collaborator, so all per-call data lives in parameters and locals.
 */
@Service
public class SalesReturnAutoOprBiz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnAutoOprBiz.class);


    /**
     * Performs the actual confirm steps (confirmRefund, confirmOfflineRefund, confirmOnAccount)
     * and the on-account pre-check. It also computes each payment's refundable amount, which is
     * used when ranking payments.
     */
    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;

    @Autowired
    private OrderLogApi orderLogApi;

    @Autowired
    private SalesReturnCapitalBiz salesReturnCapitalBiz;

    @Autowired
    private OcSalesReturnRefundService salesReturnRefundService;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    /**
     * Loads the refund payment records of a refund and saves the partial updates (serial number
     * and remark) built in dealwithData.
     */
    @Autowired
    private OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    /**
     * Supplies the cross-record serial duplicate check used by dealwithData and the pay code
     * stamped on every new refund payment record.
     */
    @Autowired
    private RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    /**
     * Creates the OA workflow in autoCheckRefund; the id it returns is stored on the refund as
     * oaId.
     */
    @Autowired
    private SalesReturnRefundSubmitBiz salesReturnRefundSubmitBiz;
    /**
     * Reads OA process instances: the form values for autoConfirmRefund and the operation records
     * that choose the notice recipients in sendDingDing.
     */
    @Autowired
    OaAdapter oaAdapter;
    @Autowired
    MqAdapter mqAdapter;
    /**
     * Supplies the auto-confirm system switch read by autoConfirmRefund and the salesman phone
     * used by sendDingDing.
     */
    @Autowired
    MdmAdapter mdmAdapter;
    /**
     * Looks up receipts already registered under given serial numbers; any hit blocks
     * auto-confirmation in dealwithData.
     */
    @Autowired
    FcFrRegisterAdapter frRegisterAdapter;
    /**
     * Source of the OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER setting, which decides whether the
     * customer is messaged after an on-account application.
     */
    @Autowired
    private SynTableRedisRepository synTableRedisRepository;
    @Autowired
    private OrderInfoService orderInfoService;

    @Autowired
    private SendMessageBiz sendMessageBiz;

    /**
     * Computes the point change written onto the refund, and freezes points when that change is
     * negative.
     */
    @Autowired
    SalesReturnPointOprBiz salesReturnPointOprBiz;
    @Autowired
    OrderIntegralBiz orderIntegralBiz;


    private static final String OA_FORM_PAY_DETAIL = "支付信息";
    private static final String OA_FORM_RETURN_DETAIL = "退款申请明细";


    /**
     * Returns 1 when a refund was confirmed. Returns 0 when an offline refund is flagged as an
     * exception because a serial number is missing. Returns -999 when the system switch reads "1"
     * (case ignored), and then nothing is confirmed. Online payments skip the OA lookup and are
     * confirmed at once. A missing OA instance, or an empty or null result from dealwithData,
     * raises IllegalArgumentException through Hutool's Assert, so callers must handle exceptions
     * as well as these codes.
     */
    public int autoConfirmRefund(OcSalesReturnRefund ocSalesReturnRefund, SalesReturn salesReturn) {
        if (PayTypeConstants.ONLINE_PAY.equals(ocSalesReturnRefund.getPayType())) {
            salesReturnRefundBiz.confirmRefund(ocSalesReturnRefund);
        } else {
            String isAutoConfirmRefund = mdmAdapter.selectMdmSystemConfig("OC_MALL_OC_AUTO_CONFIRM_REFUND");
            if (StringUtils.equalsIgnoreCase(isAutoConfirmRefund, "1")) {
                return -999;
            }
            OaProcessInstanceInfo oaProcessInstanceInfo = this.oaAdapter.getOaProcessInstanceInfo(ocSalesReturnRefund.getOaId());

            if (oaProcessInstanceInfo == null) {
                // Assert.isTrue(false, ...) always throws, so the code below never runs with a
                // null instance.
                Assert.isTrue(false, "自动确认退款失败。查询工作流引擎信息失败/工作流引擎不支持在线查询退款流水编写。工作流实例ID=" + ocSalesReturnRefund.getOaId());
            }

            // Only this refund's records of the REFUND payment type are loaded; these are the
            // records dealwithData fills with serial numbers.
            List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = this.refundOrderPaymentInfoService.getRefundPaymentAndOrderPayment(ocSalesReturnRefund.getId(), RefundPaymentTypeConstants.REFUND);
            List<OcRefundOrderPaymentInfo> updateRefundOrderPayment = this.dealwithData(oaProcessInstanceInfo, refundOrderPaymentInfoList, salesReturn, ocSalesReturnRefund);

            // dealwithData returns null after it has already sent a duplicate notice, so this
            // throwing branch also covers the duplicate case.
            if (CollUtil.isEmpty(updateRefundOrderPayment)) {
                Assert.isTrue(false, "自动确认退款失败", new Object[0]);
            } else {
                // The placeholder record that dealwithData builds for a form row with a blank
                // refund serial lands here, so a blank serial in OA ends as return code 0, not an
                // exception.
                List<OcRefundOrderPaymentInfo> emptyPayNo = updateRefundOrderPayment.stream().filter((ocRefundOrderPaymentInfo) -> {
                    return StringUtils.isEmpty(ocRefundOrderPaymentInfo.getPayNo());
                }).collect(java.util.stream.Collectors.toList());
                if (CollUtil.isNotEmpty(emptyPayNo)) {
                    this.sendDingDing(salesReturn, "退款支付流水号没有填写，无法自动确认退款", ocSalesReturnRefund.getOaId());
                    // Only the id and the two exception fields are set, so updateById leaves the
                    // refund's other columns untouched; the system update fields are stamped
                    // first.
                    OcSalesReturnRefund updateReturnRefund = new OcSalesReturnRefund();
                    updateReturnRefund.setId(ocSalesReturnRefund.getId());
                    updateReturnRefund.setRefundException(YesOrNoEnum.YesOrNoForIntEnum.YES.getCode());
                    updateReturnRefund.setRefundExceptionReason("自动确认退款失败,退款支付流水号没有填写，无法自动确认退款");
                    this.baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateReturnRefund);
                    this.salesReturnRefundService.updateById(updateReturnRefund);
                    return 0;
                }
            }
            // Receives the records carrying the serial numbers taken from the OA form.
            salesReturnRefundBiz.confirmOfflineRefund(ocSalesReturnRefund, updateRefundOrderPayment);
        }
        return 1;
    }

    /**
     * Builds one message addressed to each distinct non-blank user in the OA instance's operation
     * records and to the order's salesman by phone, then queues it on MQ under the
     * BASE_DINGTALK_MSG code. Any exception, such as a response without content or a missing
     * salesman, is logged and swallowed. Callers therefore carry on as if the notice had been
     * sent.
     */
    public void sendDingDing(SalesReturn salesReturn, String reason, String oaId) {
        try {
            SalesmanDTO salesmanDTO = new SalesmanDTO();
            salesmanDTO.setId(salesReturn.getOrgSalesmanId());
            SalesmanVO salesmanVO = this.mdmAdapter.querySalesmanDetail(salesmanDTO);
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList();
            // The set removes users who appear in several records; the list built from it has no
            // defined order.
            Set<String> oaUserIdSet = new HashSet<>();
            ApiResponse<OaProcessInstanceVO> apiResponse = this.oaAdapter.getOaProcessInstanceRecord(oaId);
            OaProcessInstanceVO content = apiResponse.getContent();
            List<OaProcessInstanceRecordVO> records = content.getOperateRecords();
            for (OaProcessInstanceRecordVO record : records) {
                if (StringUtils.isNotBlank(record.getUserId())) {
                    oaUserIdSet.add(record.getUserId());
                }
            }
            List<String> oaUserIdList = new ArrayList<>(oaUserIdSet);
            List<String> mobileList = new ArrayList();
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setOaUserIdList(oaUserIdList);
            mobileList.add(salesmanVO.getPhone());
            messageInfo.setMobileList(mobileList);
            messageInfo.setTitle("售后订单自动确认退款失败提醒");
            messageInfo.setContent("售后订单：" + salesReturn.getCode() + "自动确认退款失败," + reason);
            // The receiver info is the JSON text {"tipAttach":{"phone":<salesman phone>}}.
            JSONObject object = new JSONObject();
            object.put("phone", salesmanVO.getPhone());
            JSONObject object2 = new JSONObject();
            object2.put("tipAttach", object);
            messageInfo.setReceiverInfo(JSON.toJSONString(object2));
            messageInfoList.add(messageInfo);
            mqMessageInfo.setMessageInfoList(messageInfoList);
            mqMessageInfo.setMsgCode("BASE_DINGTALK_MSG");
            this.mqAdapter.sendMq(mqMessageInfo);
        } catch (Exception e) {
            log.error("自动确认退款通知OA失败！", e);
        }
    }

    /**
     * Reads the OA form, writes the serial numbers onto the refund records, rejects duplicates and
     * saves the serials. The labelled loops run in two phases. formLoop walks the form components
     * and parses only the payment-info and refund-detail tables. The post-processing at the top of
     * the do block runs only once the components are exhausted. Returns the records with serials
     * set, null after a duplicate has been reported, or a single placeholder holding the blank
     * serial when a row lacks one.
     */
    private List<OcRefundOrderPaymentInfo> dealwithData(OaProcessInstanceInfo oaProcessInstanceInfo, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos, SalesReturn salesReturn, OcSalesReturnRefund ocSalesReturnRefund) {
        List<OapiProcessinstanceGetResponse.FormComponentValueVo> formComponentValues = oaProcessInstanceInfo.getFormComponentValues();
        // Maps each row key (refund application number followed by original receipt number) to
        // that row's refund serial. A later row with the same key overwrites an earlier one, and a
        // row with no rowValue array stores an empty key and value.
        Map<String, String> map = new HashMap();
        Iterator<OapiProcessinstanceGetResponse.FormComponentValueVo> formComponentValueIterator = formComponentValues.iterator();

        formLoop:
        while (true) {
            OapiProcessinstanceGetResponse.FormComponentValueVo formComponentValue;
            String name;
            do {
                if (!formComponentValueIterator.hasNext()) {
                    // The serials are written onto the records inside this call, so from here on
                    // the records carry the form values.
                    List<OcRefundOrderPaymentInfo> serialNoDupDetailList = this.checkParamsSerialNoDup(salesReturn.getCode(), refundOrderPaymentInfos, map);
                    if (CollUtil.isNotEmpty(serialNoDupDetailList)) {
                        // Records already flagged as duplicates within the form are dropped, so
                        // the external check below sees only the rest.
                        refundOrderPaymentInfos = refundOrderPaymentInfos.stream().filter((item) -> {
                            return !serialNoDupDetailList.stream().map((dup) -> {
                                return dup.getId();
                            }).collect(java.util.stream.Collectors.toList()).contains(item.getId());
                        }).collect(java.util.stream.Collectors.toList());
                    }

                    // Adds the duplicates found by the external check; an entry in either list
                    // stops the whole auto-confirmation with a notice and a null result.
                    serialNoDupDetailList.addAll(this.refundOrderPaymentInfoBiz.checkDetailPaySerialNo(refundOrderPaymentInfos));
                    if (CollUtil.isNotEmpty(serialNoDupDetailList)) {
                        this.sendDingDing(salesReturn, "退款支付流水号(退款信息)重复", ocSalesReturnRefund.getOaId());
                        // A null result makes the empty check in autoConfirmRefund throw; the
                        // saves further down are not reached.
                        return null;
                    }

                    List<FcFrRegisterDTO> frRegisterDTOS = new ArrayList();
                    Iterator<OcRefundOrderPaymentInfo> registerIterator = refundOrderPaymentInfos.iterator();

                    // Only records that received a non-empty serial are checked against registered
                    // receipts, keyed by serial and offline type.
                    while (registerIterator.hasNext()) {
                        OcRefundOrderPaymentInfo refundOrderPaymentInfo = registerIterator.next();
                        FcFrRegisterDTO dto = new FcFrRegisterDTO();
                        String payNo = refundOrderPaymentInfo.getPayNo();
                        if (!StringUtils.isEmpty(payNo)) {
                            dto.setPaySerialNo(refundOrderPaymentInfo.getPayNo());
                            dto.setReceiptsWay(String.valueOf(refundOrderPaymentInfo.getOfflineType()));
                            frRegisterDTOS.add(dto);
                        }
                    }

                    if (CollUtil.isNotEmpty(frRegisterDTOS)) {
                        // A receipt already registered under one of these serials blocks
                        // confirmation; its bill numbers are listed in the notice.
                        List<FcFrRegisterVO> registerVOS = this.frRegisterAdapter.queryByPayNoList(frRegisterDTOS);
                        if (CollUtil.isNotEmpty(registerVOS)) {
                            List<String> registerBillNo = registerVOS.stream().map(FcFrRegisterVO::getBillNo).collect(java.util.stream.Collectors.toList());
                            String billNoStr = StringUtils.join(registerBillNo, ",");
                            this.sendDingDing(salesReturn, "退款支付流水号(退款信息)重复,重复流水号的实收编号为：" + billNoStr, ocSalesReturnRefund.getOaId());
                            return null;
                        }
                    }

                    // Partial copies holding only id, serial and remark are saved, so updateById
                    // changes just those columns.
                    List<OcRefundOrderPaymentInfo> updateRefundOrderPayment = new ArrayList();
                    Iterator<OcRefundOrderPaymentInfo> updateIterator = refundOrderPaymentInfos.iterator();

                    while (updateIterator.hasNext()) {
                        OcRefundOrderPaymentInfo refundOrderPaymentInfo = updateIterator.next();
                        OcRefundOrderPaymentInfo updateDetail = new OcRefundOrderPaymentInfo();
                        updateDetail.setId(refundOrderPaymentInfo.getId());
                        updateDetail.setPayNo(refundOrderPaymentInfo.getPayNo());
                        updateDetail.setRemark(refundOrderPaymentInfo.getRemark());
                        updateRefundOrderPayment.add(updateDetail);
                    }

                    if (CollUtil.isNotEmpty(updateRefundOrderPayment)) {
                        updateRefundOrderPayment.addAll(serialNoDupDetailList);
                        Iterator<OcRefundOrderPaymentInfo> saveIterator = updateRefundOrderPayment.iterator();

                        while (saveIterator.hasNext()) {
                            OcRefundOrderPaymentInfo orderPaymentInfo = saveIterator.next();
                            this.refundOrderPaymentInfoService.updateById(orderPaymentInfo);
                        }
                    }

                    // Returns the full records with serials set, not the partial copies saved
                    // above.
                    return refundOrderPaymentInfos;
                }

                formComponentValue = formComponentValueIterator.next();
                name = formComponentValue.getName();
            } while (!StringUtils.equals("支付信息", name) && !StringUtils.equals("退款申请明细", name));

            String value = formComponentValue.getValue();

            String rowKey;
            String rowValue;
            rowLoop:
            while (true) {
                // The component value is the JSON text of a table: an array of rows, each holding
                // a rowValue array of cells with a label and a value.
                JSONArray jsonArray = JSON.parseArray(value);
                int i = 0;

                // After the last row the next component is processed; rowLoop itself is left only
                // through the blank-serial break.
                while (true) {
                    if (i >= jsonArray.size()) {
                        continue formLoop;
                    }

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray rowValueArray = (JSONArray) jsonObject.get("rowValue");
                    // Both values are reset for each row, so a cell missing from one row cannot
                    // carry over a value from the previous row.
                    rowKey = "";
                    rowValue = "";
                    if (ObjectUtil.isNotNull(rowValueArray)) {
                        Iterator<Object> rowValueIterator = rowValueArray.iterator();

                        while (rowValueIterator.hasNext()) {
                            Object o = rowValueIterator.next();
                            JSONObject valueObject = JSONObject.parseObject(o.toString());
                            String label = valueObject.getString("label");
                            // The application number replaces the key and the receipt number is
                            // appended to it. The key is therefore application number plus receipt
                            // number only when the application cell comes first: SR1 then R9 gives
                            // SR1R9. A table with only a receipt cell gives just R9, the second
                            // form that setPaySerialNo accepts.
                            if (StringUtils.equals("退款申请单号(退款申请单信息)", label)) {
                                rowKey = valueObject.getString("value");
                            }

                            if (StringUtils.equals("实收编号(原支付流水)", label)) {
                                rowKey = rowKey + valueObject.getString("value");
                            }

                            // Either serial label supplies the value, and the refund-application
                            // variant is trimmed. A blank value from either label aborts all
                            // parsing.
                            if (StringUtils.equals("退款支付流水号(退款信息)", label)) {
                                rowValue = valueObject.getString("value");
                                if (StringUtils.isEmpty(rowValue)) {
                                    break rowLoop;
                                }
                            }

                            if (StringUtils.equals("退款支付流水号(退款申请单信息)", label)) {
                                rowValue = valueObject.getString("value").trim();
                                if (StringUtils.isEmpty(rowValue)) {
                                    break rowLoop;
                                }
                            }
                        }
                    }

                    // A row without any serial cell still stores its key with an empty value,
                    // which later shows up as a missing serial.
                    map.put(rowKey, rowValue);
                    ++i;
                }
            }

            // A missing refund serial number stops parsing; the caller sees a single entry with an empty pay number
            OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
            // The placeholder has no id, so it is never saved; autoConfirmRefund treats its blank
            // serial as the missing-serial case.
            ocRefundOrderPaymentInfo.setPayNo(rowValue);
            return Arrays.asList(ocRefundOrderPaymentInfo);
        }
    }

    /**
     * Puts the form serials onto the records, then groups the records that have a non-empty serial
     * by serial plus offline type. Every member of a group larger than one is flagged. For
     * example, serial A with types 1, 1 and 2 gives keys A1, A1 and A2, so the first two are
     * flagged and the third is not. Returns partial records with id and remark only; the input
     * records themselves are changed by setPaySerialNo.
     */
    private List<OcRefundOrderPaymentInfo> checkParamsSerialNoDup(String code, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos, Map<String, String> map) {
        List<OcRefundOrderPaymentInfo> serialNoDupDetailList = new ArrayList();
        this.setPaySerialNo(code, refundOrderPaymentInfos, map);
        Map<String, List<OcRefundOrderPaymentInfo>> groupBySerialNoDetails = refundOrderPaymentInfos.stream().filter((refundOrderPaymentInfo) -> {
            return StringUtils.isNotEmpty(refundOrderPaymentInfo.getPayNo());
        }).collect(java.util.stream.Collectors.groupingBy((refundOrderPaymentInfo) -> {
            // The offline type is joined as text, so a null type gives the suffix "null".
            return refundOrderPaymentInfo.getPayNo() + refundOrderPaymentInfo.getOfflineType();
        }));
        List<List<OcRefundOrderPaymentInfo>> groupBySerialNoDetailList = groupBySerialNoDetails.values().stream().collect(java.util.stream.Collectors.toList());
        Iterator<List<OcRefundOrderPaymentInfo>> groupIterator = groupBySerialNoDetailList.iterator();

        while (groupIterator.hasNext()) {
            List<OcRefundOrderPaymentInfo> ocRefundOrderPaymentInfos = groupIterator.next();
            if (ocRefundOrderPaymentInfos.size() > 1) {
                List<OcRefundOrderPaymentInfo> fcReturnBillDetails1 = this.getExceptionReturnBillDetail(ocRefundOrderPaymentInfos);
                serialNoDupDetailList.addAll(fcReturnBillDetails1);
            }
        }

        return serialNoDupDetailList;
    }

    /**
     * For each record, scans every map key and takes the serial of a key equal to the sales-return
     * code plus the record's source register code, or equal to the register code alone. With code
     * SR1 and register code R9, both SR1R9 and R9 match. If both keys exist, whichever is visited
     * last in HashMap order wins. Records that match no key keep the pay number they were loaded
     * with.
     */
    private void setPaySerialNo(String code, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos, Map<String, String> map) {
        for (OcRefundOrderPaymentInfo refundOrderPaymentInfo : refundOrderPaymentInfos) {
            Iterator<String> keys = map.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                if (StringUtils.equals(code + refundOrderPaymentInfo.getSourceRegisterCode(), key)) {
                    String serialNo = map.get(key);
                    refundOrderPaymentInfo.setPayNo(serialNo);
                } else if (StringUtils.equals(refundOrderPaymentInfo.getSourceRegisterCode(), key)) {
                    String serialNo = map.get(key);
                    refundOrderPaymentInfo.setPayNo(serialNo);
                }
            }
        }
    }

    /**
     * Produces one partial record per input, holding only the id and a remark that names the
     * duplicated serial, ready for updateById.
     */
    public List<OcRefundOrderPaymentInfo> getExceptionReturnBillDetail(List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos) {
        List<OcRefundOrderPaymentInfo> fcSalesBillDetailList = new ArrayList();
        StringBuilder sb = new StringBuilder();
        Iterator<OcRefundOrderPaymentInfo> paymentInfoIterator = refundOrderPaymentInfos.iterator();

        while (paymentInfoIterator.hasNext()) {
            OcRefundOrderPaymentInfo refundOrderPaymentInfo = paymentInfoIterator.next();
            OcRefundOrderPaymentInfo returnPaymentUpdate = new OcRefundOrderPaymentInfo();
            returnPaymentUpdate.setId(refundOrderPaymentInfo.getId());
            String msg = "OA审核时填写的退款支付流水号【" + refundOrderPaymentInfo.getPayNo() + "】重复，请重新填写";
            returnPaymentUpdate.setRemark(msg);
            sb.append(msg);
            fcSalesBillDetailList.add(returnPaymentUpdate);
        }

        return fcSalesBillDetailList;
    }

    /**
     * Runs only for return-goods and exchange-goods orders in RETURNED status; other orders are
     * ignored without a log entry. Monthly settlement goes on account. A refund whose refund type
     * is ON_ACCOUNT also goes on account, unless it is a return paid online, which is only logged.
     * Any other refund is applied as a cash refund, or goes on account when its return money is
     * zero or null.
     */
    public void autoOpr(SalesReturn salesReturn, OcSalesReturnRefund ocSalesReturnRefund) {
        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn.getType()) || StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), salesReturn.getType())) {
            if (SalesReturnStatusConstants.RETURNED.equals(salesReturn.getStatus())) {
                // The settle type is stored as text, so the MONTHLY constant is compared in string
                // form.
                if (StringUtils.equals(String.valueOf(OrderSettleTypeConstants.MONTHLY), ocSalesReturnRefund.getSettleType())) {
                    this.autoOnAccountHandler(salesReturn.getId(), ocSalesReturnRefund.getId(), salesReturn.getOcOrderInfoId());
                } else if (RefundTypeEnum.ON_ACCOUNT.getCode().equals(ocSalesReturnRefund.getRefundType())) {
                    if (log.isInfoEnabled()) {
                        log.info("现结自动申请挂账");
                    }

                    // Exchange orders paid online still go on account; only return orders paid
                    // online are refused.
                    if (!StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), salesReturn.getType()) && PayTypeConstants.ONLINE_PAY.equals(ocSalesReturnRefund.getPayType())) {
                        SaveLogDTO logDTO = new SaveLogDTO();
                        logDTO.setIdName(String.valueOf(salesReturn.getId()));
                        logDTO.setBizType("2");
                        logDTO.setValue("自动申请挂账失败！线上支付不允许挂账！");
                        this.orderLogApi.saveLog(logDTO);
                    } else {
                        this.cashAutoOnAccountHandler(salesReturn, ocSalesReturnRefund, salesReturn.getOcOrderInfoId());
                    }
                } else {
                    if (log.isInfoEnabled()) {
                        log.info("现结自动申请退款");
                    }

                    BigDecimal returnMoney = ocSalesReturnRefund.getReturnMoney();
                    // A null return money counts as zero and so falls to the on-account branch
                    // below.
                    returnMoney = returnMoney == null ? BigDecimal.ZERO : returnMoney;
                    if (!BigDecimalUtils.equal(returnMoney, BigDecimal.ZERO)) {
                        this.cashAutoCheckRefundHandler(salesReturn, ocSalesReturnRefund, salesReturn.getOcOrderInfoId());
                    } else {
                        SaveLogDTO logDTO = new SaveLogDTO();
                        logDTO.setIdName(String.valueOf(salesReturn.getId()));
                        logDTO.setBizType("2");
                        logDTO.setValue("自动申请退款失败！由于退款总金额为0，自动转为申请挂账。");
                        this.orderLogApi.saveLog(logDTO);
                        this.cashAutoOnAccountHandler(salesReturn, ocSalesReturnRefund, salesReturn.getOcOrderInfoId());
                    }
                }
            }

        }
    }

    /**
     * A failed checkOnAccount response is written to the order log and ends the handling here.
     * Confirmation of the on-account refund runs only when the check returned no response.
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void autoOnAccountHandler(Long salesReturnId, Long salesReturnRefundId, Long orderId) {
        OcSalesReturnRefundDTO salesReturnRefundDTO = new OcSalesReturnRefundDTO();
        salesReturnRefundDTO.setId(salesReturnRefundId);
        salesReturnRefundDTO.setOcSalesReturnId(salesReturnId);
        salesReturnRefundDTO.setOcOrderInfoId(orderId);
        salesReturnRefundDTO.setIsAutoOperate(true);
        ApiResponse<String> checkOnAccountResponse = this.salesReturnRefundBiz.checkOnAccount(salesReturnRefundDTO, BigDecimal.ZERO, false);
        if (ObjectUtil.isNotNull(checkOnAccountResponse)) {
            SaveLogDTO saveLogDTO = new SaveLogDTO();
            saveLogDTO.setIdName(String.valueOf(salesReturnId));
            saveLogDTO.setBizType("2");
            saveLogDTO.setValue("退货入库中,自动申请挂账失败：" + checkOnAccountResponse.getDesc());
            this.orderLogApi.saveLog(saveLogDTO);
            return;
        }

        // The application is logged before the confirmation and the confirmation after it, so the
        // order log shows both steps in order.
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        saveLogDTO.setIdName(String.valueOf(salesReturnId));
        saveLogDTO.setBizType("2");
        saveLogDTO.setValue("自动申请挂账");
        this.orderLogApi.saveLog(saveLogDTO);
        // Only the ids, the order id and the monthly settle type are set on the refund passed to
        // confirmOnAccount.
        OcSalesReturnRefund salesReturnRefund = new OcSalesReturnRefund();
        salesReturnRefund.setId(salesReturnRefundId);
        salesReturnRefund.setOcSalesReturnId(salesReturnId);
        salesReturnRefund.setSettleType(String.valueOf(OrderSettleTypeConstants.MONTHLY));
        salesReturnRefund.setOcOrderInfoId(orderId);
        this.salesReturnRefundBiz.confirmOnAccount(salesReturnRefund, true);
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(salesReturnId));
        logDTO.setBizType("2");
        logDTO.setValue("自动确认挂账");
        this.orderLogApi.saveLog(logDTO);
    }

    /**
     * Splits the refund over its pay ways, links each split to the existing capital row of the
     * same pay way, and hands the result to autoCheckOnAccount. Does nothing when the refund is
     * null, and logs and stops when no payable capital is found. Exceptions from
     * autoCheckOnAccount go to the order log instead of propagating.
     */
    public void cashAutoOnAccountHandler(SalesReturn salesReturn, OcSalesReturnRefund salesReturnRefund, Long orderId) {
        if (log.isInfoEnabled()) {
            log.info("现结自动申请挂账,售后单号{}", salesReturn.getCode());
        }
        OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();

        if (ObjectUtil.isNotNull(salesReturnRefund)) {
            BeanConvertUtil.copyProperties(salesReturnRefund, ocSalesReturnRefundDTO);
            ocSalesReturnRefundDTO.setOcOrderInfoId(orderId);
            // Its entries supply the ids matched by pay way further down; an empty result stops
            // the handler.
            List<SalesReturnCapitalDTO> salesReturnCapitals = salesReturnCapitalBiz.calculatePayableAmount(ocSalesReturnRefundDTO);
            if (CollUtil.isEmpty(salesReturnCapitals)) {
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(salesReturn.getId()));
                logDTO.setBizType("2");
                logDTO.setValue("自动申请挂账失败！没有找到售后订单退款信息");
                this.orderLogApi.saveLog(logDTO);
                return;
            }
            // Splits the refund money across pay ways; each entry carries a pay way and a return
            // amount, and point entries also carry an exchange rate.
            List<SalesReturnCapitalDTO> salesReturnCapitalDTOS = salesReturnCapitalBiz.proportionReturnMoney(salesReturn, ocSalesReturnRefundDTO);
            List<SalesReturnCapital> updateSalesReturnCapitals = new ArrayList<>();
            BigDecimal returnPoints = new BigDecimal(BigInteger.ZERO);
            if (CollUtil.isNotEmpty(salesReturnCapitalDTOS)) {
                if (log.isDebugEnabled()) {
                    log.debug("退款账户类型信息:{}", JSON.toJSONString(salesReturnCapitalDTOS));
                }

                for (SalesReturnCapitalDTO salesReturnCapitalDTO : salesReturnCapitalDTOS) {
                    SalesReturnCapital updateSalesReturnCapital = new SalesReturnCapital();
                    updateSalesReturnCapital.setReturnAmount(salesReturnCapitalDTO.getReturnAmount());
                    updateSalesReturnCapital.setPayWay(salesReturnCapitalDTO.getPayWay());
                    // Point refunds turn money into points by the entry's rate: 10.00 at rate 100
                    // gives 1000 points. If several point entries exist, the last one sets
                    // returnPoints; with none it stays zero.
                    if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapitalDTO.getPayWay())) {
                        updateSalesReturnCapital.setUseIntegral(salesReturnCapitalDTO.getReturnAmount().multiply(salesReturnCapitalDTO.getExchangeRate()));
                        returnPoints = updateSalesReturnCapital.getUseIntegral();
                    }

                    // The cash share becomes shouldReturnMoney, which autoCheckOnAccount later
                    // reduces by the deduction.
                    if (StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapitalDTO.getPayWay())) {
                        ocSalesReturnRefundDTO.setShouldReturnMoney(salesReturnCapitalDTO.getReturnAmount());
                    }
                    updateSalesReturnCapitals.add(updateSalesReturnCapital);
                }

                // Each split takes the id of the capital row with the same pay way, so autoCheck
                // updates that row. With several matches the last one wins, and a split without a
                // match keeps a null id.
                for (int i = 0; i < updateSalesReturnCapitals.size(); i++) {
                    SalesReturnCapital updateReturnCapital = updateSalesReturnCapitals.get(i);
                    if (CollUtil.isNotEmpty(salesReturnCapitals)) {
                        for (int j = 0; j < salesReturnCapitals.size(); j++) {
                            SalesReturnCapitalDTO orderInfoCapitalDTO = salesReturnCapitals.get(j);
                            if (StringUtils.equals(updateReturnCapital.getPayWay(), orderInfoCapitalDTO.getPayWay())) {
                                updateReturnCapital.setId(orderInfoCapitalDTO.getId());
                            }
                        }
                    }
                }
            }
            try {
                this.autoCheckOnAccount(salesReturn, ocSalesReturnRefundDTO, updateSalesReturnCapitals, returnPoints);
            } catch (Exception e) {
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(salesReturn.getId()));
                logDTO.setBizType("2");
                logDTO.setValue("自动申请挂账失败" + e);
                e.printStackTrace();
                this.orderLogApi.saveLog(logDTO);
            }
        }
    }

    /**
     * Marks the refund as checked, on account and awaiting account, recalculates points, persists
     * everything through autoCheck and logs the step. When the order has no payments, only the
     * refund and the capitals are updated. Otherwise it also creates refund payment records for
     * the cash share, spread over the payments from the largest refundable amount down. The
     * customer message is sent only when the configured order-type text contains this order's
     * type.
     */
    public void autoCheckOnAccount(SalesReturn salesReturn, OcSalesReturnRefundDTO ocSalesReturnRefundDTO, List<SalesReturnCapital> salesReturnCapitals, BigDecimal returnPoints) {
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = this.salesReturnRefundService.queryPaymentAndReturnPaymentList(salesReturn.getOcOrderInfoId(), ocSalesReturnRefundDTO.getId());
        // Stamps the system update fields on the sales return before autoCheck writes it.
        this.baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturn);
        OrderInfo orderInfo = this.orderInfoService.getById(salesReturn.getOcOrderInfoId());
        BigDecimal exchangeRate = this.salesReturnCapitalBiz.getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
        if (CollUtil.isEmpty(paymentAndReturnPaymentDTOList)) {
            OcSalesReturnRefund updateSalesReturnRefund = new OcSalesReturnRefund();
            updateSalesReturnRefund.setId(ocSalesReturnRefundDTO.getId());
            updateSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.TO_BE_ON_ACCOUNT);
            updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
            updateSalesReturnRefund.setRefundType(PaymentTypeConstants.ON_ACCOUNT);
            updateSalesReturnRefund.setCheckTime(new Date());
            this.salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnPoints, orderInfo.getIsIntegralRecorded(), exchangeRate, orderInfo.getPsStoreId(), orderInfo.getCusCustomerId(), updateSalesReturnRefund);
            if (this.log.isDebugEnabled()) {
                this.log.debug("现结自动申请挂账，退款信息{}，售后账户信息{}", updateSalesReturnRefund, salesReturnCapitals);
            }

            this.salesReturnRefundService.autoCheck(salesReturn, updateSalesReturnRefund, null, salesReturnCapitals);
            SaveLogDTO logDTO = new SaveLogDTO();
            logDTO.setIdName(String.valueOf(salesReturn.getId()));
            logDTO.setBizType("2");
            logDTO.setValue("自动申请挂账");
            this.orderLogApi.saveLog(logDTO);
            // contains is a substring test on the raw setting, so a setting of 12 also matches
            // order types 1 and 2.
            String orderTypeStr = this.synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
            orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
            if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
                this.sendMessageBiz.sendMqHandler(salesReturn, ocSalesReturnRefundDTO.getReturnMoney(), orderInfo);
            }

        } else {
            if (this.log.isDebugEnabled()) {
                this.log.debug("查询原订单支付流水和售后退款流水{}", paymentAndReturnPaymentDTOList);
            }

            List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = new ArrayList();
            if (CollUtil.isNotEmpty(salesReturnCapitals)) {
                List<BigDecimal> returnXjAmount = salesReturnCapitals.stream().filter((salesReturnCapital) -> {
                    return StringUtils.equals(salesReturnCapital.getPayWay(), PayTypeEnum.XJ.getCode());
                }).map(SalesReturnCapital::getReturnAmount).collect(java.util.stream.Collectors.toList());
                if (CollUtil.isNotEmpty(returnXjAmount)) {
                    BigDecimal return_money = returnXjAmount.get(0) == null ? BigDecimal.ZERO : returnXjAmount.get(0);
                    // Refundable amounts are recomputed and the payments sorted in descending
                    // order before the allocation.
                    paymentAndReturnPaymentDTOList = this.getPaymentAndReturnPaymentDTOList(paymentAndReturnPaymentDTOList);
                    Iterator<PaymentAndReturnPaymentDTO> paymentIterator = paymentAndReturnPaymentDTOList.iterator();

                    while (paymentIterator.hasNext()) {
                        PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = paymentIterator.next();
                        PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
                        OcRefundOrderPaymentInfo refundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
                        refundOrderPaymentInfo.setId(this.idSequenceGenerator.generateId(OcRefundOrderPaymentInfo.class));
                        this.baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrderPaymentInfo);
                        refundOrderPaymentInfo.setBusinessId(ocSalesReturnRefundDTO.getId());
                        refundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
                        refundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(paymentInfoDTO.getId());
                        refundOrderPaymentInfo.setOfflineType(paymentInfoDTO.getOfflineType());
                        refundOrderPaymentInfo.setPayType(paymentInfoDTO.getPayType());
                        refundOrderPaymentInfo.setPaymentAccount(paymentInfoDTO.getPayAccount());
                        refundOrderPaymentInfo.setPayerName(paymentInfoDTO.getPayerName());
                        refundOrderPaymentInfo.setBankName(paymentInfoDTO.getPayBank());
                        refundOrderPaymentInfo.setPayCode(this.refundOrderPaymentInfoBiz.getPayCode());
                        refundOrderPaymentInfo.setPayAccount(paymentInfoDTO.getReceiveAccount());
                        refundOrderPaymentInfo.setPayBank(paymentInfoDTO.getReceiveBank());
                        BigDecimal refundableAmount = paymentInfoDTO.getRefundableAmount();
                        refundableAmount = refundableAmount == null ? BigDecimal.ZERO : refundableAmount;
                        if (this.log.isDebugEnabled()) {
                            this.log.debug("退款金额{}，可退金额{}", return_money, refundableAmount);
                        }

                        // Allocation walks the payments until the remainder fits: returning 150
                        // over refundable amounts of 100 and 80 gives records of 100 and 50. If
                        // the total refundable is smaller, every payment is used in full and the
                        // rest is not placed.
                        if (BigDecimalUtils.lessEqual(return_money, refundableAmount)) {
                            refundOrderPaymentInfo.setPayMoney(return_money);
                            refundOrderPaymentInfoList.add(refundOrderPaymentInfo);
                            break;
                        }

                        // A payment with nothing refundable still yields a record of 0 here; the
                        // filter below drops such records.
                        refundOrderPaymentInfo.setPayMoney(refundableAmount);
                        refundOrderPaymentInfoList.add(refundOrderPaymentInfo);
                        return_money = return_money.subtract(refundableAmount);
                    }

                    if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
                        // Removes zero and null amounts, so a zero cash share leaves no records at
                        // all.
                        refundOrderPaymentInfoList = refundOrderPaymentInfoList.stream().filter((ocRefundOrderPaymentInfo) -> {
                            return !BigDecimalUtils.equal(ObjectUtil.isNull(ocRefundOrderPaymentInfo.getPayMoney()) ? BigDecimal.ZERO : ocRefundOrderPaymentInfo.getPayMoney(), BigDecimal.ZERO);
                        }).collect(java.util.stream.Collectors.toList());
                    }
                }
            }

            OcSalesReturnRefund updateSalesReturnRefund = new OcSalesReturnRefund();
            // The partial refund receives the point fields; a negative change is frozen only when
            // the order's points have been recorded.
            BigDecimal actualPoints = this.salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnPoints, orderInfo.getIsIntegralRecorded(), exchangeRate, orderInfo.getPsStoreId(), orderInfo.getCusCustomerId(), updateSalesReturnRefund);
            if (BigDecimalUtils.lessThan(actualPoints, BigDecimal.ZERO) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
                this.salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, actualPoints, CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
            }

            if (StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn.getType())) {
                updateSalesReturnRefund.setLogisticsMoney(salesReturn.getApplyRefundCarriage());
            }

            updateSalesReturnRefund.setId(ocSalesReturnRefundDTO.getId());
            updateSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.TO_BE_ON_ACCOUNT);
            updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
            updateSalesReturnRefund.setRefundType(PaymentTypeConstants.ON_ACCOUNT);
            updateSalesReturnRefund.setCheckTime(new Date());
            // The deduction is used as an absolute value, so its stored sign makes no difference.
            BigDecimal subtractReturnMoney = ocSalesReturnRefundDTO.getSubtractReturnMoney();
            subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;

            OcRefundOrderPaymentInfo refundOrderPaymentInfo;
            BigDecimal subtract;

            // Overrides the first record and the cash capital with shouldReturnMoney minus the
            // deduction: 150 minus 20 gives 130. Any further records keep their allocated amounts.
            if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
                BigDecimal subtractReturnMoneyAbs = subtractReturnMoney.abs();
                refundOrderPaymentInfo = refundOrderPaymentInfoList.get(0);
                if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
                    Iterator<SalesReturnCapital> capitalIterator = salesReturnCapitals.iterator();

                    while (capitalIterator.hasNext()) {
                        SalesReturnCapital updateSalesReturnCapital = capitalIterator.next();
                        if (StringUtils.equals(PayTypeEnum.XJ.getCode(), updateSalesReturnCapital.getPayWay())) {
                            subtract = ocSalesReturnRefundDTO.getShouldReturnMoney().subtract(subtractReturnMoneyAbs);
                            refundOrderPaymentInfo.setPayMoney(subtract);
                            updateSalesReturnCapital.setReturnAmount(subtract);
                        }
                    }
                }
            }

            if (this.log.isDebugEnabled()) {
                this.log.debug("自动申请挂账更新数据库，退款信息{}，退款流水信息{}，售后账户信息{}", new Object[]{updateSalesReturnRefund, refundOrderPaymentInfoList, salesReturnCapitals});
            }

            // The refund, the new refund payment records and the capitals are written together by
            // autoCheck.
            this.salesReturnRefundService.autoCheck(salesReturn, updateSalesReturnRefund, refundOrderPaymentInfoList, salesReturnCapitals);
            SaveLogDTO logDTO = new SaveLogDTO();
            logDTO.setIdName(String.valueOf(salesReturn.getId()));
            logDTO.setBizType("2");
            logDTO.setValue("自动申请挂账");
            this.orderLogApi.saveLog(logDTO);
            String orderTypeStr = this.synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
            orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
            if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
                this.sendMessageBiz.sendMqHandler(salesReturn, ocSalesReturnRefundDTO.getReturnMoney(), orderInfo);
            }

        }
    }

    /**
     * Prepares the per-pay-way split for a cash refund and submits it through autoCheckRefund. It
     * stops with an order-log entry in three cases: no capital is found, no capital has a positive
     * available return amount, or, for cash settlement, the split plus the absolute deduction
     * differs from the refund's return money. Errors from autoCheckRefund are logged, not thrown.
     */
    public void cashAutoCheckRefundHandler(SalesReturn salesReturn, OcSalesReturnRefund salesReturnRefund, Long orderId) {
        if (log.isInfoEnabled()) {
            log.info("现结自动申请退款，售后单号:{}", salesReturn.getCode());
        }

        OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();
        if (ObjectUtil.isNotNull(salesReturnRefund)) {
            BeanConvertUtil.copyProperties(salesReturnRefund, ocSalesReturnRefundDTO);
            ocSalesReturnRefundDTO.setOcOrderInfoId(orderId);
            List<SalesReturnCapitalDTO> returnCapitalDTOList = salesReturnCapitalBiz.calculatePayableAmount(ocSalesReturnRefundDTO);
            if (log.isDebugEnabled()) {
                log.debug("退款账户信息:{}", JSON.toJSONString(returnCapitalDTOList));
            }
            if (CollUtil.isEmpty(returnCapitalDTOList)) {
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(salesReturn.getId()));
                logDTO.setBizType("2");
                logDTO.setValue("自动申请退款失败！没有找到售后订单退款信息");
                this.orderLogApi.saveLog(logDTO);
                return;
            }
            // Only capitals with an available return amount above zero take part; null counts as
            // zero.
            List<SalesReturnCapitalDTO> returnCapitalDTOS = returnCapitalDTOList.stream().filter(
                    salesReturnCapitalDTO1 -> {
                        BigDecimal returnAmount = salesReturnCapitalDTO1.getAvailableReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapitalDTO1.getAvailableReturnAmount();
                        return BigDecimalUtils.greaterThan(returnAmount, BigDecimal.ZERO);
                    }
            ).collect(Collectors.toList());
            List<SalesReturnCapitalDTO> updateSalesReturnCapitals = new ArrayList<>();
            if (CollUtil.isEmpty(returnCapitalDTOS)) {
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(salesReturn.getId()));
                logDTO.setBizType("2");
                logDTO.setValue("自动申请退款失败！退款明细中可退抵扣金额不足");
                this.orderLogApi.saveLog(logDTO);
            } else {
                List<SalesReturnCapitalDTO> salesReturnCapitalDTOS = salesReturnCapitalBiz.proportionReturnMoney(salesReturn, ocSalesReturnRefundDTO);
                if (log.isDebugEnabled()) {
                    log.debug("退款账户类型信息:{}", JSON.toJSONString(salesReturnCapitalDTOS));
                }

                // Same split as the on-account path, but kept as DTOs that also carry the pay-way
                // description for the workflow.
                for (SalesReturnCapitalDTO salesReturnCapitalDTO : salesReturnCapitalDTOS) {
                    SalesReturnCapitalDTO updateSalesReturnCapital = new SalesReturnCapitalDTO();
                    updateSalesReturnCapital.setReturnAmount(salesReturnCapitalDTO.getReturnAmount());
                    updateSalesReturnCapital.setPayWay(salesReturnCapitalDTO.getPayWay());
                    updateSalesReturnCapital.setPayWayDesc(salesReturnCapitalDTO.getPayWayDesc());
                    if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapitalDTO.getPayWay())) {
                        updateSalesReturnCapital.setUseIntegral(salesReturnCapitalDTO.getReturnAmount().multiply(salesReturnCapitalDTO.getExchangeRate()));
                    }
                    if (StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapitalDTO.getPayWay())) {
                        ocSalesReturnRefundDTO.setShouldReturnMoney(salesReturnCapitalDTO.getReturnAmount());
                    }
                    updateSalesReturnCapitals.add(updateSalesReturnCapital);

                }

                // Ids come only from capitals with a positive available amount, so a split whose
                // pay way was filtered out keeps a null id.
                for (int i = 0; i < updateSalesReturnCapitals.size(); i++) {
                    SalesReturnCapitalDTO updateReturnCapital = updateSalesReturnCapitals.get(i);
                    if (CollUtil.isNotEmpty(returnCapitalDTOS)) {
                        for (int j = 0; j < returnCapitalDTOS.size(); j++) {
                            SalesReturnCapitalDTO orderInfoCapitalDTO = returnCapitalDTOS.get(j);
                            if (StringUtils.equals(updateReturnCapital.getPayWay(), orderInfoCapitalDTO.getPayWay())) {
                                updateReturnCapital.setId(orderInfoCapitalDTO.getId());
                            }
                        }
                    }
                }
                if (CollUtil.isNotEmpty(updateSalesReturnCapitals)) {
                    BigDecimal totalMoney = new BigDecimal(BigInteger.ZERO);
                    BigDecimal returnMoney = salesReturnRefund.getReturnMoney();
                    // Example: cash 80 plus points 10 plus a deduction of -10 (taken as 10) gives
                    // 100, which must equal the return money. Other settle types skip this check.
                    if (OrderSettleTypeConstants.CASH.toString().equals(salesReturnRefund.getSettleType())) {
                        for (int i = 0; i < updateSalesReturnCapitals.size(); i++) {
                            SalesReturnCapitalDTO salesReturnCapital = updateSalesReturnCapitals.get(i);
                            BigDecimal returnAmount = salesReturnCapital.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount();
                            totalMoney = totalMoney.add(returnAmount);
                        }
                        BigDecimal subtractReturnMoney = salesReturnRefund.getSubtractReturnMoney();
                        subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;
                        totalMoney = totalMoney.add(subtractReturnMoney.abs());
                        if (!BigDecimalUtils.equal(totalMoney, returnMoney)) {
                            SaveLogDTO logDTO = new SaveLogDTO();
                            logDTO.setIdName(String.valueOf(salesReturn.getId()));
                            logDTO.setBizType("2");
                            logDTO.setValue("自动申请退款失败！退款明细金额合计不等于售后单退款总金额");
                            this.orderLogApi.saveLog(logDTO);
                            return;
                        }
                    }
                }
                try {
                    // Called through the Spring proxy, so that its transaction applies. A rollback
                    // undoes only this service's rows; the points frozen and the OA workflow
                    // created by remote calls stay.
                    ApplicationContextHelper.getBean(SalesReturnAutoOprBiz.class).autoCheckRefund(salesReturn, ocSalesReturnRefundDTO, updateSalesReturnCapitals);
                } catch (Exception e) {
                    SaveLogDTO logDTO = new SaveLogDTO();
                    logDTO.setIdName(String.valueOf(salesReturn.getId()));
                    logDTO.setBizType("2");
                    logDTO.setValue("自动申请退款失败！" + e);
                    e.printStackTrace();
                    this.orderLogApi.saveLog(logDTO);
                }
            }
        }
    }

    /**
     * In one transaction, allocates the cash share to the order's payments and adjusts points and
     * the deduction. It then opens the OA approval workflow and records the refund as under review
     * with that workflow id. A payment without an offline type, or an offline payment without a
     * bank, logs and returns before anything is written. The cash entry of the passed capital DTOs
     * is changed in place by subtracting the deduction.
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void autoCheckRefund(SalesReturn salesReturn, OcSalesReturnRefundDTO ocSalesReturnRefundDTO, List<SalesReturnCapitalDTO> returnCapitalDTOList) {
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = this.salesReturnRefundService.queryPaymentAndReturnPaymentList(salesReturn.getOcOrderInfoId(), ocSalesReturnRefundDTO.getId());
        // Only the first cash entry's amount is allocated.
        List<BigDecimal> returnXjAmount = returnCapitalDTOList.stream().filter((salesReturnCapital) -> {
            return StringUtils.equals(salesReturnCapital.getPayWay(), PayTypeEnum.XJ.getCode());
        }).map(SalesReturnCapitalDTO::getReturnAmount).collect(java.util.stream.Collectors.toList());
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = new ArrayList();
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOS = new ArrayList();
        // Ends as the pay type of the last payment used, or 0 when none is used; it is passed on
        // to the workflow.
        Integer payType = 0;
        if (CollUtil.isNotEmpty(paymentAndReturnPaymentDTOList)) {
            paymentAndReturnPaymentDTOList = this.getPaymentAndReturnPaymentDTOList(paymentAndReturnPaymentDTOList);
            if (CollUtil.isNotEmpty(returnXjAmount)) {
                BigDecimal return_money = returnXjAmount.get(0) == null ? BigDecimal.ZERO : returnXjAmount.get(0);
                Iterator<PaymentAndReturnPaymentDTO> paymentIterator = paymentAndReturnPaymentDTOList.iterator();

                while (paymentIterator.hasNext()) {
                    PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = paymentIterator.next();
                    PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
                    BigDecimal refundableAmount = paymentInfoDTO.getRefundableAmount();
                    refundableAmount = refundableAmount == null ? BigDecimal.ZERO : refundableAmount;
                    // Payments with nothing refundable are skipped entirely, unlike in the
                    // on-account path, so no zero records arise here.
                    if (!BigDecimalUtils.equal(refundableAmount, BigDecimal.ZERO)) {
                        Integer offlineType = paymentInfoDTO.getOfflineType();
                        String payBank = paymentInfoDTO.getPayBank();
                        if (ObjectUtil.isNull(offlineType)) {
                            SaveLogDTO logDTO = new SaveLogDTO();
                            logDTO.setIdName(String.valueOf(salesReturn.getId()));
                            logDTO.setBizType("2");
                            logDTO.setValue("自动申请退款失败！原订单支付流水支付类型不存在");
                            this.orderLogApi.saveLog(logDTO);
                            return;
                        }

                        // An offline payment needs its bank name, because it becomes the refund
                        // record's bank name.
                        if (OfflineTypeEnum.OFFLINE.getCode().equals(offlineType) && StringUtils.isEmpty(payBank)) {
                            SaveLogDTO logDTO = new SaveLogDTO();
                            logDTO.setIdName(String.valueOf(salesReturn.getId()));
                            logDTO.setBizType("2");
                            logDTO.setValue("自动申请退款失败！支付类型为银行卡，开户行不能为空！");
                            this.orderLogApi.saveLog(logDTO);
                            return;
                        }

                        OcRefundOrderPaymentInfo refundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
                        refundOrderPaymentInfo.setId(this.idSequenceGenerator.generateId(OcRefundOrderPaymentInfo.class));
                        this.baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrderPaymentInfo);
                        refundOrderPaymentInfo.setBusinessId(ocSalesReturnRefundDTO.getId());
                        refundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
                        refundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(paymentInfoDTO.getId());
                        refundOrderPaymentInfo.setOfflineType(offlineType);
                        refundOrderPaymentInfo.setPaymentAccount(paymentInfoDTO.getPayAccount());
                        refundOrderPaymentInfo.setPayAccount(paymentInfoDTO.getReceiveAccount());
                        refundOrderPaymentInfo.setPayBank(paymentInfoDTO.getReceiveBank());
                        refundOrderPaymentInfo.setPayerName(paymentInfoDTO.getPayerName());
                        refundOrderPaymentInfo.setPayType(paymentInfoDTO.getPayType());
                        payType = paymentInfoDTO.getPayType();
                        refundOrderPaymentInfo.setBankName(payBank);
                        refundOrderPaymentInfo.setPayCode(this.refundOrderPaymentInfoBiz.getPayCode());
                        // Same largest-first allocation as the on-account path; each record is
                        // also paired with its payment for the workflow form.
                        if (BigDecimalUtils.lessEqual(return_money, refundableAmount)) {
                            refundOrderPaymentInfo.setPayMoney(return_money);
                            refundOrderPaymentInfoList.add(refundOrderPaymentInfo);
                            RefundOrderPaymentDTO refundOrderPaymentDTO = new RefundOrderPaymentDTO();
                            BeanConvertUtil.copyProperties(refundOrderPaymentInfo, refundOrderPaymentDTO);
                            PaymentAndReturnPaymentDTO paymentDTO = new PaymentAndReturnPaymentDTO();
                            paymentDTO.setPaymentInfoDTO(paymentInfoDTO);
                            paymentDTO.setRefundOrderPaymentDTO(refundOrderPaymentDTO);
                            paymentAndReturnPaymentDTOS.add(paymentDTO);
                            break;
                        }

                        refundOrderPaymentInfo.setPayMoney(refundableAmount);
                        refundOrderPaymentInfoList.add(refundOrderPaymentInfo);
                        return_money = return_money.subtract(refundableAmount);
                        RefundOrderPaymentDTO refundOrderPaymentDTO = new RefundOrderPaymentDTO();
                        BeanConvertUtil.copyProperties(refundOrderPaymentInfo, refundOrderPaymentDTO);
                        PaymentAndReturnPaymentDTO paymentDTO = new PaymentAndReturnPaymentDTO();
                        paymentDTO.setPaymentInfoDTO(paymentInfoDTO);
                        paymentDTO.setRefundOrderPaymentDTO(refundOrderPaymentDTO);
                        paymentAndReturnPaymentDTOS.add(paymentDTO);
                    }
                }
            }
        }

        // The points of the first point entry, already converted in cashAutoCheckRefundHandler,
        // feed the point calculation.
        List<BigDecimal> returnJfAmount = returnCapitalDTOList.stream().filter((salesReturnCapital) -> {
            return StringUtils.equals(salesReturnCapital.getPayWay(), PayTypeEnum.JF.getCode());
        }).map(SalesReturnCapitalDTO::getUseIntegral).collect(java.util.stream.Collectors.toList());
        BigDecimal returnPoints = new BigDecimal(BigInteger.ZERO);
        if (CollUtil.isNotEmpty(returnJfAmount)) {
            returnPoints = returnJfAmount.get(0) == null ? BigDecimal.ZERO : returnJfAmount.get(0);
        }

        OcSalesReturnRefund updateSalesReturnRefund = new OcSalesReturnRefund();
        OrderInfo orderInfo = this.orderInfoService.getById(salesReturn.getOcOrderInfoId());
        BigDecimal exchangeRate = this.salesReturnCapitalBiz.getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
        BigDecimal actualPoints = this.salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnPoints, orderInfo.getIsIntegralRecorded(), exchangeRate, orderInfo.getPsStoreId(), orderInfo.getCusCustomerId(), updateSalesReturnRefund);
        // Reduces the cash entry by the absolute deduction, so 100 with -15 becomes 85; this
        // changes the caller's DTOs and the capital list given to the workflow.
        for (SalesReturnCapitalDTO salesReturnCapitalDTO : returnCapitalDTOList) {
            if (StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapitalDTO.getPayWay())) {
                BigDecimal subtractAmount = ocSalesReturnRefundDTO.getSubtractReturnMoney();
                subtractAmount = ObjectUtil.isNull(subtractAmount) ? BigDecimal.ZERO : subtractAmount;
                salesReturnCapitalDTO.setReturnAmount(salesReturnCapitalDTO.getReturnAmount().subtract(subtractAmount.abs()));
            }
        }

        if (this.log.isDebugEnabled()) {
            this.log.debug("实际积分变动:{}", actualPoints);
        }

        if (BigDecimalUtils.lessThan(actualPoints, BigDecimal.ZERO) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("实际积分变动<0 按“实际积分变动”，冻结积分:{}");
            }

            this.salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, actualPoints, CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
        }

        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn.getType())) {
            updateSalesReturnRefund.setLogisticsMoney(salesReturn.getApplyRefundCarriage());
        }

        // Converted after the deduction, so the capital entities start from the reduced cash
        // amount.
        List<SalesReturnCapital> updateSalesReturnCapitals = BeanConvertUtil.convertList(returnCapitalDTOList, SalesReturnCapital.class);
        QueryCheckReturnRefundDTO checkReturnRefundDTO = this.salesReturnRefundService.queryReturnRefund(ocSalesReturnRefundDTO.getId());
        checkReturnRefundDTO.setSalesReturnCapitalDTOList(returnCapitalDTOList);
        checkReturnRefundDTO.setPaymentAndReturnPaymentDTOList(paymentAndReturnPaymentDTOS);
        checkReturnRefundDTO.setPayType(payType);
        BigDecimal subtractReturnMoney = ocSalesReturnRefundDTO.getSubtractReturnMoney();
        subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;

        OcRefundOrderPaymentInfo refundOrderPaymentInfo1;
        // As in autoCheckOnAccount, the first refund record and the cash capital entity get
        // shouldReturnMoney minus the deduction.
        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            BigDecimal subtractReturnMoneyAbs = subtractReturnMoney.abs();
            refundOrderPaymentInfo1 = refundOrderPaymentInfoList.get(0);
            if (CollUtil.isNotEmpty(updateSalesReturnCapitals)) {
                Iterator<SalesReturnCapital> capitalIterator = updateSalesReturnCapitals.iterator();

                while (capitalIterator.hasNext()) {
                    SalesReturnCapital updateSalesReturnCapital = capitalIterator.next();
                    if (StringUtils.equals(PayTypeEnum.XJ.getCode(), updateSalesReturnCapital.getPayWay())) {
                        BigDecimal subtract = ocSalesReturnRefundDTO.getShouldReturnMoney().subtract(subtractReturnMoneyAbs);
                        refundOrderPaymentInfo1.setPayMoney(subtract);
                        updateSalesReturnCapital.setReturnAmount(subtract);
                    }
                }
            }
        }

        // The workflow is created before the refund update so that its id can be stored; the sales
        // return's creator id is passed along.
        String oaId = this.salesReturnRefundSubmitBiz.createNewWorkFlow(checkReturnRefundDTO, null, salesReturn.getCreateUserId());
        this.baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateSalesReturnRefund);
        updateSalesReturnRefund.setId(ocSalesReturnRefundDTO.getId());
        updateSalesReturnRefund.setOaId(oaId);
        updateSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.CHECK_REFUND);
        updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
        updateSalesReturnRefund.setCheckTime(new Date());
        updateSalesReturnRefund.setUpdateUserName("SYSTEM");
        if (this.log.isDebugEnabled()) {
            this.log.debug("自动申请退款更新数据库，退款信息{}，售后账户信息{}，退款流水{}", new Object[]{updateSalesReturnRefund, updateSalesReturnCapitals, refundOrderPaymentInfoList});
        }

        this.salesReturnRefundService.autoCheck(salesReturn, updateSalesReturnRefund, refundOrderPaymentInfoList, updateSalesReturnCapitals);
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(salesReturn.getId()));
        logDTO.setBizType("2");
        logDTO.setValue("自动申请退款");
        this.orderLogApi.saveLog(logDTO);
    }

    /**
     * Sets each payment's refundable amount from salesReturnRefundBiz, writing it into the element
     * in place. Returns a new list sorted by that amount from largest to smallest, so 30, 100 and
     * 50 become 100, 50, 30. Largest first lets the allocation loops cover the return with as few
     * payments as possible.
     */
    private List<PaymentAndReturnPaymentDTO> getPaymentAndReturnPaymentDTOList(List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList) {
        Iterator<PaymentAndReturnPaymentDTO> paymentIterator = paymentAndReturnPaymentDTOList.iterator();

        while (paymentIterator.hasNext()) {
            PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = paymentIterator.next();
            PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
            BigDecimal refundableAmount = this.salesReturnRefundBiz.calculatePayableAmount(paymentInfoDTO, null);
            paymentInfoDTO.setRefundableAmount(refundableAmount);
        }

        paymentAndReturnPaymentDTOList = paymentAndReturnPaymentDTOList.stream().sorted(Comparator.comparing((PaymentAndReturnPaymentDTO o) -> {
            return o.getPaymentInfoDTO().getRefundableAmount();
        }).reversed()).collect(java.util.stream.Collectors.toList());
        return paymentAndReturnPaymentDTOList;
    }
}
