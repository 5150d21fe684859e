package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.security.encrypt.config.EncryptConfig;
import com.valsalin.framework.util.AesUtil;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoForAppVO;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoForAppDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoStatusCountDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@RequiredArgsConstructor
public class OrderInfoBiz {


    private final OrderInfoServiceImpl orderInfoService;

    private final CusAdapter cusAdapter;

    private final MdmAdapter mdmAdapter;

    private final OrderInfoItemsBiz orderInfoItemsBiz;

    private final OrderInfoAddressBiz orderInfoAddressBiz;

    private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;

    private final GateWayWebAuthService gateWayWebAuthService;


    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;







    private final OrderInfoItemsServiceImpl orderInfoItemsService;


    private final OcRefundOrderInfoServiceImpl refundOrderInfoService;


    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;


    private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;

    private final OrderUserInfoBiz userInfoBiz;


    private final EncryptConfig encryptConfig;

    private final OrderUserInfoBiz orderUserInfoBiz;

    /**
     * Builds list view objects for the given orders; related addresses, logistics, payments,
     * items, gifts and details are each loaded once for all ids and then matched by order id.
     * Returns an empty list for null or empty input.
     */
    public List<OrderInfoVO> getOrderInfoVOList(List<OrderInfo> orderInfoList) {
        List<OrderInfoVO> list = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoList)) {
            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            List<OrderInfoAddress> orderInfoAddressList = orderInfoAddressBiz.selectOrderInfoAddressByOrderIds(orderInfoIds);
            List<OrderInfoLogistics> logisticsList = orderInfoLogisticsBiz.queryLogisticsByOrderInfoIds(orderInfoIds);
            List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.queryByOrderInfoIds(orderInfoIds);
            List<OrderInfoItems> itemsList = orderInfoItemsService.queryByOrderInfoIds(orderInfoIds);
            List<OrderInfoItemsGift> infoItemsGiftList = orderInfoItemsGiftService.queryByOrderInfoIds(orderInfoIds);
            List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.queryByOrderInfoIds(orderInfoIds);

            for (OrderInfo orderInfo : orderInfoList) {
                OrderInfoVO orderInfoVO = new OrderInfoVO();
                BeanUtil.copyProperties(orderInfo, orderInfoVO);
                // Money fields go through BigDecimalUtils.getValue after the bean copy so the view
                // never depends on what the raw entity held.
                orderInfoVO.setOrderTotalMoney(BigDecimalUtils.getValue(orderInfoVO.getOrderTotalMoney()));
                orderInfoVO.setCommodityMoney(BigDecimalUtils.getValue(orderInfoVO.getCommodityMoney()));
                orderInfoVO.setLogisticsMoney(BigDecimalUtils.getValue(orderInfoVO.getLogisticsMoney()));
                orderInfoVO.setGiftCommodityMoney(BigDecimalUtils.getValue(orderInfoVO.getGiftCommodityMoney()));
                // 售后状态   1:有售后订单
                if (Integer.valueOf(1).equals(orderInfoVO.getAfterSalesStatus())) {
                    // 已创建退款单时带出退款单信息
                    if (ObjectUtil.isNotNull(orderInfo.getRefundOrderInfoId())) {
                        orderInfoVO.setRefundOrderInfoId(orderInfo.getRefundOrderInfoId());
                        orderInfoVO.setRefundOrderStatus(orderInfo.getRefundOrderStatus());
                        orderInfoVO.setRefundOrderStatusDesc(RefundStatusEnum.getCodeByDesc(orderInfo.getRefundOrderStatus()));
                    } else {
                        // 售后类型   2: 待创建
                        orderInfoVO.setAfterSalesType(2);
                    }
                }
                // 地址
                if (CollUtil.isNotEmpty(orderInfoAddressList)) {
                    orderInfoAddressList.stream().forEach(address -> {
                        // If several addresses share an order id, the last one in the list wins.
                        if (address.getOcOrderInfoId().equals(orderInfo.getId())) {
                            orderInfoVO.setReceiverAddress(address.getReceiverProvince() + address.getReceiverCity() + address.getReceiverArea() + address.getReceiverAddress());
                            orderInfoVO.setReceiverName(address.getReceiverName());
                            // The phone is AES-encrypted with the configured key for transport,
                            // while the masked form below is built from the plain number.
                            orderInfoVO.setReceiverPhone(AesUtil.encryptMysql(address.getReceiverPhone(), encryptConfig.getKey()));
                            //脱敏手机号
                            orderInfoVO.setTomiReceiverPhone(StringUtil.desensitization(address.getReceiverPhone()));
                        }
                    });
                }
                // 物流单号
                if (CollUtil.isNotEmpty(logisticsList)) {
                    logisticsList.stream().forEach(logistics -> {
                        if (logistics.getOcOrderInfoId().equals(orderInfo.getId()) && StringUtils.isNotEmpty(logistics.getExpressNo())) {
                            if (StringUtils.isEmpty(orderInfoVO.getExpressNo())) {
                                orderInfoVO.setExpressNo(logistics.getExpressNo());
                            } else {
                                // Every non-empty express number for the order is joined with
                                // commas in list order; duplicates are kept.
                                orderInfoVO.setExpressNo(orderInfoVO.getExpressNo() + "," + logistics.getExpressNo());
                            }
                        }
                    });
                }
                //支付信息
                if (CollUtil.isNotEmpty(paymentInfoList)) {
                    List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = paymentInfoList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());

                    if (CollUtil.isNotEmpty(orderInfoPaymentInfoList)) {
                        List<Integer> offlineType = orderInfoPaymentInfoList.stream().filter(a -> ObjectUtil.isNotNull(a.getOfflineType())).map(OrderInfoPaymentInfo::getOfflineType).collect(Collectors.toList());
                        List<String> flowPayer = orderInfoPaymentInfoList.stream().filter(a -> StringUtils.isNotBlank(a.getFlowPayer())).map(OrderInfoPaymentInfo::getFlowPayer).collect(Collectors.toList());
                        List<String> payerName = orderInfoPaymentInfoList.stream().filter(a -> StringUtils.isNotBlank(a.getPayerName())).map(OrderInfoPaymentInfo::getPayerName).collect(Collectors.toList());
                        // Payment fields are joined across all payment rows of the order; nulls
                        // and blanks are skipped, duplicates are kept, and no match leaves the
                        // fields unset.
                        orderInfoVO.setOfflineType(StringUtils.join(offlineType, ","));
                        orderInfoVO.setFlowPayer(StringUtils.join(flowPayer, ","));
                        orderInfoVO.setPayerName(StringUtils.join(payerName, ","));
                    }
                }

                // 企业信息
                List<String> saleCompanyNameList = Lists.newArrayList();
                List<String> supplyCompanyNameList = Lists.newArrayList();

                if (CollUtil.isNotEmpty(itemsList)) {
                    List<OrderInfoItems> orderInfoItemsList = itemsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(orderInfoItemsList)) {
                        saleCompanyNameList.addAll(orderInfoItemsList.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(OrderInfoItems::getSaleCompanyName).collect(Collectors.toList()));
                        supplyCompanyNameList.addAll(orderInfoItemsList.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(OrderInfoItems::getSupplyCompanyName).collect(Collectors.toList()));
                    }
                }
                if (CollUtil.isNotEmpty(infoItemsGiftList)) {
                    List<OrderInfoItemsGift> orderInfoItemsGiftList = infoItemsGiftList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
                        saleCompanyNameList.addAll(orderInfoItemsGiftList.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(OrderInfoItemsGift::getSaleCompanyName).collect(Collectors.toList()));
                        supplyCompanyNameList.addAll(orderInfoItemsGiftList.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(OrderInfoItemsGift::getSupplyCompanyName).collect(Collectors.toList()));
                    }
                }
                if (CollUtil.isNotEmpty(detailsList)) {
                    List<OrderInfoItemsDetails> orderInfoItemsDetailsList = detailsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                        saleCompanyNameList.addAll(orderInfoItemsDetailsList.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(OrderInfoItemsDetails::getSaleCompanyName).collect(Collectors.toList()));
                        supplyCompanyNameList.addAll(orderInfoItemsDetailsList.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(OrderInfoItemsDetails::getSupplyCompanyName).collect(Collectors.toList()));
                    }
                }

                if (CollUtil.isNotEmpty(saleCompanyNameList)) {
                    orderInfoVO.setSaleCompanyNameStr(StringUtils.join(saleCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
                }
                if (CollUtil.isNotEmpty(supplyCompanyNameList)) {
                    orderInfoVO.setSupplyCompanyNameStr(StringUtils.join(supplyCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
                }
                list.add(orderInfoVO);
            }
        }
        return list;
    }

    private HashMap<String, String> getOrderStatusQtyForList(QueryOrderInfoDTO dto) {
        HashMap<String, String> map = new HashMap<>();
        // Clears status and check-status filters on the caller's dto so each bucket counts across
        // all statuses.
        dto.setStatus(new ArrayList<>());
        dto.setCheckStatus(new ArrayList<>());

        OrderInfoStatusCountDTO countDTO = orderInfoService.queryOrderInfoStatusCount(dto);
        // List-page badges cap at 9999, so 9999 or more shows as "9999+".
        long showQty = 9999L;

        // intValue on each Long count drops the high bits above the int range before the
        // comparison.
        map.put("total", compareStatusQty(countDTO.getTotalQty().intValue(), showQty));
        map.put("readyToCommit", compareStatusQty(countDTO.getReadyToCommitQty().intValue(), showQty));
        map.put("readyToAudit", compareStatusQty(countDTO.getReadyToAuditQty().intValue(), showQty));
        map.put("readyToPay", compareStatusQty(countDTO.getReadyToPayQty().intValue(), showQty));
        map.put("readyToDelivery", compareStatusQty(countDTO.getReadyToDeliveryQty().intValue(), showQty));
        map.put("partDelivery", compareStatusQty(countDTO.getPartDeliveryQty().intValue(), showQty));
        map.put("alreadyDelivery", compareStatusQty(countDTO.getAlreadyDeliveryQty().intValue(), showQty));
        map.put("finish", compareStatusQty(countDTO.getFinishQty().intValue(), showQty));
        map.put("cancel", compareStatusQty(countDTO.getCancelQty().intValue(), showQty));
        map.put("invalid", compareStatusQty(countDTO.getInvalidQty().intValue(), showQty));
        map.put("waitCheck", compareStatusQty(countDTO.getWaitCheckQty().intValue(), showQty));
        map.put("checking", compareStatusQty(countDTO.getCheckingQty().intValue(), showQty));
        map.put("checkRefund", compareStatusQty(countDTO.getCheckRefundQty().intValue(), showQty));

        return map;
    }

    /**
     * Same keys as getOrderStatusQtyForList with every count "0", so callers get a uniform map
     * when nothing is queried.
     */
    private HashMap<String, String> getOrderStatusQtyForListSetZero() {
        HashMap<String, String> map = new HashMap<>();
        map.put("total", "0");
        map.put("readyToCommit", "0");
        map.put("readyToAudit", "0");
        map.put("readyToPay", "0");
        map.put("readyToDelivery", "0");
        map.put("partDelivery", "0");
        map.put("alreadyDelivery", "0");
        map.put("finish", "0");
        map.put("cancel", "0");
        map.put("invalid", "0");
        map.put("waitCheck", "0");
        map.put("checking", "0");
        map.put("checkRefund", "0");

        return map;
    }


    /**
     * 微信小程序查询订单
     */
    public PageResult getOrderInfoListForLiteApp(QueryOrderInfoDTO dto) {
        if (StringUtils.isNotEmpty(dto.getSpuNameOrOrderNo())) {
            // The same text may match a product name or an order number; this only gathers order
            // ids whose items match by product name.
            Set<Long> orderIds = orderInfoItemsBiz.getOrderIdsBySpuName(dto.getSpuNameOrOrderNo());
            dto.setOrderIds(orderIds);
        }

        // 组装分页查询数据
        Page<OrderInfoForAppDTO> page = new Page(dto.getPageNum(), dto.getPageSize());

        //查询当前用户的客户id和仓库id
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        CustomerVO customerInfo = cusAdapter.selectCustomerInfo(user.getCustomerId());
        // Fails the request with an IllegalArgumentException when the login user's customer cannot
        // be resolved, before any filter is built.
        Assert.isTrue((null != customerInfo), "客户不存在");
        // 判断是否是内部员工
        String isInternalStaff = userInfoBiz.getIsInternalStaff(user);

        dto.setIsInternalStaff(isInternalStaff);
        dto.setCusCustomerId(customerInfo.getId());
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        List<Long> storeIds = Lists.newArrayList();
        // The store list always holds exactly one entry, the current user's store, even if that id
        // is null.
        storeIds.add(psStoreId);
        dto.setPsStoreId(storeIds);

        // 查询微信小程序可查信订单类型
        String orderType = mdmAdapter.selectMdmSystemConfig("QUERY_ORDER_TYPE_FOR_LITEAPP");
        // 未配置时默认查询订单类型1和3
        List<Integer> orderTypeList = new ArrayList<Integer>();
        if (StringUtils.isNotEmpty(orderType)) {
            String[] orderTypes = orderType.split(",");
            List<String> orderTypeStrList = new ArrayList<String>(Arrays.asList(orderTypes));
            // Each comma-separated entry must be an integer; blanks or spaces around a value make
            // Integer.valueOf throw NumberFormatException and fail the whole request.
            orderTypeStrList.stream().forEach(a -> orderTypeList.add(Integer.valueOf(a)));
        } else {
            orderTypeList.add(1);
            orderTypeList.add(3);
        }
        dto.setOrderType(orderTypeList);
        // Internal staff ("1") see only the orders they created themselves, on top of the customer
        // and store filters.
        if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
            dto.setCreateUserId(user.getUserId());
        }
        IPage<OrderInfoForAppDTO> iPage = orderInfoService.getOrderInfoListForLiteApp(page, dto);
        List<OrderInfoForAppVO> orderInfoVOList = BeanConvertUtil.convertList(iPage.getRecords(), OrderInfoForAppVO.class);
        // Runs in parallel and each element issues its own item and refund queries, so the work is
        // one pair of queries per order on the page; each lambda only writes to its own element.
        orderInfoVOList.parallelStream().forEach(
                o -> {
                    o.setOrderTotalMoney(BigDecimalUtils.getValue(o.getOrderTotalMoney()));
                    o.setCommodityMoney(BigDecimalUtils.getValue(o.getCommodityMoney()));
                    o.setLogisticsMoney(BigDecimalUtils.getValue(o.getLogisticsMoney()));
                    o.setGiftCommodityMoney(BigDecimalUtils.getValue(o.getGiftCommodityMoney()));

                    // 获取同主单下的明细
                    List<OrderInfoItemsVO> orderInfoItemsVOS = BeanConvertUtil.convertList(orderInfoItemsBiz.selectOrderInfoItemsByOrderId(o.getId()), OrderInfoItemsVO.class);
                    o.setOrderInfoItemsVOList(orderInfoItemsVOS);
                    //退款标识
                    o.setIsOnlyRefund("0");
                    if (Integer.valueOf(1).equals(o.getAfterSalesStatus())) {
                        OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.queryByOcOrderInfoId(o.getId());
                        if (ObjectUtil.isNotNull(ocRefundOrderInfo)) {
                            // Set to "1" only for orders with after-sales status 1 that already
                            // have a refund order row.
                            o.setIsOnlyRefund("1");
                        }
                    }
                }
        );
        // Must run after the page query because it clears dto status and reuses the customer,
        // store, order-type and creator filters set above.
        HashMap<String, String> map = getOrderStatusQtyForLiteApp(dto);

        // The total comes from the page object, which the paging query fills in; the status map is
        // attached alongside the records.
        return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(orderInfoVOList).setMap(map);
    }

    /**
     * Builds the status badge counts for the WeChat mini-program from the same filters used for
     * the order list, each value passed through compareStatusQty.
     */
    public HashMap<String, String> getOrderStatusQtyForLiteApp(QueryOrderInfoDTO dto) {
        HashMap<String, String> map = new HashMap<>();
        // Clears any status filter so every status bucket is counted, not only the tab being
        // viewed; this mutates the caller's dto, which is the same object used for the page query.
        dto.setStatus(new ArrayList<>());

        // The mini-program badges cap at 99, so anything from 99 upward is shown as "99+".
        long showQty = 99L;

        // Counting is done in memory over every matching row, so the query returns one row per
        // order rather than grouped counts.
        List<OrderInfoForAppDTO> infoList = orderInfoService.getOrderStatusQtyForLiteApp(dto);

        // Orders in READY_TO_AUDIT are left out of the total but are counted under readyToCommit
        // below, so the buckets here do not add up to the total.
        map.put("total", compareStatusQty(infoList.stream().filter(o -> !OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("readyToCommit", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(o.getStatus()) || OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("readyToPay", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.READY_TO_PAY.getStatus().equals(o.getStatus())).count(), showQty));
        // Partly delivered orders are folded into readyToDelivery; this map has no partDelivery,
        // readyToAudit, waitCheck, checking or checkRefund key, unlike the list-page map.
        map.put("readyToDelivery", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.READY_TO_DELIVERY.getStatus().equals(o.getStatus()) || OrderStatusEnum.PART_DELIVERY.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("alreadyDelivery", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("finish", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.COMOLETED.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("cancel", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.CANCLE.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("invalid", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.INVALID.getStatus().equals(o.getStatus())).count(), showQty));

        return map;
    }

    /**
     * Formats a status count for display, capping it at showQty with a trailing "+".
     */
    private String compareStatusQty(long param, long showQty) {
        // Returns the count as text while showQty is strictly greater, otherwise the capped label;
        // with showQty 99, 98 gives "98" but 99 and 150 both give "99+", so the cap value itself
        // is shown with the plus sign.
        return BigDecimalUtils.greaterThan(new BigDecimal(showQty), new BigDecimal(param)) ? String.valueOf(param) : String.valueOf(showQty) + "+";
    }
}
