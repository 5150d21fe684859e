/*
 * Creates, checks and settles refund payment records that belong either to a refund order or to a
 * sales-return refund, and reports the money movements to the finance service.
 * generateRefundPayment checks a submitted payment with assembleRefundOrderPayment, saves it
 * together with its attachment rows, and for refund-payment type 1 copies the refund type,
 * currency and pay type back onto the refund order. queryPaymentResult is a polling pass over
 * refunds still in progress: it asks the TicAdapter for each result and hands the record to
 * updateSuccessReturnOrder or updateFailReturnOrder, which set status 2 or 3 and, on success, move
 * the parent refund order or sales-return refund forward. refundOrderCreateFrRegisterAndFtp builds
 * freeze-release lines, customer and company account lines, receipt registrations and a write-off
 * request, sends them to the finance service in one call, and then stores the returned
 * registration ids on the refund payments.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.account.FcPackagingForOcDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.fc.model.dto.fr.FcRegisterFileDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.SourceBillTypeEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentFileInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundTtxLogService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.OcCommonEnum;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.PlatformTypeEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.tic.model.dto.enums.PayTradeTypeEnums;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import com.valsalin.tic.model.dto.pay.QueryPayDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service
public class RefundOrderPaymentInfoBiz {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(RefundOrderPaymentInfoBiz.class);

    private final RefundOrderPaymentFileInfoBiz refundOrderPaymentFileInfoBiz;
    private final OcRefundOrderInfoService refundOrderInfoService;
    private final OcSalesReturnRefundService salesReturnRefundService;
    private final SalesReturnService salesReturnService;
    private final BaseDaoInitialService baseDaoInitialService;
    /**
     * Generates primary keys from a key name; assembleRefundOrderPayment derives that name from
     * the entity's class name.
     */
    private final IdSequenceGenerator idSequence;
    /**
     * Produces the formatted, monthly-cycled pay codes built in getPayCode.
     */
    private final DistributedSequenceGenerator distributedSequenceGenerator;
    private final OcRefundOrderPaymentInfoService ocRefundOrderPaymentInfoService;
    /**
     * Gateway used by queryPaymentResult, through queryOrder for platform TWO and through
     * queryRefund for every other platform.
     */
    private final TicAdapter ticAdapter;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final OcConfig ocConfig;
    private final OrderLogApi orderLogApi;
    private final OrderInfoServiceImpl orderInfoService;
    private final OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;
    /**
     * Has the same type as ocRefundOrderPaymentInfoService. refundOrderCreateFrRegisterAndFtp uses
     * this field, and the other methods use the other one.
     */
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final OcRefundTtxLogService ocRefundTtxLogService;
    private final GateWayWebAuthService gateWayWebAuthService;
    private final OcRefundOrderPaymentFileInfoService refundOrderPaymentFileInfoService;
    private final OcPaymentInfoService ocPaymentInfoService;
    private final FcAccountFtpAdapter fcAccountFtpAdapter;
    /**
     * Only used in assembleRefundOrderPayment, to find finance receipt registrations that already
     * carry a pay serial number.
     */
    private final FcFrRegisterAdapter frRegisterAdapter;
    private final SendMessageBiz sendMessageBiz;
    /**
     * Supplies the system config value OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER, which decides
     * whether a customer gets a refund-success message.
     */
    private final SynTableRedisRepository synTableRedisRepository;

    /**
     * Turns a submitted payment DTO into an unsaved entity; generateRefundPayment persists it.
     * When a pay number is given, the number is rejected if the finance registry already holds a
     * registration with the same serial number and receipts way, or if the repository counts any
     * refund payment with it. Pay type 1 must use the offline type of the original order payment
     * and takes its pay account. Any other pay type is stored at once with status 2, the value
     * updateSuccessReturnOrder writes on success. A record without an id is treated as new.
     */
    private OcRefundOrderPaymentInfo assembleRefundOrderPayment(RefundOrderPaymentDTO refundPayments, OrderInfoPaymentInfo orderPayment) {
        OcRefundOrderPaymentInfo payment = new OcRefundOrderPaymentInfo();
        // Copies first, so that the setters below overwrite whatever the DTO held for source
        // register code, payment account, status, pay code and id.
        BeanConvertUtil.copyProperties(refundPayments, payment);
        if (StringUtils.isNotEmpty(refundPayments.getPayNo())) {
            List<FcFrRegisterDTO> frRegisterDTOS = new ArrayList<>();
            FcFrRegisterDTO dto = new FcFrRegisterDTO();
            dto.setPaySerialNo(refundPayments.getPayNo());
            dto.setReceiptsWay(String.valueOf(refundPayments.getOfflineType()));
            frRegisterDTOS.add(dto);
            // The probe sends the pay serial number together with the offline type as a string,
            // which is the same pair that refundOrderCreateFrRegisterAndFtp later uses to match
            // registrations back to payments.
            List<FcFrRegisterVO> registerVOS = frRegisterAdapter.queryByPayNoList(frRegisterDTOS);
            if (CollUtil.isNotEmpty(registerVOS)) {
                List<String> list = registerVOS.stream().map(FcFrRegisterVO::getBillNo).collect(Collectors.toList());
                // Inside this branch the list is known to be non-empty, so the assertion always
                // fails here. Spring's Assert throws IllegalArgumentException, with every matching
                // bill number joined by commas, for example "A,B" for two hits.
                Assert.isTrue(CollUtil.isEmpty(registerVOS), "退款支付流水号(退款信息)重复，在实收登记中存在重复:" + String.join(",", list));
            }
            // Uses the whole DTO as the query input. Any count above zero stops the save.
            int count = ocRefundOrderPaymentInfoService.selectByPayNo(refundPayments);
            Assert.isTrue(count <= 0, "退款支付流水号重复,请重新输入");
        }
        // Keeps a link to the original payment's finance registration. generateFcFrRegisterDTO
        // later sends it as the source receipts number.
        payment.setSourceRegisterCode(orderPayment.getFcFrRegisterCode());
        // payType is compared with equals on the object, so the copied DTO must supply a pay type
        // before this line runs.
        if (payment.getPayType().equals(1)) {
            // Going by the assertion message, a type-1 refund must return money by the same
            // channel as the original payment. A mismatch in offline type throws, and no record is
            // built.
            Assert.isTrue(payment.getOfflineType().equals(orderPayment.getOfflineType()), "线上退款只能原路退回资金");
            payment.setPaymentAccount(orderPayment.getPayAccount());
        } else {
            payment.setStatus(2);
        }
        // A null id means insert: the record gets a new pay code, insert audit values and a key.
        // An existing id only gets update audit values, and its pay code stays as it was.
        if (ObjectUtil.isNull(payment.getId())){
            payment.setPayCode(getPayCode());
            baseDaoInitialService.initialInsertBaseDaoSystemValue(payment);
            // The key name comes from the class name in underscore case, so
            // "OcRefundOrderPaymentInfo" becomes "oc_refund_order_payment_info". The id must be
            // set here because generateRefundPayment passes it to the attachment builder before
            // anything is saved.
            payment.setId(this.idSequence.generateId(CharSequenceUtil.toUnderlineCase(payment.getClass().getSimpleName())));
        } else {
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(payment);
        }

        // 附件
        payment.setFileUrls(refundPayments.getRefundOrderPaymentFileUrls());
        // The attachment URLs are carried on the entity as well as in the separate file rows that
        // generateRefundPayment builds.
        return payment;
    }

    /**
     * Builds a pay code of the form "ZF", then the configured environment prefix, then the current
     * year and month as yyyyMM, then a serial number zero-padded to nine digits. The third code of
     * a month with prefix P therefore ends in P, the month stamp and 000000003. queryPaymentResult
     * sends this code to the gateway as the out-trade number.
     */
    public String getPayCode() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        // The counter is named after the refund payment table, so every caller of getPayCode draws
        // from one shared sequence.
        sequenceInfo.setName("oc_refund_order_payment_info");
        sequenceInfo.setSequenceRegex("ZF" + this.ocConfig.getEnvPrefix() + "[[" + "${#dates.format(new java.util.Date(),'yyyyMM')}" + "]][["
                + "${#numbers.formatInteger(sn,9)}" + "]]");
        // The counter starts again from the start number, 1, in each month, and the yyyyMM part of
        // the code keeps the codes of different months apart.
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        // The largest value, 999999999, is the widest number that still fits the nine-digit
        // formatInteger pad in the pattern.
        sequenceInfo.setMaxNo(999999999L);
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setStartNumber(1L);
        return this.distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * 生成退款支付信息
     *
     * @param dto 退款支付数据
     * @return 退款支付信息id
     */
    public Long generateRefundPayment(RefundOrderPaymentDTO dto) {
        // The original order payment supplies the source register code, offline type and pay
        // account used during assembly, and its offline type also decides the refund type further
        // down.
        OrderInfoPaymentInfo orderPayment = orderInfoPaymentInfoService.getById(dto.getOcOrderInfoPaymentInfoId());
        OcRefundOrderPaymentInfo refundOrderPaymentInfo = this.assembleRefundOrderPayment(dto, orderPayment);

        // Uses the id that assembly has just set, so the attachment rows point at the payment
        // before either is saved.
        List<OcRefundOrderPaymentFileInfo> files =
                this.refundOrderPaymentFileInfoBiz.assembleRefundOrderPaymentFileInfo(refundOrderPaymentInfo.getId(), dto.getRefundOrderPaymentFileUrls());
        // The payment and its attachment rows are handed to the repository in one call.
        this.ocRefundOrderPaymentInfoService.generateRefundOrder(refundOrderPaymentInfo, files);
        // Type 1 ties the business id to a refund order. Other types are handled in
        // updateSuccessReturnOrder as sales-return refunds.
        if (refundOrderPaymentInfo.getRefundPaymentType().equals(1)){
            OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.findById(refundOrderPaymentInfo.getBusinessId());
            // 如果付款类型是抵扣款，则退款类型为退款
            if (orderPayment.getOfflineType().equals(OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode())){
                ocRefundOrderInfo.setRefundType(RefundTypeEnum.REFUND.getCode());
            }

            // 退款币种,支付方式回填
            if (ObjectUtil.isNotEmpty(refundOrderPaymentInfo.getCurrency())){
                ocRefundOrderInfo.setCurrency(refundOrderPaymentInfo.getCurrency());
            }

            if (ObjectUtil.isNotEmpty(refundOrderPaymentInfo.getPayType())){
                ocRefundOrderInfo.setPayType(refundOrderPaymentInfo.getPayType());
            }


            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocRefundOrderInfo);
            refundOrderInfoService.saveOrUpdate(ocRefundOrderInfo);
        }

        // Returns the generated id for a new payment, or the id the DTO already carried for an
        // update.
        return refundOrderPaymentInfo.getId();
    }

    /**
     * 删除退款支付信息
     *
     * @param ids 业务单Id
     */
    public void deleteRefundPayment(List<Long> ids) {
        // Removal is left entirely to the repository. No attachment rows or refund order fields
        // are changed here.
        this.ocRefundOrderPaymentInfoService.removeByOcRefundOrderInfoId(ids, 1);
    }

    /**
     * 查询退款订单是否退款成功
     */
    public void queryPaymentResult() {
        // 查询正在退款中的数据
        List<OcRefundOrderPaymentInfo> list = ocRefundOrderPaymentInfoService.queryDuringPayment();
        // The guard keeps the whole list from being serialized to JSON when debug logging is off.
        if(log.isDebugEnabled()){
            log.debug("退款结果查询：{}", JSONObject.toJSONString(list));
        }
        if (CollUtil.isNotEmpty(list)) {
            // Each refund is settled on its own, and its status changes are saved as soon as its
            // result is known.
            for (OcRefundOrderPaymentInfo refund : list) {
                // 1. 查询订单支付信息 获取支付流水
                OrderInfoPaymentInfo orderPayment = orderInfoPaymentInfoService.getById(refund.getOcOrderInfoPaymentInfoId());
                // Looks up the successful payment of the order that the original order payment
                // belongs to. Its platform type chooses how the refund result is queried.
                OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.findPaySuccessByOcOrderInfoId(orderPayment.getOcOrderInfoId());
                if(log.isDebugEnabled()){
                    log.debug("ocPaymentInfo：{}", ocPaymentInfo);
                }
                // Without a successful payment nothing is queried. The refund keeps its
                // in-progress state and is picked up again on the next pass.
                if (ObjectUtil.isNull(ocPaymentInfo)) {
                    continue;
                }
                // 2. 按支付平台类型查询退款结果
                if(log.isDebugEnabled()){
                    log.debug("支付类型：{}", ocPaymentInfo.getPlatformType());
                }
                if (StringUtils.equals(PlatformTypeEnum.TWO.getCode(), ocPaymentInfo.getPlatformType())) {
                    QueryPayDTO queryPayDTO = new QueryPayDTO();
                    // The pay code from getPayCode identifies the refund at the gateway.
                    queryPayDTO.setOutTradeNo(refund.getPayCode());
                    // The offline type of the successful payment chooses the gateway trade type:
                    // OFFLINE uses ALLIN_GATEWAY, and every other value uses ALLIN_UNIT_ORDER.
                    if (OfflineTypeEnum.OFFLINE.getCode().equals(ocPaymentInfo.getOfflineType())) {
                        queryPayDTO.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_GATEWAY);
                    } else {
                        queryPayDTO.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_UNIT_ORDER);
                    }
                    queryPayDTO.setPayTypeEnums(PayTypeEnums.TONG_LIAN);
                    queryPayDTO.setPsStoreId(ocPaymentInfo.getPsStoreId());
                    // 查询退款结果
                    ApiResponse<String> apiResponse = ticAdapter.queryOrder(queryPayDTO);
                    // Any trxstatus other than "0000" marks the refund failed. A failed call
                    // leaves the refund in progress, so it is queried again on the next run.
                    if (apiResponse.isSuccess()) {
                        // The response content is parsed as a JSON object. Only its trxstatus
                        // field is read.
                        JSONObject jsonObject = JSONObject.parseObject(apiResponse.getContent());
                        String trxstatus = jsonObject.getString("trxstatus");
                        if (StringUtils.equals("0000", trxstatus)) {
                            // 3. 修改 支付结果 退款订单状态
                            updateSuccessReturnOrder(refund);
                            // 4. 退款成功后按配置的订单类型通知客户
                            if (ObjectUtil.equal(RefundPaymentTypeEnum.FULL_REFUND.getCode(),
                                    refund.getRefundPaymentType())) {
                                // For a full refund the business id is a refund order id, and the
                                // message takes its customer, trade order number, refund amount
                                // and id.
                                OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(refund.getBusinessId());
                                String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                                // A blank or missing config value becomes an empty string, so no
                                // message is sent.
                                orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
                                OrderInfo orderInfo = orderInfoService.getById(refundOrderInfo.getOcOrderInfoId());
                                // The check is a plain substring match on the order type. Order
                                // type 1 matches a config of "1,2", but it also matches "10".
                                if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
                                    // Passes the refund order id and leaves the sales-return id
                                    // and order id null. The sales-return branch below does the
                                    // opposite.
                                    sendMessageBiz.refundSuccessSendMsg(refundOrderInfo.getCusCustomerId(),
                                            refundOrderInfo.getTradeOrderNo(), refundOrderInfo.getRefundPayMoney(),
                                            refundOrderInfo.getId(), null, null, "退款约定2个工作日到账，详情>>");
                                }
                            } else {
                                // For non-full refunds the business id is a sales-return-refund
                                // id; the return is loaded through it, and the amount sent comes
                                // from that refund record.
                                OcSalesReturnRefund salesReturnRefund = salesReturnRefundService.getById(refund.getBusinessId());
                                SalesReturn salesReturn = salesReturnService.getById(salesReturnRefund.getOcSalesReturnId());
                                String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                                // Same blank-to-empty handling as in the full-refund branch, so a
                                // missing config means no message.
                                orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
                                OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
                                if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
                                    // Here the refund-order id is null, and the sales-return id
                                    // and order id are passed instead.
                                    sendMessageBiz.refundSuccessSendMsg(salesReturn.getCusCustomerId(),
                                            salesReturn.getTradeOrderNo(), salesReturnRefund.getReturnMoney(), null,
                                            salesReturn.getId(), orderInfo.getId(),"退款约定2个工作日到账，详情>>");
                                }
                            }
                        } else {
                            updateFailReturnOrder(refund);
                        }
                    } else {
                        log.warn("退款结果查询失败，下次继续查询：{}", refund.getPayCode());
                    }
                } else {
                    if(log.isDebugEnabled()){
                        log.debug("支付类型：自有");
                    }
                    // For platforms other than TWO the refund is queried by its own record id.
                    ApiResponse<Void> apiResponse = ticAdapter.queryRefund(refund.getId());
                    if(log.isDebugEnabled()) {
                        log.debug("自有支付退款结果：{}", apiResponse.toString());
                    }

                    // Unlike the platform-TWO branch, any unsuccessful response here marks the
                    // refund failed at once, so it is not queried again.
                    if(apiResponse.isSuccess()) {
                        updateSuccessReturnOrder(refund);
                    } else {
                        updateFailReturnOrder(refund);
                    }
                }
            }
        }
    }

    /**
     * Marks the payment failed with status 3 and stamps the pay time. No refund order or
     * sales-return refund is changed.
     */
    private void updateFailReturnOrder(OcRefundOrderPaymentInfo refund) {
        refund.setStatus(3);
        //设置支付退款时间
        refund.setPayTime(new Date());
        this.baseDaoInitialService.initialUpdateBaseDaoSystemValue(refund);
        ocRefundOrderPaymentInfoService.saveOrUpdate(refund);
    }
    /**
     * 更新退款单
     * @param refund
     * @return void
     */
    private void updateSuccessReturnOrder(OcRefundOrderPaymentInfo refund) {
        // Status 2 marks success, the same value that assembleRefundOrderPayment gives non-type-1
        // payments when they are created.
        refund.setStatus(2);
        //设置支付退款时间
        refund.setPayTime(new Date());
        this.baseDaoInitialService.initialUpdateBaseDaoSystemValue(refund);
        // The payment is saved before the sales-return branch reloads its sibling payments, so the
        // reloaded list already holds this payment's new state.
        ocRefundOrderPaymentInfoService.saveOrUpdate(refund);

        // Type 1 means the business id is a refund order. Any other type means it is a
        // sales-return refund.
        if (refund.getRefundPaymentType().equals(1)) {
            OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(refund.getBusinessId());
            // 更新退款单状态
            OcRefundOrderInfo update = new OcRefundOrderInfo();
            update.setId(refundOrderInfo.getId());
            update.setStatus(RefundStatusEnum.HAS_REFUNDED.getCode());
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
            refundOrderInfoService.updateById(update);

            OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
            BeanConvertUtil.copyProperties(refundOrderInfo, dto);
            // The copied refund order still holds its old status, so the new status is set over it
            // explicitly.
            dto.setStatus(update.getStatus());
            dto.setType(SalesReturnTypeEnum.RETURN_MONEY.getType());
            dto.setBusinessId(refundOrderInfo.getId());
            dto.setBusinessType(OcCommonEnum.BusinessTypeEnum.REFUND_ORDER.getCode());


            ocRefundTtxLogService.saveRefundTtxLog(dto);
            // 保存订单日志
            SaveLogDTO logDTO = new SaveLogDTO();
            // The order log entry is keyed by biz type "1" and the refund order id as text.
            logDTO.setBizType("1");
            logDTO.setIdName(String.valueOf(refundOrderInfo.getId()));
            logDTO.setValue("查询退款结果，退款成功");
            orderLogApi.saveLog(logDTO);
        } else {
            List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos =
                    ocRefundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refund.getBusinessId(), 2);

            List<OcRefundOrderPaymentInfo> finishPayList = refundOrderPaymentInfos.stream().filter(
                    ocRefundOrderPaymentInfo -> OrderPaymentInfoStatusEnum.PAID.getCode().equals(
                            ocRefundOrderPaymentInfo.getStatus())).collect(Collectors.toList());

            // 判断是否全部退款成功
            OcSalesReturnRefund salesReturnRefund = salesReturnRefundService.getById(refund.getBusinessId());

            SalesReturn salesReturn = salesReturnService.getById(salesReturnRefund.getOcSalesReturnId());
            // The refund counts as done only when every reloaded payment has PAID status. With 3
            // payments of which 2 are paid it stays REFUNDING, and the success of the third makes
            // it REFUNDED. An empty list also counts as all paid, since 0 equals 0.
            if (finishPayList.size() == refundOrderPaymentInfos.size()) {
                // 已全部支付结束
                salesReturnRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
                OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
                // The trade log for a finished refund is keyed to the sales return and takes its
                // type, codes and the refund's new status.
                dto.setType(salesReturn.getType());
                dto.setTradeOrderNo(salesReturn.getTradeOrderNo());
                dto.setRefundOrderNo(salesReturn.getCode());
                dto.setRefundType(salesReturnRefund.getRefundType());
                dto.setStatus(salesReturnRefund.getStatus());
                dto.setBusinessId(salesReturn.getId());
                dto.setBusinessType(OcCommonEnum.BusinessTypeEnum.SALES_RETURN.getCode());

                ocRefundTtxLogService.saveRefundTtxLog(dto);
            } else {
                // 退款中
                salesReturnRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDING);
            }
            this.baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturnRefund);
            // The sales-return refund is saved in both cases, so its status always follows the
            // latest count of paid payments.
            salesReturnRefundService.saveOrUpdate(salesReturnRefund);
        }
    }

    /**
     * 仅退款生成开放账户明细和实收登记
     *
     * @param refundOrderInfo
     * @return void
     */
    public void refundOrderCreateFrRegisterAndFtp(OcRefundOrderInfo refundOrderInfo) {
        //订单
        OrderInfo orderInfo = orderInfoService.getById(refundOrderInfo.getOcOrderInfoId());
        //订单的资金占用列表
        List<OrderInfoCapital> capitalList = ocOrderInfoCapitalService.queryByOrderId(orderInfo.getId());
        //订单的收款列表
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        //仅退款的退款单对应的退款支付数据
        List<OcRefundOrderPaymentInfo> refundPayments = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
        // One request carries the freeze releases, receipt registrations, customer and company
        // account lines and the write-off data. They reach the finance service together in the
        // single call below.
        FcPackagingForOcDTO ftpDto = new FcPackagingForOcDTO();
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<FcAccountFtpDTO>();

        // 生成开放账户明细
        List<FcAccountFtpDTO>
            freezeFcAccountFtpDTOS = generateFcAccountFtpDTOList(orderInfo, null, capitalList, paymentInfoList, CreateFtpSceneEnum.CANCEL_ORDER.getCode(), true);
        // 生成实收登记
        List<FcFrRegisterDTO> fcFrRegisterDTOList = generateFcFrRegisterDTO(refundPayments, refundOrderInfo, orderInfo);
        // Customer lines use the refund order as their source bill and pass no capital list, so
        // only paid order payments produce lines. Because isRelease is false, their amounts stay
        // positive. The freeze lines built above instead use the sale order as source and negate
        // the frozen amounts.
        List<FcAccountFtpDTO>
            customerFcAccountFtpDTOS = generateFcAccountFtpDTOList(orderInfo, refundOrderInfo, null, paymentInfoList, CreateFtpSceneEnum.ONLY_REFUND_KH_XJ_ZC.getCode(),
            false);
        // 获取仅退款收款信息
        List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = new ArrayList<>();
        // Each refund payment is copied into an order-payment shape so that generateFtpForCompany
        // can read the same field names. Spring's BeanUtils copies the matching properties, and
        // the pay number is then set explicitly.
        for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
            OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
            BeanUtils.copyProperties(refundPayment, orderInfoPaymentInfo);
            orderInfoPaymentInfo.setPayNo(refundPayment.getPayNo());
            orderInfoPaymentInfoList.add(orderInfoPaymentInfo);
        }
        List<FcAccountFtpDTO>
            ftpForCompany = generateFtpForCompany(orderInfo, refundOrderInfo, orderInfoPaymentInfoList, CreateFtpSceneEnum.ONLY_REFUND_GS_XJ_ZC.getCode());
        //退款支付对应的实收登记核销数据
        FcFrRegisterDTO fcFrRegisterDTO = handlerOnlineFrRegisterData(refundOrderInfo, refundPayments);

        // Customer and company lines go into one list. The freeze-release lines travel separately
        // as freezeFtpList.
        fcAccountFtpDTOList.addAll(customerFcAccountFtpDTOS);
        fcAccountFtpDTOList.addAll(ftpForCompany);
        ftpDto.setFreezeFtpList(freezeFcAccountFtpDTOS);
        ftpDto.setFcFrRegisterDTOList(fcFrRegisterDTOList);
        ftpDto.setFcAccountFtpDTOList(fcAccountFtpDTOList);
        ftpDto.setFcFrRegisterDTO(fcFrRegisterDTO);
        // The returned registrations are matched back to refund payments below. The finance-side
        // records already exist by the time that update runs.
        List<FcFrRegisterVO> frRegisterAndFtp = fcAccountFtpAdapter.createFrRegisterAndFtp(ftpDto);
        // A failure while storing the registration ids is logged and not rethrown, so the remote
        // records remain while local payments may lack their register code.
        try {
            //更新退款单支付的实收编码
            if (CollUtil.isNotEmpty(frRegisterAndFtp)) {
                for (FcFrRegisterVO fcFrRegisterVO : frRegisterAndFtp) {
                    for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
                        // A registration matches a payment when the pay serial numbers are equal
                        // and the receipts way equals the offline type as text. Payment P1 with
                        // offline type 3 matches a registration with serial P1 and way "3".
                        if (refundPayment.getPayNo().equals(fcFrRegisterVO.getPaySerialNo()) && fcFrRegisterVO.getReceiptsWay().equals(refundPayment.getOfflineType().toString())) {
                            // Only the id and the registration id and code are set, so no other
                            // field of the payment is written.
                            OcRefundOrderPaymentInfo paymentUpdate = new OcRefundOrderPaymentInfo();
                            paymentUpdate.setId(refundPayment.getId());
                            paymentUpdate.setFcFrRegisterId(fcFrRegisterVO.getId());
                            paymentUpdate.setFcFrRegisterCode(fcFrRegisterVO.getBillNo());
                            refundOrderPaymentInfoService.updateById(paymentUpdate);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("BizError:实收流水号生成了，更新更新仅退款的实收编码失败：" + refundOrderInfo.getRefundOrderNo() + "：" + e.getMessage());
        }
    }

    /**
     * 构建 FcAccountFtpDTO 的信息
     *
     * @param orderInfo              订单信息
     * @param info                   退款单信息 为空则是源单占用释放流水
     * @param orderInfoCapitalsList  订单资金占用
     * @param paymentInfoList        实收单数据
     * @param scene                  场景
     * @param isRelease              是否是释放（true:释放（负数），false:正数）
     * @return
     */
    private List<FcAccountFtpDTO> generateFcAccountFtpDTOList(OrderInfo orderInfo, OcRefundOrderInfo info, List<OrderInfoCapital> orderInfoCapitalsList, List<OrderInfoPaymentInfo> paymentInfoList, String scene, boolean isRelease) {
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoCapitalsList)) {
            for (OrderInfoCapital capital : orderInfoCapitalsList) {
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                ftpDTO.setEntryRegulationNo(scene);
                // 源单数据
                if (ObjectUtil.isNotNull(info)) {
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(info.getId());
                    ftpDTO.setSourceBillType(SourceBillTypeEnum.REFUND.getCode());
                    ftpDTO.setSourceBillNo(info.getRefundOrderNo());
                } else {
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }

                // 往来信息
                ftpDTO.setOppositeMessage(orderInfo.getCusCustomerName());

                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                ftpDTO.setPayWay(capital.getPayWay());
                ftpDTO.setPaymentWay(capital.getPayWay());
                // 积分传积分 其它传金额
                if (PayTypeEnum.JF.getCode().equalsIgnoreCase(capital.getPayWay())) {
                    ftpDTO.setFreezeAmount(capital.getUseIntegral());
                } else {
                    ftpDTO.setFreezeAmount(capital.getAmount());
                }
                // 是否是释放
                if (isRelease) {
                    // The sign is flipped after the amount has been chosen, so points and money
                    // are both negated the same way.
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }
                // The payments amount is always the money amount, even for points capital, while
                // the amount below follows the points/money rule.
                ftpDTO.setPaymentsAmount(capital.getAmount());
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                // 积分传积分 其它传金额
                if (StringUtils.equalsIgnoreCase(PayTypeEnum.JF.getCode(), capital.getPayWay())) {
                    ftpDTO.setAmount(capital.getUseIntegral());
                } else {
                    ftpDTO.setAmount(capital.getAmount());
                }
                fcAccountFtpDTOList.add(ftpDTO);
            }
        }

        if (CollUtil.isNotEmpty(paymentInfoList)) {
            for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                ftpDTO.setEntryRegulationNo(scene);
                // 源单数据
                if (ObjectUtil.isNotNull(info)) {
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(info.getId());
                    ftpDTO.setSourceBillNo(info.getRefundOrderNo());
                    ftpDTO.setSourceBillType(SourceBillTypeEnum.REFUND.getCode());
                } else {
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }

                // 往来信息
                ftpDTO.setOppositeMessage(paymentInfo.getPayerName());

                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                // For payment lines the pay way is the payment's offline type as text, and the
                // payment way is always cash (XJ).
                ftpDTO.setPayWay(String.valueOf(paymentInfo.getOfflineType()));
                ftpDTO.setPaymentWay(PayTypeEnum.XJ.getCode());
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
                ftpDTO.setPaymentsAmount(paymentInfo.getPayMoney());
                // The serial number is the order payment's pay code. generateFtpForCompany uses
                // the pay number instead.
                ftpDTO.setSerialNo(paymentInfo.getPayCode());
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                ftpDTO.setFreezeAmount(paymentInfo.getPayMoney());
                // Links the line to the registration the order payment already carries.
                ftpDTO.setFcFrRegisterNo(paymentInfo.getFcFrRegisterCode());
                ftpDTO.setFcFrRegisterId(paymentInfo.getFcFrRegisterId());
                ftpDTO.setRemark(paymentInfo.getRemark());
                // Only the freeze amount is negated here. The amount set below stays positive.
                if (isRelease) {
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }
                ftpDTO.setAmount(paymentInfo.getPayMoney());
                fcAccountFtpDTOList.add(ftpDTO);
            }
        }
        return fcAccountFtpDTOList;
    }

    /**
     * 构建生成实收登记的信息
     *
     * @param refundPayments 退款支付数据
     * @param info           退款单信息
     * @param orderInfo      订单信息
     * @return
     */
    private List<FcFrRegisterDTO> generateFcFrRegisterDTO(List<OcRefundOrderPaymentInfo> refundPayments, OcRefundOrderInfo info, OrderInfo orderInfo) {
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Long userId;
        String userName;
        // When no login user is found, the registration is attributed to user id 1 with the fixed
        // name 系统管理员.
        if (ObjectUtil.isNull(userInfo)) {
            userId = 1L;
            userName = "系统管理员";
        } else {
            userId = userInfo.getUserId();
            userName = userInfo.getName();
        }
        List<FcFrRegisterDTO> fcFrRegisterDTOList = new ArrayList<>();
        for (OcRefundOrderPaymentInfo paymentInfo : refundPayments) {
            FcFrRegisterDTO register = new FcFrRegisterDTO();
            register.setSourceBillType("2");
            register.setSourceBillId(info.getId());
            register.setSourceBillNo(info.getRefundOrderNo());
            register.setCreateTime(new Date());
            register.setCreateUserId(userId);
            register.setCreateUserName(userName);
            register.setUpdateTime(new Date());
            register.setUpdateUserId(userId);
            register.setUpdateUserName(userName);
            register.setSourceReceiptsNo(register.getBillNo());
            register.setChargeOffStatus("3");
            // This is the original payment's register code, recorded in
            // assembleRefundOrderPayment.
            register.setSourceReceiptsNo(paymentInfo.getSourceRegisterCode());
            register.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
            register.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
            register.setSettlement(orderInfo.getCusCustomerName());
            register.setSettlementNo(orderInfo.getCusCustomerCode());
            register.setSettlementType("1"); // 结算对象类型：客户
            register.setMdmBusinessDeptId(orderInfo.getMdmDeptId());
            register.setMdmBusinessDeptName(orderInfo.getMdmDeptName());
            // settleType is turned to text with toString, so the order must have a settle type.
            register.setSettleType(orderInfo.getSettleType().toString());
            register.setSettlementId(orderInfo.getCusCustomerId());
            register.setReceiptsType(String.valueOf(paymentInfo.getPayType()));
            register.setCurrency(paymentInfo.getCurrency());
            register.setPaySerialNo(paymentInfo.getPayNo());
            register.setAccount(paymentInfo.getPayAccount());
            register.setOrderInfoId(orderInfo.getId());
            register.setOrderInfoNo(orderInfo.getTradeOrderNo());
            register.setBank(paymentInfo.getPayBank());
            register.setRemark(paymentInfo.getRemark());
            register.setReceiptsTime(paymentInfo.getPayTime());
            register.setPayer(paymentInfo.getPayerName());
            register.setConfirmStatus("2");
            OrderInfoPaymentInfo orderInfoPayment = orderInfoPaymentInfoService.getById(paymentInfo.getOcOrderInfoPaymentInfoId());
            register.setCusAccount(orderInfoPayment.getPayAccount());
            register.setCusBank(orderInfoPayment.getPayBank());
            // The offline type as text is the receipts way that refundOrderCreateFrRegisterAndFtp
            // matches on when it stores the returned registrations.
            register.setReceiptsWay(String.valueOf(paymentInfo.getOfflineType()));
            // A refund of 50 is registered as receipts of -50 and an unverified amount of -50,
            // with zero deduction and zero tally.
            register.setReceiptsMoney(paymentInfo.getPayMoney().negate());
            register.setDeductionMoney(BigDecimal.ZERO);
            register.setShouldUnVerificationMoney(paymentInfo.getPayMoney().negate());
            register.setTallyUnVerificationMoney(BigDecimal.ZERO);
            // Only the file URLs of the refund payment's attachments are passed on. A payment
            // without files leaves the registration's file list unset.
            List<OcRefundOrderPaymentFileInfo> paymentFiles =
                refundOrderPaymentFileInfoService.getByOcRefundOrderPaymentInfoId(paymentInfo.getId());
            if (CollUtil.isNotEmpty(paymentFiles)) {
                List<FcRegisterFileDTO> frRegisterFileDTOList = new ArrayList<>();
                for (OcRefundOrderPaymentFileInfo fileDTO : paymentFiles) {
                    FcRegisterFileDTO fcRegisterFileDTO = new FcRegisterFileDTO();
                    fcRegisterFileDTO.setFileUrl(fileDTO.getFileUrl());
                    frRegisterFileDTOList.add(fcRegisterFileDTO);
                }
                register.setFrRegisterFileDTOList(frRegisterFileDTOList);
            }
            fcFrRegisterDTOList.add(register);
        }

        return fcFrRegisterDTOList;
    }

    /**
     * Builds the company-side account lines for the refund: one positive line per payment, with
     * the belonging company and the refund order as source. Nothing is negated, and the serial
     * number is the payment's pay number.
     */
    private List<FcAccountFtpDTO> generateFtpForCompany(OrderInfo orderInfo, OcRefundOrderInfo info,
                                                        List<OrderInfoPaymentInfo> paymentInfoList, String scene) {
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCompanyId(orderInfo.getMdmBelongCompanyId());
                ftpDTO.setOppositeMessage(orderInfo.getMdmBelongCompany());
                ftpDTO.setEntryRegulationNo(scene);
                ftpDTO.setSourceBillId(info.getId());
                ftpDTO.setSourceBillNo(info.getRefundOrderNo());
                ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                ftpDTO.setSourceBillType(SourceBillTypeEnum.REFUND.getCode());
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                ftpDTO.setPaymentWay(PayTypeEnum.XJ.getCode());
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                ftpDTO.setPayWay(String.valueOf(paymentInfo.getOfflineType()));
                ftpDTO.setPaymentsAmount(paymentInfo.getPayMoney());
                ftpDTO.setOppositeMessage(paymentInfo.getPayerName());
                ftpDTO.setSerialNo(paymentInfo.getPayNo());
                ftpDTO.setFreezeAmount(paymentInfo.getPayMoney());
                ftpDTO.setFcFrRegisterNo(paymentInfo.getFcFrRegisterCode());
                ftpDTO.setFcFrRegisterId(paymentInfo.getFcFrRegisterId());
                ftpDTO.setRemark(paymentInfo.getRemark());
                ftpDTO.setAmount(paymentInfo.getPayMoney());
                fcAccountFtpDTOList.add(ftpDTO);
            }
        }
        return fcAccountFtpDTOList;
    }

    /**
     * Builds the write-off request for the refund order: a header with the refund order number and
     * order ids, and one detail per refund payment. Each detail carries the negated pay money, the
     * payment's pay number, offline type and registration id, and fixed source and settlement type
     * codes.
     */
    private FcFrRegisterDTO handlerOnlineFrRegisterData(OcRefundOrderInfo info, List<OcRefundOrderPaymentInfo> refundPayments) {
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        fcFrRegisterDTO.setSourceBillNo(info.getRefundOrderNo());

        List<FcFrRegisterDetailDTO> list = new ArrayList<>();
        for (OcRefundOrderPaymentInfo paymentInfo : refundPayments) {
            FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
            detailDTO.setSourceBillId(info.getId());
            detailDTO.setSourceBillNo(info.getRefundOrderNo());
            detailDTO.setSourceType("2");
            detailDTO.setSettlementType("1");
            detailDTO.setSourceBillType("17");
            // A payment of 50 is written off as -50, which matches the negative receipts in
            // generateFcFrRegisterDTO.
            detailDTO.setVerificationMoney(paymentInfo.getPayMoney().negate());
            detailDTO.setCusCustomerId(info.getCusCustomerId());
            detailDTO.setCusCustomerCode(info.getCusCustomerCode());
            detailDTO.setCusCustomerName(info.getCusCustomerName());
            detailDTO.setRemark(paymentInfo.getRemark());
            detailDTO.setPayNo(paymentInfo.getPayNo());
            detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
            detailDTO.setOfflineType(String.valueOf(paymentInfo.getOfflineType()));
            list.add(detailDTO);
        }

        fcFrRegisterDTO.setOrderInfoId(info.getOcOrderInfoId());
        fcFrRegisterDTO.setOrderInfoNo(info.getTradeOrderNo());
        fcFrRegisterDTO.setFrRegisterDetailDTOList(list);
        return fcFrRegisterDTO;
    }


    /**
     * 校验退款支付流水号是否重复，重复的清空流水号并返回
     *
     * @param refundOrderPaymentInfos
     * @return List
     */
    public List<OcRefundOrderPaymentInfo> checkDetailPaySerialNo(List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos) {

        // Collects only the payments whose pay number was found to be duplicated. Payments without
        // a pay number are skipped.
        List<OcRefundOrderPaymentInfo> dupReturnPaymentList = new ArrayList<>();
        for (OcRefundOrderPaymentInfo refundOrderPaymentInfo : refundOrderPaymentInfos) {
            String paySerialNo = refundOrderPaymentInfo.getPayNo();
            if (StringUtil.isEmpty(paySerialNo)) {
                continue;
            }
            // The probe carries the pay number, offline type and the payment's own id. The
            // repository condition decides how the id is used.
            OcRefundOrderPaymentInfo orderPaymentInfo = new OcRefundOrderPaymentInfo();
            orderPaymentInfo.setPayNo(paySerialNo);
            orderPaymentInfo.setId(refundOrderPaymentInfo.getId());
            orderPaymentInfo.setOfflineType(refundOrderPaymentInfo.getOfflineType());
            List<OcRefundOrderPaymentInfo> orderPaymentInfos = ocRefundOrderPaymentInfoService.queryByCondition(orderPaymentInfo);
            // A duplicate is changed in place: a remark naming the number is added, the pay number
            // is cleared and the same object goes into the result, so the caller's input list
            // shows the change too.
            if (CollUtil.isNotEmpty(orderPaymentInfos)) {
                refundOrderPaymentInfo.setRemark("OA审核时填写的退款支付流水号【" + refundOrderPaymentInfo.getPayNo() + "】重复，请重新填写");
                refundOrderPaymentInfo.setPayNo(null);
                dupReturnPaymentList.add(refundOrderPaymentInfo);
            }
        }
        return dupReturnPaymentList;
    }

    /**
     * Precondition: a full-refund payment must exist for this business id and source register
     * code, because its id is read directly. Only the pay number and a pay time of now are
     * written, through an object that holds just those fields and the id.
     */
    public void updatePayNo(Long businessId, String sourceRegisterCode, String payNo) {
        OcRefundOrderPaymentInfo info = ocRefundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentTypeAndSourceRegisterCode(businessId, RefundPaymentTypeEnum.FULL_REFUND.getCode(), sourceRegisterCode);

        OcRefundOrderPaymentInfo refundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
        refundOrderPaymentInfo.setId(info.getId());
        refundOrderPaymentInfo.setPayNo(payNo);
        refundOrderPaymentInfo.setPayTime(new Date());
        ocRefundOrderPaymentInfoService.updateById(refundOrderPaymentInfo);
    }

    /**
     * Looks up a payment by pay number, offline type and business id, and is delegated unchanged
     * to the repository.
     */
    public OcRefundOrderPaymentInfo findByPayNoAndOfflineType(String payNo, Integer offlineType,Long businessId) {
        return ocRefundOrderPaymentInfoService.findByPayNoAndOfflineType(payNo, offlineType,businessId);
    }

    /**
     * This is the only constructor, so Spring injects every dependency through it. All fields are
     * final and are set once here.
     */
    public RefundOrderPaymentInfoBiz(final RefundOrderPaymentFileInfoBiz refundOrderPaymentFileInfoBiz,
            final OcRefundOrderInfoService refundOrderInfoService,
            final OcSalesReturnRefundService salesReturnRefundService, final SalesReturnService salesReturnService,
            final BaseDaoInitialService baseDaoInitialService, final IdSequenceGenerator idSequence,
            final DistributedSequenceGenerator distributedSequenceGenerator,
            final OcRefundOrderPaymentInfoService ocRefundOrderPaymentInfoService, final TicAdapter ticAdapter,
            final OrderInfoPaymentInfoService orderInfoPaymentInfoService, final OcConfig ocConfig,
            final OrderLogApi orderLogApi, final OrderInfoServiceImpl orderInfoService,
            final OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService,
            final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService,
            final OcRefundTtxLogService ocRefundTtxLogService, final GateWayWebAuthService gateWayWebAuthService,
            final OcRefundOrderPaymentFileInfoService refundOrderPaymentFileInfoService,
            final OcPaymentInfoService ocPaymentInfoService, final FcAccountFtpAdapter fcAccountFtpAdapter,
            final FcFrRegisterAdapter frRegisterAdapter, final SendMessageBiz sendMessageBiz,
            final SynTableRedisRepository synTableRedisRepository) {
        this.refundOrderPaymentFileInfoBiz = refundOrderPaymentFileInfoBiz;
        this.refundOrderInfoService = refundOrderInfoService;
        this.salesReturnRefundService = salesReturnRefundService;
        this.salesReturnService = salesReturnService;
        this.baseDaoInitialService = baseDaoInitialService;
        this.idSequence = idSequence;
        this.distributedSequenceGenerator = distributedSequenceGenerator;
        this.ocRefundOrderPaymentInfoService = ocRefundOrderPaymentInfoService;
        this.ticAdapter = ticAdapter;
        this.orderInfoPaymentInfoService = orderInfoPaymentInfoService;
        this.ocConfig = ocConfig;
        this.orderLogApi = orderLogApi;
        this.orderInfoService = orderInfoService;
        this.ocOrderInfoCapitalService = ocOrderInfoCapitalService;
        this.refundOrderPaymentInfoService = refundOrderPaymentInfoService;
        this.ocRefundTtxLogService = ocRefundTtxLogService;
        this.gateWayWebAuthService = gateWayWebAuthService;
        this.refundOrderPaymentFileInfoService = refundOrderPaymentFileInfoService;
        this.ocPaymentInfoService = ocPaymentInfoService;
        this.fcAccountFtpAdapter = fcAccountFtpAdapter;
        this.frRegisterAdapter = frRegisterAdapter;
        this.sendMessageBiz = sendMessageBiz;
        this.synTableRedisRepository = synTableRedisRepository;
    }

}
