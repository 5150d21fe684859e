package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.model.dto.order.refund.AfterSalesDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.constant.PayTypeConstants;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.exception.SalesReturnException;
import com.valsalin.oc.service.util.BeanConvertUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
@RequiredArgsConstructor
public class RefundOrderInfoBiz {

    private final DistributedSequenceGenerator distributedSequenceGenerator;
    private final OcRefundOrderInfoService refundOrderInfoService;

    private final GateWayWebAuthService gateWayWebAuthService;

    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;

    private final BaseDaoInitialService baseDaoInitialService;
    private final OrgAdapter orgAdapter;

    /**
     * 根据订单款项和收款信息生成fc流水
     *
     * @param orderInfo
     * @param info
     * @param orderInfoPaymentInfos
     * @param scene                 账务规则编号
     * @param isRelease             为true时冻结金额取反
     * @return
     */
    private List<FcAccountFtpDTO> generateFcAccountFtpDTOList(OrderInfo orderInfo, OcRefundOrderInfo info, List<OrderInfoCapital> orderInfoPaymentInfos, List<OrderInfoPaymentInfo> orderInfoPaymentInfoLi, String scene, boolean isRelease) {
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        FcAccountFtpDTO ftpDTO;
        if (CollUtil.isNotEmpty(orderInfoPaymentInfos)) {
            for (OrderInfoCapital orderInfoPaymentInf : orderInfoPaymentInfos) {
                ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                //账务规则编号
                ftpDTO.setEntryRegulationNo(scene);
                // With a refund order the entry is traced to the refund bill; without one (null)
                // it is traced to the sales order and its order type.
                if (ObjectUtil.isNotNull(info)) {
                    //业务来源      RETURN_REFUND（退款）
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(info.getId());
                    ftpDTO.setSourceBillType(com.valsalin.fc.model.enums.SourceBillTypeEnum.REFUND.getCode());
                    ftpDTO.setSourceBillNo(info.getRefundOrderNo());
                } else {
                    //业务来源      SALE（销售）
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }
                //收付方
                ftpDTO.setOppositeMessage(orderInfo.getCusCustomerName());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                ftpDTO.setPayWay(orderInfoPaymentInf.getPayWay());
                //收入支出方式
                ftpDTO.setPaymentWay(orderInfoPaymentInf.getPayWay());

                // Points payments freeze and post the points used rather than the cash amount; the
                // code comparison ignores case.
                if (PayTypeEnum.JF.getCode().equalsIgnoreCase(orderInfoPaymentInf.getPayWay())) {
                    ftpDTO.setFreezeAmount(orderInfoPaymentInf.getUseIntegral());
                } else {
                    ftpDTO.setFreezeAmount(orderInfoPaymentInf.getAmount());
                }
                // Releasing a freeze sends the same lines with the frozen amount negated, e.g.
                // 120.00 becomes -120.00; the posted amount and payments amount keep their sign.
                if (isRelease) {
                    // getFreezeAmount must be non-null here, so a capital line with a null amount
                    // or null points used fails with a NullPointerException on release.
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }
                ftpDTO.setPaymentsAmount(orderInfoPaymentInf.getAmount());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                if (StringUtils.equalsIgnoreCase(PayTypeEnum.JF.getCode(), orderInfoPaymentInf.getPayWay())) {
                    ftpDTO.setAmount(orderInfoPaymentInf.getUseIntegral());
                } else {
                    ftpDTO.setAmount(orderInfoPaymentInf.getAmount());
                }
                fcAccountFtpDTOList.add(ftpDTO);
            }
        }
        // Offline payment records are always posted as cash, carry the payment code as serial
        // number, and link back to the receipt registration.
        if (CollUtil.isNotEmpty(orderInfoPaymentInfoLi)) {
            for (OrderInfoPaymentInfo orderInfoPaymentInfo : orderInfoPaymentInfoLi) {
                ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                //账务规则编号
                ftpDTO.setEntryRegulationNo(scene);
                if (ObjectUtil.isNotNull(info)) {
                    //业务来源      RETURN_REFUND（退款）
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(info.getId());
                    ftpDTO.setSourceBillNo(info.getRefundOrderNo());
                    //业务单据类型
                    ftpDTO.setSourceBillType(com.valsalin.fc.model.enums.SourceBillTypeEnum.REFUND.getCode());
                } else {
                    //业务来源      SALE（销售）
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    //业务单据类型
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }

                //收付方：付款人
                ftpDTO.setOppositeMessage(orderInfoPaymentInfo.getPayerName());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                // The offline type code is stored as text in payWay; a null offline type becomes
                // the string "null".
                ftpDTO.setPayWay(String.valueOf(orderInfoPaymentInfo.getOfflineType()));
                //收入支出方式
                ftpDTO.setPaymentWay(PayTypeEnum.XJ.getCode());
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
                ftpDTO.setPaymentsAmount(orderInfoPaymentInfo.getPayMoney());
                //支付单号
                ftpDTO.setSerialNo(orderInfoPaymentInfo.getPayCode());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));

                ftpDTO.setFreezeAmount(orderInfoPaymentInfo.getPayMoney());

                //收款登记
                ftpDTO.setFcFrRegisterNo(orderInfoPaymentInfo.getFcFrRegisterCode());
                ftpDTO.setFcFrRegisterId(orderInfoPaymentInfo.getFcFrRegisterId());
                ftpDTO.setRemark(orderInfoPaymentInfo.getRemark());
                if (isRelease) {
                    // Same sign flip as for capital lines; payMoney must be non-null when
                    // releasing.
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }
                ftpDTO.setAmount(orderInfoPaymentInfo.getPayMoney());
                fcAccountFtpDTOList.add(ftpDTO);
            }
        }
        return fcAccountFtpDTOList;
    }

    private AfterSalesDTO getAfterSalesDTO(OcRefundOrderInfo refundOrderInfo) {
        AfterSalesDTO afterSalesDTO = new AfterSalesDTO();
        afterSalesDTO.setSourceBillId(refundOrderInfo.getId());
        afterSalesDTO.setSourceBillNo(refundOrderInfo.getRefundOrderNo());
        // Source bill type "17" is a fixed code for refund bills in the after-sales request.
        afterSalesDTO.setSourceBillType("17");
        afterSalesDTO.setRefundPaymentId(refundOrderInfo.getId());
        afterSalesDTO.setRefundPaymentType(RefundPaymentTypeConstants.RETURN);
        // Settle type must be set on the refund order, otherwise toString throws.
        afterSalesDTO.setSettlementType(refundOrderInfo.getSettleType().toString());
        return afterSalesDTO;
    }


    @Transactional(rollbackFor = Exception.class)
    public OcRefundOrderInfo submitAudit(RefundOrderGenerateDTO generateDTO, LoginUserInfo userInfo) {
        // 申请人是否有设置，若无设置则使用当前登录人
        if (ObjectUtil.isNull(userInfo)) {
            // Falls back to the current gateway login user when no applicant is passed in.
            userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        }
        RefundOrderDTO refundOrder = generateDTO.getRefundOrder();
        // The refund order must exist; a null result fails on the first getter below.
        OcRefundOrderInfo info = refundOrderInfoService.findById(refundOrder.getRefundOrderInfoId());

        // ObjectUtil.equals on BigDecimal uses BigDecimal.equals, which compares scale, so 0.00
        // does not match BigDecimal.ZERO and this guard only fires for a zero with scale 0.
        if (ObjectUtil.equals(info.getReceivableMoney(), BigDecimal.ZERO) && ObjectUtil.equals(refundOrder.getRefundType(), RefundTypeEnum.REFUND.getCode())) {
            throw new SalesReturnException(800, "退款现金金额等于0时，退款方式只能选挂账", String.valueOf(refundOrder.getRefundOrderInfoId()));
        }

        // 线上支付的售后单，不允许挂账
        List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrder.getRefundOrderInfoId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
        // Only the first full-refund payment record decides whether the order was paid online;
        // online-paid orders may not be put on account.
        if (CollUtil.isNotEmpty(orderRefundPaymentList)) {
            OcRefundOrderPaymentInfo refundOrderPaymentInfo = orderRefundPaymentList.get(0);
            if (PayTypeConstants.ONLINE_PAY.equals(refundOrderPaymentInfo.getPayType())) {
                Assert.isTrue(!RefundTypeEnum.ON_ACCOUNT.getCode().equals(refundOrder.getRefundType()), "线上支付不允许挂账");
            }
        }

        //退款原因设置
        if (ObjectUtil.isNotEmpty(refundOrder.getRefundReason())) {
            info.setRefundReason(refundOrder.getRefundReason());
            info.setRefundReasonDesc(refundOrder.getRefundReasonDesc());
        }

        // 业务跟单人设置
        if (ObjectUtil.isNotEmpty(refundOrder.getOrgSalesmanId())) {
            SalesmanDetailVO orgUser = this.selectOrgUser(refundOrder.getOrgSalesmanId());
            info.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
            info.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
            info.setOrgSalesmanName(orgUser.getName());
            info.setOrgDeptId(orgUser.getDeptId());
            info.setOrgDeptName(orgUser.getDeptName());
        }

        // 退款说明
        if (ObjectUtil.isNotEmpty(refundOrder.getRefundExplain())) {
            info.setRefundExplain(refundOrder.getRefundExplain());
        }

        // An empty refund type in the request keeps the type already stored, so the branch below
        // uses the stored value.
        if (ObjectUtil.isNotEmpty(refundOrder.getRefundType())) {
            info.setRefundType(refundOrder.getRefundType());
        }

        // Any refund type other than REFUND, including ON_ACCOUNT, goes to the else branch and is
        // approved at once.
        if (info.getRefundType().equals(RefundTypeEnum.REFUND.getCode())) {
            // Operator precedence: && binds tighter than ||, so WAIT_AUDIT passes on its own,
            // while AUDIT_REFUND passes only when the check status is REJECT, i.e. a rejected
            // approval may be resubmitted.
            Assert.isTrue(refundOrder.getStatus().equals(RefundStatusEnum.WAIT_AUDIT.getCode()) || refundOrder.getStatus().equals(RefundStatusEnum.AUDIT_REFUND.getCode()) && refundOrder.getCheckStatus().equals(SalesReturnCheckStatusConstants.REJECT), "待提审、退款待审核状态的订单才能提交审批");

            List<OcRefundOrderPaymentInfo> list = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(info.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
            if (CollUtil.isNotEmpty(list)) {
                for (OcRefundOrderPaymentInfo paymentInfo : list) {
                    if (ObjectUtil.isNotNull(paymentInfo.getOfflineType())) {
                        // 退款支付方式是银行卡
                        if (paymentInfo.getOfflineType().equals(3)) {
                            Assert.isTrue(ObjectUtil.isNotEmpty(paymentInfo.getPaymentAccount()) && ObjectUtil.isNotEmpty(paymentInfo.getPayerName()) && ObjectUtil.isNotEmpty(paymentInfo.getBankName()), "退款支付方式是银行卡的时候:收款人姓名、收款账户、开户行 不能为空！");
                            continue;
                        }
                        // 其他退款支付方式只判断收款人姓名不为空
                        Assert.isTrue(ObjectUtil.isNotEmpty(paymentInfo.getPayerName()), "退款支付方式微信、支付宝的时候:收款账户不能为空！");
                    }
                }
            }
            RefundOrderDTO dto = new RefundOrderDTO();
            // The DTO is copied from the already-updated entity, so the workflow sees the reason,
            // salesman and type set above.
            BeanConvertUtil.copyProperties(info, dto);
            dto.setRefundOrderInfoId(info.getId());

            // A refund whose reason text is exactly this value skips the OA workflow and goes
            // straight to awaiting refund as approved.
            if ("虚拟退款".equals(dto.getRefundReasonDesc())) {
                info.setStatus(RefundStatusEnum.WAIT_REFUND.getCode());
                info.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
            } else {
                dto.setIsPc(generateDTO.getIsPc());
                // The OA id is stored only after the workflow call returns; an exception rolls
                // back the whole transaction.
                String oaId = this.createNewWorkFlow(dto, userInfo, generateDTO.getDingDingDeptId());
                // 调用OA系统 提交退款单信息
                info.setOaId(oaId);
                info.setStatus(RefundStatusEnum.AUDIT_REFUND.getCode());
                info.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
            }
        } else {
            // 如果是挂账，则状态变成待挂账
            info.setStatus(RefundStatusEnum.WAIT_ON_ACCOUNT.getCode());
            info.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
        }


        // System fields such as modifier and modify time are filled in before saving.
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(info);
        refundOrderInfoService.saveOrUpdate(info);
        return info;
    }

    /**
     * Reverts an approved refund or on-account order to awaiting submission and unchecked; any
     * other status is rejected by the assertion.
     */
    public void cancelAudit(long refundOrderInfoId) {
        OcRefundOrderInfo info = refundOrderInfoService.findById(refundOrderInfoId);
        Assert.isTrue(info.getStatus().equals(RefundStatusEnum.WAIT_REFUND.getCode()) || info.getStatus().equals(RefundStatusEnum.WAIT_ON_ACCOUNT.getCode()), "只有待退款、待挂账的退款单才能进行取消审核操作");
        info.setStatus(RefundStatusEnum.WAIT_AUDIT.getCode());
        info.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(info);

        refundOrderInfoService.saveOrUpdate(info);
    }


    /**
     * 获取退款单号
     *
     * @return 单号
     */
    private String getRefundOrderNo() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_refund_order_info");
        // Number format is TK, then year and month, then an 8-digit zero-padded serial, e.g.
        // TK20xxxx00000001.
        sequenceInfo.setSequenceRegex("TK[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setIncrementNumber(1L);
        // The serial restarts each month from 1 up to 99999999, matching the 8-digit width.
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    private SalesmanDetailVO selectOrgUser(Long userId) {
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(userId);
        return orgAdapter.selectOrgUser(salesmanDetailDTO);
    }
}
