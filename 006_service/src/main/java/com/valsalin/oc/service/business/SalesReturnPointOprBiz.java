/*
 * Works out how many points a sales return changes in a customer's points account and posts that
 * change to the finance account service. calculateChangePoints reads the store's points
 * configuration and turns the cash to be refunded into points to claw back. It combines those with
 * the points being returned, then caps a deduction at the customer's available points, which
 * getAvailPoint fetches. Its results are written both into the passed DTO and into the refund
 * record to be updated. oprPoint posts a points amount as one account entry, and
 * salesReturnToAccountTypeAdapt maps the return type to the account's source-bill type.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.valsalin.fc.api.model.vo.account.FcAccountManageBillVO;
import com.valsalin.fc.model.dto.account.FcAccountDetailQueryDTO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.SourceBillTypeEnum;
import com.valsalin.fc.model.enums.account.AccountTypeEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountManageAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.StorePointManagementConfigVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * 退货单积分处理
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class SalesReturnPointOprBiz {

    /**
     * Adapters to the finance account and store services, injected through the Lombok-generated
     * constructor.
     */
    private final FcAccountFtpAdapter fcAccountFtpAdapter;
    private final FcAccountManageAdapter fcAccountManageAdapter;
    private final PsAdapter psAdapter;

    /**
     * 计算实际变动积分
     * @param ocSalesReturnRefundDTO 退货单
     * @param returnJfAmount 总积分之和
     * @param isIntegralRecorded 仅退款记录积分 是 否 Y
     * @param exchangeRate 积分汇率
     * @param psStoreId 店仓id
     * @param cusCustomerId 客户id
     */
    public BigDecimal calculateChangePoints(OcSalesReturnRefundDTO ocSalesReturnRefundDTO, BigDecimal returnJfAmount,
                                            Integer isIntegralRecorded, BigDecimal exchangeRate, Long psStoreId, Long cusCustomerId,
                                            OcSalesReturnRefund updateSalesReturnRefund) {
        // A null points total counts as zero.
        returnJfAmount = ObjectUtil.isNull(returnJfAmount) ? BigDecimal.ZERO : returnJfAmount;
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psAdapter.queryStoreDetail(storeDTO);
        StorePointManagementConfigVO storePointManagementConfig = storeVO.getStorePointManagementConfig();
        // Without a store points configuration the DTO gets zero points and the refund record is
        // left untouched.
        if (ObjectUtil.isNull(storePointManagementConfig)) {
            ocSalesReturnRefundDTO.setPoints(BigDecimal.ZERO);
            return BigDecimal.ZERO;
        }
        //每现金等价积分
        BigDecimal pointsPerCashPayment = storePointManagementConfig.getPointsPerCashPayment();
        //每元汇率
        BigDecimal pointsPerCurrency = storePointManagementConfig.getPointsPerCurrency();
        // The store's per-currency rate, when set and nonzero, overrides the caller's rate;
        // exchangeRate is used only when available points fall short of the deduction below.
        if (ObjectUtils.isNotNull(pointsPerCurrency) && !BigDecimalUtils.equal(pointsPerCurrency, BigDecimal.ZERO)) {
            //店铺配置了每元汇率时以其作为积分汇率
            exchangeRate = pointsPerCurrency;
        }

        //应退现金金额
        BigDecimal shouldReturnMoney = ocSalesReturnRefundDTO.getShouldReturnMoney();
        // Null refund cash counts as zero and is copied to the refund record.
        shouldReturnMoney = ObjectUtil.isNotNull(shouldReturnMoney) ? shouldReturnMoney : BigDecimal.ZERO;
        //设置应退现金金额
        updateSalesReturnRefund.setShouldReturnMoney(shouldReturnMoney);
        //客户积分账户可用积分
        BigDecimal availablePoints = getAvailPoint(cusCustomerId);
        //应退积分：应退现金金额 / 每笔现金支付积分
        BigDecimal shouldReturnPoints = (ObjectUtil.isNull(pointsPerCashPayment) || BigDecimalUtils.equal(pointsPerCashPayment, BigDecimal.ZERO))
            ? BigDecimal.ZERO : shouldReturnMoney.divide(pointsPerCashPayment, 0, RoundingMode.DOWN).negate();

        //设置应返还积分
        ocSalesReturnRefundDTO.setSubtractPoints(shouldReturnPoints);

        // 退换所有商品积分之和(包括退货/换货/补货)- 应退积分
        BigDecimal changePoints = returnJfAmount.add(shouldReturnPoints);
        // Example: a cash refund of 105 at 10 per point gives 105 / 10 = 10.5, truncated to 10 and
        // negated to -10; with 4 returned points, changePoints is 4 + (-10) = -6. A zero or
        // missing cash-per-point setting leaves nothing to claw back.
        ocSalesReturnRefundDTO.setChangePoints(changePoints);

        // 积分抵现处理： 用户积分账户 可用积分，是否抵积分
        // 1.实际拿到积分 若（实际拿到积分 < 0） 且 （仅退款不记录积分YesOrNoEnum = N 则为不抵现)
        // 2.若（仅退款不记录积分YesOrNoEnum = Y）再算 这个仅退款的钱是可以拿可用积分抵扣的，若（可用积分 > 实际拿到积分绝对值）则进行转换
        // 3.若（可用积分 < 实际积分绝对值） 直接抵用积分= 可用积分 (0.000)
        // 4.若（实际拿到积分 >= 0）则是给用户又增加了积分
        if(log.isDebugEnabled()){
            log.debug("计算实际变动积分,产生积分比例{}，应退现金金额{}，可用积分{}，扣减积分{}，积分账户抵扣积分{}，积分变动{}", pointsPerCashPayment,
                shouldReturnMoney, availablePoints, shouldReturnPoints, returnJfAmount, changePoints);
        }
        // A negative changePoints means points are owed. When isIntegralRecorded equals the NO
        // code the full amount is recorded; otherwise the deduction is capped at the available
        // balance.
        if(BigDecimalUtils.lessThan(changePoints, BigDecimal.ZERO)){
            //实际拿到积分小于0
            if(YesOrNoEnum.YesOrNoForIntEnum.NO.getCode() == isIntegralRecorded){
                // 仅退款，不记录积分
                ocSalesReturnRefundDTO.setPoints(changePoints);
                updateSalesReturnRefund.setPoints(changePoints);
            }else {
                //若（可用积分 > 实际积分绝对值）
                if(BigDecimalUtils.lessThan(changePoints.abs(), availablePoints)){
                    // With 20 available against a deduction of 6, the whole -6 is taken and no
                    // cash is offset.
                    ocSalesReturnRefundDTO.setPoints(changePoints);
                    ocSalesReturnRefundDTO.setSubtractReturnMoney(BigDecimal.ZERO);
                    updateSalesReturnRefund.setPoints(changePoints);
                }else {
                    //可用积分不大于实际积分绝对值：直接抵用积分 = 可用积分 (0.000)
                    ocSalesReturnRefundDTO.setPoints(availablePoints.negate());
                    // With 4 available against 6, only -4 is taken and subtractMoney is (4 - 6) /
                    // exchangeRate, for example -1.00 at a rate of 2. An equal balance and
                    // deduction also land here and give 0.00.
                    updateSalesReturnRefund.setPoints(availablePoints.negate());
                    //积分超出金额 = (可用积分 - 实际积分绝对值) / 积分汇率
                    BigDecimal subtractMoney = availablePoints.subtract(changePoints.abs()).divide(exchangeRate, 2, RoundingMode.HALF_UP);

                    ocSalesReturnRefundDTO.setSubtractReturnMoney(subtractMoney);
                }
            }
        }else {
            //实际拿到积分>=0
            ocSalesReturnRefundDTO.setPoints(changePoints);
            // A zero or positive changePoints is credited as it stands.
            updateSalesReturnRefund.setPoints(changePoints);
            ocSalesReturnRefundDTO.setSubtractReturnMoney(BigDecimal.ZERO);
        }

        //更新积分到售后单
        BigDecimal points = updateSalesReturnRefund.getPoints();
        // The returned value is the refund's recorded points, which is -4 in the capped example,
        // not changePoints.
        points = ObjectUtil.isNull(points) ? BigDecimal.ZERO : points;

        //设置实际变动积分
        updateSalesReturnRefund.setChangePoints(changePoints);

        //设置应退人民币金额
        updateSalesReturnRefund.setSubtractReturnMoney(ocSalesReturnRefundDTO.getSubtractReturnMoney());

        //设置应回收积分
        updateSalesReturnRefund.setSubtractPoints(shouldReturnPoints);

        return points;
    }

    /**
     * 获取客户积分账户可用积分
     */
    public BigDecimal getAvailPoint(Long customerId) {
        // Queries the customer's JF_RMB account and takes the available amount of the first
        // result; no account yields zero.
        FcAccountDetailQueryDTO fcAccountDetailQueryDTO = new FcAccountDetailQueryDTO();
        fcAccountDetailQueryDTO.setCustomerId(customerId);
        fcAccountDetailQueryDTO.setAccountType(AccountTypeEnum.JF_RMB.getAccountType());
        List<FcAccountManageBillVO> fcAccountManageBillVOS = fcAccountManageAdapter.selectFcAccountManage(fcAccountDetailQueryDTO);

        if (CollUtil.isNotEmpty(fcAccountManageBillVOS)) {
            return fcAccountManageBillVOS.get(0).getAvailAmount();
        }
        return BigDecimal.ZERO;
    }

    /**
     * 积分变动 - 创建积分账户ftp
     */
    public void oprPoint(SalesReturn salesReturn, OrderInfo orderInfo, BigDecimal actualPoints, String rule){
        // Posts actualPoints as a single account entry sourced from this return, with rule as the
        // entry regulation number. Pay way and payment way both take the JF code, while pay type
        // and currency come from the order as strings.
        FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();

        ftpDTO.setCustomerId(salesReturn.getCusCustomerId());
        ftpDTO.setEntryRegulationNo(rule);
        ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
        ftpDTO.setSourceBillId(salesReturn.getId());
        ftpDTO.setSourceBillNo(salesReturn.getCode());
        ftpDTO.setSourceBillType(salesReturnToAccountTypeAdapt(salesReturn.getType()));
        ftpDTO.setCompanyId(orderInfo.getMdmBelongCompanyId());
        ftpDTO.setPayWay(PayTypeEnum.JF.getCode());
        ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
        ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        ftpDTO.setPaymentWay(PayTypeEnum.JF.getCode());
        ftpDTO.setAmount(actualPoints);
        ftpDTO.setOppositeMessage(salesReturn.getCusCustomerName());
        fcAccountFtpAdapter.createFtp(Collections.singletonList(ftpDTO));
    }

    /**
     * 退货单类型转 账户明细单据类型
     */
    public String salesReturnToAccountTypeAdapt(String type){
        // If getEnum yields null, requireNonNull throws NullPointerException before the switch; an
        // enum constant not listed returns the literal error text instead of throwing.
        SalesReturnTypeEnum salesReturnTypeEnum = SalesReturnTypeEnum.getEnum(type);
        switch (Objects.requireNonNull(salesReturnTypeEnum)) {
            case RETURN_GOODS:
                return SourceBillTypeEnum.RETURN_REFUND.getCode();
            case EXCHANGE_GOODS:
                return SourceBillTypeEnum.EXCHANGE.getCode();
            case REPLENISHMENT_GOODS:
                return SourceBillTypeEnum.REPLENISHMENT_GOODS.getCode();
            case RETURN_MONEY_NOT_RETURN_GOODS:
                return SourceBillTypeEnum.RETURN_MONEY.getCode();
            case REFUND_MONEY:
                return SourceBillTypeEnum.ONLY_RETURN_MONEY.getCode();
            default:
                return "类型错误";
        }
    }
}
