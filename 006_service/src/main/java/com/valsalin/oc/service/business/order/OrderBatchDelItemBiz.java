/*
 * Removes chosen SKUs from several orders in one batch, and lists the items of chosen orders
 * grouped by SKU with paging. batchDelOrderItem locks the distinct order ids and loads the orders
 * and their items. It runs delOrderItem on each order, which writes per-SKU failure messages into
 * one shared map, then getResult turns the item snapshot and that map into per-SKU success and
 * failure counts. batchQueryOrderItem builds a MyBatis-Plus lambda query from optional filters
 * through dealProQueryParam and covertQueryParam, groups the matched items by SKU and slices the
 * groups in memory.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.model.vo.order.OrderItemListBatchVO;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.OrderItemListBatchDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.business.LogBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;

import jakarta.annotation.Resource;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OrderBatchDelItemBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderBatchDelItemBiz.class);

    @Resource
    private OrderInfoService orderInfoService;

    @Resource
    private OrderInfoItemsService orderInfoItemsService;

    @Resource
    private IdSequenceGenerator idSequenceGenerator;

    @Resource
    private BaseDaoInitialService baseDaoInitialService;

    @Resource
    private OrderInfoGeneralBiz generalBiz;

    @Resource
    private GateWayWebAuthService gateWayWebAuthService;

    @Resource
    private LogBiz logBiz;

    @Resource
    private ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

    /**
     * 订单列表批量删除商品
     *
     * @param dto
     */
    public ApiResponse<OrderItemListBatchVO> batchDelOrderItem(OrderItemListBatchDTO dto) {
        // The guard keeps the request from being serialized to JSON when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("订单列表批量删除商品入参:{}", JSON.toJSONString(dto));
        }
        // Both checks run before the try block, so a request rejected here has taken no locks and
        // never reaches the unlock code.
        AssertUtils.isFalse(CollUtil.isEmpty(dto.getIds()), "请选择订单！");
        AssertUtils.isFalse(CollUtil.isEmpty(dto.getSkuIds()), "请选择商品！");

        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.notNull(userInfo, "获取登录信息失败！");

        // These two lists are filled together by batchLockOrder; the finally block pairs them by
        // index, so the key list must hold an entry for every lock in lockList.
        List<String> lockKeyList = new ArrayList<>();
        List<RedisReentrantLock> lockList = new ArrayList<>();
        try {
            // Duplicate order ids are dropped so each order is locked and processed once; for
            // example, ids [5, 5, 7] become [5, 7].
            List<Long> orderIds = dto.getIds().stream().distinct().collect(Collectors.toList());
            //锁订单
            generalBiz.batchLockOrder(orderIds, lockList, lockKeyList);

            //批量获取订单
            List<OrderInfo> orderInfoList = orderInfoService.listByIds(orderIds);
            // Ids with no matching order are skipped without error; the check fails only when none
            // of the ids match.
            AssertUtils.isFalse(CollUtil.isEmpty(orderInfoList), "订单查询为空！");
            List<OrderInfoItems> itemsList = orderInfoItemsService.queryItemListByOrderIds(orderIds, null);
            AssertUtils.isFalse(CollUtil.isEmpty(itemsList), "订单明细查询为空！");

            //所选商品是否与订单商品匹配
            AssertUtils.isTrue(itemsList.stream().anyMatch(o -> dto.getSkuIds().contains(o.getPsSkuId())), "所选商品与订单不匹配，请检查！");

            // Items are grouped per order; an order with no items gets an empty list, which
            // delOrderItem returns on at once.
            Map<Long, List<OrderInfoItems>> itemsMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
            // Shared across all orders and keyed by SKU id, so each failing order adds its own
            // message under the SKU.
            HashMap<Long, List<String>> skuErrorMap = Maps.newHashMap();
            //遍历处理
            for (OrderInfo orderInfo : orderInfoList) {
                // Orders are processed one after another under the locks; delOrderItem catches its
                // own exceptions, so one failing order does not stop the rest.
                delOrderItem(userInfo, orderInfo, itemsMap.getOrDefault(orderInfo.getId(), new ArrayList<>()), skuErrorMap, dto.getSkuIds());
            }
            // Maps order id to trade order number, so result rows can name orders by number.
            Map<Long, String> orderMap = orderInfoList.stream().collect(Collectors.toMap(BaseDo::getId, OrderInfo::getTradeOrderNo));
            // Built from items loaded before any deletion, so counts show which orders held each
            // SKU when the batch started.
            Map<Long, List<OrderInfoItems>> skuMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsSkuId));
            OrderItemListBatchVO batchAddVO = getResult(orderMap, skuMap, skuErrorMap, dto.getSkuIds());
            return ApiResponse.success(batchAddVO);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("订单列表批量添加删除异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed(e.getMessage());
        } finally {
            //解锁订单
            if (CollUtil.isNotEmpty(lockList)) {
                for (int i = 0; i < lockList.size(); i++) {
                    OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, getClass().getName());
                }
            }
        }
    }

    /**
     * Builds one row per requested SKU that some order held, in request order. The number of
     * orders holding the SKU counts as successes, minus one failure per error message. For
     * example, if SKU 11 is in 3 orders and one message is recorded, the row shows 3 orders, 2
     * successes and 1 failure, and it is coloured red.
     */
    private OrderItemListBatchVO getResult(Map<Long, String> orderMap, Map<Long, List<OrderInfoItems>> skuMap, HashMap<Long, List<String>> skuErrorMap, List<Long> skuIdList) {
        OrderItemListBatchVO batchAddVO = new OrderItemListBatchVO();
        List<OrderItemListBatchVO.SkuResult> resultList = Lists.newArrayList();
        int successNumber = 0;
        int orderCountTotal = 0;
        for (Long skuId : skuIdList) {
            List<OrderInfoItems> itemsList = skuMap.get(skuId);
            if (CollUtil.isNotEmpty(itemsList)) {

                // Any line of the SKU works for display fields because they describe the SKU, not
                // the order.
                OrderInfoItems orderInfoItems = itemsList.get(0);
                OrderItemListBatchVO.SkuResult skuResult = new OrderItemListBatchVO.SkuResult();
                generalBiz.suppSkuVO(skuResult, orderInfoItems);

                List<String> orderNoList = Lists.newArrayList();
                itemsList.forEach(o -> {
                    // Adds only lines whose order was loaded, so the count matches the orders that
                    // were processed.
                    if (orderMap.containsKey(o.getOcOrderInfoId())) {
                        orderNoList.add(orderMap.get(o.getOcOrderInfoId()));
                    }
                });
                skuResult.setOrderNoList(orderNoList);
                skuResult.setOrderCount(orderNoList.size());
                orderCountTotal += orderNoList.size();

                int failedCount = 0;
                int successCount = orderNoList.size();
                // Each message stands for one failed order, so its count moves that many orders
                // from success to failure.
                if (MapUtils.isNotEmpty(skuErrorMap) && skuErrorMap.containsKey(skuId)) {
                    List<String> errorMsgList = skuErrorMap.get(skuId);
                    failedCount = errorMsgList.size();
                    successCount -= failedCount;
                    skuResult.setErrorResultList(errorMsgList);
                }
                successNumber += successCount;

                // Red marks a SKU with any failure; blue marks one with none.
                skuResult.setColor(failedCount > 0 ? "#eb493a" : "#007aff");
                skuResult.setExecResult(generalBiz.getExecResult(successCount, failedCount));
                resultList.add(skuResult);
            }
        }

        batchAddVO.setResultList(resultList);
        // Failures are derived from totals: for example, 5 order-SKU pairs with 3 successes give 2
        // failures.
        batchAddVO.setFailedNumber(orderCountTotal - successNumber);
        batchAddVO.setSuccessNumber(successNumber);
        return batchAddVO;
    }


    /**
     * 订单列表批量查询商品（按SKU分组分页）
     *
     * @param dto
     * @return
     */
    public ApiResponse<OrderItemListBatchVO> batchQueryOrderItem(OrderItemListBatchDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("订单列表商品查询入参:{}", JSON.toJSONString(dto));
        }
        // Only the id and trade order number columns are read, because they are used just to label
        // SKU groups.
        List<Long> orderIds = dto.getIds();
        AssertUtils.isFalse(CollUtil.isEmpty(orderIds), "请选择订单！");
        LambdaQueryWrapper<OrderInfo> query = Wrappers.lambdaQuery();
        query.in(BaseDo::getId, orderIds);
        query.select(BaseDo::getId, OrderInfo::getTradeOrderNo);
        List<OrderInfo> orderInfoList = orderInfoService.list(query);
        AssertUtils.isFalse(CollUtil.isEmpty(orderInfoList), "订单不存在！");

        try {
            LambdaQueryWrapper<OrderInfoItems> queryWrapper = Wrappers.lambdaQuery();
            // Limits items to the chosen orders; every filter below narrows this further with AND.
            queryWrapper.in(OrderInfoItems::getOcOrderInfoId, orderIds);

            //根据条件查询商品信息
            OrderItemListBatchDTO.OrderItemDTO itemQuery = dto.getItemQuery();
            // Each text filter is added only when set, and each list filter uses the boolean
            // argument of in() so an empty list adds no condition.
            if (itemQuery != null) {
                if (StringUtils.isNotEmpty(itemQuery.getPsSpuCode())) {
                    dealProQueryParam("spuCode", itemQuery.getPsSpuCode(), queryWrapper);
                }
                if (StringUtils.isNotEmpty(itemQuery.getPsSpuName())) {
                    dealProQueryParam("spuName", itemQuery.getPsSpuName(), queryWrapper);
                }
                if (StringUtils.isNotEmpty(itemQuery.getPsSkuCode())) {
                    dealProQueryParam("skuCode", itemQuery.getPsSkuCode(), queryWrapper);
                }
                if (StringUtils.isNotEmpty(itemQuery.getPsSkuName())) {
                    dealProQueryParam("skuName", itemQuery.getPsSkuName(), queryWrapper);
                }
                if (StringUtils.isNotEmpty(itemQuery.getPsWmsSkuThirdCode())) {
                    dealProQueryParam("wmsSkuThirdCode", itemQuery.getPsWmsSkuThirdCode(), queryWrapper);
                }
                queryWrapper.in(CollUtil.isNotEmpty(itemQuery.getClassifyList()), OrderInfoItems::getPsSpuClassify, itemQuery.getClassifyList());
                queryWrapper.in(CollUtil.isNotEmpty(itemQuery.getPsBrandIdList()), OrderInfoItems::getPsBrandId, itemQuery.getPsBrandIdList());
            }

            List<OrderInfoItems> itemsList = orderInfoItemsService.list(queryWrapper);
            // No matching items gives a success response with no body rather than an empty page.
            if (CollUtil.isEmpty(itemsList)) {
                return ApiResponse.success();
            }
            //分页参数
            int pageSize = dto.getPageSize();
            int startIndex = dto.getOffset();
            // Groups go into a HashMap, so the order of SKU groups follows map iteration and not
            // the order in the request or the database.
            Map<Long, List<OrderInfoItems>> itemMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsSkuId));
            // An offset at or past the number of SKU groups is rejected. With 25 groups, offset 25
            // fails, while offset 20 with page size 10 returns the last 5.
            if (startIndex >= itemMap.size()) {
                return ApiResponse.failed("分页信息错误，请检查！");
            }

            OrderItemListBatchVO batchVO = new OrderItemListBatchVO();
            List<OrderItemListBatchVO.SkuResult> resultList = Lists.newArrayList();
            //遍历处理
            Map<Long, String> orderMap = orderInfoList.stream().collect(Collectors.toMap(BaseDo::getId, OrderInfo::getTradeOrderNo));
            // Every SKU group is built in full before slicing, because the total count must cover
            // all groups.
            itemMap.forEach((skuId, items) -> {
                List<String> orderNoList = Lists.newArrayList();
                for (OrderInfoItems item : items) {
                    if (orderMap.containsKey(item.getOcOrderInfoId())) {
                        orderNoList.add(orderMap.get(item.getOcOrderInfoId()));
                    }
                }
                OrderInfoItems orderInfoItems = items.get(0);
                OrderItemListBatchVO.SkuResult skuResult = new OrderItemListBatchVO.SkuResult();
                generalBiz.suppSkuVO(skuResult, orderInfoItems);
                skuResult.setOrderNoList(orderNoList);
                skuResult.setOrderCount(orderNoList.size());
                resultList.add(skuResult);
            });

            int totalCount = resultList.size();
            // Takes one page of groups. With 25 groups, offset 20 and size 10, this gives indices
            // 20 to 24.
            batchVO.setResultList(resultList.subList(startIndex, Math.min(totalCount, startIndex + pageSize)));
            batchVO.setPageNum(dto.getPageNum());
            batchVO.setPageSize(pageSize);
            batchVO.setTotalCount(totalCount);
            // Ceiling division: 25 groups at page size 10 give 2 full pages plus 1, so 3 pages.
            batchVO.setTotalPage((totalCount / pageSize) + (totalCount % pageSize == 0 ? 0 : 1));
            return ApiResponse.success(batchVO);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("订单列表商品查询异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed("系统异常！");
        }
    }

    /**
     * Input containing a newline is treated as a list of exact values matched with IN. Other input
     * is split on single spaces, and every term must appear as a LIKE match. For example, "A1\nA2"
     * becomes IN (A1, A2), while "red shirt" becomes LIKE red AND LIKE shirt.
     */
    private void dealProQueryParam(String type, String paramKey, LambdaQueryWrapper<OrderInfoItems> queryWrapper) {
        if (StringUtils.isNotEmpty(paramKey)) {
            if (paramKey.contains("\n")) {
                covertQueryParam(type, false, Arrays.asList(paramKey.split("\n")), queryWrapper);
            } else {
                covertQueryParam(type, true, Arrays.asList(paramKey.split(" ")), queryWrapper);
            }
        }
    }

    /**
     * 删除订单（商品）
     *
     * @param orderInfo
     */
    private void delOrderItem(LoginUserInfo userInfo, OrderInfo orderInfo, List<OrderInfoItems> origItemsList, HashMap<Long, List<String>> skuErrorMap, List<Long> paramSkuIds) {
        // The requested SKUs this order holds; errors are recorded under these only.
        List<Long> orderSkuIds = origItemsList.stream().map(OrderInfoItems::getPsSkuId).filter(paramSkuIds::contains).distinct().collect(Collectors.toList());
        // The checks below run in a fixed order; the first one that fails records its messages and
        // returns before anything is written for this order.
        try {
            // filterItemList holds the lines to delete. itemsList holds the lines that stay; the
            // mix-and-match check and gift handling use those.
            List<OrderInfoItems> filterItemList = origItemsList.stream().filter(o -> paramSkuIds.contains(o.getPsSkuId())).collect(Collectors.toList());
            List<OrderInfoItems> itemsList = origItemsList.stream().filter(o -> !paramSkuIds.contains(o.getPsSkuId())).collect(Collectors.toList());
            // An order holding none of the requested SKUs is left alone with no message, and
            // getResult does not count it for those SKUs either.
            if (CollUtil.isEmpty(filterItemList)) {
                return;
            }

            //校验订单状态
            if (!OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(orderInfo.getStatus()) && !OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(orderInfo.getStatus())) {
                // A state rejection records an error under each requested SKU that this order
                // contains.
                for (Long skuId : orderSkuIds) {
                    generalBiz.getSkuError(skuErrorMap, skuId, "订单" + orderInfo.getTradeOrderNo() + "：订单状态不是待提交或待确认，不允许删除商品！");
                }
                return;
            }

            //订单确认状态确认中或已确认的不允许删除商品
            if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus()) || OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfo.getCheckStatus())) {
                // Orders whose confirmation is in progress or done are refused, even when their
                // status passed the check above.
                for (Long skuId : orderSkuIds) {
                    generalBiz.getSkuError(skuErrorMap, skuId, "订单" + orderInfo.getTradeOrderNo() + "：订单确认状态为审批中或已确认，不允许删除商品！");
                }
                return;
            }

            //只处理正常销售、内购、一件代发订单
            if (!OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())
                    && !OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType())
                    && !OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())
            ) {
                // Only the three listed order types may lose lines here; any other type is refused
                // for every requested SKU it holds.
                for (Long skuId : orderSkuIds) {
                    generalBiz.getSkuError(skuErrorMap, skuId, "订单" + orderInfo.getTradeOrderNo() + "：订单类型不是正常销售、内购、一件代发，不允许删除商品！");
                }
                return;
            }

            //如果要删除的商品明细与订单明细是相同的，则不允许
            if (CollUtil.isNotEmpty(filterItemList) && filterItemList.size() == origItemsList.size()) {
                // Removing every line would leave the order empty. For example, an order with 3
                // lines, all of them requested, is refused. Messages go per deleted line, so a SKU
                // on two lines gets two messages.
                for (OrderInfoItems orderInfoItems : filterItemList) {
                    generalBiz.getSkuError(skuErrorMap, orderInfoItems.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + "：订单明细不能为空！");
                }
                return;
            }

            //校验剩余明细的混搭数量
            CustomerVO customerInfo = generalBiz.queryCustomerById(orderInfo.getCusCustomerId(), orderInfo.getCurrencyType());
            // The check runs on the lines that would remain, not the deleted ones; a non-empty
            // string is the refusal text, attached to each deleted line's SKU.
            String verifyMixAndMatchQtyRes = verifyParamBiz.verifyMixAndMatchQty(orderInfo.getOrderType(), itemsList, customerInfo, false, null, orderInfo.getPsStoreId());
            if (StringUtils.isNotEmpty(verifyMixAndMatchQtyRes)) {
                for (OrderInfoItems orderInfoItems : filterItemList) {
                    generalBiz.getSkuError(skuErrorMap, orderInfoItems.getPsSkuId(), "订单" + orderInfo.getTradeOrderNo() + "：" + verifyMixAndMatchQtyRes);
                }
                return;
            }

            //更新主表信息
            OrderInfo updateOrder = new OrderInfo();
            // A new entity carries only the id, audit fields and the values set below, rather than
            // a changed copy of the loaded order.
            updateOrder.setId(orderInfo.getId());
            updateOrder.setUpdateTime(new Date());
            updateOrder.setUpdateUserId(userInfo.getUserId());
            updateOrder.setUpdateUserName(userInfo.getFullName());

            List<Long> delGiftIds = new ArrayList<>();
            List<OrderInfoItemsGift> addGiftList = new ArrayList<>();
            List<OrderInfoItemsDetails> detailList = new ArrayList<>();
            List<OrderInfoActivity> orderInfoActivityList = new ArrayList<>();
            // Handles gifts and activities from the remaining lines, filling the gift, activity
            // and id lists that go to the write below.
            generalBiz.handlerCommonGift(orderInfo, updateOrder, addGiftList, orderInfoActivityList, detailList, itemsList, delGiftIds);

            //商品总数和金额
            int skuCount = filterItemList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
            // Totals drop by the sums of the deleted lines. For example, a skuCount of 10 with
            // deleted quantities 3 and 2 becomes 5, and a commodity money of 500 with deleted
            // totals of 120 becomes 380. The same amount comes off the order total and the
            // receivable.
            BigDecimal totalMoney = filterItemList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            updateOrder.setSkuCount(orderInfo.getSkuCount().intValue() - skuCount);
            updateOrder.setCommodityMoney(orderInfo.getCommodityMoney().subtract(totalMoney));
            updateOrder.setOrderTotalMoney(orderInfo.getOrderTotalMoney().subtract(totalMoney));
            updateOrder.setReceivableMoney(orderInfo.getReceivableMoney().subtract(totalMoney));

            // The ids of the deleted lines, the order update and the gift and activity changes all
            // go to a single service call.
            List<Long> itemIdList = filterItemList.stream().map(OrderInfoItems::getId).collect(Collectors.toList());
            orderInfoService.batchDelOrderItemByOrderList(updateOrder, itemIdList, addGiftList, orderInfoActivityList, delGiftIds);

            // An order log entry is saved only after the write call returns without error.
            logBiz.saveLogs(orderInfo.getId(), "4", "订单列表批量删除商品");
        } catch (Exception e) {
            // Catching here keeps one order's failure from aborting the batch, and the locks taken
            // by batchDelOrderItem stay held until every order is done.
            e.printStackTrace();
            log.error("订单列表删除商品异常:{}", Throwables.getStackTraceAsString(e));

            // Any unexpected exception marks every requested SKU this order holds as failed for it.
            for (Long skuId : orderSkuIds) {
                generalBiz.getSkuError(skuErrorMap, skuId, "订单" + orderInfo.getTradeOrderNo() + "：处理异常！异常信息：" + e.getMessage());
            }
        }
    }

    /**
     * 构建查询条件
     *
     * @param type
     * @param isLike
     * @param list
     * @param queryWrapper
     */
    private void covertQueryParam(String type, boolean isLike, List<String> list, LambdaQueryWrapper<OrderInfoItems> queryWrapper) {
        // Each type maps to one item column. In LIKE mode each term adds its own AND-joined LIKE
        // condition; otherwise all terms go into one IN condition. An unknown type adds nothing.
        if (CollUtil.isNotEmpty(list)) {
            // Terms pass through AssertUtils.trimAllSpace before use, in both the LIKE and the IN
            // branches.
            list = list.stream().map(AssertUtils::trimAllSpace).collect(Collectors.toList());
            switch (type) {
                case "spuCode":
                    if (isLike) {
                        for (String param : list) {
                            queryWrapper.and(o -> o.like(OrderInfoItems::getPsSpuCode, param));
                        }
                    } else {
                        queryWrapper.in(OrderInfoItems::getPsSpuCode, list);
                    }
                    break;
                case "spuName":
                    if (isLike) {
                        for (String param : list) {
                            queryWrapper.and(o -> o.like(OrderInfoItems::getPsSpuName, param));
                        }
                    } else {
                        queryWrapper.in(OrderInfoItems::getPsSpuName, list);
                    }
                    break;
                case "skuCode":
                    if (isLike) {
                        for (String param : list) {
                            queryWrapper.and(o -> o.like(OrderInfoItems::getPsSkuCode, param));
                        }
                    } else {
                        queryWrapper.in(OrderInfoItems::getPsSkuCode, list);
                    }
                    break;
                case "skuName":
                    if (isLike) {
                        for (String param : list) {
                            queryWrapper.and(o -> o.like(OrderInfoItems::getPsSkuName, param));
                        }
                    } else {
                        queryWrapper.in(OrderInfoItems::getPsSkuName, list);
                    }
                    break;
                case "wmsSkuThirdCode":
                    if (isLike) {
                        for (String param : list) {
                            queryWrapper.and(o -> o.like(OrderInfoItems::getPsWmsSkuThirdCode, param));
                        }
                    } else {
                        queryWrapper.in(OrderInfoItems::getPsWmsSkuThirdCode, list);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
