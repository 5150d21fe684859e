package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcRegisterFileDTO;
import com.valsalin.fc.model.enums.ChargeOffStatusEnum;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.fc.model.enums.FcFpRegisterEnum;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.SourceBillTypeEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentFileInfoServiceImpl;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoTypeEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.StorePointManagementConfigVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SalesReturnRefundBiz{

    @Autowired
    private OcRefundOrderPaymentFileInfoServiceImpl refundOrderPaymentFileInfoService;

    @Autowired
    private FcFrRegisterAdapter fcFrRegisterAdapter;

    @Autowired
    private OcSalesReturnCapitalService salesReturnCapitalService;

    @Autowired
    PsAdapter psAdapter;

    /**
     * Links each payment info to the register VO that has the same pay serial number and receiving
     * way, comparing offlineType as a string. Matching is done for every pair, so a VO that
     * matches several infos updates all of them, and a later VO overwrites an earlier one. payTime
     * is reset to now on every match.
     */
    private void setRefundOrderPaymentInfoList(List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos, List<FcFrRegisterVO> fcFrRegisterVOList) {

        for (int i = 0; i < fcFrRegisterVOList.size(); i++) {
            FcFrRegisterVO fcFrRegisterVO = fcFrRegisterVOList.get(i);
            String billNo = fcFrRegisterVO.getBillNo();
            Long id = fcFrRegisterVO.getId();
            for (int j = 0; j < refundOrderPaymentInfos.size(); j++) {
                OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfos.get(j);
                if (StringUtils.equals(refundOrderPaymentInfo.getPayNo(), fcFrRegisterVO.getPaySerialNo())
                        && StringUtils.equals(String.valueOf(refundOrderPaymentInfo.getOfflineType()), fcFrRegisterVO.getReceiptsWay())) {
                    refundOrderPaymentInfo.setFcFrRegisterId(id);
                    refundOrderPaymentInfo.setFcFrRegisterCode(billNo);
                    refundOrderPaymentInfo.setPayTime(new Date());
                }
            }
        }
    }

    /**
     * Builds the account-flow DTOs for a sales return's refund: one per non-cash capital row with
     * a non-zero return amount, plus point entries when points is non-zero and the order has
     * points recorded. A null points value is treated as zero.
     */
    private List<FcAccountFtpDTO> getNonCashFcAccountFtpDTO(SalesReturn salesReturn,
                                                            OrderInfo orderInfo,
                                                            String EntryRegulationNo,
                                                            BigDecimal points,
                                                            BigDecimal shouldReturnMoney) {
        points = ObjectUtil.isNull(points) ? BigDecimal.ZERO : points;
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        // 获取退货单收款单
        List<SalesReturnCapital> salesReturnCapitals = salesReturnCapitalService.queryBySalesReturnId(salesReturn.getId());
        // Cash (XJ) capital rows are removed here, so the loop below never produces a cash entry.
        // The later XJ-to-GZ payment-way check only matters if this filter is changed.
        Iterator<SalesReturnCapital> iterator = salesReturnCapitals.iterator();
        while (iterator.hasNext()) {
            if (StringUtils.equals(iterator.next().getPayWay(), PayTypeEnum.XJ.getCode())) {
                iterator.remove();
            }
        }

        BigDecimal shouldReturnPoints = BigDecimal.ZERO;
        // 查询需要退的积分
        if (!BigDecimalUtils.equal(shouldReturnMoney, BigDecimal.ZERO)) {
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(salesReturn.getPsStoreId());
            StoreVO storeVO = psAdapter.queryStoreDetail(storeDTO);
            StorePointManagementConfigVO storePointManagementConfig = storeVO.getStorePointManagementConfig();
            if (ObjectUtil.isNotNull(storePointManagementConfig)) {
                BigDecimal pointsPerCashPayment = storePointManagementConfig.getPointsPerCashPayment();
                // Converts money to points by dividing by the store's points-per-cash rate,
                // truncating toward zero and negating. For example, 105 at a rate of 10 gives -10.
                // A zero rate makes divide throw ArithmeticException. A store with no point config
                // leaves shouldReturnPoints at zero.
                shouldReturnPoints = shouldReturnMoney.divide(pointsPerCashPayment, 0, RoundingMode.DOWN).negate();
            }
        }

        // 查询退货单的积分支付记录
        SalesReturnCapital jfCapital = salesReturnCapitalService.getOne(new QueryWrapper<SalesReturnCapital>().lambda()
                .eq(SalesReturnCapital::getOcSalesReturnId, salesReturn.getId())
                .eq(SalesReturnCapital::getPayWay, PayTypeEnum.JF.getCode()));
        BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
        if (ObjectUtil.isNotNull(jfCapital)) {
            useIntegral = jfCapital.getUseIntegral();
        }
        useIntegral = ObjectUtil.isNotNull(useIntegral) ? useIntegral : BigDecimal.ZERO;
        // changePoint equals shouldReturnPoints only when useIntegral is zero, meaning there is no
        // JF capital row or it used no integral. The JF branch below depends on this.
        BigDecimal changePoint = useIntegral.add(shouldReturnPoints);
        for (int i = 0; i < salesReturnCapitals.size(); i++) {
            SalesReturnCapital salesReturnCapital = salesReturnCapitals.get(i);
            BigDecimal returnAmount = salesReturnCapital.getReturnAmount();
            returnAmount = returnAmount == null ? BigDecimal.ZERO : returnAmount;
            // 为 0 的原实收退款金额，不能做ftp 流水
            if (BigDecimalUtils.equal(returnAmount, BigDecimal.ZERO)) {
                continue;
            }
            FcAccountFtpDTO fcAccountFtpDTO = new FcAccountFtpDTO();
            fcAccountFtpDTO.setEntryRegulationNo(EntryRegulationNo);
            fcAccountFtpDTO.setSourceBillId(salesReturn.getId());
            fcAccountFtpDTO.setSourceBillNo(salesReturn.getCode());
            fcAccountFtpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
            String sourceBillType = salesReturn.getType();
            String type = salesReturnTypeAdapt(sourceBillType);
            fcAccountFtpDTO.setSourceBillType(type);
            fcAccountFtpDTO.setCustomerId(orderInfo.getCusCustomerId());
            fcAccountFtpDTO.setPayWay(salesReturnCapital.getPayWay());
            fcAccountFtpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
            fcAccountFtpDTO.setPaymentWay(salesReturnCapital.getPayWay());
            fcAccountFtpDTO.setAmount(returnAmount);
            if (StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())) {
                fcAccountFtpDTO.setPaymentWay(PayTypeEnum.GZ.getCode());
            }
            // For a points (JF) row, the amount becomes returnAmount times exchangeRate, with null
            // treated as zero. The first branch applies only when there is no point adjustment,
            // the order is integral-recorded, and no integral was used. Otherwise the row is
            // skipped if points must be returned or points is zero. The conversion after the
            // if-else repeats the same multiplication, so a row that is kept always ends up with
            // the converted amount.
            if (PayTypeEnum.JF.getCode().equalsIgnoreCase(salesReturnCapital.getPayWay())) {
                // 积分支付：按汇率折算金额，不满足条件的跳过
                if (BigDecimalUtils.equal(points, BigDecimal.ZERO)
                        && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()
						&& BigDecimalUtils.equal(changePoint, shouldReturnPoints)) {
                    if (PayTypeEnum.JF.getCode().equalsIgnoreCase(salesReturnCapital.getPayWay())) {
                        BigDecimal capitalReturnAmount = salesReturnCapital.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount();
                        BigDecimal exchangeRate = salesReturnCapital.getExchangeRate() == null ? BigDecimal.ZERO : salesReturnCapital.getExchangeRate();
                        fcAccountFtpDTO.setAmount(BigDecimalUtil.multiply(capitalReturnAmount, exchangeRate));
                    }
                } else if (!BigDecimalUtils.equal(shouldReturnPoints, BigDecimal.ZERO)
                        || BigDecimalUtils.equal(points, BigDecimal.ZERO)) {
                    continue;
                }
                if (PayTypeEnum.JF.getCode().equalsIgnoreCase(salesReturnCapital.getPayWay())) {
                    BigDecimal capitalReturnAmount = salesReturnCapital.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount();
                    BigDecimal exchangeRate = salesReturnCapital.getExchangeRate() == null ? BigDecimal.ZERO : salesReturnCapital.getExchangeRate();
                    fcAccountFtpDTO.setAmount(BigDecimalUtil.multiply(capitalReturnAmount, exchangeRate));
                }
            }
            fcAccountFtpDTOList.add(fcAccountFtpDTO);
        }

        // 订单已记积分且有积分变动时，生成积分流水
        if (!BigDecimalUtils.equal(points, BigDecimal.ZERO)
                && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()
		) {
            FcAccountFtpDTO fcAccountFtpDTO = new FcAccountFtpDTO();
            // The scene is chosen by the sign of points. Zero never reaches this point because the
            // enclosing condition excludes it.
            fcAccountFtpDTO.setEntryRegulationNo(getEntryRegulationNo(points));
            fcAccountFtpDTO.setSourceBillId(salesReturn.getId());
            fcAccountFtpDTO.setSourceBillNo(salesReturn.getCode());
            fcAccountFtpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
            String sourceBillType = salesReturn.getType();
            String type = salesReturnTypeAdapt(sourceBillType);
            fcAccountFtpDTO.setSourceBillType(type);
            fcAccountFtpDTO.setCustomerId(orderInfo.getCusCustomerId());
            fcAccountFtpDTO.setPayWay(PayTypeEnum.JF.getCode());
            fcAccountFtpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
            fcAccountFtpDTO.setPaymentWay(PayTypeEnum.JF.getCode());
            fcAccountFtpDTO.setAmount(points);

            // A negative point change adds an extra copy under the release-point scene, placed
            // before the main entry. That means two entries with the same amount are emitted, in
            // this order.
            if (BigDecimalUtils.lessThan(points, BigDecimal.ZERO)){
                FcAccountFtpDTO fcAccountFtpDTO1 = BeanUtil.copyProperties(fcAccountFtpDTO, FcAccountFtpDTO.class);
                fcAccountFtpDTO1.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CONFIRM_REFUND.getCode());
                fcAccountFtpDTOList.add(fcAccountFtpDTO1);
            }

            fcAccountFtpDTOList.add(fcAccountFtpDTO);
        }

        return fcAccountFtpDTOList;
	}

    /**
     * Positive points map to the greater-than-zero scene. Zero and negative points map to the
     * less-than-zero scene.
     */
    private String getEntryRegulationNo(BigDecimal points) {
        if (BigDecimalUtils.greaterThan(points, BigDecimal.ZERO)) {
            return CreateFtpSceneEnum.SALES_RETURN_REFUND_POINT_GREATER_THAN_ZERO.getCode();
        } else {
            return CreateFtpSceneEnum.SALES_RETURN_REFUND_POINT_LESS_THAN_ZERO.getCode();
        }
    }

    /**
     * Builds a refund register entry whose money fields are negated from payMoney. The offline
     * type of the original payment, not the refund's own offline type, decides between the
     * deduction form and the receipts form.
     */
    private FcFrRegisterDTO getFrRegisterDTO(SalesReturn salesReturn, OrderInfo orderInfo, OcRefundOrderPaymentInfo refundOrderPaymentInfo, OrderInfoPaymentInfo orderInfoPaymentInfo) {
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        String salesReturnType = this.salesReturnTypeAdapt(salesReturn.getType());
        fcFrRegisterDTO.setSourceType(salesReturnType);
        String type = frRegisterTypeAdapt(salesReturn.getType());
        fcFrRegisterDTO.setSourceBillType(type);
        fcFrRegisterDTO.setSourceBillId(salesReturn.getId());
        fcFrRegisterDTO.setSourceBillNo(salesReturn.getCode());
        fcFrRegisterDTO.setPayer(refundOrderPaymentInfo.getPayerName());
        fcFrRegisterDTO.setSettlementType(FcFpRegisterEnum.SettlementTypeEnum.CUSTOMER.getValue());
        fcFrRegisterDTO.setMdmBusinessDeptId(salesReturn.getMdmDeptId());
        fcFrRegisterDTO.setMdmBusinessDeptName(salesReturn.getMdmDeptName());
        fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
        fcFrRegisterDTO.setSettlementNo(orderInfo.getCusCustomerCode());
        fcFrRegisterDTO.setSettlement(orderInfo.getCusCustomerName());
        // payType, offlineType and settleType are converted with toString(), so any of them being
        // null throws NullPointerException.
        fcFrRegisterDTO.setReceiptsType(refundOrderPaymentInfo.getPayType().toString());
        fcFrRegisterDTO.setReceiptsWay(refundOrderPaymentInfo.getOfflineType().toString());
        fcFrRegisterDTO.setSettleType(orderInfo.getSettleType().toString());
        fcFrRegisterDTO.setReceiptsTime(refundOrderPaymentInfo.getPayTime());
        fcFrRegisterDTO.setPaySerialNo(refundOrderPaymentInfo.getPayNo());

        fcFrRegisterDTO.setOcOrderInfoPaymentInfoId(refundOrderPaymentInfo.getId());
        fcFrRegisterDTO.setPreOrderInfoPaymentInfoId(refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId());

        //凭证信息
        List<OcRefundOrderPaymentFileInfo> refundOrderPaymentFileInfoList = refundOrderPaymentFileInfoService.getByOcRefundOrderPaymentInfoId(refundOrderPaymentInfo.getId());
        List<FcRegisterFileDTO> fcRegisterFileDTOList = new ArrayList<>();
        refundOrderPaymentFileInfoList.forEach(ocRefundOrderPaymentFileInfo -> {
            FcRegisterFileDTO fcRegisterFileDTO = new FcRegisterFileDTO();
            fcRegisterFileDTO.setFileUrl(ocRefundOrderPaymentFileInfo.getFileUrl());
            fcRegisterFileDTOList.add(fcRegisterFileDTO);
        });
        fcFrRegisterDTO.setFrRegisterFileDTOList(fcRegisterFileDTOList);


        fcFrRegisterDTO.setAccount(refundOrderPaymentInfo.getPayAccount());
        fcFrRegisterDTO.setBank(refundOrderPaymentInfo.getPayBank());
        Integer offlineType = orderInfoPaymentInfo.getOfflineType();
        BigDecimal payMoney = refundOrderPaymentInfo.getPayMoney();
        fcFrRegisterDTO.setCusAccount(refundOrderPaymentInfo.getPaymentAccount());
        fcFrRegisterDTO.setCusBank(refundOrderPaymentInfo.getBankName());
        // For buyer deduction, receipts stay zero and the negated amount goes to deduction and
        // tally unverification. For example, payMoney 50 gives -50. Any other type puts the
        // negated amount into receipts and should-unverification instead.
        if (OrderPaymentInfoTypeEnum.BUYER_DEDUCTION.getCode().equals(offlineType)) {
            fcFrRegisterDTO.setReceiptsMoney(new BigDecimal(BigInteger.ZERO));
            payMoney = new BigDecimal(BigInteger.ZERO).subtract(payMoney);
            fcFrRegisterDTO.setDeductionMoney(payMoney);
            fcFrRegisterDTO.setTallyUnVerificationMoney(payMoney);
        } else {
            payMoney = refundOrderPaymentInfo.getPayMoney();
            payMoney = new BigDecimal(BigInteger.ZERO).subtract(payMoney);
            fcFrRegisterDTO.setReceiptsMoney(payMoney);
            fcFrRegisterDTO.setDeductionMoney(new BigDecimal(BigInteger.ZERO));
            fcFrRegisterDTO.setShouldUnVerificationMoney(payMoney);
        }
        fcFrRegisterDTO.setCurrency(salesReturn.getCurrencyType());
        // The charge-off status chosen here is always overwritten further down with CHARGED_OFF.
        if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
            fcFrRegisterDTO.setChargeOffStatus(FcCommonEnum.ChargeOffStatusEnum.CHARGE_OFF_STATUS_YES.getValue());
        } else {
            fcFrRegisterDTO.setChargeOffStatus(FcCommonEnum.ChargeOffStatusEnum.CHARGE_OFF_STATUS_NO.getValue());
        }
        fcFrRegisterDTO.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
        fcFrRegisterDTO.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
        fcFrRegisterDTO.setConfirmStatus(FcCommonEnum.ConfirmStatusEnum.CONFIRM_STATUS_YES.getValue());
        fcFrRegisterDTO.setRemark(salesReturn.getExplanation());
        FcFrRegisterDTO dto = new FcFrRegisterDTO();
        dto.setSourceBillNo(orderInfoPaymentInfo.getFcFrRegisterCode());
        // Looks up the original receipt register by the original payment's register code. Only the
        // first result is used.
        List<FcFrRegisterVO> fcFrRegisterVOS = fcFrRegisterAdapter.queryFrRegisterList(dto);
        // 原实收登记单不存在时抛出异常
        Assert.isTrue(CollUtil.isNotEmpty(fcFrRegisterVOS), "原实收费用不存在");
        FcFrRegisterVO fcFrRegisterVO = fcFrRegisterVOS.get(0);
        fcFrRegisterDTO.setSourceReceiptsNo(fcFrRegisterVO.getBillNo());
        fcFrRegisterDTO.setOrderInfoId(orderInfo.getId());
        fcFrRegisterDTO.setOrderInfoNo(orderInfo.getTradeOrderNo());
        fcFrRegisterDTO.setChargeOffStatus(ChargeOffStatusEnum.CHARGED_OFF.getCode());
        fcFrRegisterDTO.setRefundType(String.valueOf(RefundTypeEnum.REFUND.getCode()));
        return fcFrRegisterDTO;
    }

    /**
     * Maps a sales return type code to a source bill type. Type "5" and any other unknown code
     * fall to the default marker text, which is returned rather than thrown. A null type makes the
     * string switch throw NullPointerException.
     */
    public String salesReturnTypeAdapt(String type) {
        String rType;
        switch (type) {
            case "1":
                rType = SourceBillTypeEnum.RETURN_REFUND.getCode();
                break;
            case "2":
                rType = SourceBillTypeEnum.EXCHANGE.getCode();
                break;
            case "3":
                rType = SourceBillTypeEnum.REPLENISHMENT_GOODS.getCode();
                break;
            case "4":
                rType = SourceBillTypeEnum.RETURN_MONEY.getCode();
                break;
            case "6":
                rType = SourceBillTypeEnum.ONLY_RETURN_MONEY.getCode();
                break;
            default:
                rType = "类型错误";
                break;
        }
        return rType;
    }

}
