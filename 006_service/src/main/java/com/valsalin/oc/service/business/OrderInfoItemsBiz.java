/*
 * Builds order line item views for the after-sales return picker, the order detail page and the
 * buy-again check. selectOrderInfoItemsByParam is the shared core: it reads the order's logistics
 * rows to pick item and detail ids, queries main items and/or composition detail rows based on the
 * DTO filters, and subtracts already-applied return quantities from shipped quantities.
 * queryOrderItemForSaleReturn adds per-SKU refundable money to that list, and
 * selectGoodsAndGiftByOrderId adds gifts, image URLs and order-level refundable totals.
 * getItemsListForOrderDetails formats prices with configured digits and writes display,
 * receivable, discount and settlement figures back onto the order VO. orderInfoBuyAgainCheck
 * compares each ordered SKU with current product data and lists the SKUs that cannot be bought
 * again.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoBuyAgainCheckVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoLogisticsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.order.OrderInfoPayApportionService;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.order.OrderInfoPayApportion;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.file.OssUrlVO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Stateless Spring service. All collaborators are injected through the Lombok-generated
 * constructor for the final fields, so the bean holds no per-request state.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class OrderInfoItemsBiz {

    private final OrderInfoItemsServiceImpl orderInfoItemsService;

    private final OrderInfoLogisticsDetailsServiceImpl orderInfoLogisticsDetailsService;

    private final SalesReturnGoodsBiz salesReturnGoodsBiz;

    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    private final CalcCanRefundBiz calcCanRefundBiz;

    private final ScAdapter scAdapter;

    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderUserInfoBiz orderUserInfoBiz;

    private final PsAdapter psAdapter;

    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    private final OrderInfoPayApportionService payApportionService;

    /**
     * Source of the configured decimal-digit settings used to round unit, supply and counter
     * prices.
     */
    private final SystemConfigBiz configBiz;

    /**
     * <p>Title: selectOrderInfoItemsByOrderId</p>
     * <p>Description: 根据订单编号查询 子</p>
     *
     * @param orderInfoId
     * @return List<OrderInfoItems>
     */
    public List<OrderInfoItems> selectOrderInfoItemsByOrderId(Long orderInfoId) {

        // Rows are changed in place. Counter price and total money pass through
        // BigDecimalUtils.getValue. Supply and unit price are rounded to the unit-price digits,
        // which are read once before the loop so every row uses the same setting.
        List<OrderInfoItems> list = this.orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
        String unitPriceDigits = configBiz.getUnitPriceDigits();
        list.forEach(o -> {
            o.setPsCounterPrice(BigDecimalUtils.getValue(o.getPsCounterPrice()));
            o.setPsSupplyPrice(configBiz.getDecimalDigits(o.getPsSupplyPrice(), unitPriceDigits));
            o.setTotalMoney(BigDecimalUtils.getValue(o.getTotalMoney()));
            o.setUnitPrice(configBiz.getDecimalDigits(o.getUnitPrice(), unitPriceDigits));
        });
        return list;
    }

    /**
     * Plain delegation to the repository, with no extra filtering here.
     */
    public Set<Long> getOrderIdsBySpuName(String spuName) {
        return orderInfoItemsService.getOrderIdsBySpuName(spuName);
    }

    //查询子商品明细时添加可退金额的维度字段
    private void returnableMoney(Long orderInfoId, Long salesReturnId, List<OrderInfoItemsVO> orderInfoItemsVOList) {
        // An empty list skips the refund calculation entirely. Any exception from it is logged and
        // swallowed, so the caller still gets the item list, just without skuAvailReturnMoney.
        // Amounts are matched by SKU code: rows whose code is absent from the map keep their
        // current value, and rows sharing a SKU code all get the same amount.
        if (CollectionUtils.isNotEmpty(orderInfoItemsVOList)) {
            try {
                Map<String, BigDecimal> returnMoneyMap = calcCanRefundBiz.getSkuAvailReturnMoney(orderInfoId, salesReturnId);
                if (MapUtils.isNotEmpty(returnMoneyMap)) {
                    orderInfoItemsVOList.forEach(o -> {
                        if (returnMoneyMap.containsKey(o.getPsSkuCode())) {
                            o.setSkuAvailReturnMoney(returnMoneyMap.get(o.getPsSkuCode()));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.error("结算可退金额异常,单号:{},异常信息:{}",orderInfoId, AssertUtils.getExceptionMsg(e));
            }
        }
    }

    /**
     * <p>Title: queryOrderItemForSaleReturn</p>
     * <p>Description: 根据售后单获取询可退货商品信息</p>
     *
     * @param dto
     * @return List<OrderInfoItems>
     */
    public List<OrderInfoItemsVO> queryOrderItemForSaleReturn(OrderInfoGoodsQueryDTO dto) {

        // Order matters here. The rows must exist before returnableMoney can annotate them, and
        // the sales return id is passed through so the calculation can take that return into
        // account.
        List<OrderInfoItemsVO> itemsVOList = this.selectOrderInfoItemsByParam(dto);
        //查询子商品明细时添加可退金额的维度
        returnableMoney(dto.getOrderInfoId(), dto.getSalesReturnId(), itemsVOList);
        return itemsVOList;
    }

    public List<OrderInfoItemsVO> selectOrderInfoItemsByParam(OrderInfoGoodsQueryDTO dto) {
        //查询订单物流
        List<OrderInfoLogisticsDetails> orderInfoLogisticsDetails = this.orderInfoLogisticsDetailsService.selectByOrderId(dto.getOrderInfoId(), 0);
        if (CollUtil.isEmpty(orderInfoLogisticsDetails)) {
            return Lists.newArrayList();
        }
        // Logistics rows with isDetails "0" point (oid) at order items, and rows with "1" point at
        // composition detail rows. Their oids become id filters on the DTO.
        List<OrderInfoLogisticsDetails> goodsList = orderInfoLogisticsDetails.stream().filter(a -> "0".equalsIgnoreCase(a.getIsDetails())).collect(Collectors.toList());
        List<OrderInfoLogisticsDetails> detailsGoodsList = orderInfoLogisticsDetails.stream().filter(a -> "1".equalsIgnoreCase(a.getIsDetails())).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(goodsList)) {
            dto.setItemsIdList(goodsList.stream().map(OrderInfoLogisticsDetails::getOid).collect(Collectors.toList()));
        } else {
            // Explicitly set to null so that a filter already on the reused DTO is not applied
            // when there are no matching logistics rows.
            dto.setItemsIdList(null);
        }
        if (CollUtil.isNotEmpty(detailsGoodsList)) {
            dto.setDetailsIdList(detailsGoodsList.stream().map(OrderInfoLogisticsDetails::getOid).collect(Collectors.toList()));
        } else {
            dto.setDetailsIdList(null);
        }
        // Must run before the queries below, since it fills the split name and code lists they
        // filter on.
        this.covertSpuName(dto);
        List<OrderInfoItemsVO> orderInfoItemsVOList = new ArrayList<>();

        List<OrderInfoItems> list = new ArrayList<>();
        List<OrderInfoItemsDetails> detailsList = new ArrayList<>();
        //没有查询条件或者只根据主商品查询，主商品和子商品都查询
        if (!StringUtils.isNotEmpty(dto.getIsComposition()) && !StringUtils.isNotEmpty(dto.getCompositionSpuCode()) && !StringUtils.isNotEmpty(dto.getCompositionSpuName())) {
            list = this.orderInfoItemsService.getOrderInfoItems(dto);
            detailsList = this.orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByParam(dto, 0);
        } else if (!"1".equalsIgnoreCase(dto.getIsComposition()) && !StringUtils.isNotEmpty(dto.getCompositionSpuCode()) && !StringUtils.isNotEmpty(dto.getCompositionSpuName())) {
            if ("0".equalsIgnoreCase(dto.getIsComposition())) {
                list = this.orderInfoItemsService.getOrderInfoItems(dto);
            }
        } else {
            //构成商品查询
            detailsList = this.orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByParam(dto, 0);
        }
        //获取其中非赠品的套装拆分表数据
        List<OrderInfoItemsDetails> infoItemsDetailsList = detailsList.stream().filter(a -> "0".equalsIgnoreCase(a.getIsGift())).collect(Collectors.toList());
        // Return records are fetched separately for item ids (flag "0") and detail ids (flag "1"),
        // because the two id spaces are matched against different lists below.
        if (CollUtil.isNotEmpty(list) || CollUtil.isNotEmpty(infoItemsDetailsList)) {
            //这里采用子表的id查询售后退货子表
            List<Long> itemsIdList = list.stream().map(OrderInfoItems::getId).collect(Collectors.toList());
            List<Long> itemsDetailsIdList = infoItemsDetailsList.stream().map(OrderInfoItemsDetails::getId).collect(Collectors.toList());
            List<SalesReturnGoodsDTO> goodsDTOList = salesReturnGoodsBiz.selectByItemsIdList(dto, itemsIdList, "0");
            List<SalesReturnGoodsDTO> goodsDetailsDTOList = salesReturnGoodsBiz.selectByItemsIdList(dto, itemsDetailsIdList, "1");
            if (CollUtil.isNotEmpty(list)) {
                for (OrderInfoItems items : list) {
                    // Items classified as GROUP are left out of the result list.
                    if (!OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                        OrderInfoItemsVO orderInfoItemsVO = new OrderInfoItemsVO();
                        BeanUtils.copyProperties(items, orderInfoItemsVO);
                        // The tid prefix "G" for items and "ZH" for detail rows keeps the two
                        // kinds distinct, since their ids come from separate entity types and can
                        // collide.
                        orderInfoItemsVO.setTid("G" + items.getId());
                        orderInfoItemsVO.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsVO.getPsCounterPrice()));
                        orderInfoItemsVO.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsVO.getPsSupplyPrice()));
                        orderInfoItemsVO.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsVO.getTotalMoney()));
                        orderInfoItemsVO.setIsComposition("0");
                        //设置可退数量：发货数量减去已申请退货数量
                        if (CollUtil.isNotEmpty(goodsDTOList)) {
                            for (SalesReturnGoodsDTO goodsDTO : goodsDTOList) {
                                if (orderInfoItemsVO.getId().equals(goodsDTO.getOcOrderInfoItemsId())) {
                                    // Available quantity is shipped minus already applied. For
                                    // example, 5 shipped and 2 applied gives 3. Only the first
                                    // matching record is used, and an item with no record is not
                                    // given a value here.
                                    orderInfoItemsVO.setAvailableReturnQty((items.getShipSkuQty().intValue()) - (goodsDTO.getApplyReturnQty().intValue()));
                                    break;
                                }
                            }
                        }
                        orderInfoItemsVOList.add(orderInfoItemsVO);
                    }
                }
            }
            if (CollUtil.isNotEmpty(infoItemsDetailsList)) {
                // Every item of the order is reloaded so each detail row can find its parent item
                // by ocOrderInfoItemsId. This is a nested scan, and a detail whose parent is not
                // found is silently left out.
                List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(dto.getOrderInfoId());
                for (OrderInfoItemsDetails details : infoItemsDetailsList) {
                    for (OrderInfoItems items : itemsList) {
                        if (items.getId().equals(details.getOcOrderInfoItemsId())) {
                            OrderInfoItemsVO orderInfoItemsVO = new OrderInfoItemsVO();
                            BeanUtils.copyProperties(details, orderInfoItemsVO);
                            orderInfoItemsVO.setTid("ZH" + details.getId());
                            orderInfoItemsVO.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsVO.getPsCounterPrice()));
                            orderInfoItemsVO.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsVO.getPsSupplyPrice()));
                            orderInfoItemsVO.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsVO.getTotalMoney()));
                            //构成商品的主商品SPU
                            orderInfoItemsVO.setCompositionSkuCode(items.getPsSkuCode());
                            orderInfoItemsVO.setCompositionSkuName(items.getPsSkuName());
                            orderInfoItemsVO.setCompositionSpuCode(items.getPsSpuCode());
                            orderInfoItemsVO.setCompositionSpuName(items.getPsSpuName());
                            orderInfoItemsVO.setCompositionBrandId(items.getPsBrandId());
                            orderInfoItemsVO.setCompositionBrandCode(items.getPsBrandCode());
                            orderInfoItemsVO.setCompositionBrandName(items.getPsBrandName());

                            orderInfoItemsVO.setIsComposition("1");
                            if (CollUtil.isNotEmpty(goodsDetailsDTOList)) {
                                for (SalesReturnGoodsDTO goodsDTO : goodsDetailsDTOList) {
                                    // The match is on the detail row id, because this record list
                                    // was fetched with detail ids and flag "1".
                                    if (orderInfoItemsVO.getId().equals(goodsDTO.getOcOrderInfoItemsId())) {
                                        orderInfoItemsVO.setAvailableReturnQty((details.getShipSkuQty().intValue()) - (goodsDTO.getApplyReturnQty().intValue()));
                                        break;
                                    }
                                }
                            }
                            orderInfoItemsVOList.add(orderInfoItemsVO);
                        }
                    }
                }
            }
        }
        return orderInfoItemsVOList;
    }

    /**
     * 将SPU名称、SKU名称、SKU编号、SPU编号及构成商品SPU编号、名称等查询条件按空格拆分为集合，忽略空白项
     */
    void covertSpuName(OrderInfoGoodsQueryDTO queryDTO) {
        if (StrUtil.isNotBlank(queryDTO.getPsSpuName())) {
            // Splits on single spaces only and then drops blank pieces. For example, "A  B " gives
            // ["A", "", "B"], which becomes ["A", "B"]. Tabs are not separators, and a blank field
            // leaves its list on the DTO untouched.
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
     * 获取订单详情页-订单明细列表
     *
     * @param orderInfoVO
     * @return
     */
    public List<OrderInfoItemsVO> getItemsListForOrderDetails(OrderInfoVO orderInfoVO, boolean isPcShow, boolean isPc) {
        // Besides returning the rows, this method writes pcShowCommodityMoney and
        // pcShowDiscountMoney onto orderInfoVO. Unless the order is ORDER_CONFIRMED, it also
        // overwrites receivableMoney and orderTotalMoney. The VO must carry id, logisticsMoney,
        // checkStatus, payCheckStatus and, when confirmed, orderTotalMoney.
        List<OrderInfoItemsVO> orderInfoItemsVOS = new ArrayList<>();
        //根据id查询订单单明细
        List<OrderInfoItems> orderInfoItemsList = this.selectOrderInfoItemsByOrderId(orderInfoVO.getId());
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            orderInfoItemsVOS = BeanConvertUtil.convertList(orderInfoItemsList, OrderInfoItemsVO.class);
            // The rows were already rounded to unit-price digits by selectOrderInfoItemsByOrderId.
            // Here counter, supply and unit price are rounded again using the supply-price digits.
            String supplyPriceDigits = configBiz.getSupplyPriceDigits();
            orderInfoItemsVOS.stream().forEach(o -> {
                o.setPsCounterPrice(configBiz.getDecimalDigits(o.getPsCounterPrice(), supplyPriceDigits));//小数位数，订单明细填充
                o.setPsSupplyPrice(configBiz.getDecimalDigits(o.getPsSupplyPrice(), supplyPriceDigits));
                o.setUnitPrice(configBiz.getDecimalDigits(o.getUnitPrice(), supplyPriceDigits));
                o.setTotalMoney(BigDecimalUtils.getValue(o.getTotalMoney()));
                // Unshipped quantity is ordered minus shipped. For example, 10 ordered and 4
                // shipped gives 6, while 0 shipped gives the full 10.
                o.setNoShipSkuQty(!Integer.valueOf(0).equals(o.getShipSkuQty()) ? (o.getSkuQty() - o.getShipSkuQty()) : o.getSkuQty());
                // GROUP rows show no shipped or unshipped quantities.
                if (OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
                    o.setNoShipSkuQty(null);
                    o.setShipSkuQty(null);
                }
                if (StringUtils.isNotEmpty(o.getPsMainImgUrl())) {
                    // Each row with an image makes its own presign call, which gives the full URL
                    // of its first result.
                    List<OssUrlVO> ossUrlVOS = scAdapter.generatePreassignedUrl(CollUtil.newArrayList(o.getPsMainImgUrl()));
                    if (CollUtil.isNotEmpty(ossUrlVOS)) {
                        o.setUrlFull(ossUrlVOS.get(0).getIntactUrl());
                    }
                }
                // isPcShow selects the unified supply price, otherwise the unit price is used. The
                // display line total is that price times quantity, for example 12.50 × 3 = 37.50.
                o.setPcShowUnitPrice(isPcShow ? o.getPsUnifySupplyPrice() : o.getUnitPrice());
                o.setPcShowTotalMoney(BigDecimalUtil.multiply(o.getPcShowUnitPrice(), BigDecimal.valueOf(o.getSkuQty())));
                this.getSkuSpecValue(o);
                // The SPU alias replaces the name only when isPc is true and an alias exists.
                o.setPsSpuName(isPc ? (StringUtils.isNotEmpty(o.getSpuAlias()) ? o.getSpuAlias() : o.getPsSpuName()) : o.getPsSpuName());
            });
            //商品总金额
            BigDecimal pcShowCommodityMoney = orderInfoItemsVOS.stream().map(OrderInfoItemsVO::getPcShowTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            orderInfoVO.setPcShowCommodityMoney(pcShowCommodityMoney);
            BigDecimal logisticsMoney = ObjectUtil.isNull(orderInfoVO.getLogisticsMoney()) ? BigDecimal.ZERO : orderInfoVO.getLogisticsMoney();
            // Before confirmation, receivable money and order total are rebuilt from supply price
            // times quantity plus freight. For example, 2 × 10.00 + 5.00 freight gives 25.00. Once
            // confirmed, the stored total is kept.
            if (!OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfoVO.getCheckStatus())) {
                //应收金额
                BigDecimal pcCommodityMoney = orderInfoItemsVOS.stream().map(a -> BigDecimalUtil.multiply(a.getPsSupplyPrice(), BigDecimal.valueOf(a.getSkuQty()))).reduce(BigDecimal.ZERO, BigDecimal::add);
                orderInfoVO.setReceivableMoney(pcCommodityMoney.add(logisticsMoney));
                orderInfoVO.setOrderTotalMoney(orderInfoVO.getReceivableMoney());
            }
            //优惠金额
            BigDecimal pcShowDiscountMoney = BigDecimalUtil.subtract(pcShowCommodityMoney.add(logisticsMoney), orderInfoVO.getOrderTotalMoney());
            orderInfoVO.setPcShowDiscountMoney(pcShowDiscountMoney);

            if (OrderPayCheckStatusEnum.PAID.getStatus().equals(orderInfoVO.getPayCheckStatus())) {
                //已支付时计算结算金额（结算单价）,查询资金账户分摊表信息
                List<OrderInfoPayApportion> payApportionList = payApportionService.queryItemsCashAccountList(orderInfoVO.getId(), "", "");
                Map<Long, List<OrderInfoPayApportion>> payApportionMap = payApportionList.stream().collect(Collectors.groupingBy(OrderInfoPayApportion::getItemsId));
                orderInfoItemsVOS.stream().forEach(a -> {
                    if (CollUtil.isNotEmpty(payApportionMap)) {
                        List<OrderInfoPayApportion> apportionList = payApportionMap.get(a.getId());
                        if (CollUtil.isNotEmpty(apportionList)) {
                            BigDecimal settlementAmount = apportionList.stream().map(OrderInfoPayApportion::getCapitalPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                            // Settlement unit price is the sum of capital pay money divided by
                            // quantity, cut to 4 decimals. For example, 100 / 3 gives 33.3333.
                            BigDecimal settlementUnitPrice = BigDecimalUtil.divide(settlementAmount, BigDecimal.valueOf(a.getSkuQty()), 4, RoundingMode.DOWN);
                            a.setSettlementAmount(settlementAmount);//结算金额
                            a.setSettlementUnitPrice(settlementUnitPrice);//结算单价
                        }
                    }
                });
            }
        }
        return orderInfoItemsVOS;
    }

    private void getSkuSpecValue(OrderInfoItemsVO infoItemsVO) {
        // Only the first matching prefix is relabelled, so the longer "TJ01" and "TC01" are
        // checked before "01" and "03". For example, "TJ01/L" becomes "特价/L". A value with none of
        // these prefixes is left as is.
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
     * 订单再次购买校验
     *
     * @param dto
     * @return
     */
    public List<OrderInfoBuyAgainCheckVO> orderInfoBuyAgainCheck(OrderInfoQueryDTO dto) {
        // The current login user supplies the customer id and store id that scope the SKU lookup,
        // which also requests sellable stock.
        Assert.isTrue(null != dto.getOrderInfoId(), "订单id不能为空");
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        List<OrderInfoBuyAgainCheckVO> orderInfoBugAgainCheckVOList = new ArrayList();
        //获取订单明细列表
        List<OrderInfoItems> itemsList = this.orderInfoItemsService.selectOrderInfoItemsByOrderId(dto.getOrderInfoId());
        if (CollUtil.isNotEmpty(itemsList)) {
            List<Long> skuIds = itemsList.stream().map(OrderInfoItems::getPsSkuId).collect(Collectors.toList());
            InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
            interiorSkuDTO.setSkuIdList(skuIds);
            interiorSkuDTO.setCusCustomerId(user.getCustomerId());
            interiorSkuDTO.setPsStoreId(psStoreId);
            interiorSkuDTO.setIsQueryQtyStorage(true);
            //查询商品信息，判断上架状态、可售库存是否小于1及是否热销商品
            List<QueryInteriorSkuVO> skuVOList = psAdapter.selectSkuList(interiorSkuDTO);
            // Throws IllegalArgumentException when the lookup returns no SKUs, so an order whose
            // SKUs are all missing fails instead of returning an empty list.
            Assert.isTrue(CollUtil.isNotEmpty(skuVOList), "商品不存在,请联系系统管理员！");
            for (QueryInteriorSkuVO skuVO : skuVOList) {
                // Only SKUs that match an order item are checked. Order items whose SKU is not
                // returned produce no entry.
                OrderInfoItems orderInfoItems = itemsList.stream().filter(a -> skuVO.getSkuId().equals(a.getPsSkuId())).findAny().orElse(null);
                if (ObjectUtil.isNotNull(orderInfoItems)) {
                    // The checks are exclusive and run in this order, so each SKU gets at most one
                    // entry: type 1 when shelfStatus is not 2, type 2 when stock is below 1, and
                    // type 3 when the hot flag is "1". SKUs passing all three are not listed.
                    if (!Integer.valueOf(2).equals(skuVO.getShelfStatus())) {
                        OrderInfoBuyAgainCheckVO checkVO = new OrderInfoBuyAgainCheckVO();
                        BeanUtils.copyProperties(skuVO, checkVO);
                        checkVO.setType(1);
                        checkVO.setPsSkuSpecValue(skuVO.getSpecValue());
                        // The entry is added before its picture fields are set, which still works
                        // because the list holds the same object.
                        orderInfoBugAgainCheckVOList.add(checkVO);
                        // SKU图片为空，使用SPU图片
                        String imgUrl = StringUtils.isNotEmpty(skuVO.getSkuPictureUrl()) ? skuVO.getSkuPictureUrl() : skuVO.getSpuPictureUrl();
                        checkVO.setPictureUrl(imgUrl);
                        if (StringUtils.isNotEmpty(checkVO.getPictureUrl())) {
                            String process = "image/resize,m_pad,h_350,w_350";
                            // Builds a 350×350 padded thumbnail URL, using the SKU image and
                            // falling back to the SPU image.
                            List<OssUrlVO> ossUrlVOS = scAdapter.generatePreassignedThumbUrl(CollUtil.newArrayList(checkVO.getPictureUrl()), process);
                            if (CollUtil.isNotEmpty(ossUrlVOS)) {
                                checkVO.setUrlFull(ossUrlVOS.get(0).getIntactUrl());
                            }
                        }
                    } else if (skuVO.getQtyStorage() != null && BigDecimalUtils.lessThan(skuVO.getQtyStorage(), new BigDecimal("1"))) {
                        OrderInfoBuyAgainCheckVO checkVO = new OrderInfoBuyAgainCheckVO();
                        BeanUtils.copyProperties(skuVO, checkVO);
                        checkVO.setType(2);
                        checkVO.setPsSkuSpecValue(skuVO.getSpecValue());
                        // SKU图片为空，使用SPU图片
                        String imgUrl = StringUtils.isNotEmpty(skuVO.getSkuPictureUrl()) ? skuVO.getSkuPictureUrl() : skuVO.getSpuPictureUrl();
                        checkVO.setPictureUrl(imgUrl);
                        if (StringUtils.isNotEmpty(checkVO.getPictureUrl())) {
                            String process = "image/resize,m_pad,h_350,w_350";
                            List<OssUrlVO> ossUrlVOS = scAdapter.generatePreassignedThumbUrl(CollUtil.newArrayList(checkVO.getPictureUrl()), process);
                            if (CollUtil.isNotEmpty(ossUrlVOS)) {
                                checkVO.setUrlFull(ossUrlVOS.get(0).getIntactUrl());
                            }
                        }
                        orderInfoBugAgainCheckVOList.add(checkVO);
                    } else if (StringUtils.equalsIgnoreCase("1", skuVO.getHotCommodityFlag())) {
                        OrderInfoBuyAgainCheckVO checkVO = new OrderInfoBuyAgainCheckVO();
                        BeanUtils.copyProperties(skuVO, checkVO);
                        checkVO.setType(3);
                        checkVO.setPsSkuSpecValue(skuVO.getSpecValue());
                        // SKU图片为空，使用SPU图片
                        String imgUrl = StringUtils.isNotEmpty(skuVO.getSkuPictureUrl()) ? skuVO.getSkuPictureUrl() : skuVO.getSpuPictureUrl();
                        checkVO.setPictureUrl(imgUrl);
                        if (StringUtils.isNotEmpty(checkVO.getPictureUrl())) {
                            String process = "image/resize,m_pad,h_350,w_350";
                            List<OssUrlVO> ossUrlVOS = scAdapter.generatePreassignedThumbUrl(CollUtil.newArrayList(checkVO.getPictureUrl()), process);
                            if (CollUtil.isNotEmpty(ossUrlVOS)) {
                                checkVO.setUrlFull(ossUrlVOS.get(0).getIntactUrl());
                            }
                        }
                        orderInfoBugAgainCheckVOList.add(checkVO);
                    }
                }
            }
        }
        return orderInfoBugAgainCheckVOList;
    }

    public ApiResponse<JSONObject> selectGoodsAndGiftByOrderId(OrderInfoGoodsQueryDTO dto) {
        try {
            // The response JSON carries availReturnMoney and availReturnCarriage for the whole
            // order, plus an items list holding main or composition rows followed by gift rows.
            JSONObject result = new JSONObject();
            //计算订单可退金额
            Map<String, BigDecimal> decimalMap = calcCanRefundBiz.calculateOrderAvailableReturnMoney(dto.getOrderInfoId(), null);
            result.put("availReturnMoney", decimalMap.get("availReturnMoney"));
            result.put("availReturnCarriage", decimalMap.get("availReturnCarriage"));
            List<OrderInfoItemsVO> list = Lists.newArrayList();
            //查询主商品及构成商品列表
            List<OrderInfoItemsVO> itemsVOS = selectOrderInfoItemsByParam(dto);
            if (CollectionUtils.isNotEmpty(itemsVOS)) {
                // Image paths are deduplicated so each distinct path is presigned once, in a
                // single batch call.
                List<String> urlList = itemsVOS.stream().map(OrderInfoItemsVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
                Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
                itemsVOS.forEach(o -> {
                    // isGiftFlag "0" marks regular rows, and "1" below marks gift rows, so the
                    // caller can tell them apart in the combined list.
                    o.setIsGiftFlag("0");
                    if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(o.getPsMainImgUrl())) {
                        o.setUrlFull(urlMap.get(o.getPsMainImgUrl()));
                    }
                    if (StringUtils.isNotBlank(o.getSpuAlias())) {
                        o.setPsSpuName(o.getSpuAlias());
                    } else {
                        o.setPsSpuName(o.getPsSpuName());
                    }
                });
                list.addAll(itemsVOS);
            }
            // Receives the same DTO, which now already holds the id and split filter lists set by
            // selectOrderInfoItemsByParam.
            List<OrderInfoItemsGiftVO> giftVOList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(dto);
            if (CollectionUtils.isNotEmpty(giftVOList)) {
                // Gift VOs are converted to OrderInfoItemsVO so that both kinds share one item
                // list in the response.
                List<OrderInfoItemsVO> itemsVOList = BeanConvertUtil.convertList(giftVOList, OrderInfoItemsVO.class);
                List<String> urlList = itemsVOList.stream().map(OrderInfoItemsVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
                Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
                itemsVOList.forEach(o -> {
                    o.setIsGiftFlag("1");
                    if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(o.getPsMainImgUrl())) {
                        o.setUrlFull(urlMap.get(o.getPsMainImgUrl()));
                    }
                    if (StringUtils.isNotBlank(o.getSpuAlias())) {
                        o.setPsSpuName(o.getSpuAlias());
                    } else {
                        o.setPsSpuName(o.getPsSpuName());
                    }
                });
                list.addAll(itemsVOList);
            }
            result.put("items", list);
            return ApiResponse.success(result);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("pc端售单新增商品查询异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed(e.getMessage());
        }
    }

}
