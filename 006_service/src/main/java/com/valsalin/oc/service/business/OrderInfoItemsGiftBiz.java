/*
 * Works out, stores and reads back the gift lines of an order. getGifts and getGiftsForSubscribe
 * send each order item to McAdapter.getGiftsList and turn each returned promotion gift into an
 * ItemsGiftDTO, keeping random-gift groups (a main gift with child gifts) apart from fixed gifts.
 * getSalesOrControlledGift and getSpecialGift build gift lines from balance records and
 * special-gift records fetched from McAdapter. The remaining public methods load stored gift rows
 * and prepare them for display or returns: they add return quantities, refundable money, thumbnail
 * URLs, random-group children and spec labels. Across the builders, the dataProcessing flag
 * decides whether rows get generated ids and the order id, or stay unsaved for a plan order.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mc.api.model.vo.act.McBaseInfoPromotionRuleDetailsGiftChildVO;
import com.valsalin.mc.api.model.vo.act.McBaseInfoPromotionRuleDetailsGiftVO;
import com.valsalin.mc.api.model.vo.act.orderGift.ReturnGiftsVO;
import com.valsalin.mc.api.model.vo.specialGift.McSpecialGiftDetailsVO;
import com.valsalin.mc.model.dto.mc.FetchGiftsDTO;
import com.valsalin.mc.model.dto.mc.McReturnDTO;
import com.valsalin.mc.model.dto.mc.OcCallbackResultDTO;
import com.valsalin.mc.model.dto.mc.SkuAndBrandDTO;
import com.valsalin.mc.model.dto.mc.specialGift.McSpecialGiftQueryDTO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoLogisticsDetailsServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.gift.ActGiftDescDTO;
import com.valsalin.oc.model.dto.order.gift.ActivityDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.ItemsGiftDTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.dto.order.goods.DeleteOrderInfoItemsGiftDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.service.adapter.mc.McAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Spring singleton whose fields are all injected collaborators or the static logger; no method
 * writes a field, so calls share only the beans behind them and the DTOs callers pass in.
 */
@Service
public class OrderInfoItemsGiftBiz {

    /**
     * Used only by returnableMoney, to record a failed refundable-money calculation without
     * failing the query.
     */
    private static final Logger log = LoggerFactory.getLogger(OrderInfoItemsGiftBiz.class);

    /**
     * Gift-row repository used for reads by order, filtered queries, auto-gift lookups and the
     * batch delete.
     */
    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    /**
     * Source of row ids per entity class; the builders call it for gift and activity rows only on
     * their dataProcessing branches.
     */
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    /**
     * Gift service gateway: promotion gift calculation, balance-type gifts by customer and
     * special-gift lists.
     */
    @Autowired
    private McAdapter mcAdapter;
    /**
     * Supplies the order's logistics detail lines, whose oids decide which gift and detail rows
     * selectOrderInfoItemsGiftByParam may return.
     */
    @Autowired
    private OrderInfoLogisticsDetailsServiceImpl orderInfoLogisticsDetailsService;
    /**
     * Reads component rows of composite goods, which show up as gifts when their isGift flag is
     * "1".
     */
    @Autowired
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    /**
     * Reports the quantities already applied for on return orders, which are subtracted from the
     * shipped quantity.
     */
    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;
    /**
     * Computes refundable money per SKU code for an order and a return order.
     */
    @Autowired
    private CalcCanRefundBiz calcCanRefundBiz;
    /**
     * Turns stored image paths into full thumbnail URLs for display.
     */
    @Autowired
    private ScAdapter scAdapter;

    /**
     * 根据订单ID查询订单赠品信息
     *
     * @param orderId
     * @return
     */
    public List<OrderInfoItemsGift> selectOrderInfoItemsGiftByOrderId(Long orderId) {
        // The repository list is used as is; each entity is changed in place, so the caller gets
        // the same objects with their counter price, supply price and total money passed through
        // BigDecimalUtils.getValue.
        List<OrderInfoItemsGift> list = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderId);
        list.stream().forEach(orderInfoItemsGift -> {
            orderInfoItemsGift.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsCounterPrice()));
            orderInfoItemsGift.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsSupplyPrice()));
            orderInfoItemsGift.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGift.getTotalMoney()));
        });
        return list;
    }

    /**
     * 根据订单ID查询订单赠品信息(自动参加的)
     *
     * @param orderInfoId
     * @return
     */
    public List<OrderInfoItemsGift> selectOrderInfoItemsAutoGiftByOrderId(Long orderInfoId) {
        // Same normalisation as selectOrderInfoItemsGiftByOrderId, but applied to the repository's
        // auto-gift query for the order.
        List<OrderInfoItemsGift> list = orderInfoItemsGiftService.selectOrderInfoItemsAutoGiftByOrderId(orderInfoId);
        list.stream().forEach(orderInfoItemsGift -> {
            orderInfoItemsGift.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsCounterPrice()));
            orderInfoItemsGift.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsSupplyPrice()));
            orderInfoItemsGift.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGift.getTotalMoney()));
        });
        return list;
    }


    /**
     * @param orderInfoId         订单ID
     * @param orderInfoItemsList  商品信息
     * @param customerInfo        客户信息
     * @param dataProcessing      是否进行数据处理  计划单不进行 true 处理  false 不处理
     * @param giftValue           参加状态 0-手动参加  1-自动参加 计划单0 正常 1
     * @param storeId             发货仓库
     * @return
     */
    public GiftAndActivityDTO getGifts(Long orderInfoId, List<OrderInfoItems> orderInfoItemsList, CustomerVO customerInfo, boolean dataProcessing, Integer giftValue, Long storeId) {
        // An empty or null item list yields null rather than an empty DTO, so callers must check
        // for null before reading the gift lists.
        if (CollUtil.isEmpty(orderInfoItemsList)) {
            return null;
        }
        GiftAndActivityDTO dto = new GiftAndActivityDTO();
        List<ActivityDTO> activityDTOList = new ArrayList<>();
        List<FetchGiftsDTO> fetchGiftsDTOList = new ArrayList<>();
        List<ItemsGiftDTO> giftDTOList = new ArrayList<>();
        List<ItemsGiftDTO> randomGiftDTOList = new ArrayList<>();
        // One request per order line carries SKU, quantity, total money and the customer id.
        // customerInfo must be non-null because getId is read for every line. The store filter is
        // added only when storeId is given.
        orderInfoItemsList.stream().forEach(a -> {
            FetchGiftsDTO fetchGiftsDTO = new FetchGiftsDTO();
            fetchGiftsDTO.setPsSkuId(a.getPsSkuId());
            fetchGiftsDTO.setCusCustomerId(customerInfo.getId());
            fetchGiftsDTO.setSkuQty(a.getSkuQty());
            fetchGiftsDTO.setTotalMoney(a.getTotalMoney());
            //发货仓库
            if (null != storeId) {
                fetchGiftsDTO.setStoreIdList(Lists.newArrayList(storeId));
            }
            fetchGiftsDTOList.add(fetchGiftsDTO);
        });


        //通过明细计算出来赠品
        List<ReturnGiftsVO> returnGiftsVOList = mcAdapter.getGiftsList(fetchGiftsDTOList);

        // A null or empty answer from the gift service skips straight to building a DTO with empty
        // lists.
        if (CollUtil.isNotEmpty(returnGiftsVOList)) {
            int count = 0;
            for (ReturnGiftsVO returnGiftsVO : returnGiftsVOList) {
                // Each promotion result must carry a non-null gift list, since it is iterated
                // without a check.
                List<McBaseInfoPromotionRuleDetailsGiftVO> giftVOList = returnGiftsVO.getGifts();
                for (McBaseInfoPromotionRuleDetailsGiftVO giftVO : giftVOList) {
                    ItemsGiftDTO itemsGiftDTO = new ItemsGiftDTO();
                    // Copies every property with a matching name from the promotion gift,
                    // including SKU, prices and random tag, before the fields below are
                    // overridden.
                    BeanUtils.copyProperties(giftVO, itemsGiftDTO);

                    // A non-blank SKU picture wins over the SPU main image; the same choice is
                    // made for child gifts and in the other builders.
                    itemsGiftDTO.setPsMainImgUrl(StringUtils.isNoneBlank(giftVO.getSkuPictureUrl()) ? giftVO.getSkuPictureUrl() : giftVO.getPsMainImgUrl());
                    boolean isRandomGift = false;
                    // actQty starts as the quantity the promotion grants. The merge step sums it
                    // next to skuQty, so it keeps the pre-merge grant per key.
                    itemsGiftDTO.setActQty(giftVO.getSkuQty());
                    //随机赠品
                    if (CollUtil.isNotEmpty(giftVO.getChildGifts())) {
                        // A gift with child gifts is the main entry of a random group: it is
                        // marked "1", children are marked "0", and all of them carry the promotion
                        // id as actId.
                        isRandomGift = true;
                        count++;
                        itemsGiftDTO.setIsActMainGift("1");
                        itemsGiftDTO.setActQty(giftVO.getSkuQty());
                        itemsGiftDTO.setActId(giftVO.getMcBaseInfoId());

                        for (McBaseInfoPromotionRuleDetailsGiftChildVO childVO : giftVO.getChildGifts()) {
                            ItemsGiftDTO giftDTO = new ItemsGiftDTO();
                            BeanUtils.copyProperties(childVO, giftDTO);
                            giftDTO.setPsMainImgUrl(StringUtils.isNoneBlank(childVO.getSkuPictureUrl()) ? childVO.getSkuPictureUrl() : childVO.getPsMainImgUrl());
                            giftDTO.setIsActMainGift("0");
                            // Children take the main gift's quantity as their actQty, not their
                            // own, because the group grants one quantity shared across its
                            // choices; a null main quantity gives 0.
                            giftDTO.setActQty(ObjectUtil.isNull(giftVO.getSkuQty()) ? 0 : giftVO.getSkuQty().intValue());
                            // A child's skuQty becomes 0 when its copied quantity was null,
                            // otherwise the main gift's quantity. For example, main 2 and child 5
                            // gives 2; main 2 and a null child quantity gives 0.
                            giftDTO.setSkuQty(ObjectUtil.isNull(giftDTO.getSkuQty()) ? 0 : giftVO.getSkuQty().intValue());
                            giftDTO.setActId(giftVO.getMcBaseInfoId());
                            //设置唯一标识
                            giftDTO.setExtRandomTag(childVO.getPsSkuId() + itemsGiftDTO.getRandomTag());
                            // The key set just above joins the child SKU id with the main gift's
                            // random tag. The same child SKU under two different random groups
                            // therefore stays apart when the lists are merged by that key.
                            randomGiftDTOList.add(giftDTO);
                        }
                    }
                    // The main gift goes into the random list as well, keyed by its own SKU plus
                    // tag, so the whole group is summed and returned together.
                    if (isRandomGift) {
                        //汇总时用
                        itemsGiftDTO.setExtRandomTag(itemsGiftDTO.getPsSkuId() + itemsGiftDTO.getRandomTag());
                        randomGiftDTOList.add(itemsGiftDTO);
                    } else {
                        //非随机赠品
                        giftDTOList.add(itemsGiftDTO);
                    }
                }

                // Activity rows are built only for orders that will be saved, one per promotion
                // result. mcType is fixed at 1 here, whereas the balance and special-gift builders
                // take it from the campaign classification.
                if (dataProcessing) {
                    ActivityDTO orderInfoActivity = new ActivityDTO();
                    orderInfoActivity.setMcName(returnGiftsVO.getMcName());
                    orderInfoActivity.setMcCode(returnGiftsVO.getMcCode());
                    orderInfoActivity.setMcType(1);
                    orderInfoActivity.setOcOrderInfoId(orderInfoId);
                    orderInfoActivity.setMcActivityId(returnGiftsVO.getMcBaseInfoId());
                    orderInfoActivity.setPsSkuId(returnGiftsVO.getPsSkuId());
                    activityDTOList.add(orderInfoActivity);
                }
            }
        }
        //赠品去重合并
        List<ItemsGiftDTO> itemsGiftDTOList = new ArrayList<>();
        List<ItemsGiftDTO> randomGiftList = new ArrayList<>();
        // The merge runs when either list has entries. If both are empty, the empty lists created
        // above are returned and no activity ids are assigned.
        if (CollUtil.isNotEmpty(giftDTOList) || CollUtil.isNotEmpty(randomGiftDTOList)) {
            // Fixed gifts of the same SKU from several promotions fold into the first entry, with
            // skuQty and actQty summed. For example, SKU 9 with 2 from promotion A and 3 from
            // promotion B becomes one line with 5, keeping A's other fields. Output order follows
            // the hash map, not the input order.
            itemsGiftDTOList = giftDTOList.stream().collect(Collectors.toMap(ItemsGiftDTO::getPsSkuId, a -> a, (o1, o2) -> {
                o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                o1.setActQty(o1.getActQty() + o2.getActQty());
                return o1;
            })).values().stream().collect(Collectors.toList());
            // Random-group entries are summed by the SKU-plus-tag key instead, so the same SKU in
            // a fixed gift and in a random group never merge with each other.
            randomGiftList = randomGiftDTOList.stream().collect(Collectors.toMap(ItemsGiftDTO::getExtRandomTag, a -> a, (o1, o2) -> {
                o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                o1.setActQty(o1.getActQty() + o2.getActQty());
                return o1;
            })).values().stream().collect(Collectors.toList());

            // The saved-order branch gives each merged line a fresh id, the order id and the
            // participation value from giftValue. discountMoney is supply price times quantity,
            // for example 12.50 × 4 = 50.00. A null quantity becomes 0 with zero discount.
            if (dataProcessing) {
                itemsGiftDTOList.parallelStream().forEach(o -> {
                    long giftId = idSequenceGenerator.generateId(OrderInfoItemsGift.class);
                    o.setId(giftId);
                    o.setOcOrderInfoId(orderInfoId);
                    o.setIsAutoGift(giftValue);
                    o.setMcType(1);
                    o.setDiscount(BigDecimal.ZERO);
                    if (ObjectUtil.isNull(o.getSkuQty())) {
                        o.setSkuQty(0);
                        o.setDiscountMoney(BigDecimal.ZERO);
                    } else {
                        o.setDiscountMoney(BigDecimalUtil.multiply(o.getPsSupplyPrice(), BigDecimal.valueOf(o.getSkuQty())));
                    }
                });
                randomGiftList.stream().forEach(o -> {
                    long giftId = idSequenceGenerator.generateId(OrderInfoItemsGift.class);
                    o.setId(giftId);
                    o.setOcOrderInfoId(orderInfoId);
                    o.setIsAutoGift(giftValue);
                    o.setMcType(1);
                    o.setDiscount(BigDecimal.ZERO);
                    if (ObjectUtil.isNull(o.getSkuQty())) {
                        o.setSkuQty(0);
                        o.setDiscountMoney(BigDecimal.ZERO);
                    } else {
                        o.setDiscountMoney(BigDecimalUtil.multiply(o.getPsSupplyPrice(), BigDecimal.valueOf(o.getSkuQty())));
                    }
                });
            } else {
                // The plan-order branch applies the same pricing and flags but sets no id and no
                // order id, so nothing here is ready for insert.
                itemsGiftDTOList.parallelStream().forEach(o -> {
                    o.setIsAutoGift(giftValue);
                    o.setMcType(1);
                    o.setDiscount(BigDecimal.ZERO);
                    if (ObjectUtil.isNull(o.getSkuQty())) {
                        o.setSkuQty(0);
                        o.setDiscountMoney(BigDecimal.ZERO);
                    } else {
                        o.setDiscountMoney(BigDecimalUtil.multiply(o.getPsSupplyPrice(), BigDecimal.valueOf(o.getSkuQty())));
                    }
                });
                randomGiftList.parallelStream().forEach(o -> {
                    o.setIsAutoGift(giftValue);
                    o.setMcType(1);
                    o.setDiscount(BigDecimal.ZERO);
                    if (ObjectUtil.isNull(o.getSkuQty())) {
                        o.setSkuQty(0);
                        o.setDiscountMoney(BigDecimal.ZERO);
                    } else {
                        o.setDiscountMoney(BigDecimalUtil.multiply(o.getPsSupplyPrice(), BigDecimal.valueOf(o.getSkuQty())));
                    }
                });
            }
            // activityDTOList is filled only on the dataProcessing branch, so ids are generated
            // only for saved orders; this runs after the gift loop and only when some gift was
            // collected.
            activityDTOList.stream().distinct().forEach(a -> {
                a.setId(idSequenceGenerator.generateId(OrderInfoActivity.class));
            });
        }
        // All three lists are set, empty when nothing applied, so callers get null only from the
        // empty-input check at the top.
        dto.setGiftDTOS(itemsGiftDTOList);
        dto.setActivityDTOS(activityDTOList);
        dto.setRandomGiftDTOS(randomGiftList);
        return dto;
    }

    /**
     * @param orderInfoItemsList :
     * @param isPlace:           true 代表下单 false 代表查询预测 查询预测要把goods_type_range=0和execute_group_goods=0也过滤出来
     * @return GiftAndActivityDTO
     * @description 计算赠品信息
     */
    public GiftAndActivityDTO getGiftsForSubscribe(List<OrderInfoItems> orderInfoItemsList, Long customerInfoId, boolean isPlace, boolean isNap, Long storeId) {
        // Same input contract as getGifts: no items gives null.
        if (CollUtil.isEmpty(orderInfoItemsList)) {
            return null;
        }
        GiftAndActivityDTO dto = new GiftAndActivityDTO();
        List<FetchGiftsDTO> fetchGiftsDTOList = new ArrayList<>();
        List<ActGiftDescDTO> actGiftDescDTOList = new ArrayList<>();
        // Forecast price is the unified supply price when isNap is true, otherwise the item's
        // supply price. Unlike getGifts, the store list is always set, so a null storeId becomes a
        // one-element list holding null.
        orderInfoItemsList.stream().forEach(a -> {
            FetchGiftsDTO fetchGiftsDTO = new FetchGiftsDTO();
            fetchGiftsDTO.setPsSkuId(a.getPsSkuId());
            fetchGiftsDTO.setCusCustomerId(customerInfoId);
            fetchGiftsDTO.setSkuQty(a.getSkuQty());
            fetchGiftsDTO.setForecastPrice(isNap ? a.getPsUnifySupplyPrice() : a.getPsSupplyPrice());
            fetchGiftsDTO.setTotalMoney(a.getTotalMoney());
            fetchGiftsDTO.setStoreIdList(Lists.newArrayList(storeId));
            //查询预测需要把店铺商品范围为部分+执行分组为0的过滤出来  goods_type_range=0  execute_group_goods=0
            if (!isPlace) {
                // Only forecast queries (isPlace false) set these two flags. Placing an order
                // leaves them unset, which per the Javadoc keeps the partial-range and group-0
                // rules out of the order calculation.
                fetchGiftsDTO.setExecuteMcRange(1);
                fetchGiftsDTO.setExecuteGroupGoods(1);
            }
            fetchGiftsDTOList.add(fetchGiftsDTO);
        });
        List<ReturnGiftsVO> returnGiftsVOList = mcAdapter.getGiftsList(fetchGiftsDTOList);

        if (CollUtil.isNotEmpty(returnGiftsVOList)) {
            int count = 0;
            for (ReturnGiftsVO returnGiftsVO : returnGiftsVOList) {
                List<McBaseInfoPromotionRuleDetailsGiftVO> giftVOList = returnGiftsVO.getGifts();
                // One description per promotion result, not merged across SKUs. It is built for
                // display or forecasting: no ids, no order id, no pricing, and isAllot is
                // initialised to false.
                ActGiftDescDTO actGiftDescDTO = new ActGiftDescDTO();
                actGiftDescDTO.setIsAllot(false);
                actGiftDescDTO.setSkuId(returnGiftsVO.getPsSkuId());
                actGiftDescDTO.setNextRuleDesc(returnGiftsVO.getNextRuleDesc());
                actGiftDescDTO.setGroupGoodsMark(returnGiftsVO.getGroupGoodsMark());
                actGiftDescDTO.setPromotionDesc(returnGiftsVO.getPromotionDesc());
                actGiftDescDTO.setNewPromotionDesc(returnGiftsVO.getNewPromotionDesc());
                actGiftDescDTO.setForecastAmount(returnGiftsVO.getForecastAmount());
                actGiftDescDTO.setMcBaseInfoId(returnGiftsVO.getMcBaseInfoId());
                List<ItemsGiftDTO> skuGiftDTOList = new ArrayList<>();
                List<ItemsGiftDTO> skuRandomGiftDTOList = new ArrayList<>();
                for (McBaseInfoPromotionRuleDetailsGiftVO giftVO : giftVOList) {
                    ItemsGiftDTO itemsGiftDTO = new ItemsGiftDTO();
                    BeanUtils.copyProperties(giftVO, itemsGiftDTO);
                    itemsGiftDTO.setPsMainImgUrl(StringUtils.isNoneBlank(giftVO.getSkuPictureUrl()) ? giftVO.getSkuPictureUrl() : giftVO.getPsMainImgUrl());
                    // The SPU alias, when not empty, replaces the SPU name for main and child
                    // gifts, which getGifts does not do.
                    itemsGiftDTO.setPsSpuName(StringUtils.isNotEmpty(giftVO.getPsSpuAlias()) ? giftVO.getPsSpuAlias() : giftVO.getPsSpuName());

                    boolean isRandomGift = false;
                    itemsGiftDTO.setActQty(giftVO.getSkuQty());
                    //随机赠品
                    if (CollUtil.isNotEmpty(giftVO.getChildGifts())) {
                        isRandomGift = true;
                        count++;
                        itemsGiftDTO.setIsActMainGift("1");
                        itemsGiftDTO.setActQty(giftVO.getSkuQty());
                        itemsGiftDTO.setActId(giftVO.getMcBaseInfoId());

                        for (McBaseInfoPromotionRuleDetailsGiftChildVO childVO : giftVO.getChildGifts()) {
                            ItemsGiftDTO giftDTO = new ItemsGiftDTO();
                            BeanUtils.copyProperties(childVO, giftDTO);
                            giftDTO.setPsMainImgUrl(StringUtils.isNoneBlank(childVO.getSkuPictureUrl()) ? childVO.getSkuPictureUrl() : childVO.getPsMainImgUrl());
                            giftDTO.setPsSpuName(StringUtils.isNotEmpty(childVO.getPsSpuAlias()) ? childVO.getPsSpuAlias() : childVO.getPsSpuName());
                            giftDTO.setIsActMainGift("0");
                            // Same quantity rules as in getGifts: children share the main gift's
                            // quantity, and a null copied child quantity becomes 0.
                            giftDTO.setActQty(ObjectUtil.isNull(giftVO.getSkuQty()) ? 0 : giftVO.getSkuQty().intValue());
                            giftDTO.setSkuQty(ObjectUtil.isNull(giftDTO.getSkuQty()) ? 0 : giftVO.getSkuQty().intValue());
                            giftDTO.setActId(giftVO.getMcBaseInfoId());
                            //设置唯一标识
                            giftDTO.setExtRandomTag(childVO.getPsSkuId() + itemsGiftDTO.getRandomTag());
                            skuRandomGiftDTOList.add(giftDTO);
                        }
                    }
                    if (isRandomGift) {
                        //汇总时用
                        itemsGiftDTO.setExtRandomTag(itemsGiftDTO.getPsSkuId() + itemsGiftDTO.getRandomTag());
                        skuRandomGiftDTOList.add(itemsGiftDTO);
                    } else {
                        //非随机赠品
                        skuGiftDTOList.add(itemsGiftDTO);
                    }
                }
                // Fixed and random gifts stay per promotion, unmerged, so the caller sees which
                // SKU and rule produced each gift.
                actGiftDescDTO.setGiftDTOS(skuGiftDTOList);
                actGiftDescDTO.setRandomGiftDTOS(skuRandomGiftDTOList);
                actGiftDescDTOList.add(actGiftDescDTO);
            }
        }

        // Only the per-promotion descriptions are filled in; the gift, activity and random lists
        // of the DTO are left unset.
        dto.setActGiftDescDTOS(actGiftDescDTOList);
        return dto;
    }


    /**
     * Builds gift lines from the customer's balance records of the given classification,
     * restricted to the brands in the order. Each balance gift contributes its whole unused
     * quantity, plus a matching return-info row describing SKU, quantity and classification.
     */
    public GiftAndActivityDTO getSalesOrControlledGift(CustomerVO customerInfo, Long orderInfoId, boolean dataProcessing, List<OrderInfoItems> itemsList, Integer mcClassification) {
        List<SkuAndBrandDTO> skuAndBrandDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(itemsList)) {
            // Grouping by brand is used only to get distinct brand ids; each item needs a non-null
            // brand id because Collectors.groupingBy rejects null keys. An empty item list still
            // sends the request, with no brands.
            Map<Long, List<OrderInfoItems>> listMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsBrandId));
            listMap.forEach((brandId, orderInfoItemsList) -> {
                SkuAndBrandDTO skuAndBrandDTO = new SkuAndBrandDTO();
                skuAndBrandDTO.setPsBrandId(brandId);
                skuAndBrandDTOList.add(skuAndBrandDTO);
            });
        }
        GiftAndActivityDTO dto = new GiftAndActivityDTO();
        List<ItemsGiftDTO> itemsGiftDTOList = new ArrayList<>();
        List<OrderMcReturnInfoDTO> mcReturnInfoDTOList = new ArrayList<>();
        OcCallbackResultDTO ocCallbackResultDTO = new OcCallbackResultDTO();
        // customerInfo must be non-null; the order id is sent even on plan orders, where it may be
        // null.
        ocCallbackResultDTO.setCusCustomerId(customerInfo.getId());
        ocCallbackResultDTO.setOcOrderInfoId(orderInfoId);
        ocCallbackResultDTO.setMcClassification(mcClassification);
        ocCallbackResultDTO.setSkuAndBrandDTOList(skuAndBrandDTOList);
        List<McReturnDTO> mcReturnDTOList = mcAdapter.getReturnDTOByCusId(ocCallbackResultDTO);
        if (CollUtil.isNotEmpty(mcReturnDTOList)) {
            mcReturnDTOList.stream().forEach(mc -> {
                // Balance records lacking ids, gift details or a classification are skipped
                // entirely and add neither gift lines nor return-info rows.
                if (CollUtil.isNotEmpty(mc.getIds()) && CollUtil.isNotEmpty(mc.getGiftDetailsDTOList()) && ObjectUtil.isNotNull(mc.getMcClassification())) {
                    // The JSON round trip converts the gift detail objects to ItemsGiftDTO by
                    // matching field names; fields absent in ItemsGiftDTO are dropped.
                    List<ItemsGiftDTO> giftDTOList = JSON.parseArray(JSON.toJSONString(mc.getGiftDetailsDTOList()), ItemsGiftDTO.class);
                    if (dataProcessing) {
                        giftDTOList.stream().forEach(a -> {
                            a.setId(idSequenceGenerator.generateId(OrderInfoItemsGift.class));
                            a.setOcOrderInfoId(orderInfoId);
                            a.setMcType(mc.getMcClassification());
                            a.setIsAutoGift(1);
                            // The order quantity is the balance's unused quantity, which must be
                            // non-null because intValue is called on it next. For example, unused
                            // 3 at supply price 20 gives discountMoney 60.
                            a.setSkuQty(a.getUnusedQty());
                            a.setDiscount(BigDecimal.ZERO);
                            a.setDiscountMoney(BigDecimalUtil.multiply(a.getPsSupplyPrice(), BigDecimal.valueOf(a.getSkuQty().intValue())));
                            a.setPsMainImgUrl(StringUtils.isNoneBlank(a.getSkuPictureUrl()) ? a.getSkuPictureUrl() : a.getPsMainImgUrl());
                            // The return-info row mirrors the SKU, the unused quantity and the
                            // classification of the gift line just built.
                            OrderMcReturnInfoDTO mcReturnInfoDTO = new OrderMcReturnInfoDTO();
                            mcReturnInfoDTO.setMcType(mc.getMcClassification());
                            mcReturnInfoDTO.setOcOrderInfoId(orderInfoId);
                            mcReturnInfoDTO.setSkuQty(a.getUnusedQty());
                            mcReturnInfoDTO.setPsSkuId(a.getPsSkuId());
                            mcReturnInfoDTOList.add(mcReturnInfoDTO);
                        });
                    } else {
                        //计划单 创建赠品
                        giftDTOList.stream().forEach(a -> {
                            a.setMcType(mc.getMcClassification());
                            a.setIsAutoGift(1);
                            a.setSkuQty(a.getUnusedQty());
                            a.setDiscount(BigDecimal.ZERO);
                            a.setDiscountMoney(BigDecimalUtil.multiply(a.getPsSupplyPrice(), BigDecimal.valueOf(a.getSkuQty().intValue())));
                            a.setPsMainImgUrl(StringUtils.isNoneBlank(a.getSkuPictureUrl()) ? a.getSkuPictureUrl() : a.getPsMainImgUrl());
                            OrderMcReturnInfoDTO mcReturnInfoDTO = new OrderMcReturnInfoDTO();
                            mcReturnInfoDTO.setMcType(mc.getMcClassification());
                            mcReturnInfoDTO.setOcOrderInfoId(orderInfoId);
                            mcReturnInfoDTO.setSkuQty(a.getUnusedQty());
                            mcReturnInfoDTO.setPsSkuId(a.getPsSkuId());
                            mcReturnInfoDTOList.add(mcReturnInfoDTO);
                        });
                    }
                    itemsGiftDTOList.addAll(giftDTOList);
                }
            });
        }
        dto.setGiftDTOS(itemsGiftDTOList);
        dto.setMcReturnInfoDTOS(mcReturnInfoDTOList);
        return dto;
    }


    /**
     * Builds one gift line per special-gift record for the customer and order, using the record's
     * unused quantity as the order quantity, plus a matching return-info row. Only the
     * dataProcessing branch assigns ids and the order id.
     */
    public GiftAndActivityDTO getSpecialGift(CustomerVO customerInfo, Long orderInfoId, boolean dataProcessing) {
        GiftAndActivityDTO dto = new GiftAndActivityDTO();
        List<ItemsGiftDTO> itemsGiftDTOList = new ArrayList<>();
        List<OrderMcReturnInfoDTO> mcReturnInfoDTOList = new ArrayList<>();
        McSpecialGiftQueryDTO queryDTO = new McSpecialGiftQueryDTO();
        queryDTO.setCusCustomerId(customerInfo.getId());
        queryDTO.setOcOrderInfoId(orderInfoId);
        List<McSpecialGiftDetailsVO> mcSpecialGiftDetailsVOList = mcAdapter.selectSpecialGifList(queryDTO);
        if (CollUtil.isNotEmpty(mcSpecialGiftDetailsVOList)) {
            mcSpecialGiftDetailsVOList.stream().forEach(mc -> {
                ItemsGiftDTO itemsGiftDTO = new ItemsGiftDTO();
                // Copies matching properties from the special-gift record, including unusedQty and
                // psSupplyPrice, which the pricing below reads.
                BeanUtils.copyProperties(mc, itemsGiftDTO);
                itemsGiftDTO.setPsMainImgUrl(StringUtils.isNoneBlank(mc.getSkuPictureUrl()) ? mc.getSkuPictureUrl() : mc.getPsMainImgUrl());
                if (dataProcessing) {
                    itemsGiftDTO.setId(idSequenceGenerator.generateId(OrderInfoItemsGift.class));
                    itemsGiftDTO.setOcOrderInfoId(orderInfoId);
                    itemsGiftDTO.setMcType(mc.getMcClassification());
                    itemsGiftDTO.setIsAutoGift(1);
                    itemsGiftDTO.setSkuQty(itemsGiftDTO.getUnusedQty());
                    itemsGiftDTO.setDiscount(BigDecimal.ZERO);
                    // 特殊赠品类型
                    itemsGiftDTO.setSpecialGiftType(String.valueOf(mc.getSpecialGiftType()));
                    itemsGiftDTO.setDiscountMoney(BigDecimalUtil.multiply(itemsGiftDTO.getPsSupplyPrice(), BigDecimal.valueOf(itemsGiftDTO.getSkuQty().intValue())));
                    OrderMcReturnInfoDTO mcReturnInfoDTO = new OrderMcReturnInfoDTO();
                    mcReturnInfoDTO.setMcType(mc.getMcClassification());
                    mcReturnInfoDTO.setOcOrderInfoId(orderInfoId);
                    mcReturnInfoDTO.setSkuQty(itemsGiftDTO.getUnusedQty());
                    mcReturnInfoDTO.setPsSkuId(itemsGiftDTO.getPsSkuId());
                    mcReturnInfoDTOList.add(mcReturnInfoDTO);
                } else {
                    itemsGiftDTO.setMcType(mc.getMcClassification());
                    itemsGiftDTO.setIsAutoGift(1);
                    // 特殊赠品类型
                    itemsGiftDTO.setSpecialGiftType(String.valueOf(mc.getSpecialGiftType()));
                    itemsGiftDTO.setSkuQty(itemsGiftDTO.getUnusedQty());
                    itemsGiftDTO.setDiscount(BigDecimal.ZERO);
                    itemsGiftDTO.setDiscountMoney(BigDecimalUtil.multiply(itemsGiftDTO.getPsSupplyPrice(), BigDecimal.valueOf(itemsGiftDTO.getSkuQty().intValue())));
                    OrderMcReturnInfoDTO mcReturnInfoDTO = new OrderMcReturnInfoDTO();
                    mcReturnInfoDTO.setMcType(mc.getMcClassification());
                    mcReturnInfoDTO.setOcOrderInfoId(orderInfoId);
                    mcReturnInfoDTO.setSkuQty(itemsGiftDTO.getUnusedQty());
                    mcReturnInfoDTO.setPsSkuId(itemsGiftDTO.getPsSkuId());
                    mcReturnInfoDTOList.add(mcReturnInfoDTO);
                }
                itemsGiftDTOList.add(itemsGiftDTO);
            });
        }
        dto.setGiftDTOS(itemsGiftDTOList);
        dto.setMcReturnInfoDTOS(mcReturnInfoDTOList);
        return dto;
    }


    /**
     * @param dto: 赠品多选时，则是多个id
     * @return void
     * @description 根据明细ID批量删除订单明细赠品信息
     */
    public void deleteBatchByGiftId(DeleteOrderInfoItemsGiftDTO dto) {
        // Every id is looked up before any delete. A missing row makes Spring's Assert throw
        // IllegalArgumentException naming that id, and then nothing is removed. dto.getIdList()
        // must be non-null.
        dto.getIdList().forEach(id -> {
            OrderInfoItemsGift gift = orderInfoItemsGiftService.getById(id);
            Assert.isTrue(ObjectUtil.isNotNull(gift), "订单赠品数据不存在，id为：" + id);
        });
        orderInfoItemsGiftService.removeByIds(dto.getIdList());
    }


    /**
     * 可退赠品金额计算
     *
     * @param orderInfoId
     * @param salesReturnId
     * @param orderInfoItemsGiftVOList
     */
    private void returnableMoney(Long orderInfoId, Long salesReturnId, List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList) {
        // A null or empty list is left alone, so a null result from
        // selectOrderInfoItemsGiftByParam passes through safely.
        if (CollectionUtils.isNotEmpty(orderInfoItemsGiftVOList)) {
            try {
                // The map is keyed by SKU code. Gifts whose code is absent keep whatever
                // refundable money they already had.
                Map<String, BigDecimal> returnMoneyMap = calcCanRefundBiz.getSkuAvailReturnMoney(orderInfoId, salesReturnId);
                if (MapUtils.isNotEmpty(returnMoneyMap)) {
                    orderInfoItemsGiftVOList.forEach(o -> {
                        if (returnMoneyMap.containsKey(o.getPsSkuCode())) {
                            o.setSkuAvailReturnMoney(returnMoneyMap.get(o.getPsSkuCode()));
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure is logged with the order id and swallowed, so the caller still gets
                // the gift list, just without refundable money.
                e.printStackTrace();
                log.error("结算可退金额异常,单号:{},异常信息:{}", orderInfoId, AssertUtils.getExceptionMsg(e));
            }
        }
    }


    /**
     * 查询订单商品明细赠品
     *
     * @param dto
     * @return
     */
    public List<OrderInfoItemsGiftVO> queryOrderItemGiftForSaleReturn(OrderInfoGoodsQueryDTO dto) {
        // May be null when the order has no matching logistics lines; returnableMoney tolerates
        // that, so the null is passed back to the caller.
        List<OrderInfoItemsGiftVO> itemsVOList = selectOrderInfoItemsGiftByParam(dto);
        //可退赠品金额计算
        returnableMoney(dto.getOrderInfoId(), dto.getSalesReturnId(), itemsVOList);
        return itemsVOList;
    }


    /**
     * 优化对象添加参数 为普通商品和组合商品二级展示
     *
     * @param dto：
     * @return java.util.List<com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO>
     * @description 查询订单赠品信息
     */
    public List<OrderInfoItemsGiftVO> selectOrderInfoItemsGiftByParam(OrderInfoGoodsQueryDTO dto) {
        // Only the logistics details returned for flag 1 count. With none, the method returns null
        // rather than an empty list, and the repository queries below never run.
        List<OrderInfoLogisticsDetails> orderInfoLogisticsDetails = orderInfoLogisticsDetailsService.selectByOrderId(dto.getOrderInfoId(), 1);
        if (CollUtil.isEmpty(orderInfoLogisticsDetails)) {
            return null;
        }
        // isDetails "0" lines point at gift rows and "1" lines at composite detail rows; their
        // oids become the two id filters. An empty group clears its filter to null, overwriting
        // any value the caller set.
        List<OrderInfoLogisticsDetails> giftList = orderInfoLogisticsDetails.stream().filter(a -> "0".equalsIgnoreCase(a.getIsDetails())).collect(Collectors.toList());
        List<OrderInfoLogisticsDetails> detailsGiftList = orderInfoLogisticsDetails.stream().filter(a -> "1".equalsIgnoreCase(a.getIsDetails())).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(giftList)) {
            dto.setItemsIdList(giftList.stream().map(OrderInfoLogisticsDetails::getOid).collect(Collectors.toList()));
        } else {
            dto.setItemsIdList(null);
        }
        if (CollUtil.isNotEmpty(detailsGiftList)) {
            dto.setDetailsIdList(detailsGiftList.stream().map(OrderInfoLogisticsDetails::getOid).collect(Collectors.toList()));
        } else {
            dto.setDetailsIdList(null);
        }
        // Must run before the queries so the space-separated name and code filters exist as lists.
        covertSpuName(dto);
        List<OrderInfoItemsGift> list = new ArrayList<>();
        List<OrderInfoItemsDetails> detailsList = new ArrayList<>();
        // Filter routing: isComposition "1", or any composition code or name, queries detail rows
        // only; "0" alone queries gift rows only; any other isComposition value alone queries
        // nothing and yields an empty list; no composition filter at all queries both.
        if (StringUtils.isNotEmpty(dto.getIsComposition()) || StringUtils.isNotEmpty(dto.getCompositionSpuCode()) || StringUtils.isNotEmpty(dto.getCompositionSpuName())) {
            if ("1".equalsIgnoreCase(dto.getIsComposition()) || StringUtils.isNotEmpty(dto.getCompositionSpuCode()) || StringUtils.isNotEmpty(dto.getCompositionSpuName())) {
                //只查组合商品 用||
                detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByParam(dto, 1);
            } else if ("0".equalsIgnoreCase(dto.getIsComposition())) {
                list = orderInfoItemsGiftService.selectOrderInfoItemsGiftByParam(dto);
            }
        } else {
            list = orderInfoItemsGiftService.selectOrderInfoItemsGiftByParam(dto);
            detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByParam(dto, 1);
        }
        // Only detail rows flagged as gifts are kept; other component rows are ignored.
        List<OrderInfoItemsDetails> infoItemsDetailsList = detailsList.stream().filter(a -> "1".equalsIgnoreCase(a.getIsGift())).collect(Collectors.toList());
        List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(list) || CollUtil.isNotEmpty(infoItemsDetailsList)) {
            //查询退货单赠品数据
            List<Long> itemsIdList = list.stream().map(OrderInfoItemsGift::getId).collect(Collectors.toList());
            List<SalesReturnGiftDTO> giftDTOList = salesReturnGiftBiz.selectByItemsIdList(dto, itemsIdList, "0");
            List<Long> itemsDetailsIdList = infoItemsDetailsList.stream().map(OrderInfoItemsDetails::getId).collect(Collectors.toList());
            List<SalesReturnGiftDTO> goodsDetailsDTOList = salesReturnGiftBiz.selectByItemsIdList(dto, itemsDetailsIdList, "1");
            for (OrderInfoItemsGift gift : list) {
                //过滤掉特殊赠品
                if (!OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify())) {
                    OrderInfoItemsGiftVO orderInfoItemsGiftVO = new OrderInfoItemsGiftVO();
                    BeanUtils.copyProperties(gift, orderInfoItemsGiftVO);
                    //前端二级树形控件添加的id
                    orderInfoItemsGiftVO.setTid("G" + gift.getId());
                    orderInfoItemsGiftVO.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGiftVO.getPsCounterPrice()));
                    orderInfoItemsGiftVO.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGiftVO.getPsSupplyPrice()));
                    orderInfoItemsGiftVO.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGiftVO.getTotalMoney()));
                    orderInfoItemsGiftVO.setIsComposition("0");
                    // 退货可退数量计算
                    if (CollUtil.isNotEmpty(giftDTOList)) {
                        // Available return quantity is shipped minus already applied. For example,
                        // 5 shipped with 2 applied gives 3. With no return record, the copied
                        // value is left untouched.
                        SalesReturnGiftDTO isExitGift = giftDTOList.stream().filter(g -> orderInfoItemsGiftVO.getId().equals(g.getOcOrderInfoGiftId())).findFirst().orElse(null);
                        if (ObjectUtil.isNotNull(isExitGift)) {
                            orderInfoItemsGiftVO.setAvailableReturnQty(orderInfoItemsGiftVO.getShipSkuQty() - isExitGift.getApplyReturnQty());
                        }
                    }
                    orderInfoItemsGiftVOList.add(orderInfoItemsGiftVO);
                }
            }
            //赠品为组合商品
            if (CollUtil.isNotEmpty(infoItemsDetailsList)) {
                // Component rows are tied to their parent gift by ocOrderInfoItemsId; only gifts
                // returned by the NoZeroGift query can act as parents, so a detail without such a
                // parent is dropped.
                List<OrderInfoItemsGift> giftList1 = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(dto.getOrderInfoId());
                for (OrderInfoItemsDetails details : infoItemsDetailsList) {
                    for (OrderInfoItemsGift gift : giftList1) {
                        //用普通商品(赠品为组合商品) gift 获得组合商品 details
                        if (gift.getId().equals(details.getOcOrderInfoItemsId())) {
                            OrderInfoItemsGiftVO orderInfoItemsGiftVO = new OrderInfoItemsGiftVO();
                            BeanUtils.copyProperties(details, orderInfoItemsGiftVO);
                            //前端二级树形控件添加的id
                            orderInfoItemsGiftVO.setTid("ZH" + details.getId());
                            // Classification and the parent's SKU, SPU and brand are copied onto
                            // the component line, so it can be filtered and shown under its
                            // composite parent.
                            orderInfoItemsGiftVO.setMcType(gift.getMcType());
                            orderInfoItemsGiftVO.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGiftVO.getPsCounterPrice()));
                            orderInfoItemsGiftVO.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGiftVO.getPsSupplyPrice()));
                            orderInfoItemsGiftVO.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGiftVO.getTotalMoney()));
                            //原商品信息映射到组合商品
                            orderInfoItemsGiftVO.setCompositionSkuCode(gift.getPsSkuCode());
                            orderInfoItemsGiftVO.setCompositionSkuName(gift.getPsSkuName());
                            orderInfoItemsGiftVO.setCompositionSpuCode(gift.getPsSpuCode());
                            orderInfoItemsGiftVO.setCompositionSpuName(gift.getPsSpuName());
                            // 品牌赋值
                            orderInfoItemsGiftVO.setCompositionBrandId(gift.getPsBrandId());
                            orderInfoItemsGiftVO.setCompositionBrandCode(gift.getPsBrandCode());
                            orderInfoItemsGiftVO.setCompositionBrandName(gift.getPsBrandName());
                            // 1-组合商品赠品
                            orderInfoItemsGiftVO.setIsComposition("1");
                            // 退货可退数量计算
                            if (CollUtil.isNotEmpty(goodsDetailsDTOList)) {
                                SalesReturnGiftDTO isExitGift = goodsDetailsDTOList.stream().filter(g -> details.getId().equals(g.getOcOrderInfoGiftId())).findFirst().orElse(null);
                                if (ObjectUtil.isNotNull(isExitGift)) {
                                    // The shipped quantity comes from the detail row itself, not
                                    // from the parent gift.
                                    orderInfoItemsGiftVO.setAvailableReturnQty(details.getShipSkuQty() - isExitGift.getApplyReturnQty());
                                }
                            }
                            orderInfoItemsGiftVOList.add(orderInfoItemsGiftVO);
                        }
                    }
                }
            }
        }
        // Non-null on every path that reaches the queries, possibly empty.
        return orderInfoItemsGiftVOList;
    }


    /**
     * 将商品查询字段按空格拆分为列表，去掉空白项
     *
     * @param queryDTO 商品查询参数
     */
    void covertSpuName(OrderInfoGoodsQueryDTO queryDTO) {

        // Each filled filter is split on single spaces, and blank pieces from repeated spaces are
        // dropped. For example, "A  B" splits to "A", "", "B" and keeps "A" and "B". Blank filters
        // leave their list fields untouched.
        if (StrUtil.isNotBlank(queryDTO.getPsSpuName())) {
            String[] split = queryDTO.getPsSpuName().split(" ");
            List<String> spuNameList = new ArrayList<>(Arrays.asList(split));
            List<String> spuNames = spuNameList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            queryDTO.setSpuNameList(spuNames);
        }
        if (StrUtil.isNotBlank(queryDTO.getPsSkuName())) {
            String[] split = queryDTO.getPsSkuName().split(" ");
            List<String> skuNameList = new ArrayList<>(Arrays.asList(split));
            List<String> skuNames = skuNameList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            queryDTO.setSkuNameList(skuNames);
        }
        if (StrUtil.isNotBlank(queryDTO.getPsSkuCode())) {
            String[] split = queryDTO.getPsSkuCode().split(" ");
            List<String> splitList = new ArrayList<>(Arrays.asList(split));
            List<String> splits = splitList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            queryDTO.setPsSkuCodeList(splits);
        }
        if (StrUtil.isNotBlank(queryDTO.getPsSpuCode())) {
            String[] split = queryDTO.getPsSpuCode().split(" ");
            List<String> splitList = new ArrayList<>(Arrays.asList(split));
            List<String> splits = splitList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            queryDTO.setPsSpuCodeList(splits);
        }
        if (StrUtil.isNotBlank(queryDTO.getCompositionSpuCode())) {
            String[] split = queryDTO.getCompositionSpuCode().split(" ");
            List<String> splitList = new ArrayList<>(Arrays.asList(split));
            List<String> splits = splitList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            queryDTO.setCompositionSpuCodeList(splits);
        }
        if (StrUtil.isNotBlank(queryDTO.getCompositionSpuName())) {
            String[] split = queryDTO.getCompositionSpuName().split(" ");
            List<String> splitList = new ArrayList<>(Arrays.asList(split));
            List<String> splits = splitList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            queryDTO.setCompositionSpuNameList(splits);
        }
    }


    /**
     * 根据订单ID查询订单赠品信息
     *
     * @param orderInfoItemsGiftList 赠品明细
     * @param orderInfoVO            订单状态信息
     * @param isPc                   true 返回pc所需字段  false 返回 小程序所需字段
     * @return
     */
    public List<OrderInfoItemsGiftVO> selectOrderInfoItemsGiftVO(List<OrderInfoItemsGift> orderInfoItemsGiftList, OrderInfoVO orderInfoVO, boolean isPc) {
        // A null or empty gift list skips the conversion but still goes through the payment and PC
        // filtering below, which may return auto gifts from the repository.
        List<OrderInfoItemsGiftVO> list = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
            // A separate converted copy is used only to look up the members of each random group.
            List<OrderInfoItemsGiftVO> oldList = BeanConvertUtil.convertList(orderInfoItemsGiftList, OrderInfoItemsGiftVO.class);

            //查询图片
            List<String> urlList = orderInfoItemsGiftList.stream().map(OrderInfoItemsGift::getPsMainImgUrl).collect(Collectors.toList());
            String process = "image/resize,m_pad,h_350,w_350";
            Map<String, String> urlMap = scAdapter.generatePreassignedThumbUrlMap(urlList, process);
            for (OrderInfoItemsGift gift : orderInfoItemsGiftList) {
                OrderInfoItemsGiftVO giftVO = new OrderInfoItemsGiftVO();
                BeanUtils.copyProperties(gift, giftVO);
                // On PC the SPU alias replaces the name when present; the mini-program keeps the
                // SPU name.
                giftVO.setPsSpuName(isPc ? StringUtils.isNotEmpty(giftVO.getSpuAlias()) ? giftVO.getSpuAlias() : giftVO.getPsSpuName() : giftVO.getPsSpuName());
                if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(giftVO.getPsMainImgUrl())) {
                    giftVO.setUrlFull(urlMap.get(giftVO.getPsMainImgUrl()));
                }

                // A random main gift collects every row sharing its random tag, ignoring case, and
                // that set includes the main gift itself.
                if (StringUtils.isNotEmpty(giftVO.getRandomTag()) && "1".equalsIgnoreCase(giftVO.getIsActMainGift())) {
                    //查询同一随机标识下的赠品
                    List<OrderInfoItemsGiftVO> giftVOList = oldList.stream().filter(o -> StringUtils.isNotEmpty(o.getRandomTag()) && StringUtils.equalsIgnoreCase(o.getRandomTag(), giftVO.getRandomTag())).collect(Collectors.toList());
                    //可发货数量 计算
                    if (!Integer.valueOf(0).equals(giftVO.getShipSkuQty())) {
                        giftVO.setNoShipSkuQty(giftVO.getSkuQty() - giftVO.getShipSkuQty());
                    } else {
                        giftVO.setNoShipSkuQty(giftVO.getSkuQty());
                    }
                    // GROUP-classified rows get both shipping quantities cleared after the
                    // calculation, so those fields are null on such rows.
                    if (OrderEnum.Classify.GROUP.getValue().equals(giftVO.getPsSpuClassify())) {
                        //特殊赠品 清空发货数量、可发货数量
                        giftVO.setNoShipSkuQty(null);
                        giftVO.setShipSkuQty(null);
                    }
                    giftVO.setRandomGiftList(giftVOList);
                } else {
                    //可发货数量 计算
                    if (!Integer.valueOf(0).equals(giftVO.getShipSkuQty())) {
                        giftVO.setNoShipSkuQty(giftVO.getSkuQty() - giftVO.getShipSkuQty());
                    } else {
                        giftVO.setNoShipSkuQty(giftVO.getSkuQty());
                    }
                    if (OrderEnum.Classify.GROUP.getValue().equals(giftVO.getPsSpuClassify())) {
                        //特殊赠品 清空发货数量、可发货数量
                        giftVO.setNoShipSkuQty(null);
                        giftVO.setShipSkuQty(null);
                    }
                }
                getSkuSpecValue(giftVO);
                list.add(giftVO);
            }
        }

        // For a fully paid order every gift's settlement amount and unit price are zeroed; the
        // auto-gift branch below applies the same rule to its own list.
        if (OrderPayCheckStatusEnum.PAID.getStatus().equals(orderInfoVO.getPayCheckStatus())) {
            //订单已全款付款
            list.stream().forEach(gift -> {
                gift.setSettlementAmount(BigDecimal.ZERO);
                gift.setSettlementUnitPrice(BigDecimal.ZERO);
            });
        }
        //PC端未确认的订单
        if (isPc && !OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfoVO.getCheckStatus())) {
            //特殊赠品订单返回自动赠品
            if (Integer.valueOf(1).equals(orderInfoVO.getIsSpecialGift())) {
                // For PC orders not yet confirmed, a special-gift order ignores the passed rows
                // and returns the auto gifts read from the repository. Those get spec labels and
                // payment zeroing, but no thumbnails, shipping quantities or random-group
                // children.
                List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectAutoGiftByOrderId(orderInfoVO.getId());
                List<OrderInfoItemsGiftVO> giftVOList = BeanConvertUtil.convertList(giftList, OrderInfoItemsGiftVO.class);
                for (OrderInfoItemsGiftVO giftVO : giftVOList) {
                    getSkuSpecValue(giftVO);
                    if (OrderPayCheckStatusEnum.PAID.getStatus().equals(orderInfoVO.getPayCheckStatus())) {
                        //订单已全款付款
                        giftVO.setSettlementAmount(BigDecimal.ZERO);
                        giftVO.setSettlementUnitPrice(BigDecimal.ZERO);
                    }
                }

                return giftVOList;
            } else {
                // Other unconfirmed PC orders show only rows with mcType 1 or 3.
                return list.stream().filter(a -> Integer.valueOf(1).equals(a.getMcType()) || Integer.valueOf(3).equals(a.getMcType())).collect(Collectors.toList());
            }
        } else {
            // Mini-program calls and confirmed orders get every processed row.
            return list;
        }
    }


    /**
     * Adds display text only: the name description gets a suffix for FORMAL goods. psSkuSpecValue
     * must be non-null, since startsWith is called on it directly.
     */
    private void getSkuSpecValue(OrderInfoItemsGiftVO infoItemsVO) {
        if (OrderEnum.Classify.FORMAL.getValue().equals(infoItemsVO.getPsSpuClassify())) {
            // 正装商品名称后加（正装）
            infoItemsVO.setPsSkuNameDesc(infoItemsVO.getPsSkuName() + "（正装）");
        } else {
            infoItemsVO.setPsSkuNameDesc(infoItemsVO.getPsSkuName());
        }
        // Only the first matching prefix is replaced, and only once at the start, for example
        // "TJ01-500ml" becomes "特价-500ml". No listed prefix is a prefix of another, so the check
        // order does not change the result. Values with no listed prefix stay as they are.
        if (infoItemsVO.getPsSkuSpecValue().startsWith("TJ01")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("TJ01", "特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("01")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("01", "特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("TC01")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("TC01", "特采"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("03")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("03", "特采"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("TJ02")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("TJ02", "特特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("02")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("02", "特特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("04")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("04", "特采特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("05")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("05", "特采特特价"));
        }
    }


    /**
     * 根据订单ID查询可退赠品信息
     *
     * @param orderInfo
     * @return
     */
    public List<OrderInfoItemsGiftVO> selectOrderInfoItemsAutoGiftVO(OrderInfo orderInfo, List<OrderInfoItemsGift> orderInfoItemsGiftList, boolean isPc) {
        // Picks the gifts an order may return. flag turns false for exchange, wholesale and
        // replenishment order types and for history orders, which drops the passed rows from the
        // result.
        List<OrderInfoItemsGiftVO> list = new ArrayList<>();
        List<OrderInfoItemsGift> orderInfoItemsAutoGiftList = new ArrayList<>();
        boolean flag = true;
        if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
            flag = false;
        }
        // 是否特殊赠品
        if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift())) {
            if (flag) {
                orderInfoItemsAutoGiftList.addAll(orderInfoItemsGiftList);
            }
        } else {
            if (CollUtil.isNotEmpty(orderInfoItemsGiftList) && flag) {
                orderInfoItemsGiftList.stream().forEach(a -> {
                    if (Integer.valueOf(2).equals(a.getMcType()) || Integer.valueOf(3).equals(a.getMcType())) {
                        orderInfoItemsAutoGiftList.add(a);
                    }
                });
            }

            orderInfoItemsAutoGiftList.addAll(selectOrderInfoItemsAutoGiftByOrderId(orderInfo.getId()));
        }

        if (CollUtil.isNotEmpty(orderInfoItemsAutoGiftList)) {
            // A converted copy used only to gather random-group members, as in
            // selectOrderInfoItemsGiftVO.
            List<OrderInfoItemsGiftVO> oldlist = BeanConvertUtil.convertList(orderInfoItemsAutoGiftList, OrderInfoItemsGiftVO.class);
            for (OrderInfoItemsGift gift : orderInfoItemsAutoGiftList) {
                OrderInfoItemsGiftVO giftVO = new OrderInfoItemsGiftVO();
                BeanUtils.copyProperties(gift, giftVO);
                giftVO.setPsSpuName(isPc ? StringUtils.isNotEmpty(giftVO.getSpuAlias()) ? giftVO.getSpuAlias() : giftVO.getPsSpuName() : giftVO.getPsSpuName());
                // A missing activity quantity falls back to the ordered quantity, so returned rows
                // always show some granted amount.
                if (ObjectUtil.isNull(gift.getActQty())) {
                    giftVO.setActQty(giftVO.getSkuQty());
                }

                // Random main gifts get their group, which includes themselves. No shipping
                // quantities or thumbnails are computed in this method.
                if (StringUtils.isNotEmpty(giftVO.getRandomTag()) && "1".equalsIgnoreCase(giftVO.getIsActMainGift())) {
                    //查询同一随机标识下的赠品
                    List<OrderInfoItemsGiftVO> giftVOList = oldlist.stream().filter(o -> StringUtils.isNotEmpty(o.getRandomTag()) && StringUtils.equalsIgnoreCase(o.getRandomTag(), giftVO.getRandomTag())).collect(Collectors.toList());
                    giftVO.setRandomGiftList(giftVOList);
                }
                //拼接sku规格
                getSkuSpecValue(giftVO);
                // Results keep the input order: passed rows first, then the auto gifts fetched for
                // special-gift orders.
                list.add(giftVO);
            }
        }
        return list;
    }


}
