/*
 * Builds SAP Cloud sales orders from local orders and tracks their payment state. createSapOrder
 * builds the header from the order, the customer's extension values and the delivery address. It
 * then calls buildCreateOrderItemList for one line per reserved stock batch, priced by
 * parseOrderItemBatchPayApportion, which splits each item's payment apportionments across batches,
 * and adds a freight element. The query methods look up the SAP order by the first order's trade
 * order number; on PAY_SUCCESS, sapPaySuccess marks the payment record and every order paid. Each
 * SAP call builds a fresh client from the shared config.
 */
package com.valsalin.oc.service.business.payment;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerAddressVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.integration.sap.client.config.SapCloudConfig;
import com.valsalin.integration.sap.client.impl.SapCloudSalesOrderClient;
import com.valsalin.integration.sap.client.model.enums.SapCloudPayStatus;
import com.valsalin.integration.sap.client.model.request.SapCloudCancelOrderRequest;
import com.valsalin.integration.sap.client.model.request.SapCloudCreateOrderDetail;
import com.valsalin.integration.sap.client.model.request.SapCloudCreateOrderItem;
import com.valsalin.integration.sap.client.model.request.SapCloudCreateOrderItemPrice;
import com.valsalin.integration.sap.client.model.request.SapCloudCreateOrderRequest;
import com.valsalin.integration.sap.client.model.request.SapCloudOrderPricingElement;
import com.valsalin.integration.sap.client.model.request.SapCloudOrderPricingElementDetail;
import com.valsalin.integration.sap.client.model.request.SapCloudOrderToPartner;
import com.valsalin.integration.sap.client.model.response.InvokeSapCloudResponse;
import com.valsalin.integration.sap.client.model.response.SapCloudCancelOrderResponse;
import com.valsalin.integration.sap.client.model.response.SapCloudCreateOrderResponse;
import com.valsalin.integration.sap.client.model.response.SapCloudSelectOrderResponse;
import com.valsalin.integration.sap.client.model.response.SelectSapCloudResponse;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.order.OrderInfoPayApportionService;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.order.OrderInfoPayApportion;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.business.LogBiz;
import com.valsalin.oc.service.business.OrderInfoAddressBiz;
import com.valsalin.oc.service.business.order.OrderInfoPayApportionBiz;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.api.model.vo.StorePayTypeSwitchVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.unit.UnitVO;
import com.valsalin.ps.model.dto.unit.UnitQueryDTO;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillQueryVO;
import com.valsalin.sg.store.api.model.vo.send.SgSendEffectiveItemVO;
import com.valsalin.sg.store.model.dto.send.SgSendBillVoidDto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * sap推单
 *
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class SapOrderBiz {

    /**
     * All collaborators are final and injected through the Lombok-generated constructor, and the
     * bean keeps no other state between calls.
     */
    private final OrderInfoItemsServiceImpl itemsService;
    private final OrderInfoServiceImpl orderInfoService;
    private final PsStoreAdapter psStoreAdapter;
    private final LogBiz logBiz;
    private final OcPaymentInfoService ocPaymentInfoService;
    private final OrderInfoPayApportionBiz payApportionBiz;
    private final OrderInfoPayApportionService payApportionService;
    private final OrderInfoAddressBiz orderInfoAddressBiz;
    private final SgOutAdapter sgOutAdapter;
    /**
     * Every SAP call builds a new SapCloudSalesOrderClient from this config, either inline or
     * through getSapCloudSalesOrderClient, so no client is held between calls.
     */
    private final SapCloudConfig sapCloudConfig;
    private final PsAdapter psAdapter;
    private final CusAdapter cusAdapter;

    /**
     * 订单分摊运费
     *
     * @param orderInfo
     * @return
     */
    private List<SapCloudOrderPricingElementDetail> buildOrderPricingElementList(OrderInfo orderInfo) {
        // Always returns exactly one freight element; a null order or null logistics money sends
        // "0.00" instead of leaving the element out.
        List<SapCloudOrderPricingElementDetail> orderPricingElementList = new ArrayList<>();
        String logisticsMoney = "0.00";
        if (orderInfo != null && orderInfo.getLogisticsMoney() != null) {
            // CEILING at two decimals rounds any fraction of a cent up, e.g. 12.341 becomes
            // "12.35" and 12.3 becomes "12.30".
            logisticsMoney = orderInfo.getLogisticsMoney().setScale(2, RoundingMode.CEILING).toString();
        }
        SapCloudOrderPricingElementDetail pricingElement = new SapCloudOrderPricingElementDetail();
        pricingElement.setConditionType("ZBHD");
        pricingElement.setConditionRateValue(logisticsMoney);
        // Quantity is fixed at "1", so the rate value carries the whole freight amount of the
        // order.
        pricingElement.setConditionQuantity("1");
        orderPricingElementList.add(pricingElement);
        return orderPricingElementList;
    }

    /**
     * 创建SAP订单
     *
     * @param storeVO
     * @param orderInfo
     * @return
     */
    public String createSapOrder(PsStoreVO storeVO, OrderInfo orderInfo) {
        // Returns the SAP create response content serialized to JSON; every failure reaches the
        // caller as an exception, either from the checks below or rewrapped from the SAP call.
        log.info("============================开始创建SAP订单================================");
        //额度查询
        if (BigDecimalUtils.greaterThan(orderInfo.getReceivableMoney(), selectRemainMoney())) {
            throw new IllegalArgumentException("SAP账户余额不足");
        }
        // Apportionment is saved before buildCreateOrderItemList runs, because that method reads
        // the order's apportionments back through payApportionService and throws when it finds
        // none.
        payApportionBiz.saveOrderInfoPayApportion(Lists.newArrayList(orderInfo));

        // The client is created here but only used for the single create call at the end of the
        // method.
        SapCloudSalesOrderClient customerClient = new SapCloudSalesOrderClient(sapCloudConfig);
        SapCloudCreateOrderRequest createOrderRequest = new SapCloudCreateOrderRequest();
        SapCloudCreateOrderDetail createOrderDetail = new SapCloudCreateOrderDetail();

        //客户资料信息
        CustomerVO customerVO = cusAdapter.queryCustomerDetail(orderInfo.getCusCustomerId());
        if (customerVO == null) {
            throw new RuntimeException("未查询到客户资料信息。CustomerId=" + orderInfo.getCusCustomerId());
        }
        // These stay empty strings when the customer has no extension or no extension values; a
        // key missing from present values yields null from getString.
        String salesOrganization = "";
        String distributionChannel = "";
        String salesGroup = "";
        String salesOffice = "";
        if (customerVO.getCustomerExtend() != null &&  customerVO.getCustomerExtend().getCusCustomerExtendValue() != null) {
            salesOrganization = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_organization");
            distributionChannel = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_distribution_channel");
            salesGroup = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_group");
            salesOffice = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_office");
        }
        createOrderRequest.setSalesOrganization(salesOrganization);

        createOrderRequest.setDistributionChannel(distributionChannel);
        createOrderRequest.setSalesGroup(salesGroup);

        createOrderRequest.setSalesOffice(salesOffice);

        // The address row is read by order id, and only its linked customer address id is used
        // here.
        OrderInfoAddress orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
        String soldToParty = orderInfo.getCusCustomerCode();
        String shipToParty = "";
        // Without a linked address id the ship-to customer is sent as an empty string; with one,
        // that address's third-party code is used.
        if (orderInfoAddress.getCusAddressInfoId() != null) {
            CustomerAddressVO customerAddressVO = cusAdapter.selectCustomerAddressInfo(orderInfoAddress.getCusAddressInfoId());
            shipToParty = customerAddressVO.getThirdCode();
        }
        createOrderRequest.setOrderToPartner(buildOrderToPartner(shipToParty));

        //sap的客户编码可能带有后缀，需要被提取出来
        String[] codeArray = StringUtils.split(soldToParty, "-");
        // StringUtils.split drops empty tokens, so "C1001-02" gives "C1001" and a code without a
        // dash is kept whole; a null code yields a null array and soldToParty stays null.
        if (ArrayUtils.isNotEmpty(codeArray)) {
            soldToParty = codeArray[0];
        }
        createOrderRequest.setSoldToParty(soldToParty);

        //订单信息
        createOrderRequest.setPurchaseOrderByCustomer(orderInfo.getTradeOrderNo());
        createOrderRequest.setCustomerPurchaseOrderDate(orderInfo.getCreateTime());
        createOrderRequest.setSalesOrderDate(orderInfo.getCreateTime());
        createOrderRequest.setPricingDate(orderInfo.getCreateTime());
        createOrderRequest.setYY1_QWSHRQ_SDH(orderInfo.getExpectDeliveryDate());

        //配送方式转为SAP配送方式： 01国内物流； 02客户自提
        String sapShippingMethod = "01";
        // Only a shipping method of "1", compared ignoring case, maps to "02"; null or any other
        // value keeps "01".
        if (StringUtils.equalsIgnoreCase(orderInfo.getShippingMethod(), "1")) {
            sapShippingMethod = "02";
        }
        createOrderRequest.setYY1_PSFS_SDH(sapShippingMethod);
        createOrderRequest.setYY1_DDBZ_SDH(orderInfo.getRemark());

        //订单明细
        List<SapCloudCreateOrderItem> createOrderItemList = buildCreateOrderItemList(orderInfo);
        createOrderDetail.setOrderItemList(createOrderItemList);
        createOrderRequest.setOrderDetail(createOrderDetail);

        //运费
        SapCloudOrderPricingElement orderPricingElement = new SapCloudOrderPricingElement();
        List<SapCloudOrderPricingElementDetail> orderPricingElementList = buildOrderPricingElementList(orderInfo);
        orderPricingElement.setOrderPricingElementDetailList(orderPricingElementList);
        createOrderRequest.setOrderPricingElement(orderPricingElement);

        InvokeSapCloudResponse<SapCloudCreateOrderResponse> response;
        // The Assert failure and any client exception are both caught here and rethrown as
        // IllegalArgumentException with the original message appended, so callers see one
        // exception type.
        try {
            log.info("创建SAP订单入参{}", JSON.toJSONString(createOrderRequest));
            response = customerClient.createSapCloudSalesOrder(createOrderRequest);
            log.info("创建SAP订单出参{}", JSON.toJSONString(response));
            Assert.isTrue(response.success(), response.getMessage());
            return JSONObject.toJSONString(response.getContent());
        } catch (Exception e) {
            log.error("CreateSapOrder.Exception", e);
            throw new IllegalArgumentException("创建SAP订单异常。原因:" + e.getMessage());
        }
    }

    /**
     * Splits each payment apportionment of one order item across its reserved batches and returns
     * a map from batch id to one copied apportion per source apportion, in apportion order. For
     * code "7" a batch share is capitalPayMoney times boxes/skuQty, truncated to cents; for other
     * codes it is boxes times supply price. The last batch takes the remainder, which starts at
     * capitalPayMoney for "7" and at the item total money otherwise. Example for "7": 100.00 over
     * skuQty 3, with batches of 1 and 2 boxes, gives 33.33 and then 66.67.
     */
    private Map<Long, List<OrderInfoPayApportion>> parseOrderItemBatchPayApportion(OrderInfoItems infoItems, List<OrderInfoPayApportion> orderItemPayApportionList, List<SgSendEffectiveItemVO> sgSendEffectiveItemVOList) {
        // skuQty is the denominator of every ratio below; a zero value makes that divide throw
        // ArithmeticException.
        BigDecimal itemTotalQty = BigDecimal.valueOf(infoItems.getSkuQty().intValue());
        //计算批次分摊方法：支付分摊金额/SAP箱数
        Map<Long, List<OrderInfoPayApportion>> batchPayApportionMap = new HashMap<>();
        for (OrderInfoPayApportion payApportion : orderItemPayApportionList) {
            //剩余金额默认为支付分摊金额，非"7"支付方式取商品总金额
            BigDecimal capitalPayMoney = payApportion.getCapitalPayMoney();
            BigDecimal remainMoney = capitalPayMoney;
            if (!StringUtils.equalsIgnoreCase(payApportion.getCapitalPayWay(), "7")) {
                remainMoney = infoItems.getTotalMoney();
            }

            for (int itemIndex = 0; itemIndex < sgSendEffectiveItemVOList.size(); itemIndex++) {
                SgSendEffectiveItemVO sgSendEffectiveItemVO = sgSendEffectiveItemVOList.get(itemIndex);

                //计算批次数量下的支付金额
                BigDecimal qtyPreOut = sgSendEffectiveItemVO.getQtyPreOut();
                if (qtyPreOut == null) {
                    qtyPreOut = BigDecimal.ZERO;
                }
                // A null package size counts as one, so quantities are used unconverted.
                int packageUnitQty = 1;
                if (infoItems.getSkuPackageUnitQty() != null) {
                    packageUnitQty = infoItems.getSkuPackageUnitQty();
                }
                // The first divide keeps qtyPreOut's own scale, then setScale rounds to whole
                // boxes; e.g. 25 pieces with package size 12 gives 2 boxes.
                qtyPreOut = qtyPreOut.divide(BigDecimal.valueOf(packageUnitQty), RoundingMode.HALF_UP).setScale(0, RoundingMode.HALF_UP);
                // Sixteen digits with CEILING keep the ratio slightly high, e.g. 1/3 becomes
                // 0.3333333333333334, and the DOWN truncation on the next line then cuts the share
                // to whole cents.
                BigDecimal ratio = qtyPreOut.divide(itemTotalQty, 16, RoundingMode.CEILING);
                BigDecimal effectiveItemMoney = capitalPayMoney.multiply(ratio).setScale(2, RoundingMode.DOWN);
                //上述方法有计算误差，最后一条需要用剩余的金额
                OrderInfoPayApportion effectivePayApportion = new OrderInfoPayApportion();
                // copyProperties gives each batch its own apportion object, so setting
                // capitalPayMoney below does not change the apportion passed in.
                BeanUtils.copyProperties(payApportion, effectivePayApportion);
                // Giving the remainder to the last batch makes the batch shares of one apportion
                // add up to the starting remaining amount despite the rounding above.
                if (itemIndex == (sgSendEffectiveItemVOList.size() - 1)) {
                    effectivePayApportion.setCapitalPayMoney(remainMoney);
                } else {
                    if (!StringUtils.equalsIgnoreCase(payApportion.getCapitalPayWay(), "7")) {
                        // For codes other than "7" the ratio result is replaced by boxes times
                        // supply price rounded half up, e.g. 2 boxes at 12.345 give 24.69.
                        effectiveItemMoney = qtyPreOut.multiply(infoItems.getPsSupplyPrice()).setScale(2, RoundingMode.HALF_UP);
                    }

                    remainMoney = remainMoney.subtract(effectiveItemMoney);
                    effectivePayApportion.setCapitalPayMoney(effectiveItemMoney);
                }
                List<OrderInfoPayApportion> effectiveApportionList;
                // Entries are keyed by batch id, so every apportion appends to the same list for a
                // batch, and rows sharing an id share one list.
                if (batchPayApportionMap.containsKey(sgSendEffectiveItemVO.getId())) {
                    effectiveApportionList = batchPayApportionMap.get(sgSendEffectiveItemVO.getId());
                    effectiveApportionList.add(effectivePayApportion);
                } else {
                    effectiveApportionList = new ArrayList<>();
                    effectiveApportionList.add(effectivePayApportion);
                    batchPayApportionMap.put(sgSendEffectiveItemVO.getId(), effectiveApportionList);
                }
            }
        }
        return batchPayApportionMap;
    }

    /**
     * 构建收货方
     *
     * @param shipToParty 收货方编码
     * @return 收货方
     */
    private SapCloudOrderToPartner buildOrderToPartner(String shipToParty) {
        // Always sends a single partner detail holding only the ship-to code, which may be empty.
        SapCloudOrderToPartner orderToPartner = new SapCloudOrderToPartner();
        List<SapCloudOrderToPartner.SapCloudOrderToPartnerDetail> orderToPartnerDetailList = new ArrayList<>();
        SapCloudOrderToPartner.SapCloudOrderToPartnerDetail orderToPartnerDetail = new SapCloudOrderToPartner.SapCloudOrderToPartnerDetail();
        //收货方
        orderToPartnerDetail.setCustomer(shipToParty);
        orderToPartnerDetailList.add(orderToPartnerDetail);
        orderToPartner.setOrderToPartnerDetailList(orderToPartnerDetailList);
        return orderToPartner;
    }

    private List<SapCloudCreateOrderItem> buildCreateOrderItemList(OrderInfo orderInfo) {
        // Produces one SAP line per reserved batch with a non-zero box count, each priced with one
        // element per payment apportion. Checks run in this order: items and apportionments, then
        // units, then reserved batches, and each failure throws IllegalArgumentException.
        List<SapCloudCreateOrderItem> createOrderItemList = new ArrayList<>();
        List<OrderInfoItems> itemsList = itemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());

        //查询支付分摊
        List<OrderInfoPayApportion> payApportionList = payApportionService.selectByOrderInfoIds(Collections.singletonList(orderInfo.getId()));
        log.info("查询分摊金额{}", JSON.toJSONString(payApportionList));
        if (!(CollUtil.isNotEmpty(itemsList) && CollUtil.isNotEmpty(payApportionList))) {
            throw new IllegalArgumentException("查询支付分摊错误,请联系管理员");
        }
        //查询商品sg占用批次
        SgSendBillVoidDto dto = new SgSendBillVoidDto();
        dto.setSourceBillNo(orderInfo.getTradeOrderNo());
        // Reserved batches are looked up by the order's trade order number with source bill type
        // 3; each returned row supplies SKU code, batch code, row number and reserved quantity.
        dto.setSourceBillType(3);
        SgSendBillQueryVO sgSendBillQueryVO = sgOutAdapter.queryEffectiveSend(dto);
        List<SgSendEffectiveItemVO> itemEffectiveList = sgSendBillQueryVO.getItemEffectiveList();

        //查询PS商品单位
        List<String> unitNames = itemsList.stream().map(OrderInfoItems::getPsUnit).collect(Collectors.toList());
        UnitQueryDTO unitQueryDTO = new UnitQueryDTO();
        unitQueryDTO.setUnitNameList(unitNames);
        List<UnitVO> unitVOS = psAdapter.selectAllUnitList(unitQueryDTO);
        if (CollUtil.isEmpty(unitVOS)) {
            throw new IllegalArgumentException("商品单位查询失败,请联系管理员");
        }

        if (CollUtil.isEmpty(itemEffectiveList)) {
            throw new IllegalArgumentException("查询商品占用效期失败，请联系IT管理员");
        }

        //遍历计算
        for (OrderInfoItems infoItems : itemsList) {
            // Batch rows are matched to the item by SKU code ignoring case, so one item with no
            // reserved batch stops the whole build.
            List<SgSendEffectiveItemVO> itemSendEffectiveList = itemEffectiveList.stream().filter(a -> StringUtils.equalsIgnoreCase(a.getPsSkuCode(), infoItems.getPsSkuCode())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(itemSendEffectiveList)) {
                throw new IllegalArgumentException("商品编码=" + infoItems.getPsSkuCode() + " 未查询到对应的商品效期信息，请联系IT管理员");
            }

            // Apportionments are matched by item id, and the batch split below uses only this
            // item's list.
            List<OrderInfoPayApportion> orderItemPayApportionList = payApportionList.stream().filter(a -> Objects.equals(a.getItemsId(), infoItems.getId())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(orderItemPayApportionList)) {
                throw new IllegalArgumentException("支付分摊错误,请联系管理员");
            }
            //计算订单商品，各批次下应该有的实际金额
            Map<Long, List<OrderInfoPayApportion>> itemSendEffectiveApportionMoney = parseOrderItemBatchPayApportion(infoItems, orderItemPayApportionList, itemSendEffectiveList);
            //构建每条明细的数据
            for (SgSendEffectiveItemVO effectiveItemVO : itemSendEffectiveList) {
                SapCloudCreateOrderItem createOrderItem = new SapCloudCreateOrderItem();

                //处理批次号，属性为09的订单批次号传空，默认批次号也传空
                if (StringUtils.equalsIgnoreCase(orderInfo.getProperty(), "09")) {
                    createOrderItem.setBatch("");
                } else {
                    if (StringUtils.startsWith(effectiveItemVO.getPreoutBatchCode(), "DEFAULTBATCHCODE")) {
                        createOrderItem.setBatch("");
                    } else {
                        createOrderItem.setBatch(effectiveItemVO.getPreoutBatchCode());
                    }
                }
                // The SAP line number is the reserved batch's row number, not a running counter.
                createOrderItem.setSalesOrderItem(String.valueOf(effectiveItemVO.getRowNo()));
                //取sku第三方编码
                createOrderItem.setMaterial(infoItems.getPsWmsSkuThirdCode());

                //获得生产工厂和仓位
                String sgWarehouseCode = orderInfo.getSgWarehouseCode();
                String [] sgWarehouseCodeStr = sgWarehouseCode.split("-");
                List<String> sgWarehouseCodeList = new ArrayList<>(Arrays.asList(sgWarehouseCodeStr));
                //生产工厂
                createOrderItem.setProductionPlant(sgWarehouseCodeList.get(0));
                // 库存地点
                createOrderItem.setStorageLocation(sgWarehouseCodeList.size() > 1 ? sgWarehouseCodeList.get(1) : sgWarehouseCodeList.get(0));
                createOrderItem.setTransactionCurrency("CNY");

                //单位转码
                UnitVO unitVO = unitVOS.stream().filter(unit -> StringUtils.equalsIgnoreCase(unit.getName(), infoItems.getPsUnit())).findAny().orElse(null);
                if(null == unitVO){
                    throw new IllegalArgumentException("商品单位查询失败,请联系管理员");
                }

                // 拆包
                BigDecimal packageQty = BigDecimal.valueOf(infoItems.getSkuPackageUnitQty() == null ? 1 : infoItems.getSkuPackageUnitQty().intValue());
                BigDecimal effectiveQtyPreout = effectiveItemVO.getQtyPreOut();
                if (effectiveQtyPreout == null) {
                    effectiveQtyPreout = BigDecimal.ZERO;
                }
                // Here boxes are rounded half up, the same as when splitting money, so a batch
                // with less than half a box is skipped.
                int qtyPreOut = effectiveQtyPreout.divide(packageQty, 0, RoundingMode.HALF_UP).intValue();
                // 如果最终数量为0, 跳过
                if (qtyPreOut == 0) {
                    continue;
                }

                // Quantity is sent as a whole-box string and the unit as the PS unit code, not the
                // local unit name.
                createOrderItem.setRequestedQuantity("" + qtyPreOut);
                createOrderItem.setRequestedQuantityUnit(unitVO.getCode());

                List<SapCloudOrderPricingElementDetail> pricingElementList = new ArrayList<>();
                //取出当前批次下的金额
                List<OrderInfoPayApportion> effectivePayApportionList = itemSendEffectiveApportionMoney.get(effectiveItemVO.getId());
                if (CollectionUtils.isEmpty(effectivePayApportionList)) {
                    throw new IllegalArgumentException("计算批次分摊金额出现错误，请联系管理员");
                }
                for (OrderInfoPayApportion payApportion : effectivePayApportionList) {
                    SapCloudOrderPricingElementDetail pricingElement = new SapCloudOrderPricingElementDetail();
                    // Every element repeats the line's box count and unit, while its rate value is
                    // the money apportioned to this batch for that apportionment.
                    pricingElement.setConditionQuantity("" + qtyPreOut);
                    pricingElement.setConditionQuantityUnit(unitVO.getCode());
                    // Code "7" maps to condition type ZD00 and every other code to ZPR0; both send
                    // the same money value.
                    if (StringUtils.equalsIgnoreCase(payApportion.getCapitalPayWay(), "7")) {
                        //现金支付
                        pricingElement.setConditionType("ZD00");
                        pricingElement.setConditionRateValue("" + payApportion.getCapitalPayMoney());
                    } else {
                        //批次支付
                        pricingElement.setConditionType("ZPR0");
                        pricingElement.setConditionRateValue("" + payApportion.getCapitalPayMoney());
                    }
                    pricingElementList.add(pricingElement);
                }
                SapCloudCreateOrderItemPrice orderPricingElement = new SapCloudCreateOrderItemPrice();
                orderPricingElement.setOrderItemPricingElementList(pricingElementList);
                createOrderItem.setOrderItemPrice(orderPricingElement);
                createOrderItemList.add(createOrderItem);
            }
        }
        return createOrderItemList;
    }

    public SapCloudPayStatus selectSapSalesOrderPayStatus(OcPaymentInfo orderInfoPaymentInfo, List<OrderInfo> orderInfos) {
        // Only the first order is queried in SAP, yet a paid result updates every order in the
        // list; an empty list throws IndexOutOfBoundsException.
        OrderInfo orderInfo = orderInfos.get(0);
        SapCloudSelectOrderResponse response = sapQueryResult(orderInfo);
        // Both branches return the same status; the paid branch persists the payment success
        // first.
        if (response.getSapCloudPayStatus() == SapCloudPayStatus.PAY_SUCCESS) {
            sapPaySuccess(response, orderInfoPaymentInfo, orderInfos);
            //如果是支付成功，也设置成功
            return response.getSapCloudPayStatus();
        }
        return response.getSapCloudPayStatus();
    }

    /**
     * 查询SAP订单支付结果并处理
     *
     * @param orderInfoPaymentInfo 支付单
     * @param orderInfos           订单list
     */
    public Boolean sapOrderQuery(OcPaymentInfo orderInfoPaymentInfo, List<OrderInfo> orderInfos) {
        // Same lookup as selectSapSalesOrderPayStatus, reduced to true only for PAY_SUCCESS,
        // returned after sapPaySuccess has persisted the change.
        OrderInfo orderInfo = orderInfos.get(0);
        SapCloudSelectOrderResponse response = sapQueryResult(orderInfo);
        log.info("查询SAP订单出参{}", JSON.toJSONString(response));
        if (response.getSapCloudPayStatus() == SapCloudPayStatus.PAY_SUCCESS) {
            sapPaySuccess(response, orderInfoPaymentInfo, orderInfos);
            return true;
        } else {
            return false;
        }
    }


    private void sapPaySuccess(SapCloudSelectOrderResponse response, OcPaymentInfo ocPaymentInfo, List<OrderInfo> orderInfos) {
        // The SAP sales document number serves as both the platform number and the pay number of
        // the payment record.
        ocPaymentInfo.setPlatformNo(response.getSalesDocument());
        ocPaymentInfo.setPayNo(response.getSalesDocument());
        ocPaymentInfo.setPayTime(new Date());
        ocPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
        ocPaymentInfo.setPayResult("SAP已支付");
        //更新订单信息
        for (OrderInfo orderInfo : orderInfos) {
            // Each order gets its own timestamp, shared by its pay time and pay check time.
            Date payTime = new Date();
            orderInfo.setStatus(OrderStatusEnum.READY_TO_DELIVERY.getStatus());
            orderInfo.setPayTime(payTime);
            orderInfo.setPayCheckTime(payTime);
            orderInfo.setPayType(PaymentPayTypeEnum.ON_LINE.getCode());
            orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.PAID.getStatus());
            // These entries are logged before persisting; the second round of logs below follows
            // updateOrder, which receives the payment record and all orders in one call.
            logBiz.saveLogs(orderInfo.getId(), "4", "订单支付信息提交");
        }

        ocPaymentInfoService.updateOrder(ocPaymentInfo, orderInfos);
        for (OrderInfo orderInfo1 : orderInfos) {
            logBiz.saveLogs(orderInfo1.getId(), "4", "订单已支付");
        }
    }

    private SapCloudSelectOrderResponse sapQueryResult(OrderInfo orderInfo) {
        SapCloudSalesOrderClient sapCloudSalesOrderClient = getSapCloudSalesOrderClient();
        // The SAP order is found by the local trade order number, the same value createSapOrder
        // sends as the customer purchase order number and cancelSapOrder sends as the sales order
        // number.
        SelectSapCloudResponse<SapCloudSelectOrderResponse> response = sapCloudSalesOrderClient.selectSapCloudSalesOrder(orderInfo.getTradeOrderNo());
        log.info("查询SAP订单出参{}", JSON.toJSONString(response));
        // Assert.isTrue throws IllegalArgumentException with this message when SAP reports
        // failure, so callers never receive a failed response's content.
        Assert.isTrue(response.success(), "查询SAP支付失败");
        return response.getContent();
    }

    /**
     * 取消SAP订单
     *
     * @param orderInfoPaymentInfo 支付单
     * @param orderInfoList        订单list
     */
    public void cancelSapOrder( List<OrderInfo> orderInfoList,OcPaymentInfo orderInfoPaymentInfo) {
          SapCloudSalesOrderClient customerClient = new SapCloudSalesOrderClient(sapCloudConfig);
        SapCloudCancelOrderRequest cancelOrderRequest = new SapCloudCancelOrderRequest();

        // Only the first order's trade order number is cancelled; an empty list throws
        // IndexOutOfBoundsException.
        cancelOrderRequest.setSalesOrderNo(orderInfoList.get(0).getTradeOrderNo());

        InvokeSapCloudResponse<SapCloudCancelOrderResponse> response;
        log.info("============================开始取消SAP订单================================");
        response = customerClient.cancelSapCloudSalesOrder(cancelOrderRequest);
        log.info("取消SAP订单出参{}", response);
        // A successful cancel closes the payment record only when its offline type is SAP_PAY. Any
        // other successful cancel returns without saving anything, and a null or failed response
        // falls through to the exception.
        if ((response != null && response.success()) && (OfflineTypeEnum.SAP_PAY.getCode().equals(orderInfoPaymentInfo.getOfflineType()))) {
            //配置线上支付的订单需要更新一下支付单配置
            orderInfoPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.CLOSE.getCode());
            ocPaymentInfoService.updateById(orderInfoPaymentInfo);
            return;
        }
        if (null != response && response.success()) {
            return;
        }

        throw new IllegalArgumentException("取消sap订单失败");
    }

    public void closeSapOrder(List<OrderInfo> orderInfoList) {
         // Throws on every call regardless of the list, telling the user to cancel in SAP.
         throw new IllegalArgumentException("请在SAP系统中进行取消订单！");
    }

    /**
     * The returned value only acts as the upper bound in createSapOrder's balance check.
     */
    public BigDecimal selectRemainMoney() {
         //不查询sap账户余额，返回固定值
         return BigDecimal.valueOf(99999999999L);
    }

    private SapCloudSalesOrderClient getSapCloudSalesOrderClient() {
        return new SapCloudSalesOrderClient(sapCloudConfig);
    }


    public Boolean isPayingSapQuery(List<Long> ocOrderInfoIdList) {
        // Only the first id is used; the order is reloaded because the SAP lookup needs its trade
        // order number.
        OrderInfo orderInfo = orderInfoService.getById(ocOrderInfoIdList.get(0));
        SapCloudSelectOrderResponse response = sapQueryResult(orderInfo);

        String status = response.getOverallSDProcessStatus();
        // True only when SAP's overall SD process status equals "C" exactly; a null status gives
        // false.
        return StrUtil.equals("C", status);
    }

    /**
     * 是否是SAP支付 - 通过门店
     *
     * @param storeVO
     * @param isPc
     */
    public Boolean isSapPayByStoreVo(StoreVO storeVO, boolean isPc) {
        if (log.isDebugEnabled()) {
            log.debug("StoreVO={}", JSON.toJSONString(storeVO));
        }
        // A null or empty switch list means no SAP payment, so the method returns false.
        if (CollUtil.isNotEmpty(storeVO.getPayTypeSwitchVOList())) {
            // sapPay is any open switch with pay type 99; cashPayTypeList holds the open switches
            // with account style "1".
            StorePayTypeSwitchVO sapPay = storeVO.getPayTypeSwitchVOList().stream().filter(o -> Objects.equals(o.getPayType(), 99) && Objects.equals(o.getIsOpen(), 1)).findAny().orElse(null);
            List<StorePayTypeSwitchVO> cashPayTypeList = storeVO.getPayTypeSwitchVOList().stream().filter(o -> StringUtils.equals(o.getAccountStyle(), "1") && Objects.equals(o.getIsOpen(), 1)).toList();
            String cashCheckType = storeVO.getGotoCashCheckerType();
            //pc端，直接到付款，如果支持现金类的支付方式数量为1 也算可以支付
            if (isPc && CollectionUtils.size(cashPayTypeList) == 1 && null != sapPay && StringUtils.equalsIgnoreCase(cashCheckType, "DirectPay")) {
                return true;
            }
            // Off PC, the open pay-type-99 switch alone decides the result.
            return !isPc && null != sapPay;
        }
        return false;
    }
}
