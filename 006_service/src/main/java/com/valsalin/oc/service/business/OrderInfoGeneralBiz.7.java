package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.PlaceOrderBySelfDTO;
import com.valsalin.oc.model.dto.order.info.ResetSalesmanResultDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskDetailDTO;

import jakarta.annotation.Resource;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class OrderInfoGeneralBiz {

    @Resource
    private MdmAdapter mdmAdapter;

    @Resource
    private PsAdapter psAdapter;

    @Resource
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    @Resource
    private ScAdapter scAdapter;
    @Resource
    private OrderInfoServiceImpl orderInfoService;

    @Resource
    private OrderInfoItemsServiceImpl orderInfoItemsService;


    /**
     * 运费供销售公司任务处理结果:保存
     * @param orderInfo
     */
    public void resetOrderInfoCompanyMsg(int status, String errorMsg, OrderInfo orderInfo, List<OrderInfoItems> itemsList,
                                         List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> itemsDetails, List<ResetSalesmanResultDTO> resultDetailsList) {
        //重置错误信息明细
        ResetSalesmanResultDTO resultDTO = new ResetSalesmanResultDTO();
        resultDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
        resultDTO.setOrderType(OrderEnum.OrderInfoType.getDescByValue(orderInfo.getOrderType()));
        // Status NO records only the supplied error and builds no before/after data. Any other
        // status is treated as success.
        if (YesOrNoEnum.YesOrNoForIntEnum.NO.getCode() == status) {
            resultDTO.setErrorMsg(errorMsg);
            resultDTO.setResultStatus("修改失败");
            resultDetailsList.add(resultDTO);
        } else {
            resultDTO.setResultStatus("修改成功");
            String updateField = "";
            String beforeData = "";
            String afterData = "";
            // Each changed company adds one CRLF-separated entry to all three texts, so
            // updateField, beforeData and afterData stay line-aligned.
            if (orderInfo.saleCompanyIsChanged()) {
                updateField = this.getMsg(updateField, "运费销售公司");
                beforeData = this.getMsg(beforeData, "运费销售公司:" + orderInfo.getSaleCompanyName());
                afterData = this.getMsg(afterData, "运费销售公司:" + orderInfo.getChangedSaleCompanyName());
            }
            if (orderInfo.supplyCompanyIsChanged()) {
                updateField = this.getMsg(updateField, "运费供货公司");
                beforeData = this.getMsg(beforeData, "运费供货公司:" + orderInfo.getSupplyCompanyName());
                afterData = this.getMsg(afterData, "运费供货公司:" + orderInfo.getChangedSupplyCompanyName());
            }
            // Items, combo details and gifts use the same labels and are told apart only by sku
            // code. A sku that appears in several lists produces repeated entries.
            if (CollectionUtils.isNotEmpty(itemsList)) {
                for (OrderInfoItems infoItems : itemsList) {
                    if (infoItems.saleCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "销售公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + infoItems.getPsSkuCode() + ",销售公司:"  + infoItems.getSaleCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + infoItems.getPsSkuCode() + ",销售公司:"  + infoItems.getChangedSaleCompanyName());
                    }
                    if (infoItems.supplyCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "供货公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + infoItems.getPsSkuCode() + ",供货公司:"  + infoItems.getSupplyCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + infoItems.getPsSkuCode() + ",供货公司:"  + infoItems.getChangedSupplyCompanyName());
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(itemsDetails)) {
                for (OrderInfoItemsDetails de : itemsDetails) {
                    if (de.saleCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "销售公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + de.getPsSkuCode() + ",销售公司:"  + de.getSaleCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + de.getPsSkuCode() + ",销售公司:"  + de.getChangedSaleCompanyName());
                    }
                    if (de.supplyCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "供货公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + de.getPsSkuCode() + ",供货公司:"  + de.getSupplyCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + de.getPsSkuCode() + ",供货公司:"  + de.getChangedSupplyCompanyName());
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(giftList)) {
                for (OrderInfoItemsGift de : giftList) {
                    if (de.saleCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "销售公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + de.getPsSkuCode() + ",销售公司:"  + de.getSaleCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + de.getPsSkuCode() + ",销售公司:"  + de.getChangedSaleCompanyName());
                    }
                    if (de.supplyCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "供货公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + de.getPsSkuCode() + ",供货公司:"  + de.getSupplyCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + de.getPsSkuCode() + ",供货公司:"  + de.getChangedSupplyCompanyName());
                    }
                }
            }
            // A success where nothing changed is still added, with all three texts empty.
            resultDTO.setUpdateField(updateField);
            resultDTO.setBeforeData(beforeData);
            resultDTO.setAfterData(afterData);
            resultDetailsList.add(resultDTO);
        }
    }

    /**
     * Joins with CRLF. The first entry gets no leading separator because the accumulator starts
     * empty.
     */
    private String getMsg(String errorMsg, String msg) {
        return StringUtils.isNotEmpty(errorMsg)? (errorMsg + "\r\n" +msg):msg;
    }

    /**
     * 任务处理结果:保存
     */
    public void saveTaskDetail(Long taskId, Integer taskStatus, Long orderId, String orderNo, String message) {
        TaskDetailDTO detailDTO = new TaskDetailDTO();
        detailDTO.setSysTaskId(taskId);
        // The bill id is stored as text. A null orderId becomes the string "null".
        detailDTO.setBillId("" + orderId);
        detailDTO.setBillNo(orderNo);
        detailDTO.setStatus(taskStatus);
        detailDTO.setMessage(message);
        //保存任务明细
        scAdapter.saveTaskDetail(detailDTO);
    }

    /**
     * 校验订单商品信息是否含有限制sku
     * @param itemsObj
     * @param giftObj
     * @param detailsObj
     * @return
     */

    public String verifyOrderSpecialSkuQty(String itemsObj, String giftObj, String detailsObj) {
        //返回错误信息
        String errorMsg = "";
        // Returns an empty string when nothing exceeds its limit, so callers can test for
        // emptiness.
        List<OrderInfoItems> itemsList = getPointSkuList(itemsObj, giftObj, detailsObj);
        if (CollUtil.isNotEmpty(itemsList)) {
            //计算错误信息
            for (OrderInfoItems items : itemsList) {
                // The message shows the summed quantity over all lines of that sku, not the
                // configured maximum.
                String msg = items.getPsSkuName() + "(数量：" + items.getSkuQty() + ")";
                errorMsg = this.getErrorMsg(errorMsg, msg);
            }
        }
        return errorMsg;
    }

    /**
     * 获取指定sku
     * @param itemsObj
     * @param giftObj
     * @param detailsObj
     * @return
     */
    public List<OrderInfoItems> getPointSkuList(String itemsObj, String giftObj, String detailsObj) {
        List<OrderInfoItems> res = Lists.newArrayList();

        //商品
        List<OrderInfoItems> itemsList = JSON.parseArray(itemsObj, OrderInfoItems.class);
        //赠品
        List<OrderInfoItemsGift> giftList = JSON.parseArray(giftObj, OrderInfoItemsGift.class);
        //组合明细
        List<OrderInfoItemsDetails> detailsList = JSON.parseArray(detailsObj, OrderInfoItemsDetails.class);

        // A missing or empty config is treated as an error, not as "no restricted skus". Every
        // caller fails until the config is set.
        String skuCode = mdmAdapter.selectMdmSystemConfig("ORDER_PLACE_SPECIAL_SKUCODE");
        if (StringUtils.isEmpty(skuCode)) {
            throw new IllegalArgumentException("指定规格编码或数量未配置，请联系管理员检查参数配置!");
        }
        //解析配置的指定skuCode及数量
        List<OrderInfoItems> configureList = JSON.parseArray(skuCode, OrderInfoItems.class);
        List<String> skuCodeList = configureList.stream().map(OrderInfoItems::getPsSkuCode).collect(Collectors.toList());
        List<OrderInfoItems> items = Lists.newArrayList();

        if (CollUtil.isNotEmpty(itemsList)) {
            itemsList.stream().forEach(o -> {
                // getPsSpuClassify() returns a value compared with != against an int. A null
                // classify therefore throws on unboxing instead of being skipped.
                if (o.getPsSpuClassify() != 4 && skuCodeList.contains(o.getPsSkuCode())   ) {
                    // Copies keep only the fields needed for grouping and the message, so the
                    // parsed input lists are never changed.
                    OrderInfoItems infoItems1 = new OrderInfoItems();
                    infoItems1.setSkuQty(o.getSkuQty());
                    infoItems1.setPsSkuCode(o.getPsSkuCode());
                    infoItems1.setPsSkuName(o.getPsSkuName());
                    infoItems1.setTotalMoney(o.getTotalMoney());
                    items.add(infoItems1);
                }
            });
        }

        if (CollUtil.isNotEmpty(giftList)) {
            giftList.stream().forEach(o -> {
                // Gifts are excluded by classify 4, like items, and also by isAutoGift 9. Both
                // values are unboxed, so null fails here as well.
                if (o.getPsSpuClassify() != 4 && 9 != o.getIsAutoGift() && skuCodeList.contains(o.getPsSkuCode())) {
                    OrderInfoItems infoItems1 = new OrderInfoItems();
                    infoItems1.setSkuQty(o.getSkuQty());
                    infoItems1.setPsSkuCode(o.getPsSkuCode());
                    infoItems1.setPsSkuName(o.getPsSkuName());
                    infoItems1.setTotalMoney(o.getTotalMoney());
                    items.add(infoItems1);
                }
            });
        }

        if (CollUtil.isNotEmpty(detailsList)) {
            detailsList.stream().forEach(o -> {
                // Combo details have no classify or gift filter. Every detail whose code is
                // configured counts toward the limit.
                if (skuCodeList.contains(o.getPsSkuCode())) {
                    OrderInfoItems infoItems1 = new OrderInfoItems();
                    infoItems1.setSkuQty(o.getSkuQty());
                    infoItems1.setPsSkuCode(o.getPsSkuCode());
                    infoItems1.setPsSkuName(o.getPsSkuName());
                    infoItems1.setTotalMoney(o.getTotalMoney());
                    items.add(infoItems1);
                }
            });
        }

        if (CollUtil.isNotEmpty(items)) {
            // Lines from items, gifts and combo details are grouped by sku code. A configured
            // limit is therefore checked against the combined quantity across all three sources,
            // not per line.
            Map<String, List<OrderInfoItems>> itemMap = items.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsSkuCode));

            // Results follow the order of the configuration list, not the order of the order
            // lines. Each configured sku appears at most once.
            for (OrderInfoItems infoItems : configureList) {
                if (itemMap.containsKey(infoItems.getPsSkuCode())) {
                    List<OrderInfoItems> orderInfoItemsList = itemMap.get(infoItems.getPsSkuCode());
                    // A null skuQty on any matched line fails on unboxing.
                    Integer totalSkuQty = orderInfoItemsList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
                    // A null totalMoney on any matched line makes the reduce throw.
                    BigDecimal totalMoney = orderInfoItemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

                    // Quantity equal to the configured limit passes, and only a strictly greater
                    // total is reported. With limit 5, two lines of 3 give 6 and are returned with
                    // pointMaxSkuQty 5.
                    if (BigDecimalUtils.greaterThan(BigDecimal.valueOf(totalSkuQty), BigDecimal.valueOf(infoItems.getSkuQty()))) {
                        OrderInfoItems orderInfoItems = new OrderInfoItems();
                        orderInfoItems.setPsSkuCode(infoItems.getPsSkuCode());
                        // The name is taken from the first matched line. The code is taken from
                        // the configuration entry.
                        orderInfoItems.setPsSkuName(orderInfoItemsList.get(0).getPsSkuName());
                        orderInfoItems.setSkuQty(totalSkuQty);
                        orderInfoItems.setTotalMoney(totalMoney);
                        orderInfoItems.setPointMaxSkuQty(infoItems.getSkuQty());
                        res.add(orderInfoItems);
                    }
                }
            }
        }
        return res;
    }



    /**
     * Entries are joined with an HTML line break, so the result is meant for display as HTML.
     * getMsg joins with CRLF instead.
     */
    private String getErrorMsg(String errorMsg, String msg) {
        if (StringUtils.isNotEmpty(errorMsg)) {
            errorMsg = errorMsg + "<br>" + msg;
        } else {
            errorMsg = msg;
        }
        return errorMsg;
    }

    /**
     * 计算补差运费子订单
     * @return
     */
    public BigDecimal additionalOrderLogisticMoney(OrderInfo info,
                                                   PlaceOrderBySelfDTO dto,
                                                   List<OrderInfoItems> newItemsList,
                                                   List<OrderInfoItemsGift> newItemsGiftList,
                                                   LogisticsCompanyVO logisticsCompanyVO,
                                                   StoreVO storeVO, CustomerVO customerInfo){
        // Java binds && tighter than ||, so this returns zero when the order is not flagged 1 yet
        // still names an additional order, or whenever the store type is "1" in any letter case.
        // An order that is not flagged and has no additional-order id still goes on to the freight
        // calculation.
        if (1 != dto.getIsAdditionalOrder() && null != dto.getAdditionalOrderId() || StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
            return BigDecimal.ZERO;
        }

        List<OrderInfoItems> allItemsList = Lists.newArrayList();
        List<OrderInfoItemsGift> allItemsGiftList = Lists.newArrayList();
        // The current order's id, or null for a new order, is passed along with the group id so
        // the lookup can tell the two apart. Earlier orders supply the base that is compared with
        // the recalculated freight.
        List<OrderInfo> orderInfoList = orderInfoService.selectAdditionalOrderByOrderId(dto.getAdditionalOrderId(), null != info ? info.getId(): null);
        BigDecimal logisticsMoney = BigDecimal.ZERO;
        if (CollUtil.isNotEmpty(orderInfoList)) {
            List<Long> skuIds = Lists.newArrayList();
            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // Freight already charged is the sum over every earlier order in the additional-order
            // group. A null logisticsMoney on any of those orders would make BigDecimal::add
            // throw.
            logisticsMoney =    orderInfoList.stream().map(OrderInfo::getLogisticsMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            //查询该订单下补进的订单商品信息
            List<OrderInfoItems> itemsList = orderInfoItemsService.queryByOrderInfoIds(orderInfoIds);
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectByOrderInfoIds(orderInfoIds);
            if (CollUtil.isNotEmpty(itemsList)) {
                allItemsList.addAll(itemsList);
                skuIds.addAll(itemsList.stream().map(OrderInfoItems::getPsSkuId).collect(Collectors.toList()));
            }
            if (CollUtil.isNotEmpty(giftList)) {
                allItemsGiftList.addAll(giftList);
                skuIds.addAll(giftList.stream().map(OrderInfoItemsGift::getPsSkuId).collect(Collectors.toList()));
            }

            // Items loaded from earlier orders get gross weight and volume from the product
            // service before freight is recalculated. The new items are appended only after this
            // call, so they keep the values they already carry.
            this.selectAdditionOrderItems(skuIds, allItemsList, allItemsGiftList, customerInfo);
        }

        // Earlier and new lines are priced together as one shipment. The difference from the
        // freight already paid is the charge for this order.
        allItemsList.addAll(newItemsList);
        allItemsGiftList.addAll(newItemsGiftList);

        BigDecimal additionalLogisticsMoney = this.calculateTransFee("", dto.getAddress().getCusReceiverAreaId(), allItemsList, allItemsGiftList, logisticsCompanyVO.getLogisticsCompanyTypeId(), storeVO.getId());

        // Only the shortfall is charged. Freight already paid 30 against a recalculated 45 gives
        // 15, and a recalculated 25 gives 0. The result is never negative.
        if (BigDecimalUtils.greaterThan(additionalLogisticsMoney, logisticsMoney)) {
            return BigDecimalUtil.subtract(additionalLogisticsMoney, logisticsMoney);
        }
        return BigDecimal.ZERO;
    }

    private void selectAdditionOrderItems(List<Long> skuIds,
                                          List<OrderInfoItems> allItemsList,
                                          List<OrderInfoItemsGift> allItemsGiftList,
                                          CustomerVO customerInfo) {
        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
        interiorSkuDTO.setMdmDeptId(customerInfo.getMdmDepartmentId());
        interiorSkuDTO.setCusCustomerId(customerInfo.getId());
        // Items and gifts can share a sku id, so duplicates are dropped before the query.
        interiorSkuDTO.setSkuIdList(skuIds.stream().distinct().collect(Collectors.toList()));
        //不查询组合商品
        interiorSkuDTO.setIsQueryComposeSku(false);
        //不查询成本价
        interiorSkuDTO.setIsCostPrice(false);
        //不计算供货价
        interiorSkuDTO.setIsSupplyPriceCounter(false);
        //不查询库存数量
        interiorSkuDTO.setIsQueryQtyStorage(false);
        List<QueryInteriorSkuVO> list =  psAdapter.selectSkuList(interiorSkuDTO);
        // Fails the whole calculation if the product service returns nothing for the ids. An item
        // whose id is merely absent from a non-empty result keeps its old weight and volume.
        Assert.isTrue(CollUtil.isNotEmpty(list), "商品不存在,请联系系统管理员！");

        if (CollUtil.isNotEmpty(allItemsList)) {
            allItemsList.stream().forEach(item-> {
                // findAny with a linear scan is O(items × skus). If the result holds several rows
                // for the same sku, which one is used is not defined.
                QueryInteriorSkuVO skuVO = list.stream().filter(a-> a.getSkuId().equals(item.getPsSkuId())).findAny().orElse(null);
                if (null != skuVO) {
                    item.setGrossWeight(skuVO.getGrossWeight());
                    item.setVolume(skuVO.getVolume());
                }
            });
        }

        if (CollUtil.isNotEmpty(allItemsGiftList)) {
            allItemsGiftList.stream().forEach(item-> {
                QueryInteriorSkuVO skuVO = list.stream().filter(a-> a.getSkuId().equals(item.getPsSkuId())).findAny().orElse(null);
                if (null != skuVO) {
                    item.setGrossWeight(skuVO.getGrossWeight());
                    item.setVolume(skuVO.getVolume());
                }
            });
        }
    }
}
