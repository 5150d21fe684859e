package com.valsalin.oc.service.business;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.oa.api.model.vo.PersonVO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.constant.PayTypeConstants;
import com.valsalin.oc.service.enums.AfterSalesStatusEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OperationTypeEnums;
import com.valsalin.oc.service.enums.OrderOutStoreNoticeStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillVoidVo;
import com.valsalin.sg.store.model.dto.send.SgSendBillVoidDto;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class RefundOrderInfoBiz  {

    private static final Logger log = LoggerFactory.getLogger(RefundOrderInfoBiz.class);

    private final OrderInfoServiceImpl orderInfoService;

    private final OcRefundOrderInfoService refundOrderInfoService;

    private final GateWayWebAuthService gateWayWebAuthService;

    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;

    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;

    private final BaseDaoInitialService baseDaoInitialService;

    private final IdSequenceGenerator idSequence;

    private final RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    private final OrderLogApi orderLogApi;

    private final OaAdapter oaAdapter;

    private final OrderInfoPushBiz orderInfoPushBiz;

    private final SgOutAdapter sgOutAdapter;

    private final PsStoreAdapter psStoreAdapter;

    private final OrderInfoForMcActivityOprBiz orderInfoForMcActivityOprBiz;

    /**
     * <p>生成退款单</p>
     *
     * @param dto 生成退款单参数
     * @return String
     */
    public ApiResponse<String> generateRefundOrder(RefundOrderGenerateDTO dto, LoginUserInfo userInfo) {
        RefundOrderDTO refundOrderDTO = dto.getRefundOrder();
        List<OcRefundOrderInfo> ocRefundOrderInfoList = new ArrayList<>();
        String res = "";
        if(userInfo==null){
            userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        }
        // 循环生成退款单
        for (Long orderInfoId : refundOrderDTO.getOcOrderInfoIds()) {
            OrderInfo updateOrder = null;
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            String tradeOrderNo = orderInfo.getTradeOrderNo();
            try {
                List<OrderInfoItems> updateItemsList = Lists.newArrayList();

                // oprType 1 builds the refund as a save (draft) and every other value as a submit;
                // only 2 and 3 trigger extra steps further down.
                OcRefundOrderInfo refundOrderInfo = assembleRefundOrderInfo(dto.getRefundOrder(), orderInfo, dto.getOprType() == 1 ? OperationTypeEnums.SAVE.getOperationType() : OperationTypeEnums.SUBMIT.getOperationType());
                List<OrderInfoPaymentInfo> paymentList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                if(ObjectUtil.isNotNull(refundOrderInfo.getPayType()) && refundOrderInfo.getPayType().equals(1)){
                    // Paying by type 1 needs at least one paid payment record; without it the
                    // refund is rejected before anything is saved.
                    Assert.notEmpty(paymentList, "支付信息还未生成，无法申请退款，请稍后再试或联系管理员！");
                }

                // Without a batch number from the caller, the refund order number is used as the
                // batch number, so every refund carries one.
                if(StringUtils.isEmpty(dto.getRefundOrder().getBatchNo())){
                    refundOrderInfo.setBatchNo(refundOrderInfo.getRefundOrderNo());
                }
                // Submitting (oprType 2) also cancels the sales order and marks it as in
                // after-sales. createRefundOrder runs before the id and status fields are set, and
                // may add stock-release fields to the same update object.
                if(2==dto.getOprType()){
                    refundOrderInfo.setSubmitTime(new Date());
                    refundOrderInfo.setSubmitUserName(userInfo.getName());
                    updateOrder = new OrderInfo();
                    createRefundOrder(refundOrderInfo, orderInfo, updateOrder);
                    updateOrder.setId(orderInfoId);
                    updateOrder.setAfterSalesStatus(AfterSalesStatusEnum.AFTER_SALES.getCode());
                    updateOrder.setUpdateUserId(userInfo.getUserId());
                    updateOrder.setUpdateUserName(userInfo.getName());
                    updateOrder.setUpdateTime(new Date());
                    updateOrder.setStatus(OrderStatusEnum.CANCLE.getStatus());
                    updateOrder.setCancelTime(new Date());
                }
                //校验业务员是否在OA存在
                SalesmanDetailVO orgUser = selectOrgUser(refundOrderInfo.getOrgSalesmanId());
                // selectOrgUser must return a non-null salesman; the phone is sent as a
                // one-element list, so a null phone still becomes a lookup entry.
                String phone = orgUser.getPhone();
                List<PersonVO> userIdByMobileList = oaAdapter.getUserIdByMobileList(Arrays.asList(phone));
                Long defaultPcSalesmanId = null;
                //业务员已离职
                if (CollUtil.isEmpty(userIdByMobileList)) {
                    StoreDTO storeDTO = new StoreDTO();
                    storeDTO.setId(orderInfo.getPsStoreId());
                    PsStoreVO storeVO = psStoreAdapter.getStore(storeDTO);
                    defaultPcSalesmanId = storeVO.getDefaultPcSalesmanId();
                    Assert.isTrue(ObjectUtil.isNotNull(defaultPcSalesmanId), "当前业务员已离职并且默认业务员未设置，无法申请退款，请更换业务员申请");
                    SalesmanDetailVO salesmanDetailVO = selectOrgUser(defaultPcSalesmanId);
                    refundOrderInfo.setOrgSalesmanId(defaultPcSalesmanId);
                    refundOrderInfo.setOrgSalesmanThirdCode(salesmanDetailVO.getThirdPlatformCode());
                    refundOrderInfo.setOrgSalesmanDeptThirdCode(salesmanDetailVO.getThirdDeptCode());
                    refundOrderInfo.setOrgSalesmanName(salesmanDetailVO.getName());
                }
                List<OcRefundOrderInfoFile> fileList = new ArrayList<>();
                saveRefundOrderFile(refundOrderDTO.getFileList(), refundOrderInfo.getId(), fileList);
                // Persists the sales order update (null unless oprType is 2), the refund order,
                // its files and the item list in a single call; updateItemsList is always empty at
                // this point.
                refundOrderInfoService.generateRefundOrder(updateOrder, refundOrderInfo, fileList, updateItemsList);
                //仅退款
                List<OcRefundOrderPaymentInfo> orderInfoPaymentList = new ArrayList<>();
                // Payment lines are copied only when the refund order has no full-refund payment
                // rows yet, so a refund that already has them is not given a second set.
                List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
                if (CollUtil.isEmpty(orderRefundPaymentList)) {
                    //全额退款
                    List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                    if (CollUtil.isNotEmpty(payList)) {
                        // A single deduction-type payment switches the whole refund to the plain
                        // refund type. getOfflineType must not be null on any paid record, or this
                        // throws.
                        boolean anyMatch = payList.stream().anyMatch(pay -> pay.getOfflineType().equals(OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode()));
                        if (anyMatch) {
                            refundOrderInfo.setRefundType(RefundTypeEnum.REFUND.getCode());
                        }
                        for (OrderInfoPaymentInfo orderInfoPayment : payList) {
                            OcRefundOrderPaymentInfo refundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
                            refundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(orderInfoPayment.getId());
                            refundOrderPaymentInfo.setBusinessId(refundOrderInfo.getId());
                            refundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeEnum.FULL_REFUND.getCode());
                            refundOrderPaymentInfo.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
                            refundOrderPaymentInfo.setId(idSequence.generateId("oc_refund_order_payment_info"));
                            refundOrderPaymentInfo.setSourceRegisterCode(orderInfoPayment.getFcFrRegisterCode());
                            refundOrderPaymentInfo.setPaymentAccount(orderInfoPayment.getPayAccount());
                            refundOrderPaymentInfo.setPayType(orderInfoPayment.getPayType());
                            refundOrderPaymentInfo.setOfflineType(orderInfoPayment.getOfflineType());
                            refundOrderPaymentInfo.setPayMoney(orderInfoPayment.getPayMoney());
                            refundOrderPaymentInfo.setCurrency(orderInfoPayment.getCurrency());
                            // Payer and receiver fields are swapped on purpose: the account and
                            // bank that received the original payment become the paying side of
                            // the refund.
                            refundOrderPaymentInfo.setPayAccount(orderInfoPayment.getReceiveAccount());
                            refundOrderPaymentInfo.setPayerName(orderInfoPayment.getPayerName());
                            refundOrderPaymentInfo.setPayBank(orderInfoPayment.getReceiveBank());
                            refundOrderPaymentInfo.setBankName(orderInfoPayment.getPayBank());
                            baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrderPaymentInfo);
                            orderInfoPaymentList.add(refundOrderPaymentInfo);
                        }
                    }
                }
                if (CollUtil.isNotEmpty(orderInfoPaymentList)) {
                    // Only the first payment line's pay type is checked, so the no-on-account rule
                    // for online payment assumes all lines share one pay type.
                    OcRefundOrderPaymentInfo refundOrderPaymentInfo = orderInfoPaymentList.get(0);
                    if (PayTypeConstants.ONLINE_PAY.equals(refundOrderPaymentInfo.getPayType())) {
                        Assert.isTrue(!RefundTypeEnum.ON_ACCOUNT.getCode().equals(refundOrderInfo.getRefundType()), "线上支付不允许挂账");
                    }

                    refundOrderPaymentInfoService.saveOrUpdateBatch(orderInfoPaymentList);
                }


                if(ObjectUtil.isNotNull(orderInfo)){
                    List<OrderInfo> list = new ArrayList<>();
                    list.add(orderInfo);
                }

                if (log.isDebugEnabled()) {
                    log.debug("dto.getOprType：{}", dto.getOprType());
                }
                // The operation log is written only for oprType 2, after the refund has been
                // persisted.
                if(2==dto.getOprType()){
                    SaveLogDTO saveLogDTO = new SaveLogDTO();
                    saveLogDTO.setBizType("4");
                    saveLogDTO.setIdName(String.valueOf(orderInfoId));
                    saveLogDTO.setValue("退款单提交");
                    orderLogApi.saveLog(saveLogDTO);
                }

                // Audit submission errors for oprType 3 are caught here, so the refund order
                // already written above stays in place and is still added to the result list; only
                // a message is appended to res.
                try {
                    // For oprType 3 the saved refund is copied into the request DTO, which
                    // replaces dto's refund order for the remaining orders in the loop, before
                    // audit submission. The replacement salesman id is carried over when one was
                    // chosen.
                    if(3==dto.getOprType()){
                        RefundOrderDTO submitDto = BeanUtil.copyProperties(refundOrderInfo, RefundOrderDTO.class);
                        if(ObjectUtil.isNotNull(defaultPcSalesmanId)){
                            submitDto.setOrgSalesmanId(defaultPcSalesmanId);
                        }
                        submitDto.setRefundOrderInfoId(refundOrderInfo.getId());
                        dto.setRefundOrder(submitDto);
                        dto.setIsPc(true);
                        submitAudit(dto, userInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("仅退款提交失败:" + e.getMessage());
                    }
                    if(StringUtils.isNotEmpty(res)){
                        res += "/br"+tradeOrderNo+"：提交申请失败：失败原因："+e.getMessage();
                    }else{
                        res += tradeOrderNo+"：提交申请失败：失败原因："+e.getMessage();
                    }
                }

                ocRefundOrderInfoList.add(refundOrderInfo);

            } catch (Exception e) {
                e.printStackTrace();
                if (log.isErrorEnabled()) {
                    log.error("仅退款申请失败:" + e.getMessage());
                }
                if(StringUtils.isNotEmpty(res)){
                    res += "/br"+tradeOrderNo+"：失败原因："+e.getMessage();
                }else{
                    res += tradeOrderNo+"：失败原因："+e.getMessage();
                }
            }
        }
        // Success is returned only for a single order with no recorded error. With several orders
        // the response is always failed, carrying the joined error text, which is empty when every
        // order went through.
        if(refundOrderDTO.getOcOrderInfoIds().size() == 1 && StringUtils.isEmpty(res)){
            return ApiResponse.success(String.valueOf(ocRefundOrderInfoList.get(0).getId()));
        }
        return  ApiResponse.failed(res);
    }

    /**
     * 保存退款单文件
     *
     * @param fileList                   文件地址集合
     * @param refundOrderId              业务ID
     * @param fileInfoList               退款文件集合
     */
    private void saveRefundOrderFile(List<String> fileList, Long refundOrderId, List<OcRefundOrderInfoFile> fileInfoList) {
        if (CollectionUtils.isNotEmpty(fileList)) {
            for (String fileUrl : fileList) {
                OcRefundOrderInfoFile file = new OcRefundOrderInfoFile();
                baseDaoInitialService.initialInsertBaseDaoSystemValue(file);
                file.setId(idSequence.generateId(OcRefundOrderInfoFile.class));
                file.setRefundType("1");
                file.setOcRefundOrderInfoId(refundOrderId);
                file.setFileUrl(fileUrl);
                fileInfoList.add(file);
            }
        }
    }

    /**
     * 创建退款单,改变订单信息数据
     *
     * @param refundOrderInfo       退款单数据
     * @param orderInfo             销售单
     * @param updateOrder           用于修改销售单的销售单
     */
    private void createRefundOrder(OcRefundOrderInfo refundOrderInfo, OrderInfo orderInfo, OrderInfo updateOrder) {

        // 仅处理待审核单据
        if (refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_AUDIT.getCode())) {
            // 已通知出库时取消出库通知
            if (!OrderOutStoreNoticeStatusEnum.NO_NOTICE.getStatus().equals(orderInfo.getOutStoreNoticeStatus())) {
                // An outbound notice that was already sent must be cancelled first. A non-empty
                // result is the error text and aborts the refund.
                String cancelOutNoticeRes = orderInfoPushBiz.cancelOutNotice(orderInfo, true);
                Assert.isTrue(StringUtils.isEmpty(cancelOutNoticeRes),cancelOutNoticeRes);
            }

            // 如果占库
            if ("1".equals(orderInfo.getIsOccupyStore())) {
                SgSendBillVoidDto dto = new SgSendBillVoidDto();
                dto.setSourceBillId(orderInfo.getId());
                dto.setSourceBillNo(orderInfo.getTradeOrderNo());
                dto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
                dto.setServiceNode(ServiceNodeEnum.SALE_CANCEL.getCode());
                // Releasing the occupied stock must succeed before the order is marked as not
                // occupying stock; a failed response aborts with an exception.
                ApiResponse<SgSendBillVoidVo> res = sgOutAdapter.voidSend(dto);
                if (!res.isSuccess()){
                    throw new IllegalArgumentException("订单释放库存失败");
                }

                updateOrder.setIsOccupyStore("0");
                updateOrder.setSgWarehouseDescription("订单取消，库存已释放");
                //释放营销活动订单的核销状态
                List<OrderInfo> list = new ArrayList<>();
                list.add(orderInfo);
                // Marketing activity verification on this order is released only when stock was
                // occupied, followed by an automatic-cancellation log entry.
                orderInfoForMcActivityOprBiz.freeVerificationOrderInfo(list);
                SaveLogDTO saveLogDTO = new SaveLogDTO();
                saveLogDTO.setBizType("4");
                saveLogDTO.setIdName(String.valueOf(orderInfo.getId()));
                saveLogDTO.setValue("仅退款提交，自动取消订单");
                orderLogApi.saveLog(saveLogDTO);
            }
        }
    }

}
