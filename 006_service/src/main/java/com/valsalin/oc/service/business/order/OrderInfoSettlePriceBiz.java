/*
 * Works out a per-SKU settle price (total money divided by quantity) for one order's goods lines,
 * gifts and combination/single-item detail lines, and writes it back onto those entities.
 * getSettlePrice copies the qualifying lines into throwaway OrderInfoItems and merges them by SKU
 * code, so gifts and details share the price of paid lines of the same SKU. It then divides and
 * assigns the result. getSplitOrderSettlePrice runs that pricing once per order of a split and
 * gathers the updated entities into caller-supplied lists.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.enums.OrderEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * @Description 订单信息 结算价
 */
@Service
public class OrderInfoSettlePriceBiz {

    /**
     * 计算结算价
     *
     * @param orderInfoItems        商品明细
     * @param orderInfoItemsGiftList 赠品明细
     */
    public void getSettlePrice(List<OrderInfoItems> orderInfoItems, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {
        // 不为空
        if (CollUtil.isNotEmpty(orderInfoItems) || CollUtil.isNotEmpty(orderInfoItemsGiftList) || CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            // 创建新的明细集合
            List<OrderInfoItems> list = new ArrayList<>();
            //处理订单商品明细
            if (CollUtil.isNotEmpty(orderInfoItems)) {
                // Only copies are collected here, and the caller's entities are not touched until
                // the assignment pass; lines of the group classify are neither counted nor priced.
                orderInfoItems.stream().forEach(items -> {
                    // 排除商品分类为4的明细
                    if (!OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                        OrderInfoItems infoItems = new OrderInfoItems();
                        infoItems.setSkuQty(items.getSkuQty());
                        infoItems.setTotalMoney(items.getTotalMoney());
                        infoItems.setPsSkuCode(items.getPsSkuCode());
                        list.add(infoItems);
                    }
                });
            }
            // 处理订单赠品明细
            if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
                orderInfoItemsGiftList.stream().forEach(gift -> {
                    // 排除商品分类为4的赠品,排除IsAutoGift为9的赠品
                    if (!OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify()) && !(gift.getIsAutoGift() == 9)) {
                        OrderInfoItems infoItems = new OrderInfoItems();
                        infoItems.setSkuQty(gift.getSkuQty());
                        infoItems.setPsSkuCode(gift.getPsSkuCode());
                        // A gift adds its quantity but no money, which lowers the price: SKU A
                        // bought as 2 pcs for 100 plus a 2-pc gift gives 100 / 4 = 25.
                        infoItems.setUnitPrice(BigDecimal.ZERO);
                        infoItems.setDiscount(BigDecimal.ZERO);
                        infoItems.setTotalMoney(BigDecimal.ZERO);
                        list.add(infoItems);
                    }
                });
            }

            //处理组合商品、单品明细
            if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                // Detail lines are taken with their current total money, including lines flagged
                // as gifts, which are zeroed only later in the assignment pass.
                orderInfoItemsDetailsList.stream().forEach(details -> {
                    OrderInfoItems infoItems = new OrderInfoItems();
                    infoItems.setSkuQty(details.getSkuQty());
                    infoItems.setTotalMoney(details.getTotalMoney());
                    infoItems.setPsSkuCode(details.getPsSkuCode());
                    list.add(infoItems);
                });
            }

            // 合并相同的商品并集合相加
            List<OrderInfoItems> resList = new ArrayList<>(list.stream()
                    .collect(Collectors.toMap(OrderInfoItems::getPsSkuCode, a -> a, (o1, o2) -> {
                        // Merges two copies with the same exact SKU code, summing only quantity
                        // and money; o1 is one of the copies built above, so no caller entity
                        // changes here.
                        o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                        o1.setTotalMoney(o1.getTotalMoney().add(o2.getTotalMoney()));
                        return o1;
                    })).values());
            //计算结算价
            resList.stream().forEach(res -> {
                // Division uses scale 8 and rounds half up; for example, 100 / 3 gives
                // 33.33333333.
                res.setSettlePrice(BigDecimalUtil.divide(res.getTotalMoney(), BigDecimal.valueOf(res.getSkuQty()), 8, RoundingMode.HALF_UP));
            });
            //结算价&明细赋值
            resList.stream().forEach(res -> {
                // Every original line whose SKU matches this merged entry, ignoring case, receives
                // its settle price; the matching is repeated for each entry, so the work grows
                // with entries times lines.
                if (CollUtil.isNotEmpty(orderInfoItems)) {
                    orderInfoItems.stream().forEach(items -> {
                        if (!OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify()) && res.getPsSkuCode().equalsIgnoreCase(items.getPsSkuCode())) {
                            items.setSettlePrice(res.getSettlePrice());
                        }
                    });
                }
                if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
                    orderInfoItemsGiftList.stream().forEach(gift -> {
                        // As in the totals step, auto gifts (flag 9) are left out, so they take
                        // no settle price and keep their money.
                        if (!OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify()) && gift.getIsAutoGift() != 9 &&
                                res.getPsSkuCode().equalsIgnoreCase(gift.getPsSkuCode())) {
                            gift.setSettlePrice(res.getSettlePrice());
                            // Gifts keep their settle price but have price, discount and money set
                            // to zero, so the money stays with the paid lines.
                            gift.setUnitPrice(BigDecimal.ZERO);
                            gift.setDiscount(BigDecimal.ZERO);
                            gift.setTotalMoney(BigDecimal.ZERO);
                        }
                    });
                }

                if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                    orderInfoItemsDetailsList.stream().forEach(details -> {
                        if (res.getPsSkuCode().equalsIgnoreCase(details.getPsSkuCode())) {
                            details.setSettlePrice(res.getSettlePrice());
                            // Details with gift flag "1" get the same zeroing after taking the
                            // settle price.
                            if (StringUtils.equalsIgnoreCase("1", details.getIsGift())) {
                                details.setUnitPrice(BigDecimal.ZERO);
                                details.setDiscount(BigDecimal.ZERO);
                                details.setTotalMoney(BigDecimal.ZERO);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 拆单计算结算价
     *
     * @param orderInfoList 订单
     */
    public void getSplitOrderSettlePrice(List<OrderInfo> orderInfoList, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList,
                                         List<OrderInfoItems> newItemsList, List<OrderInfoItemsGift> newItemsGiftList, List<OrderInfoItemsDetails> detailsList, List<OrderInfoItemsDetails> newDetailsList) {
        // 不为空
        if (CollUtil.isNotEmpty(orderInfoList)) {
            // Each order is priced on its own, so the same SKU in two split orders is averaged
            // only within its own order.
            for (OrderInfo orderInfo : orderInfoList) {
                // The three source lists are streamed without null checks, so callers must pass
                // lists, possibly empty; lines whose order id matches no order in the list are
                // never priced or copied out.
                List<OrderInfoItems> itemsList = orderInfoItemsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
                List<OrderInfoItemsGift> giftList = orderInfoItemsGiftList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
                List<OrderInfoItemsDetails> orderInfoItemsDetails = detailsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
                getSettlePrice(itemsList, giftList,orderInfoItemsDetails);
                // The priced entities themselves, not copies, are appended to the output lists in
                // order sequence.
                newItemsList.addAll(itemsList);
                newItemsGiftList.addAll(giftList);
                newDetailsList.addAll(orderInfoItemsDetails);
            }
        }
    }
}
