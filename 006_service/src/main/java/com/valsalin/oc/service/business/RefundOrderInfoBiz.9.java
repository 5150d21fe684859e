package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.model.dto.order.refund.BatchOperationRefundOrderInfoDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 售后-退货退款单主表(OcRefundOrderInfo)表服务实现类
 * </p>
 *
 */
@Slf4j
@AllArgsConstructor
@Service
public class RefundOrderInfoBiz {

    private final OcRefundOrderInfoService refundOrderInfoService;
    private final GateWayWebAuthService gateWayWebAuthService;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final BaseDaoInitialService baseDaoInitialService;
    private final IdSequenceGenerator idSequence;
    private final RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;
    private final RefundOrderInfoTransactionBiz refundOrderInfoTransactionBiz;

    /**
     *
     * 方法功能描述: 仅退款发货前批量审批
     *
     * @param dto 入参
     * @return ApiResponse
     */
    public ApiResponse<BasicsBatchVO> batchSubmitAudit(BatchOperationRefundOrderInfoDTO dto) {
        if (log.isDebugEnabled()){
            log.debug("仅退款发货前批量审批的入参:{}", JSON.toJSONString(dto));
        }
        if (CollUtil.isEmpty(dto.getBatchNoList()) && CollUtil.isEmpty(dto.getRefundOrderInfoIds())) {
            throw new IllegalArgumentException("批次号集合或退款id集合不能为空");
        }
        if (CollUtil.isNotEmpty(dto.getBatchNoList())){
            List<OcRefundOrderInfo> refundOrderInfoList = refundOrderInfoService.selectByBatchNoList(dto.getBatchNoList());
            List<Long> ids = refundOrderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // When batch numbers are given they replace any ids passed in, so the ids become
            // exactly the refund orders found for those batches.
            dto.setRefundOrderInfoIds(ids);
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        List<OcRefundOrderInfo> list = refundOrderInfoService.listByIds(dto.getRefundOrderInfoIds());
        //按客户名称分组
        Map<String, List<OcRefundOrderInfo>> listMap = list.stream().collect(Collectors.groupingBy(OcRefundOrderInfo::getCusCustomerName));
        // Read once before the loop so every customer group is submitted under the same login
        // user.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        listMap.forEach((customerName, ocRefundOrderInfoList) -> {
            List<OcRefundOrderInfo> refundOrderInfoList1 = new ArrayList<>();
            // 支付信息
            for (OcRefundOrderInfo refundOrderInfo : ocRefundOrderInfoList) {
                List<OcRefundOrderPaymentInfo> orderInfoPaymentList =  new ArrayList<>();
                // Full-refund payment rows are copied from the order's paid payments only when
                // none exist yet, so submitting the same refund order again does not create
                // duplicate rows.
                List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(),RefundPaymentTypeEnum.FULL_REFUND.getCode());
                if (CollUtil.isEmpty(orderRefundPaymentList)){
                    List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                    if (CollUtil.isNotEmpty(payList)){
                        //验证是否包含抵扣流水
                        boolean anyMatch = payList.stream().anyMatch(pay -> pay.getOfflineType().equals(OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode()));
                        if (anyMatch){
                            refundOrderInfo.setRefundType(RefundTypeEnum.REFUND.getCode());
                            refundOrderInfoService.saveOrUpdateRefundOrder(refundOrderInfo);
                        }
                        for (OrderInfoPaymentInfo orderInfoPayment : payList) {
                            OcRefundOrderPaymentInfo refundOrderPaymentInfo =  new OcRefundOrderPaymentInfo();
                            // Each new row points back to the source payment and to this refund
                            // order, with its own generated id and pay code.
                            refundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(orderInfoPayment.getId());
                            refundOrderPaymentInfo.setBusinessId(refundOrderInfo.getId());
                            refundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeEnum.FULL_REFUND.getCode());
                            refundOrderPaymentInfo.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
                            //生成新的id
                            refundOrderPaymentInfo.setId(idSequence.generateId("mall_oc_refund_order_payment_info"));
                            refundOrderPaymentInfo.setSourceRegisterCode(orderInfoPayment.getFcFrRegisterCode());
                            refundOrderPaymentInfo.setPaymentAccount(orderInfoPayment.getPayAccount());
                            refundOrderPaymentInfo.setPayType(orderInfoPayment.getPayType());
                            refundOrderPaymentInfo.setOfflineType(orderInfoPayment.getOfflineType());
                            refundOrderPaymentInfo.setPayMoney(orderInfoPayment.getPayMoney());
                            refundOrderPaymentInfo.setCurrency(orderInfoPayment.getCurrency());
                            // Receive account and receive bank of the source payment go to
                            // payAccount and payBank, and its pay account and pay bank go to
                            // paymentAccount and bankName.
                            refundOrderPaymentInfo.setPayAccount(orderInfoPayment.getReceiveAccount());
                            refundOrderPaymentInfo.setPayerName(orderInfoPayment.getPayerName());
                            refundOrderPaymentInfo.setPayBank(orderInfoPayment.getReceiveBank());
                            refundOrderPaymentInfo.setBankName(orderInfoPayment.getPayBank());
                            baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrderPaymentInfo);
                            orderInfoPaymentList.add(refundOrderPaymentInfo);
                        }
                    }
                }
                if (CollUtil.isNotEmpty(orderInfoPaymentList)){
                    refundOrderPaymentInfoService.saveOrUpdateBatch(orderInfoPaymentList);
                }
                //判断是否是虚拟退款，是直接 改状态 审核通过
                if ("虚拟退款".equals(refundOrderInfo.getRefundReasonDesc())){
                    OcRefundOrderInfo updateRefundOrder = new OcRefundOrderInfo();
                    BeanConvertUtil.copyProperties(refundOrderInfo, updateRefundOrder);
                    updateRefundOrder.setStatus(RefundStatusEnum.WAIT_REFUND.getCode());
                    updateRefundOrder.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                    refundOrderInfoService.updateById(updateRefundOrder);
                    refundOrderInfoTransactionBiz.recordLog(refundOrderInfo.getId(), "批量提交审批【虚拟退款】");
                    continue;
                }
                // Only REFUND orders go to OA. Status must be WAIT_AUDIT or AUDIT_REFUND, and
                // check status must be UNCHECK or REJECT. Any other combination is reported as an
                // error and left unchanged.
                if (refundOrderInfo.getRefundType().equals(RefundTypeEnum.REFUND.getCode())) {
                    if (
                            !(refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_AUDIT.getCode())
                            || refundOrderInfo.getStatus().equals(RefundStatusEnum.AUDIT_REFUND.getCode()))
                                    || !(
                                            refundOrderInfo.getCheckStatus().equals(SalesReturnCheckStatusConstants.UNCHECK)
                                            || refundOrderInfo.getCheckStatus().equals(SalesReturnCheckStatusConstants.REJECT)
                                    )) {
                        suppErrorMessage(errorIds, errorMessageList, refundOrderInfo.getId(), refundOrderInfo.getRefundOrderNo(), "退款单状态不正确");
                        continue;
                    }
                    refundOrderInfoList1.add(refundOrderInfo);

                } else {
                    // Any other refund type bypasses OA and is marked checked and waiting on
                    // account immediately.
                    OcRefundOrderInfo updateRefundOrder = new OcRefundOrderInfo();
                    BeanConvertUtil.copyProperties(refundOrderInfo, updateRefundOrder);
                    updateRefundOrder.setStatus(RefundStatusEnum.WAIT_ON_ACCOUNT.getCode());
                    updateRefundOrder.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateRefundOrder);
                    refundOrderInfoService.saveOrUpdate(updateRefundOrder);
                }
            }

            // One OA submission per customer group. If it throws, every order in that group is
            // reported with the exception message. Payment rows and status changes already saved
            // for the group above are not rolled back here.
            if (CollUtil.isNotEmpty(refundOrderInfoList1)) {
                try {
                    mergeSubmitOa(refundOrderInfoList1, userInfo, customerName, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()){
                        log.error("仅退款批量提交OA失败,失败原因："+e.getMessage());
                    }
                    for (OcRefundOrderInfo refundOrderInfo : refundOrderInfoList1) {
                        suppErrorMessage(errorIds, errorMessageList, refundOrderInfo.getId(), refundOrderInfo.getRefundOrderNo(), e.getMessage());
                    }
                }
            }
        });
        BasicsBatchVO batchVO = new BasicsBatchVO(errorIds,errorMessageList);
        // Total is the size of the id list after any batch-number lookup, and success is total
        // minus errors. For example, 10 ids with 3 errors gives 7 successes.
        batchVO.setTotal(dto.getRefundOrderInfoIds().size());
        batchVO.setErrorTotal(errorIds.size());
        batchVO.setSuccessTotal(batchVO.getTotal() - batchVO.getErrorTotal());
        batchVO.setIsBatch(true);
        basicsBatchVO.setIsBatch(true);

        return ApiResponse.success(batchVO);
    }

}
