package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.valsalin.cus.model.dto.enums.AddressLevelEnum;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.excel.AbstractExcelImportEngine;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderLogServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountManageAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.mdm.DistrictChnAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmCompanyAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgSupplyStrategyAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

@Service
@Configuration(value = "orderInfoImportBiz")
public class OrderInfoImportBiz extends AbstractExcelImportEngine {

    /**
     * 获取结算单价
     */
    private void getSettlePrice(List<OrderInfoItems> orderInfoItems, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {

        // Runs if any one of the three lists has rows; each list is checked again on its own. All
        // three lists are updated in place, and nothing is returned.
        if (CollUtil.isNotEmpty(orderInfoItems) || CollUtil.isNotEmpty(orderInfoItemsGiftList) || CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            List<OrderInfoItems> list = new ArrayList<>();
            // 获取明细中非津贴品的数量、总价
            if (CollUtil.isNotEmpty(orderInfoItems)) {
                orderInfoItems.stream().forEach(items -> {
                    // Items with SPU classify 4 are left out of the settle price, and the
                    // write-back skips them as well, so their settle price stays unchanged. Copies
                    // are made so that the merge below never changes the caller's items.
                    if (!Integer.valueOf(4).equals(items.getPsSpuClassify())) {
                        OrderInfoItems infoItems = new OrderInfoItems();
                        infoItems.setSkuQty(items.getSkuQty());
                        infoItems.setTotalMoney(items.getTotalMoney());
                        infoItems.setPsSkuCode(items.getPsSkuCode());
                        list.add(infoItems);
                    }
                });
            }

            // 获取赠品中的数量信息
            if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
                orderInfoItemsGiftList.stream().forEach(gift -> {
                    // 津贴品的赠品不参与计算
                    if (!Integer.valueOf(4).equals(gift.getPsSpuClassify()) && gift.getIsAutoGift() != 9) {
                        OrderInfoItems infoItems = new OrderInfoItems();
                        infoItems.setSkuQty(gift.getSkuQty());
                        infoItems.setPsSkuCode(gift.getPsSkuCode());
                        // 赠品的总成交金额为0
                        infoItems.setTotalMoney(BigDecimal.ZERO);
                        list.add(infoItems);
                    }
                });
            }


            // 获取立即送中的数量信息
            if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                // Detail rows are never filtered by classify. A detail flagged as a gift adds its
                // quantity but no money, which pulls the shared price down.
                orderInfoItemsDetailsList.stream().forEach(details -> {
                    OrderInfoItems infoItems = new OrderInfoItems();
                    infoItems.setSkuQty(details.getSkuQty());
                    infoItems.setTotalMoney(details.getTotalMoney());
                    infoItems.setPsSkuCode(details.getPsSkuCode());
                    // 如果是赠品
                    if (StringUtils.equalsIgnoreCase(details.getIsGift(), "1")) {
                        // 成交金额为0
                        infoItems.setTotalMoney(BigDecimal.ZERO);
                    }
                    list.add(infoItems);
                });
            }

            // 根据sku进行相同的数据合并：分组相加
            List<OrderInfoItems> resList = new ArrayList<>(list.stream().collect(Collectors.toMap(OrderInfoItems::getPsSkuCode, a -> a, (o1, o2) -> {
                o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                o1.setTotalMoney(o1.getTotalMoney().add(o2.getTotalMoney()));
                return o1;
            })).values());


            // 计算的结算单价
            resList.stream().forEach(res -> res.setSettlePrice(BigDecimalUtil.divide(res.getTotalMoney(), BigDecimal.valueOf(res.getSkuQty()), 8, RoundingMode.HALF_UP)));

            // 结算赋值
            resList.stream().forEach(res -> {

                // 赋值给明细表
                if (CollUtil.isNotEmpty(orderInfoItems)) {
                    orderInfoItems.stream().forEach(items -> {
                        // 非津贴品
                        if (!Integer.valueOf(4).equals(items.getPsSpuClassify())) {
                            if (res.getPsSkuCode().equalsIgnoreCase(items.getPsSkuCode())) {
                                items.setSettlePrice(res.getSettlePrice());
                            }
                        }
                    });
                }

                // 赋值给赠品
                if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
                    orderInfoItemsGiftList.stream().forEach(gift -> {
                        if (!Integer.valueOf(4).equals(gift.getPsSpuClassify())) {
                            if (res.getPsSkuCode().equalsIgnoreCase(gift.getPsSkuCode())) {
                                // Gifts take the shared settle price, but their own unit price,
                                // discount and total are zeroed. This zeroing happens only when
                                // the gift's SKU matches a merged SKU.
                                gift.setSettlePrice(res.getSettlePrice());
                                gift.setUnitPrice(BigDecimal.ZERO);
                                gift.setDiscount(BigDecimal.ZERO);
                                gift.setTotalMoney(BigDecimal.ZERO);
                            }
                        }
                    });
                }

                // 赋值给立即送
                if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                    orderInfoItemsDetailsList.stream().forEach(details -> {
                        if (res.getPsSkuCode().equalsIgnoreCase(details.getPsSkuCode())) {
                            details.setSettlePrice(res.getSettlePrice());
                            // 1代表是赠品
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
     * @param currentIdMap 上一个层级的信息
     * @param currentMap   当前层级对应的所有信息
     * @param levelEnum    当前层级
     * @param parentId     上级ID
     * @return 上级为parentId的当前层级信息
     */
    private Map<Long, String> getMapByLevel(Map<Long, Long> currentIdMap, Map<Long, String> currentMap, AddressLevelEnum levelEnum, int parentId) {

        // Keeps the ids whose parent equals parentId. The Long value is unboxed for the == test,
        // so a null parent in the map throws.
        Map<Long, Long> newCurrentIdMap = Maps.newHashMap();

        for (Map.Entry<Long, Long> listEntry : currentIdMap.entrySet()) {
            if (listEntry.getValue() == parentId) {
                newCurrentIdMap.put(listEntry.getKey(), listEntry.getValue());
            }
        }

        Map<Long, String> newCurentMap = Maps.newHashMap();
        // Only names whose id passed the parent filter are kept. An id missing from currentMap is
        // dropped without notice. levelEnum is not read in this method.
        for (Map.Entry<Long, String> listEntry : currentMap.entrySet()) {
            if (newCurrentIdMap.containsKey(listEntry.getKey())) {
                newCurentMap.put(listEntry.getKey(), listEntry.getValue());
            }
        }
        return newCurentMap;
    }

    /**
     * 保存日志
     *
     * @param list     集合
     * @param userInfo 当前登录用户
     */
    private void saveLogs(List<OrderInfo> list, LoginUserInfo userInfo) {
        List<OrderLog> logList = new ArrayList<>();
        // Writes one import log per order with a fresh id from the sequence generator. The before
        // and after status are the same because an import does not change the status. Params holds
        // the whole order serialized as JSON.
        list.stream().forEach(orderInfo -> {
            OrderLog orderLog = new OrderLog();
            orderLog.setBizType("4");
            orderLog.setBusinessId(String.valueOf(orderInfo.getId()));
            orderLog.setTitle(getLogTitle(orderInfo));
            orderLog.setOperateResult("1");
            orderLog.setType("0");
            orderLog.setCreateUserId(String.valueOf(userInfo.getUserId()));
            orderLog.setCreateUserName(userInfo.getName());
            orderLog.setCreateTime(new Date());
            orderLog.setUpdateTime(new Date());
            orderLog.setParams(JSON.toJSONString(orderInfo));
            orderLog.setOcOrderBefStatus(String.valueOf(orderInfo.getStatus()));
            orderLog.setOcOrderStatus(String.valueOf(orderInfo.getStatus()));
            orderLog.setId(idSequenceGenerator.generateId(OrderLog.class));
            logList.add(orderLog);
        });

        // All logs are saved together in one batch call after the loop.
        orderLogService.saveBatch(logList);
    }

    /**
     * 根据不同的订单类型获取标题
     *
     * @param info 当前订单
     * @return 标题内容
     */
    private String getLogTitle(OrderInfo info) {
        String title = "订单导入";
        // 历史订单模板
        if (StringUtils.equalsIgnoreCase(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(), info.getIsHistoryOrder())) {
            title = "历史订单模板--" + title;
        }else {
            // 正常销售
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.NORMAL_SALE.getValue().toString(), info.getOrderType().toString())) {
                title = "正常销售订单模板--" + title;
            }
            // 内购订单
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.IAP.getValue().toString(), info.getOrderType().toString())) {
                title = "内购订单模板--" + title;
            }
            // 样品支持
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), info.getOrderType().toString())) {
                title = "样品支持订单模板--" + title;
            }
            // 市场推广
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.MARKETING.getValue().toString(), info.getOrderType().toString())) {
                title = "市场推广订单模板--" + title;
            }
            // 拆发货单
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().toString(), info.getOrderType().toString())) {
                title = "拆发货单模板--" + title;
            }
            // 一件代发
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.WHOLESALE.getValue().toString(), info.getOrderType().toString())) {
                title = "一件代发订单模板--" + title;
            }
        }
        return title;
    }

    private final StorageFileHelper storageFileHelper;
    private final IdSequenceGenerator idSequenceGenerator;
    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    private final CusAdapter cusAdapter;
    private final PsAdapter psAdapter;
    private final MdmCompanyAdapter mdmCompanyAdapter;
    private final OrgAdapter orgAdapter;
    private final MdmAdapter mdmAdapter;
    private final PsStoreAdapter psStoreAdapter;
    private final SgBasicAdapter sgBasicAdapter;
    private final OrderInfoService orderInfoService;
    private final OcOrderLogServiceImpl orderLogService;
    private final FcFrRegisterAdapter fcFrRegisterAdapter;
    private final BaseDaoInitialService baseDaoInitialService;
    private final FcAccountManageAdapter accountManageAdapter;
    private final SgSupplyStrategyAdapter sgSupplyStrategyAdapter;
    private final BusinessCodeBiz businessCodeBiz;
    private final DistrictChnAdapter districtChnAdapter;
    private final OrderInfoGeneralBiz generalBiz;
    private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;


    public OrderInfoImportBiz(final StorageFileHelper storageFileHelper,
                              final IdSequenceGenerator idSequenceGenerator,
                              final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz,
                              final CusAdapter cusAdapter,
                              final PsAdapter psAdapter,
                              final MdmCompanyAdapter mdmCompanyAdapter,
                              final OrgAdapter orgAdapter,
                              final MdmAdapter mdmAdapter,
                              final PsStoreAdapter psStoreAdapter,
                              final SgBasicAdapter sgBasicAdapter, final OrderInfoService orderInfoService, final OcOrderLogServiceImpl orderLogService, final FcFrRegisterAdapter fcFrRegisterAdapter, final BaseDaoInitialService baseDaoInitialService, final FcAccountManageAdapter accountManageAdapter, final SgSupplyStrategyAdapter sgSupplyStrategyAdapter, final BusinessCodeBiz businessCodeBiz, final DistrictChnAdapter districtChnAdapter, final OrderInfoGeneralBiz generalBiz, final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz) {
        this.storageFileHelper = storageFileHelper;
        this.idSequenceGenerator = idSequenceGenerator;
        this.orderInfoItemsGiftBiz = orderInfoItemsGiftBiz;
        this.cusAdapter = cusAdapter;
        this.psAdapter = psAdapter;
        this.mdmCompanyAdapter = mdmCompanyAdapter;
        this.orgAdapter = orgAdapter;
        this.mdmAdapter = mdmAdapter;
        this.psStoreAdapter = psStoreAdapter;
        this.sgBasicAdapter = sgBasicAdapter;
        this.orderInfoService = orderInfoService;
        this.orderLogService = orderLogService;
        this.fcFrRegisterAdapter = fcFrRegisterAdapter;
        this.baseDaoInitialService = baseDaoInitialService;
        this.accountManageAdapter = accountManageAdapter;
        this.sgSupplyStrategyAdapter = sgSupplyStrategyAdapter;
        this.businessCodeBiz = businessCodeBiz;
        this.districtChnAdapter = districtChnAdapter;
        this.generalBiz = generalBiz;
        this.verifyParamBiz = verifyParamBiz;
    }
}
