/*
 * Links an order's offline payments to the finance service. It builds receipt-registration
 * requests from an order's paid payment records, sends them through the register adapter, and
 * writes the returned register ids and bill numbers back onto those records. The batch entry point
 * does this for each trade order number, then asks the receivable adapter to verify that order's
 * sales receivable, and stops at the first failure. Two transactional helpers save order changes
 * and then create the order's outbound notice. Any failure in them is rethrown as an
 * IllegalArgumentException, so the whole transaction rolls back.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.ar.QueryFcArDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcRegisterFileDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoReceiptService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.order.OcOrderInfoStatusService;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfoReceipt;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoTypeEnum;
import com.valsalin.framework.util.BeanConvertUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class OrderInfoPaymentAuditBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoPaymentAuditBiz.class);

    @Autowired
    private OrderInfoPaymentInfoService orderInfoPaymentInfoService;

    @Autowired
    private OrderInfoService orderInfoService;

    @Autowired
    private OrderInfoPushBiz orderInfoPushBiz;

    @Autowired
    private FcArAdapter fcArAdapter;

    @Autowired
    private OrderInfoPaymentInfoReceiptService orderInfoPaymentInfoReceiptService;

    @Autowired
    private FcFrRegisterAdapter fcFrRegisterAdapter;

    @Autowired
    private OcOrderInfoStatusService ocOrderInfoStatusService;



    /**
     * 更新订单、保存订单状态并且推送出库通知单，统一事务
     */
    @Transactional(rollbackFor = Exception.class)
    public void updatePaymentInfoAndOutNotice(OrderInfo orderInfo, List<OrderInfoPaymentInfo> orderInfoPaymentInfoList, OcOrderInfoStatus ocOrderInfoStatus) {
        // The three steps share the one transaction opened by the annotation. Because the catch
        // rethrows an unchecked exception, a failure while creating the outbound notice also
        // undoes the order update and the saved status row.
        try {
            orderInfoService.updateById(orderInfo);
            ocOrderInfoStatusService.save(ocOrderInfoStatus);
            orderInfoPushBiz.createOutNoticeForOrder(orderInfo.getId(),false);

        } catch (Exception e) {
            if(log.isErrorEnabled()){
                log.error("订单编号{},下达出库通失败{}",orderInfo.getTradeOrderNo(),e);
            }
            // Only the cause's message is copied into the thrown text; the full exception is
            // passed only to the log call above.
            throw new IllegalArgumentException("订单编号："+ orderInfo.getTradeOrderNo() +"下达出库通知失败!错误原因为" + e.getMessage());
        }
    }

    /**
     * 生成实收
     */
    public List<OrderInfoPaymentInfo> saveFrRegister(Long orderInfoId, String receiptsType){
        // The order is loaded by id and its PAID payment records are fetched. This list is what
        // the method returns in every path.
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPayedList(orderInfo.getId(),OrderPaymentInfoStatusEnum.PAID.getCode());
        List<FcFrRegisterDTO> fcFrRegisterDTOList = new ArrayList<>();
        // Only cash-settled orders produce receipt registrations. For any other settle type, and
        // for a cash order with no paid records, nothing is sent to finance.
        if(OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType())){
            if(CollUtil.isNotEmpty(paymentInfoList)) {
                // One registration request is built for each paid payment record. It carries the
                // order as source bill, the customer as settlement party, and the payment's payer,
                // channel, time, serial number and accounts. It also carries the payment id so the
                // response can be matched back.
                paymentInfoList.stream().forEach(paymentInfo -> {
                    FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                    fcFrRegisterDTO.setSourceBillId(orderInfo.getId());
                    fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    fcFrRegisterDTO.setSourceBillType("1");
                    fcFrRegisterDTO.setSettlement(orderInfo.getCusCustomerName());
                    fcFrRegisterDTO.setSettlementNo(orderInfo.getCusCustomerCode());
                    fcFrRegisterDTO.setSettleType(orderInfo.getSettleType().toString());
                    fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
                    fcFrRegisterDTO.setSettlementType("1");//客户
                    fcFrRegisterDTO.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
                    fcFrRegisterDTO.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
                    fcFrRegisterDTO.setPayer(paymentInfo.getPayerName());
                    fcFrRegisterDTO.setReceiptsType(receiptsType);
                    fcFrRegisterDTO.setReceiptsWay(paymentInfo.getOfflineType().toString());
                    fcFrRegisterDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                    fcFrRegisterDTO.setReceiptsTime(paymentInfo.getPayTime());
                    fcFrRegisterDTO.setOcOrderInfoPaymentInfoId(paymentInfo.getId());
                    fcFrRegisterDTO.setPaySerialNo(paymentInfo.getPayNo());
                    fcFrRegisterDTO.setChargeOffStatus("3");//核销状态
                    fcFrRegisterDTO.setAccount(paymentInfo.getReceiveAccount());
                    fcFrRegisterDTO.setBank(paymentInfo.getReceiveBank());
                    fcFrRegisterDTO.setRemark(paymentInfo.getRemark());
                    fcFrRegisterDTO.setCusAccount(paymentInfo.getPayAccount());
                    fcFrRegisterDTO.setConfirmStatus("2");
                    fcFrRegisterDTO.setOcOrderInfoPaymentInfoId(paymentInfo.getId());

                    //买家抵扣
                    if (OrderPaymentInfoTypeEnum.BUYER_DEDUCTION.getCode().equals(paymentInfo.getOfflineType())) {
                        fcFrRegisterDTO.setShouldUnVerificationMoney(paymentInfo.getPayMoney());
                        fcFrRegisterDTO.setTallyUnVerificationMoney(paymentInfo.getPayMoney().negate());
                        fcFrRegisterDTO.setDeductionMoney(paymentInfo.getPayMoney());
                        fcFrRegisterDTO.setReceiptsMoney(BigDecimal.valueOf(0L));
                    }else {
                        fcFrRegisterDTO.setShouldUnVerificationMoney(paymentInfo.getPayMoney());
                        fcFrRegisterDTO.setTallyUnVerificationMoney(BigDecimal.valueOf(0L));
                        fcFrRegisterDTO.setDeductionMoney(BigDecimal.valueOf(0L));
                        fcFrRegisterDTO.setReceiptsMoney(paymentInfo.getPayMoney());
                    }
                    // Each stored receipt attachment of the payment becomes a file entry holding
                    // only its URL. With no attachments the file list is left unset.
                    List<OrderInfoPaymentInfoReceipt> receiptList = orderInfoPaymentInfoReceiptService.listByPayMentInfoId(paymentInfo.getId());
                    if (CollUtil.isNotEmpty(receiptList)) {
                        List<FcRegisterFileDTO> frRegisterFileDTOList = new ArrayList<>();
                        receiptList.stream().forEach(file -> {
                            FcRegisterFileDTO fileDTO = new FcRegisterFileDTO();
                            fileDTO.setFileUrl(file.getUrl());
                            frRegisterFileDTOList.add(fileDTO);
                        });
                        fcFrRegisterDTO.setFrRegisterFileDTOList(frRegisterFileDTOList);
                    }
                    fcFrRegisterDTOList.add(fcFrRegisterDTO);
                });
                // All requests go to finance in one call. An unsuccessful response aborts with the
                // response description, and no payment record is written back.
                ApiResponse<List<FcFrRegisterVO>> response = fcFrRegisterAdapter.saveFrRegister(fcFrRegisterDTOList);
                if (response.isSuccess()) {
                    List<FcFrRegisterVO> registerVOList = BeanConvertUtil.convertList(response.getContent(), FcFrRegisterVO.class);
                    if(CollUtil.isNotEmpty(registerVOList)){
                        // Register results are matched to payments by payment id with a nested
                        // scan. A payment with no matching result keeps its old register fields,
                        // but the whole list is still batch-updated.
                        paymentInfoList.stream().forEach(pay -> {
                            registerVOList.stream().forEach(register -> {
                                if (pay.getId().equals(register.getOcOrderInfoPaymentInfoId())) {
                                    pay.setFcFrRegisterId(register.getId());
                                    pay.setFcFrRegisterCode(register.getBillNo());
                                    pay.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
                                }
                            });
                        });
                        orderInfoPaymentInfoService.updateBatchById(paymentInfoList);
                    }
                } else {
                    throw new IllegalArgumentException("生成实收失败" + response.getDesc());
                }
            }
        }
        // The returned list holds the same objects that were just updated, so callers see the
        // register ids and codes that were written.
        return paymentInfoList;
    }


    /**
     * 更新订单并且推送出库通知单，统一事务
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOrderInfoAndOutNotice(OrderInfo orderInfo) {
        // As in the other helper, rethrowing as an unchecked exception makes the transaction undo
        // the order update when the outbound notice cannot be created. Here the cause's message is
        // not included in the thrown text.
        try {
            orderInfoService.updateOrderInfo(orderInfo);
            orderInfoPushBiz.createOutNoticeForOrder(orderInfo.getId(),false);
        } catch (Exception e) {
            if(log.isErrorEnabled()){
                log.error("订单编号{},下达出库通知失败{}",orderInfo.getTradeOrderNo(),e);
            }
            throw new IllegalArgumentException("订单编号："+ orderInfo.getTradeOrderNo() +"下达出库通知失败");
        }
    }



    /**
     * 按订单编号批量生成实收并核销
     */
    public void saveBatchFcFrRegister(QueryOrderInfoDTO dto) {
        // A null or empty order number list is rejected up front by Assert with an
        // IllegalArgumentException.
        Assert.isTrue(CollUtil.isNotEmpty(dto.getTradeOrderNoList()),"订单编号不能为空");
        for (String TradeOrderNo : dto.getTradeOrderNoList()) {
            // Order numbers that match no order are skipped silently. The method declares no
            // transaction, and finance calls already made for earlier orders are not undone when a
            // later order fails.
            OrderInfo orderInfo = orderInfoService.getOrderNo(TradeOrderNo);
            if (ObjectUtil.isNotNull(orderInfo)) {
                //生成实收
                saveFrRegister(orderInfo.getId(), "2");
                // The verification query targets this order's receivable, with the customer as
                // settlement party, in the order's currency and owning company. An unsuccessful
                // reply stops the whole batch at this order.
                QueryFcArDTO queryFcArDTO = new QueryFcArDTO();
                queryFcArDTO.setOrderInfoId(orderInfo.getId());
                queryFcArDTO.setSettlementId(orderInfo.getCusCustomerId());
                queryFcArDTO.setSettlementType("1");
                queryFcArDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                queryFcArDTO.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
                ApiResponse<Void> apiResponse = fcArAdapter.verificationOrderArSalesExpense(queryFcArDTO);
                if (!apiResponse.isSuccess()) {
                    throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "核销失败");
                }
            }
        }
    }



}
