/*
 * Builds order views for the mini-program client: a paged order list with per-order button flags,
 * a list of unpaid orders grouped by batch number, and the unpaid orders of one batch with their
 * goods and gifts. Each public method reads the logged-in user from gateway auth, resolves the
 * store id and internal-staff flag, and narrows the query by customer, store, supported order
 * types and, for internal staff, the creating user. Unpaid orders pass through filterOrderList,
 * which also sets the online-pay flag on each order from the point-SKU check and keeps only orders
 * that pass it. Money fields are normalized with BigDecimalUtils.getValue. Errors in the two batch
 * queries are logged and returned as failed responses.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.order.BatchOrderForAppletVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoForAppVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoForAppletVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.OcCovertQueryParamDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoForAppDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoItemsBiz;
import com.valsalin.oc.service.business.PermissionBiz;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.CovertQueryParamUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.file.OssUrlVO;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @description: 小程序端订单
 **/
@Slf4j
@Service
public class OrderInfoForLiteAppBiz {

    @Resource
    private OrderInfoItemsBiz orderInfoItemsBiz;

    @Resource
    private GateWayWebAuthService gateWayWebAuthService;

    @Resource
    private CusAdapter cusAdapter;

    @Resource
    private OrderInfoServiceImpl orderInfoService;

    @Resource
    private OrderInfoItemsServiceImpl orderInfoItemsService;

    @Resource
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    /**
     * Supplies the supported order types and the point-SKU check that decides whether an order may
     * be paid online.
     */
    @Resource
    private OrderInfoGeneralBiz generalBiz;

    /**
     * Turns the login user into the store id and the internal-staff flag that all three public
     * queries filter by.
     */
    @Resource
    private OrderUserInfoBiz orderUserInfoBiz;

    @Resource
    private ScAdapter scAdapter;

    @Resource
    private PsStoreAdapter psStoreAdapter;

    /**
     * Only the paged list applies sub-account visibility through this bean; the batch queries do
     * not.
     */
    @Resource
    private PermissionBiz permissionBiz;

    @Resource
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    /**
     * Fills the query DTO from the login user, customer and store, runs one paged query, then
     * decorates each order with items, amounts and button flags. Its merged view nests additional
     * orders under their parent order.
     */
    public PageResult selectOrderInfoListForLiteApp(QueryOrderInfoDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("小程序端订单列表查询入参:{}", JSON.toJSONString(dto));
        }

        // 支持商品名称搜索
        if (StringUtils.isNotEmpty(dto.getSpuNameOrOrderNo())) {
            // When no order matches the name, orderIds is left as passed in, and the search text
            // stays in spuNameOrOrderNo for the query.
            Set<Long> orderIds = orderInfoItemsBiz.getOrderIdsBySpuName(dto.getSpuNameOrOrderNo());
            if (CollectionUtils.isNotEmpty(orderIds)) {
                dto.setOrderIds(orderIds);
            }
        }

        // The Page is handed to the service query below, and its total is read back when the
        // result is built.
        Page<OrderInfoForAppDTO> page = new Page<>(dto.getPageNum(), dto.getPageSize());
        // 登录用户信息
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        // 查询客户信息
        CustomerVO customerInfo = cusAdapter.selectCustomerInfo(user.getCustomerId());
        // Assert.isTrue throws IllegalArgumentException, which this method does not catch, so a
        // missing customer fails the whole request.
        Assert.isTrue(null != customerInfo, "客户不存在");
        dto.setCusCustomerId(customerInfo.getId());
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        // The query takes a list of store ids, so the single store is wrapped in a one-element
        // list.
        dto.setPsStoreId(CollUtil.newArrayList(psStoreId));

        // 是否是内部员工
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        dto.setIsInternalStaff(isInternalStaff);
        // With flag "1" (compared ignoring case), internal staff see only orders they created. Any
        // other value marks the query with noIap "1" instead.
        if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
            dto.setCreateUserId(user.getUserId());
        } else {
            // 非内部员工设置noIap标识
            dto.setNoIap("1");
        }
        // 子账号订单可见性权限
        permissionBiz.buildSubAccountPermission(dto, user);
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        // The store is needed for its storeType, which drives the button flags and which price is
        // shown for each item.
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        Assert.isTrue(null != storeVO, "店铺不存在！");
        // 处理一些参数值
        dealSomeField(dto);

        // dealSomeField must run before this call, because it sets the order-type, batch-number
        // and main-order filters that the query reads.
        IPage<OrderInfoForAppDTO> iPage = orderInfoService.getOrderInfoLiteAppList(page, dto);
        List<OrderInfoForAppVO> orderInfoVOList = BeanConvertUtil.convertList(iPage.getRecords(), OrderInfoForAppVO.class);

        // 没有已发起的补货单且店铺类型为2时，支持新增补货单
        OrderInfo additionalStartOrder = orderInfoService.selectAdditionalOrderInfo(user.getCustomerId(), storeVO.getId());
        // Computed once per page from one lookup: the start-additional button is possible only
        // when the customer has no open additional order for this store and the store type is "2".
        boolean isShowStartAdditional = null == additionalStartOrder && StringUtils.equalsIgnoreCase("2", storeVO.getStoreType());
        if (CollUtil.isNotEmpty(orderInfoVOList)) {
            List<Long> orderInfoIds = orderInfoVOList.stream().map(OrderInfoForAppVO::getId).collect(Collectors.toList());
            // One query fetches the additional orders for every order on the page. They are
            // matched to their parent below by additionalOrderId.
            List<OrderInfo> orderInfoList = orderInfoService.selectLiteAppAdditonalOrderList(orderInfoIds);
            orderInfoVOList.stream().forEach(o -> {
                // Normalizes amounts and loads items before the flags are set, because the flags
                // read the status and isAdditional values.
                getOrderInfoVO(o, storeVO);
                // 待发货订单显示新增补货按钮
                o.setIsShowStartAdditional(isShowStartAdditional && o.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()));
                // 补货单且店铺类型为2时显示结束补货按钮
                o.setIsShowEndAdditional(Integer.valueOf(1).equals(o.getIsAdditional()) && StringUtils.equalsIgnoreCase("2", storeVO.getStoreType()));

                //默认不合并显示
                o.setIsMergeShow(false);
                // 待发货且非补货单时可退货
                boolean isShowSaleReturn = o.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()) && o.getIsAdditional() != 1;

                if (CollUtil.isNotEmpty(orderInfoList)) {
                    // Each parent scans the whole page's additional-order list, so the work grows
                    // with page size times the number of additional orders.
                    List<OrderInfo> additionalList = orderInfoList.stream().
                            filter(a -> a.getAdditionalOrderId().equals(o.getId())).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(additionalList)) {
                        if (isShowSaleReturn) {
                            List<OrderInfo> infoList = additionalList.stream()
                                    .filter(a -> !a.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()))
                                    .collect(Collectors.toList());
                            // Return stays allowed only if every additional order is still ready
                            // to deliver. For example, a ready parent with two additional orders,
                            // one of them shipped, gets false.
                            isShowSaleReturn = CollUtil.isEmpty(infoList);
                        }

                        List<OrderInfoForAppVO> additionalOrderList = Lists.newArrayList();
                        for (OrderInfo a : additionalList) {
                            OrderInfoForAppVO orderInfoForAppVO = new OrderInfoForAppVO();
                            BeanUtils.copyProperties(a, orderInfoForAppVO);
                            getOrderInfoVO(orderInfoForAppVO, storeVO);
                            // Each child takes the parent's return flag. Cancelled or invalid
                            // children are then forced to false.
                            orderInfoForAppVO.setIsShowSaleReturn(isShowSaleReturn);
                            //如果子订单是这两个状态，就不显示
                            if (a.getStatus().equals(OrderStatusEnum.CANCLE.getStatus()) ||
                                    a.getStatus().equals(OrderStatusEnum.INVALID.getStatus())) {
                                orderInfoForAppVO.setIsShowSaleReturn(false);
                            }
                            additionalOrderList.add(orderInfoForAppVO);
                        }

                        //过滤取消和作废的订单
                        o.setAdditionalOrderList(additionalOrderList.stream().filter(x -> {
                            // Cancelled and invalid children are dropped from the nested list
                            // after being built. The merged flag below is still set, even if every
                            // child was dropped.
                            return !(OrderStatusEnum.CANCLE.getStatus().equals(x.getStatus())
                                    || OrderStatusEnum.INVALID.getStatus().equals(x.getStatus()));
                        }).collect(Collectors.toList()));
                        o.setIsMergeShow(true);
                    }
                }
                // Set after the additional-order check, so the parent ends up with the possibly
                // narrowed value.
                o.setIsShowSaleReturn(isShowSaleReturn);
            });
        }
        // Page number and size echo the request. The total comes from the Page object filled by
        // the query.
        return new PageResult<OrderInfoForAppVO>(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(orderInfoVOList);
    }

    /**
     * Mutates the VO in place: it normalizes money fields, loads and decorates items, may
     * recompute the receivable amount, then sets the online-pay flag and the distinct SKU count.
     * It runs one items query per call, plus gift and detail queries.
     */
    private void getOrderInfoVO(OrderInfoForAppVO o, StoreVO storeVO) {
        o.setOrderTotalMoney(BigDecimalUtils.getValue(o.getOrderTotalMoney()));
        o.setCommodityMoney(BigDecimalUtils.getValue(o.getCommodityMoney()));
        o.setLogisticsMoney(BigDecimalUtils.getValue(o.getLogisticsMoney()));
        o.setGiftCommodityMoney(BigDecimalUtils.getValue(o.getGiftCommodityMoney()));
        List<OrderInfoItemsVO> orderInfoItemsVOS = BeanConvertUtil.convertList(orderInfoItemsBiz.selectOrderInfoItemsByOrderId(o.getId()), OrderInfoItemsVO.class);
        if (CollUtil.isNotEmpty(orderInfoItemsVOS)) {
            orderInfoItemsVOS.forEach(a -> {
                // The alias replaces the SPU name when present. For store type "1" the shown price
                // is the unit price; for any other type it is the unified supply price. For
                // example, qty 3 at 10 gives a shown total of 30.
                a.setPsSpuName(StringUtils.isNotEmpty(a.getSpuAlias()) ? a.getSpuAlias() : a.getPsSpuName());
                a.setPcShowUnitPrice(!StringUtils.equalsIgnoreCase("1", storeVO.getStoreType()) ? a.getPsUnifySupplyPrice() : a.getUnitPrice());
                a.setPcShowTotalMoney(BigDecimalUtil.multiply(a.getPcShowUnitPrice(), BigDecimal.valueOf(a.getSkuQty())));
                if (StringUtils.isNotEmpty(a.getPsMainImgUrl())) {
                    // One presigned-URL call is made per item that has a main image. Only the
                    // first returned URL is used.
                    List<OssUrlVO> ossUrlVOS = scAdapter.generatePreassignedUrl(CollUtil.newArrayList(a.getPsMainImgUrl()));
                    if (CollUtil.isNotEmpty(ossUrlVOS)) {
                        a.setUrlFull(ossUrlVOS.get(0).getIntactUrl());
                    }
                }
            });
            //应收金额(店铺类型非1且订单未确认时按供货价计算)
            BigDecimal logisticsMoney = ObjectUtil.isNull(o.getLogisticsMoney()) ? BigDecimal.ZERO : o.getLogisticsMoney();
            // For stores not of type "1" and orders not yet confirmed, the receivable amount is
            // recomputed as the sum of supply price times qty, plus logistics. For example, supply
            // 5 with qty 4, plus logistics 2, gives 22. Otherwise the stored value is kept.
            if (!StringUtils.equalsIgnoreCase("1", storeVO.getStoreType()) && !OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(o.getCheckStatus())) {
                BigDecimal pcCommodityMoney = orderInfoItemsVOS.stream().map(a -> BigDecimalUtil.multiply(a.getPsSupplyPrice(), BigDecimal.valueOf(a.getSkuQty()))).reduce(BigDecimal.ZERO, BigDecimal::add);
                o.setReceivableMoney(BigDecimalUtils.getValue(pcCommodityMoney.add(logisticsMoney)));
            }

        }
        o.setOrderInfoItemsVOList(orderInfoItemsVOS);
        List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(o.getId());
        List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(o.getId());
        // Items, gifts and details are passed as JSON strings. If any item is returned, online
        // payment is turned off for this order.
        List<OrderInfoItems> errorList = generalBiz.getPointSkuList(JSON.toJSONString(orderInfoItemsVOS), JSON.toJSONString(giftList), JSON.toJSONString(detailsList));
        o.setIsSupportOnlinePay(CollUtil.isEmpty(errorList));

        // 计算sku种类数
        Map<String, String> hashMap = Maps.newHashMap();
        // The map keys act as a set of SKU codes. For example, codes A, A and B give a skuTotal of
        // 2.
        orderInfoItemsVOS.forEach(goods -> {
            hashMap.put(goods.getPsSkuCode(), goods.getPsSkuCode());
        });
        o.setSkuTotal(hashMap.size());

    }

    /**
     * Mutates the DTO with the derived filters that the list query needs.
     */
    private void dealSomeField(QueryOrderInfoDTO dto) {
        // 查询支持的订单类型
        List<Integer> orderTypeList = generalBiz.suppOrderType();
        if (CollectionUtils.isNotEmpty(orderTypeList)) {
            // An empty supported-type list leaves any order types from the request unchanged.
            dto.setOrderType(orderTypeList);
        }
        // 批次号拆分成多个查询条件
        if (StringUtils.isNotBlank(dto.getBatchNo())) {
            // The batch-number text is split into a list plus a flag, which the query uses to
            // match several batch numbers.
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(dto.getBatchNo());
            dto.setBatchNoList(queryParamDTO.getSplitList());
            dto.setBatchNoIsUnion(queryParamDTO.getIsUnion());
        }
        // 默认查询主订单
        if (CollUtil.isEmpty(dto.getStatus()) && null == dto.getIsOnlySelectBatchNo()) {
            // With no status filter and no explicit flag, only main orders are queried. When the
            // status list contains 4, only isOnlySelectBatchNo is forced to 0, and
            // isAdditionalOrder keeps the request's value.
            dto.setIsOnlySelectBatchNo(0);
            dto.setIsAdditionalOrder("0");
        } else if (CollUtil.isNotEmpty(dto.getStatus()) && dto.getStatus().contains(4)) {
            // 状态包含4时同样设置isOnlySelectBatchNo为0
            dto.setIsOnlySelectBatchNo(0);
        }

    }


    /**
     * @description 查询批次号下的待支付订单
     **/

    public ApiResponse<List<BatchOrderForAppletVO>> queryUnpaidBatchOrder() {

        // Lists the customer's batches that still have unpaid, online-payable orders, with counts
        // and totals, newest batch first.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.notNull(userInfo, "获取登录信息失败！");
        if (log.isDebugEnabled()) {
            log.debug("待支付批次订单查询开始,start...");
        }
        // Unboxed to a primitive long, so a null customer id on the login info would throw here,
        // before the try block.
        long customerId = userInfo.getCustomerId();
        try {
            Long psStoreId = orderUserInfoBiz.getPsStoreId(userInfo);
            String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(userInfo);
            Long createUserId = null;
            if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
                createUserId = userInfo.getUserId();
            }

            List<Integer> orderTypeList = generalBiz.suppOrderType();
            // A null batch number asks for orders in every batch.
            List<OrderInfo> orderInfoList = this.getOrderList(customerId, null, orderTypeList, psStoreId, isInternalStaff, createUserId);

            if (CollectionUtils.isEmpty(orderInfoList)) {
                // An empty result is reported as a success message with no data, not as a failure.
                return ApiResponse.successMsg("当前客户没有订单！");
            }
            List<BatchOrderForAppletVO> vos = Lists.newArrayList();
            // Orders without a batch number are left out. Each remaining order joins the group for
            // its batch.
            Map<String, List<OrderInfo>> batchMap = orderInfoList.stream().filter(a -> StringUtils.isNotEmpty(a.getBatchNo())).collect(Collectors.groupingBy(OrderInfo::getBatchNo));

            for (Map.Entry<String, List<OrderInfo>> entry : batchMap.entrySet()) {
                BatchOrderForAppletVO vo = new BatchOrderForAppletVO();
                List<OrderInfo> values = entry.getValue();
                // 过滤待付款的订单
                List<OrderInfo> unpaidOrderList = filterOrderList(values);

                // A batch with no unpaid online-payable order is skipped entirely.
                if (CollectionUtils.isEmpty(unpaidOrderList)) {
                    continue;
                }
                vo.setBatchNo(entry.getKey());
                // The batch time is the create time of the first unpaid order, in the order the
                // query returned them.
                vo.setBatchTime(unpaidOrderList.get(0).getCreateTime());
                List<Long> unpaidIds = unpaidOrderList.stream().map(BaseDo::getId).collect(Collectors.toList());
                // 设置待支付订单ID
                vo.setOrderInfoIds(unpaidIds);
                // 设置批次订单数量
                vo.setOrderCount(values.size());
                // 设置待支付订单数量
                vo.setUnpaidCount(unpaidOrderList.size());
                // filterOrderList guarantees a non-null, positive receivable amount, so the sum
                // cannot meet a null.
                BigDecimal reduce = unpaidOrderList.stream().map(OrderInfo::getReceivableMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                // 设置待支付订单总金额
                vo.setTotalReceivableMoney(BigDecimalUtils.getValue(reduce));

                long paid = values.stream().filter(o -> OrderPayCheckStatusEnum.PAID.getStatus().equals(o.getPayCheckStatus())).count();
                // One paid order anywhere in the batch makes it "partially paid".
                vo.setPayStatusDesc(paid > 0 ? "部分支付" : "未支付");
                List<OrderInfoItems> orderItemList = getOrderItemList(unpaidIds);
                if (CollectionUtils.isNotEmpty(orderItemList)) {
                    // The product count is the number of distinct SKU codes. The total quantity
                    // sums skuQty across the unpaid orders' items.
                    vo.setProCount(orderItemList.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsSkuCode)).size());
                    vo.setTotalQty(orderItemList.stream().mapToInt(OrderInfoItems::getSkuQty).sum());
                }
                vos.add(vo);
            }
            // The newest batch time comes first.
            return ApiResponse.success(vos.stream().sorted(Comparator.comparing(BatchOrderForAppletVO::getBatchTime, Comparator.reverseOrder())).collect(Collectors.toList()));
        } catch (Exception e) {
            e.printStackTrace();
            log.error("小程序端待支付批次订单查询异常:{}", Throwables.getStackTraceAsString(e));
            // Any exception becomes a failed response carrying its message, so callers get no
            // exception from this method.
            return ApiResponse.failed(e.getMessage());
        }
    }

    /**
     * Returns the unpaid, online-payable orders of one batch, each with its items and gifts and a
     * display name built from alias or SPU name plus the spec value.
     */
    public ApiResponse<List<OrderInfoForAppletVO>> queryUnpaidBatchOrderDetail(QueryOrderInfoDTO dto) {
        if (dto == null || StringUtils.isEmpty(dto.getBatchNo())) {
            return ApiResponse.failed("入参批次号不能为空！");
        }
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.notNull(userInfo, "获取登录信息失败！");
        long customerId = userInfo.getCustomerId();
        Long psStoreId = orderUserInfoBiz.getPsStoreId(userInfo);
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(userInfo);
        Long createUserId = null;
        if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
            createUserId = userInfo.getUserId();
        }
        List<Integer> orderTypeList = generalBiz.suppOrderType();
        try {
            // Query failures inside the try are turned into failed responses. The lookups above it
            // are not covered.
            List<OrderInfo> orderInfoList = this.getOrderList(customerId, dto.getBatchNo(), orderTypeList, psStoreId, isInternalStaff, createUserId);

            // If nothing is left after filtering, the method fails with a message naming the
            // batch.
            orderInfoList = filterOrderList(orderInfoList);
            if (CollectionUtils.isEmpty(orderInfoList)) {
                return ApiResponse.failed("当前批次号【" + dto.getBatchNo() + "】下没有待支付订单，请检查！");
            }

            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            List<OrderInfoItems> orderItemList = getOrderItemList(orderInfoIds);
            List<OrderInfoItemsGift> orderItemGiftList = getOrderItemGiftList(orderInfoIds);
            // Items and gifts are fetched once for all orders and grouped by order id, so each
            // order picks its own rows without another query.
            Map<Long, List<OrderInfoItems>> itemMap = orderItemList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
            Map<Long, List<OrderInfoItemsGift>> itemGiftMap = orderItemGiftList.stream().collect(Collectors.groupingBy(OrderInfoItemsGift::getOcOrderInfoId));

            List<OrderInfoForAppletVO> vos = Lists.newArrayList();

            for (OrderInfo orderInfo : orderInfoList) {
                Long orderId = orderInfo.getId();
                OrderInfoForAppletVO vo = new OrderInfoForAppletVO();
                vo.setOrderInfoId(orderId);
                vo.setTradeOrderNo(orderInfo.getTradeOrderNo());
                vo.setReceivableMoney(BigDecimalUtils.getValue(orderInfo.getReceivableMoney()));

                if (MapUtils.isNotEmpty(itemMap) && CollectionUtils.isNotEmpty(itemMap.get(orderId))) {
                    List<OrderInfoItems> infoItems = itemMap.get(orderId);
                    infoItems.forEach(o -> {
                        // The alias is preferred over the SPU name. For example, alias "Tea" with
                        // spec "500g" gives "Tea 500g".
                        o.setPsSkuName(StringUtils.isNotEmpty(o.getSpuAlias()) ? o.getSpuAlias() + " " + o.getPsSkuSpecValue() : o.getPsSpuName() + " " + o.getPsSkuSpecValue());
                    });
                    vo.setItemVOList(BeanConvertUtil.convertList(infoItems, OrderInfoForAppletVO.OrderInfoItemForAppletVO.class));
                }

                // An order with no gifts keeps a null gift list on its VO.
                if (MapUtils.isNotEmpty(itemGiftMap) && CollectionUtils.isNotEmpty(itemGiftMap.get(orderId))) {
                    List<OrderInfoItemsGift> infoItems = itemGiftMap.get(orderId);
                    infoItems.forEach(o -> {
                        o.setPsSkuName(StringUtils.isNotEmpty(o.getSpuAlias()) ? o.getSpuAlias() + " " + o.getPsSkuSpecValue() : o.getPsSpuName() + " " + o.getPsSkuSpecValue());
                    });
                    vo.setItemGiftVOList(BeanConvertUtil.convertList(infoItems, OrderInfoForAppletVO.OrderInfoItemGiftForAppletVO.class));
                }
                vos.add(vo);
            }
            return ApiResponse.success(vos);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("小程序端待支付批次订单查询详情异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed(e.getMessage());
        }
    }

    /**
     * @description 过滤出待支付的订单
     **/
    private List<OrderInfo> filterOrderList(List<OrderInfo> orderInfoList) {
        // Keeps orders that are cash-settled, ready to pay, awaiting pay check or rejected at pay
        // check, and have a positive receivable amount. For example, an amount of 0 is excluded.
        List<OrderInfo> infoList = orderInfoList.stream().filter(o ->
                OrderSettleTypeConstants.CASH.equals(o.getSettleType())
                        && OrderStatusEnum.READY_TO_PAY.getStatus().equals(o.getStatus())
                        && (OrderPayCheckStatusEnum.READY_TO_PAY.getStatus().equals(o.getPayCheckStatus())
                        || OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus().equals(o.getPayCheckStatus()))
                        && o.getReceivableMoney() != null
                        && o.getReceivableMoney().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList());

        // 设置是否支持在线支付标识
        if (CollUtil.isNotEmpty(infoList)) {
            // Three batched queries load items, gifts and details for all kept orders at once.
            List<Long> ids = infoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            List<OrderInfoItems> itemsList = orderInfoItemsService.queryByOrderInfoIds(ids);
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.queryByOrderInfoIds(ids);
            List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.queryByOrderInfoIds(ids);

            Map<Long, List<OrderInfoItems>> itemsMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
            Map<Long, List<OrderInfoItemsGift>> giftMap = giftList.stream().collect(Collectors.groupingBy(OrderInfoItemsGift::getOcOrderInfoId));
            Map<Long, List<OrderInfoItemsDetails>> detailsMap = detailsList.stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getOcOrderInfoId));

            // The loop runs over the whole input list, so orders that were filtered out also get
            // the flag. Those orders have no entries in the maps, so null lists are passed to
            // JSON.toJSONString.
            for (OrderInfo orderInfo : orderInfoList) {
                Long orderId = orderInfo.getId();
                List<OrderInfoItems> items = itemsMap.get(orderId);
                List<OrderInfoItemsGift> gifts = giftMap.get(orderId);
                List<OrderInfoItemsDetails> details = detailsMap.get(orderId);
                List<OrderInfoItems> orderInfoItemsList = generalBiz.getPointSkuList(JSON.toJSONString(items), JSON.toJSONString(gifts), JSON.toJSONString(details));
                orderInfo.setIsSupportOnlinePay(CollUtil.isEmpty(orderInfoItemsList));
            }
            // Only orders that pass the point-SKU check are returned.
            return infoList.stream().filter(a -> a.getIsSupportOnlinePay()).collect(Collectors.toList());
        }
        // An empty filtered list is returned as is, with no queries made.
        return infoList;
    }

    // 订单下的商品
    private List<OrderInfoItems> getOrderItemList(List<Long> orderInfoIds) {
        // Only the listed columns are read. Any other fields on the returned items stay null.
        LambdaQueryWrapper<OrderInfoItems> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.in(OrderInfoItems::getOcOrderInfoId, orderInfoIds);
        queryWrapper.select(OrderInfoItems::getId, OrderInfoItems::getOcOrderInfoId, OrderInfoItems::getPsSkuCode, OrderInfoItems::getPsSkuName, OrderInfoItems::getPsSpuName
                , OrderInfoItems::getSpuAlias, OrderInfoItems::getTotalMoney, OrderInfoItems::getPsSkuSpecValue, OrderInfoItems::getSkuQty);
        return orderInfoItemsService.list(queryWrapper);
    }

    // 订单下的赠品
    private List<OrderInfoItemsGift> getOrderItemGiftList(List<Long> orderInfoIds) {
        // All gift columns are read. The caller needs them to convert to the gift VO.
        LambdaQueryWrapper<OrderInfoItemsGift> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.in(OrderInfoItemsGift::getOcOrderInfoId, orderInfoIds);
        return orderInfoItemsGiftService.list(queryWrapper);
    }

    /**
     * Delegates to the service. A null batchNo asks for orders across all batches.
     */
    private List<OrderInfo> getOrderList(long customerId, String batchNo, List<Integer> orderTypeList, Long psStoreId, String isInternalStaff, Long createUserId) {
        return orderInfoService.getOrderList(customerId, batchNo, orderTypeList, psStoreId, isInternalStaff, createUserId);
    }
}
