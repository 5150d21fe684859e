/*
 * Turns stored receivable-expense results into outbound payment allocation rows, then turns
 * pending allocation rows into fund-flow requests for the finance account adapter.
 * saveOrderInfoOutPayApportion bulk-loads results, orders, each order's allocation rows, logistics
 * lines and payment records, and groups them by order id. For each result it calls
 * getSaveOrderInfoOutPayApportionListV2, which parses the result's JSON and hands each matching
 * goods or freight line to getOrderInfoPayApportionHandler. The handler splits the shipped amount
 * over allocation rows by ratio, draws cash shares from payment records, and mutates those shared
 * objects, so later results of the same order build on earlier ones.
 * creatFtpByOrderInfoOutPayApportion later sends saved rows through createFtp in two scenes and
 * writes back the bill numbers, keyed by "A" or "D" item ids.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONArray;
import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.api.model.vo.ar.SaveFcArExpenseVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.order.OrderExpenseResultService;
import com.valsalin.oc.dao.repository.order.OrderInfoOutPayApportionService;
import com.valsalin.oc.dao.repository.order.OrderInfoOutPayApportionXjDetailsService;
import com.valsalin.oc.dao.repository.order.OrderInfoPayApportionService;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsDetailsDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportion;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportionXjDetails;
import com.valsalin.oc.model.entity.order.OrderInfoPayApportion;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountManageAdapter;
import com.valsalin.oc.service.business.OrderInfoLogisticsBiz;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 资金收付分配流水 业务
 * </p>
 */
@Service
public class OrderInfoOutPayApportionBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoOutPayApportionBiz.class);

    private final OrderExpenseResultService orderExpenseResultService;

    private final OrderInfoOutPayApportionService orderInfoOutPayApportionService;

    /**
     * Supplies the ids of every new allocation row and cash detail row, before any detail is
     * linked to its row.
     */
    private final IdSequenceGenerator idSequenceGenerator;

    /**
     * Called on every new or update entity in this class before it is handed to a save call.
     */
    private final BaseDaoInitialService baseDaoInitialService;

    private final OrderInfoPaymentInfoServiceImpl paymentInfoService;

    private final OcOrderInfoCapitalService orderInfoCapitalService;

    private final FcAccountManageAdapter accountManageAdapter;

    private final OrderInfoService orderInfoService;

    private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;

    /**
     * Receives the built fund-flow requests in createFtp; in one scene its returned map of item id
     * to bill number is used.
     */
    private final FcAccountFtpAdapter fcAccountFtpAdapter;

    private final OrderInfoOutPayApportionXjDetailsService orderInfoOutPayApportionXjDetailsService;

    /**
     * Loads the existing per-order allocation rows whose running totals the handler reads and
     * raises.
     */
    private final OrderInfoPayApportionService payApportionService;

    /**
     * Batch entry point with no arguments. Every result returned by selectOrderExpenseResult is
     * processed in its own try, so a failing result does not stop the others. On success, the flag
     * update and the raised counter go into the same save call as the new rows. On failure, only
     * the counter is raised.
     */
    public void saveOrderInfoOutPayApportion() {
        //查询应收费用流水
        List<OrderExpenseResult> orderExpenseResultList = orderExpenseResultService.selectOrderExpenseResult();
        // An empty result list ends the batch with no queries beyond the first.
        if (CollUtil.isNotEmpty(orderExpenseResultList)) {
            //获取订单ID
            List<Long> orderInfoIds = orderExpenseResultList.stream().map(OrderExpenseResult::getOcOrderInfoId).collect(Collectors.toList());
            //查询订单关联信息
            List<OrderInfo> orderInfoList = orderInfoService.listByIds(orderInfoIds);
            //查询订单收支分配流程
            List<OrderInfoPayApportion> payApportionList = payApportionService.selectByOrderInfoIds(orderInfoIds);
            // The map is built before the emptiness check. When no order has allocation rows, the
            // whole batch returns without touching any result, so those results stay unflagged and
            // their counters are not raised.
            Map<Long, List<OrderInfoPayApportion>> payApportionMap = payApportionList.stream().collect(Collectors.groupingBy(OrderInfoPayApportion::getOcOrderInfoId));
            if (CollUtil.isEmpty(payApportionList)) {
                return;
            }

            //查询订单物流信息
            List<OrderInfoLogisticsDetailsDTO> logisticsDetailsDTOList = orderInfoLogisticsBiz.getOrderInfoLogisticsByOrderIds(orderInfoIds);
            // An order with no logistics lines gets null from this map. A goods item for it then
            // throws inside the V2 method, which the catch below turns into a raised counter.
            Map<Long, List<OrderInfoLogisticsDetailsDTO>> logisticsDetailsMap = logisticsDetailsDTOList.stream().collect(Collectors.groupingBy(OrderInfoLogisticsDetailsDTO::getOrderInfoId));

            //查询订单支付信息
            List<OrderInfoPaymentInfo> paymentInfoList = paymentInfoService.queryByOrderInfoIds(orderInfoIds);
            // Orders without payment records get null from this map. That null is passed on and
            // guarded before the cash loops use it.
            Map<Long, List<OrderInfoPaymentInfo>> paymentInfoMap = paymentInfoList.stream().collect(Collectors.groupingBy(OrderInfoPaymentInfo::getOcOrderInfoId));

            // Grouping means all results of one order share the same allocation and payment
            // objects, in the order the query returned them.
            Map<Long, List<OrderExpenseResult>> orderExpenseResultMap = orderExpenseResultList.stream().collect(Collectors.groupingBy(OrderExpenseResult::getOcOrderInfoId));

            orderExpenseResultMap.forEach((orderId, resultList) -> {
                // Linear search per order. If the order was not loaded, its results are only
                // logged and their counters are not raised.
                OrderInfo orderInfo = orderInfoList.stream().filter(o -> orderId.equals(o.getId())).findAny().orElse(null);
                if (null != orderInfo) {
                    List<OrderInfoPayApportion> payApportions = payApportionMap.get(orderId);
                    // Orders without allocation rows are skipped silently, so their results keep
                    // their flag and counter for a later run.
                    if (CollUtil.isNotEmpty(payApportions)) {
                        List<OrderInfoLogisticsDetailsDTO> logisticsDetailsDTOS = logisticsDetailsMap.get(orderId);
                        List<OrderInfoPaymentInfo> paymentInfos = paymentInfoMap.get(orderId);
                        for (OrderExpenseResult orderExpenseResult : resultList) {
                            // The snapshots are taken per result, inside the loop. A rollback
                            // therefore returns to the state after the last successful result of
                            // this order, not to the state loaded from the database. A null
                            // paymentInfos yields an empty snapshot, and the restore loop then
                            // does nothing.
                            List<BigDecimal> outUseMoneys = CollUtil.isEmpty(paymentInfos) ? new ArrayList<>() : paymentInfos.stream().map(OrderInfoPaymentInfo::getOutUseMoney).collect(Collectors.toList());
                            List<BigDecimal> shipMoneys = payApportions.stream().map(OrderInfoPayApportion::getShipMoney).collect(Collectors.toList());
                            List<BigDecimal> capitalShipPayMoneys = payApportions.stream().map(OrderInfoPayApportion::getCapitalShipPayMoney).collect(Collectors.toList());
                            try {
                                //生成出库分配流水
                                List<OrderInfoOutPayApportion> orderInfoOutPayApportions = new ArrayList<>();
                                List<OrderInfoOutPayApportionXjDetails> detailsList = Lists.newArrayList();

                                // The new rows and cash details come back through the two lists
                                // passed in. Meanwhile payApportions and paymentInfos are updated
                                // in place.
                                getSaveOrderInfoOutPayApportionListV2(orderInfo, logisticsDetailsDTOS,
                                        paymentInfos, payApportions, orderExpenseResult, detailsList, orderInfoOutPayApportions);

                                // A fresh entity carrying only the id and the changed fields, so
                                // the update writes just the flag, the counter and the system
                                // values.
                                OrderExpenseResult result = new OrderExpenseResult();
                                result.setId(orderExpenseResult.getId());
                                result.setIsGeneratePayApportion(1);
                                // The counter counts attempts; for example 2 becomes 3 here, and
                                // the same increment happens on failure.
                                result.setGeneratePayApportionTimes(orderExpenseResult.getGeneratePayApportionTimes() + 1);
                                baseDaoInitialService.initialUpdateBaseDaoSystemValue(result);

                                // The new rows, the mutated payment records, the mutated
                                // allocation rows and the result update are handed over together,
                                // so they are persisted by one call.
                                orderInfoOutPayApportionService.saveOrderInfoOutPayApportionV2(orderInfoOutPayApportions, paymentInfos, payApportions, result, detailsList);
                            } catch (Exception e) {
                                // On failure only the counter is raised and the flag stays as it
                                // was. The in-memory changes already made to payApportions and
                                // paymentInfos are undone for later results of the same order.
                                for (int i = 0; i < outUseMoneys.size(); i++) {
                                    // Values are restored by index. This relies on the handler
                                    // changing amounts only and never reordering or resizing these
                                    // lists.
                                    paymentInfos.get(i).setOutUseMoney(outUseMoneys.get(i));
                                }
                                for (int i = 0; i < payApportions.size(); i++) {
                                    payApportions.get(i).setShipMoney(shipMoneys.get(i));
                                    payApportions.get(i).setCapitalShipPayMoney(capitalShipPayMoneys.get(i));
                                }
                                log.error("订单支付分配异常,订单查询失败,ID:{},错误原因", orderId, e);
                                // Only the id and counter are set, so the flag keeps whatever
                                // value it had.
                                OrderExpenseResult update = new OrderExpenseResult();
                                update.setId(orderExpenseResult.getId());
                                update.setGeneratePayApportionTimes(orderExpenseResult.getGeneratePayApportionTimes() + 1);
                                orderExpenseResultService.updateById(update);
                            }
                        }
                    }
                } else {
                    // Logged only; no result of this order is updated.
                    if (log.isErrorEnabled()) {
                        log.error("订单支付分配异常,订单查询失败,ID:{}", orderId);
                    }
                }
            });


        }
    }

    /**
     * Returns the same list it was given, filled with one new row per matching allocation row for
     * each goods or freight item in the result's JSON.
     */
    private List<OrderInfoOutPayApportion> getSaveOrderInfoOutPayApportionListV2(OrderInfo orderInfo,
                                                                                 List<OrderInfoLogisticsDetailsDTO> logisticsDetailsDTOS,
                                                                                 List<OrderInfoPaymentInfo> paymentInfos,
                                                                                 List<OrderInfoPayApportion> payApportions,
                                                                                 OrderExpenseResult orderExpenseResult,
                                                                                 List<OrderInfoOutPayApportionXjDetails> detailsList,
                                                                                 List<OrderInfoOutPayApportion> orderInfoOutPayApportions) {
        // A null or empty JSON parses to nothing to add, and the result is still flagged by the
        // caller.
        List<SaveFcArExpenseVO> saveFcArExpenseVOList = JSONArray.parseArray(orderExpenseResult.getExpenseResult(), SaveFcArExpenseVO.class);
        if (CollUtil.isNotEmpty(saveFcArExpenseVOList)) {
            for (SaveFcArExpenseVO saveFcArExpenseVO : saveFcArExpenseVOList) {
                // A containment check picks the branch; the exact match below decides whether any
                // line applies. Items matching neither prefix are ignored.
                if (StringUtils.containsIgnoreCase(saveFcArExpenseVO.getItemsId(), "PFDDYSHK")) {
                    OrderInfoLogisticsDetailsDTO logisticsDetailsDTO = logisticsDetailsDTOS.stream().filter(a -> StringUtils.equalsIgnoreCase("PFDDYSHK" + a.getId(), saveFcArExpenseVO.getItemsId())).findAny().orElse(null);
                    if (null != logisticsDetailsDTO) {
                        // Lines whose isGift is not 0 produce no rows at all.
                        if (Objects.equals(logisticsDetailsDTO.getIsGift(), 0)) {
                            // Only allocation rows with itemType 0 whose itemsId equals the line's
                            // oid, compared with Objects.equals and so sensitive to type as well
                            // as value.
                            List<OrderInfoPayApportion> payApportionList = payApportions.stream().filter(a -> Objects.equals(a.getItemType(), 0) && Objects.equals(a.getItemsId(), logisticsDetailsDTO.getOid())).collect(Collectors.toList());
                            // The shipped amount is unit price times quantity, for example 12.50 ×
                            // 4 = 50.00; any outMoney on the line is not read here.
                            BigDecimal outMoney = BigDecimalUtil.multiply(logisticsDetailsDTO.getUnitPrice(), BigDecimal.valueOf(logisticsDetailsDTO.getSkuQty()));
                            getOrderInfoPayApportionHandler(orderInfo, outMoney, saveFcArExpenseVO, payApportionList, paymentInfos, orderInfoOutPayApportions, detailsList);
                        }
                    }
                } else if (StringUtils.containsIgnoreCase(saveFcArExpenseVO.getItemsId(), "PFDDYF")) {
                    // Freight applies only when the item id is the prefix plus this order's id;
                    // freight items naming another order are skipped.
                    if (StringUtils.equalsIgnoreCase("PFDDYF" + orderInfo.getId(), saveFcArExpenseVO.getItemsId())) {
                        // All allocation rows whose expense type is "运费" share the order's freight
                        // amount, each by its own ratio.
                        List<OrderInfoPayApportion> payApportionList = payApportions.stream().filter(a -> StringUtils.equalsIgnoreCase(a.getExpenseType(), "运费")).collect(Collectors.toList());
                        getOrderInfoPayApportionHandler(orderInfo, orderInfo.getLogisticsMoney(), saveFcArExpenseVO, payApportionList, paymentInfos, orderInfoOutPayApportions, detailsList);
                    }
                }
            }
        }
        return orderInfoOutPayApportions;
    }

    /**
     * For each given allocation row, appends one new row carrying this shipment's share, optional
     * cash detail rows, and updated running totals on the source row. An empty row list adds
     * nothing.
     */
    private void getOrderInfoPayApportionHandler(OrderInfo orderInfo,
                                                 BigDecimal shipMoney,
                                                 SaveFcArExpenseVO saveFcArExpenseVO,
                                                 List<OrderInfoPayApportion> payApportionList,
                                                 List<OrderInfoPaymentInfo> paymentInfos,
                                                 List<OrderInfoOutPayApportion> orderInfoOutPayApportions,
                                                 List<OrderInfoOutPayApportionXjDetails> detailsList) {
        if (CollUtil.isNotEmpty(payApportionList)) {
            // Each row receives the full shipMoney multiplied by its own capitalPayRatio, so rows
            // whose ratios sum to 1 divide the amount between them.
            for (OrderInfoPayApportion payApportion : payApportionList) {
                OrderInfoOutPayApportion outPayApportion = new OrderInfoOutPayApportion();
                // Same-named properties are copied first and then overwritten below. The new row
                // therefore inherits the item, order and payment-way fields of its source.
                BeanUtils.copyProperties(payApportion, outPayApportion);
                // Truncated to two decimals. For example, 33.33 × 0.3 = 9.999 gives 9.99, and the
                // lost fraction is what the sweep below can pick up.
                BigDecimal capitalPayMoney = BigDecimalUtil.multiply(shipMoney, payApportion.getCapitalPayRatio()).setScale(2, BigDecimal.ROUND_DOWN);
                // Running total of this row's paid amount already assigned to shipments, including
                // this one.
                BigDecimal capitalShipPayMoney = payApportion.getCapitalShipPayMoney().add(capitalPayMoney);
                // The running total may never pass capitalPayMoney. For example, cap 100, already
                // 90 and share 15 give 105; the excess of 5 is removed, so the total is 100 and
                // the share is 10.
                if (BigDecimalUtils.greaterThan(capitalShipPayMoney, payApportion.getCapitalPayMoney())) {
                    BigDecimal shipPayMoneySubtraction = BigDecimalUtil.subtract(capitalShipPayMoney, payApportion.getCapitalPayMoney());
                    capitalShipPayMoney = BigDecimalUtil.subtract(capitalShipPayMoney, shipPayMoneySubtraction);
                    capitalPayMoney = BigDecimalUtil.subtract(capitalPayMoney, shipPayMoneySubtraction);
                }else {
                    //订单状态为6且非部分发货 && 剩余可使用金额 小于 单个商品金额
                    if(ObjectUtil.equals(6,orderInfo.getStatus()) && StringUtils.equalsIgnoreCase("0",orderInfo.getIsPartDelivery())){
                        // The value of one unit at this row's ratio, used to detect a remainder
                        // smaller than any further shipment could consume.
                        BigDecimal singleMoney = BigDecimalUtil.multiply(payApportion.getUnitPrice(), payApportion.getCapitalPayRatio());
                        BigDecimal subtraction = BigDecimalUtil.subtract(payApportion.getCapitalPayMoney(), capitalShipPayMoney);
                        // Example: cap 100.00, total 99.98, unit price 10 × ratio 0.5 = 5, which
                        // is more than 0.02. Both the total and the share grow by 0.02, so the
                        // total ends exactly at the cap.
                        if(BigDecimalUtils.greaterThan(singleMoney,subtraction)){
                            //使用剩余金额
                            capitalShipPayMoney = capitalShipPayMoney.add(subtraction);
                            capitalPayMoney = capitalPayMoney.add(subtraction);
                        }

                    }

                }
                // This shipment's amount only, replacing the cumulative value copied from the
                // source row.
                outPayApportion.setShipMoney(shipMoney);
                outPayApportion.setCapitalPayMoney(capitalPayMoney);
                outPayApportion.setSgBillId(saveFcArExpenseVO.getSgOutResultId());
                outPayApportion.setSgBillNo(saveFcArExpenseVO.getSgOutResultNo());
                outPayApportion.setFcArExpenseBillNo(saveFcArExpenseVO.getBillNo());
                // The new row starts at zero, because the running total is kept on the source row.
                outPayApportion.setCapitalShipPayMoney(BigDecimal.ZERO);
                outPayApportion.setIsGenerateFtp(0);
                outPayApportion.setGenerateFtpTimes(0);
                // Assigned after the copy so it replaces the copied source id, and before the cash
                // loop, which links each detail to it.
                outPayApportion.setId(idSequenceGenerator.generateId(OrderInfoOutPayApportion.class));
                baseDaoInitialService.initialInsertBaseDaoSystemValue(outPayApportion);
                //处理现金支付明细

                if (StringUtils.equals(payApportion.getCapitalPayWay(), PayTypeEnum.XJ.getCode())) {
                    if (CollUtil.isNotEmpty(paymentInfos)) {
                        // Starts from this row's share after the cap or sweep adjustment, not from
                        // the raw ratio product.
                        BigDecimal needUseMoney = capitalPayMoney;
                        for (OrderInfoPaymentInfo orderInfoPaymentInfo : paymentInfos) {
                            // Records already fully used are skipped, and once the need reaches
                            // zero no further details are made.
                            if (BigDecimalUtil.isNotZero(needUseMoney) && BigDecimalUtils.lessThan(orderInfoPaymentInfo.getOutUseMoney(), orderInfoPaymentInfo.getPayMoney())) {
                                BigDecimal balance = BigDecimalUtil.subtract(orderInfoPaymentInfo.getPayMoney(), orderInfoPaymentInfo.getOutUseMoney());
                                // Takes the smaller of what the record has left and what is still
                                // needed. For example, a need of 30 against balances 20 then 50
                                // yields details of 20 and 10.
                                BigDecimal useMoney = BigDecimalUtils.greaterThan(balance, needUseMoney) ? needUseMoney : balance;

                                OrderInfoOutPayApportionXjDetails xjDetails = new OrderInfoOutPayApportionXjDetails();
                                xjDetails.setId(idSequenceGenerator.generateId(OrderInfoOutPayApportionXjDetails.class));
                                xjDetails.setFcFrRegisterId(orderInfoPaymentInfo.getFcFrRegisterId());
                                xjDetails.setFcFrRegisterCode(orderInfoPaymentInfo.getFcFrRegisterCode());
                                xjDetails.setPayCode(orderInfoPaymentInfo.getPayCode());
                                xjDetails.setPayMoney(useMoney);
                                xjDetails.setOcOrderInfoOutPayApportionId(outPayApportion.getId());
                                xjDetails.setOcOrderInfoId(orderInfo.getId());
                                baseDaoInitialService.initialInsertBaseDaoSystemValue(xjDetails);
                                detailsList.add(xjDetails);
                                // The raised outUseMoney is seen by later rows and later results
                                // of the same order, and is what the caller snapshots and saves.
                                orderInfoPaymentInfo.setOutUseMoney(orderInfoPaymentInfo.getOutUseMoney().add(useMoney));
                                // If the records run out first, the remaining need gets no detail
                                // row.
                                needUseMoney = BigDecimalUtil.subtract(needUseMoney, useMoney);
                            }
                        }
                    }
                }
                //更新订单支付方式分配流水
                payApportion.setShipMoney(payApportion.getShipMoney().add(shipMoney));
                // The source row's shipped total was raised by shipMoney on the line above, and
                // its paid total now holds the capped value. Both are saved or restored by the
                // caller.
                payApportion.setCapitalShipPayMoney(capitalShipPayMoney);

                orderInfoOutPayApportions.add(outPayApportion);
            }
        }
    }

    /**
     * 生成出库分配流水
     *
     */
    private List<OrderInfoOutPayApportion> getSaveOrderInfoOutPayApportionList(OrderInfo orderInfo,
                                                                               List<OrderInfoLogisticsDetailsDTO> logisticsDetailsDTOS,
                                                                               List<OrderInfoPaymentInfo> paymentInfos,
                                                                               List<OrderInfoCapital> capitals,
                                                                               List<FcPaymentAccountVO> paymentAccountVOS,
                                                                               OrderExpenseResult orderExpenseResult,
                                                                               List<OrderInfoOutPayApportionXjDetails> detailsList,
                                                                               List<OrderInfoOutPayApportion> orderInfoOutPayApportions) {
        // This variant builds one template row per matching line and splits the line's amount over
        // the payment accounts and order capitals in getOrderInfoOutPayApportionList, rather than
        // over existing allocation rows.
        List<SaveFcArExpenseVO> saveFcArExpenseVOList = JSONArray.parseArray(orderExpenseResult.getExpenseResult(), SaveFcArExpenseVO.class);
        if (CollUtil.isNotEmpty(saveFcArExpenseVOList)) {
            for (SaveFcArExpenseVO saveFcArExpenseVO : saveFcArExpenseVOList) {
                if (StringUtils.containsIgnoreCase(saveFcArExpenseVO.getItemsId(), "PFDDYSHK")) {
                    OrderInfoLogisticsDetailsDTO logisticsDetailsDTO = logisticsDetailsDTOS.stream().filter(a -> StringUtils.equalsIgnoreCase("PFDDYSHK" + a.getId(), saveFcArExpenseVO.getItemsId())).findAny().orElse(null);
                    if (null != logisticsDetailsDTO) {
                        // The line's outMoney is used when present; otherwise quantity times unit
                        // price, for example 3 × 20.00 = 60.00.
                        BigDecimal needUseMoney = ObjectUtil.isNotNull(logisticsDetailsDTO.getOutMoney()) ? logisticsDetailsDTO.getOutMoney() :
                                BigDecimalUtil.multiply(BigDecimal.valueOf(logisticsDetailsDTO.getSkuQty()), logisticsDetailsDTO.getUnitPrice());
                        // Gift lines are not filtered here, and the template is tagged "商品".
                        OrderInfoOutPayApportion orderInfoOutPayApportion = getOrderInfoOutPayApportion(orderInfo, logisticsDetailsDTO, "商品", saveFcArExpenseVO);
                        getOrderInfoOutPayApportionList(paymentAccountVOS, paymentInfos,
                                needUseMoney, orderInfoOutPayApportion, orderInfo,
                                detailsList, capitals, orderInfoOutPayApportions);
                    }
                } else if (StringUtils.containsIgnoreCase(saveFcArExpenseVO.getItemsId(), "PFDDYF")) {
                    if (StringUtils.equalsIgnoreCase("PFDDYF" + orderInfo.getId(), saveFcArExpenseVO.getItemsId())) {
                        // Freight has no logistics line, so the template takes its order and
                        // amounts from the order itself.
                        OrderInfoOutPayApportion orderInfoOutPayApportion = getOrderInfoOutPayApportion(orderInfo, null, "运费", saveFcArExpenseVO);
                        BigDecimal needUseMoney = orderInfo.getLogisticsMoney();
                        getOrderInfoOutPayApportionList(paymentAccountVOS, paymentInfos,
                                needUseMoney, orderInfoOutPayApportion, orderInfo,
                                detailsList, capitals, orderInfoOutPayApportions);
                    }
                }
            }
        }
        // Returns the list that was passed in, now filled.
        return orderInfoOutPayApportions;
    }

    /**
     * Greedily splits needUseMoney over the payment accounts in list order. Cash draws on payment
     * records and makes detail rows; other pay ways draw on the order capital with the same pay
     * way. Each draw appends a copy of the template with its own id.
     */
    private void getOrderInfoOutPayApportionList(List<FcPaymentAccountVO> paymentAccountVOS, List<OrderInfoPaymentInfo> paymentInfos,
                                                 BigDecimal needUseMoney, OrderInfoOutPayApportion orderInfoOutPayApportion,
                                                 OrderInfo orderInfo, List<OrderInfoOutPayApportionXjDetails> detailsList,
                                                 List<OrderInfoCapital> capitals, List<OrderInfoOutPayApportion> orderInfoOutPayApportions) {
        BigDecimal allocationMoney = BigDecimal.ZERO;
        for (FcPaymentAccountVO paymentAccountVO : paymentAccountVOS) {
            // Once the need reaches zero before an account is visited, that account and all later
            // ones are skipped.
            if (BigDecimalUtil.isNotZero(needUseMoney)) {

                //处理现金支付明细
                if (StringUtils.equals(paymentAccountVO.getPayType(), PayTypeEnum.XJ.getCode()) && CollUtil.isNotEmpty(paymentInfos)) {
                    for (OrderInfoPaymentInfo orderInfoPaymentInfo : paymentInfos) {
                        if (BigDecimalUtils.lessThan(orderInfoPaymentInfo.getOutUseMoney(), orderInfoPaymentInfo.getPayMoney())) {
                            BigDecimal balance = BigDecimalUtil.subtract(orderInfoPaymentInfo.getPayMoney(), orderInfoPaymentInfo.getOutUseMoney());
                            // The draw is the smaller of the record's remaining balance and the
                            // current need.
                            BigDecimal useMoney = BigDecimalUtils.greaterThan(balance, needUseMoney) ? needUseMoney : balance;

                            OrderInfoOutPayApportion outPayApportion = new OrderInfoOutPayApportion();
                            // Copied from the shared template, so each draw gets its own id, pay
                            // way and amount while sharing the item fields.
                            BeanUtils.copyProperties(orderInfoOutPayApportion, outPayApportion);
                            outPayApportion.setId(idSequenceGenerator.generateId(OrderInfoOutPayApportion.class));
                            outPayApportion.setCapitalPayWay(paymentAccountVO.getPayType());
                            outPayApportion.setCapitalPayWayDesc(paymentAccountVO.getAccountType());
                            outPayApportion.setCapitalPayMoney(useMoney);
                            orderInfoOutPayApportions.add(outPayApportion);

                            OrderInfoOutPayApportionXjDetails xjDetails = new OrderInfoOutPayApportionXjDetails();
                            xjDetails.setId(idSequenceGenerator.generateId(OrderInfoOutPayApportionXjDetails.class));
                            xjDetails.setFcFrRegisterId(orderInfoPaymentInfo.getFcFrRegisterId());
                            xjDetails.setFcFrRegisterCode(orderInfoPaymentInfo.getFcFrRegisterCode());
                            xjDetails.setPayCode(orderInfoPaymentInfo.getPayCode());
                            xjDetails.setPayMoney(useMoney);
                            xjDetails.setOcOrderInfoOutPayApportionId(outPayApportion.getId());
                            xjDetails.setOcOrderInfoId(orderInfo.getId());
                            baseDaoInitialService.initialInsertBaseDaoSystemValue(xjDetails);
                            detailsList.add(xjDetails);
                            // The record's used amount is raised in place, so later lines of the
                            // same call see less balance.
                            orderInfoPaymentInfo.setOutUseMoney(orderInfoPaymentInfo.getOutUseMoney().add(useMoney));
                            needUseMoney = BigDecimalUtil.subtract(needUseMoney, useMoney);
                            allocationMoney = allocationMoney.add(useMoney);
                        }
                    }

                } else {
                    //更新订单资金占用
                    if (CollUtil.isNotEmpty(capitals)) {
                        // Uses the first capital whose pay way equals the account's pay type.
                        OrderInfoCapital orderInfoCapital = capitals.stream().filter(a -> a.getPayWay().equals(paymentAccountVO.getPayType())).findAny().orElse(null);
                        if (null != orderInfoCapital) {
                            // A capital already fully used contributes nothing and adds no row.
                            if (BigDecimalUtils.lessThan(orderInfoCapital.getOutUseMoney(), orderInfoCapital.getAmount())) {
                                BigDecimal balance = BigDecimalUtil.subtract(orderInfoCapital.getAmount(), orderInfoCapital.getOutUseMoney());
                                // Example: amount 200, used 180 and need 40 give a draw of 20,
                                // leaving 20 of the need unassigned by this account.
                                BigDecimal useMoney = BigDecimalUtils.greaterThan(balance, needUseMoney) ? needUseMoney : balance;
                                orderInfoCapital.setOutUseMoney(orderInfoCapital.getOutUseMoney().add(useMoney));
                                needUseMoney = BigDecimalUtil.subtract(needUseMoney, useMoney);
                                allocationMoney = allocationMoney.add(useMoney);

                                OrderInfoOutPayApportion outPayApportion = new OrderInfoOutPayApportion();
                                BeanUtils.copyProperties(orderInfoOutPayApportion, outPayApportion);
                                outPayApportion.setId(idSequenceGenerator.generateId(OrderInfoOutPayApportion.class));
                                outPayApportion.setCapitalPayWay(paymentAccountVO.getPayType());
                                outPayApportion.setCapitalPayWayDesc(paymentAccountVO.getAccountType());
                                outPayApportion.setCapitalPayMoney(useMoney);
                                orderInfoOutPayApportions.add(outPayApportion);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the unsaved template row that getOrderInfoOutPayApportionList copies. A logistics
     * line fills the goods fields; null means freight.
     */
    private OrderInfoOutPayApportion getOrderInfoOutPayApportion(OrderInfo orderInfo,
                                                                 OrderInfoLogisticsDetailsDTO logisticsDetailsDTO,
                                                                 String expenseType,
                                                                 SaveFcArExpenseVO saveFcArExpenseVO) {
        OrderInfoOutPayApportion payApportion = new OrderInfoOutPayApportion();
        payApportion.setTradeOrderNo(orderInfo.getTradeOrderNo());
        payApportion.setExpenseType(expenseType);
        if (null != logisticsDetailsDTO) {
            payApportion.setOcOrderInfoId(logisticsDetailsDTO.getOrderInfoId());
            payApportion.setItemsId(logisticsDetailsDTO.getOid());
            payApportion.setPsSpuCode(logisticsDetailsDTO.getPsSpuCode());
            payApportion.setPsSkuCode(logisticsDetailsDTO.getPsSkuCode());
            // The gift flag of the line becomes the row's item type.
            payApportion.setItemType(logisticsDetailsDTO.getIsGift());

            payApportion.setUnitPrice(logisticsDetailsDTO.getUnitPrice());
            payApportion.setSettlePrice(logisticsDetailsDTO.getSettlePrice());
            payApportion.setSkuQty(logisticsDetailsDTO.getSkuQty());

            payApportion.setOrderMoney(logisticsDetailsDTO.getTotalMoney());
            payApportion.setShipMoney(logisticsDetailsDTO.getOutMoney());

        } else {
            // For freight, both the order id and the item id are the order's id, and the quantity
            // is fixed at 1.
            payApportion.setOcOrderInfoId(orderInfo.getId());
            payApportion.setItemsId(orderInfo.getId());
            payApportion.setSkuQty(1);

            payApportion.setOrderMoney(orderInfo.getLogisticsMoney());
            // Order money and shipped money are both the order's full freight amount.
            payApportion.setShipMoney(orderInfo.getLogisticsMoney());
        }

        payApportion.setSgBillId(saveFcArExpenseVO.getSgOutResultId());
        payApportion.setSgBillNo(saveFcArExpenseVO.getSgOutResultNo());
        payApportion.setFcArExpenseBillNo(saveFcArExpenseVO.getBillNo());
        // New templates start as not generated with zero attempts.
        payApportion.setIsGenerateFtp(0);
        payApportion.setGenerateFtpTimes(0);
        // No id is set here; getOrderInfoOutPayApportionList gives every copy its own id.
        baseDaoInitialService.initialInsertBaseDaoSystemValue(payApportion);
        return payApportion;
    }

    /**
     * 生成资金流水
     *
     */
    public void creatFtpByOrderInfoOutPayApportion() {
        // Sends every pending allocation row to the finance adapter in two scenes and marks rows
        // as generated when a bill number comes back. Any exception only raises the counter of
        // every selected row.
        List<OrderInfoOutPayApportion> orderInfoOutPayApportionList = orderInfoOutPayApportionService.selectCreatFtpList();
        if (CollUtil.isNotEmpty(orderInfoOutPayApportionList)) {
            List<OrderInfoOutPayApportion> orderInfoOutPayApportions = new ArrayList<>();
            try {
                // Row ids are used to load the cash detail rows belonging to these rows.
                List<Long> ids = orderInfoOutPayApportionList.stream().map(BaseDo::getId).collect(Collectors.toList());
                List<OrderInfoOutPayApportionXjDetails> detailsList = orderInfoOutPayApportionXjDetailsService.listByOutPayApportionIds(ids);

                // The release scene is sent first and its result is ignored; only the second
                // call's map drives the updates.
                this.createFtp(orderInfoOutPayApportionList, detailsList, CreateFtpSceneEnum.SHIPPED_RELEASE.getCode(), false);
                // Item id to bill number. createFtp returns null when it built no request, and
                // map1.get then throws into the catch, which only raises the counters.
                Map<String, String> map1 = this.createFtp(orderInfoOutPayApportionList, detailsList, CreateFtpSceneEnum.SHIPPED_ENTER_ACCOUNT.getCode(), true);
                List<OrderInfoOutPayApportionXjDetails> updateDetailsList = new ArrayList<>();
                orderInfoOutPayApportionList.stream().forEach(a -> {
                    // "A" keys exist only for non-cash rows, which are sent as one request each.
                    String billNo = map1.get("A" + a.getId());
                    if (StringUtils.isNotEmpty(billNo)) {
                        OrderInfoOutPayApportion update = new OrderInfoOutPayApportion();
                        update.setId(a.getId());
                        // The flag, counter and bill number go onto a fresh entity, so only those
                        // columns and the system values change.
                        update.setGenerateFtpTimes(a.getGenerateFtpTimes() + 1);
                        update.setIsGenerateFtp(1);
                        update.setFcAccountFtpBillNo(billNo);
                        baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
                        orderInfoOutPayApportions.add(update);
                    }
                });

                // Cash rows are sent per detail, so their bill numbers arrive under "D" keys and
                // are written to the details.
                detailsList.stream().forEach(d -> {
                    String billNo = map1.get("D" + d.getId());
                    if (StringUtils.isNotEmpty(billNo)) {
                        OrderInfoOutPayApportionXjDetails update = new OrderInfoOutPayApportionXjDetails();
                        update.setId(d.getId());
                        update.setFcAccountFtpBillNo(billNo);
                        baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
                        updateDetailsList.add(update);

                        // Looks for a parent update already queued, so a parent with several
                        // details is queued only once.
                        OrderInfoOutPayApportion payApportion = orderInfoOutPayApportions.stream().filter(a -> a.getId().equals(d.getOcOrderInfoOutPayApportionId())).findAny().orElse(null);
                        if (null == payApportion) {
                            // The parent is looked up among the selected rows, since the details
                            // were loaded by those ids; its counter is raised once here and no
                            // bill number is set on it.
                            OrderInfoOutPayApportion oldOrderInfoOutPayApportion = orderInfoOutPayApportionList.stream().filter(a -> a.getId().equals(d.getOcOrderInfoOutPayApportionId())).findAny().orElse(null);
                            OrderInfoOutPayApportion updateOutPayApportion = new OrderInfoOutPayApportion();
                            updateOutPayApportion.setId(d.getOcOrderInfoOutPayApportionId());
                            updateOutPayApportion.setIsGenerateFtp(1);
                            updateOutPayApportion.setGenerateFtpTimes(oldOrderInfoOutPayApportion.getGenerateFtpTimes() + 1);
                            baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateOutPayApportion);
                            orderInfoOutPayApportions.add(updateOutPayApportion);

                        }
                    }
                });


                // Row updates and detail updates are handed to one save call.
                orderInfoOutPayApportionService.saveCreateFtpList(orderInfoOutPayApportions, updateDetailsList);
            } catch (Exception e) {
                // Only the message is logged, not the stack trace.
                log.error("生成资金流水异常{}", e.getMessage());
                // Each selected row gets a counter-only update added to the same list, while its
                // flag keeps its current value.
                orderInfoOutPayApportionList.stream().forEach(a -> {
                    OrderInfoOutPayApportion update = new OrderInfoOutPayApportion();
                    update.setId(a.getId());
                    update.setGenerateFtpTimes(a.getGenerateFtpTimes() + 1);
                    orderInfoOutPayApportions.add(update);
                });
                // No detail updates are passed on failure.
                orderInfoOutPayApportionService.saveCreateFtpList(orderInfoOutPayApportions, null);

            }
        }

    }

    /**
     * Builds one request per non-cash row, or one per cash detail row, and sends them all in one
     * call. The adapter's map is returned only when isReturn is true; otherwise, or when nothing
     * was built, the result is null.
     */
    public Map<String, String> createFtp(List<OrderInfoOutPayApportion> orderInfoOutPayApportionList,
                                         List<OrderInfoOutPayApportionXjDetails> detailsList, String scene, boolean isReturn) {
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        // 组装资金流水参数
        if (CollUtil.isNotEmpty(orderInfoOutPayApportionList)) {
            for (OrderInfoOutPayApportion apportion : orderInfoOutPayApportionList) {
                // One order lookup per row, giving the customer and source-bill fields.
                OrderInfo orderInfo = orderInfoService.getById(apportion.getOcOrderInfoId());
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                // 设置客户ID
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                // 设置入账事由 出库出-SHIPPED_RELEASE  收款-SHIPPED_ENTER_ACCOUNT
                ftpDTO.setEntryRegulationNo(scene);
                // 设置来源单据销售出库单
                ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                // 设置来源单据ID 订单ID
                ftpDTO.setSourceBillId(orderInfo.getId());
                // 设置来源单据编号
                ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                // 设置来源单据类型
                ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                // 设置对方户名
                ftpDTO.setOppositeMessage(orderInfo.getCusCustomerName());
                // 设置货币
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                // 设置收款方式
                ftpDTO.setPayWay(apportion.getCapitalPayWay());
                // Both pay-way fields carry the row's capital pay way.
                ftpDTO.setPaymentWay(apportion.getCapitalPayWay());
                // 设置支付方式
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
                // 设置币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                // 设置费用单号
                ftpDTO.setExpenseNo(apportion.getFcArExpenseBillNo());
                // 设置支付流水
                if (StringUtils.equals(apportion.getCapitalPayWay(), PayTypeEnum.XJ.getCode())) {
                    // A cash row with no detail rows produces no request at all.
                    List<OrderInfoOutPayApportionXjDetails> xjDetails = detailsList.stream().filter(a -> a.getOcOrderInfoOutPayApportionId().equals(apportion.getId())).collect(Collectors.toList());
                    for (OrderInfoOutPayApportionXjDetails details : xjDetails) {
                        FcAccountFtpDTO fcAccountFtpDTO = new FcAccountFtpDTO();
                        // Each detail starts from the row's request and overrides the amounts and
                        // payment-record fields.
                        BeanUtils.copyProperties(ftpDTO, fcAccountFtpDTO);

                        fcAccountFtpDTO.setPaymentsAmount(details.getPayMoney());
                        fcAccountFtpDTO.setFcFrRegisterId(details.getFcFrRegisterId());
                        fcAccountFtpDTO.setFcFrRegisterNo(details.getFcFrRegisterCode());
                        // The "D" prefix lets the caller tell detail keys from row keys in the
                        // single returned map.
                        fcAccountFtpDTO.setItemId("D" + details.getId());
                        fcAccountFtpDTO.setFreezeAmount(details.getPayMoney());
                        fcAccountFtpDTO.setAmount(details.getPayMoney());
                        // The payment record's code becomes the request's serial number.
                        fcAccountFtpDTO.setSerialNo(details.getPayCode());
                        fcAccountFtpDTOList.add(fcAccountFtpDTO);
                    }
                } else {
                    // Non-cash rows send their whole capitalPayMoney as one request.
                    ftpDTO.setFreezeAmount(apportion.getCapitalPayMoney());
                    ftpDTO.setPaymentsAmount(apportion.getCapitalPayMoney());
                    // The "A" prefix matches the key creatFtpByOrderInfoOutPayApportion reads back
                    // for this row.
                    ftpDTO.setItemId("A" + apportion.getId());
                    ftpDTO.setAmount(apportion.getCapitalPayMoney());
                    fcAccountFtpDTOList.add(ftpDTO);
                }
            }
        }

        // An empty request list makes no adapter call.
        if (CollUtil.isNotEmpty(fcAccountFtpDTOList)) {
            if (isReturn) {
                return fcAccountFtpAdapter.createFtpV2(fcAccountFtpDTOList);
            } else {
                fcAccountFtpAdapter.createFtpV2(fcAccountFtpDTOList);
            }
        }

        return null;
    }

    /**
     * Spring injects each collaborator through this constructor; every field is final and set once
     * here.
     */
    public OrderInfoOutPayApportionBiz(final OrderExpenseResultService orderExpenseResultService,
                                       final OrderInfoOutPayApportionService orderInfoOutPayApportionService,
                                       final IdSequenceGenerator idSequenceGenerator,
                                       final BaseDaoInitialService baseDaoInitialService,
                                       final OrderInfoPaymentInfoServiceImpl paymentInfoService,
                                       final OcOrderInfoCapitalService orderInfoCapitalService,
                                       final FcAccountManageAdapter accountManageAdapter,
                                       final OrderInfoService orderInfoService,
                                       final OrderInfoLogisticsBiz orderInfoLogisticsBiz,
                                       final FcAccountFtpAdapter fcAccountFtpAdapter,
                                       final OrderInfoOutPayApportionXjDetailsService orderInfoOutPayApportionXjDetailsService,
                                       final OrderInfoPayApportionService payApportionService) {
        this.orderExpenseResultService = orderExpenseResultService;
        this.orderInfoOutPayApportionService = orderInfoOutPayApportionService;
        this.idSequenceGenerator = idSequenceGenerator;
        this.baseDaoInitialService = baseDaoInitialService;
        this.paymentInfoService = paymentInfoService;
        this.orderInfoCapitalService = orderInfoCapitalService;
        this.accountManageAdapter = accountManageAdapter;
        this.orderInfoService = orderInfoService;
        this.orderInfoLogisticsBiz = orderInfoLogisticsBiz;
        this.fcAccountFtpAdapter = fcAccountFtpAdapter;
        this.orderInfoOutPayApportionXjDetailsService = orderInfoOutPayApportionXjDetailsService;
        this.payApportionService = payApportionService;
    }
}
