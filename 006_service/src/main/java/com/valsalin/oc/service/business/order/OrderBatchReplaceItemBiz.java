/*
 * Replaces chosen SKUs on a batch of selected orders with target SKUs and reports, for each
 * requested pair, how many orders succeeded or failed. batchReplaceOrderItem finds the orders that
 * hold a source SKU and locks them. It groups them by customer and hands each group to
 * replaceOrderItemByCustomer, which loads all lines and target SKU data once and calls
 * replaceOrderItem per order. Per-order problems are collected as messages in a shared skuErrorMap
 * keyed by SKU id rather than thrown. getResult then turns the matched lines and that map into
 * success and failure counts per pair.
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
import com.valsalin.oc.api.model.vo.order.OrderItemListBatchVO;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 订单列表批量替换商品
 */
@Service
public class OrderBatchReplaceItemBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderBatchReplaceItemBiz.class);

    @Resource
    private OrderInfoService orderInfoService;
    @Resource
    private OrderInfoItemsService orderInfoItemsService;
    @Resource
    private MdmAdapter mdmAdapter;
    @Resource
    private OrderInfoGeneralBiz generalBiz;
    @Resource
    private GateWayWebAuthService gateWayWebAuthService;
    @Resource
    private LogBiz logBiz;
    @Resource
    private CusAdapter cusAdapter;
    /**
     * Supplies the customer order-config, mix-and-match quantity and brand checks run on each
     * order's rebuilt line list.
     */
    @Resource
    private ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

    /**
     * Entry point: validates the request, locks the affected orders, replaces SKUs order by order
     * and always releases the locks in the finally block. Per-order failures become messages in
     * the result; only failures outside the per-order step turn the whole response into a failure.
     */
    public ApiResponse<OrderItemListBatchVO> batchReplaceOrderItem(OrderItemListBatchDTO dto) {
        // The guard avoids serializing the whole request to JSON when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("订单列表批量替换商品入参:{}", JSON.toJSONString(dto));
        }
        // checkDTO returns null when the request is valid, so any non-null response is a
        // validation failure returned as is.
        ApiResponse<OrderItemListBatchVO> response = checkDTO(dto);
        if (response != null) {
            return response;
        }
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // Runs before the try block, so no lock has been taken yet if this check fails.
        AssertUtils.notNull(userInfo, "获取登录信息失败！");
        List<String> lockKeyList = new ArrayList<>();
        List<RedisReentrantLock> lockList = new ArrayList<>();
        try {
            List<OrderItemListBatchDTO.OrderItemDTO> itemDTOList = dto.getItemDTOList();
            // 查询所选订单中包含待替换商品的明细
            List<Long> skuIds = itemDTOList.stream().map(OrderItemListBatchDTO.OrderItemDTO::getSkuId).collect(Collectors.toList());
            // Only lines whose SKU is one of the requested source SKUs are loaded here. They
            // decide which orders are locked and appear in the result.
            List<OrderInfoItems> itemsList = orderInfoItemsService.queryItemListByOrderIds(dto.getIds(), skuIds);
            AssertUtils.isFalse(CollUtil.isEmpty(itemsList), "商品查询为空请检查！");
            Map<Long, List<OrderInfoItems>> collect = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
            // Selected orders that hold none of the source SKUs drop out here: they are neither
            // locked nor reported.
            List<Long> orderIds = Lists.newArrayList(collect.keySet());
            // Fills lockList and lockKeyList. The finally loop releases them pairwise by index, so
            // both lists must be filled in the same order.
            generalBiz.batchLockOrder(orderIds, lockList, lockKeyList);
            // The order rows are read after locking, so the status checks in replaceOrderItem see
            // the locked state.
            List<OrderInfo> orderInfoList = orderInfoService.listByIds(orderIds);
            if (CollUtil.isEmpty(orderInfoList)) {
                // Returning from inside the try still runs the finally block, so the locks are
                // released.
                return ApiResponse.failed("订单查询为空！");
            }
            // 存放sku错误信息
            HashMap<Long, List<String>> skuErrorMap = Maps.newHashMap();
            // 是否不允许无供货价格下单
            String isNotAllowOrder = mdmAdapter.selectMdmSystemConfig("OC_NOT_ALLOW_PLACE_ORDER_BY_SUPPLY_PRICE");
            // 一个客户下的批量替换商品
            Map<Long, List<OrderInfo>> customerMap = orderInfoList.stream().collect(Collectors.groupingBy(OrderInfo::getCusCustomerId));
            // Each customer's orders are processed together so that the target SKU lookup runs
            // once per customer instead of once per order.
            for (Map.Entry<Long, List<OrderInfo>> entry : customerMap.entrySet()) {

                List<OrderInfo> orderInfos = entry.getValue();
                // The department id is taken from the group's first order and used for every order
                // of that customer.
                replaceOrderItemByCustomer(userInfo, isNotAllowOrder, dto.getType(), orderInfos.get(0).getOrgSalesmanCauseDeptId(),
                        entry.getKey(), orderInfos, itemDTOList, skuErrorMap);
            }
            // 组装返回结果
            Map<Long, String> orderMap = orderInfoList.stream().collect(Collectors.toMap(BaseDo::getId, OrderInfo::getTradeOrderNo));
            // 原商品skuId对应订单明细
            Map<Long, List<OrderInfoItems>> skuMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsSkuId));
            // skuMap holds only the lines from the first query, so a pair whose source SKU is on
            // none of the orders is absent from the result.
            OrderItemListBatchVO batchAddVO = getResult(orderMap, skuMap, skuErrorMap, itemDTOList);
            return ApiResponse.success(batchAddVO);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("订单列表批量替换商品异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed(e.getMessage());
        } finally {
            if (CollUtil.isNotEmpty(lockList)) {
                for (int i = 0; i < lockList.size(); i++) {
                    OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, this.getClass().getName());
                }
            }
        }
    }

    /**
     * Builds one SkuResult per request pair whose source SKU was found. The order count is the
     * number of matched lines on loaded orders; failures are the size of that SKU's error list.
     * Example: source SKU on 3 orders with 1 error message gives successCount 2 and failedCount 1.
     */
    private OrderItemListBatchVO getResult(Map<Long, String> orderMap, Map<Long, List<OrderInfoItems>> skuMap, HashMap<Long, List<String>> skuErrorMap, List<OrderItemListBatchDTO.OrderItemDTO> itemDTOList) {
        OrderItemListBatchVO batchAddVO = new OrderItemListBatchVO();
        List<OrderItemListBatchVO.SkuResult> resultList = Lists.newArrayList();
        // orderCountTotal counts every matched order line across pairs. FailedNumber is derived
        // from it minus successNumber rather than counted directly.
        int successNumber = 0, orderCountTotal = 0;
        for (OrderItemListBatchDTO.OrderItemDTO itemDTO : itemDTOList) {
            List<OrderInfoItems> itemsList = skuMap.get(itemDTO.getSkuId());
            if (CollUtil.isNotEmpty(itemsList)) {
                OrderInfoItems orderInfoItems = itemsList.get(0);
                OrderItemListBatchVO.SkuResult skuResult = new OrderItemListBatchVO.SkuResult();
                BeanConvertUtil.copyProperties(itemDTO, skuResult);
                // Fills the result's SKU display fields from the first matched line of that source
                // SKU.
                generalBiz.suppSkuVO(skuResult, orderInfoItems);
                List<String> orderNoList = Lists.newArrayList();
                for (OrderInfoItems items : itemsList) {
                    // Lines whose order was not returned by listByIds are skipped, so they count
                    // neither as success nor failure.
                    if (orderMap.containsKey(items.getOcOrderInfoId())) {
                        orderNoList.add(orderMap.get(items.getOcOrderInfoId()));
                    }
                }
                skuResult.setOrderNoList(orderNoList);
                skuResult.setOrderCount(orderNoList.size());
                orderCountTotal += orderNoList.size();

                int failedCount = 0, successCount = orderNoList.size();
                if (!skuErrorMap.isEmpty()) {
                    // Errors are looked up under the source SKU first and under the target SKU
                    // only when the source has none.
                    List<String> errorMsgList = CollUtil.isNotEmpty(skuErrorMap.get(itemDTO.getSkuId())) ? skuErrorMap.get(itemDTO.getSkuId()) :
                            skuErrorMap.get(itemDTO.getTargetSkuId());
                    if (CollUtil.isNotEmpty(errorMsgList)) {
                        // Every message in the list counts as one failure, so if one order records
                        // several messages for the same SKU, successCount drops by more than one.
                        failedCount = errorMsgList.size();
                        successCount = successCount - failedCount;
                        skuResult.setErrorResultList(errorMsgList);
                    }
                }
                successNumber += successCount;
                // A pair with any failure gets the first colour code; a fully successful pair gets
                // the second.
                skuResult.setColor(failedCount > 0 ? "#eb493a" : "#007aff");
                skuResult.setExecResult(generalBiz.getExecResult(successCount, failedCount));
                resultList.add(skuResult);
            }
        }
        batchAddVO.setResultList(resultList);
        batchAddVO.setSuccessNumber(successNumber);
        batchAddVO.setFailedNumber(orderCountTotal - successNumber);
        return batchAddVO;
    }

    /**
     * 同客户替换商品
     */
    private void replaceOrderItemByCustomer(LoginUserInfo userInfo, String isNotAllowOrder, String type, Long mdmDeptId,
                                            Long customerId, List<OrderInfo> orderInfos, List<OrderItemListBatchDTO.OrderItemDTO> itemDTOList,
                                            HashMap<Long, List<String>> skuErrorMap) {
        // Called without a SKU filter; the result is treated as every line of these orders,
        // including lines that are not being replaced.
        List<OrderInfoItems> itemsList = orderInfoItemsService.queryItemListByOrderIds(orderInfos.stream().map(BaseDo::getId).collect(Collectors.toList()),null);
        Map<Long, List<OrderInfoItems>> itemMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
        // 查询目标商品信息
        List<Long> skuIdList = itemDTOList.stream().map(OrderItemListBatchDTO.OrderItemDTO::getTargetSkuId).collect(Collectors.toList());
        // Target SKU data is looked up once for the customer's department and customer id and
        // shared by all of the customer's orders.
        List<QueryInteriorSkuVO> skuInfoList = generalBiz.selectSkuInfo(mdmDeptId, customerId, skuIdList);
        for (OrderInfo orderInfo : orderInfos) {
            // An order that has no lines under its id passes null here.
            replaceOrderItem(userInfo, isNotAllowOrder, type, orderInfo, itemDTOList, skuInfoList, itemMap.get(orderInfo.getId()), skuErrorMap);
        }
    }

    /**
     * 批量替换商品
     *
     * @param origItemsList 订单原明细
     */
    private void replaceOrderItem(LoginUserInfo userInfo, String isNotAllowOrder, String type, OrderInfo orderInfo, List<OrderItemListBatchDTO.OrderItemDTO> itemDTOList,
                                  List<QueryInteriorSkuVO> skuInfoList, List<OrderInfoItems> origItemsList,
                                  HashMap<Long, List<String>> skuErrorMap) {
        // 需要替换的商品id
        List<Long> paramSkuIds = itemDTOList.stream().map(OrderItemListBatchDTO.OrderItemDTO::getSkuId).collect(Collectors.toList());
        // Two request rows with the same source SKU make toMap throw. Since this line is outside
        // the try below, that ends the whole request through the outer catch.
        Map<Long, OrderItemListBatchDTO.OrderItemDTO> paramSkuMap = itemDTOList.stream().collect(Collectors.toMap(OrderItemListBatchDTO.OrderItemDTO::getSkuId, Function.identity()));
        // Lines on this order whose SKU is a requested source SKU; if none, the order is left
        // untouched and records nothing.
        List<OrderInfoItems> replaceItemList = origItemsList.stream().filter(o -> paramSkuIds.contains(o.getPsSkuId())).collect(Collectors.toList());
        if (CollUtil.isEmpty(replaceItemList)) {
            return;
        }
        try {
            // Keyed by SKU, so an order carrying two lines of the same SKU throws here. The catch
            // below then records an error for every requested SKU.
            Map<Long, OrderInfoItems> origItemsMap = origItemsList.stream().collect(Collectors.toMap(OrderInfoItems::getPsSkuId, Function.identity()));
            // Each of the three gates below records the same message for every line to be replaced
            // and returns without saving the order.
            if (!OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(orderInfo.getStatus()) &&
                    !OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(orderInfo.getStatus())) {
                // 订单状态不是待提交或待确认状态，不允许替换商品
                for (OrderInfoItems items : replaceItemList) {
                    generalBiz.getSkuError(skuErrorMap, items.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + "：订单状态不是待提交或待确认，不允许替换商品！");
                }
                return;
            }
            if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus()) ||
                    OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfo.getCheckStatus())) {
                // 订单确认状态为审批中或已确认，不允许替换商品
                for (OrderInfoItems items : replaceItemList) {
                    generalBiz.getSkuError(skuErrorMap, items.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + "：订单确认状态为审批中或已确认，不允许替换商品！");
                }
                return;
            }
            if (!OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType()) &&
                    !OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType()) &&
                    !OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())) {
                // 订单类型不是正常销售、内购、一件代发，不允许替换商品
                for (OrderInfoItems items : replaceItemList) {
                    generalBiz.getSkuError(skuErrorMap, items.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + "：订单类型不是正常销售、内购、一件代发，不允许替换商品！");
                }
                return;
            }

            CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
            customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
            customerQueryInfoDTO.setMdmSalesmanId(orderInfo.getOrgSalesmanId());
            // 获取品牌
            List<CustomerSalesmanVO> customerManageInfoList = cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
            List<Long> brandIdList = customerManageInfoList.stream().map(CustomerSalesmanVO::getPsBrandId).collect(Collectors.toList());
            // 记录替换日志
            StringBuilder sbLog = new StringBuilder();
            List<OrderInfoItems> addItemList = new ArrayList<>();
            List<OrderInfoItems> repItemList = new ArrayList<>();
            List<OrderInfoItemsDetails> addItemDetailList = new ArrayList<>();
            // Target SKU data by SKU id; a duplicate SKU id in the lookup result would throw and
            // be caught below.
            Map<Long, QueryInteriorSkuVO> skuVOMap = skuInfoList.stream().collect(Collectors.toMap(QueryInteriorSkuVO::getSkuId, Function.identity()));
            List<Long> itemIds = Lists.newArrayList();
            List<Long> targetItemIds = Lists.newArrayList();
            // Each line either becomes a new target line in addItemList or is kept unchanged in
            // repItemList. Rejected lines therefore stay on the order instead of being dropped.
            for (OrderInfoItems items : replaceItemList) {
                OrderItemListBatchDTO.OrderItemDTO orderItemDTO = paramSkuMap.get(items.getPsSkuId());
                // A target SKU the lookup did not return for this customer is recorded as an error
                // and the line is saved back unchanged.
                QueryInteriorSkuVO skuVO = skuVOMap.get(orderItemDTO.getTargetSkuId());
                if (null == skuVO) {
                    generalBiz.getSkuError(skuErrorMap, items.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + "：目标商品[" + orderItemDTO.getTargetSkuCode() + "]信息不存在！");
                    repItemList.add(items);
                    continue;
                }
                // 配置为1时无供货价商品不允许下单
                if ("1".equals(isNotAllowOrder) && SkuSupplyPriceTypeEnums.FOUR.getCode().equals(skuVO.getSkuSupplyPriceType())) {
                    generalBiz.getSkuError(skuErrorMap, items.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + "：无供货价不允许下单！");
                    repItemList.add(items);
                    continue;
                }
                // 判断商品品牌是不是在客户下
                QueryInteriorSkuVO queryInteriorSkuVO = skuVOMap.get(orderItemDTO.getTargetSkuId());
                // A true result means the target SKU failed the brand check, so the original line
                // is kept.
                if (generalBiz.verifySalesManBrand(orderInfo, queryInteriorSkuVO, skuErrorMap, items.getPsSkuId(), brandIdList)) {
                    repItemList.add(items);
                    continue;
                }
                // Rejected when the target SKU is already on the order, so replacing does not
                // create a second line for it.
                if (origItemsMap.containsKey(orderItemDTO.getTargetSkuId())) {
                    generalBiz.getSkuError(skuErrorMap, items.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + "：目标商品[" + orderItemDTO.getTargetSkuCode() + "]在订单中已存在，不允许替换！");
                    repItemList.add(items);
                    continue;
                }
                // Type "1" keeps the original line's quantity; any other type uses the requested
                // quantity, which checkDTO requires to be positive for type "2". Example: a line
                // of qty 5 becomes qty 5 of the target under "1", or qty 3 under "2" when the
                // request says 3.
                Integer qty = "1".equals(type) ? items.getSkuQty() : orderItemDTO.getQty();
                // Also appends the new line's detail rows to addItemDetailList, which is saved
                // with the order.
                OrderInfoItems addInfoItems = generalBiz.addItemBySupp(orderInfo.getId(), skuVO, qty, addItemDetailList);
                addItemList.add(addInfoItems);
                sbLog.append(items.getPsSkuName()).append("（").append(items.getPsSkuCode()).append("），数量：").append(items.getSkuQty()).append(" -> ").append(skuVO.getSkuName()).append("（").append(skuVO.getSkuCode()).append("），替换后数量：").append(qty).append("；");
                // For group-classified source lines, the original line id is collected in itemIds,
                // which is passed to the save call.
                if (OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                    // 组合商品子单
                    itemIds.add(items.getId());
                }
                targetItemIds.add(orderItemDTO.getTargetSkuId());
            }
            // If no line could be replaced, nothing is saved; errors recorded in the loop remain.
            if (addItemList.size() <= 0) {
                return;
            }
            // 补充失败的商品
            if (CollUtil.isNotEmpty(repItemList)) {
                addItemList.addAll(repItemList);
            }
            // 未参与替换的原明细
            List<OrderInfoItems> itemsList = origItemsList.stream().filter(o -> !paramSkuIds.contains(o.getPsSkuId()) && !targetItemIds.contains(o.getPsSkuId())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(itemsList)) {
                addItemList.addAll(itemsList);
            }
            // 客户下单配置校验
            String verifyCustomerOrderConfigRes = verifyParamBiz.verifyCustomerOrderConfig(orderInfo.getCusCustomerId(), addItemList, orderInfo.getOrderType(), null, null, false);
            if (StringUtils.isNotEmpty(verifyCustomerOrderConfigRes)) {
                // Turns the check's "<br>" separators into semicolons so the message stays on one
                // line in the result.
                verifyCustomerOrderConfigRes = verifyCustomerOrderConfigRes.replaceAll("<br>", ";");
                for (OrderInfoItems item : replaceItemList) {
                    generalBiz.getSkuError(skuErrorMap, item.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + verifyCustomerOrderConfigRes);
                }
                return;
            }
            CustomerVO customerInfo = generalBiz.queryCustomerById(orderInfo.getCusCustomerId(), orderInfo.getCurrencyType());
            // 混批数量校验
            String verifyMixAndMatchQtyRes = verifyParamBiz.verifyMixAndMatchQty(orderInfo.getOrderType(), addItemList, customerInfo, false, null, orderInfo.getPsStoreId());
            if (StringUtils.isNotEmpty(verifyMixAndMatchQtyRes)) {
                for (OrderInfoItems item : replaceItemList) {
                    generalBiz.getSkuError(skuErrorMap, item.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + verifyMixAndMatchQtyRes);
                }
                return;
            }
            // 商品品牌校验
            String verifyItemsBrandRes = verifyParamBiz.verifyItemsBrand(orderInfo.getCustomerRole(), orderInfo.getOrderType(), addItemList);
            if (StringUtils.isNotEmpty(verifyItemsBrandRes)) {
                for (OrderInfoItems item : replaceItemList) {
                    generalBiz.getSkuError(skuErrorMap, item.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + verifyItemsBrandRes);
                }
                return;
            }

            // 主单更新数据
            OrderInfo updateOrder = new OrderInfo();
            updateOrder.setId(orderInfo.getId());
            // 赠品明细缓存
            List<OrderInfoItemsGift> giftList = new ArrayList<>();
            // 参与活动记录缓存
            List<OrderInfoActivity> orderInfoActivityList = new ArrayList<>();
            // 删除的赠品id
            List<Long> delGiftIds = new ArrayList<>();
            // Receives the order update and the empty gift, activity and deleted-gift lists, which
            // are then passed to the save call.
            generalBiz.handlerCommonGift(orderInfo, updateOrder, giftList, orderInfoActivityList, addItemDetailList, addItemList, delGiftIds);
            // 计算主单价格
            BigDecimal totalMoney = addItemList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            int skuCount = addItemList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
            updateOrder.setSkuCount(skuCount);
            updateOrder.setCommodityMoney(totalMoney);
            // 订单总额+物流额
            updateOrder.setOrderTotalMoney(totalMoney.add(orderInfo.getLogisticsMoney()));
            // 应收=订单总额
            updateOrder.setReceivableMoney(updateOrder.getOrderTotalMoney());

            updateOrder.setUpdateTime(new Date());
            updateOrder.setUpdateUserId(userInfo.getUserId());
            updateOrder.setUpdateUserName(userInfo.getFullName());
            // Persists the order update, lines, details, gifts, activities and deleted gift ids in
            // a single call.
            orderInfoService.batchReplaceOrderItemByOrderList(updateOrder, addItemList, itemIds, addItemDetailList, giftList, orderInfoActivityList, delGiftIds);
            // 操作日志
            if (StringUtils.isNotEmpty(sbLog.toString())) {
                // Each log entry reads: old name (code), old quantity -> new name (code), new
                // quantity, followed by a semicolon.
                logBiz.saveLogs(orderInfo.getId(), "4", "批量替换商品：" + sbLog.toString());
            }
        } catch (Exception e) {
            // An unexpected failure records the message for every requested source SKU, even those
            // not present on this order, so it counts against each pair's result.
            e.printStackTrace();
            log.error("订单列表替换商品异常:{}", Throwables.getStackTraceAsString(e));
            for (Long skuId : paramSkuIds) {
                generalBiz.getSkuError(skuErrorMap, skuId, "订单" + orderInfo.getTradeOrderNo() + "：处理异常！异常信息：" + e.getMessage());
            }
        }
    }

    /**
     * Returns null when the request is valid, otherwise a failed response with the first problem
     * found. A quantity is required only for type "2".
     */
    private ApiResponse<OrderItemListBatchVO> checkDTO(OrderItemListBatchDTO dto) {
        if (dto == null) {
            return ApiResponse.failed("入参不能为空！");
        }
        if (StringUtils.isEmpty(dto.getType())) {
            return ApiResponse.failed("操作类型不能为空！");
        }
        if (CollUtil.isEmpty(dto.getIds())) {
            return ApiResponse.failed("请选择订单！");
        }
        if (CollUtil.isEmpty(dto.getItemDTOList()) || dto.getItemDTOList().stream().anyMatch(o -> o.getSkuId() == null || o.getTargetSkuId() == null)) {
            return ApiResponse.failed("请选择要替换/替换为的商品！");
        }
        if ("2".equals(dto.getType()) && dto.getItemDTOList().stream().anyMatch(o -> o.getQty() == null || o.getQty() <= 0)) {
            return ApiResponse.failed("替换商品及数量时，替换数量不能为空！");
        }
        return null;
    }
}
