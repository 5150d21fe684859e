package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.api.model.vo.account.FcPlatformRateVO;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.excel.AbstractExcelImportEngine;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.ImportOrderDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

@Service
@Configuration("orderInfoImportBiz")
public class OrderInfoImportBiz extends AbstractExcelImportEngine {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoImportBiz.class);
    private final IdSequenceGenerator idSequenceGenerator;
    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    private final MdmAdapter mdmAdapter;
    private final OrderInfoService orderInfoService;
    private final BaseDaoInitialService baseDaoInitialService;
    private final BusinessCodeBiz businessCodeBiz;
    protected static List<FcPaymentAccountVO> paymentAccountVOS;


    /**
     * Turns each parsed import row into an order and its child records, then saves everything in
     * one batch. Non-history orders start as a draft waiting for submit and payment. History
     * orders are written as already completed.
     */
    public void saveImportData(List<ImportOrderDTO> orderDTOList, LoginUserInfo userInfo) {
        if (log.isDebugEnabled()) {
            log.debug("订单导入,开始执行导入数据,{}", JSON.toJSONString(orderDTOList));
        }
        //  源订单数据
        List<OrderInfo> orderInfoList = new ArrayList<>();
        List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
        List<OrderInfoItemsGift> orderInfoItemsGiftList = new ArrayList<>();
        List<OrderInfoItemsDetails> orderInfoItemsDetailsList = new ArrayList<>();
        List<OrderInfoActivity> orderInfoActivityList = new ArrayList<>();
        List<OrderInfoAddress> orderInfoAddressList = new ArrayList<>();
        List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = new ArrayList<>();
        List<OrderInfoLogistics> orderInfoLogisticsList = new ArrayList<>();
        List<OrderInfoLogisticsDetails> orderInfoLogisticsDetailsList = new ArrayList<>();
        List<OrderInfoCapital> orderInfoCapitalList = new ArrayList<>();
        List<OrderInfoStore> orderInfoStoreList = new ArrayList<>();
        List<OrderInfoMarketing> orderInfoMarketingList = new ArrayList<>();
        // The config value is split on commas and blank entries are dropped. A null config value
        // throws here.
        String payerTypeConfig = mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE");
        String[] split = payerTypeConfig.split(",");
        List<String> payerTypeConfigList = new ArrayList<>(Arrays.asList(split));
        List<String> payerTypeConfigs = payerTypeConfigList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
        // A single batch number is shared by every order in this import.
        String batchNo = businessCodeBiz.getOrderBatchNo();
        for (ImportOrderDTO importOrderDTO : orderDTOList) {
            ImportOrderInfoDTO orderInfoDTO = importOrderDTO.getImportOrderInfoDTO();
            List<OrderInfoItems> itemsList = BeanConvertUtil
                    .convertList(importOrderDTO.getGoodsDTOList().stream().filter(a -> ObjectUtil.isNull(a.getIsGift()) || "0".equals(a.getIsGift())).collect(Collectors.toList()), OrderInfoItems.class);
            List<OrderInfoItemsGift> giftList = BeanConvertUtil
                    .convertList(importOrderDTO.getGoodsDTOList().stream().filter(a -> "1".equals(a.getIsGift())).collect(Collectors.toList()), OrderInfoItemsGift.class);
            OrderInfoAddress orderInfoAddress =
                    BeanUtil.copyProperties(importOrderDTO.getImportOrderInfoAddressDTO(), OrderInfoAddress.class);
            List<OrderInfoPaymentInfo> paymentInfoList =
                    BeanConvertUtil.convertList(importOrderDTO.getPaymentInfoDTOList(), OrderInfoPaymentInfo.class);
            List<OrderInfoCapital> capitalList =
                    BeanConvertUtil.convertList(importOrderDTO.getCapitalDTOList(), OrderInfoCapital.class);
            List<OrderInfoStore> storeList =
                    BeanConvertUtil.convertList(importOrderDTO.getStoreDTOList(), OrderInfoStore.class);
            List<OrderInfoMarketing> marketingList =
                    BeanConvertUtil.convertList(importOrderDTO.getMarketingDTOList(), OrderInfoMarketing.class);
            List<OrderInfoItemsDetails> newOrderInfoItemsDetailsList = new ArrayList<>();
            //处理订单
            OrderInfo orderInfo = new OrderInfo();
            BeanUtil.copyProperties(orderInfoDTO, orderInfo);
            // The id is assigned before the handlers run, because they copy it onto child rows.
            orderInfo.setId(idSequenceGenerator.generateId(OrderInfo.class));
            //处理订单地址
            handlerAddress(orderInfo, orderInfoAddress);
            //处理市场活动
            handlerMarketing(orderInfo, marketingList);
            //处理商品
            List<OrderInfoItems> newItemsList = new ArrayList<>(itemsList
                    .stream()
                    .collect(Collectors.toMap(OrderInfoItems::getPsSkuId, a -> a, (o1, o2) -> {
                        o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                        return o1;
                    }))
                    .values());
            List<OrderInfoItemsGift> newGiftsList = new ArrayList<>(giftList
                    .stream()
                    .collect(Collectors.toMap(OrderInfoItemsGift::getPsSkuId, a -> a, (o1, o2) -> {
                        o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                        return o1;
                    }))
                    .values());
            //处理商品和赠品
            this.handlerGoods(orderInfo, newItemsList, importOrderDTO.getSkuDTOList(), newOrderInfoItemsDetailsList);
            this.handlerGift(orderInfo, newGiftsList, importOrderDTO.getSkuDTOList(), newOrderInfoItemsDetailsList);

            this.handlerStore(orderInfo, storeList);
            int giftSkuCount = 0;
            BigDecimal giftCommodityMoney = BigDecimal.ZERO;
            // Merges lines that handlerGoods or handlerGift may have added for a SKU already
            // present, so each SKU ends up on one line. The merge also recomputes the line total
            // as quantity times unit price. Example: 2 × 10.00 plus 3 more gives 5 and 50.00.
            List<OrderInfoItems> newOrderInfoItemsList = new ArrayList<>(newItemsList
                    .stream()
                    .collect(Collectors.toMap(OrderInfoItems::getPsSkuId, a -> a, (o1, o2) -> {
                        o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                        o1.setTotalMoney(BigDecimalUtil.multiply(BigDecimal.valueOf(o1.getSkuQty()),o1.getUnitPrice()));
                        return o1;
                    }))
                    .values());
            int skuCount = newOrderInfoItemsList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
            BigDecimal commodityMoney = newOrderInfoItemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            // 重新计算赠品数量
            giftList = new ArrayList<>(newGiftsList
                    .stream()
                    .collect(Collectors.toMap(OrderInfoItemsGift::getPsSkuId, a -> a, (o1, o2) -> {
                        o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                        o1.setTotalMoney(BigDecimal.ZERO);
                        return o1;
                    }))
                    .values());
            // Both skin-shipping values 1 and 2 prefix the same note to the shipping remark. A
            // null remark is appended as the text "null".
            if ((StringUtils.equalsIgnoreCase("2", orderInfo.getIsSkinShipping()) || StringUtils.equalsIgnoreCase("1", orderInfo.getIsSkinShipping()))) {
                orderInfo.setShippingRemark(OrderEnum.IsSKinShipping.SKIN_SHIP.getDesc()+"。"+orderInfo.getShippingRemark());
            }
            if (OrderEnum.IsHistoryEnum.NO.getValue().equals(orderInfo.getIsHistoryOrder())) {
                //非历史订单
                //订单流水号
                orderInfo.setTradeOrderNo(businessCodeBiz.getTradeOrderNo());
                //原始状态
                orderInfo.setStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus());
                //原始支付状态
                orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.READY_TO_PAY.getStatus());
                //原始审核状态
                orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
                //默认非占用库存
                orderInfo.setIsOccupyStore(OrderEnum.IsOccupyStore.NO.getValue());
                orderInfo.setOrderInfoDate(new Date());
                //处理赠品
                CustomerVO customerInfo = new CustomerVO();
                customerInfo.setId(orderInfo.getCusCustomerId());
                // Gifts are computed from the merged goods lines before the goods totals are
                // final. The result also supplies the activity rows stored below.
                GiftAndActivityDTO commonGift = orderInfoItemsGiftBiz.getGifts(orderInfo.getId(), newItemsList, customerInfo, true, 1, orderInfo.getPsStoreId());
                //一件代发和拆发货单订单不处理自动赠品
                if (!OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())
                        && !OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfo.getOrderType())) {
                    giftList = this.handlerAutoGiftAndExportGift(orderInfo, giftList, commonGift);
                } else {
                    orderInfo.setIsSpecialGift(1);
                }
                if (ObjectUtil.isNotNull(commonGift)) {
                    //赠品活动规则集合
                    List<OrderInfoActivity> activityDTOList = BeanConvertUtil.convertList(commonGift.getActivityDTOS(), OrderInfoActivity.class);
                    orderInfoActivityList.addAll(activityDTOList);
                }
                orderInfo.setCreateTime(new Date());
                String remark = StringUtils.isEmpty(orderInfo.getRemark()) ? "" : orderInfo.getRemark();
                if (OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())) {
                    orderInfo.setRemark("导入正常销售订单。" + remark);
                } else if (OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType())) {
                    orderInfo.setRemark("导入内购订单。" + remark);
                } else if (OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())) {
                    orderInfo.setRemark("导入一件代发订单。" + remark);
                } else if (OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfo.getOrderType())) {
                    orderInfo.setRemark("导入拆发货单订单。" + remark);
                }
            } else {
                //历史订单
                //原始状态
                orderInfo.setStatus(OrderStatusEnum.COMOLETED.getStatus());
                //原始审核状态
                orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus());
                //订单支付方式默认线下支付
                orderInfo.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
                //是否特殊赠品设置为是
                orderInfo.setIsSpecialGift(OrderEnum.IsSpecialGift.YES.getValue());
                //出库通知单状态默认为4
                orderInfo.setOutStoreNoticeStatus("4");
                //推送出库通知单次数默认为1次
                orderInfo.setOutStoreNoticeTimes(1);
                //是否占用库存默认为是
                orderInfo.setIsOccupyStore(OrderEnum.IsOccupyStore.YES.getValue());
                //是否生成收款单默认为否
                orderInfo.setIsArSave(OrderEnum.IsArSave.NO.getValue());
                //是否核销收款单默认为否
                orderInfo.setIsArVerification(OrderEnum.IsArVerification.NO.getValue());
                //处理订单支付、审核、归档时间
                orderInfo.setCreateTime(orderInfo.getOrderInfoDate());
                orderInfo.setPayCheckTime(orderInfo.getOrderInfoDate());
                orderInfo.setShipTime(orderInfo.getOrderInfoDate());
                orderInfo.setFinishTime(orderInfo.getOrderInfoDate());
                orderInfo.setSubmitTime(orderInfo.getOrderInfoDate());
                orderInfo.setConfirmTime(orderInfo.getOrderInfoDate());
                orderInfo.setPaySubmitTime(orderInfo.getOrderInfoDate());
                orderInfo.setOaCheckTime(orderInfo.getOrderInfoDate());
                orderInfo.setOaSubmitTime(orderInfo.getOrderInfoDate());
                //是否自动归档默认为是
                orderInfo.setIsAutoComplete(1);
                //出库审核时间=订单日期
                orderInfo.setOutAuditTime(orderInfo.getOrderInfoDate());
                //收款单登记次数默认为0次
                orderInfo.setArRegisterTimes(0);
                String remark = StringUtils.isEmpty(orderInfo.getRemark()) ? "" : orderInfo.getRemark();
                orderInfo.setRemark("导入历史订单。" + remark);
                //业务类型为现结的判断为现收，是否生成收款单为否
                if (OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType())) {
                    orderInfo.setIsArRegister(OrderEnum.IsArRegister.NO.getValue());
                    orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.PAID.getStatus());
                } else {
                    //业务类型为非现结的判断为账期，是否生成收款单为是,原始支付状态
                    orderInfo.setIsArRegister(OrderEnum.IsArRegister.YES.getValue());
                    orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.MONTH_SETTLE_FINANCE_CHECK_PASS.getStatus());
                }
                orderInfo.setSgWarehouseDescription("历史订单已占用过库存");

            }

            if (CollUtil.isNotEmpty(giftList)) {
                for (OrderInfoItemsGift gift : giftList) {
                    // Gifts whose auto-gift flag is 9 are left out of the gift count and gift
                    // money. All other gifts add supply price × quantity. Example: 4.50 × 2 adds
                    // 9.00.
                    if (!Integer.valueOf(9).equals(gift.getIsAutoGift())) {
                        giftCommodityMoney = giftCommodityMoney.add(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
                        giftSkuCount = giftSkuCount + gift.getSkuQty();
                    }
                }
            }
            orderInfo.setSkuCount(skuCount);
            orderInfo.setCommodityMoney(commodityMoney);
            orderInfo.setGiftSkuCount(giftSkuCount);
            orderInfo.setGiftCommodityMoney(giftCommodityMoney);
            BigDecimal logisticsMoney = ObjectUtil.isNotNull(orderInfo.getLogisticsMoney()) ? orderInfo.getLogisticsMoney() : BigDecimal.ZERO;
            // The order total is goods money plus freight, treating null freight as zero. Gift
            // money is never part of it. Example: 100.00 goods + 8.00 freight = 108.00.
            orderInfo.setOrderTotalMoney(commodityMoney.add(logisticsMoney));
            // Runs after the total is set, because the payment and capital handlers read it.
            // handlerCapital starts the receivable from this total.
            this.handlerPaymentInfo(orderInfo, paymentInfoList, payerTypeConfigs);
            this.handlerCapital(orderInfo, capitalList);
            this.handlerOrderLogistics(orderInfo, newOrderInfoItemsList, giftList, orderInfoLogisticsList,
                    orderInfoLogisticsDetailsList, orderInfoItemsDetailsList);
            orderInfo.setOrderSource(1);
            orderInfo.setUpdateTime(new Date());
            orderInfo.setCreateUserId(userInfo.getUserId());
            orderInfo.setUpdateUserId(userInfo.getUserId());
            orderInfo.setCreateUserName(userInfo.getName());
            orderInfo.setUpdateUserName(userInfo.getName());
            // Pay type is set to offline for every order here, overriding any earlier value.
            orderInfo.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
            orderInfo.setIsDelete(0);
            orderInfo.setBatchNo(batchNo);
            orderInfoList.add(orderInfo);
            orderInfoAddressList.add(orderInfoAddress);
            orderInfoPaymentInfoList.addAll(paymentInfoList);
            // Runs after gifts and detail lines are final, and before they are added to the batch
            // lists.
            this.getSettlePrice(newOrderInfoItemsList, giftList, newOrderInfoItemsDetailsList);
            orderInfoItemsList.addAll(newOrderInfoItemsList);
            orderInfoItemsGiftList.addAll(giftList);
            orderInfoStoreList.addAll(storeList);
            orderInfoCapitalList.addAll(capitalList);
            orderInfoItemsDetailsList.addAll(newOrderInfoItemsDetailsList);
            orderInfoMarketingList.addAll(marketingList);


        }
        // Serial numbers are assigned after the loop, because the format needs the final count.
        // Example: three orders become 3-1, 3-2, 3-3.
        getOrderInfoBatchNoSerial(orderInfoList);
        orderInfoService.saveImportData(orderInfoList, orderInfoItemsList, orderInfoItemsGiftList,
                orderInfoActivityList, orderInfoAddressList, orderInfoPaymentInfoList, orderInfoLogisticsList, orderInfoLogisticsDetailsList, orderInfoItemsDetailsList, orderInfoCapitalList, orderInfoStoreList, orderInfoMarketingList);
        // Logs are written only after the whole batch has been saved in one call.
        this.saveLogs(orderInfoList, userInfo);
    }

    private void getOrderInfoBatchNoSerial(List<OrderInfo> orderInfoList) {
        int totalCount = orderInfoList.size();
        int count = 0;
        for (OrderInfo orderInfo : orderInfoList) {
            count++;
            orderInfo.setBatchNoSerial(totalCount + "-" + count);
        }
    }


    private void handlerMarketing(OrderInfo orderInfo, List<OrderInfoMarketing> marketingList) {
        if (CollUtil.isNotEmpty(marketingList)) {
            marketingList.stream().forEach(a -> {
                a.setId(idSequenceGenerator.generateId(OrderInfoMarketing.class));
                a.setOcOrderInfoId(orderInfo.getId());
                baseDaoInitialService.initialInsertBaseDaoSystemValue(a);
            });
        }
    }

    /**
     * Sets receivable to the order total, then subtracts each capital amount. Pay money is only
     * set when at least one capital row exists. With no rows, pay money keeps whatever the import
     * set.
     */
    private void handlerCapital(OrderInfo orderInfo, List<OrderInfoCapital> capitalList) {
        orderInfo.setReceivableMoney(orderInfo.getOrderTotalMoney());
        if (CollUtil.isNotEmpty(capitalList)) {
            for (OrderInfoCapital capital : capitalList) {
                capital.setId(idSequenceGenerator.generateId(OrderInfoCapital.class));
                capital.setOcOrderInfoId(orderInfo.getId());
                capital.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                orderInfo.setReceivableMoney(BigDecimalUtil.subtract(orderInfo.getReceivableMoney(), capital.getAmount()));
                baseDaoInitialService.initialInsertBaseDaoSystemValue(capital);
                // For the points pay way, the rate comes from the shared static paymentAccountVOS
                // list. The code loops over it without a null check, so it must be filled before
                // import. Points used are amount × rate; if several rates match the currency, the
                // last one wins.
                if (StringUtils.equalsIgnoreCase(capital.getPayWay(), PayTypeEnum.JF.getCode())) {
                    for (FcPaymentAccountVO accountVO : paymentAccountVOS) {
                        if (StringUtils.equalsIgnoreCase(accountVO.getPayType(), PayTypeEnum.JF.getCode())) {
                            List<FcPlatformRateVO> rateVOList = accountVO.getFcPlatformRateList();
                            for (FcPlatformRateVO rateVO : rateVOList) {
                                if (StringUtils.equalsIgnoreCase(rateVO.getCurrency(), String.valueOf(orderInfo.getCurrencyType()))) {
                                    capital.setExchangeRate(rateVO.getExchangeRate());
                                    capital.setUseIntegral(BigDecimalUtil.multiply(capital.getAmount(), rateVO.getExchangeRate()));
                                }
                            }
                        }
                    }
                }
            }
            orderInfo.setPayMoney(orderInfo.getReceivableMoney());
        }
    }


    /**
     * @param orderInfo 订单实体
     * @param storeList 店铺集合
     * @methodName handlerStore
     */
    private void handlerStore(OrderInfo orderInfo, List<OrderInfoStore> storeList) {
        if (CollUtil.isNotEmpty(storeList)) {
            storeList.stream().forEach(store -> {
                store.setId(idSequenceGenerator.generateId(OrderInfoStore.class));
                store.setOcOrderInfoId(orderInfo.getId());
            });
        }
    }


}
