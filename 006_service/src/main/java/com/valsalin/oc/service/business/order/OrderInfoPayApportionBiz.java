/*
 * Splits each order's payment across payment accounts at goods, gift and freight level, and
 * releases unused prepaid and collected funds for partially delivered orders.
 * saveOrderInfoPayApportion loads items, gifts and capital records in bulk and fetches the payment
 * accounts once. It then has payApportion build each order's rows through the items, gifts and
 * freight helpers, which use getOrderInfoPayApportion for the shared fields and getCalculate for
 * the proportional amount. partialDeliveryOrderRelease loads orders with their capital,
 * prepayment, apportion and expense records in bulk, and works out per order the money not used by
 * shipped goods. It hands that to generalBiz.createFtp and then charges off the finance register
 * through handlerFrRegisterData. Both batch methods catch failures per order so that the remaining
 * orders still run.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.model.dto.account.FcPaymentAccountQueryDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.order.OrderInfoPayApportionVO;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.order.OrderExpenseResultService;
import com.valsalin.oc.dao.repository.order.OrderInfoOutPayApportionService;
import com.valsalin.oc.dao.repository.order.OrderInfoPayApportionService;
import com.valsalin.oc.model.dto.order.goods.OrderPayApportionQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;
import com.valsalin.oc.model.entity.order.OrderInfoPayApportion;
import com.valsalin.oc.service.adapter.fc.FcAccountManageAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * @Description 支付账户分摊
 **/
@Service
@AllArgsConstructor
@Slf4j
public class OrderInfoPayApportionBiz {

    /**
     * Source of the id given to each new apportion row in getOrderInfoPayApportion, so every row
     * built in a batch has its own id before saving.
     */
    private final IdSequenceGenerator idSequenceGenerator;
    /**
     * Fills the creator and editor system values on each apportion row just before the row is
     * appended to the result list.
     */
    private final BaseDaoInitialService baseDaoInitialService;
    private final OrderInfoService orderInfoService;
    private final OrderInfoPaymentInfoServiceImpl paymentInfoService;
    private final OrderInfoItemsServiceImpl itemsService;
    private final OrderInfoItemsGiftServiceImpl giftService;
    private final OcOrderInfoCapitalServiceImpl capitalService;
    private final FcAccountManageAdapter accountManageAdapter;
    /**
     * Used both to read the non-zero apportion rows for the release job and to save newly built
     * rows together with the ids of the orders that succeeded.
     */
    private final OrderInfoPayApportionService payApportionService;
    private final OrderInfoOutPayApportionService outPayApportionService;
    /**
     * Its createFtp receives the capital and prepayment amounts to release, along with the
     * partial-delivery scene code.
     */
    private final OrderInfoGeneralBiz generalBiz;
    private final FcFrRegisterAdapter fcFrRegisterAdapter;
    private final OrderExpenseResultService expenseResultService;


    /**
     * 查询部分完结订单并释放资金流水
     */
    public void partialDeliveryOrderRelease() {
        // The candidate orders come entirely from this query; an empty or null result makes the
        // whole method do nothing.
        List<OrderInfo> orderInfoList = orderInfoService.selectPartialDeliveryOrderRelease();
        if (CollUtil.isNotEmpty(orderInfoList)) {

            // 订单主键集合
            List<Long> ids = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // 收款对象集合
            List<OrderInfoCapital> capitalList = capitalService.selectByOrderIds(ids);
            // Related records are loaded once for the whole batch and grouped by order id, so the
            // loop uses map lookups instead of per-order queries; an order with no records gets
            // null from the map.
            Map<Long, List<OrderInfoCapital>> capitalMap = capitalList.stream().collect(Collectors.groupingBy(OrderInfoCapital::getOcOrderInfoId));
            // 预存信息集合
            List<OrderInfoPaymentInfo> paymentInfoList = paymentInfoService.queryByOrderInfoIds(ids);
            Map<Long, List<OrderInfoPaymentInfo>> paymentMap = paymentInfoList.stream().collect(Collectors.groupingBy(OrderInfoPaymentInfo::getOcOrderInfoId));
            // 收款账户分摊数据集合
            List<OrderInfoPayApportion> payApportionList = payApportionService.selectNoZeroByOrderInfoIds(ids);
            Map<Long, List<OrderInfoPayApportion>> payApportionMap = payApportionList.stream().collect(Collectors.groupingBy(OrderInfoPayApportion::getOcOrderInfoId));
            // 运费结果集合
            List<OrderExpenseResult> expenseResultList = expenseResultService.selectOrderExpenseResultByOrderIds(ids);
            Map<Long, List<OrderExpenseResult>> expenseMap = expenseResultList.stream().collect(Collectors.groupingBy(OrderExpenseResult::getOcOrderInfoId));

            // 逐单处理，异常时只更新释放次数
            for (OrderInfo orderInfo : orderInfoList) {
                // Each order runs in its own try block: a failure is logged and counted against
                // that order, and the loop goes on to the next one.
                try {
                    // 1、已有运费结果则跳过
                    List<OrderExpenseResult> expenseResults = expenseMap.get(orderInfo.getId());
                    if (CollUtil.isNotEmpty(expenseResults)) {
                        // Orders that already have expense results are left alone, and neither
                        // their counter nor their release flag is updated.
                        continue;
                    }
                    // 2、运费分摊
                    List<OrderInfoPayApportion> payApportions = payApportionMap.get(orderInfo.getId());
                    // The freight checks apply only when the order has apportion rows and a
                    // non-zero freight amount; orders without apportion rows go straight to the
                    // release steps.
                    if (CollUtil.isNotEmpty(payApportions)) {
                        // 2.1 账户分摊存在且订单运费不为0时，判断是否节省运费
                        if (BigDecimalUtil.isNotZero(orderInfo.getLogisticsMoney())) {
                            // 不节省运费跳过，无需释放资金流水
                            if (StringUtils.equalsIgnoreCase("0", orderInfo.getIsSaveLogisticsExpense())) {
                                // An order whose save-freight flag equals "0" (case-insensitive
                                // compare) is skipped without touching its counters.
                                continue;
                            }
                            // 没有运费发货分摊金额为0的记录，跳过
                            OrderInfoPayApportion orderInfoPayApportion = payApportions.stream().filter(o -> StringUtils.equalsIgnoreCase("运费", o.getExpenseType())
                                    && BigDecimalUtil.isZero(o.getCapitalShipPayMoney())).findAny().orElse(null);
                            // Release goes on only if some freight row ('运费') has a zero shipped
                            // amount; otherwise the order is skipped with no update.
                            if (null == orderInfoPayApportion) {
                                continue;
                            }
                        }
                    }

                    // 账户分摊数据集合
                    Map<String, List<OrderInfoPayApportion>> payApportionPayWayMap = CollUtil.isEmpty(payApportions) ? new HashMap<>()
                            : payApportions.stream().collect(Collectors.groupingBy(OrderInfoPayApportion::getCapitalPayWay));
                    // 收款信息集合
                    List<OrderInfoCapital> orderInfoCapitalList = capitalMap.get(orderInfo.getId());
                    // 预存信息集合
                    List<OrderInfoPaymentInfo> paymentInfos = paymentMap.get(orderInfo.getId());

                    // 3、资金流水释放
                    // 3.1、预存信息资金流水处理
                    List<OrderInfoPaymentInfo> releasePaymentInfoList = new ArrayList<>();
                    if (CollUtil.isNotEmpty(paymentInfos)) {
                        paymentInfos.stream().forEach(pay -> {
                            // Only prepayments with money still unused produce a release record.
                            // For example, payMoney 100 with outUseMoney 30 yields a copy whose
                            // payMoney is 70, while 100 against 100 yields nothing.
                            if (BigDecimalUtils.greaterThan(pay.getPayMoney(), pay.getOutUseMoney())) {
                                OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
                                // A copy is changed rather than the loaded record, because
                                // handlerFrRegisterData later needs the original full payMoney
                                // alongside the released part.
                                BeanUtils.copyProperties(pay, orderInfoPaymentInfo);

                                orderInfoPaymentInfo.setPayMoney(BigDecimalUtil.subtract(pay.getPayMoney(), pay.getOutUseMoney()));
                                releasePaymentInfoList.add(orderInfoPaymentInfo);
                            }
                        });
                    }

                    // 3.2、收款信息资金流水处理
                    List<OrderInfoCapital> releaseCapitalList = new ArrayList<>();
                    if (CollUtil.isNotEmpty(orderInfoCapitalList)) {
                        orderInfoCapitalList.stream().forEach(capital -> {
                            // Shipped amounts are matched to a capital record by pay way, summing
                            // capitalShipPayMoney over every apportion row of that pay way. A pay
                            // way with no rows counts as zero shipped, so its whole amount is
                            // released.
                            List<OrderInfoPayApportion> apportionList = payApportionPayWayMap.getOrDefault(capital.getPayWay(), new ArrayList<>());
                            BigDecimal shipMoney = apportionList.stream()
                                    .map(OrderInfoPayApportion::getCapitalShipPayMoney)
                                    .reduce(BigDecimal.ZERO, BigDecimal::add);
                            // Example: a capital amount of 200 with shipped rows of 120 and 30
                            // gives 150 shipped and a release copy of 50. If the shipped total
                            // equals or exceeds the amount, nothing is released for that capital.
                            if (BigDecimalUtils.greaterThan(capital.getAmount(), shipMoney)) {
                                OrderInfoCapital infoCapital = new OrderInfoCapital();
                                BeanUtils.copyProperties(capital, infoCapital);

                                infoCapital.setAmount(BigDecimalUtil.subtract(capital.getAmount(), shipMoney));
                                releaseCapitalList.add(infoCapital);
                            }
                        });
                    }

                    // 4、释放资金
                    this.generalBiz.createFtp(orderInfo, null, releaseCapitalList, releasePaymentInfoList, CreateFtpSceneEnum.PARTIAL_DELIVERY_ORDER.getCode(), true);

                    // 5、冲减财务登记单
                    this.handlerFrRegisterData(orderInfo, paymentInfos, releasePaymentInfoList);

                    // 6、修改释放次数、是否重新进行释放
                    OrderInfo update = new OrderInfo();
                    // The counter and the release flag are written only after both createFtp and
                    // the charge-off return. If either one throws, the catch block below
                    // increments the counter alone and leaves the flag unset.
                    update.setPartDeliveryReleaseTimes(orderInfo.getPartDeliveryReleaseTimes() + 1);
                    update.setId(orderInfo.getId());
                    update.setPartDeliveryIsRelease("1");
                    this.orderInfoService.updateById(update);
                } catch (Exception e) {
                    // Only the exception message is logged, without the stack trace, together with
                    // the order's trade number.
                    log.error("部分完结释放资金流水异常单号={},异常信息={}", orderInfo.getTradeOrderNo(), e.getMessage());
                    // 更新释放次数
                    OrderInfo update = new OrderInfo();
                    // Failed attempts still increase the counter, so the stored count covers both
                    // successes and failures. This update runs outside any try, so an exception
                    // here ends the whole batch.
                    update.setPartDeliveryReleaseTimes(orderInfo.getPartDeliveryReleaseTimes() + 1);
                    update.setId(orderInfo.getId());
                    this.orderInfoService.updateById(update);
                }
            }
        }
    }

    /**
     * 处理财务登记信息
     *
     * @param orderInfo               订单信息
     * @param paymentInfoList         预存流水集合
     * @param releasePaymentInfoList  待释放预存流水集合
     */
    private void handlerFrRegisterData(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList, List<OrderInfoPaymentInfo> releasePaymentInfoList) {
        // Without prepayments there is nothing to charge off; the release list is derived from the
        // same records, so it is empty too in that case.
        if (CollUtil.isEmpty(paymentInfoList)) {
            return;
        }
        // The request carries the trade order number as source bill number, and every detail line
        // repeats the order's id, type and customer fields.
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        List<FcFrRegisterDetailDTO> list = new ArrayList<>();
        // 订单流水金额
        for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
            FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
            detailDTO.setSourceBillId(orderInfo.getId());
            detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
            detailDTO.setSourceType("1");
            detailDTO.setSettlementType("1");
            detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
            detailDTO.setVerificationMoney(paymentInfo.getPayMoney());
            detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
            detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
            detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
            detailDTO.setRemark(paymentInfo.getRemark());
            // The positive and negative lines for one prepayment carry the same register id,
            // because the release copy keeps every property of the original except payMoney.
            detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
            list.add(detailDTO);
        }
        // 退款流水金额
        for (OrderInfoPaymentInfo paymentInfo : releasePaymentInfoList) {
            FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
            detailDTO.setSourceBillId(orderInfo.getId());
            detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
            detailDTO.setSourceType("1");
            detailDTO.setSettlementType("1");
            detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
            detailDTO.setVerificationMoney(paymentInfo.getPayMoney().negate());
            detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
            detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
            detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
            detailDTO.setRemark(paymentInfo.getRemark());
            detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
            detailDTO.setRefundType("2"); // 退款类型
            list.add(detailDTO);
        }
        fcFrRegisterDTO.setIsCheckAvailableAmount(false); // 不校验可用金额
        fcFrRegisterDTO.setFrRegisterDetailDTOList(list);
        // All lines for the order go out in a single charge-off request.
        this.fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
    }


    /**
     * 保存订单支付账户分摊数据对象
     *
     * @param orderInfoList 订单集合
     */
    public void saveOrderInfoPayApportion(List<OrderInfo> orderInfoList) {
        // A null or empty list does nothing.
        if (CollUtil.isNotEmpty(orderInfoList)) {
            // 获取订单ids
            List<Long> ids = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // 商品明细
            List<OrderInfoItems> itemsList = this.itemsService.queryByOrderInfoIds(ids);
            Map<Long, List<OrderInfoItems>> itemsMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
            // 赠品明细
            List<OrderInfoItemsGift> giftList = this.giftService.queryByOrderInfoIds(ids);
            Map<Long, List<OrderInfoItemsGift>> giftMap = giftList.stream().collect(Collectors.groupingBy(OrderInfoItemsGift::getOcOrderInfoId));
            // 收款对象
            List<OrderInfoCapital> capitalList = this.capitalService.selectByOrderIds(ids);
            Map<Long, List<OrderInfoCapital>> capitalMap = capitalList.stream().collect(Collectors.groupingBy(OrderInfoCapital::getOcOrderInfoId));

            //获取所有账户
            FcPaymentAccountQueryDTO queryDTO = new FcPaymentAccountQueryDTO();
            // The account list is fetched once with an empty query and shared by every order; its
            // order decides which account counts as last in the goods split.
            List<FcPaymentAccountVO> paymentAccountVOS = this.accountManageAdapter.selectFcPaymentAccountList(queryDTO);
            List<OrderInfoPayApportion> apportionList = new ArrayList<>();
            List<Long> successOrderInfoIds = new ArrayList<>();
            for (OrderInfo orderInfo : orderInfoList) {
                // 表主键
                Long orderInfoId = orderInfo.getId();
                // 明细商品级别信息
                List<OrderInfoItems> items = itemsMap.get(orderInfoId);
                // 赠品级别信息
                List<OrderInfoItemsGift> gifts = giftMap.get(orderInfoId);
                // 收款级别信息
                List<OrderInfoCapital> capitals = capitalMap.get(orderInfoId);
                try {
                    // Rows are added only after payApportion returns for the order, so an order
                    // that throws part way contributes no rows and its id is left out of
                    // successOrderInfoIds.
                    apportionList.addAll(this.payApportion(orderInfo, items, gifts, capitals, paymentAccountVOS));
                    successOrderInfoIds.add(orderInfoId);
                } catch (Exception e) {
                    // 异常继续
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("支付分摊错误订单号={},原因={}", orderInfo.getTradeOrderNo(), e.getMessage());
                    }
                }
            }
            // Saving is skipped entirely when no order produced rows, even if some orders
            // completed; otherwise all rows and the successful ids go to the repository in one
            // call.
            if (CollUtil.isNotEmpty(apportionList)) {
                this.payApportionService.saveOrderInfoPayApportion(apportionList, successOrderInfoIds);
            }
        }
    }

    /**
     * Collects one order's apportion rows: goods rows first, then gift rows, then freight rows,
     * each helper appending to the same list. Null or empty items or gifts are skipped, and
     * freight rows are built only for a non-null, non-zero freight amount.
     */
    private List<OrderInfoPayApportion> payApportion(OrderInfo orderInfo, List<OrderInfoItems> items, List<OrderInfoItemsGift> gifts, List<OrderInfoCapital> capitals, List<FcPaymentAccountVO> paymentAccountVOS) {
        List<OrderInfoPayApportion> apportions = new ArrayList<>();
        if (CollUtil.isNotEmpty(items)) {
            // 商品明细
            this.getOrderInfoPayApportionByItems(items, paymentAccountVOS, orderInfo, capitals, apportions);
        }
        if (CollUtil.isNotEmpty(gifts)) {
            // 赠品集合
            this.getOrderInfoPayApportionByGifts(gifts, paymentAccountVOS, orderInfo, capitals, apportions);
        }
        if (null != orderInfo.getLogisticsMoney() && BigDecimalUtil.isNotZero(orderInfo.getLogisticsMoney())) {
            // 运费
            this.getOrderInfoPayApportionByLogisticsMoney(paymentAccountVOS, orderInfo, capitals, apportions);
        }
        return apportions;
    }

    /**
     * For each account whose pay type equals the cash code, and only when receivable money is
     * non-zero, adds one freight row with the full freight amount and ratio 1. The item id is the
     * order id, and the sku, spu and quantity are left empty. Capital records are not used here,
     * so freight is booked only to cash accounts, one row per cash account in the list.
     */
    private void getOrderInfoPayApportionByLogisticsMoney(List<FcPaymentAccountVO> paymentAccountVOS, OrderInfo orderInfo, List<OrderInfoCapital> capitals, List<OrderInfoPayApportion> apportions) {
        for (FcPaymentAccountVO paymentAccountVO : paymentAccountVOS) {
            if (StringUtils.equals(paymentAccountVO.getPayType(), PayTypeEnum.XJ.getCode())) {
                if (BigDecimalUtil.isNotZero(orderInfo.getReceivableMoney())) {
                    OrderInfoPayApportion payApportion = this.getOrderInfoPayApportion(orderInfo, orderInfo.getId(), "", "", null, orderInfo.getLogisticsMoney(), "运费", paymentAccountVO);
                    payApportion.setAccountStyle("1");
                    payApportion.setCapitalPayMoney(orderInfo.getLogisticsMoney());
                    payApportion.setCapitalPayRatio(BigDecimal.valueOf(1));
                    // 创建人，编辑人
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(payApportion);
                    apportions.add(payApportion);
                }
            }
        }
    }

    /**
     * 赠品分摊
     */
    private void getOrderInfoPayApportionByGifts(List<OrderInfoItemsGift> gifts, List<FcPaymentAccountVO> paymentAccountVOS, OrderInfo orderInfo, List<OrderInfoCapital> capitals, List<OrderInfoPayApportion> apportions) {
        // Each gift is crossed with every account, so a gift can get one row from the cash branch
        // and another from the capital branch for the same account when a capital record's pay way
        // equals the cash code.
        for (OrderInfoItemsGift gift : gifts) {
            for (FcPaymentAccountVO paymentAccountVO : paymentAccountVOS) {
                // 现金账户
                if (StringUtils.equals(paymentAccountVO.getPayType(), PayTypeEnum.XJ.getCode())) {
                    if (BigDecimalUtil.isNotZero(orderInfo.getReceivableMoney())) {
                        // 订单应收总额，用来分摊各付款方式
                        BigDecimal cashTotalMoney = orderInfo.getReceivableMoney();

                        // Gifts are split against orderTotalMoney, while goods use commodityMoney.
                        // No remainder correction is applied here, so each gift row keeps the
                        // truncated value from getCalculate.
                        OrderInfoPayApportion payApportion = this.getOrderInfoPayApportion(orderInfo, gift.getId(), gift.getPsSkuCode(), gift.getPsSpuCode(), gift.getSkuQty(), gift.getTotalMoney(), "货款", paymentAccountVO);
                        // 单价、结算价
                        payApportion.setUnitPrice(gift.getUnitPrice());
                        payApportion.setSettlePrice(gift.getSettlePrice());
                        // Gift rows are marked 1 here, while goods rows are marked 0.
                        payApportion.setItemType(1);
                        payApportion.setAccountStyle("1");

                        // 根据订单资金的商品总价，计算出支付金额和支付占比
                        this.getCalculate(cashTotalMoney, orderInfo.getOrderTotalMoney(), gift.getTotalMoney(), payApportion);
                        // 创建人，编辑人
                        baseDaoInitialService.initialInsertBaseDaoSystemValue(payApportion);
                        apportions.add(payApportion);
                    }
                }
                if (CollUtil.isNotEmpty(capitals)) {
                    // 订单的收款资金中，找出同一付款方式的收款信息
                    OrderInfoCapital orderInfoCapital = capitals.stream().filter(a -> a.getPayWay().equals(paymentAccountVO.getPayType())).findAny().orElse(null);

                    if (null != orderInfoCapital) {
                        OrderInfoPayApportion payApportion = this.getOrderInfoPayApportion(orderInfo, gift.getId(), gift.getPsSkuCode(), gift.getPsSpuCode(), gift.getSkuQty(), gift.getTotalMoney(), "货款", paymentAccountVO);
                        // 单价、结算价
                        payApportion.setUnitPrice(gift.getUnitPrice());
                        payApportion.setSettlePrice(gift.getSettlePrice());
                        payApportion.setItemType(1);
                        // Unlike the cash branch, the account style is taken from the matching
                        // capital record.
                        payApportion.setAccountStyle(orderInfoCapital.getAccountStyle());
                        // 根据订单的收款信息，计算出支付金额和支付占比
                        this.getCalculate(orderInfoCapital.getAmount(), orderInfo.getOrderTotalMoney(), gift.getTotalMoney(), payApportion);
                        // 创建人，编辑人
                        baseDaoInitialService.initialInsertBaseDaoSystemValue(payApportion);
                        apportions.add(payApportion);
                    }
                }
            }
        }
    }

    /**
     * 明细商品分摊
     */
    private void getOrderInfoPayApportionByItems(List<OrderInfoItems> items, List<FcPaymentAccountVO> paymentAccountVOS, OrderInfo orderInfo, List<OrderInfoCapital> capitals, List<OrderInfoPayApportion> apportions) {
        // Position of the current account in paymentAccountVOS; the account in the last position
        // gives each item, except the last, its own leftover money.
        int paymentAccountIndex = 0;
        // Money of each goods line not yet assigned, keyed by the item object itself, so lookups
        // depend on OrderInfoItems' equals and hashCode. It starts at the line's totalMoney and is
        // reduced by every row written, across all accounts.
        Map<OrderInfoItems, BigDecimal> itemRemainMoneyMap = new HashMap<>();
        for (OrderInfoItems infoItems : items) {
            itemRemainMoneyMap.put(infoItems, infoItems.getTotalMoney());
        }
        for (FcPaymentAccountVO paymentAccountVO : paymentAccountVOS) {
            int orderItemIndex = 0;
            // Recomputed for each account: the cash to spread over goods is receivable minus
            // freight, with a null freight treated as zero.
            BigDecimal logisticsMoney = null == orderInfo.getLogisticsMoney() ? BigDecimal.ZERO : orderInfo.getLogisticsMoney();
            // cashRemainMoney subtracts freight unconditionally, while cashTotalMoney below
            // subtracts it only when receivable is greater; the two differ when receivable does
            // not exceed freight.
            BigDecimal cashRemainMoney = orderInfo.getReceivableMoney().subtract(logisticsMoney);
            // 当前付款方式剩余可分摊的收款资金
            BigDecimal capitalRemainMoney = BigDecimal.ZERO;
            for (OrderInfoItems infoItems : items) {
                // 现金账户
                if (StringUtils.equals(paymentAccountVO.getPayType(), PayTypeEnum.XJ.getCode())) {
                    if (BigDecimalUtil.isNotZero(orderInfo.getReceivableMoney())) {
                        // 订单应收总额，用来分摊各付款方式
                        BigDecimal cashTotalMoney = orderInfo.getReceivableMoney();
                        // 现金需要除去运费的资金
                        if (BigDecimalUtils.greaterThan(cashTotalMoney, logisticsMoney)) {
                            cashTotalMoney = cashTotalMoney.subtract(logisticsMoney);
                        }
                        OrderInfoPayApportion payApportion = this.getOrderInfoPayApportion(orderInfo, infoItems.getId(), infoItems.getPsSkuCode(), infoItems.getPsSpuCode(), infoItems.getSkuQty(), infoItems.getTotalMoney(), "货款", paymentAccountVO);
                        // 单价、结算价
                        payApportion.setUnitPrice(infoItems.getUnitPrice());
                        payApportion.setSettlePrice(infoItems.getSettlePrice());
                        payApportion.setItemType(0);
                        payApportion.setAccountStyle("1");

                        // 根据订单资金的商品总价，计算出支付金额和支付占比
                        this.getCalculate(cashTotalMoney, orderInfo.getCommodityMoney(), infoItems.getTotalMoney(), payApportion);
                        // 最后一个商品分配剩余资金；最后一个账户时分配商品的剩余金额
                        if (orderItemIndex == items.size() - 1) {
                            // The last item takes whatever the account has left, which absorbs the
                            // truncation of earlier shares; this check takes precedence over the
                            // last-account rule.
                            payApportion.setCapitalPayMoney(cashRemainMoney);
                        } else {
                            // On the last account in the list, earlier items take exactly what
                            // remains of their own total, so each goods line is fully covered. If
                            // that last account is neither the cash type nor matched by a capital,
                            // this override never runs.
                            if (paymentAccountIndex == paymentAccountVOS.size() - 1) {
                                payApportion.setCapitalPayMoney(itemRemainMoneyMap.get(infoItems));
                            }
                            cashRemainMoney = cashRemainMoney.subtract(payApportion.getCapitalPayMoney());
                        }
                        BigDecimal itemRemainMoney = itemRemainMoneyMap.get(infoItems);
                        itemRemainMoneyMap.remove(infoItems);
                        // Replaces the item's remaining money with what is left after this row.
                        itemRemainMoneyMap.put(infoItems, itemRemainMoney.subtract(payApportion.getCapitalPayMoney()));

                        // 创建人，编辑人
                        baseDaoInitialService.initialInsertBaseDaoSystemValue(payApportion);
                        apportions.add(payApportion);
                    }
                }
                if (CollUtil.isNotEmpty(capitals)) {
                    // 订单的收款资金中，找出同一付款方式的收款信息
                    OrderInfoCapital orderInfoCapital = capitals.stream().filter(a -> a.getPayWay().equals(paymentAccountVO.getPayType())).findAny().orElse(null);

                    if (null != orderInfoCapital) {
                        // The capital lookup returns the same record for every item of this
                        // account, so index 0 is reached whenever a match exists and the starting
                        // balance is set before any subtraction.
                        if (orderItemIndex == 0) {
                            // 该资金分摊的总额，只赋值一次
                            capitalRemainMoney = orderInfoCapital.getAmount();
                        }
                        OrderInfoPayApportion payApportion = this.getOrderInfoPayApportion(orderInfo, infoItems.getId(), infoItems.getPsSkuCode(), infoItems.getPsSpuCode(), infoItems.getSkuQty(), infoItems.getTotalMoney(), "货款", paymentAccountVO);
                        // 单价、结算价
                        payApportion.setUnitPrice(infoItems.getUnitPrice());
                        payApportion.setSettlePrice(infoItems.getSettlePrice());
                        payApportion.setItemType(0);
                        payApportion.setAccountStyle(orderInfoCapital.getAccountStyle());

                        // 根据订单的收款信息，计算出支付金额和支付占比
                        this.getCalculate(orderInfoCapital.getAmount(), orderInfo.getCommodityMoney(), infoItems.getTotalMoney(), payApportion);
                        // 最后一个商品分配剩余资金；最后一个账户时分配商品的剩余金额
                        if (orderItemIndex == items.size() - 1) {
                            payApportion.setCapitalPayMoney(capitalRemainMoney);
                        } else {
                            if (paymentAccountIndex == paymentAccountVOS.size() - 1) {
                                payApportion.setCapitalPayMoney(itemRemainMoneyMap.get(infoItems));
                            }
                            capitalRemainMoney = capitalRemainMoney.subtract(payApportion.getCapitalPayMoney());
                        }
                        BigDecimal itemRemainMoney = itemRemainMoneyMap.get(infoItems);
                        itemRemainMoneyMap.remove(infoItems);
                        itemRemainMoneyMap.put(infoItems, itemRemainMoney.subtract(payApportion.getCapitalPayMoney()));

                        // 创建人，编辑人
                        baseDaoInitialService.initialInsertBaseDaoSystemValue(payApportion);
                        apportions.add(payApportion);
                    }
                }
                orderItemIndex++;
            }
            paymentAccountIndex++;
        }
    }

    /**
     * 分摊计算
     * 1、存在一种支付方式付款25。充值卡付了75。订单按照25、75的比例去分摊
     *
     * @param accountTotalMoney 账户支付总额
     * @param orderTotalMoney   订单商品总额
     * @param totalMoney        订单商品的总金额
     */
    private void getCalculate(BigDecimal accountTotalMoney, BigDecimal orderTotalMoney, BigDecimal totalMoney, OrderInfoPayApportion payApportion) {
        // 商品级别的支付资金=现金资金*（当前商品总额/订单商品总额）
        BigDecimal capitalPayMoney = BigDecimalUtil.multiply(BigDecimalUtil.divide(accountTotalMoney, orderTotalMoney), totalMoney).setScale(2, RoundingMode.DOWN);
        // 支付金额 / 商品总金额，计算出支付占比
        BigDecimal capitalPayRatio = BigDecimalUtil.divide(capitalPayMoney, totalMoney);
        // The pay money is accountTotal / orderTotal * itemTotal, truncated (RoundingMode.DOWN) to
        // two decimals. The ratio is that truncated money over the item total, so 25, 100 and 40
        // give 10.00 and a ratio of 10/40 = 0.25.
        payApportion.setCapitalPayMoney(capitalPayMoney);
        payApportion.setCapitalPayRatio(capitalPayRatio);
    }

    /**
     * 构造对象
     *
     * @param itemId    明细/赠品/运费表主键
     * @param psSkuCode psSkuCode
     * @param psSpuCode psSpuCode
     * @param skuQty    商品数量
     * @param totalMoney 商品的总金额
     * @param type      货款 / 运费
     * @param account   支付账户对象
     * @return 分摊对象
     */
    private OrderInfoPayApportion getOrderInfoPayApportion(OrderInfo orderInfo, Long itemId, String psSkuCode, String psSpuCode, Integer skuQty, BigDecimal totalMoney, String type, FcPaymentAccountVO account) {
        // Sets only the fields shared by goods, gift and freight rows; callers add prices, item
        // type, account style, pay money and ratio afterwards.
        OrderInfoPayApportion payApportion = new OrderInfoPayApportion();
        // 全局id
        payApportion.setId(idSequenceGenerator.generateId(OrderInfoPayApportion.class));
        // oc订单表主键
        payApportion.setOcOrderInfoId(orderInfo.getId());
        // 系统订单号
        payApportion.setTradeOrderNo(orderInfo.getTradeOrderNo());
        // 对应明细/赠品/运费 表的主键
        payApportion.setItemsId(itemId);
        // 费用类型
        payApportion.setExpenseType(type);
        // 商品编码
        payApportion.setPsSkuCode(psSkuCode);
        // 商品编码
        payApportion.setPsSpuCode(psSpuCode);
        // 商品数量
        payApportion.setSkuQty(skuQty);
        // 商品的总金额
        payApportion.setOrderMoney(totalMoney);
        // 支付方式
        payApportion.setCapitalPayWay(account.getPayType());
        // 支付账户
        payApportion.setCapitalPayWayDesc(account.getAccountType());

        return payApportion;
    }

    /**
     * 订单支付账户分摊集合查询
     */
    public List<OrderInfoPayApportionVO> selectItemPayApportionList(OrderPayApportionQueryDTO dto) {
        // Rows come straight from the repository query for the given filter and are converted into
        // view objects with BeanConvertUtil.
        List<OrderInfoPayApportion> payApportionList = this.payApportionService.selectItemPayApportionList(dto);
        return BeanConvertUtil.convertList(payApportionList, OrderInfoPayApportionVO.class);
    }
}
