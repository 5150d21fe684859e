/*
 * Adds the same list of SKUs and quantities to several existing orders in one call, and reports
 * per SKU how many orders accepted it. batchAddOrderItem validates the request, locks the
 * deduplicated order ids, loads the orders and groups them by customer. For each group,
 * addOrderItemByCustomer looks up the SKU data once and loads the current items and details, then
 * calls addOrderItem per order. addOrderItem runs the order-level and SKU-level checks, uses
 * getAddInfoItems to build updated or new items, and writes them. Each refusal is collected in one
 * shared skuErrorMap, which getResult turns into the summary; the locks are released in the
 * finally block.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.order.OrderItemListBatchVO;
import com.valsalin.oc.dao.repository.OrderInfoItemsDetailsService;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.OrderItemListBatchDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.LogBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.enums.SkuSupplyPriceTypeEnums;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 订单列表批量添加商品
 *
 */
@Service
@Slf4j
public class OrderBatchAddItemBiz {

    @Resource
    private OrderInfoService orderInfoService;
    @Resource
    private OrderInfoItemsService orderInfoItemsService;
    @Resource
    private OrderInfoItemsDetailsService orderInfoItemsDetailsService;
    @Resource
    private MdmAdapter mdmAdapter;
    /**
     * Shared helper for locking, SKU lookup, error collection, gift handling and building new
     * items; most checks in this class delegate to it.
     */
    @Resource
    private OrderInfoGeneralBiz generalBiz;
    @Resource
    private GateWayWebAuthService gateWayWebAuthService;
    @Resource
    private LogBiz logBiz;
    @Resource
    private CusAdapter cusAdapter;
    /**
     * Supplies the customer-order, mix-and-match and brand checks that addOrderItem runs on the
     * whole item list of an order after the change.
     */
    @Resource
    private ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

    /**
     * 订单列表批量添加商品
     */
    public ApiResponse<OrderItemListBatchVO> batchAddOrderItem(OrderItemListBatchDTO dto) {

        // The guard skips serializing the whole DTO to JSON when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("订单列表批量添加商品入参:{}", JSON.toJSONString(dto));
        }
        //验证参数
        ApiResponse<OrderItemListBatchVO> response = checkDTO(dto);
        // checkDTO runs before any lock is taken, so an invalid request returns without touching
        // Redis.
        if (!response.isSuccess()) {
            return response;
        }
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // Checked outside the try block, so no lock has been taken yet when this runs.
        AssertUtils.notNull(userInfo, "获取登录信息失败！");
        // 初始化订单锁
        List<String> lockKeyList = new ArrayList<>();
        // lockList and lockKeyList are filled in parallel by batchLockOrder, and the finally block
        // unlocks entry i with key i. The two lists must therefore stay the same length and in the
        // same order.
        List<RedisReentrantLock> lockList = new ArrayList<>();
        try {
            //根据id获取list
            List<Long> orderIds = dto.getIds().stream().distinct().collect(Collectors.toList());
            //订单加锁
            generalBiz.batchLockOrder(orderIds, lockList, lockKeyList);
            //查询商品列表
            List<OrderItemListBatchDTO.OrderItemDTO> itemDTOList = dto.getItemDTOList();
            // Only the deduplicated ids are loaded; requested ids with no stored order are not in
            // the result and so get no result row.
            List<OrderInfo> orderInfoList = this.orderInfoService.listByIds(orderIds);
            // This early return still passes through the finally block, so the locks taken above
            // are released.
            if (CollUtil.isEmpty(orderInfoList)) {
                return ApiResponse.failed("订单查询为空！");
            }
            // The flag is read once for the whole batch; addOrderItem treats only the value "1" as
            // blocking SKUs whose supply price type is FOUR.
            String isNotAllowOrder = this.mdmAdapter.selectMdmSystemConfig("OC_NOT_ALLOW_PLACE_ORDER_BY_SUPPLY_PRICE");
            List<QueryInteriorSkuVO> skuVOList = null;
            // Keyed by SKU id and shared across every per-order call. getResult takes the size of
            // each SKU's list as that SKU's failed-order count.
            HashMap<Long, List<String>> skuErrorMap = Maps.newHashMap();
            // Orders of the same customer share one SKU lookup. For example, orders A and B for
            // customer 1 and order C for customer 2 give two calls to addOrderItemByCustomer.
            Map<Long, List<OrderInfo>> customerMap = orderInfoList.stream().collect(Collectors.groupingBy(OrderInfo::getCusCustomerId));
            for (Map.Entry<Long, List<OrderInfo>> entry : customerMap.entrySet()) {
                List<OrderInfo> orderInfos = entry.getValue();
                // The department id comes from the first order of the group. skuVOList is replaced
                // on each pass, and the value left after the loop is what getResult receives.
                skuVOList = this.addOrderItemByCustomer(userInfo, isNotAllowOrder, dto.getType(), orderInfos.get(0).getOrgSalesmanCauseDeptId(),
                        entry.getKey(), orderInfos, itemDTOList, skuErrorMap);
            }
            // When skuVOList is null, the method falls through to the plain success response at
            // the end, which carries no data.
            if (skuVOList != null) {
                // The order numbers cover every loaded order across all customers, and each SKU
                // row in the result is measured against this full list.
                List<String> orderNoList = orderInfoList.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
                // 构建返回结果
                OrderItemListBatchVO batchAddVO = this.getResult(skuVOList, itemDTOList, skuErrorMap, orderNoList);
                return ApiResponse.success(batchAddVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("订单列表批量添加商品异常:{}", Throwables.getStackTraceAsString(e));
            // Any exception thrown while locking, loading or grouping becomes a failed response
            // carrying the exception message. Exceptions inside a single order are caught in
            // addOrderItem and do not reach here.
            return ApiResponse.failed(e.getMessage());
        } finally {
            //解锁
            if (CollUtil.isNotEmpty(lockList)) {
                for (int i = 0; i < lockList.size(); i++) {
                    // The unlock runs on every exit path after the try starts, including the early
                    // failure and the exception path.
                    OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, this.getClass().getName());
                }
            }
        }
        return ApiResponse.success();
    }

    /**
     * 批量添加商品成功与失败信息
     *
     * @param skuVOList 所有商品信息
     * @param itemDTOList 商品信息 itemDTOList
     * @param skuErrorMap 商品失败错误信息
     * @param orderNoList 老订单编号
     * @return 添加商品成功与失败信息
     */
    private OrderItemListBatchVO getResult(List<QueryInteriorSkuVO> skuVOList,
                                           List<OrderItemListBatchDTO.OrderItemDTO> itemDTOList,
                                           HashMap<Long, List<String>> skuErrorMap,
                                           List<String> orderNoList) {
        OrderItemListBatchVO batchAddVO = new OrderItemListBatchVO();
        // Indexes the looked-up SKUs by id so that each requested item can find its product data.
        Map<Long, QueryInteriorSkuVO> skuVOMap = skuVOList.stream().collect(Collectors.toMap(QueryInteriorSkuVO::getSkuId, Function.identity()));
        List<OrderItemListBatchVO.SkuResult> resultList = Lists.newArrayList();
        int successNumber = 0;
        int orderCountTotal = 0;
        for (OrderItemListBatchDTO.OrderItemDTO orderItemDTO : itemDTOList) {
            QueryInteriorSkuVO skuVO = skuVOMap.get(orderItemDTO.getSkuId());
            OrderItemListBatchVO.SkuResult skuResult = new OrderItemListBatchVO.SkuResult();
            // Copies the SKU's product fields into the row first; the lines after it then set the
            // request-specific values on top.
            BeanConvertUtil.copyProperties(skuVO, skuResult);
            skuResult.setQty(orderItemDTO.getQty());
            skuResult.setOrderNoList(orderNoList);
            skuResult.setOrderCount(orderNoList.size());
            // orderCountTotal becomes the number of SKUs times the number of orders. For example,
            // 3 SKUs and 4 orders give 12 attempts.
            orderCountTotal += orderNoList.size();
            skuResult.setClassifyDesc(OrderEnum.Classify.getDescByValue(skuResult.getClassify()));
            int failedCount = 0;
            // Every order counts as a success for this SKU unless an error message was recorded.
            // For example, 4 orders with 1 message give 3 successes and 1 failure.
            int successCount = orderNoList.size();
            if (!skuErrorMap.isEmpty()) {
                List<String> errorMsgList = skuErrorMap.get(orderItemDTO.getSkuId());
                if (CollUtil.isNotEmpty(errorMsgList)) {
                    failedCount = errorMsgList.size();
                    successCount -= failedCount;
                    skuResult.setErrorResultList(errorMsgList);
                }
            }
            successNumber += successCount;
            // 失败错误，显示红色
            skuResult.setColor(failedCount > 0 ? "#eb493a" : "#007aff");
            skuResult.setExecResult(generalBiz.getExecResult(successCount, failedCount));
            resultList.add(skuResult);
        }
        batchAddVO.setResultList(resultList);
        batchAddVO.setSuccessNumber(successNumber);
        // Failures are derived rather than counted. For example, 2 SKUs × 3 orders = 6 attempts,
        // and successes of 3 + 2 = 5 leave 1 failure.
        batchAddVO.setFailedNumber(orderCountTotal - successNumber);
        return batchAddVO;
    }

    /**
     * 按客户添加商品
     *
     * @param isNotAllowOrder 无供货价不允许下单
     * @param type 更新类型（1：合并更新，2：覆盖更新）
     * @param mdmDeptId 品牌经办人所在部门ID
     * @param customerId 客户ID
     * @param orderInfos 订单List
     * @param itemDTOList 商品列表
     * @return 商品信息
     */
    private List<QueryInteriorSkuVO> addOrderItemByCustomer(LoginUserInfo userInfo,
                                                            String isNotAllowOrder,
                                                            String type,
                                                            Long mdmDeptId,
                                                            Long customerId,
                                                            List<OrderInfo> orderInfos,
                                                            List<OrderItemListBatchDTO.OrderItemDTO> itemDTOList,
                                                            HashMap<Long, List<String>> skuErrorMap) {
        // The ids keep request order and any duplicates; checkDTO has already rejected null ids.
        List<Long> skuIdList = itemDTOList.stream().map(OrderItemListBatchDTO.OrderItemDTO::getSkuId).collect(Collectors.toList());
        // 已查询商品信息
        List<QueryInteriorSkuVO> skuInfoList = generalBiz.selectSkuInfo(mdmDeptId, customerId, skuIdList);
        // 同客户商品List
        List<Long> orderIds = orderInfos.stream().map(BaseDo::getId).collect(Collectors.toList());
        // Loads the items of every order in this customer group in one query, then splits them by
        // order id.
        List<OrderInfoItems> itemsList = orderInfoItemsService.queryItemListByOrderIds(orderIds, null);
        Map<Long, List<OrderInfoItems>> itemMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
        // Details are loaded the same way. An order without details gets null from
        // itemDetailMap.get, which addOrderItem guards with isNotEmpty.
        List<OrderInfoItemsDetails> itemsDetails = orderInfoItemsDetailsService.queryItemDetailListByOrderIds(orderIds);
        Map<Long, List<OrderInfoItemsDetails>> itemDetailMap = itemsDetails.stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getOcOrderInfoId));
        // 遍历订单
        for (OrderInfo orderInfo : orderInfos) {
            // 同客户添加商品
            this.addOrderItem(userInfo, isNotAllowOrder, type, orderInfo, itemDTOList, skuInfoList, itemMap.getOrDefault(orderInfo.getId(), new ArrayList<>()),
                    itemDetailMap.get(orderInfo.getId()), skuErrorMap);
        }
        // Returns the SKU data found for this customer group; batchAddOrderItem keeps only the
        // last such list.
        return skuInfoList;
    }

    /**
     * 添加商品
     *
     * @param type 更新类型（1：合并更新，2：覆盖更新）
     * @param orderInfo 订单信息
     * @param itemDTOList 商品信息
     * @param skuInfoList 已查询商品信息
     * @param origItemList 已添加商品信息
     * @param origItemDetailList 已添加商品详情信息
     * @param skuErrorMap 返回报错集合
     */
    private void addOrderItem(LoginUserInfo userInfo,
                              String isNotAllowOrder,
                              String type,
                              OrderInfo orderInfo,
                              List<OrderItemListBatchDTO.OrderItemDTO> itemDTOList,
                              List<QueryInteriorSkuVO> skuInfoList,
                              List<OrderInfoItems> origItemList,
                              List<OrderInfoItemsDetails> origItemDetailList,
                              HashMap<Long, List<String>> skuErrorMap) {
        // Each order is handled inside its own try, so one failing order records its errors and
        // the loop in addOrderItemByCustomer moves on to the next order.
        try {
            // 待提交、待审核下单操作
            if (!OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(orderInfo.getStatus()) && !OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(orderInfo.getStatus())) {
                // Order-level gate: if the status is neither READY_TO_COMMIT nor READY_TO_AUDIT,
                // every requested SKU gets a message for this order and nothing is written.
                for (OrderItemListBatchDTO.OrderItemDTO item : itemDTOList) {
                    // 失败原因缓存
                    generalBiz.getSkuError(skuErrorMap, item.getSkuId(),
                            "订单" + orderInfo.getTradeOrderNo() + "：订单状态不是待提交或待确认，不允许添加商品！");
                }
                return;
            }
            // 确认状态为审批中或已确认时不允许添加
            if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus()) ||
                    OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfo.getCheckStatus())) {
                // Same pattern for the confirm status: ORDER_CONFIRMING or ORDER_CONFIRMED blocks
                // all SKUs of this order.
                for (OrderItemListBatchDTO.OrderItemDTO item : itemDTOList) {
                    // 失败原因缓存
                    generalBiz.getSkuError(skuErrorMap, item.getSkuId(),
                            "订单" + orderInfo.getTradeOrderNo() + "：订单确认状态为审批中或已确认，不允许添加商品！");
                }
                return;
            }
            // 校验 订单类型
            if (!OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType()) &&
                    !OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType()) &&
                    !OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())) {
                // Same pattern for the order type: only NORMAL_SALE, IAP and WHOLESALE orders
                // continue.
                for (OrderItemListBatchDTO.OrderItemDTO item : itemDTOList) {
                    // 失败原因缓存
                    generalBiz.getSkuError(skuErrorMap, item.getSkuId(),
                            "订单" + orderInfo.getTradeOrderNo() + "：订单类型不是正常销售、内购、一件代发，不允许添加商品！");
                }
                return;
            }
            // 查询客户管理信息
            CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
            customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
            customerQueryInfoDTO.setMdmSalesmanId(orderInfo.getOrgSalesmanId());
            // Looks up the rows linking this order's customer and salesman; their brand ids are
            // what verifySalesManBrand checks each SKU against.
            List<CustomerSalesmanVO> customerManageInfoList = cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
            // 获取该订单业务员 管理的品牌id
            List<Long> brandIdList = customerManageInfoList.stream().map(CustomerSalesmanVO::getPsBrandId).collect(Collectors.toList());
            // 添加信息
            StringBuilder sbLog = new StringBuilder();
            // 要新增的订单List
            List<OrderInfoItems> addItemList = new ArrayList<>();
            // 要新增的订单详情List
            List<OrderInfoItemsDetails> addItemDetailList = new ArrayList<>();
            // 要更新的订单详情List
            List<OrderInfoItemsDetails> updateItemDetailList = new ArrayList<>();
            // 查询商品信息Map
            Map<Long, QueryInteriorSkuVO> skuVOMap = skuInfoList.stream().collect(Collectors.toMap(QueryInteriorSkuVO::getSkuId, Function.identity()));
            // 当前订单已存在商品信息Map
            Map<Long, OrderInfoItems> origItemMap = origItemList.stream().collect(Collectors.toMap(OrderInfoItems::getPsSkuId, Function.identity()));
            // 当前订单组合装详情Map
            Map<Long, List<OrderInfoItemsDetails>> detailMap = Maps.newHashMap();
            // Groups existing details by the id of their parent item, so getAddInfoItems can find
            // the children of an existing item.
            if (CollUtil.isNotEmpty(origItemDetailList)) {
                detailMap = origItemDetailList.stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getOcOrderInfoItemsId));
            }
            for (OrderItemListBatchDTO.OrderItemDTO itemDTO : itemDTOList) {
                QueryInteriorSkuVO skuVO = skuVOMap.get(itemDTO.getSkuId());
                // A SKU missing from the lookup result fails for this order only; the other SKUs
                // continue.
                if (null == skuVO) {
                    // 失败原因缓存
                    generalBiz.getSkuError(skuErrorMap, itemDTO.getSkuId(),
                            "订单" + orderInfo.getTradeOrderNo() + "：商品信息不存在！");
                    continue;
                }
                QueryInteriorSkuVO queryInteriorSkuVO = skuVOMap.get(itemDTO.getSkuId());
                // 校验业务员管理的品牌
                if (generalBiz.verifySalesManBrand(orderInfo, queryInteriorSkuVO, skuErrorMap, itemDTO.getSkuId(), brandIdList)) {
                    // A true result from verifySalesManBrand makes this SKU skip being added to
                    // this order.
                    continue;
                }
                // 无供货价不允许下单
                if ("1".equals(isNotAllowOrder) && SkuSupplyPriceTypeEnums.FOUR.getCode().equals(skuVO.getSkuSupplyPriceType())) {
                    // 失败原因缓存
                    generalBiz.getSkuError(skuErrorMap, itemDTO.getSkuId(),
                            "订单" + orderInfo.getTradeOrderNo() + "：无供货价不允许下单！");
                    // Skips the SKU when the flag is "1" and its supply price type is FOUR; the
                    // other SKUs still go ahead.
                    continue;
                }
                // getAddInfoItems returns either an updated copy of an existing item (its id is
                // kept) or a new item. It also appends child details to addItemDetailList or
                // updateItemDetailList.
                OrderInfoItems addInfoItems = this.getAddInfoItems(type, orderInfo.getId(), origItemMap, itemDTO, skuVO, addItemDetailList, detailMap, updateItemDetailList);
                addItemList.add(addInfoItems);
                sbLog.append(addInfoItems.getPsSkuName()).append("（").append(addInfoItems.getPsSkuCode())
                        .append("）,数量：").append(itemDTO.getQty()).append("；");
            }
            // If no SKU made it through, nothing is saved.
            if (addItemList.size() <= 0) {
                // If every SKU was refused, the method returns before any check or write, and no
                // log is saved.
                return;
            }
            // 非更新的商品与新增商品 统一校验
            List<Long> skuIdDTOList = itemDTOList.stream().map(OrderItemListBatchDTO.OrderItemDTO::getSkuId).collect(Collectors.toList());
            // Existing items not named in the request are appended unchanged. For example, if the
            // order holds SKUs 10 and 11 and the request names 11 and 12, the list becomes updated
            // 11, new 12 and untouched 10.
            List<OrderInfoItems> itemsList = origItemList.stream().filter(o -> !skuIdDTOList.contains(o.getPsSkuId())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(itemsList)) {
                addItemList.addAll(itemsList);
            }
            // 再次校验客户订货要求
            String verifyCustomerOrderConfigRes = verifyParamBiz.verifyCustomerOrderConfig(orderInfo.getCusCustomerId(),
                    addItemList, orderInfo.getOrderType(), null, null, false);
            // A non-empty string means the check failed; "<br>" separators become ";" so the text
            // fits on one line.
            if (StringUtils.isNotEmpty(verifyCustomerOrderConfigRes)) {
                verifyCustomerOrderConfigRes = verifyCustomerOrderConfigRes.replaceAll("<br>", ";");
                // The failure is put on every requested SKU of this order, whichever item caused
                // it, and the order is left unchanged.
                for (OrderItemListBatchDTO.OrderItemDTO item : itemDTOList) {
                    generalBiz.getSkuError(skuErrorMap, item.getSkuId(), "订单" + orderInfo.getTradeOrderNo() + verifyCustomerOrderConfigRes);
                }
                return;
            }
            // 校验混装及拆零信息
            CustomerVO customerInfo = generalBiz.queryCustomerById(orderInfo.getCusCustomerId(), orderInfo.getCurrencyType());
            // The whole order after the change is passed here, as addItemList.
            String verifyMixAndMatchQtyRes = verifyParamBiz.verifyMixAndMatchQty(orderInfo.getOrderType(), addItemList, customerInfo, false, null, orderInfo.getPsStoreId());
            // Same rule as above for the mix-and-match and split-quantity check on the full item
            // list.
            if (StringUtils.isNotEmpty(verifyMixAndMatchQtyRes)) {
                for (OrderItemListBatchDTO.OrderItemDTO item : itemDTOList) {
                    generalBiz.getSkuError(skuErrorMap, item.getSkuId(), "订单" + orderInfo.getTradeOrderNo() + verifyMixAndMatchQtyRes);
                }
                return;
            }
            // 校验商品品牌
            String verifyItemsBrandRes = verifyParamBiz.verifyItemsBrand(orderInfo.getCustomerRole(), orderInfo.getOrderType(), addItemList);
            // Same rule for the brand check, which also depends on the order's customer role.
            if (StringUtils.isNotEmpty(verifyItemsBrandRes)) {
                for (OrderItemListBatchDTO.OrderItemDTO item : itemDTOList) {
                    generalBiz.getSkuError(skuErrorMap, item.getSkuId(), "订单" + orderInfo.getTradeOrderNo() + verifyItemsBrandRes);
                }
                return;
            }
            // Only the id and the fields set below are placed on updateOrder.
            OrderInfo updateOrder = new OrderInfo();
            updateOrder.setId(orderInfo.getId());
            // 赠品相关信息
            List<OrderInfoItemsGift> giftList = new ArrayList<>();
            List<OrderInfoActivity> orderInfoActivityList = new ArrayList<>();
            List<Long> delGiftIds = new ArrayList<>();
            // The gift, activity and deleted-gift-id lists start empty here and are passed
            // unchanged to batchAddOrderItemByOrderList. Any entries in them come from
            // handlerCommonGift.
            generalBiz.handlerCommonGift(orderInfo, updateOrder, giftList, orderInfoActivityList, addItemDetailList, addItemList, delGiftIds);
            // 金额相关
            BigDecimal totalMoney = addItemList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            // Totals are summed over the whole order, untouched items included. For example, items
            // worth 100 and 50 with logistics 10 give commodity money 150 and an order total of
            // 160.
            int skuCount = addItemList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
            updateOrder.setSkuCount(skuCount);
            updateOrder.setCommodityMoney(totalMoney);
            updateOrder.setOrderTotalMoney(totalMoney.add(orderInfo.getLogisticsMoney()));
            // The receivable amount is set equal to the order total computed on the line above.
            updateOrder.setReceivableMoney(updateOrder.getOrderTotalMoney());
            updateOrder.setUpdateTime(new Date());
            updateOrder.setUpdateUserId(userInfo.getUserId());
            updateOrder.setUpdateUserName(userInfo.getFullName());
            // 添加商品
            this.orderInfoService.batchAddOrderItemByOrderList(updateOrder, addItemList, addItemDetailList, updateItemDetailList, giftList, orderInfoActivityList, delGiftIds);
            // 记录操作日志
            if (StringUtils.isNotEmpty(sbLog.toString())) {
                // The log line lists only the SKUs that passed the per-SKU checks, and it is
                // written after the save call returns.
                this.logBiz.saveLogs(orderInfo.getId(), "4", "批量新增商品：" + sbLog.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("订单列表添加商品异常:{}", Throwables.getStackTraceAsString(e));
            for (OrderItemListBatchDTO.OrderItemDTO item : itemDTOList) {
                // 失败原因缓存
                generalBiz.getSkuError(skuErrorMap, item.getSkuId(), "订单" + orderInfo.getTradeOrderNo() + "：处理异常！异常信息：" + e.getMessage());
            }
        }
    }

    /**
     * 获取新增商品/组合装子商品
     *
     * @param type 更新类型（1：合并更新，2：覆盖更新）
     * @param orderId 订单id
     * @param origItemMap 老商品信息
     * @param itemDTO 单个商品信息
     * @param skuVO 已查询商品信息
     * @param addItemDetailList 要新增的订单详情List
     * @param detailMap 当前订单组合装详情Map
     * @param updateItemDetailList 要更新的订单详情List
     * @return OrderInfoItems
     */
    private OrderInfoItems getAddInfoItems(String type,
                                           Long orderId,
                                           Map<Long, OrderInfoItems> origItemMap,
                                           OrderItemListBatchDTO.OrderItemDTO itemDTO,
                                           QueryInteriorSkuVO skuVO,
                                           List<OrderInfoItemsDetails> addItemDetailList,
                                           Map<Long, List<OrderInfoItemsDetails>> detailMap,
                                           List<OrderInfoItemsDetails> updateItemDetailList) {
        // 老订单商品信息
        OrderInfoItems origItem = origItemMap.get(itemDTO.getSkuId());
        // 存在老订单中，则更新
        if (origItem != null) {
            // Works on a new object, so the loaded origItem in origItemMap is not changed by the
            // setters that follow.
            OrderInfoItems orderInfoItems = new OrderInfoItems();
            // 将 原对象的值--> 赋给新对象
            BeanConvertUtil.copyProperties(origItem, orderInfoItems);
            // 添加id-订单代表更新
            orderInfoItems.setId(origItem.getId());
            // 更新类型（1：合并更新，2：覆盖更新）
            if ("1".equals(type)) {
                // 合并更新： 原有数量 + 新增数量
                orderInfoItems.setSkuQty(origItem.getSkuQty() + itemDTO.getQty());
            } else {
                // 覆盖更新： 直接 设置数量
                orderInfoItems.setSkuQty(itemDTO.getQty());
            }
            // 总价根据数量来
            orderInfoItems.setTotalMoney(BigDecimalUtil.multiply(origItem.getUnitPrice(), BigDecimal.valueOf(orderInfoItems.getSkuQty())));
            // 折扣 = （供货价 - 单价） * 数量
            BigDecimal discountMoney = BigDecimalUtil.multiply(BigDecimalUtil.subtract(origItem.getPsSupplyPrice(), origItem.getUnitPrice()), BigDecimal.valueOf(orderInfoItems.getSkuQty()));
            // Both amounts use the existing item's prices. For example, a unit price of 2.50, a
            // supply price of 3.00 and a quantity of 8 give a total of 20.00 and a discount of
            // 4.00.
            orderInfoItems.setDiscountMoney(discountMoney);
            // 商品是组合装，则需要更新子商品信息，查询子商品中是否存在此商品
            if (Integer.valueOf(4).equals(origItem.getPsSpuType()) && CollUtil.isNotEmpty(detailMap.get(origItem.getId()))) {
                // Each child detail keeps its per-unit quantity, and only its id and new total
                // quantity are sent for update. For example, 2 per unit × 8 units gives 16.
                List<OrderInfoItemsDetails> itemsDetails = detailMap.get(origItem.getId());
                for (OrderInfoItemsDetails itemsDetail : itemsDetails) {
                    OrderInfoItemsDetails updateDetail = new OrderInfoItemsDetails();
                    updateDetail.setId(itemsDetail.getId());
                    // 数量等于老组合装子商品数量*商品数量
                    updateDetail.setSkuQty(itemsDetail.getPsSkuQty() * orderInfoItems.getSkuQty());
                    updateItemDetailList.add(updateDetail);
                }
            }
            // SKUs not yet in the order fall through to addItemBySupp, which also receives
            // addItemDetailList for any child details.
            return orderInfoItems;
        }
        // 通过供应商 建立商品
        return this.generalBiz.addItemBySupp(orderId, skuVO, itemDTO.getQty(), addItemDetailList);
    }

    /**
     * DTO参数校验
     *
     * @param dto 入参DTO
     * @return 是否参数存在
     */
    private ApiResponse<OrderItemListBatchVO> checkDTO(OrderItemListBatchDTO dto) {
        // The checks run in order, and the first failure is returned with its message.
        if (dto == null) {
            return ApiResponse.failed("入参不能为空！");
        }
        if (StringUtils.isEmpty(dto.getType())) {
            return ApiResponse.failed("商品操作类型不能为空！");
        }
        if (CollUtil.isEmpty(dto.getIds())) {
            return ApiResponse.failed("请选择订单！");
        }
        // Any item with a null SKU id rejects the whole request.
        if (CollUtil.isEmpty(dto.getItemDTOList()) || dto.getItemDTOList().stream().anyMatch(o -> o.getSkuId() == null)) {
            return ApiResponse.failed("请选择商品！");
        }
        // Quantities must be positive, so the merge and overwrite paths in getAddInfoItems never
        // receive zero or null.
        if (CollUtil.isEmpty(dto.getItemDTOList()) || dto.getItemDTOList().stream().anyMatch(o -> o.getQty() == null || o.getQty() <= 0)) {
            return ApiResponse.failed("商品数量不能为空！");
        }
        // Returns a success with no data, which batchAddOrderItem reads only through isSuccess.
        return ApiResponse.success();
    }
}
