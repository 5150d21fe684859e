/*
 * Implements refund-only after-sales flows for sales orders, along with confirmation, deletion, OA
 * batch submission and salesman reassignment on sales returns. createRefundOrder and saveAndSubmit
 * both turn the order's paid payment records into full-refund payment rows through
 * getRefundOrderPayment and mark the order as in after-sales. On submit they also move the refund
 * to awaiting audit, cancel the outbound notice and void the stock send bill before cancelling the
 * order. The confirmation methods persist the refund state and, for on-account or refunded states,
 * write an after-sales flow log. Most write methods run inside Spring transactions that roll back
 * on any exception, and order-log entries go through OrderLogApi.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valsalin.fc.model.dto.ar.UpdateFcArExpenseSalesmanDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentFileInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundTtxLogService;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.OcCommonEnum;
import com.valsalin.oc.model.dto.oa.BatchReturnOrderFromDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.config.TemplateConfig;
import com.valsalin.oc.service.constant.PayTypeConstants;
import com.valsalin.oc.service.enums.AfterSalesStatusEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OperationTypeEnums;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillUpdateDto;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillVoidVo;
import com.valsalin.sg.store.model.dto.send.SgSendBillVoidDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Spring service whose collaborators are all final fields injected through the Lombok-generated
 * constructor, so the bean keeps no per-request state.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class RefundOrderInfoTransactionBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final OrderInfoBiz orderInfoBiz;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final OcRefundOrderInfoService refundOrderInfoService;
    private final OrderInfoPushBiz orderInfoPushBiz;
    private final SgOutAdapter sgOutAdapter;
    private final BaseDaoInitialService baseDaoInitialService;
    private final GateWayWebAuthService gateWayWebAuthService;
    /**
     * Same service type as refundOrderPaymentInfoService; in this class only deleteRefundOrder
     * goes through this field.
     */
    private final OcRefundOrderPaymentInfoService paymentInfoService;
    private final OcRefundOrderPaymentFileInfoService paymentFileInfoService;
    private final OrderLogApi orderLogApi;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final TemplateConfig templateConfig;
    private final OaAdapter oaAdapter;
    private final IdSequenceGenerator idSequence;
    private final RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;
    private final SalesReturnServiceImpl salesReturnService;
    private final OcRefundTtxLogService ocRefundTtxLogService;
    private final SgInAdapter sgInAdapter;
    private final FcArAdapter fcArAdapter;
    private final OrderInfoItemsService orderInfoItemsService;
    private final MdmAdapter mdmAdapter;

    /**
     * 仅退款
     *
     * @param operationType   操作类型
     */
    @Transactional(rollbackFor = Exception.class)
    public OcRefundOrderInfo createRefundOrder(OcRefundOrderInfo refundOrderInfo, OrderInfo orderInfo, String operationType) {
        // Any exception in the body, including Spring Assert failures and remote-call failures, is
        // caught below and rethrown as an IllegalArgumentException, which still triggers rollback
        // under rollbackFor = Exception.class.
        try {
            //生成退款支付方式
            List<OcRefundOrderPaymentInfo> orderInfoPaymentList = new ArrayList<>();
            //查询仅退款单是否已经创建退款支付单
            List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
            // Payment rows are generated only when the refund has no full-refund payment rows yet,
            // so re-saving an existing refund does not duplicate them; in that case
            // orderInfoPaymentList stays empty and the online-pay check below is skipped.
            if (CollUtil.isEmpty(orderRefundPaymentList)) {
                List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                if (CollUtil.isNotEmpty(payList)) {
                    // Fills orderInfoPaymentList in place and may switch refundOrderInfo's refund
                    // type to REFUND when a deduction payment is present, which happens before the
                    // on-account check reads that type.
                    this.getRefundOrderPayment(refundOrderInfo, orderInfoPaymentList, payList);
                }
            }
            //线上支付不允许挂账
            if (CollUtil.isNotEmpty(orderInfoPaymentList)) {
                OcRefundOrderPaymentInfo refundOrderPaymentInfo = orderInfoPaymentList.get(0);
                // Only the first generated row's pay type decides; with an online first payment,
                // an on-account refund type fails the Spring Assert with an
                // IllegalArgumentException.
                if (PayTypeConstants.ONLINE_PAY.equals(refundOrderPaymentInfo.getPayType())) {
                    Assert.isTrue(!RefundTypeEnum.ON_ACCOUNT.getCode().equals(refundOrderInfo.getRefundType()), "线上支付不允许挂账");
                }
            }

            // Sparse entity carrying only the id, customer, trade number and the fields set below,
            // so with MyBatis-Plus's default null-skipping update only those columns are written.
            OrderInfo updateOrder = new OrderInfo();
            updateOrder.setId(orderInfo.getId());
            updateOrder.setCusCustomerId(orderInfo.getCusCustomerId());
            updateOrder.setTradeOrderNo(orderInfo.getTradeOrderNo());

            // 如果操作类型是 提交
            if (operationType.equals(OperationTypeEnums.SUBMIT.getOperationType())) {
                // Submitting moves the refund to awaiting audit; a plain save leaves its status as
                // passed in.
                refundOrderInfo.setStatus(RefundStatusEnum.WAIT_AUDIT.getCode());
                // 传入的是具体单据ID List
                List<Long> orderInfoIds = new ArrayList<>();
                orderInfoIds.add(orderInfo.getId());
                // A non-empty return string is treated as the failure message from cancelling the
                // order's outbound notice; an empty or null result means success.
                String cancelOutNoticeRes = orderInfoPushBiz.cancelOutNoticeForOrder(orderInfoIds, true);
                if (StringUtils.isNotEmpty(cancelOutNoticeRes)) {
                    log.info("订单号{} , 取消出库通知单失败", orderInfo.getTradeOrderNo());
                    // Inside this branch the assertion always fails, so the transaction aborts
                    // with the returned text as the exception message.
                    Assert.isTrue(StringUtils.isEmpty(cancelOutNoticeRes), cancelOutNoticeRes);
                }

                // Only an order whose occupy-store flag is exactly the string "1" has its stock
                // send bill voided; a null flag skips this step.
                if (ObjectUtil.equal("1", orderInfo.getIsOccupyStore())) {
                    // 订单释放库存
                    SgSendBillVoidDto dto = new SgSendBillVoidDto();
                    dto.setSourceBillId(orderInfo.getId());
                    dto.setSourceBillNo(orderInfo.getTradeOrderNo());
                    dto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
                    dto.setServiceNode(ServiceNodeEnum.SALE_CANCEL.getCode());
                    ApiResponse<SgSendBillVoidVo> res = sgOutAdapter.voidSend(dto);
                    if (!res.isSuccess()) {
                        log.info("订单号{} , 订单释放库存失败", orderInfo.getTradeOrderNo());
                        throw new IllegalArgumentException("订单释放库存失败");
                    }
                    // These changes are made on the caller's orderInfo object, and updateOrder
                    // does not carry them.
                    orderInfo.setIsOccupyStore("0");
                    orderInfo.setSgWarehouseDescription("订单取消，库存已释放");
                }

                // On submit the order itself is cancelled with a fixed reason and the current
                // time, and an order log with business type "4" is written.
                updateOrder.setStatus(OrderStatusEnum.CANCLE.getStatus());
                updateOrder.setCancelReason("该订单已申请退款");
                updateOrder.setCancelTime(new Date());
                SaveLogDTO dto = new SaveLogDTO();
                dto.setIdName(String.valueOf(orderInfo.getId()));
                dto.setBizType("4");
                dto.setValue("仅退款提交，自动取消订单");
                orderLogApi.saveLog(dto);
            }
            // 更新售后状态字段
            updateOrder.setAfterSalesStatus(AfterSalesStatusEnum.AFTER_SALES.getCode());
            // Fills the framework's update-time base values on updateOrder before it is passed on
            // and saved.
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateOrder);


            // 释放占用库存
            List<OrderInfo> list = new ArrayList<>();
            list.add(updateOrder);
            // Receives a one-element list holding the sparse updateOrder, and is called before the
            // order is saved.
            orderInfoBiz.freeVerificationOrderInfo(list);

            // 保存订单
            orderInfoService.saveOrUpdate(updateOrder);
            // 保存支付单
            if (CollUtil.isNotEmpty(orderInfoPaymentList)) {
                // Saved only when rows were generated above; the refund order is saved last, and
                // the same refundOrderInfo instance is returned with any status or refund-type
                // changes applied.
                refundOrderPaymentInfoService.saveOrUpdateBatch(orderInfoPaymentList);
            }
            // 保存售后单
            refundOrderInfoService.saveOrUpdateRefundOrder(refundOrderInfo);
            return refundOrderInfo;
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception's message is kept in the new message, but the exception
            // itself is not attached as cause.
            throw new IllegalArgumentException("仅退款保存失败:" + e.getMessage());
        }
    }

    /**
     * Deletes a refund order together with the given payment rows and their files, and clears the
     * linked order's after-sales status. The status is cleared with an update wrapper that sets
     * the column to null explicitly and records the current login user as updater. The order is
     * loaded only to get its id, so a missing order throws a NullPointerException. Files are
     * removed before payment rows, and the refund record last, all in one transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteRefundOrder(OcRefundOrderInfo ocRefundOrderInfo, List<OcRefundOrderPaymentInfo> paymentInfoList, List<OcRefundOrderPaymentFileInfo> files) {
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        OrderInfo orderInfo = orderInfoService.getById(ocRefundOrderInfo.getOcOrderInfoId());
        orderInfoService.update(Wrappers.<OrderInfo>lambdaUpdate()
                .set(BaseDo::getUpdateUserId, userInfo.getUserId())
                .set(BaseDo::getUpdateUserName, userInfo.getUserName())
                .set(BaseDo::getUpdateTime, new Date())
                .set(OrderInfo::getAfterSalesStatus, null)
                .eq(BaseDo::getId, orderInfo.getId()));

        // Ids are taken from the passed lists as given; nothing is re-read from the database
        // before removal.
        List<Long> fileIds = files.stream().map(BaseDo::getId).collect(Collectors.toList());
        paymentFileInfoService.removeByIds(fileIds);

        List<Long> paymentInfoIds = paymentInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
        paymentInfoService.removeByIds(paymentInfoIds);

        refundOrderInfoService.removeById(ocRefundOrderInfo);
    }

    /**
     * 月结挂账确认
     */
    @Transactional(rollbackFor = Exception.class)
    public void monthlyStatementRefundOrder(OcRefundOrderInfo refundOrderInfo) {
        //修改售后单状态
        OcRefundOrderInfo update = new OcRefundOrderInfo();
        // Only id and status are written to the refund record; the flow log below is built from
        // the passed refundOrderInfo instead.
        update.setId(refundOrderInfo.getId());
        update.setStatus(RefundStatusEnum.HAS_ON_ACCOUNT.getCode());
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
        refundOrderInfoService.updateById(update);
        //记录售后流水
        OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
        // Copies the refund's matching properties into the log DTO, then overrides type, business
        // id and business type so the entry is filed against this refund order as a money-return
        // record.
        BeanConvertUtil.copyProperties(refundOrderInfo, dto);
        dto.setType(SalesReturnTypeEnum.RETURN_MONEY.getType());
        dto.setBusinessId(refundOrderInfo.getId());
        dto.setBusinessType(OcCommonEnum.BusinessTypeEnum.REFUND_ORDER.getCode());
        ocRefundTtxLogService.saveRefundTtxLog(dto);
        //记录订单日志;
        this.recordLog(update.getId(), "确认退款（月结订单）");

    }

    /**
     * 月结挂账确认和确认退款步骤
     *
     * @param logDTO          订单日志需要
     */
    @Transactional(rollbackFor = Exception.class)
    public void confirmRefund(OcRefundOrderInfo refundOrderInfo, List<OcRefundOrderPaymentInfo> refundPayments, SaveLogDTO logDTO) {
        // Payment rows and the refund record are saved first, and the status check below reads
        // whatever status the caller already set on refundOrderInfo.
        refundOrderPaymentInfoService.saveOrUpdateBatch(refundPayments);
        refundOrderInfoService.saveOrUpdate(refundOrderInfo);
        //已挂账或已退款时，保存售后流水
        if (RefundStatusEnum.HAS_ON_ACCOUNT.getCode().equals(refundOrderInfo.getStatus()) || RefundStatusEnum.HAS_REFUNDED.getCode().equals(refundOrderInfo.getStatus())) {
            // Same flow-log construction as monthlyStatementRefundOrder, reached only for the
            // on-account or refunded statuses.
            OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
            BeanConvertUtil.copyProperties(refundOrderInfo, dto);
            dto.setType(SalesReturnTypeEnum.RETURN_MONEY.getType());
            dto.setBusinessId(refundOrderInfo.getId());
            dto.setBusinessType(OcCommonEnum.BusinessTypeEnum.REFUND_ORDER.getCode());
            ocRefundTtxLogService.saveRefundTtxLog(dto);
        }
        // The caller-built log is saved for every status.
        orderLogApi.saveLog(logDTO);
    }

    /**
     * 保存退款支付方式
     */
    @Transactional(rollbackFor = Exception.class)
    public void generateRefundPayment(List<OcRefundOrderPaymentInfo> orderInfoPaymentList) {
        refundOrderPaymentInfoService.saveOrUpdateBatch(orderInfoPaymentList);
    }

    /**
     * 批量创建对应的OA模板，其余业务员手机号作为抄送人ccList
     */
    public void createBatchReturnOaTemplateV2(BatchReturnOrderFromDTO componentForm, List<OcRefundOrderInfo> refundOrderInfoList, Integer refundType) {
        // Fixed OA template key passed to createOaProcessConfig.
        String templateType = "BATCH_REFUND_ONLY";
        // The form is serialized and parsed back into a mutable JSONObject so that getPhone can
        // add phone keys before it is sent on as JSON.
        String formJson = JSON.toJSONString(componentForm);
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        JSONObject jsonObject = JSONObject.parseObject(formJson);
        // One salesman id per refund order, in list order; duplicates and nulls are passed on
        // unchanged.
        List<Long> salesmanIds = refundOrderInfoList.stream().map(OcRefundOrderInfo::getOrgSalesmanId).collect(Collectors.toList());

        this.getPhone(userInfo, jsonObject, salesmanIds);

        // The OA process is created from the enriched JSON, and the returned id is then used to
        // link the refunds.
        String oaId = oaAdapter.createOaProcessConfig(jsonObject.toJSONString(), templateType);
        //合并提交OA
        List<Long> ids = refundOrderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
        // Every listed refund order is bound to the one OA id with the given refund type.
        refundOrderInfoService.mergeSubmitOa(ids, oaId, refundType);
    }

    /**
     * Writes salesman phone numbers into the OA form: the first salesman returned becomes
     * phoneNumber, and the rest are joined into a comma-separated ccList. For three salesmen with
     * phones A, B and C, the loop sets phoneNumber to A and builds "B,C,", whose last comma is
     * then removed to give ccList "B,C". Order follows the list querySalesmanBatch returns, and an
     * empty list adds no keys.
     */
    public void getPhone(LoginUserInfo userInfo, JSONObject jsonObject, List<Long> salesmanIds) {
        List<SalesmanVO> salesmanVOList = mdmAdapter.querySalesmanBatch(salesmanIds);
        StringBuilder phoneStr = new StringBuilder();

        for (int i = 0; i < salesmanVOList.size(); i++) {
            SalesmanVO salesmanVO = salesmanVOList.get(i);
            if (i == 0) {
                // The login user's own phone is added as userMobile only when their type equals
                // Integer 1, and this is checked once, on the first salesman.
                if (ObjectUtil.equals(userInfo.getType(), 1)) {
                    //使用登录人手机号
                    jsonObject.put("userMobile", userInfo.getPhoneNumber());
                }
                jsonObject.put("phoneNumber", salesmanVO.getPhone());
            } else {
                phoneStr.append(salesmanVO.getPhone()).append(",");
            }
        }
        if (StringUtils.isNotEmpty(phoneStr)) {
            // With a single salesman phoneStr stays empty, so ccList is not set.
            jsonObject.put("ccList", phoneStr.deleteCharAt(phoneStr.lastIndexOf(",")).toString());
        }
    }

    /**
     * Writes an order log with business type "1" keyed by the given id;
     * monthlyStatementRefundOrder calls it with the refund order's id.
     */
    public void recordLog(Long id, String remark) {
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setBizType("1");
        logDTO.setIdName(String.valueOf(id));
        logDTO.setValue(remark);
        orderLogApi.saveLog(logDTO);
    }

    /**
     * 更新销售退货单-业务员信息(更新逻辑)
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOrderInfoSalesman(SalesReturn update, SalesReturn salesReturn,
                                        List<SgPhyInConfirmBillUpdateDto> sgPhyInConfirmBillUpdateDtoList, String logTitle) {
        // The return is updated before any sync, so a failure in the warehouse or finance call
        // rolls this update back too.
        salesReturnService.updateById(update);
        //如果业务员不为空
        if (null != update.getOrgSalesmanId()) {
            //同步更新实体仓和应收费用的业务员
            if (StringUtils.equalsIgnoreCase("2", update.getInformSgStatus()) && CollUtil.isNotEmpty(sgPhyInConfirmBillUpdateDtoList)) {
                // Warehouse inbound confirm bills are updated only when the inform status equals
                // "2" ignoring case and there are bills to update.
                sgInAdapter.updateSalesman(sgPhyInConfirmBillUpdateDtoList);
            }
            // Finance receivable expenses are matched by the return's code as source bill number
            // and receive each salesman, department and cause-department field from update.
            UpdateFcArExpenseSalesmanDTO expense = new UpdateFcArExpenseSalesmanDTO();
            expense.setSourceBillNo(update.getCode());
            expense.setOrgSalesmanId(update.getOrgSalesmanId());
            expense.setOrgSalesmanName(update.getOrgSalesmanName());
            expense.setOrgSalesmanThirdCode(update.getOrgSalesmanThirdCode());
            expense.setOrgSalesmanDeptId(update.getOrgSalesmanDeptId());
            expense.setOrgSalesmanDeptThirdCode(update.getOrgSalesmanDeptThirdCode());
            expense.setOrgSalesmanDeptName(update.getOrgSalesmanDeptName());
            expense.setOrgSalesmanCauseDeptId(update.getOrgSalesmanCauseDeptId());
            expense.setOrgSalesmanCauseDeptName(update.getOrgSalesmanCauseDeptName());
            expense.setOrgSalesmanCauseDeptThirdCode(update.getOrgSalesmanCauseDeptThirdCode());
            fcArAdapter.updateFcArExpenseSalesman(expense);
        }
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setBizType("2");
        logDTO.setIdName(String.valueOf(update.getId()));
        // Logged with business type "2" on every call, even when no salesman is set; the old name
        // comes from salesReturn and the new one from update, so a null new name appears as "null"
        // in the text.
        logDTO.setValue(logTitle + ":将业务员【" + salesReturn.getOrgSalesmanName() + "】修改为【" + update.getOrgSalesmanName() + "】");
        orderLogApi.saveLog(logDTO);
    }

    //售后保存并提交
    @Transactional(rollbackFor = Exception.class)
    public void saveAndSubmit(OcRefundOrderInfo refundOrderInfo, OrderInfo orderInfo, String operationType) {
        // Same wrapping as createRefundOrder: any failure becomes an IllegalArgumentException with
        // the save-failed prefix, rolling back the transaction.
        try {
            OrderInfo updateOrder = new OrderInfo();
            updateOrder.setId(orderInfo.getId());
            updateOrder.setCusCustomerId(orderInfo.getCusCustomerId());
            updateOrder.setTradeOrderNo(orderInfo.getTradeOrderNo());
            // 如果操作类型是 提交
            if (operationType.equals(OperationTypeEnums.SUBMIT.getOperationType())) {
                // Runs the submit side effects first, so a failed outbound-notice cancel or stock
                // void stops the save before anything is written; here the order only gets the
                // cancelled status, with no cancel reason, time or order log.
                this.submitOperate(refundOrderInfo, orderInfo);
                updateOrder.setStatus(OrderStatusEnum.CANCLE.getStatus());
            }
            // 更新售后状态字段
            updateOrder.setAfterSalesStatus(AfterSalesStatusEnum.AFTER_SALES.getCode());
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateOrder);

            // 释放占用库存
            List<OrderInfo> list = new ArrayList<>();
            list.add(updateOrder);
            orderInfoBiz.freeVerificationOrderInfo(list);

            //生成退款支付方式
            List<OcRefundOrderPaymentInfo> orderInfoPaymentList = new ArrayList<>();
            List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
            // Same generation rule as createRefundOrder, but it happens after
            // freeVerificationOrderInfo and before the order is saved.
            if (CollUtil.isEmpty(orderRefundPaymentList)) {
                List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                if (CollUtil.isNotEmpty(payList)) {
                    this.getRefundOrderPayment(refundOrderInfo, orderInfoPaymentList, payList);
                }
            }
            // 保存订单
            orderInfoService.saveOrUpdate(updateOrder);

            // 保存支付单
            if (CollUtil.isNotEmpty(orderInfoPaymentList)) {
                OcRefundOrderPaymentInfo refundOrderPaymentInfo = orderInfoPaymentList.get(0);
                if (PayTypeConstants.ONLINE_PAY.equals(refundOrderPaymentInfo.getPayType())) {
                    // Here an online first payment requires the on-account refund type; if
                    // getRefundOrderPayment switched the type to REFUND because of a deduction
                    // payment, this assert fails and the transaction rollback undoes the order
                    // save above.
                    Assert.isTrue(RefundTypeEnum.ON_ACCOUNT.getCode().equals(refundOrderInfo.getRefundType()), "线上支付只允许挂账");
                }
                refundOrderPaymentInfoService.saveOrUpdateBatch(orderInfoPaymentList);
            }
            // 保存售后单
            refundOrderInfoService.saveOrUpdateRefundOrder(refundOrderInfo);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("仅退款保存失败:" + e.getMessage());
        }
    }

    /**
     * Builds one full-refund payment row per paid order payment and appends it to
     * orderInfoPaymentList. If any payment's offline type equals the deduction code, the refund
     * type becomes REFUND; a payment with a null offline type throws a NullPointerException in
     * that check. Each row links back to its source payment and to the refund by id, and gets its
     * own pay code and generated id.
     */
    private void getRefundOrderPayment(OcRefundOrderInfo refundOrderInfo, List<OcRefundOrderPaymentInfo> orderInfoPaymentList, List<OrderInfoPaymentInfo> payList) {
        //存在抵扣付款时，售后类型设为退款
        boolean anyMatch = payList.stream().anyMatch(pay -> pay.getOfflineType().equals(OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode()));
        if (anyMatch) {
            refundOrderInfo.setRefundType(RefundTypeEnum.REFUND.getCode());
        }
        for (OrderInfoPaymentInfo orderInfoPayment : payList) {
            OcRefundOrderPaymentInfo refundOrderPaymentInfo = new com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo();
            refundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(orderInfoPayment.getId());
            refundOrderPaymentInfo.setBusinessId(refundOrderInfo.getId());
            refundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeEnum.FULL_REFUND.getCode());
            // getPayCode is called once per row, so each row receives the code from its own call.
            refundOrderPaymentInfo.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
            //设置id
            refundOrderPaymentInfo.setId(idSequence.generateId(CharSequenceUtil.toUnderlineCase(refundOrderPaymentInfo.getClass().getSimpleName())));
            refundOrderPaymentInfo.setSourceRegisterCode(orderInfoPayment.getFcFrRegisterCode());
            //付款账号
            refundOrderPaymentInfo.setPaymentAccount(orderInfoPayment.getPayAccount());
            //支付方式
            refundOrderPaymentInfo.setPayType(orderInfoPayment.getPayType());
            refundOrderPaymentInfo.setOfflineType(orderInfoPayment.getOfflineType());
            //支付金额
            refundOrderPaymentInfo.setPayMoney(orderInfoPayment.getPayMoney());
            refundOrderPaymentInfo.setCurrency(orderInfoPayment.getCurrency());
            // Account roles are swapped: the refund's payAccount and payBank take the source
            // payment's receive account and bank, while paymentAccount and bankName take its pay
            // account and pay bank.
            refundOrderPaymentInfo.setPayAccount(orderInfoPayment.getReceiveAccount());
            refundOrderPaymentInfo.setPayerName(orderInfoPayment.getPayerName());
            refundOrderPaymentInfo.setPayBank(orderInfoPayment.getReceiveBank());
            refundOrderPaymentInfo.setBankName(orderInfoPayment.getPayBank());
            // Fills the framework's insert-time base values before the row is collected for the
            // batch save.
            baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrderPaymentInfo);
            orderInfoPaymentList.add(refundOrderPaymentInfo);
        }
    }

    /**
     * Submit side effects for saveAndSubmit: sets awaiting audit, cancels the outbound notice with
     * a non-empty result aborting through Assert, and, when the occupy flag is "1", voids the
     * stock send bill and marks the caller's orderInfo as released. These are the same steps as
     * the submit branch of createRefundOrder, without the order-cancel fields and log.
     */
    private void submitOperate(OcRefundOrderInfo refundOrderInfo, OrderInfo orderInfo) {
        refundOrderInfo.setStatus(RefundStatusEnum.WAIT_AUDIT.getCode());
        // 传入的是具体单据ID List
        List<Long> orderInfoIds = new ArrayList<>();
        orderInfoIds.add(orderInfo.getId());
        String cancelOutNoticeRes = orderInfoPushBiz.cancelOutNoticeForOrder(orderInfoIds, true);
        if (StringUtils.isNotEmpty(cancelOutNoticeRes)) {
            log.info("订单号{} , 取消出库通知单失败", orderInfo.getTradeOrderNo());
            Assert.isTrue(StringUtils.isEmpty(cancelOutNoticeRes), cancelOutNoticeRes);
        }

        if (ObjectUtil.equal("1", orderInfo.getIsOccupyStore())) {
            // 订单释放库存
            SgSendBillVoidDto dto = new SgSendBillVoidDto();
            dto.setSourceBillId(orderInfo.getId());
            dto.setSourceBillNo(orderInfo.getTradeOrderNo());
            dto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
            dto.setServiceNode(ServiceNodeEnum.SALE_CANCEL.getCode());
            ApiResponse<SgSendBillVoidVo> res = sgOutAdapter.voidSend(dto);
            if (!res.isSuccess()) {
                log.info("订单号{} , 订单释放库存失败", orderInfo.getTradeOrderNo());
                throw new IllegalArgumentException("订单释放库存失败");
            }
            orderInfo.setIsOccupyStore("0");
            orderInfo.setSgWarehouseDescription("订单取消，库存已释放");
        }
    }
}
