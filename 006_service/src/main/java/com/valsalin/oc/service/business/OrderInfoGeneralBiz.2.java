package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.common.OmsGroupProductComputeUtils;
import com.valsalin.oc.api.model.vo.order.OrderItemListBatchVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.goods.OrderItemsDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.InteriorComposeSkuVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;

import jakarta.annotation.Resource;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

import static com.valsalin.framework.util.BigDecimalUtil.divide;
import static com.valsalin.framework.util.BigDecimalUtil.multiply;
import static com.valsalin.framework.util.BigDecimalUtil.subtract;

@Component
public class OrderInfoGeneralBiz {
    @Resource
	private OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    @Resource
	private OrderInfoGoodsHandlerBiz goodsHandlerBiz;

    @Resource
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    @Resource
    private CusAdapter cusAdapter;
    @Resource
    private PsAdapter psAdapter;
    @Resource
    private IdSequenceGenerator idSequenceGenerator;
    /**
     * 获取sku详细信息
     */
    public List<QueryInteriorSkuVO> selectSkuInfo(Long mdmDeptId, Long customerId, List<Long> skuIdList) {
        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
        interiorSkuDTO.setMdmDeptId(mdmDeptId);
        interiorSkuDTO.setCusCustomerId(customerId);
        interiorSkuDTO.setSkuIdList(skuIdList);
        // Bundle skus are requested with their compose children so bundle details can be built
        // later.
        interiorSkuDTO.setIsQueryComposeSku(true);
        List<QueryInteriorSkuVO> list = psAdapter.selectSkuList(interiorSkuDTO);
        // Throws when the product service returns no sku at all; a partial result is not detected
        // here.
        Assert.isTrue(CollUtil.isNotEmpty(list), "商品不存在,请联系系统管理员！");
        return list;
    }

    /**
     * 获取sku错误信息
     */
    public void getSkuError(HashMap<Long, List<String>> skuErrorMap, Long skuId, String errorMsg) {
        // Appends to the existing list for the sku so all errors for one sku are kept in order.
        if (skuErrorMap.containsKey(skuId)) {
            List<String> list = skuErrorMap.get(skuId);
            list.add(errorMsg);
            skuErrorMap.put(skuId, list);
        } else {
            // A mutable list is needed because later errors for the same sku are added to it.
            skuErrorMap.put(skuId, Lists.newArrayList(errorMsg));
        }
    }

    /**
     * 集合提示信息
     */
    public String getExecResult(int successCount, int failedCount) {
        // Returns an empty string when both counts are zero or negative.
        String execResult = "";
        if (successCount > 0) {
            execResult = "执行成功" + successCount + "条！";
        }
        if (failedCount > 0) {
            execResult = execResult + "执行失败" + failedCount + "条！";
        }
        return execResult;
    }

    /**
     * 转换，并添加到订单商品明细
     */
    public OrderInfoItems addItemBySupp(Long orderId, QueryInteriorSkuVO skuVO, Integer qty, List<OrderInfoItemsDetails> addItemDetailList) {
        OrderInfoItems orderInfoItems = new OrderInfoItems();
        OrderItemsDTO itemsDTO = new OrderItemsDTO();
        getOrderItemsDTO(orderId, itemsDTO, skuVO);
        itemsDTO.setSkuQty(qty);
        itemsDTO.setType(OrderSourceEnum.MANUAL_SOURCE.getStatus());
        itemsDTO.setPsSupplyPrice(skuVO.getSupplyPrice());
        itemsDTO.setUnitPrice(skuVO.getSupplyPrice());
        // Supply price and unit price are both set to the sku supply price above, so this
        // difference is zero and discountMoney is always zero for items built here.
        BigDecimal discountMoney = multiply(subtract(itemsDTO.getPsSupplyPrice(), itemsDTO.getUnitPrice()), BigDecimal.valueOf(itemsDTO.getSkuQty()));
        // Discount is unit price as a percentage of counter price, e.g. 80 over 100 gives 80.
        itemsDTO.setDiscount(multiply(divide(itemsDTO.getUnitPrice(), itemsDTO.getPsCounterPrice()), BigDecimal.valueOf(100L)));
        itemsDTO.setDiscountMoney(discountMoney);
        // 成交单价*数量
        itemsDTO.setTotalMoney(multiply(itemsDTO.getUnitPrice(), BigDecimal.valueOf(itemsDTO.getSkuQty())));
        BeanConvertUtil.copyProperties(itemsDTO, orderInfoItems);
        // 如果是组合商品，同步保存组合商品明细
        if (Integer.valueOf(4).equals(skuVO.getClassify()) && CollUtil.isNotEmpty(skuVO.getComposeSkuList())) {
            // The children are linked to the item id generated in getOrderItemsDTO, so that call
            // must run before this one.
            getOrderInfoItemsDetailsDTO(orderId, itemsDTO.getId(), skuVO.getComposeSkuList(), "0", itemsDTO.getTotalMoney(), itemsDTO.getSkuQty(), addItemDetailList,skuVO.getAllocationRule());
        }
        return orderInfoItems;
    }

    /**
     * 转换商品
     */
    public void getOrderItemsDTO(Long orderInfoId, OrderItemsDTO itemsDTO, QueryInteriorSkuVO ps) {
        itemsDTO.setOcOrderInfoId(orderInfoId);
        // A new id is generated on every call, so converting the same sku twice yields two
        // distinct items.
        itemsDTO.setId(idSequenceGenerator.generateId(OrderInfoItems.class));
        itemsDTO.setPsSkuId(ps.getSkuId());
        itemsDTO.setPsSkuCode(ps.getSkuCode());
        itemsDTO.setPsSkuName(ps.getSkuName());
        itemsDTO.setPsSkuThirdCode(ps.getKyThirdPlatformCode());
        itemsDTO.setPsSpuId(ps.getSpuId());
        itemsDTO.setPsSpuCode(ps.getSpuCode());
        itemsDTO.setPsSpuName(ps.getSpuName());
        itemsDTO.setPsSkuSpecValue(ps.getSpecValue());
        itemsDTO.setPsSpuType(ps.getClassify());
        itemsDTO.setPsSpuClassify(ps.getClassify());
        itemsDTO.setPsBarCode(ps.getBarCode());

        itemsDTO.setPsMaxOrderQty(ps.getMaxOrderQty());
        itemsDTO.setPsBrandCode(ps.getBrandCode());
        itemsDTO.setPsBrandLogo(ps.getBrandLogoUrl());
        itemsDTO.setPsBrandName(ps.getPsBrandName());
        itemsDTO.setPsCounterPrice(ps.getCounterPrice());
        itemsDTO.setPsCategoryName(ps.getPsCategoryName());
        itemsDTO.setPsBrandId(ps.getPsBrandId());
        itemsDTO.setPsUnit(ps.getSpuUnitName());
        itemsDTO.setPsWmsSkuThirdCode(ps.getWmsThirdPlatformCode());
        itemsDTO.setPsCostPrice(ps.getCostPrice());
        itemsDTO.setPsSpuInvoiceName(ps.getInvoiceItemName());
        itemsDTO.setPsTaxCode(ps.getTaxCode());
        itemsDTO.setPsBrandGross(ps.getBrandGrossProfitRate());
        // Prefers the sku picture and falls back to the spu picture when the sku one is blank.
        String imgUrl = StringUtils.isNoneBlank(ps.getSkuPictureUrl()) ? ps.getSkuPictureUrl() : ps.getSpuPictureUrl();
        itemsDTO.setPsMainImgUrl(imgUrl);
        // 运费
        itemsDTO.setFreightCost(ps.getFreightCost());
    }


    /**
     * 转换组合子商品
     */
    public void getOrderInfoItemsDetailsDTO(Long orderInfoId, Long orderInfoItemsId, List<InteriorComposeSkuVO> productComposeList, String isGift, BigDecimal itemsTotalMoney, int itemsQty, List<OrderInfoItemsDetails> orderInfoItemsDetailsList, String allocationRule) {
        List<OrderInfoItemsDetails> itemsDetailsDTOS = new ArrayList<>();
        List<OmsGroupProductComputeUtils.SkuItem> skuItemList = new ArrayList<>();
        BigDecimal totalSupplyPrice = BigDecimal.ZERO;
        for (InteriorComposeSkuVO ext : productComposeList) {
            OrderInfoItemsDetails detailsDTO = new OrderInfoItemsDetails();
            OmsGroupProductComputeUtils.SkuItem skuItem = new OmsGroupProductComputeUtils.SkuItem();
            detailsDTO.setId(idSequenceGenerator.generateId(OrderInfoItemsDetails.class));
            detailsDTO.setOcOrderInfoId(orderInfoId);
            detailsDTO.setOcOrderInfoItemsId(orderInfoItemsId);
            detailsDTO.setIsGift(isGift);
            detailsDTO.setPsSpuId(ext.getSpuId());
            detailsDTO.setPsSpuCode(ext.getSpuCode());
            detailsDTO.setPsSkuId(ext.getSkuId());
            detailsDTO.setPsSkuCode(ext.getSkuCode());
            detailsDTO.setPsSkuThirdCode(ext.getKyThirdPlatformCode());
            detailsDTO.setPsSpuType(ext.getClassify());
            detailsDTO.setPsSpuClassify(ext.getClassify());
            detailsDTO.setPsSpuName(ext.getSpuName());
            detailsDTO.setPsSkuName(ext.getSkuName());
            detailsDTO.setPsSkuSpecValue(ext.getSpecValue());
            detailsDTO.setPsBrandId(ext.getPsBrandId());
            detailsDTO.setPsBrandCode(ext.getBrandCode());
            detailsDTO.setPsBarCode(ext.getBarCode());
            detailsDTO.setPsUnit(ext.getSpuUnitName());

            // 最大订购数量
            detailsDTO.setPsMoq(ext.getMaxOrderQty());
            // 当前组合子商品数量
            detailsDTO.setPsSkuQty(ext.getComposeNumber());

            // 吊牌价
            detailsDTO.setPsCounterPrice(ext.getCounterPrice());
            detailsDTO.setPsSupplyPrice(ext.getSupplyPrice());
            String imgUrl = StringUtils.isNoneBlank(ext.getSkuPictureUrl()) ? ext.getSkuPictureUrl() : ext.getSpuPictureUrl();
            detailsDTO.setPsMainImgUrl(imgUrl);
            detailsDTO.setPsCategoryName(ext.getPsCategoryName());
            // A new child starts with nothing returned or shipped.
            detailsDTO.setReturnStatus(0);
            detailsDTO.setPsBrandName(ext.getPsBrandName());
            detailsDTO.setPsBrandLogo(ext.getBrandLogoUrl());
            detailsDTO.setSellingPrice(ext.getRetailPrice());
            detailsDTO.setPsWmsSkuThirdCode(ext.getWmsThirdPlatformCode());
            detailsDTO.setPsSpuInvoiceName(ext.getInvoiceItemName());
            detailsDTO.setAvailableReturnQty(0);
            detailsDTO.setShipSkuQty(0);
            detailsDTO.setPsCostPrice(ext.getCostPrice());
            detailsDTO.setPsTaxCode(ext.getTaxCode());
            detailsDTO.setReturnQty(0);
            // Child quantity is the per-bundle compose number times the number of bundles ordered,
            // e.g. 2 per bundle and 3 bundles gives 6.
            detailsDTO.setSkuQty(ext.getComposeNumber() * itemsQty);
            // 组合子商品比例
            detailsDTO.setAllocationRatio(ext.getAllocationRatio());
            // totalSupplyPrice and skuItemList are filled here, but the allocation below uses only
            // the allocation ratios.
            totalSupplyPrice = totalSupplyPrice.add(multiply(ext.getSupplyPrice(), BigDecimal.valueOf(ext.getComposeNumber())));

            skuItem.setSkuId(ext.getSkuId());
            skuItem.setPrice(ext.getSupplyPrice());
            skuItem.setQty(BigDecimal.valueOf(ext.getComposeNumber()));
            // 运费
            detailsDTO.setFreightCost(ext.getFreightCost());
            itemsDetailsDTOS.add(detailsDTO);
            skuItemList.add(skuItem);
        }

        // 分摊金额明细
        int size = 1;
        BigDecimal allTotalMoney = new BigDecimal(0);
        for (OrderInfoItemsDetails details : itemsDetailsDTOS) {
            BigDecimal totalMoney = new BigDecimal(0);
            // 总成交额、成交单价
            if (size == itemsDetailsDTOS.size() && size != 1) {
                totalMoney = subtract(itemsTotalMoney, allTotalMoney);
            } else {
                // 分摊比例
                totalMoney = multiply(divide(details.getAllocationRatio(), BigDecimal.valueOf(100)), itemsTotalMoney).setScale(2, BigDecimal.ROUND_DOWN);
                allTotalMoney = allTotalMoney.add(totalMoney);
            }
            details.setTotalMoney(totalMoney);
            // Child unit price is the allocated total over the child quantity, kept to eight
            // decimals with half-up rounding. A child skuQty of zero would fail here.
            details.setUnitPrice(divide(totalMoney, BigDecimal.valueOf(details.getSkuQty()), 8, RoundingMode.HALF_UP));
            BigDecimal discount = multiply(divide(details.getUnitPrice(), details.getPsCounterPrice()), BigDecimal.valueOf(100));
            // Discount money is the gap between the child supply price and the derived unit price,
            // times the child quantity, so it is negative when the allocated price exceeds supply
            // price.
            BigDecimal discountMoney = multiply(subtract(details.getPsSupplyPrice(), details.getUnitPrice()), BigDecimal.valueOf(details.getSkuQty()));

            // 折扣、折扣金额
            details.setDiscount(discount);
            details.setDiscountMoney(discountMoney);
            size++;
            details.setAllocationRule(allocationRule);
            orderInfoItemsDetailsList.add(details);
        }
    }

    /**
     * 转换sku信息
     */
    public void suppSkuVO(OrderItemListBatchVO.SkuResult skuResult, OrderInfoItems orderInfoItems) {
        skuResult.setSpuId(orderInfoItems.getPsSpuId());
        skuResult.setSpuCode(orderInfoItems.getPsSpuCode());
        skuResult.setSpuName(orderInfoItems.getPsSpuName());
        skuResult.setSkuId(orderInfoItems.getPsSkuId());
        skuResult.setSkuCode(orderInfoItems.getPsSkuCode());
        skuResult.setSkuName(orderInfoItems.getPsSkuName());
        skuResult.setPsBrandName(orderInfoItems.getPsBrandName());
        skuResult.setWmsThirdPlatformCode(orderInfoItems.getPsWmsSkuThirdCode());
        skuResult.setClassify(orderInfoItems.getPsSpuClassify());
        skuResult.setClassifyDesc(OrderEnum.Classify.getDescByValue(skuResult.getClassify()));
    }

    /**
     * 合并赠品与随机赠品
     */
	public List<OrderInfoItemsGift> handlerGiftList(GiftAndActivityDTO commonGift) {

		// Gifts come first, then random gifts; an empty or null source contributes nothing.
		List<OrderInfoItemsGift> giftList = new ArrayList<>();
        if (CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
            giftList.addAll(BeanConvertUtil.convertList(commonGift.getGiftDTOS(), OrderInfoItemsGift.class));
        }
        if (CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS())) {
            giftList.addAll(BeanConvertUtil.convertList(commonGift.getRandomGiftDTOS(), OrderInfoItemsGift.class));
        }
        return giftList;
    }

    /**
     * 处理普通赠品
     */
    public void handlerCommonGift(OrderInfo orderInfo, OrderInfo updateOrder, List<OrderInfoItemsGift> giftList, List<OrderInfoActivity> orderInfoActivityList, List<OrderInfoItemsDetails> giftDetailsList, List<OrderInfoItems> addItemList, List<Long> delGiftIds) {
        // Runs only when isSpecialGift is 0; otherwise no lists or order fields are touched.
        if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift())) {
            // 处理普通赠品
            List<OrderInfoItemsGift> delGiftList = orderInfoItemsGiftService.selectOrderComGiftList(orderInfo.getId());
            if (CollUtil.isNotEmpty(delGiftList)) {
                // Existing bundle gifts of the order are queued for deletion by id; the caller
                // removes them, this method only fills delGiftIds.
                delGiftIds.addAll(delGiftList.stream().map(OrderInfoItemsGift::getId).collect(Collectors.toList()));
            }
            CustomerVO customerInfo = new CustomerVO();
            customerInfo.setId(orderInfo.getCusCustomerId());
            // 计算满足条件的赠品以及活动
            GiftAndActivityDTO commonGift = orderInfoItemsGiftBiz.getGifts(orderInfo.getId(), addItemList, customerInfo, true, 1,orderInfo.getPsStoreId());
            // 赠品信息
            giftList.addAll(handlerGiftList(commonGift));
            // 活动信息
            if (CollUtil.isNotEmpty(commonGift.getActivityDTOS())) {
                orderInfoActivityList.addAll(BeanConvertUtil.convertList(commonGift.getActivityDTOS(), OrderInfoActivity.class));
            }
            if (CollUtil.isNotEmpty(giftList)) {
                int giftSkuCount = 0;
                BigDecimal giftCommodityMoney = BigDecimal.ZERO;
                for (OrderInfoItemsGift gift : giftList) {
                    // Only gifts with a set isAutoGift other than 9 count toward the gift quantity
                    // and money; gifts with null or 9 are skipped.
                    if (null != gift.getIsAutoGift() && 9 != gift.getIsAutoGift()) {
                        giftCommodityMoney = giftCommodityMoney.add(multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
                        giftSkuCount += gift.getSkuQty();
                    }
                }
                // 赠送组合商品
                List<OrderInfoItemsGift> comGiftList = giftList.stream().filter(a -> a.getPsSpuClassify().equals(4)).collect(Collectors.toList());
				// Bundle auto gifts already stored for the order are added to the counts as well,
				// on top of the newly computed gifts.
				List<OrderInfoItemsGift> infoItemsGifts = orderInfoItemsGiftService.selectOrderInfoItemsComAutoGiftByOrderId(orderInfo.getId());
                if (CollUtil.isNotEmpty(infoItemsGifts)) {
                    for (OrderInfoItemsGift gift : infoItemsGifts) {
                        if (null != gift.getIsAutoGift() && 9 != gift.getIsAutoGift()) {
                            giftCommodityMoney = giftCommodityMoney.add(multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
                            giftSkuCount += gift.getSkuQty();
                        }
                    }
                }
                updateOrder.setGiftSkuCount(giftSkuCount);
                // 赠品商品总数金额
                updateOrder.setGiftCommodityMoney(giftCommodityMoney);
                if (CollUtil.isNotEmpty(comGiftList)) {
                    StoreVO storeVO = new StoreVO();
                    giftDetailsList.addAll(goodsHandlerBiz.handlerActComSku(comGiftList, customerInfo, orderInfo, storeVO));
                    // Every entry in giftDetailsList gets this order id, including entries the
                    // caller passed in.
                    giftDetailsList.stream().forEach(a -> a.setOcOrderInfoId(orderInfo.getId()));
                }
            }
        }
    }

    /**
     *  校验业务关系
     */
	public boolean verifySalesManBrand(OrderInfo orderInfo, QueryInteriorSkuVO queryInteriorSkuVO, HashMap<Long, List<String>> skuErrorMap, Long skuId, List<Long> brandIdList) {
		boolean isError = false;
        // An empty brand list means no customer and salesman relation at all, which is always an
        // error for the sku.
        if (CollUtil.isNotEmpty(brandIdList)) {
            // Assumes the sku has a brand id; a null brand id throws when the list is not empty.
            Long brandId = brandIdList.stream().filter(id -> queryInteriorSkuVO.getPsBrandId().equals(id)).findAny().orElse(null);
            if (null == brandId) {
                // 不允许关联
                isError = true;
                getSkuError(skuErrorMap, skuId, "未找到订单:" + orderInfo.getTradeOrderNo() + "客户:" + orderInfo.getCusCustomerName() + "、业务员:" + orderInfo.getOrgSalesmanName() + "与品牌:" + queryInteriorSkuVO.getPsBrandName() + "的关联关系");
            }
        } else {
            // 不允许关联
            isError = true;
            getSkuError(skuErrorMap, skuId, "订单" + orderInfo.getTradeOrderNo() + "客户:" + orderInfo.getCusCustomerName() + "、业务员:" + orderInfo.getOrgSalesmanName() + "没有关联关系");
        }
        return isError;
    }

	/**
	 * Brand ids from every relation row found for the order's customer and salesman; may contain
	 * duplicates or nulls as returned.
	 */
	public List<Long> getBrandIdList(OrderInfo orderInfo) {
		CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
        customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        customerQueryInfoDTO.setMdmSalesmanId(orderInfo.getOrgSalesmanId());
        List<CustomerSalesmanVO> customerManageInfoList = cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
        return customerManageInfoList.stream().map(CustomerSalesmanVO::getPsBrandId).collect(Collectors.toList());
    }

}
