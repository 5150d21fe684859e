package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.framework.data.dao.repository.DataRedisRepository;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.mall4j.CalculateTransFeeVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.mall4j.CalculateTransFeeDTO;
import com.valsalin.oc.model.dto.mall4j.ProductItemDTO;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.mall4j.TransportAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.enums.SysConfigEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.ps.api.model.vo.QueryStoreLogisticsCompanyDTO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageCostVo;
import com.valsalin.sg.itface.model.dto.storage.SgStorageCostDto;

import jakarta.annotation.Resource;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 订单管理公共方法
 */
@Component
public class OrderInfoGeneralBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoGeneralBiz.class);

    @Resource
    private PsAdapter psAdapter;

    @Resource
    private OrderInfoServiceImpl orderInfoService;

    @Resource
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    @Resource
    private SgBasicAdapter sgBasicAdapter;

    @Resource
    private TransportAdapter transportAdapter;

    @Resource
    private DataRedisRepository dataRedisRepository;

    @Resource
    private PsStoreAdapter psStoreAdapter;


    /**
     * 计算成本和毛利
     *
     * @param orderInfo                   订单信息
     * @param createOrderInfoItemsDTOList 商品信息
     * @param orderInfoItemsGiftDTOList   赠品信息
     */
    public void calculateCostAndGross(OrderInfo orderInfo, List<OrderInfoItems> createOrderInfoItemsDTOList,
                                      List<OrderInfoItemsGift> orderInfoItemsGiftDTOList, List<OrderInfoItemsGift> removedOrderInfoItemsGiftList) {
        // The warehouse code is read from the stored order, not from the passed-in object, so an
        // unsaved warehouse change is not used for the cost lookup.
        OrderInfo info = orderInfoService.getById(orderInfo.getId());

        List<String> skuCodeList = new ArrayList<>();
        if (CollUtil.isNotEmpty(createOrderInfoItemsDTOList)) {
            skuCodeList.addAll(createOrderInfoItemsDTOList.stream().map(OrderInfoItems::getPsSkuCode).collect(Collectors.toList()));
        }
        if (CollUtil.isNotEmpty(orderInfoItemsGiftDTOList)) {
            skuCodeList.addAll(orderInfoItemsGiftDTOList.stream().map(OrderInfoItemsGift::getPsSkuCode).collect(Collectors.toList()));
        }


        if (CollUtil.isNotEmpty(removedOrderInfoItemsGiftList)) {
            skuCodeList.addAll(removedOrderInfoItemsGiftList.stream().map(OrderInfoItemsGift::getPsSkuCode).collect(Collectors.toList()));
        }

        // Detail rows are loaded from storage by order id and serve two purposes: adding their
        // SKUs to the cost query and summing costs for classify-4 lines below.
        List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(detailsList)) {
            skuCodeList.addAll(detailsList.stream().map(OrderInfoItemsDetails::getPsSkuCode).collect(Collectors.toList()));
        }

        if (log.isDebugEnabled()) {
            log.debug("Query.Sg.SkuCodeList={}", skuCodeList);
        }

        SgStorageCostDto costDto = new SgStorageCostDto();
        costDto.setSkuCodes(skuCodeList);
        // Costs are priced per warehouse, so the lookup is refused outright when the stored order
        // has no warehouse code.
        Assert.isTrue(StringUtils.isNotBlank(info.getSgWarehouseCode()), "实体仓编码不能为空,请联系管理员");
        costDto.setWarehouseCode(info.getSgWarehouseCode());
        List<SgBStorageCostVo> costVoList = sgBasicAdapter.selectCostByWarehouseAndSku(costDto);

        BigDecimal wholeCost = BigDecimal.ZERO;
        BigDecimal beforeModifyGoodsTotalMoney = BigDecimal.ZERO;
        BigDecimal beforeWholeCost = BigDecimal.ZERO;

        //计算商品成本和毛利
        if (CollUtil.isNotEmpty(createOrderInfoItemsDTOList)) {
            for (OrderInfoItems items : createOrderInfoItemsDTOList) {
                BigDecimal sgCostPrice = new BigDecimal(0);

                // For SPU classify 4 the line cost is built from its detail rows rather than from
                // the line's own SKU. It is the sum of each non-gift detail's cost times its
                // detail quantity. Example: details costing 3.00 x2 and 5.00 x1 give a per-unit
                // cost of 11.00.
                if (Integer.valueOf(4).equals(items.getPsSpuClassify())) {
                    List<OrderInfoItemsDetails> infoItemsDetailsList = detailsList.stream()
                            .filter(d -> items.getId().equals(d.getOcOrderInfoItemsId()) && StringUtils.equalsIgnoreCase("0", d.getIsGift()))
                            .collect(Collectors.toList());

                    for (OrderInfoItemsDetails details : infoItemsDetailsList) {
                        SgBStorageCostVo costVo = costVoList.stream()
                                .filter(vo -> StringUtils.equalsIgnoreCase(details.getPsSkuCode(), vo.getPsCSkuEcode()))
                                .findAny().orElse(null);
                        if (null != costVo) {
                            sgCostPrice = sgCostPrice.add(costVo.getPriceCost().multiply(BigDecimal.valueOf(details.getPsSkuQty().intValue())));
                        }
                    }
                } else {
                    SgBStorageCostVo costVo = costVoList.stream()
                            .filter(vo -> StringUtils.equalsIgnoreCase(items.getPsSkuCode(), vo.getPsCSkuEcode()))
                            .findAny().orElse(null);
                    if (null != costVo) {
                        sgCostPrice = costVo.getPriceCost();
                    }
                }
                items.setSgCostPrice(sgCostPrice);
                // Both the current cost and the pre-modification cost use the current quantity
                // here, so ordinary items contribute equally to wholeCost and beforeWholeCost.
                wholeCost = wholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(items.getSkuQty().intValue()), items.getSgCostPrice()));

                beforeWholeCost = beforeWholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(items.getSkuQty().intValue()), items.getSgCostPrice()));
                // The pre-modification goods total is built from supply price, not from
                // commodityMoney. It is the denominator of beforeModifyGrossMargin, so an all-zero
                // supply price yields a zero denominator there.
                beforeModifyGoodsTotalMoney = beforeModifyGoodsTotalMoney.add(BigDecimalUtil.multiply(BigDecimal.valueOf(items.getSkuQty().intValue()), items.getPsSupplyPrice()));
            }
        }

        //计算赠品成本和毛利
        if (CollUtil.isNotEmpty(orderInfoItemsGiftDTOList)) {
            for (OrderInfoItemsGift gift : orderInfoItemsGiftDTOList) {
                BigDecimal sgCostPrice = new BigDecimal(0);

                // Gift details are matched with isGift "1", so an item line and a gift line with
                // the same id never share detail rows.
                if (Integer.valueOf(4).equals(gift.getPsSpuClassify())) {
                    List<OrderInfoItemsDetails> infoItemsDetailsList = detailsList.stream()
                            .filter(d -> gift.getId().equals(d.getOcOrderInfoItemsId()) && StringUtils.equalsIgnoreCase("1", d.getIsGift()))
                            .collect(Collectors.toList());

                    for (OrderInfoItemsDetails details : infoItemsDetailsList) {
                        SgBStorageCostVo costVo = costVoList.stream()
                                .filter(vo -> StringUtils.equalsIgnoreCase(details.getPsSkuCode(), vo.getPsCSkuEcode()))
                                .findAny().orElse(null);
                        if (null != costVo) {
                            sgCostPrice = sgCostPrice.add(costVo.getPriceCost().multiply(BigDecimal.valueOf(details.getPsSkuQty().intValue())));
                        }
                    }
                } else {
                    SgBStorageCostVo costVo = costVoList.stream()
                            .filter(vo -> StringUtils.equalsIgnoreCase(gift.getPsSkuCode(), vo.getPsCSkuEcode()))
                            .findAny().orElse(null);
                    if (null != costVo) {
                        sgCostPrice = costVo.getPriceCost();
                    }
                }
                gift.setSgCostPrice(sgCostPrice);
                // Gifts with mcType 2 or 3 still receive a cost price but add nothing to either
                // cost total.
                if (gift.getMcType() != 2 && gift.getMcType() != 3) {
                    wholeCost = wholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(gift.getSkuQty().intValue()), gift.getSgCostPrice()));

                    // The pre-modification quantity is the current quantity minus the recorded
                    // change, with null treated as no change. Example: skuQty 5 and differenceQty
                    // 2 give beforeQty 3.
                    int differenceQty = gift.getDifferenceQty() == null ? 0 : gift.getDifferenceQty();
                    int beforeQty = gift.getSkuQty() - differenceQty;
                    beforeWholeCost = beforeWholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(beforeQty), gift.getSgCostPrice()));
                }

            }
        }

        // 已移除的赠品：数量清零，移除前数量计入修改前成本
        if (CollUtil.isNotEmpty(removedOrderInfoItemsGiftList)) {
            for (OrderInfoItemsGift gift : removedOrderInfoItemsGiftList) {
                // A removed gift gets its cost only when its SKU is found in the cost list. If
                // there is no match, its quantity is left untouched and it adds nothing to
                // beforeWholeCost.
                if (gift.getMcType() != 2 && gift.getMcType() != 3) {
                    for (SgBStorageCostVo costVo : costVoList) {
                        if (StringUtils.equalsIgnoreCase(gift.getPsSkuCode(), costVo.getPsCSkuEcode())) {
                            gift.setSgCostPrice(costVo.getPriceCost());

                            if (gift.getMcType() != 2 && gift.getMcType() != 3) {
                                int beforeRemoveQty = gift.getSkuQty();

                                // The whole former quantity is recorded as a negative change
                                // before skuQty is zeroed, so a later skuQty - differenceQty gives
                                // back the original quantity.
                                gift.setDifferenceQty(-beforeRemoveQty);
                                gift.setSkuQty(0);

                                // Removed gifts count toward the cost before modification only;
                                // wholeCost never includes them.
                                beforeWholeCost = beforeWholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(beforeRemoveQty), gift.getSgCostPrice()));
                            }
                            // Only the first cost row matching the SKU is used; duplicate rows for
                            // the same SKU are ignored.
                            break;
                        }
                    }
                }
            }
        }

        BigDecimal commodityMoney = orderInfo.getCommodityMoney();
        // Current gross uses the order's commodityMoney against all current item and gift costs.
        BigDecimal wholeGross = BigDecimalUtil.subtract(commodityMoney, wholeCost);
        BigDecimal beforeModifyGross = BigDecimalUtil.subtract(beforeModifyGoodsTotalMoney, beforeWholeCost);

        // Margins are kept to 4 decimal places with half-up rounding. Example: gross 25 over 100
        // gives 0.2500.
        BigDecimal wholeGrossMargin = BigDecimalUtil.divide(wholeGross, commodityMoney, 4, RoundingMode.HALF_UP);
        BigDecimal beforeModifyGrossMargin = BigDecimalUtil.divide(beforeModifyGross, beforeModifyGoodsTotalMoney, 4, RoundingMode.HALF_UP);

        orderInfo.setWholeCost(wholeCost);
        orderInfo.setBeforeWholeCost(beforeWholeCost);
        orderInfo.setBeforeModifyGoodsTotalMoney(beforeModifyGoodsTotalMoney);
        orderInfo.setWholeGross(wholeGross);
        orderInfo.setBeforeModifyGross(beforeModifyGross);
        orderInfo.setWholeGrossMargin(wholeGrossMargin);
        orderInfo.setBeforeModifyGrossMargin(beforeModifyGrossMargin);
    }


    /**
     * 计算市价运费
     */
    public BigDecimal calculateTransFee(String billNo, Long areaId, List<OrderInfoItems> list,
                                        List<OrderInfoItemsGift> giftList, Long mdmLogisticsCompanyId, Long psShopId) {

        QueryStoreLogisticsCompanyDTO queryDto = new QueryStoreLogisticsCompanyDTO();
        queryDto.setStoreId(psShopId);
        queryDto.setMdmLogisticsCompanyId(mdmLogisticsCompanyId);
        // Purchase mode 1 is always sent for this template lookup.
        queryDto.setPurchaseMode(1);
        Long shopTransportId = psStoreAdapter.queryTransportId(queryDto);

        // Without a shop transport template no fee can be priced, so this throws instead of
        // returning zero.
        AssertUtils.isTrue(shopTransportId != null, "根据店铺和物流公司未获取到运费模版！");

        CalculateTransFeeDTO calculateTransFeeDTO = new CalculateTransFeeDTO();
        calculateTransFeeDTO.setBillNo(billNo);
        calculateTransFeeDTO.setAreaId(areaId);
        List<ProductItemDTO> itemDTOS = list.stream().map(o -> {
            ProductItemDTO dto = new ProductItemDTO();
            dto.setProdName(o.getPsSkuName());
            dto.setDeliveryTemplateId(shopTransportId);
            dto.setProductTotalAmount(o.getTotalMoney());
            dto.setProdCount(o.getSkuQty());
            dto.setWeight(o.getGrossWeight());
            dto.setVolume(o.getVolume());
            return dto;
        }).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(giftList)) {
            giftList.stream().forEach(o -> {
                ProductItemDTO dto = new ProductItemDTO();
                dto.setProdName(o.getPsSkuName());
                dto.setDeliveryTemplateId(shopTransportId);
                // A gift with no total money is sent as zero so the fee request never carries a
                // null amount for it.
                dto.setProductTotalAmount(null != o.getTotalMoney() ? o.getTotalMoney() : BigDecimal.ZERO);
                dto.setProdCount(o.getSkuQty());
                dto.setWeight(o.getGrossWeight());
                dto.setVolume(o.getVolume());
                // Gifts are appended after the order items into the same list, so they also count
                // toward weight, volume and piece count.
                itemDTOS.add(dto);

            });
        }
        calculateTransFeeDTO.setItemDtoList(itemDTOS);

        CalculateTransFeeVO feeVO = transportAdapter.calculateTransFee(calculateTransFeeDTO);

        // Any missing response or non-zero code is treated as a zero fee rather than an error.
        return feeVO != null && feeVO.getCode() == 0 ? feeVO.getTotalTransFee() : BigDecimal.ZERO;

    }


    public List<QueryInteriorSkuVO> selectSkuListByRedis(Long psShopId, List<Long> skuIds, String type) {
        HashMap<Long, QueryInteriorSkuVO> skuMap = Maps.newHashMap();
        try {
            List<Long> redisNotExistSkuIdList = new ArrayList<>();

            for (Long skuId : skuIds) {
                // The cache key combines type, shop and SKU, so the same SKU is cached separately
                // per shop and per template type.
                String redisKey = "ps:sku:id:transport:" + type + "-" + psShopId + "-" + skuId;
                String jsonValue = dataRedisRepository.selectBaseData(redisKey);
                // An empty cached value counts as a miss. A value that parses to null is neither
                // returned nor re-queried.
                if (StringUtils.isNotEmpty(jsonValue)) {
                    QueryInteriorSkuVO queryInteriorSkuVO = JSON.parseObject(jsonValue, QueryInteriorSkuVO.class);
                    if (queryInteriorSkuVO != null) {
                        skuMap.put(skuId, queryInteriorSkuVO);
                    }
                } else {
                    redisNotExistSkuIdList.add(skuId);
                }
            }

            //redis查询不存在的sku查询接口
            if (CollUtil.isNotEmpty(redisNotExistSkuIdList)) {
                InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
                interiorSkuDTO.setSkuIdList(redisNotExistSkuIdList);
                interiorSkuDTO.setPsStoreId(psShopId);
                // Compose SKUs are included in the remote query.
                interiorSkuDTO.setIsQueryComposeSku(true);
                List<QueryInteriorSkuVO> skuVOS = psAdapter.selectSkuList(interiorSkuDTO);
                if (CollUtil.isNotEmpty(skuVOS)) {
                    // SKUs the remote query does not return are simply absent from the result; no
                    // placeholder is added.
                    skuVOS.forEach(o1 -> skuMap.put(o1.getSkuId(), o1));
                    //插入redis
                    for (QueryInteriorSkuVO skuVO : skuVOS) {
                        String redisKey = "ps:sku:id:transport:" + type + "-" + psShopId + "-" + skuVO.getSkuId();
                        dataRedisRepository.saveBaseDataRedis(skuVO, redisKey);
                    }
                }
            }
        } catch (Exception e) {
            log.error("查询sku异常:", e);
        }

        return Lists.newArrayList(skuMap.values());
    }

    public CalculateTransFeeDTO getCalculateTransFeeDTO(List<OrderInfoItems> orderInfoItemsList,
                                                        List<OrderInfoItemsGift> orderInfoItemsGiftList, OrderInfoAddressDTO address,
                                                        StoreVO storeVO) {
        CalculateTransFeeDTO dto = new CalculateTransFeeDTO();
        dto.setPsShopId(storeVO.getId());
        // Type "1" selects the shop's PC transport template in suppItem; any other type selects
        // the other template.
        dto.setType("1");
        dto.setAreaId(address.getCusReceiverAreaId());
        List<ProductItemDTO> productItemDTOS = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            orderInfoItemsList.stream().forEach(a -> {
                ProductItemDTO productItemDTO = new ProductItemDTO();
                productItemDTO.setSkuId(a.getPsSkuId());
                productItemDTO.setProductTotalAmount(a.getTotalMoney());
                productItemDTO.setProdCount(a.getSkuQty());
                productItemDTOS.add(productItemDTO);
            });
        }
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
            orderInfoItemsGiftList.stream().forEach(a -> {
                ProductItemDTO productItemDTO = new ProductItemDTO();
                productItemDTO.setSkuId(a.getPsSkuId());
                productItemDTO.setProductTotalAmount(a.getTotalMoney());
                productItemDTO.setProdCount(a.getSkuQty());
                productItemDTOS.add(productItemDTO);
            });
        }
        dto.setItemDtoList(productItemDTOS);
        return dto;
    }

    public void suppItem(CalculateTransFeeDTO dto) {
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(dto.getPsShopId());
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        // The template source follows the DTO type: "1" uses the PC template and anything else
        // uses the DF one. Either way, a missing template stops processing here.
        Long shopTransportId = "1".equals(dto.getType()) ? storeVO.getPcTransportId() : storeVO.getDfTransportId();
        AssertUtils.isFalse(shopTransportId == null, "店铺【" + storeVO.getName() + "】未设置运费模版！");
        List<Long> skuIds = dto.getItemDtoList().stream().map(ProductItemDTO::getSkuId).collect(Collectors.toList());
        List<QueryInteriorSkuVO> skuVOS = selectSkuListByRedis(dto.getPsShopId(), skuIds, dto.getType());
        if (CollUtil.isNotEmpty(skuVOS)) {
            // toMap throws on duplicate skuIds. The result comes from a map keyed by skuId, so it
            // holds at most one entry per skuId.
            Map<Long, QueryInteriorSkuVO> skuVOMap = skuVOS.stream().collect(Collectors.toMap(QueryInteriorSkuVO::getSkuId, Function.identity()));
            for (ProductItemDTO itemDTO : dto.getItemDtoList()) {
                // An item whose SKU was not found returns null here, and the dereference on the
                // following lines would then fail.
                QueryInteriorSkuVO skuVO = skuVOMap.get(itemDTO.getSkuId());
                // Managed requests always use the shop template. Otherwise a SKU's own transport
                // template wins, and the shop template is only the fallback.
                itemDTO.setDeliveryTemplateId(dto.isManage() ? shopTransportId : ((skuVO.getTransportId() != null) ? skuVO.getTransportId() : shopTransportId));
                itemDTO.setWeight(skuVO.getGrossWeight());
                itemDTO.setVolume(skuVO.getVolume());

            }
        }
    }

    public Date getPayValidTimeByCus(OrderInfo orderInfo) {
        String actualSingleType = orderInfo.getActualSingleType();
        String sysConfigStr;
        if (StringUtils.isNotEmpty(actualSingleType)) {
            // The actual single type takes precedence when present: "1" maps to the person setting
            // and any other value to the enterprise setting.
            sysConfigStr = "1".equals(actualSingleType) ? SysConfigEnum.ConfigEnum.ORDER_PAY_VALID_PERSON.getKey() : SysConfigEnum.ConfigEnum.ORDER_PAY_VALID_ENTERPRISE.getKey();
        } else {
            // Without an actual single type, customer type 1 selects the person setting.
            // getCusCustomerType is unboxed here, so a null customer type throws.
            sysConfigStr = orderInfo.getCusCustomerType() == 1 ? SysConfigEnum.ConfigEnum.ORDER_PAY_VALID_PERSON.getKey() : SysConfigEnum.ConfigEnum.ORDER_PAY_VALID_ENTERPRISE.getKey();
        }
        return calculateCutOffDate(null, sysConfigStr, false);
    }

}
