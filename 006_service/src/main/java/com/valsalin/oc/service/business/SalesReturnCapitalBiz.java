/*
 * Splits a sales return's refund across the payment accounts an order was paid with, and works out
 * what each account still has left to refund. proportionReturnMoney shares the requested total out
 * by each payment row's part of the order total. It caps each share by what the order's other
 * returns already take, then puts the rounding gap on the XJ entry, spilling onto other entries
 * when XJ cannot hold it. calculatePayableAmount builds the per-account refundable view plus the
 * refundable logistics money, and calculatePoints derives money and point changes from a finished
 * split. The helpers fill SalesReturnCapitalDTO lists in place, so call order decides which value
 * an entry ends with.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.valsalin.fc.api.model.vo.account.FcAccountManageBillVO;
import com.valsalin.fc.api.model.vo.account.FcIntegrateExchangeRateQueryVO;
import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.model.dto.account.FcAccountDetailQueryDTO;
import com.valsalin.fc.model.dto.account.FcPaymentAccountQueryDTO;
import com.valsalin.fc.model.enums.account.EnableStatusEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.service.adapter.fc.FcAccountManageAdapter;
import com.valsalin.oc.service.adapter.fc.FcPaymentAccountAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.StorePointManagementConfigVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 订单退款账户 biz 类
 *
 */
@Slf4j
@Service
public class SalesReturnCapitalBiz {

    @Autowired
    private OrderInfoCapitalBiz orderInfoCapitalBiz;
    @Autowired
    @Lazy
    private OrderInfoBiz orderInfoBiz;
    /**
     * Supplies the finance-side lookups used below: the customer's XJ account bill and the latest
     * exchange rate for a currency.
     */
    @Autowired
    private FcAccountManageAdapter fcAccountManageAdapter;
    @Autowired
    private SalesReturnRefundBiz salesReturnRefundBiz;
    /**
     * Reads persisted SalesReturnCapital rows, both the current return's own rows and the grouped
     * rows of the order's other returns.
     */
    @Autowired
    private OcSalesReturnCapitalService salesReturnCapitalService;
    @Autowired
    private FcPaymentAccountAdapter fcPaymentAccountAdapter;
    @Autowired
    OrderInfoService orderInfoService;
    /**
     * Works out point changes for a return; only calculatePoints uses it.
     */
    @Autowired
    private SalesReturnPointOprBiz salesReturnPointOprBiz;
    @Autowired
    private OrderIntegralBiz orderIntegralBiz;
    /**
     * Gives the store detail whose points configuration can replace the currency exchange rate in
     * getSalesReturnCapitalDTOList.
     */
    @Autowired
    private PsAdapter psAdapter;

    /**
     * 按比例计算要退的金额
     */
    public List<SalesReturnCapitalDTO> proportionReturnMoney(SalesReturn salesReturn, OcSalesReturnRefundDTO salesReturnRefundDTO) {
        //订单id
        Long orderInfoId = salesReturn.getOcOrderInfoId();
        //查询订单的资金账户
        List<OrderInfoCapital> orderInfoCapitalList = orderInfoCapitalBiz.queryByOrderId(orderInfoId);
        //查询订单信息
        OrderInfo orderInfo = orderInfoBiz.getById(orderInfoId);
        //退款单id
        Long salesReturnId = salesReturn.getId();
        // The currency is written onto the passed-in return before the early exit, so the caller
        // sees it set even when null is returned; the same value picks the exchange rate below.
        salesReturn.setCurrencyType(String.valueOf(orderInfo.getCurrencyType()));
        BigDecimal totalReturnAmount = salesReturnRefundDTO.getReturnMoney();
        // A null or zero requested total yields null rather than an empty list, so callers must
        // check for null before iterating.
        if(ObjectUtil.isNull(totalReturnAmount) || BigDecimalUtils.equal(BigDecimal.ZERO, totalReturnAmount )) {
            return null;
        }
        //查询退款单的退款资金账户
        List<SalesReturnCapital> salesReturnCapitalList = getSalesReturnCapitals(orderInfoId, salesReturnId);
        //订单的金额
        BigDecimal orderTotalMoney = orderInfo.getOrderTotalMoney();
        //按比例退款
        List<SalesReturnCapitalDTO> proportionReturnMoneyList = getProportionReturnMoney(orderInfoCapitalList, salesReturnId, totalReturnAmount, orderTotalMoney);
        // Stays empty when no other return refunds on this order; getAvaiReturnMoney then appends
        // the single XJ entry to it.
        List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = new ArrayList<>();
        // Latest rate for the order currency; getSalesReturnCapitalDTOList replaces it with the
        // store's points usage ratio when one is configured and non-zero.
        BigDecimal exchangeRate = getExchangeRate(salesReturn.getCurrencyType());
        if(CollUtil.isNotEmpty(salesReturnCapitalList)) {
            //去掉订单中已经被退款的金额
            salesReturnCapitalDTOList = getSalesReturnCapitalDTOList(orderInfoCapitalList, salesReturnId, salesReturnCapitalList,exchangeRate, orderInfo.getPsStoreId());
            // Caps each proportional share by what is still available. Example: share 40.00 with
            // 25.00 available gives return 25.00 and remaining 0; share 10.00 with 25.00 available
            // gives return 10.00 and remaining 15.00. Pay ways with no match among the other
            // returns keep their share uncapped and get no remaining value here.
            for(SalesReturnCapitalDTO proportionReturnMoney : proportionReturnMoneyList) {
                for(SalesReturnCapitalDTO salesReturnCapitalDTO : salesReturnCapitalDTOList) {
                    // Entries match by pay way; if several entries share one, the last match
                    // decides the cap.
                    if(StringUtils.equals(proportionReturnMoney.getPayWay(), salesReturnCapitalDTO.getPayWay())) {
                        BigDecimal returnAmount = proportionReturnMoney.getReturnAmount();
                        BigDecimal moneyReturnAmount = salesReturnCapitalDTO.getAvailableReturnAmount();
                        proportionReturnMoney.setReturnAmount(BigDecimalUtils.lessThan(returnAmount, moneyReturnAmount) ? returnAmount : moneyReturnAmount);
                        proportionReturnMoney.setRemainReturnAmount(moneyReturnAmount.subtract(proportionReturnMoney.getReturnAmount()));
                        // The rate copied here may be the store's points ratio rather than the
                        // currency rate, depending on what getSalesReturnCapitalDTOList chose.
                        proportionReturnMoney.setExchangeRate(salesReturnCapitalDTO.getExchangeRate());
                        if (log.isDebugEnabled()) {
                            log.debug("按比例计算的退款金额:{},可退金额:{}", returnAmount, moneyReturnAmount);
                        }
                    }
                }
            }
        } else {
            // With no other refunds on the order, an account's whole order payment is still
            // available, so remaining is available minus the proportional share.
            proportionReturnMoneyList.forEach(salesReturnCapitalDTO -> salesReturnCapitalDTO.setRemainReturnAmount(salesReturnCapitalDTO.getAvailableReturnAmount().subtract(salesReturnCapitalDTO.getReturnAmount())));
        }
        //现金账户
        SalesReturnCapitalDTO salesReturnXJCapitalDTO = new SalesReturnCapitalDTO();
        //查询当前退款单退款资金表
        List<SalesReturnCapital>  returnCapitals = getBySalesReturnId(salesReturnId);
        // The current return's own saved XJ rows; getAvaiReturnMoney copies the first one's return
        // amount onto an XJ entry it creates.
        List<SalesReturnCapital> capitalList = returnCapitals.stream().filter(salesReturnCapital -> StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())).collect(Collectors.toList());
        // Ensures salesReturnCapitalDTOList holds an XJ entry whose available amount is the order
        // receivable minus XJ amounts refunded by the other returns, e.g. receivable 200 with 50
        // refunded elsewhere gives 150.
        getAvaiReturnMoney(salesReturnCapitalList, orderInfo.getReceivableMoney(), salesReturnCapitalDTOList, orderInfo, capitalList);

        List<SalesReturnCapitalDTO> xjCapititalList = salesReturnCapitalDTOList.stream().filter(salesReturnCapital -> StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())).collect(Collectors.toList());
        // Because of the call above this list is never empty, so an XJ entry is always appended to
        // the result and takes part in the difference handling below.
        if (CollUtil.isNotEmpty(xjCapititalList)) {
            salesReturnXJCapitalDTO = xjCapititalList.get(0);
            proportionReturnMoneyList.add(salesReturnXJCapitalDTO);
        }
        //按比例退的金额之和
        BigDecimal totalProportionReturnMoney = new BigDecimal(BigInteger.ZERO);
        //现金账户要退的金额
        SalesReturnCapitalDTO proportionReturnMoney;
        // Sums the shares of every non-XJ entry; XJ entries are left out because the XJ entry
        // absorbs whatever the shares leave uncovered. If more than one XJ entry is present, the
        // last one seen, the appended entry, is the one kept.
        for (int i = 0; i < proportionReturnMoneyList.size(); i ++) {
             proportionReturnMoney = proportionReturnMoneyList.get(i);
            //现金账户
            if (StringUtils.equals(proportionReturnMoney.getPayWay(), PayTypeEnum.XJ.getCode())) {
                salesReturnXJCapitalDTO = proportionReturnMoney;
            } else {
                totalProportionReturnMoney = totalProportionReturnMoney.add(proportionReturnMoney.getReturnAmount());
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("尾差计算：退款总金额:{},退款账户金额合计:{}", totalReturnAmount, totalProportionReturnMoney);
        }
        //退款金额差额
        BigDecimal subtractAmount = totalReturnAmount.subtract(totalProportionReturnMoney);
        //可退现金账户金额
        BigDecimal availableReturnAmount = salesReturnXJCapitalDTO.getAvailableReturnAmount();
        //现金账户可退金额不足以覆盖差额时，先退满现金账户，剩余差额分摊到其他账户
        if (!BigDecimalUtils.greaterEqual(availableReturnAmount, subtractAmount)) {
            // Worked case: total 100 and non-XJ shares 60 give a difference of 40. With 50
            // available the else branch gives XJ all 40; with only 30 available XJ returns 30 and
            // the leftover 10 is spread below.
            subtractAmount = subtractAmount.subtract(availableReturnAmount);
            salesReturnXJCapitalDTO.setReturnAmount(availableReturnAmount);
            // Walks the whole result in list order; an entry whose remaining value was never set
            // counts as zero and is skipped, which covers the appended XJ entry.
            for (SalesReturnCapitalDTO salesReturnCapitalDTO : proportionReturnMoneyList) {
                BigDecimal remainReturnMoney = salesReturnCapitalDTO.getRemainReturnAmount();
                remainReturnMoney = ObjectUtil.isNull(remainReturnMoney) ? BigDecimal.ZERO : remainReturnMoney;
                if (BigDecimalUtils.greaterThan(remainReturnMoney, BigDecimal.ZERO)) {
                    BigDecimal checkAmount = new BigDecimal(0);
                    BigDecimal amount = salesReturnCapitalDTO.getReturnAmount();
                    // A non-negative checkAmount means the leftover covers this entry's whole
                    // remaining room, so all of that room is added; otherwise only the leftover is
                    // added.
                    checkAmount = subtractAmount.subtract(remainReturnMoney);
                    if (BigDecimalUtils.greaterEqual(checkAmount, BigDecimal.ZERO)) {
                        if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapitalDTO.getPayWay())) {
                            // JF room is truncated to whole units before being added, and only the
                            // truncated part leaves the leftover, so a fractional rest moves on to
                            // later entries. Example: room 7.60 with leftover 9 adds 7 and leaves
                            // 2.
                            remainReturnMoney = remainReturnMoney.setScale(0, BigDecimal.ROUND_DOWN);
                            salesReturnCapitalDTO.setReturnAmount(amount.add(remainReturnMoney));
                        } else {
                            salesReturnCapitalDTO.setReturnAmount(amount.add(remainReturnMoney));
                        }
                        // Taking the added room off the leftover moves the sum of all return
                        // amounts toward the requested total.
                        subtractAmount = subtractAmount.subtract(remainReturnMoney);
                    } else {
                        if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapitalDTO.getPayWay())) {
                            // Leftover smaller than the JF room: only its whole part goes to JF,
                            // e.g. leftover 3.40 adds 3 and leaves 0.40, and the loop carries on.
                            checkAmount = subtractAmount.setScale(0, BigDecimal.ROUND_DOWN);
                            salesReturnCapitalDTO.setReturnAmount(amount.add(checkAmount));
                            subtractAmount = subtractAmount.subtract(checkAmount);
                        } else {
                            // A non-JF entry takes the entire leftover and the loop stops at once;
                            // the leftover variable is not reduced because nothing reads it
                            // afterwards.
                            salesReturnCapitalDTO.setReturnAmount(amount.add(subtractAmount));
                            break;
                        }
                    }
                }
            }
        } else {
            //那么就把差额直接退现金账户
            salesReturnXJCapitalDTO.setReturnAmount(subtractAmount);
        }
        // Holds one entry per order payment row plus the appended XJ entry, each with its final
        // return amount.
        return proportionReturnMoneyList;
    }

    /**
     * 按比例计算要退的金额
     * @param orderInfoCapitalList 订单资金账户金额
     * @param salesReturnId 退货单id
     * @param totalReturnAmount 总的退款金额
     * @param orderTotalMoney 订单的总金额
     */
    private List<SalesReturnCapitalDTO> getProportionReturnMoney(List<OrderInfoCapital> orderInfoCapitalList, Long salesReturnId, BigDecimal totalReturnAmount, BigDecimal orderTotalMoney) {
        List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = new ArrayList<>();
        // One result entry per order payment row, in the same order as orderInfoCapitalList.
        for(int i = 0; i < orderInfoCapitalList.size(); i++) {
            OrderInfoCapital orderInfoCapital = orderInfoCapitalList.get(i);
            BigDecimal amount = orderInfoCapital.getAmount();
            // The ratio is cut to 6 decimals and the share to 2, never rounded up, so shares can
            // sum below the total and proportionReturnMoney hands that gap to XJ. Example: 30 paid
            // of a 90 order gives 0.333333; a 50 total gives 16.66665, cut to 16.66, and a JF row
            // gets 16. A zero order total makes divide throw ArithmeticException.
            BigDecimal divide = amount.divide(orderTotalMoney, 6, BigDecimal.ROUND_DOWN);
            BigDecimal returnMoney = totalReturnAmount.multiply(divide).setScale(2, BigDecimal.ROUND_DOWN);
            if (StringUtils.equals(PayTypeEnum.JF.getCode(), orderInfoCapital.getPayWay())) {
                //如果当前的支付方式为积分账户的话，那么金额按照不四舍五入的方式返给用户
                returnMoney = returnMoney.setScale(0, BigDecimal.ROUND_DOWN);
            }
            SalesReturnCapitalDTO salesReturnCapitalDTO = new SalesReturnCapitalDTO();
            // Fills account and bill data and sets the available amount to the full amount paid
            // through this row, before the share is stored as the return amount.
            getSalesReturnCapitalDTO(salesReturnId, orderInfoCapital, salesReturnCapitalDTO);
            salesReturnCapitalDTO.setReturnAmount(returnMoney);
            salesReturnCapitalDTOList.add(salesReturnCapitalDTO);
            if (log.isDebugEnabled()) {
                log.debug("抵扣类型：{},支付金额：{}", orderInfoCapital.getPayWayDesc(), orderInfoCapital.getAmount());
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("订单总金额：{},退款总金额：{}", orderTotalMoney, totalReturnAmount);
        }
        return salesReturnCapitalDTOList;
    }

    /**
     *
     * @param orderInfoId 订单id
     * @param salesReturnId 退货单id
     *description :退款时，此时如果订单的资金账户对应该订单的退货单中被削除， 即已经退款中的资金账户减掉
     */
    public List<SalesReturnCapital> getSalesReturnCapitals(Long orderInfoId, Long salesReturnId) {
        //查询此订单下的退款中退款单
        OcSalesReturnRefundDTO salesReturnRefundDTO = new OcSalesReturnRefundDTO();
        // Asks for this order's returns other than the current one; the status condition carries
        // the CANCELED constant, and how that restricts rows is decided by queryByCondition.
        salesReturnRefundDTO.setOcOrderInfoId(orderInfoId);
        salesReturnRefundDTO.setNotInSalesReturnId(salesReturnId);
        salesReturnRefundDTO.setStatus(SalesReturnRefundStatusConstants.CANCELED);
        List<OcSalesReturnRefundDTO> ocSalesReturnRefundDTOS = salesReturnRefundBiz.queryByCondition(salesReturnRefundDTO);
        //订单被其他交易占用的退款单id集合
        List<Long> salesReturnIdList = ocSalesReturnRefundDTOS.stream().map(OcSalesReturnRefundDTO::getOcSalesReturnId).collect(Collectors.toList());
        // 查询退款单的退款资金账户
        if (CollUtil.isNotEmpty(salesReturnIdList)) {
            // Returns the capital rows of those other returns as given by
            // queryCapitalGroupByPayType.
            return salesReturnCapitalService.queryCapitalGroupByPayType(salesReturnIdList);
        }
        // Null rather than an empty list when no other return exists; the callers test it with
        // CollUtil, which accepts null.
        return null;
    }

    /**
     * 计算应收款项：无退款单时
     * 有退款单时：计算可退邮费、可退总金额
     * @param salesReturnRefundDTO
     * @return
     */
    public List<SalesReturnCapitalDTO> calculatePayableAmount(OcSalesReturnRefundDTO salesReturnRefundDTO) {
        //订单id
        Long orderInfoId = salesReturnRefundDTO.getOcOrderInfoId();
        //查询订单的资金账户
        List<OrderInfoCapital> orderInfoCapitalList = orderInfoCapitalBiz.queryByOrderId(orderInfoId);
        //退款单id
        Long salesReturnId = salesReturnRefundDTO.getOcSalesReturnId();
        //查询退款单的退款资金账户
        List<SalesReturnCapital> salesReturnCapitalList = getSalesReturnCapitals(orderInfoId, salesReturnId);
        //查询当前退款单退款资金表
        List<SalesReturnCapital>  returnCapitals = getBySalesReturnId(salesReturnId);
        //查询订单信息
        OrderInfo orderInfo = orderInfoBiz.getById(orderInfoId);
        //可退邮费赋值
        BigDecimal logisticsMoney = orderInfo.getLogisticsMoney();
        // Null logistics and receivable values become zero so the later subtractions on these
        // locals cannot fail on them.
        logisticsMoney = logisticsMoney == null ? BigDecimal.ZERO : logisticsMoney;
        BigDecimal receivableMoney = orderInfo.getReceivableMoney();
        receivableMoney = receivableMoney == null ? BigDecimal.ZERO : receivableMoney;

        List<SalesReturnCapitalDTO> returnCapitalDTOList = new ArrayList<>();
        FcPaymentAccountQueryDTO fcPaymentAccountQueryDTO = new FcPaymentAccountQueryDTO();
        fcPaymentAccountQueryDTO.setEnableStatus(EnableStatusEnum.ENABLE.getCode());
        // Only enabled payment account types are listed; in the no-other-returns branch each
        // becomes an entry even if the order never paid through that type.
        List<FcPaymentAccountVO> fcPaymentAccountVOS = fcPaymentAccountAdapter.selectList(fcPaymentAccountQueryDTO);
        BigDecimal exchangeRate = getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
        // No other return refunds on this order, so everything paid is still available.
        if(CollUtil.isEmpty(salesReturnCapitalList)) {
            for (int i = 0; i < fcPaymentAccountVOS.size(); i ++) {
                FcPaymentAccountVO fcPaymentAccountVO = fcPaymentAccountVOS.get(i);
                String payType = fcPaymentAccountVO.getPayType();
                SalesReturnCapitalDTO salesReturnCapitalDTO = new SalesReturnCapitalDTO();
                salesReturnCapitalDTO.setPayWay(payType);
                salesReturnCapitalDTO.setPayWayDesc(PayTypeEnum.getBalanceDescribeByCode(payType));
                returnCapitalDTOList.add(salesReturnCapitalDTO);
            }
            for (int i = 0; i < returnCapitalDTOList.size(); i ++) {
                SalesReturnCapitalDTO returnCapitalDTO = returnCapitalDTOList.get(i);
                if (CollUtil.isNotEmpty(orderInfoCapitalList)) {
                    for (int j = 0; j < orderInfoCapitalList.size(); j++) {
                        OrderInfoCapital orderInfoCapital = orderInfoCapitalList.get(j);
                        // Copies account data and the full paid amount from the order row with the
                        // same pay way; entries with no matching row keep only pay way and
                        // description.
                        if (StringUtils.equals(returnCapitalDTO.getPayWay(), orderInfoCapital.getPayWay())) {
                            getSalesReturnCapitalDTO(salesReturnId, orderInfoCapital, returnCapitalDTO);
                        }
                    }
                    // The XJ entry gets the cash bill and the receivable here only when the
                    // current return has no saved rows; otherwise it is filled only by
                    // setReturnAmount, and only if one saved row is XJ.
                    if (CollUtil.isEmpty(returnCapitals)) {
                        getXjAccountAvaiReturnMoney(salesReturnId, orderInfo, returnCapitalDTO);
                    }
                } else {
                    getXjAccountAvaiReturnMoney(salesReturnId, orderInfo, returnCapitalDTO);
                }

            }
            //查询当前退款单退款资金表
            setReturnAmount(returnCapitals, orderInfo, returnCapitalDTOList);
            // With no other returns the whole logistics money is refundable.
            salesReturnRefundDTO.setAvailableLogisticsMoney(logisticsMoney);
        } else {
            //查询此订单下的退款中退款单
            OcSalesReturnRefundDTO refundDTO = new OcSalesReturnRefundDTO();
            refundDTO.setOcOrderInfoId(orderInfoId);
            refundDTO.setNotInSalesReturnId(salesReturnId);
            refundDTO.setStatus(SalesReturnRefundStatusConstants.CANCELED);
            // Same query as getSalesReturnCapitals, repeated to reach the other returns' logistics
            // money.
            List<OcSalesReturnRefundDTO> ocSalesReturnRefundDTOS = salesReturnRefundBiz.queryByCondition(refundDTO);

            // In this branch only pay ways used by both the order and some other return get an
            // entry.
            returnCapitalDTOList = getSalesReturnCapitalDTOList(orderInfoCapitalList, salesReturnId, salesReturnCapitalList, exchangeRate, orderInfo.getPsStoreId());
            //查询当前退款单退款资金表
            setReturnAmount(returnCapitals, orderInfo, returnCapitalDTOList);
            // Writes the available logistics money onto the request DTO rather than returning it.
            getAvaiReturnLogisticeMoney(salesReturnRefundDTO, ocSalesReturnRefundDTOS, logisticsMoney);
            List<SalesReturnCapital> capitalList = returnCapitals.stream().filter(salesReturnCapital -> StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())).collect(Collectors.toList());
            // Must follow setReturnAmount: that call sets the XJ available amount to the full
            // receivable, and this one replaces it with the receivable less XJ amounts refunded by
            // other returns.
            getAvaiReturnMoney(salesReturnCapitalList, receivableMoney, returnCapitalDTOList, orderInfo, capitalList);
            //设置退款资金账户的id
            for (int i= 0; i < returnCapitalDTOList.size(); i ++) {
                // Copies the id of the current return's saved row with the same pay way; entries
                // with no saved row get no id here.
                SalesReturnCapitalDTO salesReturnCapitalDTO = returnCapitalDTOList.get(i);
                for (int j = 0; j < returnCapitals.size(); j ++) {
                    SalesReturnCapital salesReturnCapital = returnCapitals.get(j);
                    if (StringUtils.equals(salesReturnCapital.getPayWay(), salesReturnCapitalDTO.getPayWay())) {
                        salesReturnCapitalDTO.setId(salesReturnCapital.getId());
                    }
                }
            }
        }
        return returnCapitalDTOList;
    }

    /**
     * 获取可退的现金账户
     * @param salesReturnId
     * @param orderInfo
     * @param returnCapitalDTO
     */
    public void getXjAccountAvaiReturnMoney(Long salesReturnId, OrderInfo orderInfo, SalesReturnCapitalDTO returnCapitalDTO) {
        // Acts only on an XJ entry. Its available amount is the full receivable, with nothing
        // taken off for other returns, which fits the case where none exist. Bill fields are null
        // when no XJ account is found.
        if (StringUtils.equals(returnCapitalDTO.getPayWay(), PayTypeEnum.XJ.getCode())) {
            FcAccountManageBillVO fcAccountManageBillVO = getFcCashAccountBillVO(orderInfo);
            returnCapitalDTO.setOcSalesReturnId(salesReturnId);
            returnCapitalDTO.setFcPlatformAccountId(fcAccountManageBillVO.getFcPlatformAccountId());
            returnCapitalDTO.setFcPlatformAccountCode(fcAccountManageBillVO.getFcPlatformAccountCode());
            returnCapitalDTO.setFcPlatformAccountName(fcAccountManageBillVO.getFcPlatformAccountName());
            returnCapitalDTO.setBillNo(fcAccountManageBillVO.getBillNo());
            returnCapitalDTO.setCurrency(fcAccountManageBillVO.getCurrency());
            returnCapitalDTO.setPayWay(PayTypeEnum.XJ.getCode());
            returnCapitalDTO.setPayWayDesc(PayTypeEnum.getBalanceDescribeByCode(PayTypeEnum.XJ.getCode()));
            returnCapitalDTO.setAvailableReturnAmount(orderInfo.getReceivableMoney());
        }
    }

    /**
     * 设置退款资金账户的可退金额和已退金额
     * @param returnCapitals
     * @param orderInfo
     * @param returnCapitalDTOList
     */
    private void setReturnAmount(List<SalesReturnCapital> returnCapitals, OrderInfo orderInfo, List<SalesReturnCapitalDTO> returnCapitalDTOList) {
        // Overlays the current return's saved rows onto entries with the same pay way; if several
        // rows share a pay way the last one wins. For XJ the available amount is reset to the
        // receivable after the property copy, so it ends as the receivable whatever the copy
        // wrote.
        for (int i = 0; i < returnCapitals.size(); i ++) {
            SalesReturnCapital salesReturnCapital = returnCapitals.get(i);
            for (int j = 0; j < returnCapitalDTOList.size(); j++) {
                SalesReturnCapitalDTO returnCapitalDTO = returnCapitalDTOList.get(j);
                if (StringUtils.equals(returnCapitalDTO.getPayWay(), PayTypeEnum.XJ.getCode())) {
                    if (StringUtils.equals(returnCapitalDTO.getPayWay(), salesReturnCapital.getPayWay())) {
                        returnCapitalDTO.setReturnAmount(salesReturnCapital.getReturnAmount());
                        returnCapitalDTO.setId(salesReturnCapital.getId());
                        BeanConvertUtil.copyProperties(salesReturnCapital, returnCapitalDTO);
                        returnCapitalDTO.setAvailableReturnAmount(orderInfo.getReceivableMoney());
                        returnCapitalDTO.setId(salesReturnCapital.getId());
                    }
                } else {
                    if (StringUtils.equals(returnCapitalDTO.getPayWay(), salesReturnCapital.getPayWay())) {
                        BeanConvertUtil.copyProperties(salesReturnCapital, returnCapitalDTO);
                        returnCapitalDTO.setReturnAmount(salesReturnCapital.getReturnAmount());
                        returnCapitalDTO.setId(salesReturnCapital.getId());
                    }
                }
            }
        }
    }

    /**
     * 获取现金账户的可退款金额
     * @param ocSalesReturnRefundDTOS
     * @param receivableMoney
     * @param returnCapitalDTOList
     * @param orderInfo
     * @param capitalList
     */
    private void getAvaiReturnMoney(List<SalesReturnCapital> ocSalesReturnRefundDTOS, BigDecimal receivableMoney,
                                    List<SalesReturnCapitalDTO> returnCapitalDTOList, OrderInfo orderInfo, List<SalesReturnCapital> capitalList) {
        //现金账户退款中退款总金额
        BigDecimal totalXjReturnMoney = new BigDecimal(BigInteger.ZERO);
        // The first parameter holds the other returns' capital rows despite its name; only their
        // XJ rows count, with null amounts read as zero.
        if (CollUtil.isNotEmpty(ocSalesReturnRefundDTOS)) {
            List<SalesReturnCapital> xjCapititalList = ocSalesReturnRefundDTOS.stream().filter(salesReturnCapital -> StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())).collect(Collectors.toList());
            SalesReturnCapital salesReturnCapital;
            for (int i = 0; i < xjCapititalList.size(); i++) {
                salesReturnCapital = xjCapititalList.get(i);
                BigDecimal returnAmount = ObjectUtil.isNull(salesReturnCapital.getReturnAmount()) ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount();
                totalXjReturnMoney = totalXjReturnMoney.add(returnAmount);
            }
        }
        //计算出可退金额
        BigDecimal availableReturnMoney = receivableMoney.subtract(totalXjReturnMoney);
        //查询现金账户
        List<SalesReturnCapitalDTO> xjCapitalDTOList = returnCapitalDTOList.stream().filter(salesReturnCapitalDTO -> StringUtils.equals(salesReturnCapitalDTO.getPayWay(), PayTypeEnum.XJ.getCode())).collect(Collectors.toList());
        // Cash bill data is fetched on every call, though only a newly created XJ entry uses it.
        FcAccountManageBillVO fcAccountManageBillVO = getFcCashAccountBillVO(orderInfo);
        // With no XJ entry one is created and appended, taking return amount and return id from
        // the current return's first saved XJ row if there is one; otherwise every XJ entry gets
        // the new available amount.
        if (CollUtil.isEmpty(xjCapitalDTOList)) {
            SalesReturnCapitalDTO salesReturnCapitalDTO = new SalesReturnCapitalDTO();
            salesReturnCapitalDTO.setAvailableReturnAmount(availableReturnMoney);
            salesReturnCapitalDTO.setPayWay(PayTypeEnum.XJ.getCode());
            salesReturnCapitalDTO.setPayWayDesc(PayTypeEnum.getBalanceDescribeByCode(PayTypeEnum.XJ.getCode()));
            salesReturnCapitalDTO.setBillNo(fcAccountManageBillVO.getBillNo());
            salesReturnCapitalDTO.setFcPlatformAccountId(fcAccountManageBillVO.getFcPlatformAccountId());
            salesReturnCapitalDTO.setFcPlatformAccountCode(fcAccountManageBillVO.getFcPlatformAccountCode());
            salesReturnCapitalDTO.setFcPlatformAccountName(fcAccountManageBillVO.getFcPlatformAccountName());
            if (CollUtil.isNotEmpty(capitalList)) {
                SalesReturnCapital salesReturnCapital = capitalList.get(0);
                salesReturnCapitalDTO.setOcSalesReturnId(salesReturnCapital.getOcSalesReturnId());
                salesReturnCapitalDTO.setReturnAmount(salesReturnCapital.getReturnAmount());
            }
            returnCapitalDTOList.add(salesReturnCapitalDTO);
        } else {
            for (int i = 0; i < returnCapitalDTOList.size(); i ++) {
                SalesReturnCapitalDTO salesReturnCapitalDTO = returnCapitalDTOList.get(i);
                if (StringUtils.equals(salesReturnCapitalDTO.getPayWay(), PayTypeEnum.XJ.getCode())) {
                    salesReturnCapitalDTO.setAvailableReturnAmount(availableReturnMoney);
                }
            }
        }
    }

    /**
     * 查询订单时获取其所用的现金账户：现金账户只有一个
     * @param orderInfo
     * @return
     */
    private FcAccountManageBillVO getFcCashAccountBillVO(OrderInfo orderInfo) {
        // Looks up the customer's finance accounts in the order currency, passing a zero total
        // amount as a query field, and keeps the first XJ account.
        FcAccountDetailQueryDTO fcAccountDetailQueryDTO = new FcAccountDetailQueryDTO();
        fcAccountDetailQueryDTO.setCustomerId(orderInfo.getCusCustomerId());
        fcAccountDetailQueryDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        fcAccountDetailQueryDTO.setTotAmount(BigDecimal.ZERO);
        List<FcAccountManageBillVO> fcAccountManageBillVOS = fcAccountManageAdapter.selectFcAccountManage(fcAccountDetailQueryDTO);
        // Returned as is when no XJ account is found, so callers get null ids, codes, names and
        // bill number instead of an exception.
        FcAccountManageBillVO fcAccountManageBillVO = new FcAccountManageBillVO();
        if (CollUtil.isNotEmpty(fcAccountManageBillVOS)) {
            List<FcAccountManageBillVO> manageBillVOS = fcAccountManageBillVOS.stream().filter(accountManageBillVO -> StringUtils.equals(accountManageBillVO.getPayWay(), PayTypeEnum.XJ.getCode())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(manageBillVOS)) {
                fcAccountManageBillVO = manageBillVOS.get(0);
            }
        }
        return fcAccountManageBillVO;
    }

    /**
     * Fills an entry from one order payment row: the available amount is the full amount paid
     * through that row, and the description wraps the row's pay way text.
     */
    public void getSalesReturnCapitalDTO(Long salesReturnId, OrderInfoCapital orderInfoCapital, SalesReturnCapitalDTO salesReturnCapitalDTO) {
        salesReturnCapitalDTO.setOcSalesReturnId(salesReturnId);
        salesReturnCapitalDTO.setFcPlatformAccountId(orderInfoCapital.getFcPlatformAccountId());
        salesReturnCapitalDTO.setFcPlatformAccountCode(orderInfoCapital.getFcPlatformAccountCode());
        salesReturnCapitalDTO.setFcPlatformAccountName(orderInfoCapital.getFcPlatformAccountName());
        salesReturnCapitalDTO.setBillNo(orderInfoCapital.getBillNo());
        salesReturnCapitalDTO.setCurrency(orderInfoCapital.getCurrency());
        salesReturnCapitalDTO.setUseIntegral(orderInfoCapital.getUseIntegral());
        salesReturnCapitalDTO.setExchangeRate(orderInfoCapital.getExchangeRate());
        salesReturnCapitalDTO.setPayWay(orderInfoCapital.getPayWay());
        salesReturnCapitalDTO.setPayWayDesc("可用" + orderInfoCapital.getPayWayDesc() + "金额");
        salesReturnCapitalDTO.setAvailableReturnAmount(orderInfoCapital.getAmount());
    }

    /**
     * 获取可退的邮费
     * @param salesReturnRefundDTO
     * @param ocSalesReturnRefundDTOS
     * @param logisticsMoney
     */
    private void getAvaiReturnLogisticeMoney(OcSalesReturnRefundDTO salesReturnRefundDTO, List<OcSalesReturnRefundDTO> ocSalesReturnRefundDTOS, BigDecimal logisticsMoney) {
        //退款中的物流费金额
        BigDecimal returnLogisticsMoney = new BigDecimal(BigInteger.ZERO);
        // Every other return's logistics money is summed and taken off the order's. Example:
        // logistics 10 with other returns carrying 3 and 2 leaves 5.
        for (int i = 0; i < ocSalesReturnRefundDTOS.size(); i++) {
            OcSalesReturnRefundDTO salesReturnRefundDTO1 = ocSalesReturnRefundDTOS.get(i);
            returnLogisticsMoney = returnLogisticsMoney.add(salesReturnRefundDTO1.getLogisticsMoney());
        }
        BigDecimal availableReturnLogisticsMoney = logisticsMoney.subtract(returnLogisticsMoney);
        salesReturnRefundDTO.setAvailableLogisticsMoney(availableReturnLogisticsMoney);
    }

    /**
     * 计算出可退金额
     * @param orderInfoCapitalList
     * @param ocSalesReturnId 退货单id
     * @param salesReturnCapitalList
     * @param psStoreId
     * @return
     */
    public List<SalesReturnCapitalDTO> getSalesReturnCapitalDTOList(List<OrderInfoCapital> orderInfoCapitalList, Long ocSalesReturnId,
                                                                     List<SalesReturnCapital> salesReturnCapitalList, BigDecimal exchangeRate, Long psStoreId) {
        // The store's points usage ratio, when present and non-zero, replaces the passed rate for
        // every entry built here.
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        //查询店铺积分配置
        StoreVO storeVO = psAdapter.queryStoreDetail(storeDTO);
        StorePointManagementConfigVO storePointManagementConfig = storeVO.getStorePointManagementConfig();
        if (ObjectUtil.isNotNull(storePointManagementConfig)) {
            //用积分兑换金额
            BigDecimal orderPointsUsageRatio = storePointManagementConfig.getOrderPointsUsageRatio();
            if (ObjectUtils.isNotNull(orderPointsUsageRatio) && !BigDecimalUtils.equal(orderPointsUsageRatio, BigDecimal.ZERO)) {
                exchangeRate = orderPointsUsageRatio;
            }
        }
        List<SalesReturnCapitalDTO> returnCapitalDTOList = new ArrayList<>();
        // Only pay ways present both on the order and in the other returns' rows produce an entry.
        // If two rows share a pay way, the same entry object is added twice and its available
        // amount comes from the later row.
        for (OrderInfoCapital orderInfoCapital:orderInfoCapitalList) {
            SalesReturnCapitalDTO salesReturnCapitalDTO = new SalesReturnCapitalDTO();
            for (SalesReturnCapital salesReturnCapital : salesReturnCapitalList) {
                if (StringUtils.equals(orderInfoCapital.getPayWay(), salesReturnCapital.getPayWay())) {
                    salesReturnCapitalDTO.setOcSalesReturnId(ocSalesReturnId);
                    salesReturnCapitalDTO.setFcPlatformAccountId(orderInfoCapital.getFcPlatformAccountId());
                    salesReturnCapitalDTO.setFcPlatformAccountCode(orderInfoCapital.getFcPlatformAccountCode());
                    salesReturnCapitalDTO.setFcPlatformAccountName(orderInfoCapital.getFcPlatformAccountName());
                    salesReturnCapitalDTO.setBillNo(orderInfoCapital.getBillNo());
                    salesReturnCapitalDTO.setCurrency(orderInfoCapital.getCurrency());
                    salesReturnCapitalDTO.setUseIntegral(salesReturnCapital.getUseIntegral());
                    salesReturnCapitalDTO.setPayWay(orderInfoCapital.getPayWay());
                    salesReturnCapitalDTO.setPayWayDesc("可用" + orderInfoCapital.getPayWayDesc() + "金额");
                    salesReturnCapitalDTO.setAvailableReturnAmount(salesReturnCapital.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount());
                    salesReturnCapitalDTO.setExchangeRate(exchangeRate);
                    // The available field briefly holds the other returns' refunded amount and is
                    // then overwritten with order amount minus it. Example: 80 paid through a pay
                    // way with 30 refunded elsewhere gives available 50.
                    BigDecimal availableReturnAmount = (orderInfoCapital.getAmount()).subtract(salesReturnCapitalDTO.getAvailableReturnAmount());
                    salesReturnCapitalDTO.setAvailableReturnAmount(availableReturnAmount);
                    returnCapitalDTOList.add(salesReturnCapitalDTO);
                }
            }
        }
        return returnCapitalDTOList;
    }

    /**
     * 根据退款单主表查询
     * @param salesReturnId
     * @return
     */
    public List<SalesReturnCapital> getBySalesReturnId(Long salesReturnId) {
        // Returns every saved capital row of one return, whatever its pay way.
        return salesReturnCapitalService.list(new QueryWrapper<SalesReturnCapital>().lambda()
                        .eq(SalesReturnCapital::getOcSalesReturnId, salesReturnId));
    }

    /**
     * 根据币种查询最新汇率
     * @param currency
     */
    public BigDecimal getExchangeRate(String currency) {
        // Returns zero when the finance service reports no rate. Rates are keyed by currency with
        // Collectors.toMap, which throws IllegalStateException if two entries share a currency.
        List<FcIntegrateExchangeRateQueryVO> exchangeRateQueryVOS = fcAccountManageAdapter.selectExchangeRate(currency);
        BigDecimal exchangeRate = new BigDecimal(BigInteger.ZERO);
        if (CollUtil.isNotEmpty(exchangeRateQueryVOS)) {
            Map<String, FcIntegrateExchangeRateQueryVO> collect = exchangeRateQueryVOS.stream().collect(Collectors.toMap(FcIntegrateExchangeRateQueryVO::getCurrency, Function.identity()));
            FcIntegrateExchangeRateQueryVO fcIntegrateExchangeRateQueryVO = collect.get(currency);
            exchangeRate = fcIntegrateExchangeRateQueryVO.getExchangeRate();
        }
        return exchangeRate;
    }


    /**
     * 计算积分值
     * @param orderInfoId
     * @param salesReturnCapitalDTOList
     */
    public OcSalesReturnRefundDTO calculatePoints(Long orderInfoId, List<SalesReturnCapitalDTO> salesReturnCapitalDTOList) {
        // Reads the order through the repository service; isGeneratesIntegral runs on it before
        // the flag is read, so the flag checked below is the one that call leaves.
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        //产生积分设置为默认值
        orderIntegralBiz.isGeneratesIntegral(orderInfo);
        Integer isGeneratesIntegral = orderInfo.getIsGeneratesIntegral();
        OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();
        // With point generation on, the money to return is the first XJ entry's amount, and the
        // point change uses the first JF entry's used points and rate, or zero points and the
        // order currency's rate when no JF entry exists.
        if (YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == isGeneratesIntegral) {
            //退货单信息
            SalesReturn salesReturn = new SalesReturn();
            salesReturn.setPsStoreId(orderInfo.getPsStoreId());
            salesReturn.setCusCustomerId(orderInfo.getCusCustomerId());
            //要退款的金额
            List<SalesReturnCapitalDTO> xjCapititalList = salesReturnCapitalDTOList.stream().filter(salesReturnCapital -> StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(xjCapititalList)) {
                SalesReturnCapitalDTO salesReturnXJCapitalDTO = xjCapititalList.get(0);
                ocSalesReturnRefundDTO.setShouldReturnMoney(salesReturnXJCapitalDTO.getReturnAmount());
            }
            //查询积分
            List<SalesReturnCapitalDTO> jfCapititalList = salesReturnCapitalDTOList.stream().filter(salesReturnCapital -> StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapital.getPayWay())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(jfCapititalList)) {
                SalesReturnCapitalDTO salesReturnJFCapitalDTO = jfCapititalList.get(0);
                //当前所用积分
                salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, salesReturnJFCapitalDTO.getUseIntegral(),orderInfo.getIsIntegralRecorded(),
                        salesReturnJFCapitalDTO.getExchangeRate(), orderInfo.getPsStoreId(),
                        orderInfo.getCusCustomerId(), new OcSalesReturnRefund());
            } else {
                BigDecimal exchangeRate = getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
                salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, new BigDecimal(BigInteger.ZERO) ,orderInfo.getIsIntegralRecorded(),
                        exchangeRate,orderInfo.getPsStoreId(),
                        orderInfo.getCusCustomerId(), new OcSalesReturnRefund());
            }
        } else {
            //要退款的现金金额
            List<SalesReturnCapitalDTO> jfCapititalList = salesReturnCapitalDTOList.stream().filter(salesReturnCapital -> StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())).collect(Collectors.toList());
            // Without point generation only the money is set; the list filtered here holds XJ
            // entries despite its name.
            if (CollUtil.isNotEmpty(jfCapititalList)) {
                SalesReturnCapitalDTO salesReturnJFCapitalDTO = jfCapititalList.get(0);
                ocSalesReturnRefundDTO.setShouldReturnMoney(salesReturnJFCapitalDTO.getReturnAmount());
            }
        }
        // Lowers each XJ entry's return amount by the absolute subtract amount, zero unless
        // calculateChangePoints filled it. Example: 50.00 with -5.00 gives 45.00. This changes the
        // caller's list, while shouldReturnMoney keeps the value read before the cut.
        for (SalesReturnCapitalDTO salesReturnCapitalDTO : salesReturnCapitalDTOList) {
            if (StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapitalDTO.getPayWay())) {
                BigDecimal subtractReturnMoney = ocSalesReturnRefundDTO.getSubtractReturnMoney();
                subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? new BigDecimal(BigInteger.ZERO): subtractReturnMoney;
                subtractReturnMoney = subtractReturnMoney.abs();
                salesReturnCapitalDTO.setReturnAmount(salesReturnCapitalDTO.getReturnAmount().subtract(subtractReturnMoney));
            }
        }
        return ocSalesReturnRefundDTO;
    }

}
