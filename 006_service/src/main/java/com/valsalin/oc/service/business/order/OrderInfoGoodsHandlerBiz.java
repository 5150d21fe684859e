/*
 * Turns requested order lines and gift lines into order item, gift and combination-child records,
 * priced and described from a SKU lookup through PsAdapter. getOrderInfoItems checks each
 * requested line against its looked-up SKU (shelf state, quantity limits, stock and supply price,
 * depending on type and flags) and builds one OrderItemsDTO per line. handlerOrderInfoItemsGift
 * builds zero-priced gift records the same way. When a SKU has classify 4 and a non-empty compose
 * list, getOrderInfoItemsDetailsDTO splits the parent's total across its children by allocation
 * ratio and appends them to a list the caller passes in. handlerActComSku and handlerGoodsComSku
 * rebuild children for already-built gifts and items, and every record id comes from
 * IdSequenceGenerator.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.common.OmsGroupProductComputeUtils;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsGiftDTO;
import com.valsalin.oc.model.dto.order.goods.OrderInfoGoodsDTO;
import com.valsalin.oc.model.dto.order.goods.OrderInfoItemsDetailsDTO;
import com.valsalin.oc.model.dto.order.goods.OrderItemsDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.InteriorComposeSkuVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.enums.SkuSupplyPriceTypeEnums;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class OrderInfoGoodsHandlerBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoGoodsHandlerBiz.class);

    /**
     * Used only to read system config values by key: the supply-price ban flag and the
     * temporary-delivery quantity cap.
     */
    @Autowired
    private MdmAdapter mdmAdapter;

    /**
     * Source of all SKU data through selectSkuInfo.
     */
    @Autowired
    private PsAdapter psAdapter;

    /**
     * Generates the ids of items, gifts and combination children; a parent's id is generated
     * before its children are built so it can be copied onto them.
     */
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;

    /**
     * 查询返回data结构
     */
    public OrderInfoGoodsDTO getOrderInfoItems(OrderInfo orderInfo,
                                               List<OrderInfoItemsDTO> infoItemsDTOList,
                                               Integer type,
                                               Long customerId,
                                               List<OrderInfoItemsDetails> orderInfoItemsDetailsList, Long storeId,
                                               boolean isVerifyQty, boolean temporaryDelivery) {

        OrderInfoGoodsDTO goodsDTO = new OrderInfoGoodsDTO();
        List<OrderItemsDTO> itemsDTOList = new ArrayList<>();
        List<OrderInfoItemsDetailsDTO> itemsDetailsDTOS = new ArrayList<>();
        // An empty request returns an empty DTO with no lists set and makes no SKU lookup.
        if (CollUtil.isEmpty(infoItemsDTOList)) {
            return goodsDTO;
        }
        // With no order, a placeholder with order type 1 is used, so later order-type comparisons
        // and the dept id lookup do not fail; its id stays unset, so items get no order id.
        if (null == orderInfo) {
            orderInfo = new OrderInfo();
            orderInfo.setOrderType(1);
        }
        List<Long> skuIds = infoItemsDTOList.stream().map(OrderInfoItemsDTO::getSkuId).collect(Collectors.toList());
        if (CollUtil.isEmpty(skuIds)) {
            return goodsDTO;
        }
        // One batch lookup for all requested SKUs; selectSkuInfo throws if nothing at all comes
        // back, and the store id also asks for stock figures.
        List<QueryInteriorSkuVO> queryInteriorSkuVOList = selectSkuInfo(skuIds, customerId, orderInfo.getOrgSalesmanCauseDeptId(), storeId);
        // Runs before any per-line check, so a banned supply-price type on any SKU rejects the
        // whole request.
        verifySupplyPriceIsAllow(queryInteriorSkuVOList);

        String verifyGoodsSupplyPriceMsg = "";
        for (OrderInfoItemsDTO orderInfoItemsDTO : infoItemsDTOList) {
            // Matches by skuId; a requested SKU that the lookup did not return makes the whole
            // call throw in the else branch.
            QueryInteriorSkuVO skuVO = queryInteriorSkuVOList.stream().filter(ps -> ps.getSkuId().equals(orderInfoItemsDTO.getSkuId())).findAny().orElse(null);
            if (ObjectUtil.isNotNull(skuVO)) {

                // The message is passed in and returned each time so that once a price-change note
                // is set it carries through the remaining lines.
                verifyGoodsSupplyPriceMsg = verifyGoods(type, orderInfoItemsDTO, skuVO, orderInfo, verifyGoodsSupplyPriceMsg, isVerifyQty, temporaryDelivery);

                OrderItemsDTO itemsDTO = getOrderItemsDTO(orderInfoItemsDTO, skuVO, orderInfo, type);
                itemsDTOList.add(itemsDTO);
                //是否为组合商品
                if (Integer.valueOf(4).equals(skuVO.getClassify()) &&
                        CollUtil.isNotEmpty(skuVO.getComposeSkuList())) {
                    // Children get the new item id as parent, isGift "0", and the item's computed
                    // total to split; they go into the caller's orderInfoItemsDetailsList, not
                    // into the returned DTO.
                    getOrderInfoItemsDetailsDTO(skuVO.getComposeSkuList(), itemsDTO.getId(), "0", itemsDTO.getTotalMoney(),
                            itemsDTO.getSkuQty(), orderInfoItemsDetailsList, skuVO.getAllocationRule());
                }
            } else {
                // Spring's Assert checks elsewhere in this class also throw
                // IllegalArgumentException, so callers see one exception type for every rejection
                // here.
                throw new IllegalArgumentException("商品查询失败:" + orderInfoItemsDTO.getSkuId());
            }
        }
        // Empty unless type 3 found a supply price differing from the looked-up one.
        goodsDTO.setVerifyGoodsSupplyPriceMsg(verifyGoodsSupplyPriceMsg);
        goodsDTO.setItemsDTOS(itemsDTOList);
        goodsDTO.setInfoItemsDetailsDTOS(itemsDetailsDTOS);
        return goodsDTO;
    }

    private void verifySupplyPriceIsAllow(List<QueryInteriorSkuVO> queryInteriorSkuVOList) {
        // Only the value "1", compared ignoring case, turns the ban on; any other value or a
        // missing key leaves ordering allowed.
        String supplyPriceIsAllow = mdmAdapter.selectMdmSystemConfig("OC_NOT_ALLOW_PLACE_ORDER_BY_SUPPLY_PRICE");
        if (StringUtils.equalsIgnoreCase(supplyPriceIsAllow, "1")) {
            // A single SKU whose supply price type matches SkuSupplyPriceTypeEnums.FOUR is enough
            // to reject.
            QueryInteriorSkuVO queryInteriorSkuVO = queryInteriorSkuVOList.stream().filter(vo -> StringUtils.equalsIgnoreCase(vo.getSkuSupplyPriceType(), SkuSupplyPriceTypeEnums.FOUR.getCode())).findAny().orElse(null);
            if (ObjectUtil.isNotNull(queryInteriorSkuVO)) {
                throw new IllegalArgumentException("未获取到商品供货价");
            }
        }
    }

    /**
     * 校验商品
     */
    private String verifyGoods(Integer type, OrderInfoItemsDTO orderInfoItemsDTO,
                               QueryInteriorSkuVO ps, OrderInfo orderInfo, String verifyGoodsSupplyPriceMsg,
                               boolean isVerifyQty, boolean temporaryDelivery) {

        // Types 2 and 3 also require shelf status 2 and a hot-commodity flag other than "1".
        if (Integer.valueOf(2).equals(type) ||Integer.valueOf(3).equals(type)) {
            Assert.isTrue(Integer.valueOf(2).equals(ps.getShelfStatus()), "商品未上架,规格名称为：" + ps.getSkuName());

            Assert.isTrue(!StringUtils.equalsIgnoreCase("1", ps.getHotCommodityFlag()), "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】已不可购买，请联系客服或业务员！");
        }

        if (isVerifyQty && temporaryDelivery) {
            // The cap comes from system config and is parsed with Integer.valueOf, so a
            // non-numeric or missing value throws NumberFormatException; for temporary delivery
            // this cap replaces the SKU's own min and max.
            Integer maxSkuQty = Integer.valueOf(mdmAdapter.selectMdmSystemConfig("max_temporary_delivery_sku_qty"));
            if (orderInfoItemsDTO.getSkuQty().compareTo(maxSkuQty) > 0) {
                throw new IllegalArgumentException("商品数量超出最大下单数量,规格编码：" + ps.getSkuCode());
            }
        }
        //校验最大下单数量
        if (isVerifyQty && !temporaryDelivery && 0 != ps.getMaxOrderQty() && orderInfoItemsDTO.getSkuQty().compareTo(ps.getMaxOrderQty()) > 0) {
            throw new IllegalArgumentException("商品数量超出最大下单数量,规格编码：" + ps.getSkuCode());
        }
        // The minimum has no zero exemption: min 5 with qty 4 throws.
        if (isVerifyQty && !temporaryDelivery && orderInfoItemsDTO.getSkuQty().compareTo(ps.getMinOrderQty()) < 0) {
            throw new IllegalArgumentException("商品数量小于最小下单数量,规格编码：" + ps.getSkuCode());
        }
        //校验库存
        if (isVerifyQty && null != ps.getQtyStorage()
                && BigDecimalUtils.greaterThan(BigDecimal.valueOf(orderInfoItemsDTO.getSkuQty()), ps.getQtyStorage())) {
            // Stock is checked in both delivery modes, but only when the lookup returned a storage
            // figure, which selectSkuInfo requests only with a store id; e.g. qty 3 against
            // storage 2.5 fails.
            throw new IllegalArgumentException("库存不足,规格编码：" + ps.getSkuCode());
        }
        //非代采且非换货、补货订单时校验供货价
        if (!Integer.valueOf(3).equals(type)
                && !OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())
                && !OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())) {
            // For every type except 3, outside exchange and replenishment orders, the requested
            // supply price must equal the current one or the line is rejected.
            if (log.isDebugEnabled()) {
                log.debug("Ps.SupplyPrice={};OrderItem.SupplyPrice={}", ps.getSupplyPrice(), orderInfoItemsDTO.getSupplyPrice());
            }
            Assert.isTrue(BigDecimalUtils.equal(ps.getSupplyPrice(), orderInfoItemsDTO.getSupplyPrice()),
                    "商品供货价有调整,请重新加入进货单规格名称为：" + ps.getSkuName());
        }

        //代采PO变更,单价有变动时返回提示信息
        if (Integer.valueOf(3).equals(type) && StringUtils.isEmpty(verifyGoodsSupplyPriceMsg)
                && !BigDecimalUtils.equal(orderInfoItemsDTO.getSupplyPrice(), ps.getSupplyPrice())) {
            // Type 3 never rejects on price; it records one note at the first mismatch and leaves
            // it unchanged for later lines.
            verifyGoodsSupplyPriceMsg = "商品单价变动";
        }
        return verifyGoodsSupplyPriceMsg;
    }


    /**
     * 所有需要保存的数据
     */
    private OrderItemsDTO getOrderItemsDTO(OrderInfoItemsDTO orderInfoItemsDTO, QueryInteriorSkuVO ps, OrderInfo orderInfo, Integer type) {
        OrderItemsDTO itemsDTO = new OrderItemsDTO();
        // The id is generated here so combination children built afterwards can reference this
        // item.
        long orderInfoItemsId = idSequenceGenerator.generateId(OrderInfoItems.class);
        itemsDTO.setId(orderInfoItemsId);
        itemsDTO.setExternalOrderNum(orderInfoItemsDTO.getExternalOrderNum());
        itemsDTO.setSkuQty(orderInfoItemsDTO.getSkuQty());
        itemsDTO.setType(orderInfoItemsDTO.getType());
        //代采订单使用商品供货价作为单价
        if (Integer.valueOf(3).equals(type)) {
            // Type 3 prices the line at the current supply price; other types keep the unit price
            // the request sent.
            itemsDTO.setUnitPrice(ps.getSupplyPrice());
        } else {
            itemsDTO.setUnitPrice(orderInfoItemsDTO.getUnitPrice());
        }

        itemsDTO.setDiscount(orderInfoItemsDTO.getDiscount());
        itemsDTO.setDiscountMoney(orderInfoItemsDTO.getDiscountMoney());
        //商品skuId
        itemsDTO.setPsSkuId(ps.getSkuId());
        itemsDTO.setPsSkuCode(ps.getSkuCode());
        itemsDTO.setPsSkuName(ps.getSkuName());
        itemsDTO.setPsSkuThirdCode(ps.getKyThirdPlatformCode());
        // 商品spu相关
        itemsDTO.setPsSpuId(ps.getSpuId());
        itemsDTO.setPsSpuCode(ps.getSpuCode());
        itemsDTO.setPsSpuName(ps.getSpuName());
        itemsDTO.setPsSkuSpecValue(ps.getSpecValue());
        itemsDTO.setPsSpuType(ps.getClassify());
        //商品组合分类
        itemsDTO.setPsSpuClassify(ps.getClassify());
        itemsDTO.setPsBarCode(ps.getBarCode());
        itemsDTO.setPsMaxOrderQty(ps.getMaxOrderQty());
        itemsDTO.setPsBrandCode(ps.getBrandCode());
        itemsDTO.setPsBrandLogo(ps.getBrandLogoUrl());
        itemsDTO.setPsBrandName(ps.getPsBrandName());
        itemsDTO.setPsCounterPrice(ps.getCounterPrice());
        itemsDTO.setPsCategoryName(ps.getPsCategoryName());
        itemsDTO.setPsBrandId(ps.getPsBrandId());
        itemsDTO.setPsUnit(ps.getPsUnitName());
        itemsDTO.setPsWmsSkuThirdCode(ps.getWmsThirdPlatformCode());
        itemsDTO.setPsCostPrice(ps.getCostPrice());
        itemsDTO.setPsSpuInvoiceName(ps.getInvoiceItemName());
        itemsDTO.setPsTaxCode(ps.getTaxCode());
        itemsDTO.setPsBrandGross(ps.getBrandGrossProfitRate());
        // Falls back to the SPU picture when the SKU picture is blank.
        String imgUrl = StringUtils.isNoneBlank(ps.getSkuPictureUrl()) ? ps.getSkuPictureUrl() : ps.getSpuPictureUrl();
        itemsDTO.setPsMainImgUrl(imgUrl);
        itemsDTO.setPsSupplyPrice(ps.getSupplyPrice());
        itemsDTO.setPsUnifySupplyPrice(ps.getUnifySupplyPrice());
        itemsDTO.setIsFreightCost(ps.getIsFreightCost());
        itemsDTO.setFreightCost(ps.getFreightCost());
        itemsDTO.setQtyStorage(ps.getQtyStorage());
        itemsDTO.setVolume(ps.getVolume());
        itemsDTO.setGrossWeight(ps.getGrossWeight());
        itemsDTO.setTransportId(ps.getTransportId());
        itemsDTO.setPsSkuType(ps.getType());
        itemsDTO.setSpuAlias(ps.getSpuAlias());
        itemsDTO.setAllowBackgroundOrder(ps.getAllowBackgroundOrder());
        itemsDTO.setSkuPackageUnitQty(ps.getPackingQty());
        // 计算商品总价
        if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())) {
            itemsDTO.setTotalMoney(orderInfoItemsDTO.getTotalMoney());
        } else {
            // Exchange orders keep the request's total; others use unit price times quantity
            // rounded half-up to 2 places, e.g. 12.345 x 3 = 37.035 becomes 37.04.
            BigDecimal totalMoney = BigDecimalUtil.multiply(itemsDTO.getUnitPrice(), BigDecimal.valueOf(orderInfoItemsDTO.getSkuQty()))
                    .setScale(2, RoundingMode.HALF_UP);
            itemsDTO.setTotalMoney(totalMoney);
        }
        //关联的表Id
        if (ObjectUtil.isNotNull(orderInfo)) {
            itemsDTO.setOcOrderInfoId(orderInfo.getId());
        }
        return itemsDTO;
    }

    /**
     * 构造商品Detail信息
     *
     * @param productComposeList             组合商品信息
     * @param orderInfoItemsId               订单商品ID
     * @param isGift                         是否赠品
     * @param itemsTotalMoney                组合商品总价
     * @param itemsQty                       商品数量
     * @param orderInfoItemsDetailsList      订单商品详情
     * @param allocationRule                 分摊规则
     */
    private void getOrderInfoItemsDetailsDTO(List<InteriorComposeSkuVO> productComposeList,
                                             long orderInfoItemsId, String isGift,
                                             BigDecimal itemsTotalMoney, int itemsQty,
                                             List<OrderInfoItemsDetails> orderInfoItemsDetailsList, String allocationRule) {
        // Children are built first in one pass, then priced in a second pass, because the last
        // child's money depends on the sum of the earlier ones.
        List<OrderInfoItemsDetails> itemsDetailsDTOS = new ArrayList<>();
        List<OmsGroupProductComputeUtils.SkuItem> skuItemList = new ArrayList<>();
        BigDecimal totalSupplyPrice = BigDecimal.ZERO;
        for (com.valsalin.ps.api.model.vo.spu.InteriorComposeSkuVO ext : productComposeList) {
            OrderInfoItemsDetails detailsDTO = new OrderInfoItemsDetails();
            OmsGroupProductComputeUtils.SkuItem skuItem = new OmsGroupProductComputeUtils.SkuItem();
            // Each child gets its own generated id and points at the parent item or gift id passed
            // in.
            detailsDTO.setId(idSequenceGenerator.generateId(OrderInfoItemsDetails.class));
            detailsDTO.setOcOrderInfoItemsId(orderInfoItemsId);
            detailsDTO.setIsGift(isGift);
            detailsDTO.setPsSpuId(ext.getSpuId());
            detailsDTO.setPsSpuCode(ext.getSpuCode());
            detailsDTO.setPsSkuId(ext.getSkuId());
            detailsDTO.setPsSkuCode(ext.getSkuCode());
            detailsDTO.setPsSkuThirdCode(ext.getKyThirdPlatformCode());
            detailsDTO.setPsSpuType(ext.getClassify());
            //商品组合分类
            detailsDTO.setPsSpuClassify(ext.getClassify());
            detailsDTO.setPsSpuName(ext.getSpuName());
            detailsDTO.setPsSkuName(ext.getSkuName());
            detailsDTO.setPsSkuSpecValue(ext.getSpecValue());
            detailsDTO.setPsBrandId(ext.getPsBrandId());
            detailsDTO.setPsBrandCode(ext.getBrandCode());
            detailsDTO.setPsBarCode(ext.getBarCode());
            detailsDTO.setPsUnit(ext.getSpuUnitName());
            detailsDTO.setPsMoq(ext.getMaxOrderQty());
            // psSkuQty keeps the per-set compose number, while skuQty below multiplies it by the
            // parent quantity, e.g. 2 per set with 3 sets gives skuQty 6.
            detailsDTO.setPsSkuQty(ext.getComposeNumber());
            detailsDTO.setPsCounterPrice(ext.getCounterPrice());
            detailsDTO.setPsSupplyPrice(ext.getSupplyPrice());
            String imgUrl = StringUtils.isNoneBlank(ext.getSkuPictureUrl()) ? ext.getSkuPictureUrl() : ext.getSpuPictureUrl();
            detailsDTO.setPsMainImgUrl(imgUrl);
            detailsDTO.setPsCategoryName(ext.getPsCategoryName());
            //退货状态
            detailsDTO.setReturnStatus(0);
            detailsDTO.setPsBrandName(ext.getPsBrandName());
            detailsDTO.setPsBrandLogo(ext.getBrandLogoUrl());
            detailsDTO.setSellingPrice(ext.getRetailPrice());
            detailsDTO.setPsWmsSkuThirdCode(ext.getWmsThirdPlatformCode());
            detailsDTO.setPsSpuInvoiceName(ext.getInvoiceItemName());
            //可退数量
            detailsDTO.setAvailableReturnQty(0);
            //发货中数量
            detailsDTO.setShipSkuQty(0);
            detailsDTO.setPsCostPrice(ext.getCostPrice());
            detailsDTO.setPsTaxCode(ext.getTaxCode());
            //累计退货数量
            detailsDTO.setReturnQty(0);
            //分摊比例
            detailsDTO.setAllocationRatio(ext.getAllocationRatio());
            //组合数量 * 订单商品数量
            detailsDTO.setSkuQty(ext.getComposeNumber() * itemsQty);
            detailsDTO.setIsFreightCost(ext.getIsFreightCost());
            detailsDTO.setFreightCost(ext.getFreightCost());
            totalSupplyPrice = totalSupplyPrice.add(BigDecimalUtil.multiply(ext.getSupplyPrice(), BigDecimal.valueOf(ext.getComposeNumber()))
                    .setScale(2, RoundingMode.HALF_UP));
            skuItem.setSkuId(ext.getSkuId());
            skuItem.setPrice(ext.getSupplyPrice());
            skuItem.setQty(BigDecimal.valueOf(ext.getComposeNumber()));
            detailsDTO.setSpuAlias(ext.getSpuAlias());
            itemsDetailsDTOS.add(detailsDTO);
            skuItemList.add(skuItem);
        }

        //按分摊比例计算子商品金额，最后一个子商品取剩余金额
        int size = 1;
        // Running sum of the money given to every child except the last.
        BigDecimal allTotalMoney = new BigDecimal(0);
        for (OrderInfoItemsDetails details : itemsDetailsDTOS) {
            BigDecimal totalMoney;
            // The last child of two or more takes whatever remains, so the children always add up
            // exactly to the parent total; a single child still gets its ratio share.
            if (size == itemsDetailsDTOS.size() && size != 1) {
                totalMoney = BigDecimalUtil.subtract(itemsTotalMoney, allTotalMoney);
            } else {
                // Ratio is a percentage; the share is truncated, not rounded, to 2 places, e.g.
                // 50% of 9.99 gives 4.99 and the last child then gets 9.99 - 4.99 = 5.00.
                totalMoney = BigDecimalUtil.multiply(BigDecimalUtil.divide(details.getAllocationRatio(), BigDecimal.valueOf(100L)), itemsTotalMoney)
                        .setScale(2, RoundingMode.DOWN);
                allTotalMoney = allTotalMoney.add(totalMoney);
            }
            details.setTotalMoney(totalMoney);
            //设置组合商品单价
            BigDecimal unitPrice = BigDecimalUtil.divide(details.getTotalMoney(), BigDecimal.valueOf(details.getSkuQty()), 4, RoundingMode.HALF_UP);
            // Unit price is the child's money divided by its multiplied quantity at 4 places
            // half-up, e.g. 5.00 over 3 gives 1.6667.
            details.setUnitPrice(unitPrice);
            //组合商品的折扣 = 单价 / 吊牌价 * 100
            BigDecimal discount = BigDecimalUtil.multiply(BigDecimalUtil.divide(details.getUnitPrice(), details.getPsCounterPrice()), BigDecimal.valueOf(100));
            //组合商品的折扣金额 = (供货价 - 单价) * 数量
            BigDecimal discountMoney = BigDecimalUtil.multiply(BigDecimalUtil.subtract(details.getPsSupplyPrice(), details.getUnitPrice()), BigDecimal.valueOf(details.getSkuQty()));
            // Discount is unit price over counter price times 100; discount money is supply price
            // minus unit price, times quantity, so a zero-money gift child gets its full supply
            // value as discount money.
            details.setDiscount(discount);
            details.setDiscountMoney(discountMoney);
            details.setAllocationRule(allocationRule);
            size++;
            // Appended in compose-list order to the caller's list; nothing is returned.
            orderInfoItemsDetailsList.add(details);
        }
    }


    /**
     * 构造赠品数据，赠品中的组合商品产生的子单数据加入orderInfoItemsDetailsList
     *
     * @param giftList                    赠品列表
     * @param orderInfoItemsGifts         请求参数赠品信息列表
     * @param orderInfo                   订单信息
     * @param orderInfoItemsDetailsList   订单商品详情
     */
    public void handlerOrderInfoItemsGift(List<OrderInfoItemsGift> giftList,
                                          List<OrderInfoItemsGiftDTO> orderInfoItemsGifts, OrderInfo orderInfo,
                                          List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {
        // No gift lines means no lookup and giftList is left unchanged.
        if (CollUtil.isEmpty(orderInfoItemsGifts)) {
            return;
        }
        // Unlike item lines, gift lookups use the customer, dept and store stored on the order
        // itself.
        List<Long> skuIdList = orderInfoItemsGifts.stream().map(OrderInfoItemsGiftDTO::getSkuId).collect(Collectors.toList());
        List<QueryInteriorSkuVO> interiorSkuVOList = selectSkuInfo(skuIdList, orderInfo.getCusCustomerId(), orderInfo.getOrgSalesmanCauseDeptId(), orderInfo.getPsStoreId());

        // For each gift line, every SKU result with the same skuId yields one gift; a gift line
        // with no matching SKU is skipped without error.
        orderInfoItemsGifts.forEach(o -> interiorSkuVOList.stream().forEach(ps -> {
            if (o.getSkuId().equals(ps.getSkuId())) {
                OrderInfoItemsGift gift = new OrderInfoItemsGift();
                long giftId = idSequenceGenerator.generateId(OrderInfoItemsGift.class);
                gift.setId(giftId);
                gift.setExternalOrderNum(o.getExternalOrderNum());
                gift.setRandomTag(o.getRandomTag());
                gift.setSkuQty(o.getSkuQty());
                //赠品单价为零
                gift.setUnitPrice(BigDecimal.ZERO);
                // Unit price is 0 and discount money is the full supply price times quantity, e.g.
                // supply 8.50 x 2 gives 17.00.
                gift.setIsAutoGift(o.getIsAutoGift());
                gift.setMcType(o.getMcType());
                gift.setOcOrderInfoId(orderInfo.getId());
                //折扣为0
                gift.setDiscount(BigDecimal.ZERO);
                //折扣金额 = （赠品商品供货价-0）* 赠品数量
                gift.setDiscountMoney(BigDecimalUtil.multiply(ps.getSupplyPrice(), BigDecimal.valueOf(o.getSkuQty())));
                // Descriptive SKU fields are copied from the lookup, not from the request.
                gift.setPsSkuId(ps.getSkuId());
                gift.setPsSkuCode(ps.getSkuCode());
                gift.setPsSkuName(ps.getSkuName());
                gift.setPsSkuThirdCode(ps.getKyThirdPlatformCode());
                String imgUrl = StringUtils.isNoneBlank(ps.getSkuPictureUrl()) ? ps.getSkuPictureUrl() : ps.getSpuPictureUrl();
                gift.setPsMainImgUrl(imgUrl);
                gift.setPsSpuId(ps.getSpuId());
                gift.setPsSpuCode(ps.getSpuCode());
                gift.setPsSpuName(ps.getSpuName());
                gift.setPsBarCode(ps.getBarCode());
                gift.setPsBrandCode(ps.getBrandCode());
                gift.setPsBrandLogo(ps.getBrandLogoUrl());
                gift.setPsBrandName(ps.getPsBrandName());
                gift.setPsCounterPrice(ps.getCounterPrice());
                gift.setPsCategoryName(ps.getPsCategoryName());
                gift.setPsBrandId(ps.getPsBrandId());
                gift.setPsUnit(ps.getSpuUnitName());
                gift.setPsSupplyPrice(ps.getSupplyPrice());
                gift.setPsSpuClassify(ps.getClassify());
                gift.setPsSpuType(ps.getClassify());
                gift.setPsWmsSkuThirdCode(ps.getWmsThirdPlatformCode());
                gift.setPsCostPrice(ps.getCostPrice());
                gift.setPsSpuInvoiceName(ps.getInvoiceItemName());
                gift.setPsTaxCode(ps.getTaxCode());
                gift.setPsSkuSpecValue(ps.getSpecValue());
                gift.setPsBrandGross(ps.getBrandGrossProfitRate());
                gift.setIsFreightCost(ps.getIsFreightCost());
                gift.setFreightCost(ps.getFreightCost());
                gift.setIsAllot(false);
                gift.setSpuAlias(ps.getSpuAlias());
                // Always 0, since the unit price was fixed at zero above.
                BigDecimal totalMoney = BigDecimalUtil.multiply(gift.getUnitPrice(), BigDecimal.valueOf(gift.getSkuQty()));
                gift.setTotalMoney(totalMoney);
                giftList.add(gift);
                //组合商品生成子单
                if (Integer.valueOf(4).equals(ps.getClassify()) && CollUtil.isNotEmpty(ps.getComposeSkuList())) {
                    // Combination gifts get children with isGift "1" and a zero total to split, so
                    // every child's money and unit price come out as 0.
                    getOrderInfoItemsDetailsDTO(ps.getComposeSkuList(), giftId, "1", BigDecimal.ZERO, gift.getSkuQty(), orderInfoItemsDetailsList, ps.getAllocationRule());
                }
            }
        }));
    }

    /**
     * Builds one batch SKU query; compose children and cost prices are always requested.
     */
    public List<QueryInteriorSkuVO> selectSkuInfo(List<Long> skuIdList, Long customerId, Long mdmDeptId, Long psStoreId) {
        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
        interiorSkuDTO.setMdmDeptId(mdmDeptId);
        interiorSkuDTO.setCusCustomerId(customerId);
        interiorSkuDTO.setSkuIdList(skuIdList);
        interiorSkuDTO.setIsQueryComposeSku(true);
        interiorSkuDTO.setIsCostPrice(true);
        // A store scope, and with it stock figures, is added only when a store id is given;
        // without it verifyGoods skips the stock check.
        if (null != psStoreId) {
            interiorSkuDTO.setPsStoreId(psStoreId);
            interiorSkuDTO.setIsQueryQtyStorage(true);
        }
        List<QueryInteriorSkuVO> list = psAdapter.selectSkuList(interiorSkuDTO);
        // Only an empty result throws; a partial result passes, and callers decide whether a
        // missing SKU is an error.
        Assert.isTrue(CollUtil.isNotEmpty(list), "商品不存在,请联系系统管理员！");
        return list;
    }

    /**
     * 为赠品生成组合商品子单
     *
     * @param comGiftList    赠品
     * @param customerInfo   客户信息
     * @param orderInfo      订单
     * @param storeVO        仓库
     * @return 子单列表
     */
    public List<OrderInfoItemsDetails> handlerActComSku(List<OrderInfoItemsGift> comGiftList, CustomerVO customerInfo, OrderInfo orderInfo, StoreVO storeVO) {
        List<OrderInfoItemsDetails> detailsList = new ArrayList<>();
        // Ids are gathered for one batch query, but gifts are then matched to results by SKU code,
        // ignoring case.
        List<Long> skuIds = comGiftList.stream().map(OrderInfoItemsGift::getPsSkuId).collect(Collectors.toList());
        List<QueryInteriorSkuVO> skuVOList = selectSkuInfo(skuIds, customerInfo.getId(), orderInfo.getOrgSalesmanCauseDeptId(), storeVO.getId());
        for (OrderInfoItemsGift gift : comGiftList) {
            // A gift whose code matches no result gets no children and no error.
            QueryInteriorSkuVO ps = skuVOList.stream().filter(vo -> StringUtils.equalsIgnoreCase(gift.getPsSkuCode(), vo.getSkuCode())).findAny().orElse(null);
            if (ObjectUtil.isNotNull(ps)) {
                // Children point at the existing gift id, are marked isGift "1" and split a zero
                // total; they are collected into a new list that is returned.
                getOrderInfoItemsDetailsDTO(ps.getComposeSkuList(), gift.getId(), "1", BigDecimal.ZERO, gift.getSkuQty(), detailsList, ps.getAllocationRule());
            }
        }
        return detailsList;
    }

    /**
     * 为组合商品生成子商品数据
     *
     * @param comItemsList   组合商品
     * @param customerInfo   客户信息
     * @param orderInfo      订单信息
     * @param storeVO        仓库信息
     * @return 子单列表
     */
    public List<OrderInfoItemsDetails> handlerGoodsComSku(List<OrderInfoItems> comItemsList, CustomerVO customerInfo,
                                                          OrderInfo orderInfo, StoreVO storeVO) {
        List<OrderInfoItemsDetails> detailsList = new ArrayList<>();
        // Same flow as handlerActComSku, for order items instead of gifts.
        List<Long> skuIds = comItemsList.stream().map(OrderInfoItems::getPsSkuId).collect(Collectors.toList());
        List<QueryInteriorSkuVO> skuVOList = selectSkuInfo(skuIds, customerInfo.getId(), orderInfo.getOrgSalesmanCauseDeptId(), storeVO.getId());
        for (OrderInfoItems items : comItemsList) {
            // Matched by SKU code ignoring case; unmatched items are skipped.
            QueryInteriorSkuVO ps = skuVOList.stream().filter(vo -> StringUtils.equalsIgnoreCase(items.getPsSkuCode(), vo.getSkuCode())).findAny().orElse(null);
            if (ObjectUtil.isNotNull(ps)) {
                // The item's stored total is what gets split across the children, which are marked
                // isGift "0".
                getOrderInfoItemsDetailsDTO(ps.getComposeSkuList(), items.getId(), "0", items.getTotalMoney(), items.getSkuQty(), detailsList, ps.getAllocationRule());
            }
        }
        return detailsList;
    }


}
