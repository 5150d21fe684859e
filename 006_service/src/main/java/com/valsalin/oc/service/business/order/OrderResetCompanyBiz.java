/*
 * Reassigns the sale and supply companies on a batch of orders, then carries the change into
 * receivable expenses, OMS and a downloadable result file. resetOrderCompany turns the optional
 * filters (goods codes, offline payment types, express number, receiver data) into order id lists
 * on the query. It then loads the matching orders, drops cancelled ones and hands the rest to
 * resetOrderCompanyAsync through the container bean. That method holds a Redis lock, loads every
 * line of the batch at once and lets resetCompanyByOne recompute each order, keeping only orders
 * with a real change. suppOmsAndExpense then builds expense and OMS records per order, saves each
 * order through a transaction, sends one OMS batch and uploads the summary.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.async.task.annotation.AsyncExec;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.util.ApplicationContextHelper;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoLogisticsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.ResetSalesmanResultDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oms.OmsOrderAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.OrderInfoAddressBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoTransactionBiz;
import com.valsalin.oc.service.constant.OcConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.oms.oc.model.dto.order.OrderCompanyDTO;
import com.valsalin.oms.oc.model.dto.order.OrderItemCompanyDTO;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemRespVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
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

/**
 * Keeps no per-run state in fields; counters and change lists are locals. Overlapping runs are
 * guarded only by the Redis lock taken in resetOrderCompanyAsync.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OrderResetCompanyBiz {

    private final GateWayWebAuthService gateWayWebAuthService;
    private final OrderInfoServiceImpl orderInfoService;
    /**
     * Shared helper used here for the supply-company lookup, company recomputation, task detail
     * rows, order operation logs and result rows.
     */
    private final OrderInfoGeneralBiz generalBiz;
    private final ScAdapter scAdapter;
    /**
     * Builds the result file from the per-order result rows; its returned text becomes the message
     * of a successful run.
     */
    private final ResetSalesManUploadFileBiz uploadFile;
    /**
     * Receives one batched call per run carrying the new companies of the orders whose status is
     * in ORDER_STATUS_OMS.
     */
    private final OmsOrderAdapter omsOrderAdapter;
    private final OrderInfoItemsServiceImpl infoItemsService;
    private final OrderInfoItemsGiftServiceImpl giftService;
    private final OrderInfoItemsDetailsServiceImpl detailsService;
    private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;
    private final OrderInfoLogisticsServiceImpl orderInfoLogisticsBiz;
    private final OrderInfoAddressBiz orderInfoAddressBiz;
    private final MdmAdapter mdmAdapter;
    /**
     * Persists one order's new companies, lines and expense updates; a non-empty returned string
     * marks that order as failed instead of an exception.
     */
    private final OrderInfoTransactionBiz transactionBiz;
    private final CusAdapter cusAdapter;

    /**
     * Validates and narrows the query, then returns either the zero-count message when a step
     * finds nothing or the response of resetOrderCompanyAsync.
     */
    public ApiResponse<String> resetOrderCompany(QueryOrderInfoDTO queryDto) {
        AssertUtils.isTrue(queryDto != null, "入参不能为空！");
        if (log.isDebugEnabled()) {
            log.debug("重置公司入参:{}", JSON.toJSONString(queryDto));
        }
        // Passes when explicit order ids are given or when both date bounds are set; no ids with
        // only one bound, or with none, is rejected.
        AssertUtils.isFalse(CollUtil.isEmpty(queryDto.getOrderInfoIds())
                        && (StringUtils.isEmpty(queryDto.getOrderInfoDateMin()) || StringUtils.isEmpty(queryDto.getOrderInfoDateMax()))
                , "订单日期不能为空！");

        // Returned by every early exit below, so an empty selection still reports success with all
        // counts at zero.
        String resultMsg = "共获取订单记录0条，成功修改0条，异常信息0条，未发生变化0条！";
        // Any goods filter (SPU or SKU name or code, barcode) is resolved to order ids by
        // searching both normal lines and gift lines, since the product may sit in either.
        if (StringUtils.isNotEmpty(queryDto.getPsSpuName())
                || StringUtils.isNotEmpty(queryDto.getPsSpuCode())
                || StringUtils.isNotEmpty(queryDto.getPsSkuName())
                || StringUtils.isNotEmpty(queryDto.getPsSkuCode())
                || StringUtils.isNotEmpty(queryDto.getPsBarCode())
        ) {
            // A set, so an order found through both an item and a gift is kept once.
            Set<Long> orderInfoIdList = new HashSet<>(); //需要查的订单id
            List<Long> goodsOrderInfoIds = infoItemsService.selectOrderIdListByQueryOrderInfoDTO(queryDto);
            List<Long> giftsOrderInfoIds = giftService.selectOrderIdListByQueryOrderInfoDTO(queryDto);
            if (CollUtil.isNotEmpty(goodsOrderInfoIds)) {
                orderInfoIdList.addAll(goodsOrderInfoIds);
            }
            if (CollUtil.isNotEmpty(giftsOrderInfoIds)) {
                orderInfoIdList.addAll(giftsOrderInfoIds);
            }
            // An empty union means no order holds the product, so the run ends here instead of
            // querying orders without the goods restriction.
            if (!CollUtil.isNotEmpty(orderInfoIdList)) {
                return ApiResponse.successMsg(resultMsg);
            } else {
                // Kept in its own field, apart from orderInfoIds; how the two lists combine is
                // left to selectAllOrderInfoList.
                queryDto.setGoodsOrderInfoIdList(orderInfoIdList);
            }
        }
        if (CollUtil.isNotEmpty(queryDto.getOfflineTypeList())) {
            List<OrderInfoPaymentInfo> list = orderInfoPaymentInfoService.queryByOfflineTypeList(queryDto.getOfflineTypeList());
            if (!CollUtil.isNotEmpty(list)) {
                return ApiResponse.successMsg(resultMsg);
            } else {
                // When explicit ids were also given, only ids in both lists survive. Example:
                // payments on orders 1, 2, 3 and requested ids 2, 3, 4 leave 2, 3; requested ids
                // 4, 5 leave nothing and the run ends.
                List<Long> orderInfoIdList = list.stream().map(OrderInfoPaymentInfo::getOcOrderInfoId).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(queryDto.getOrderInfoIds())) {
                    orderInfoIdList.retainAll(queryDto.getOrderInfoIds());
                    if (CollUtil.isEmpty(orderInfoIdList)) {
                        return ApiResponse.successMsg(resultMsg);
                    }
                }
                // Overwrites orderInfoIds with the narrowed list, so the address filter below
                // intersects against this result rather than the caller's ids.
                queryDto.setOrderInfoIds(orderInfoIdList);
            }
        }
        // The express number is matched through logistics rows; these ids go to their own field
        // and are not intersected with orderInfoIds here.
        if (StringUtils.isNotEmpty(queryDto.getExpressNo())) {
            List<OrderInfoLogistics> logisticsList = orderInfoLogisticsBiz.selectLogisticsByQueryOrderInfoDTO(queryDto);
            if (!CollUtil.isNotEmpty(logisticsList)) {
                return ApiResponse.successMsg(resultMsg);
            } else {
                List<Long> ids = logisticsList.stream().map(OrderInfoLogistics::getOcOrderInfoId).collect(Collectors.toList());
                queryDto.setLogisticOrderInfoIdList(ids);
            }
        }
        if (StringUtils.isNotEmpty(queryDto.getReceiverAddress()) || StringUtils.isNotEmpty(queryDto.getReceiverName()) || StringUtils.isNotEmpty(queryDto.getReceiverPhone())) {
            if (StringUtils.isNotEmpty(queryDto.getReceiverAddress())) {
                // The receiver address is searched as the hex text of its bytes in the platform
                // default charset, not as plain text.
                queryDto.setHashReceiverAddress(StringUtil.bytesToHexString(queryDto.getReceiverAddress().getBytes()));
            }
            List<OrderInfoAddress> addressList = orderInfoAddressBiz.selectByQueryOrderInfoDTO(queryDto);
            if (!CollUtil.isNotEmpty(addressList)) {
                return ApiResponse.successMsg(resultMsg);
            } else {
                List<Long> ids = addressList.stream().map(OrderInfoAddress::getOcOrderInfoId).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(queryDto.getOrderInfoIds())) {
                    // Same rule as the payment filter: explicit ids narrow the address matches,
                    // and an empty intersection ends the run.
                    ids.retainAll(queryDto.getOrderInfoIds());
                    if (CollUtil.isEmpty(ids)) {
                        return ApiResponse.successMsg(resultMsg);
                    }
                }
                queryDto.setOrderInfoIds(ids);
            }
        }
        List<OrderInfo> orderList = orderInfoService.selectAllOrderInfoList(queryDto);
        if (CollectionUtils.isNotEmpty(orderList)) {
            // Cancelled orders are removed after loading, so they never count toward the total
            // reported later.
            orderList = orderList.stream().filter(o -> !OrderStatusEnum.CANCLE.getStatus().equals(o.getStatus())).collect(Collectors.toList());
        }
        if (CollUtil.isEmpty(orderList)) {
            return ApiResponse.successMsg(resultMsg);
        }
        // Calling through the container bean instead of this lets Spring proxies see the
        // @AsyncExec annotation; a direct self-call would bypass them.
        OrderResetCompanyBiz bean = ApplicationContextHelper.getBean(OrderResetCompanyBiz.class);
        return bean.resetOrderCompanyAsync(queryDto, orderList);
    }

    /**
     * Runs the reset under a lock and returns the summary text. Any exception becomes a failed
     * response rather than propagating, and the lock is released in every case.
     */
    @AsyncExec(value = "订单重置公司", type = "RESET_COMPANY", timeOut = 0)
    public ApiResponse<String> resetOrderCompanyAsync(QueryOrderInfoDTO queryDto, List<OrderInfo> orderList) {
        //获取当前登录人信息
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.notNull(userInfo, "获取用户失败！");

        // One fixed key shared by every caller, so runs of this method do not overlap while the
        // lock is held.
        RedisReentrantLock lock = OcRedisLockUtil.lock("oc:resetOrderCompanyKey", "订单重置公司正在执行中，请稍后重试...");

        // successCount and failedCount are never changed in this method; they are passed by value
        // to suppOmsAndExpense, which counts on its own copies.
        int total = orderList.size();   //总条数
        int noChange = 0;  //未变化
        int successCount = 0;  //成功条数
        int failedCount = 0; //失败条数
        try {
            Long taskId = queryDto.getTaskId();
            if (taskId != null) {
                // Records the expected number of orders on the task before any work; from
                // resetOrderCompany the list is never empty here, so total is used.
                scAdapter.updateTask(taskId, CollUtil.isNotEmpty(orderList) ? (long) total : 0L);
            }
            // Read once per run and handed down unchanged to each order's transaction.
            String payerTypeConfig = mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE");
            List<Long> orderIds = orderList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // Lines of all orders are loaded in three queries up front and grouped by order id, so
            // the loop below needs no per-order line queries.
            List<OrderInfoItems> orderItemList = infoItemsService.selectOrderInfoItemsByOrderIds(orderIds);
            List<OrderInfoItemsGift> giftList = giftService.selectByOrderInfoIds(orderIds);
            List<OrderInfoItemsDetails> detailsList = detailsService.queryByOrderInfoIds(orderIds);

            List<OrderInfo> changedOrderList = Lists.newArrayList();
            List<OrderInfoItems> changedItemsList = Lists.newArrayList();
            List<OrderInfoItemsGift> changedGiftList = Lists.newArrayList();
            List<OrderInfoItemsDetails> changedDetailsList = Lists.newArrayList();
            Map<String, SgGoodsOwnerBrandItemRespVO> companyMap = generalBiz.getSupplyCompanyMap(orderItemList, giftList, detailsList, orderList); //一次查出全部订单的供货公司，再逐单处理
            // groupingBy creates no key for an order without lines, so the get calls below can
            // return null, which resetCompanyByOne treats as empty.
            Map<Long, List<OrderInfoItems>> itemsMap = orderItemList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
            Map<Long, List<OrderInfoItemsGift>> giftMap = giftList.stream().collect(Collectors.groupingBy(OrderInfoItemsGift::getOcOrderInfoId));
            Map<Long, List<OrderInfoItemsDetails>> detailsMap = detailsList.stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getOcOrderInfoId));

            for (OrderInfo orderInfo : orderList) {
                Long orderId = orderInfo.getId();
                List<OrderInfoItems> changedItems = Lists.newArrayList();
                List<OrderInfoItemsGift> changedGifts = Lists.newArrayList();
                List<OrderInfoItemsDetails> changedDetails = Lists.newArrayList();
                // Fills the three changed lists for this order and stamps isCompositionDetails and
                // sourceBillNo on the collected line objects, which suppOmsAndExpense later reads.
                this.resetCompanyByOne(orderInfo, itemsMap.get(orderId), giftMap.get(orderId), detailsMap.get(orderId),
                        changedItems, changedGifts, changedDetails, companyMap);

                // An order counts as unchanged when nothing was collected, or when every collected
                // item and gift is a combo line and no detail changed. resetCompanyByOne always
                // collects combo lines, so one combo item whose two details keep their companies
                // gives changedItems=[combo], changedDetails=[] and lands here. allMatch is true
                // on an empty stream.
                if ((CollUtil.isEmpty(changedItems) && CollUtil.isEmpty(changedDetails) && CollUtil.isEmpty(changedGifts))
                        || (changedItems.stream().allMatch(o -> OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) && changedGifts.stream().allMatch(o -> OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) && CollUtil.isEmpty(changedDetails))
                ) {
                    if (taskId != null) {
                        generalBiz.saveTaskDetail(taskId, YesOrNoEnum.YesOrNoForIntEnum.YES.getCode(), orderInfo.getId(), orderInfo.getTradeOrderNo(), "订单" + orderInfo.getTradeOrderNo() + "公司未变化！");
                    }
                    noChange++;
                } else { //当订单的品明细或组合品明细的主体或供应公司发生变化时才执行后续处理
                    // Only orders with a real change continue; their lines are flattened into
                    // run-wide lists and regrouped by order id in suppOmsAndExpense.
                    changedOrderList.add(orderInfo);
                    if (CollUtil.isNotEmpty(changedItems)) {
                        changedItemsList.addAll(changedItems);
                    }
                    if (CollUtil.isNotEmpty(changedGifts)) {
                        changedGiftList.addAll(changedGifts);
                    }
                    if (CollUtil.isNotEmpty(changedDetails)) {
                        changedDetailsList.addAll(changedDetails);
                    }
                }
            }

            // Every order was unchanged, so the counts go back directly, with no OMS call, final
            // task detail or file upload.
            if (CollectionUtils.isEmpty(changedOrderList)) {
                return ApiResponse.success(String.format("共获取订单记录%s条，成功修改%s条，异常信息%s条，未发生变化%s条！", total, successCount, failedCount, noChange));
            }
            String res = suppOmsAndExpense(userInfo, taskId, total, successCount, failedCount, changedOrderList, changedItemsList, changedGiftList,
                    changedDetailsList, payerTypeConfig);
            return ApiResponse.success(res);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("订单重置公司异常:{}", Throwables.getStackTraceAsString(e));
            // The caller sees only the exception message; the full stack trace goes to the error
            // log.
            return ApiResponse.failed(e.getMessage());
        } finally {
           // Runs on normal return, early return and exception alike, so the lock key is freed
           // even when a step throws.
           OcRedisLockUtil.unlock(lock, "oc:resetOrderCompanyKey", log, this.getClass().getName());
        }
    }

    /**
     * Handles each changed order in turn: it either reports supply-company lookup errors, or
     * builds expense and OMS records and saves the order through transactionBiz. Afterwards it
     * sends the OMS batch, logs failures, writes the held-back task detail and uploads the result
     * file, returning that file's text.
     */
    private String suppOmsAndExpense(LoginUserInfo userInfo, Long taskId, int total, int successCount, int failedCount, List<OrderInfo> changedOrderList,
                                     List<OrderInfoItems> changedItemsList, List<OrderInfoItemsGift> changedGiftList, List<OrderInfoItemsDetails> changedDetailsList, String payerTypeConfig) {
        Map<Long, List<OrderInfoItems>> itemsMap = changedItemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
        Map<Long, List<OrderInfoItemsGift>> giftsMap = changedGiftList.stream().collect(Collectors.groupingBy(OrderInfoItemsGift::getOcOrderInfoId));
        Map<Long, List<OrderInfoItemsDetails>> detailsMap = changedDetailsList.stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getOcOrderInfoId));
        List<ResetSalesmanResultDTO> resultDetailsList = Lists.newArrayList();

        int changedCount = changedOrderList.size();
        String atLastMessage = null;
        int atLastTaskStatus = 0;
        List<Long> failedOrderIds = Lists.newArrayList();
        Map<Long, String> failedOrderMap = Maps.newHashMap();
        OrderInfo atLastOrder = new OrderInfo();
        List<OrderCompanyDTO> companyDTOS = Lists.newArrayList();
        for (int i = 0; i < changedOrderList.size(); i++) {
            List<FcArExpenseDTO> updateExpenseList = Lists.newArrayList();
            OrderInfo orderInfo = changedOrderList.get(i);
            //订单物流费用同步费用单
            OrderCompanyDTO companyDTO = new OrderCompanyDTO();
            companyDTO.setTid(orderInfo.getTradeOrderNo());
            companyDTO.setOperateUser(userInfo);

            BigDecimal logisticsMoney = orderInfo.getLogisticsMoney();
            // The freight expense is rewritten only when the order carries a positive freight
            // amount and its own supply or sale company changed; a null or zero amount skips it.
            if (logisticsMoney != null && logisticsMoney.compareTo(BigDecimal.ZERO) > 0 && (orderInfo.supplyCompanyIsChanged() || orderInfo.saleCompanyIsChanged())) {
                updateExpenseList.add(suppLogisticsExpense(orderInfo));
            }
            List<OrderInfoItems> changedItems = itemsMap.get(orderInfo.getId());
            List<OrderInfoItemsGift> giftsItems = giftsMap.get(orderInfo.getId());
            List<OrderInfoItemsDetails> details = detailsMap.get(orderInfo.getId());
            // Keyed by brand name, so several failing lines of one brand keep only the last
            // message seen, in item, gift, detail order.
            Map<String, String> errorMap = Maps.newHashMap();
            if (CollUtil.isNotEmpty(changedItems)) {
                List<OrderInfoItems> errorItems = changedItems.stream().filter(o -> StringUtils.isNotEmpty(o.getSupplyErrorMsg())).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(errorItems)) {
                    errorItems.forEach(o -> {
                        errorMap.put(o.getPsBrandName(), o.getSupplyErrorMsg());
                    });
                }
            }
            if (CollUtil.isNotEmpty(giftsItems)) {
                List<OrderInfoItemsGift> errorGift = giftsItems.stream().filter(o -> StringUtils.isNotEmpty(o.getSupplyErrorMsg())).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(errorGift)) {
                    errorGift.forEach(o -> {
                        errorMap.put(o.getPsBrandName(), o.getSupplyErrorMsg());
                    });
                }
            }
            if (CollUtil.isNotEmpty(details)) {
                List<OrderInfoItemsDetails> errorDetails = details.stream().filter(o -> StringUtils.isNotEmpty(o.getSupplyErrorMsg())).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(errorDetails)) {
                    errorDetails.forEach(o -> {
                        errorMap.put(o.getPsBrandName(), o.getSupplyErrorMsg());
                    });
                }
            }
            // A lookup error stops this order before any copy, expense or transaction. It gets a
            // failure result row but is not added to successCount, failedCount, the OMS batch or a
            // per-order task detail.
            if (MapUtils.isNotEmpty(errorMap)) {
                StringBuilder stringBuilder = new StringBuilder("以下品牌获取供货公司失败！");
                errorMap.forEach((brand, errorMsg1) -> {
                    stringBuilder.append("品牌：").append(brand).append("，失败原因：").append(errorMsg1);
                });
                generalBiz.resetOrderInfoCompanyMsg(YesOrNoEnum.YesOrNoForIntEnum.NO.getCode(), stringBuilder.toString(), orderInfo, null, null,
                        null, resultDetailsList);
            } else {
                // Property copies are handed to the transaction, so it works on objects apart from
                // those in the grouping maps, which go to resetOrderInfoCompanyMsg afterwards.
                List<OrderInfoItems> itemsList = new ArrayList<>();
                List<OrderInfoItemsGift> giftList = new ArrayList<>();
                List<OrderInfoItemsDetails> detailsList = new ArrayList<>();
                List<OrderItemCompanyDTO> itemCompanyDTOS = Lists.newArrayList();
                if (CollUtil.isNotEmpty(changedItems)) {
                    changedItems.forEach(o -> {
                        OrderInfoItems infoItems = new OrderInfoItems();
                        BeanUtils.copyProperties(o, infoItems);
                        itemsList.add(infoItems);
                        // The order's whole changed-details list is passed so that a combo item
                        // can pick out its own details; each call appends to this order's OMS line
                        // list and expense list.
                        suppOrderInfoItemsExpense(orderInfo.getTradeOrderNo(), o, null, details, updateExpenseList, itemCompanyDTOS);
                    });
                }
                if (CollUtil.isNotEmpty(giftsItems)) {
                    giftsItems.forEach(o -> {
                        OrderInfoItemsGift infoItems = new OrderInfoItemsGift();
                        BeanUtils.copyProperties(o, infoItems);
                        giftList.add(infoItems);
                        suppOrderInfoItemsExpense(orderInfo.getTradeOrderNo(), null, o, details, updateExpenseList, itemCompanyDTOS);
                    });
                }
                // Details are only copied here; their expense and OMS records are produced with
                // the combo item or gift they belong to in suppOrderInfoItemsExpense.
                if (CollUtil.isNotEmpty(details)) {
                    details.forEach(o -> {
                        OrderInfoItemsDetails infoItems = new OrderInfoItemsDetails();
                        BeanUtils.copyProperties(o, infoItems);
                        detailsList.add(infoItems);
                    });
                }
                companyDTO.setOrderItemCompanyDTOList(itemCompanyDTOS);
                // Distinct non-empty names joined by commas; lines with sale companies A, A and B
                // give "A,B". The supply names on the next line follow the same rule.
                companyDTO.setDestMdmCompanyName(itemCompanyDTOS.stream().map(OrderItemCompanyDTO::getDestMdmCompanyName).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.joining(",")));
                companyDTO.setBrandMdmCompanyName(itemCompanyDTOS.stream().map(OrderItemCompanyDTO::getBrandMdmCompanyName).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.joining(",")));

                // Added before the transaction so that a failure can take it out again below;
                // orders outside ORDER_STATUS_OMS are never sent to OMS.
                if (OcConstants.ORDER_STATUS_OMS.contains(orderInfo.getStatus())) {
                    companyDTOS.add(companyDTO);
                }
                String message = "订单" + orderInfo.getTradeOrderNo() + "重置公司成功！";
                String errorMsg = null;
                int taskStatus = YesOrNoEnum.YesOrNoForIntEnum.YES.getCode();
                OrderInfo update = new OrderInfo();
                BeanUtils.copyProperties(orderInfo, update);
                // The returned text, not an exception, decides the outcome: empty counts as
                // success, anything else as failure with that text as the reason.
                String singleErrorMsg = transactionBiz.resetCompany(update, itemsList, giftList, detailsList, updateExpenseList, payerTypeConfig);
                if (StringUtils.isEmpty(singleErrorMsg)) {
                    successCount++;
                } else {
                    taskStatus = YesOrNoEnum.YesOrNoForIntEnum.NO.getCode();
                    errorMsg = singleErrorMsg;
                    message = "订单" + orderInfo.getTradeOrderNo() + "重置公司失败，原因：" + errorMsg;
                    failedCount++;
                    failedOrderIds.add(orderInfo.getId());
                    failedOrderMap.put(orderInfo.getId(), message);
                    // Keeps a failed order out of the OMS batch sent after the loop.
                    companyDTOS.remove(companyDTO);
                }
                generalBiz.resetOrderInfoCompanyMsg(taskStatus, errorMsg, orderInfo, itemsMap.get(orderInfo.getId()), giftsMap.get(orderInfo.getId()),
                        detailsMap.get(orderInfo.getId()), resultDetailsList);

                // The last changed order's task detail is held back until after the OMS call and
                // the failure logs; every other order's detail is saved as soon as it finishes.
                if (i == changedCount - 1) {
                    BeanConvertUtil.copyProperties(orderInfo, atLastOrder);
                    atLastMessage = message;
                    atLastTaskStatus = taskStatus;
                } else {
                    if (taskId != null) {
                        generalBiz.saveTaskDetail(taskId, taskStatus, orderInfo.getId(), orderInfo.getTradeOrderNo(), message);
                    }
                }
            }
        }
        // OMS is called once with every collected order, after the per-order transactions. Only
        // orders whose status is in ORDER_STATUS_OMS and whose transaction succeeded are
        // included, and an order that stopped on a supply-company error is never added.
        omsOrderAdapter.resetOrderCompany(companyDTOS);
        // Each failed order gets an operation log of type "4" carrying its failure message.
        if (MapUtils.isNotEmpty(failedOrderMap)) {
            failedOrderMap.forEach((orderId, errorMsg1) -> generalBiz.addLog(orderId, errorMsg1, "4"));//保存订单操作日志
        }
        if (taskId != null) {
            // The held-back detail of the last changed order is the final task write of the run.
            generalBiz.saveTaskDetail(taskId, atLastTaskStatus, atLastOrder.getId(), atLastOrder.getTradeOrderNo(), atLastMessage);
        }

        String res = "";
        try {
            if (!resultDetailsList.isEmpty()) {
                // The unchanged count is derived as total minus changedCount: 10 orders of which 7
                // changed report 3 unchanged.
                res = uploadFile.uploadFile("2", total, failedCount, successCount, (total - changedCount), resultDetailsList, userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (log.isErrorEnabled()) {
                log.error("重置公司生成文件失败:{}", e.getMessage());
            }
            res = "生成文件失败:" + e.getMessage();
        }
        // Empty string when no order produced a result row.
        return res;
    }

    /**
     * Turns one changed line into OMS line records and receivable expense records; exactly one of
     * items or gift is non-null per call. A combo line expands into one record of each kind per
     * matching detail instead of an expense row of its own.
     */
    private void suppOrderInfoItemsExpense(String sourceBillNo, OrderInfoItems items, OrderInfoItemsGift gift, List<OrderInfoItemsDetails> details, List<FcArExpenseDTO> updateExpenseList, List<OrderItemCompanyDTO> itemCompanyDTOS) {
        if (null != items) {
            OrderItemCompanyDTO itemCompanyDTO = new OrderItemCompanyDTO();
            // OMS line ids are prefixed by kind: "S" for items, "Z" for gifts, "ZH" for combo
            // details; item 42 becomes "S42".
            itemCompanyDTO.setOid("S" + items.getId());
            if (OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                // Combo lines carry their id plus "-comb", e.g. "42-comb"; each detail below gets
                // the same mark from its parent line id.
                itemCompanyDTO.setGroupGoodsMark(items.getId() + "-comb");
            }
            itemCompanyDTO.setPsSkuCode(items.getPsSkuCode());
            itemCompanyDTO.setDestMdmCompanyId(items.getChangedSaleCompanyId());
            itemCompanyDTO.setDestMdmCompanyName(items.getChangedSaleCompanyName());
            itemCompanyDTO.setBrandMdmCompanyId(items.getChangedSupplyCompanyId());
            itemCompanyDTO.setBrandMdmCompanyName(items.getChangedSupplyCompanyName());
            itemCompanyDTOS.add(itemCompanyDTO);
        }
        if (null != gift) {
            OrderItemCompanyDTO itemCompanyDTO = new OrderItemCompanyDTO();
            itemCompanyDTO.setOid("Z" + gift.getId());
            if (OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify())) {
                itemCompanyDTO.setGroupGoodsMark(gift.getId() + "-comb");
            }
            itemCompanyDTO.setPsSkuCode(gift.getPsSkuCode());
            itemCompanyDTO.setDestMdmCompanyId(gift.getChangedSaleCompanyId());
            itemCompanyDTO.setDestMdmCompanyName(gift.getChangedSaleCompanyName());
            itemCompanyDTO.setBrandMdmCompanyId(gift.getChangedSupplyCompanyId());
            itemCompanyDTO.setBrandMdmCompanyName(gift.getChangedSupplyCompanyName());
            itemCompanyDTOS.add(itemCompanyDTO);
        }

        // Only non-combo lines get an expense row of their own, typed "1" with the line's gift
        // flag; combo lines are billed through their details below. The else-if is enough because
        // callers pass only one of items or gift.
        if (null != items && !OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
            FcArExpenseDTO expenseDTO = new FcArExpenseDTO();
            expenseDTO.setSourceBillNo(sourceBillNo);
            expenseDTO.setSourceSkuCode(items.getPsSkuCode());
            expenseDTO.setExpenseType("1");
            expenseDTO.setIsGift("0");
            expenseDTO.setIsCompositionDetails(items.getIsCompositionDetails());
            expenseDTO.setSupplyCompanyId(items.getChangedSupplyCompanyId());
            expenseDTO.setSupplyCompanyName(items.getChangedSupplyCompanyName());
            expenseDTO.setSaleCompanyId(items.getChangedSaleCompanyId());
            expenseDTO.setSaleCompanyName(items.getChangedSaleCompanyName());
            updateExpenseList.add(expenseDTO);

        } else if (null != gift && !OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify())) {
            FcArExpenseDTO expenseDTO = new FcArExpenseDTO();
            expenseDTO.setSourceBillNo(sourceBillNo);
            expenseDTO.setSourceSkuCode(gift.getPsSkuCode());
            expenseDTO.setExpenseType("1");
            expenseDTO.setIsGift("1");
            expenseDTO.setIsCompositionDetails(gift.getIsCompositionDetails());
            expenseDTO.setSupplyCompanyId(gift.getChangedSupplyCompanyId());
            expenseDTO.setSupplyCompanyName(gift.getChangedSupplyCompanyName());
            expenseDTO.setSaleCompanyId(gift.getChangedSaleCompanyId());
            expenseDTO.setSaleCompanyName(gift.getChangedSaleCompanyName());
            updateExpenseList.add(expenseDTO);
        }
        // details holds only the order's changed or failed details, so a combo contributes rows
        // just for those details.
        if (CollUtil.isNotEmpty(details)) {
            List<OrderInfoItemsDetails> detailsList = Lists.newArrayList();
            if (null != items && OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                // Details are matched to their parent by the isGift flag, "0" for items and "1"
                // for gifts, together with the parent line id.
                detailsList = details.stream().filter(a -> StringUtils.equalsIgnoreCase("0", a.getIsGift()) && a.getOcOrderInfoItemsId().equals(items.getId())).collect(Collectors.toList());
            }
            if (null != gift && OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify())) {
                detailsList = details.stream().filter(a -> StringUtils.equalsIgnoreCase("1", a.getIsGift()) && a.getOcOrderInfoItemsId().equals(gift.getId())).collect(Collectors.toList());
            }

            for (OrderInfoItemsDetails detail : detailsList) {
                FcArExpenseDTO expenseDTO = new FcArExpenseDTO();
                expenseDTO.setSourceBillNo(sourceBillNo);
                expenseDTO.setSourceSkuCode(detail.getPsSkuCode());
                expenseDTO.setExpenseType("1");
                // Detail expenses are always flagged as composition details and keep the detail's
                // own gift flag.
                expenseDTO.setIsCompositionDetails("1");
                expenseDTO.setIsGift(detail.getIsGift());
                expenseDTO.setSupplyCompanyId(detail.getChangedSupplyCompanyId());
                expenseDTO.setSupplyCompanyName(detail.getChangedSupplyCompanyName());
                expenseDTO.setSaleCompanyId(detail.getChangedSaleCompanyId());
                expenseDTO.setSaleCompanyName(detail.getChangedSaleCompanyName());
                updateExpenseList.add(expenseDTO);

                //oms重置公司
                OrderItemCompanyDTO companyDTO = new OrderItemCompanyDTO();
                companyDTO.setOid("ZH" + detail.getId());
                companyDTO.setGroupGoodsMark(detail.getOcOrderInfoItemsId() + "-comb");
                companyDTO.setPsSkuCode(detail.getPsSkuCode());
                companyDTO.setDestMdmCompanyId(detail.getChangedSaleCompanyId());
                companyDTO.setDestMdmCompanyName(detail.getChangedSaleCompanyName());
                companyDTO.setBrandMdmCompanyId(detail.getChangedSupplyCompanyId());
                companyDTO.setBrandMdmCompanyName(detail.getChangedSupplyCompanyName());
                itemCompanyDTOS.add(companyDTO);
            }
        }
    }

    /**
     * Builds the freight expense row, typed "2" and keyed by "PFDDYF" plus the order id, carrying
     * the order-level changed companies.
     */
    private FcArExpenseDTO suppLogisticsExpense(OrderInfo orderInfo) {
        FcArExpenseDTO expenseDTO = new FcArExpenseDTO();
        expenseDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        expenseDTO.setItemsId("PFDDYF" + orderInfo.getId());
        expenseDTO.setExpenseType("2");
        expenseDTO.setSupplyCompanyId(orderInfo.getChangedSupplyCompanyId());
        expenseDTO.setSupplyCompanyName(orderInfo.getChangedSupplyCompanyName());
        expenseDTO.setSaleCompanyId(orderInfo.getChangedSaleCompanyId());
        expenseDTO.setSaleCompanyName(orderInfo.getChangedSaleCompanyName());
        return expenseDTO;
    }

    /**
     * Recomputes one order's companies and adds the lines to act on to the three changed lists,
     * including lines with a lookup error so that suppOmsAndExpense can report them.
     */
    private void resetCompanyByOne(OrderInfo orderInfo, List<OrderInfoItems> orderItemList, List<OrderInfoItemsGift> giftList,
                                   List<OrderInfoItemsDetails> detailsList, List<OrderInfoItems> changedItems,
                                   List<OrderInfoItemsGift> changedGifts, List<OrderInfoItemsDetails> changedDetails,
                                   Map<String, SgGoodsOwnerBrandItemRespVO> companyMap) {
        // An order without any lines adds nothing, which the caller then counts as unchanged.
        if (CollectionUtils.isEmpty(orderItemList) && CollectionUtils.isEmpty(detailsList) && CollectionUtils.isEmpty(giftList)) {
            return;
        }
        // The config value and the customer are fetched again for every order, so each order costs
        // these two lookups.
        String isUseCustomerCompany = mdmAdapter.selectMdmSystemConfig("IS_USE_CUSTOMER_COMPANY");
        CustomerVO customerVO = cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());
        // Supply runs before sale, and both run before the filters below, which read
        // supplyErrorMsg and the changed flags on the lines after these calls.
        generalBiz.suppSupplyCompany(false, true, orderInfo, orderItemList, giftList, detailsList, companyMap, null, null, isUseCustomerCompany, customerVO);
        generalBiz.suppSaleCompany(false, true, orderInfo, orderItemList, giftList, detailsList, isUseCustomerCompany, customerVO);
        if (CollectionUtils.isNotEmpty(orderItemList)) {
            List<OrderInfoItems> errorItems = orderItemList.stream().filter(o -> StringUtils.isNotEmpty(o.getSupplyErrorMsg())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(errorItems)) {
                // A line that both failed and changed is added twice, once here and once by the
                // filter below.
                changedItems.addAll(errorItems);
            }
            // Combo items are taken even without a change, marked "0" as non-detail lines and
            // stamped with the order number; the caller then uses their details to judge whether
            // anything really changed. Gifts below follow the same rule.
            List<OrderInfoItems> collect = orderItemList.stream().filter(o -> o.saleCompanyIsChanged() || o.supplyCompanyIsChanged() || OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(collect)) {
                collect.forEach(o -> {
                    o.setIsCompositionDetails("0");
                    o.setSourceBillNo(orderInfo.getTradeOrderNo());
                });
                changedItems.addAll(collect);
            }
        }
        if (CollectionUtils.isNotEmpty(giftList)) {
            List<OrderInfoItemsGift> errorItems = giftList.stream().filter(o -> StringUtils.isNotEmpty(o.getSupplyErrorMsg())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(errorItems)) {
                changedGifts.addAll(errorItems);
            }
            List<OrderInfoItemsGift> collect = giftList.stream().filter(o -> o.saleCompanyIsChanged() || o.supplyCompanyIsChanged() || OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(collect)) {
                collect.forEach(o -> {
                    o.setIsCompositionDetails("0");
                    o.setSourceBillNo(orderInfo.getTradeOrderNo());
                });
                changedGifts.addAll(collect);
            }
        }
        if (CollectionUtils.isNotEmpty(detailsList)) {
            List<OrderInfoItemsDetails> errorItems = detailsList.stream().filter(o -> StringUtils.isNotEmpty(o.getSupplyErrorMsg())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(errorItems)) {
                changedDetails.addAll(errorItems);
            }
            // Details are taken only when a company changed, marked "1" as composition details.
            List<OrderInfoItemsDetails> collect = detailsList.stream().filter(o -> o.saleCompanyIsChanged() || o.supplyCompanyIsChanged()).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(collect)) {
                collect.forEach(o -> {
                    o.setIsCompositionDetails("1");
                    o.setSourceBillNo(orderInfo.getTradeOrderNo());
                });
                changedDetails.addAll(collect);
            }
        }
    }

}
