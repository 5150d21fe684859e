/*
 * Computes how much money can still be refunded on an order, either as one order-wide pair of
 * goods and freight amounts or as a map from SKU code to amount. Both paths load the order's
 * sales-return records through salesReturnService.querySalesReturnAndRefundByOrderInfoId and drop
 * replenishment-type records. They then split the rest into finished records (status REFUNDED or
 * ON_ACCOUNT) and unfinished ones. The order-wide path subtracts settled and requested amounts
 * from the order totals. The per-SKU path, entered through getSkuAvailReturnMoney, sums paid money
 * per SKU from order items and gifts, then subtracts warehouse-entry, pending-line and finished
 * no-goods amounts gathered by three helpers.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.oc.api.model.vo.OrderGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderItemsVO;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.dao.repository.SalesReturnGoDownEntryService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.refund.CalculateSalesReturnDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnGoDownEntryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.framework.util.BeanConvertUtil;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Spring singleton whose only fields are injected beans, so its methods share no mutable state
 * between calls.
 */
@Slf4j
@Component
public class CalcCanRefundBiz {

    @Resource
    private SalesReturnServiceImpl salesReturnService;

    @Resource
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private SalesReturnGoDownEntryService salesReturnGoDownEntryService;


    @Autowired
    private SalesReturnGoodsService salesReturnGoodsService;

    @Autowired
    private SalesReturnGiftService salesReturnGiftService;

    @Autowired
    @Lazy
    OrderInfoItemsBiz orderInfoItemsBiz;

    @Autowired
    OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryServiceImpl;

    /**
     * 计算订单可退金额
     *
     * @return Map<String, BigDecimal>
     */
    public Map<String, BigDecimal> calculateOrderAvailableReturnMoney(Long orderId, Long salesReturnId) {
        // A null order id returns null, not an empty map, so callers must check the result before
        // reading the two keys.
        if (ObjectUtil.isNull(orderId)) {
            return null;
        }

        OrderInfo orderInfo = orderInfoService.getById(orderId);
        // The id is taken from the loaded order, and salesReturnId is passed to the query
        // unchanged.
        List<CalculateSalesReturnDTO> salesReturnList = salesReturnService.querySalesReturnAndRefundByOrderInfoId(orderInfo.getId(), salesReturnId);

        //剔除补货单
        List<CalculateSalesReturnDTO> salesReturns = salesReturnList.stream()
                .filter(salesReturn1 -> !StringUtils.equals(salesReturn1.getType(), SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType()))
                .collect(Collectors.toList());

        // Finished means status REFUNDED or ON_ACCOUNT; statuses are stored as strings, so the
        // numeric constants are turned into strings with String.valueOf before comparing.
        List<CalculateSalesReturnDTO> finishReturnList = salesReturns.stream()
                .filter(salesReturn1 -> StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.REFUNDED))
                        || StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.ON_ACCOUNT)))
                .collect(Collectors.toList());


        /*
           商品可退金额 = 商品实付金额(应退金额)－商品已退成功金额－申请中退货退款金额
           运费可退金额 = 运费－运费已退金额－申请中退货退款运费
         */

        //商品已退成功金额
        BigDecimal totalReturnMoney = new BigDecimal(BigInteger.ZERO);
        //运费已退金额
        BigDecimal totalLogisticsMoney = new BigDecimal(BigInteger.ZERO);
        // Finished records contribute their settled returnMoney and logisticsMoney, with a null
        // amount counted as zero.
        for (CalculateSalesReturnDTO finishReturn : finishReturnList) {
            BigDecimal returnMoney = finishReturn.getReturnMoney();
            returnMoney = returnMoney == null ? BigDecimal.ZERO : returnMoney;
            totalReturnMoney = totalReturnMoney.add(returnMoney);

            BigDecimal logisticsMoney = finishReturn.getLogisticsMoney();
            logisticsMoney = logisticsMoney == null ? BigDecimal.ZERO : logisticsMoney;
            totalLogisticsMoney = totalLogisticsMoney.add(logisticsMoney);
        }

        //申请中退货退款金额
        BigDecimal totalFinishRefundMoney = new BigDecimal(BigInteger.ZERO);
        //申请中退货退款运费
        BigDecimal totalFinishRefundCarriage = new BigDecimal(BigInteger.ZERO);
        // This filter is the exact negation of the finished filter above, so every
        // non-replenishment record lands in one of the two lists and is counted exactly once.
        List<CalculateSalesReturnDTO> unFinishReturnList = salesReturns.stream()
                .filter(salesReturn1 -> !StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.REFUNDED))
                        && !StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.ON_ACCOUNT)))
                .collect(Collectors.toList());
        // Unfinished records contribute their requested applyRefundMoney and applyRefundCarriage
        // instead of settled amounts, so pending applications also reduce what can still be
        // refunded.
        for (CalculateSalesReturnDTO unFinishReturn : unFinishReturnList) {
            BigDecimal applyRefundMoney = unFinishReturn.getApplyRefundMoney();
            applyRefundMoney = applyRefundMoney == null ? BigDecimal.ZERO : applyRefundMoney;
            totalFinishRefundMoney = totalFinishRefundMoney.add(applyRefundMoney);

            BigDecimal applyRefundCarriage = unFinishReturn.getApplyRefundCarriage();
            applyRefundCarriage = applyRefundCarriage == null ? BigDecimal.ZERO : applyRefundCarriage;
            totalFinishRefundCarriage = totalFinishRefundCarriage.add(applyRefundCarriage);

        }

        //商品可退金额 = 商品实付金额(应退金额)－商品已退成功金额－申请中退货退款金额
        BigDecimal commodityMoney = orderInfo.getCommodityMoney();
        commodityMoney = commodityMoney == null ? BigDecimal.ZERO : commodityMoney;
        // Example: commodityMoney 100, pending applications 30, refunded 20 gives 100 - 30 - 20 =
        // 50; the result is not clamped, so it is negative when the subtracted sums exceed
        // commodityMoney.
        BigDecimal availReturnMoney = commodityMoney.subtract(totalFinishRefundMoney).subtract(totalReturnMoney);

        //运费可退金额 = 运费－运费已退金额－申请中退货退款运费
        BigDecimal logisticsMoney = orderInfo.getLogisticsMoney();
        logisticsMoney = null == logisticsMoney ? BigDecimal.ZERO : logisticsMoney;
        // Example: freight 10, no pending carriage, 10 already refunded gives 10 - 0 - 10 = 0.
        BigDecimal availReturnCarriage = logisticsMoney.subtract(totalFinishRefundCarriage).subtract(totalLogisticsMoney);

        Map<String, BigDecimal> map = new HashMap<>();
        // Callers read the result by these two literal keys, availReturnMoney and
        // availReturnCarriage.
        map.put("availReturnMoney", availReturnMoney);
        map.put("availReturnCarriage", availReturnCarriage);
        if (log.isDebugEnabled()) {
            log.debug("计算可退金额结果:{}", JSON.toJSONString(map));
        }
        return map;
    }

    /**
     * 根据订单计算每个sku可退款金额
     * 可退金额 = 商品总实付金额 - 已退及申请中的退货金额
     *
     * @param orderItemsVOList 商品列表
     * @return 剩余可退金额
     */
    public Map<String, BigDecimal> calcSkuAvailReturnMoney(List<OrderItemsVO> orderItemsVOList, List<OrderGiftVO> orderGiftVOList, Long orderId, Long salesReturnId) {
        // sku明细列表
        Map<String, List<OrderItemsVO>> skuMapList = getSkuMapList(orderItemsVOList, orderGiftVOList);

        // 存放所有商品实付总金额
        Map<String, BigDecimal> skuTotalMoney = new HashMap<>();

        // Each SKU's paid total is the sum of totalMoney over all item and gift lines with that
        // code; two lines of 40 and 60 for one SKU give 100.
        for (Map.Entry<String, List<OrderItemsVO>> stringListEntry : skuMapList.entrySet()) {
            String key = stringListEntry.getKey();
            List<OrderItemsVO> value = stringListEntry.getValue();

            // 实付总金额
            BigDecimal totalMoney = new BigDecimal(BigInteger.ZERO);
            for (OrderItemsVO orderItemsVO : value) {
                totalMoney = totalMoney.add(orderItemsVO.getTotalMoney());
            }
            skuTotalMoney.put(key, totalMoney);
        }

        // With no return records at all, the full paid total per SKU is returned as available.
        List<CalculateSalesReturnDTO> salesReturnList = salesReturnService.querySalesReturnAndRefundByOrderInfoId(orderId, salesReturnId);
        if (CollUtil.isEmpty(salesReturnList)) {
            return skuTotalMoney;
        }

        //剔除补货单
        List<CalculateSalesReturnDTO> salesReturns = salesReturnList.stream().filter(salesReturn1 -> !StringUtils.equals(salesReturn1.getType(),
                SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType())).collect(Collectors.toList());

        // If every record was a replenishment, nothing has been returned and the full paid totals
        // are returned.
        if (CollUtil.isEmpty(salesReturns)) {
            return skuTotalMoney;
        }
        // 已经完成仓库入库的退货单的sku金额
        Map<String, BigDecimal> finishSalesReturnReceiptTotalMoney = getFinishSalesReturnReceiptTotalMoney(salesReturns);

        // 申请中退货单的sku订单金额(排除退款类型)
        Map<String, BigDecimal> unFinishSalesReturnApplyReturnTotalMoney = getUnFinishSalesReturnApplyReturnTotalMoney(salesReturns);


        // 无需退货单中 的sku订单金额(已完成)
        Map<String, BigDecimal> finishSalesReturnNotGoodsTotalMoney = getFinishSalesReturnNotGoodsTotalMoney(salesReturns);

        // The receipt helper returns null when there are no finished return or exchange records;
        // an empty map is put in its place because it becomes the accumulator below.
        if (CollUtil.isEmpty(finishSalesReturnReceiptTotalMoney)) {
            finishSalesReturnReceiptTotalMoney = new HashMap<>();
        }


        // Each SKU already holding a warehouse-entry amount gets its pending and no-goods amounts
        // added. Those keys are then removed from the two other maps so the loops below do not add
        // them again.
        for (Map.Entry<String, BigDecimal> stringBigDecimalEntry : finishSalesReturnReceiptTotalMoney.entrySet()) {
            String key = stringBigDecimalEntry.getKey();
            BigDecimal finishValue = stringBigDecimalEntry.getValue();
            // 申请中退货单退款的sku订单金额 加上 进仓的sku订单金额
            if (CollUtil.isNotEmpty(unFinishSalesReturnApplyReturnTotalMoney)) {
                BigDecimal unfinishValue = unFinishSalesReturnApplyReturnTotalMoney.get(key);
                unfinishValue = null == unfinishValue ? BigDecimal.ZERO : unfinishValue;
                BigDecimal res = finishValue.add(unfinishValue);
                stringBigDecimalEntry.setValue(res);
                // Removing the key is what lets the later put for pending amounts skip SKUs that
                // were merged here.
                unFinishSalesReturnApplyReturnTotalMoney.remove(key);
            }

            // 进仓的sku订单金额 加上 已完结的无需退货单的sku订单金额
            if (CollUtil.isNotEmpty(finishSalesReturnNotGoodsTotalMoney)) {
                BigDecimal value = finishSalesReturnNotGoodsTotalMoney.get(key);
                if (ObjectUtil.isNull(value)) {
                    // Skipping here loses nothing, since the pending amount for this SKU was
                    // already added in the block above.
                    continue;
                }
                BigDecimal res = stringBigDecimalEntry.getValue().add(value);
                stringBigDecimalEntry.setValue(res);
                finishSalesReturnNotGoodsTotalMoney.remove(key);
            }
        }

        // 剩余 申请中退货单的sku订单金额 + 已完成非退货 + 已完成无需退货
        if (CollUtil.isEmpty(unFinishSalesReturnApplyReturnTotalMoney)) {
            // Both side maps may be null from their helpers; empty maps let the two merge loops
            // below run without null checks.
            unFinishSalesReturnApplyReturnTotalMoney = new HashMap<>();
        }

        if (CollUtil.isEmpty(finishSalesReturnNotGoodsTotalMoney)) {
            finishSalesReturnNotGoodsTotalMoney = new HashMap<>();
        }

        // 把 申请中退货单的sku订单金额 + 已完成非退货 + 已完成无需退货 剩下的放入map中去
        for (Map.Entry<String, BigDecimal> stringBigDecimalEntry : unFinishSalesReturnApplyReturnTotalMoney.entrySet()) {
            String key = stringBigDecimalEntry.getKey();
            BigDecimal value = stringBigDecimalEntry.getValue();
            // A plain put is enough, since any pending SKU that also had a warehouse-entry amount
            // was removed from the pending map in the first loop.
            finishSalesReturnReceiptTotalMoney.put(key, value);
        }

        for (Map.Entry<String, BigDecimal> stringBigDecimalEntry : finishSalesReturnNotGoodsTotalMoney.entrySet()) {
            String key = stringBigDecimalEntry.getKey();
            BigDecimal value = stringBigDecimalEntry.getValue();
            // merge adds rather than replaces, because a SKU left here may already hold a pending
            // amount put by the previous loop.
            finishSalesReturnReceiptTotalMoney.merge(key, value, BigDecimal::add);
        }


        for (Map.Entry<String, BigDecimal> stringBigDecimalEntry : skuTotalMoney.entrySet()) {
            String orderSkuKey = stringBigDecimalEntry.getKey();

            BigDecimal orderSkuValue = stringBigDecimalEntry.getValue();

            // Only SKUs of the order are walked, so return amounts for SKU codes not on the order
            // never appear in the result.
            BigDecimal salesReturnValue = finishSalesReturnReceiptTotalMoney.get(orderSkuKey);
            salesReturnValue = null == salesReturnValue ? BigDecimal.ZERO : salesReturnValue;

            BigDecimal subtract = orderSkuValue.subtract(salesReturnValue);

            stringBigDecimalEntry.setValue(subtract);
        }
        return skuTotalMoney;
    }

    /**
     * 已经完成非退货 sku订单金额 (无需退货)
     *
     * @param salesReturns 退货单
     * @return map
     */
    private Map<String, BigDecimal> getFinishSalesReturnNotGoodsTotalMoney(List<CalculateSalesReturnDTO> salesReturns) {
        //获取已完成的退货记录
        List<CalculateSalesReturnDTO> finishReturnList = salesReturns.stream()
                .filter(salesReturn1 -> (StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.REFUNDED))
                        || StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.ON_ACCOUNT)))
                        && StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn1.getType()))
                .collect(Collectors.toList());
        // Returns null rather than an empty map when no finished RETURN_MONEY_NOT_RETURN_GOODS
        // records exist; the caller treats null as empty.
        if (CollUtil.isEmpty(finishReturnList)) {
            return null;
        }
        //获取退货单id
        List<Long> finishIds = finishReturnList.stream().map(CalculateSalesReturnDTO::getId).collect(Collectors.toList());
        // Goods and gift lines are both fetched with a MyBatis-Plus IN query on the return ids
        // collected above.
        List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.list(new QueryWrapper<SalesReturnGoods>().lambda().in(SalesReturnGoods::getOcSalesReturnId, finishIds));
        List<SalesReturnGift> salesReturnGifts = salesReturnGiftService.list(new QueryWrapper<SalesReturnGift>().lambda().in(SalesReturnGift::getOcSalesReturnId, finishIds));
        // 把赠品商品合起来
        if (CollUtil.isNotEmpty(salesReturnGifts)) {
            // Gift lines are copied into SalesReturnGoods so that goods and gifts can be grouped
            // by psSkuCode and summed by returnMoney together.
            List<SalesReturnGoods> salesReturnGoodsList = BeanConvertUtil.convertList(salesReturnGifts, SalesReturnGoods.class);
            // The goods list may be absent even when gift lines exist, so an empty list is made
            // before appending.
            salesReturnGoods = null == salesReturnGoods ? new ArrayList<>() : salesReturnGoods;
            salesReturnGoods.addAll(salesReturnGoodsList);
        }
        if (CollUtil.isEmpty(salesReturnGoods)) {
            // Also null when the finished records have no goods or gift lines.
            return null;
        }
        //按sku汇总退款金额
        Map<String, List<SalesReturnGoods>> skuGoodsList = salesReturnGoods.stream().collect(Collectors.groupingBy(SalesReturnGoods::getPsSkuCode));
        Map<String, BigDecimal> applyReturnMoneyMap = new HashMap<>();
        for (Map.Entry<String, List<SalesReturnGoods>> stringListEntry : skuGoodsList.entrySet()) {
            String key = stringListEntry.getKey();
            List<SalesReturnGoods> salesReturnGood = stringListEntry.getValue();
            BigDecimal totalReturnMoney = new BigDecimal(BigInteger.ZERO);
            for (SalesReturnGoods returnGoods : salesReturnGood) {
                BigDecimal returnMoney = returnGoods.getReturnMoney();
                returnMoney = null == returnMoney ? BigDecimal.ZERO : returnMoney;
                // Null line amounts count as zero; a SKU whose lines are all null still gets an
                // entry of zero.
                totalReturnMoney = totalReturnMoney.add(returnMoney);
            }
            applyReturnMoneyMap.put(key, totalReturnMoney);
        }
        return applyReturnMoneyMap;
    }


    /**
     * 申请中退货单退款的sku订单金额
     *
     * @param salesReturns 退货单
     * @return map
     */
    Map<String, BigDecimal> getUnFinishSalesReturnApplyReturnTotalMoney(List<CalculateSalesReturnDTO> salesReturns) {
        // Pending means not REFUNDED or ON_ACCOUNT and not of type REFUND_MONEY. Unlike the
        // order-wide method, the amounts come from each return line's returnMoney, not from the
        // record's applyRefundMoney.
        List<CalculateSalesReturnDTO> unFinishReturnList = salesReturns.stream()
                .filter(salesReturn1 -> !StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.REFUNDED))
                        && !StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.ON_ACCOUNT))
                        && !StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturn1.getType()))
                .collect(Collectors.toList());

        if (CollUtil.isEmpty(unFinishReturnList)) {
            // Null when there are no pending return records; the caller tests with
            // CollUtil.isNotEmpty and replaces null with an empty map.
            return null;
        }

        //获取退货单id
        List<Long> unFinishIds = unFinishReturnList.stream().map(CalculateSalesReturnDTO::getId).collect(Collectors.toList());


        // Goods and gift lines of all pending returns are fetched by return id.
        List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.list(new QueryWrapper<SalesReturnGoods>().lambda().in(SalesReturnGoods::getOcSalesReturnId, unFinishIds));

        List<SalesReturnGift> salesReturnGifts = salesReturnGiftService.list(new QueryWrapper<SalesReturnGift>().lambda().in(SalesReturnGift::getOcSalesReturnId, unFinishIds));


        // 把赠品商品合起来
        if (CollUtil.isNotEmpty(salesReturnGifts)) {
            // Gift lines are converted to SalesReturnGoods and appended so one grouping by
            // psSkuCode covers both kinds.
            List<SalesReturnGoods> salesReturnGoodsList = BeanConvertUtil.convertList(salesReturnGifts, SalesReturnGoods.class);
            salesReturnGoods = null == salesReturnGoods ? new ArrayList<>() : salesReturnGoods;
            salesReturnGoods.addAll(salesReturnGoodsList);
        }

        if (CollUtil.isEmpty(salesReturnGoods)) {
            // Null again when the pending records have no lines.
            return null;
        }

        //按sku汇总退款金额
        Map<String, List<SalesReturnGoods>> skuGoodsList = salesReturnGoods.stream().collect(Collectors.groupingBy(SalesReturnGoods::getPsSkuCode));


        Map<String, BigDecimal> applyReturnMoneyMap = new HashMap<>();

        // Each SKU's pending amount is the sum of its lines' returnMoney, with null amounts
        // counted as zero; lines of 15 and 5 give 20.
        for (Map.Entry<String, List<SalesReturnGoods>> stringListEntry : skuGoodsList.entrySet()) {
            String key = stringListEntry.getKey();
            List<SalesReturnGoods> salesReturnGood = stringListEntry.getValue();
            BigDecimal totalReturnMoney = new BigDecimal(BigInteger.ZERO);
            for (SalesReturnGoods returnGoods : salesReturnGood) {
                BigDecimal returnMoney = returnGoods.getReturnMoney();
                returnMoney = null == returnMoney ? BigDecimal.ZERO : returnMoney;
                totalReturnMoney = totalReturnMoney.add(returnMoney);
            }
            applyReturnMoneyMap.put(key, totalReturnMoney);
        }
        return applyReturnMoneyMap;
    }

    /**
     * 已经完成仓库入库的退货单的sku金额
     *
     * @param salesReturns 退货单信息
     */
    Map<String, BigDecimal> getFinishSalesReturnReceiptTotalMoney(List<CalculateSalesReturnDTO> salesReturns) {

        //获取已完成的退货记录
        List<CalculateSalesReturnDTO> finishReturnList = salesReturns.stream()
                .filter(salesReturn1 -> (StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.REFUNDED))
                        || StringUtils.equals(salesReturn1.getStatus(), String.valueOf(SalesReturnRefundStatusConstants.ON_ACCOUNT)))
                        && (StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn1.getType())
                        || StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), salesReturn1.getType())))
                .collect(Collectors.toList());


        // Null when no finished RETURN_GOODS or EXCHANGE_GOODS record exists, which makes the
        // caller start from an empty accumulator.
        if (CollUtil.isEmpty(finishReturnList)) {
            return null;
        }

        //获取退货单id
        List<Long> finishIds = finishReturnList.stream().map(CalculateSalesReturnDTO::getId).collect(Collectors.toList());

        //获取进仓记录
        List<SalesReturnGoDownEntryDTO> goDownEntries = new ArrayList<>();

        // 存放所有有效的退货sku金额
        Map<String, BigDecimal> skuReceiptTotalMoney = new HashMap<>();

        if (CollUtil.isNotEmpty(finishIds)) {
            // Amounts here come from the entry rows returned by selectListBySalesReturnIds for the
            // finished ids, not from the return lines, and are grouped by the entry's skuCode.
            goDownEntries = salesReturnGoDownEntryServiceImpl.selectListBySalesReturnIds(finishIds);


            Map<String, List<SalesReturnGoDownEntryDTO>> collect = goDownEntries.stream().collect(Collectors.groupingBy(SalesReturnGoDownEntryDTO::getSkuCode));

            for (Map.Entry<String, List<SalesReturnGoDownEntryDTO>> stringListEntry : collect.entrySet()) {
                String key = stringListEntry.getKey();
                List<SalesReturnGoDownEntryDTO> value = stringListEntry.getValue();
                BigDecimal totalMoney = new BigDecimal(BigInteger.ZERO);
                for (SalesReturnGoDownEntryDTO salesReturnGoDownEntry : value) {
                    // Entry money is summed per SKU; entries of 30 and 20 for one SKU give 50.
                    totalMoney = totalMoney.add(salesReturnGoDownEntry.getMoney());
                }
                skuReceiptTotalMoney.put(key, totalMoney);
            }
        }
        // When finished records exist but have no entry rows, an empty map is returned instead of
        // null.
        return skuReceiptTotalMoney;
    }


    /**
     * 把赠品商品列表和商品列表合起来 并转成map
     *
     * @param orderItemsVOList 商品列表
     * @param orderGiftVOList  赠品列表
     * @return map
     */
    private Map<String, List<OrderItemsVO>> getSkuMapList(List<OrderItemsVO> orderItemsVOList, List<OrderGiftVO> orderGiftVOList) {
        // 把赠品商品合起来
        if (CollUtil.isNotEmpty(orderGiftVOList)) {
            // Gifts are converted to OrderItemsVO and appended to the list passed in, so the
            // caller's orderItemsVOList grows by the gift lines. That list must therefore accept
            // additions.
            List<OrderItemsVO> orderItemsVOS = BeanConvertUtil.convertList(orderGiftVOList, OrderItemsVO.class);
            orderItemsVOList.addAll(orderItemsVOS);
        }

        // sku明细列表
        Map<String, List<OrderItemsVO>> stringListMap = orderItemsVOList.stream().collect(Collectors.groupingBy(OrderItemsVO::getPsSkuCode));

        // Grouping needs a non-null psSkuCode on every item and gift, since groupingBy rejects
        // null keys.
        return stringListMap;
    }

    /**
     * Entry point for per-SKU amounts. It queries items and gifts with a DTO holding only the
     * order id, converts them to the VO types calcSkuAvailReturnMoney takes, and delegates with
     * the same order and return ids.
     */
    public Map<String, BigDecimal> getSkuAvailReturnMoney(Long orderInfoId, Long salesReturnId) {
        OrderInfoGoodsQueryDTO dto = new OrderInfoGoodsQueryDTO();
        dto.setOrderInfoId(orderInfoId);
        // 商品
        List<OrderInfoItemsVO> orderInfoItemsVOList = orderInfoItemsBiz.selectOrderInfoItemsByParam(dto);
        List<OrderItemsVO> orderItemsVOList = new ArrayList<>();
        // When no items are found, the list stays an empty ArrayList, which getSkuMapList can
        // still append gifts to.
        if (CollUtil.isNotEmpty(orderInfoItemsVOList)) {
            orderItemsVOList = BeanConvertUtil.convertList(orderInfoItemsVOList, OrderItemsVO.class);
        }
        // 赠品
        List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(dto);
        List<OrderGiftVO> orderGiftVOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoItemsGiftVOList)) {
            // Gifts go through the same conversion, so they are summed together with regular items
            // for a shared SKU code.
            orderGiftVOList = BeanConvertUtil.convertList(orderInfoItemsGiftVOList, OrderGiftVO.class);
        }
        //根据订单计算每个sku可退款金额
        Map<String, BigDecimal> skuAvailReturnMoney = calcSkuAvailReturnMoney(orderItemsVOList, orderGiftVOList, orderInfoId, salesReturnId);
        if (log.isDebugEnabled()) {
            log.debug("计算sku可退金额结果:{}", JSON.toJSONString(skuAvailReturnMoney));
        }
        return skuAvailReturnMoney;
    }
}
