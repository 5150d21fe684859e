/*
 * Splits order capital records, sales-return capital records and one receivable expense record
 * across the sale/supply company pairs behind an order or a return. Each share is proportional to
 * that pair's money, truncated to two decimals, and the rounding remainder is moved onto a single
 * record so the parts add back up to the source amount. The order split and the refund-money split
 * weigh by the order's items plus item details. The other return splits weigh by go-down entries
 * or returned goods. When no weighting rows are found, the given list comes back as it is.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.enums.SettleTypeEnum;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.enums.OfficialReceiptStatusEnum;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.framework.util.BeanConvertUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * desc: 拆分费用单/资金单
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class SplitCapitalForExpenseBiz {

    /**
     * Supplies the order line items used as weights by the order split, the refund-money capital
     * split and the expense split.
     */
    private final OrderInfoItemsServiceImpl infoItemsService;

    /**
     * Supplies the returned-goods rows that weigh the split for a return where money is returned
     * but goods are not.
     */
    private final SalesReturnGoodsServiceImpl salesReturnGoodsService;

    /**
     * Supplies the go-down entries and the separately summed return money that drive the normal
     * sales-return split.
     */
    private final SalesReturnGoDownEntryServiceImpl goDownEntryService;

    /**
     * Supplies item detail rows; these are merged with the line items so both levels count in the
     * weights.
     */
    private final OrderInfoItemsDetailsServiceImpl detailsService;

    /**
     * desc: capitalList 资金单列表
     * orderInfo 原始单据
     */
    public List<OrderInfoCapital> getSplitCapital(List<OrderInfoCapital> capitalList, OrderInfo orderInfo) {
        // Filled with one record per source capital per company pair, so its size is capitalList
        // size times the number of pairs.
        List<OrderInfoCapital> splitCapitalList = Lists.newArrayList();

        // Both lookups key on the order id; only when both come back empty is there nothing to
        // weigh by, and the input list is returned untouched.
        List<OrderInfoItems> orderInfoItemsList = infoItemsService.selectOrderInfoItemsNoZeroMoneyByOrderId(orderInfo.getId());
        List<OrderInfoItemsDetails> detailsList = detailsService.selectOrderInfoItemsNoZeroMoneyByOrderId(orderInfo.getId());
        if (CollUtil.isEmpty(orderInfoItemsList) && CollUtil.isEmpty(detailsList)) {
            return capitalList;
        }

        // The details are converted to OrderInfoItems so that grouping and totalling below can use
        // one getter set; addAll needs the returned items list to accept additions.
        if (CollUtil.isNotEmpty(detailsList)) {
            orderInfoItemsList.addAll(BeanConvertUtil.convertList(detailsList, OrderInfoItems.class));
        }

        // Rows are grouped by the two company ids joined with an underscore, so every row in a
        // group shares both ids. Collectors.groupingBy gives no ordering guarantee, so pair order
        // is not tied to item order.
        Map<String, List<OrderInfoItems>> listMap = orderInfoItemsList.stream().collect(Collectors.groupingBy(a -> a.getSaleCompanyId() + "_" + a.getSupplyCompanyId()));

        // This sum over all rows is the denominator of every pair's share.
        BigDecimal totalMoney = orderInfoItemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

        // Each source record is split on its own, and its remainder is settled before the next
        // record starts.
        for (OrderInfoCapital capital : capitalList) {
            List<OrderInfoCapital> smallSplitCapitalList = Lists.newArrayList();
            listMap.forEach((company, itemsList) -> {
                OrderInfoCapital infoCapital = new OrderInfoCapital();
                // The copy carries every other property of the source into the part; only the
                // company fields and the amount are overwritten below.
                BeanUtils.copyProperties(capital, infoCapital);

                // The first row stands for the whole group, because grouping made the ids equal
                // across it; the names come from that same row.
                infoCapital.setSaleCompanyId(itemsList.get(0).getSaleCompanyId());
                infoCapital.setSaleCompanyName(itemsList.get(0).getSaleCompanyName());
                infoCapital.setSupplyCompanyId(itemsList.get(0).getSupplyCompanyId());
                infoCapital.setSupplyCompanyName(itemsList.get(0).getSupplyCompanyName());
                // 公司总金额
                BigDecimal totalCompanyMoney = itemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                // 金额
                BigDecimal amount = BigDecimalUtil.multiply(BigDecimalUtil.divide(totalCompanyMoney, totalMoney), capital.getAmount());
                // RoundingMode.DOWN truncates toward zero. For example, shares of 0.3 and 0.7 of
                // 10.01 give 3.003 and 7.007, which become 3.00 and 7.00, leaving a tail of 0.01
                // for the step below. A negative amount leaves a negative tail.
                infoCapital.setAmount(amount.setScale(2, RoundingMode.DOWN));
                smallSplitCapitalList.add(infoCapital);
            });
            // 分配到公司之后总金额
            BigDecimal allocatedMoney = smallSplitCapitalList.stream().map(OrderInfoCapital::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            // 剩余金额, 即分摊钱时出现的尾差
            BigDecimal tailMoney = capital.getAmount().subtract(allocatedMoney);
            // 将尾差放到金额为0的第一家公司上去
            if (BigDecimalUtil.isNotZero(tailMoney)) {
                // Only one record receives the tail. A part whose share truncated to 0.00 is
                // preferred, and setting its amount to the tail equals adding the tail to zero.
                boolean isHandlerTail = false;
                for (OrderInfoCapital orderInfoCapital : smallSplitCapitalList) {
                    // Only the first zero part found in the map's iteration order is used; any
                    // later zero parts stay at zero.
                    if (BigDecimalUtil.isZero(orderInfoCapital.getAmount())) {
                        orderInfoCapital.setAmount(tailMoney);
                        isHandlerTail = true;
                        break;
                    }
                }
                // With no zero part, the tail is added to the first part, so the parts of this
                // source always sum exactly to capital.getAmount().
                if (!isHandlerTail) {
                    // 没有金额为0的公司, 那么就放到第一个上面
                    smallSplitCapitalList.get(0).setAmount(tailMoney.add(smallSplitCapitalList.get(0).getAmount()));
                }
            }
            // Parts are appended per source in pair order; the source records themselves are not
            // placed in the result.
            splitCapitalList.addAll(smallSplitCapitalList);
        }
        // Returns a new list; the input records are read but not modified.
        return splitCapitalList;
    }

    /**
     * desc: 获取资金单 按照比例拆分
     */
    public List<SalesReturnCapital> getSplitCapitalForRefund(List<SalesReturnCapital> capitalList, SalesReturn salesReturn) {
        // 排除支付方式为"8"以及退款金额为0的资金单
        List<SalesReturnCapital> noCashCapitalList = capitalList.stream().filter(a -> !StringUtils.equalsIgnoreCase("8", a.getPayWay()) && BigDecimalUtil.isNotZero(a.getReturnAmount())).collect(Collectors.toList());

        // The filtered list is what every branch works on and may return unchanged, so records
        // with pay way "8" or a zero return amount never appear in the result.
        if (SalesReturnTypeEnum.REFUND_MONEY.getType().equals(salesReturn.getType())) {
            return getRefundMoneyCapital(noCashCapitalList, salesReturn);
        } else if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
            // Returns where money goes back but goods do not are weighted by the returned-goods
            // rows.
            return getReturnMoneyNotReturnGoodsCapital(noCashCapitalList, salesReturn);
        }
        // Every other return type is weighted by the return's go-down entries.
        return getSalesReturnNormalCapital(noCashCapitalList, salesReturn);
    }


    /**
     * desc: 退款资金单拆分
     */
    private List<SalesReturnCapital> getRefundMoneyCapital(List<SalesReturnCapital> capitalList, SalesReturn salesReturn) {
        // Follows the same split as getSplitCapital, but on returnAmount, and with the weights
        // taken from the original order behind the return.
        List<SalesReturnCapital> splitCapitalList = Lists.newArrayList();
        // The lookup uses the return's order id, so the refund is spread by the original order's
        // money and not by what was returned.
        List<OrderInfoItems> orderInfoItemsList = infoItemsService.selectOrderInfoItemsNoZeroMoneyByOrderId(salesReturn.getOcOrderInfoId());
        List<OrderInfoItemsDetails> detailsList = detailsService.selectOrderInfoItemsNoZeroMoneyByOrderId(salesReturn.getOcOrderInfoId());
        if (CollUtil.isEmpty(orderInfoItemsList) && CollUtil.isEmpty(detailsList)) {
            // Returns the already filtered list when the order has neither items nor details.
            return capitalList;
        }

        if (CollUtil.isNotEmpty(detailsList)) {
            orderInfoItemsList.addAll(BeanConvertUtil.convertList(detailsList, OrderInfoItems.class));
        }

        // Pairs are keyed by both company ids; a null id still produces a distinct key text.
        Map<String, List<OrderInfoItems>> listMap = orderInfoItemsList.stream().collect(Collectors.groupingBy(a -> a.getSaleCompanyId() + "_" + a.getSupplyCompanyId()));

        // Denominator for every pair's share of each record's returnAmount.
        BigDecimal totalMoney = orderInfoItemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        for (SalesReturnCapital capital : capitalList) {
            List<SalesReturnCapital> smallSplitCapitalList = Lists.newArrayList();
            listMap.forEach((company, itemsList) -> {
                SalesReturnCapital infoCapital = new SalesReturnCapital();
                // All other properties of the source return record are carried over into each
                // part.
                BeanUtils.copyProperties(capital, infoCapital);

                infoCapital.setSaleCompanyId(itemsList.get(0).getSaleCompanyId());
                infoCapital.setSaleCompanyName(itemsList.get(0).getSaleCompanyName());
                infoCapital.setSupplyCompanyId(itemsList.get(0).getSupplyCompanyId());
                infoCapital.setSupplyCompanyName(itemsList.get(0).getSupplyCompanyName());
                // 公司总金额
                BigDecimal totalCompanyMoney = itemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                // 金额
                BigDecimal amount = BigDecimalUtil.multiply(BigDecimalUtil.divide(totalCompanyMoney, totalMoney), capital.getReturnAmount());
                // Truncated toward zero at two decimals; whatever is lost is collected as the tail
                // below.
                infoCapital.setReturnAmount(amount.setScale(2, RoundingMode.DOWN));
                smallSplitCapitalList.add(infoCapital);
            });
            // 分配到公司之后总金额
            BigDecimal allocatedMoney = smallSplitCapitalList.stream().map(SalesReturnCapital::getReturnAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            // 剩余金额, 即分摊钱时出现的尾差
            BigDecimal tailMoney = capital.getReturnAmount().subtract(allocatedMoney);
            // 将尾差放到金额为0的第一家公司上去
            if (BigDecimalUtil.isNotZero(tailMoney)) {
                // The tail goes onto the first part whose returnAmount truncated to zero, if there
                // is one.
                boolean isHandlerTail = false;
                for (SalesReturnCapital salesReturnCapital : smallSplitCapitalList) {
                    if (BigDecimalUtil.isZero(salesReturnCapital.getReturnAmount())) {
                        salesReturnCapital.setReturnAmount(tailMoney);
                        isHandlerTail = true;
                        break;
                    }
                }
                // Otherwise the tail is added to the first part, so the parts of this record sum
                // back to its returnAmount.
                if (!isHandlerTail) {
                    // 没有金额为0的公司, 那么就放到第一个上面
                    smallSplitCapitalList.get(0).setReturnAmount(tailMoney.add(smallSplitCapitalList.get(0).getReturnAmount()));
                }
            }
            // All parts of one source record are appended together before the next source is
            // handled.
            splitCapitalList.addAll(smallSplitCapitalList);
        }

        // Returns a new list holding only the split parts.
        return splitCapitalList;
    }

    /**
     * desc: 统计正常拆分 销售退货信息
     */
    private List<SalesReturnCapital> getSalesReturnNormalCapital(List<SalesReturnCapital> capitalList, SalesReturn salesReturn) {
        List<SalesReturnCapital> splitCapitalList = Lists.newArrayList();

        // Returns the go-down entries of this return; the second argument is passed as given.
        List<SalesReturnGoDownEntry> goDownEntryList = goDownEntryService.selectGoodsBySalesReturnId(salesReturn.getId(), 1);
        if (CollUtil.isEmpty(goDownEntryList)) {
            // With no entries, the filtered records are returned without company assignment.
            return capitalList;
        }

        // Same pair key as the other splits, built from the entry's own company ids.
        Map<String, List<SalesReturnGoDownEntry>> listMap = goDownEntryList.stream().collect(Collectors.groupingBy(a -> a.getSaleCompanyId() + "_" + a.getSupplyCompanyId()));

        // The denominator is fetched separately, not summed from the grouped entries, so the
        // shares add up to one only when the two agree; any gap ends up in the tail.
        BigDecimal totalMoney = goDownEntryService.getSalesReturnMoney(salesReturn.getId());

        for (SalesReturnCapital capital : capitalList) {
            List<SalesReturnCapital> smallSplitCapitalList = Lists.newArrayList();
            // Each pair's weight is the sum of its entries' returnMoney.
            listMap.forEach((company, salesReturnGoDownEntryList) -> {
                SalesReturnCapital infoCapital = new SalesReturnCapital();
                BeanUtils.copyProperties(capital, infoCapital);

                infoCapital.setSaleCompanyId(salesReturnGoDownEntryList.get(0).getSaleCompanyId());
                infoCapital.setSaleCompanyName(salesReturnGoDownEntryList.get(0).getSaleCompanyName());
                infoCapital.setSupplyCompanyId(salesReturnGoDownEntryList.get(0).getSupplyCompanyId());
                infoCapital.setSupplyCompanyName(salesReturnGoDownEntryList.get(0).getSupplyCompanyName());
                // 公司总金额
                BigDecimal totalCompanyMoney = salesReturnGoDownEntryList.stream().map(SalesReturnGoDownEntry::getReturnMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                // 金额
                BigDecimal amount = BigDecimalUtil.multiply(BigDecimalUtil.divide(totalCompanyMoney, totalMoney), capital.getReturnAmount());
                // Truncation toward zero at two decimals, as in the other splits.
                infoCapital.setReturnAmount(amount.setScale(2, RoundingMode.DOWN));
                smallSplitCapitalList.add(infoCapital);
            });
            // 分配到公司之后总金额
            BigDecimal allocatedMoney = smallSplitCapitalList.stream().map(SalesReturnCapital::getReturnAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            // 剩余金额, 即分摊钱时出现的尾差
            BigDecimal tailMoney = capital.getReturnAmount().subtract(allocatedMoney);
            // 将尾差放到金额为0的第一家公司上去
            if (BigDecimalUtil.isNotZero(tailMoney)) {
                // Same tail rule: the first zero part takes it, else it is added to the first
                // part.
                boolean isHandlerTail = false;
                for (SalesReturnCapital salesReturnCapital : smallSplitCapitalList) {
                    if (BigDecimalUtil.isZero(salesReturnCapital.getReturnAmount())) {
                        salesReturnCapital.setReturnAmount(tailMoney);
                        isHandlerTail = true;
                        break;
                    }
                }
                if (!isHandlerTail) {
                    // 没有金额为0的公司, 那么就放到第一个上面
                    smallSplitCapitalList.get(0).setReturnAmount(tailMoney.add(smallSplitCapitalList.get(0).getReturnAmount()));
                }
            }
            // Parts of one source record are appended together.
            splitCapitalList.addAll(smallSplitCapitalList);
        }

        // Returns a new list holding only the split parts.
        return splitCapitalList;
    }

    /**
     * desc: 统计不退货退款拆分 销售退货信息
     */
    private List<SalesReturnCapital> getReturnMoneyNotReturnGoodsCapital(List<SalesReturnCapital> capitalList, SalesReturn salesReturn) {
        List<SalesReturnCapital> splitCapitalList = Lists.newArrayList();

        // Weighting rows are the goods listed on the return, looked up by the return id.
        List<SalesReturnGoods> goodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturn.getId());
        if (CollUtil.isEmpty(goodsList)) {
            // With no goods rows, the filtered records are returned unsplit.
            return capitalList;
        }

        // Pairs are keyed by both company ids on each goods row.
        Map<String, List<SalesReturnGoods>> listMap = goodsList.stream().collect(Collectors.groupingBy(a -> a.getSaleCompanyId() + "_" + a.getSupplyCompanyId()));

        // Unlike the go-down split, this denominator is summed from the same rows that are
        // grouped, so the shares add up to one.
        BigDecimal totalMoney = goodsList.stream().map(SalesReturnGoods::getReturnMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        for (SalesReturnCapital capital : capitalList) {
            List<SalesReturnCapital> smallSplitCapitalList = Lists.newArrayList();
            // Each pair's share is its returnMoney total over the overall total, applied to the
            // record's returnAmount.
            listMap.forEach((company, salesReturnGoodsList) -> {
                SalesReturnCapital infoCapital = new SalesReturnCapital();
                BeanUtils.copyProperties(capital, infoCapital);

                infoCapital.setSaleCompanyId(salesReturnGoodsList.get(0).getSaleCompanyId());
                infoCapital.setSaleCompanyName(salesReturnGoodsList.get(0).getSaleCompanyName());
                infoCapital.setSupplyCompanyId(salesReturnGoodsList.get(0).getSupplyCompanyId());
                infoCapital.setSupplyCompanyName(salesReturnGoodsList.get(0).getSupplyCompanyName());
                // 公司总金额
                BigDecimal totalCompanyMoney = salesReturnGoodsList.stream().map(SalesReturnGoods::getReturnMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                // 金额
                BigDecimal amount = BigDecimalUtil.multiply(BigDecimalUtil.divide(totalCompanyMoney, totalMoney), capital.getReturnAmount());
                // Truncated toward zero to two decimals; the remainder is placed below.
                infoCapital.setReturnAmount(amount.setScale(2, RoundingMode.DOWN));
                smallSplitCapitalList.add(infoCapital);
            });
            // 分配到公司之后总金额
            BigDecimal allocatedMoney = smallSplitCapitalList.stream().map(SalesReturnCapital::getReturnAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            // 剩余金额, 即分摊钱时出现的尾差
            BigDecimal tailMoney = capital.getReturnAmount().subtract(allocatedMoney);
            // 将尾差放到金额为0的第一家公司上去
            if (BigDecimalUtil.isNotZero(tailMoney)) {
                // Same tail rule as the other splits: the first zero part takes the tail,
                // otherwise the first part.
                boolean isHandlerTail = false;
                for (SalesReturnCapital salesReturnCapital : smallSplitCapitalList) {
                    if (BigDecimalUtil.isZero(salesReturnCapital.getReturnAmount())) {
                        salesReturnCapital.setReturnAmount(tailMoney);
                        isHandlerTail = true;
                        break;
                    }
                }
                if (!isHandlerTail) {
                    // 没有金额为0的公司, 那么就放到第一个上面
                    smallSplitCapitalList.get(0).setReturnAmount(tailMoney.add(smallSplitCapitalList.get(0).getReturnAmount()));
                }
            }
            // Appends the parts of this source record to the result.
            splitCapitalList.addAll(smallSplitCapitalList);
        }

        // Returns a new list holding only the split parts.
        return splitCapitalList;
    }

    /**
     * desc: 根据比例拆分应收金额单 逻辑同资金单
     */
    public List<FcArExpenseDTO> getRefundMoneyFcArExpenseVO(List<FcArExpenseDTO> expenseDTOList, SalesReturn salesReturn,
                                                            BigDecimal returnAmount, String settleType) {
        // Splits only a single expense record on a refund-money return; an empty list, more than
        // one record or any other return type is returned as given.
        if (CollUtil.isEmpty(expenseDTOList) || expenseDTOList.size() > 1 || !SalesReturnTypeEnum.REFUND_MONEY.getType().equals(salesReturn.getType())) {
            return expenseDTOList;
        }
        // Collects one expense record per company pair.
        List<FcArExpenseDTO> fcArExpenseDTOS = Lists.newArrayList();
        // The weights come from the original order's items and details, as in the refund-money
        // capital split.
        List<OrderInfoItems> orderInfoItemsList = infoItemsService.selectOrderInfoItemsNoZeroMoneyByOrderId(salesReturn.getOcOrderInfoId());
        List<OrderInfoItemsDetails> detailsList = detailsService.selectOrderInfoItemsNoZeroMoneyByOrderId(salesReturn.getOcOrderInfoId());
        if (CollUtil.isEmpty(orderInfoItemsList) && CollUtil.isEmpty(detailsList)) {
            // With no order rows, the single expense record is returned unsplit.
            return expenseDTOList;
        }
        if (CollUtil.isNotEmpty(detailsList)) {
            orderInfoItemsList.addAll(BeanConvertUtil.convertList(detailsList, OrderInfoItems.class));
        }
        // Pairs are keyed by both company ids.
        Map<String, List<OrderInfoItems>> listMap = orderInfoItemsList.stream().collect(Collectors.groupingBy(a -> a.getSaleCompanyId() + "_" + a.getSupplyCompanyId()));

        // Denominator for each pair's share of returnAmount.
        BigDecimal totalMoney = orderInfoItemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        // The guard above leaves exactly one expense record, so this loop runs once.
        for (FcArExpenseDTO expenseDTO : expenseDTOList) {
            List<FcArExpenseDTO> smallFcArExpenseDTOList = Lists.newArrayList();
            listMap.forEach((company, itemsList) -> {
                FcArExpenseDTO arExpenseDTO1 = new FcArExpenseDTO();
                // The copy carries the other fields of the source expense; all money and status
                // fields are recomputed from the new settlement money.
                BeanUtils.copyProperties(expenseDTO, arExpenseDTO1);

                arExpenseDTO1.setSaleCompanyId(itemsList.get(0).getSaleCompanyId());
                arExpenseDTO1.setSaleCompanyName(itemsList.get(0).getSaleCompanyName());
                arExpenseDTO1.setSupplyCompanyId(itemsList.get(0).getSupplyCompanyId());
                arExpenseDTO1.setSupplyCompanyName(itemsList.get(0).getSupplyCompanyName());
                // 公司总金额
                BigDecimal totalCompanyMoney = itemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                // 金额
                BigDecimal amount = BigDecimalUtil.multiply(BigDecimalUtil.divide(totalCompanyMoney, totalMoney), returnAmount);
                arExpenseDTO1.setSettlementMoney(amount.setScale(2, RoundingMode.DOWN));
                // Price is the absolute value of the settlement money, so a negative settlement
                // still gives a non-negative price.
                arExpenseDTO1.setSettlementPrice(arExpenseDTO1.getSettlementMoney().abs());

                // A new part has nothing invoiced, so its whole settlement money counts as not yet
                // invoiced.
                arExpenseDTO1.setNotInvoiceMoney(arExpenseDTO1.getSettlementMoney());
                arExpenseDTO1.setYetInvoiceMoney(BigDecimal.ZERO);
                // Cash settlement marks the part as receipted and fully received; any other settle
                // type, including null, leaves it unreceipted with everything still to receive.
                if (StringUtils.equalsIgnoreCase(SettleTypeEnum.CASH_SETTLEMENT.getCode(), settleType)) {
                    arExpenseDTO1.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
                    arExpenseDTO1.setNotReceiveMoney(BigDecimal.ZERO);
                    arExpenseDTO1.setYetReceiveMoney(arExpenseDTO1.getSettlementMoney());
                } else {
                    arExpenseDTO1.setOfficialReceiptStatus(OfficialReceiptStatusEnum.UN_RECEIPT.getCode());
                    arExpenseDTO1.setNotReceiveMoney(arExpenseDTO1.getSettlementMoney());
                    arExpenseDTO1.setYetReceiveMoney(BigDecimal.ZERO);
                }
                // Each part carries its own derived fields, consistent with its truncated
                // settlement money.
                smallFcArExpenseDTOList.add(arExpenseDTO1);
            });
            // 分配到公司之后总金额
            BigDecimal allocatedMoney = smallFcArExpenseDTOList.stream().map(FcArExpenseDTO::getSettlementMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            // 剩余金额, 即分摊钱时出现的尾差
            BigDecimal tailMoney = returnAmount.subtract(allocatedMoney);
            // 将尾差放到金额为0的第一家公司上去
            if (BigDecimalUtil.isNotZero(tailMoney)) {
                // Besides the settlement money, every field derived from it must be recomputed, or
                // price, invoice and receipt fields would still reflect the old amount.
                boolean isHandlerTail = false;
                for (FcArExpenseDTO arExpenseDTO : smallFcArExpenseDTOList) {
                    // The first part whose settlement truncated to zero takes the whole tail.
                    if (BigDecimalUtil.isZero(arExpenseDTO.getSettlementMoney())) {
                        arExpenseDTO.setSettlementMoney(tailMoney);
                        arExpenseDTO.setSettlementPrice(arExpenseDTO.getSettlementMoney().abs());

                        arExpenseDTO.setNotInvoiceMoney(arExpenseDTO.getSettlementMoney());
                        arExpenseDTO.setYetInvoiceMoney(BigDecimal.ZERO);
                        // Repeats the cash versus non-cash receipt rule for the new settlement
                        // money.
                        if (StringUtils.equalsIgnoreCase(SettleTypeEnum.CASH_SETTLEMENT.getCode(), settleType)) {
                            arExpenseDTO.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
                            arExpenseDTO.setNotReceiveMoney(BigDecimal.ZERO);
                            arExpenseDTO.setYetReceiveMoney(arExpenseDTO.getSettlementMoney());
                        } else {
                            arExpenseDTO.setOfficialReceiptStatus(OfficialReceiptStatusEnum.UN_RECEIPT.getCode());
                            arExpenseDTO.setNotReceiveMoney(arExpenseDTO.getSettlementMoney());
                            arExpenseDTO.setYetReceiveMoney(BigDecimal.ZERO);
                        }
                        isHandlerTail = true;
                        break;
                    }
                }
                // With no zero part, the tail is added to the first part, and its derived fields
                // are rebuilt from the sum.
                if (!isHandlerTail) {
                    // 没有金额为0的公司, 那么就放到第一个上面
                    smallFcArExpenseDTOList.get(0).setSettlementMoney(tailMoney.add(smallFcArExpenseDTOList.get(0).getSettlementMoney()));
                    // Price again follows the absolute settlement money.
                    smallFcArExpenseDTOList.get(0).setSettlementPrice(smallFcArExpenseDTOList.get(0).getSettlementMoney().abs());

                    smallFcArExpenseDTOList.get(0).setNotInvoiceMoney(smallFcArExpenseDTOList.get(0).getSettlementMoney());
                    smallFcArExpenseDTOList.get(0).setYetInvoiceMoney(BigDecimal.ZERO);
                    // The same settle-type rule decides receipt status and received amounts for
                    // the adjusted part.
                    if (StringUtils.equalsIgnoreCase(SettleTypeEnum.CASH_SETTLEMENT.getCode(), settleType)) {
                        smallFcArExpenseDTOList.get(0).setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
                        smallFcArExpenseDTOList.get(0).setNotReceiveMoney(BigDecimal.ZERO);
                        smallFcArExpenseDTOList.get(0).setYetReceiveMoney(smallFcArExpenseDTOList.get(0).getSettlementMoney());
                    } else {
                        smallFcArExpenseDTOList.get(0).setOfficialReceiptStatus(OfficialReceiptStatusEnum.UN_RECEIPT.getCode());
                        smallFcArExpenseDTOList.get(0).setNotReceiveMoney(smallFcArExpenseDTOList.get(0).getSettlementMoney());
                        smallFcArExpenseDTOList.get(0).setYetReceiveMoney(BigDecimal.ZERO);
                    }
                }
            }
            // All parts of the single source record are added to the result.
            fcArExpenseDTOS.addAll(smallFcArExpenseDTOList);
        }
        // Returns a new list of split records; the input expense record is not modified.
        return fcArExpenseDTOS;
    }
}
