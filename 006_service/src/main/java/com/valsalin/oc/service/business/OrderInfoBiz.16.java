package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.oa.IsSubmitOADTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.business.order.OrderInfoBatchSubmitBiz;
import com.valsalin.oc.service.business.order.OrderInfoSendMsgContentBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;

import feign.RetryableException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Orchestrates batch submission of orders for OA approval and the lookup of orders linked to
 * after-sales requests.
 */
@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class OrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;

    private final MdmAdapter mdmAdapter;

    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    private final OrderInfoItemsServiceImpl orderInfoItemsService;

    private final OrderInfoPushBiz orderInfoPushBiz;

    private final OrderInfoSubmitBiz orderInfoSubmitBiz;

    private final BusinessCodeBiz businessCodeBiz;

    private final OrderInfoTransactionBiz orderInfoTransactionBiz;

    private final OrderInfoGeneralBiz generalBiz;

    private final OrderInfoBatchSubmitBiz batchSubmitBiz;

    private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

    private final OrderInfoSendMsgContentBiz sendMsgContentBiz;

    /**
     * 订单批量提交OA审批
     */
    public BasicsBatchVO batchSubmitOrderInfo(OrderInfoQueryDTO dto) {
        // The user is read once and reused for every OA parameter build, including the grouped
        // submissions after the loop.
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(CollUtil.isNotEmpty(dto.getOrderInfoIds()), "订单id不能为空");
        final List<OrderInfo> orderInfoList = orderInfoService.selectByIds(dto.getOrderInfoIds());
        // All selected orders must share one salesman. An empty result gives an empty list and
        // passes this check.
        final List<Long> orgSalesmanIds = orderInfoList.stream().map(OrderInfo::getOrgSalesmanId).distinct().collect(Collectors.toList());
        if (orgSalesmanIds.size() > 1) {
            throw new IllegalArgumentException("请选择同一业务员的订单");
        }
        // The limit counts orders found in storage, not the ids passed in, so ids that match no
        // order do not count toward the 50.
        if (orderInfoList.size() > 50) {
            throw new IllegalArgumentException("批量提交OA请勿超过50条数据");
        }
        final List<OrderInfo> sampleSupportOrderList = new ArrayList<>();
        final List<OrderInfo> marketingOrderList = new ArrayList<>();
        final List<OrderInfo> supportOrderList = new ArrayList<>();
        //获取样品支持分类配置
        String category = mdmAdapter.selectMdmSystemConfig("SAMPLES_SUPPORT_CATEGORY");
        // The config values are comma-separated categories, matched against the order's sample
        // category ignoring case.
        String[] categorySplit = category.split(",");
        List<String> categoryList = new ArrayList<>(Arrays.asList(categorySplit));
        final List<OrderInfo> supportOrderGiftCategoryList = new ArrayList<>();
        String categoryForGift = mdmAdapter.selectMdmSystemConfig("SAMPLES_SUPPORT_CATEGORY_GIFT");
        String[] categoryForGiftSplit = categoryForGift.split(",");
        List<String> categoryForGiftList = new ArrayList<>(Arrays.asList(categoryForGiftSplit));
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        // Each id is loaded again on its own, so an id missing from storage is reported as an
        // error and the loop moves on to the next id.
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            // 校验订单数据
            final OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", OrderResultEnum.ORDER_DATA_IS_NULL.getMsg());
                continue;
            }
            // Orders already waiting for approval are reported as errors and left unchanged.
            if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "审批中");
                continue;
            }
            try {
                List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
                // Sample and marketing orders are only sorted here. They are submitted later in
                // groups. All other orders are verified and submitted one at a time inside this
                // loop.
                if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
                    final String orderCategory = categoryList.stream().filter(item -> StringUtils.equalsIgnoreCase(orderInfo.getSampleCategory(), item)).findAny().orElse(null);
                    final String orderCategoryForGift = categoryForGiftList.stream().filter(item -> StringUtils.equalsIgnoreCase(orderInfo.getSampleCategory(), item)).findAny().orElse(null);
                    // A category in the plain support list takes precedence over one in the gift
                    // list. A category found in neither list goes to the generic sample list.
                    if(StringUtils.isNotEmpty(orderCategory)){
                        supportOrderList.add(orderInfo);
                    }else if(StringUtils.isNotEmpty(orderCategoryForGift)){
                        supportOrderGiftCategoryList.add(orderInfo);
                    }else{
                        sampleSupportOrderList.add(orderInfo);
                    }
                } else if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType())) {
                    marketingOrderList.add(orderInfo);
                } else {
                    // The steps run in this order: black-listed goods check, status check, then
                    // creating the outbound order. A failure at any step drops to the outer catch.
                    verifyParamBiz.verifyBlackGoodsOrGift(itemsList, orderInfo.getCusCustomerId(), false);
                    orderInfoSubmitBiz.verifyStatus(orderInfo);
                    orderInfoPushBiz.createOutOrder(orderInfo, false, false);
                    List<OrderInfoItemsGift> orderInfoItemsGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
                    List<OrderInfoItemsGift> removedItemsGiftList = new ArrayList<>();
                    try {
                        List<OrderInfoItemsGift> autoPromotionGiftItemList = orderInfoItemsGiftService.selectOrderInfoItemsAutoGiftByOrderId(orderInfo.getId());
                        // An auto-promotion gift counts as removed when its SKU is missing from
                        // the non-zero gift list and its quantity is positive. For example, an
                        // auto gift SKU 9 with qty 2 and no SKU 9 among the current gifts is
                        // counted as removed.
                        for (OrderInfoItemsGift autoGift : autoPromotionGiftItemList) {
                            Optional<OrderInfoItemsGift> findGift = orderInfoItemsGiftList.stream().filter(x -> x.getPsSkuId().equals(autoGift.getPsSkuId())).findFirst();
                            if (!findGift.isPresent() && autoGift.getSkuQty() > 0) {
                                removedItemsGiftList.add(autoGift);
                            }
                        }
                    } catch (Exception ex) {
                        log.error("CalRemovedItemsGift.Error", ex);
                    }
                    generalBiz.calculateCostAndGross(orderInfo, itemsList, orderInfoItemsGiftList, removedItemsGiftList);
                    // This gift list includes zero-quantity gifts, unlike the list used for cost
                    // calculation above.
                    final List<OrderInfoItemsGift> allGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfo.getId());
                    // 校验订单是否可以提交OA
                    IsSubmitOADTO isSubmitOADTO = orderInfoSubmitBiz.isSubmitOA(orderInfo, itemsList, allGiftList);
                    // 封装OA提交参数
                    OrderOADTO orderOADTO = generalBiz.getOrderOADTO(user);
                    LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
                    try {
                        // isSubmitOA decides between starting an OA approval and submitting the
                        // order automatically. The OA department id is required only on the OA
                        // path.
                        if (isSubmitOADTO.isSubmitOA()) {
                            Assert.isTrue(ObjectUtil.isNotNull(dto.getOaDeptId()), "发起审批的所属OA部门id不能为空");
                            orderInfo.setOaOperationCode(businessCodeBiz.fetchOperationCode());
                            orderInfoSubmitBiz.submitOa(orderInfo, orderOADTO, orderInfo.getOrgSalesmanId(),
                                    dto.getOaDeptId(), itemsList, orderInfoItemsGiftList, allGiftList, isSubmitOADTO);
                        } else {
                            orderInfoSubmitBiz.autoSubmitOrder(orderInfo, orderOADTO, itemsList, orderInfoItemsGiftList, userInfo, true);
                        }
                    } catch (RetryableException ex) {
                        if (log.isErrorEnabled()) {
                            log.error("ErrorBiz:订单确认调用服务超时" + ex.toString());
                        }
                        orderInfo.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
                        orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus());
                        orderInfo.setOaSubmitTime(new Date());
                        orderInfo.setSubmitTime(new Date());
                        orderInfo.setOaCheckTime(null);
                        orderInfo.setSubmitUserName(orderOADTO.getName());
                        orderInfo.setConfirmTime(new Date());
                        orderInfo.setConfirmUserName(orderOADTO.getName());
                        OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
                        orderInfoService.submitOaProcess(orderInfo, itemsList, orderInfoItemsGiftList, ocOrderInfoStatus);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.error("ErrorBiz：提交OA失败,错误原因为", e);
                // When the failure message matches one of the two status errors, no void is sent.
                // Any other failure voids what was pushed for this order.
                if (!StringUtils.containsIgnoreCase(e.getMessage(), OrderResultEnum.ORDER_CHECK_STATUS_ERROR.getMsg()) &&
                        !StringUtils.containsIgnoreCase(e.getMessage(), OrderResultEnum.ORDER_STATUS_ERROR.getMsg())) {
                    orderInfoPushBiz.voidSend(orderInfoId);
                }
                // orderInfo is never null here, because null orders skip to the next id before the
                // try block.
                suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "提交OA失败:" + e.getMessage());
            }
        }
        if (CollUtil.isNotEmpty(sampleSupportOrderList)) {
            // Orders are grouped by salesman and customer. Each group goes out as one OA
            // submission.
            Map<String, List<OrderInfo>> sampleOrderMap = sampleSupportOrderList.stream().collect(Collectors.groupingBy(order -> order.getOrgSalesmanId() + "_" + order.getCusCustomerId()));
            // The last two arguments are passed unchanged to the batch OA submission. Each list
            // uses its own pair of values.
            orderBatchSubmitOa(sampleOrderMap, dto, user, errorMessageList, errorIds, "0", "1");
        }
        if (CollUtil.isNotEmpty(supportOrderList)) {
            Map<String, List<OrderInfo>> sampleOrderMap = supportOrderList.stream().collect(Collectors.groupingBy(order -> order.getOrgSalesmanId() + "_" + order.getCusCustomerId()));
            orderBatchSubmitOa(sampleOrderMap, dto, user, errorMessageList, errorIds, "1", "1");
        }
        if (CollUtil.isNotEmpty(supportOrderGiftCategoryList)) {
            Map<String, List<OrderInfo>> sampleOrderMap = supportOrderGiftCategoryList.stream().collect(Collectors.groupingBy(order -> order.getOrgSalesmanId() + "_" + order.getCusCustomerId()));
            orderBatchSubmitOa(sampleOrderMap, dto, user, errorMessageList, errorIds, "2", "1");
        }
        if (CollUtil.isNotEmpty(marketingOrderList)) {
            // Marketing groups also split by marketing brand, so orders of different brands never
            // share a submission.
            Map<String, List<OrderInfo>> sampleOrderMap = marketingOrderList.stream().collect(Collectors.groupingBy(order -> order.getOrgSalesmanId() + "_" + order.getCusCustomerId() + "_" + order.getMarketingBrandId()));
            orderBatchSubmitOa(sampleOrderMap, dto, user, errorMessageList, errorIds, "", "2");
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        // Success equals the submitted ids minus the error count. Grouped orders that succeed
        // count as successes.
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);

        List<Long> orderInfoIds = dto.getOrderInfoIds();
        // Follow-up messages and company filling run only for ids that recorded no error,
        // including grouped orders that succeeded.
        List<Long> ids = orderInfoIds.stream().filter(id -> !errorIds.contains(id)).collect(Collectors.toList());
        sendMsgContentBiz.sendBatchPointSkuMsg(ids);
        //增加入账商业公司
        orderInfoTransactionBiz.suppCompany(ids);
        return basicsBatchVO;
    }

    /**
     * Submits each group as one OA approval. A failure anywhere in a group marks every order of
     * that group as failed.
     */
    private void orderBatchSubmitOa(Map<String, List<OrderInfo>> sampleOrderMap, OrderInfoQueryDTO dto, LoginUserInfo user, List<BasicsBatchVO.ErrorMessage> errorMessageList, List<Long> errorIds, String isSpecialOA, String type) {
        // If the department id is missing, the exception leaves the whole batch method. By then,
        // orders handled one by one in the loop have already been submitted.
        Assert.isTrue(ObjectUtil.isNotNull(dto.getOaDeptId()), "发起审批的所属OA部门id不能为空");
        for (Map.Entry<String, List<OrderInfo>> entry : sampleOrderMap.entrySet()) {
            List<OrderInfo> infoList = entry.getValue();
            final List<OrderInfo> submitOrderList = new ArrayList<>();
            try {
                for (OrderInfo oldOrderInfo : infoList) {
                    orderInfoSubmitBiz.verifyStatus(oldOrderInfo);
                    orderInfoPushBiz.createOutOrder(oldOrderInfo, false, false);
                    // The order is reloaded after the outbound order is created, so the submission
                    // works with stored state rather than the copy loaded earlier.
                    final OrderInfo orderInfo = orderInfoService.getById(oldOrderInfo.getId());
                    orderInfo.setOaDingdingDeptId(dto.getOaDeptId());
                    // This counts submission attempts. It is incremented on the reloaded copy that
                    // is passed to OA.
                    orderInfo.setSubmitOaTimes(orderInfo.getSubmitOaTimes() + 1);
                    submitOrderList.add(orderInfo);
                }
                List<Long> orderInfoIds = submitOrderList.stream().map(OrderInfo::getId).collect(Collectors.toList());
                final List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectByOrderInfoIds(orderInfoIds);
                // 封装OA提交参数
                OrderOADTO orderOADTO = generalBiz.getOrderOADTO(user);
                String oaOperationCode = businessCodeBiz.fetchOperationCode();
                try {
                    String oaResult = batchSubmitBiz.batchSubmitOrderToOa(submitOrderList, giftList, orderOADTO, isSpecialOA, oaOperationCode, type);
                    // A null result or one starting with "ERROR" fails the whole group without
                    // changing order statuses.
                    if (oaResult != null && !oaResult.startsWith("ERROR")) {
                        final List<OcOrderInfoStatus> ocOrderInfoStatusList = generalBiz.getOcOrderInfoStatusList(orderInfoIds,
                                OrderStatusEnum.READY_TO_AUDIT.getStatus(),
                                OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus(),
                                OrderPayCheckStatusEnum.READY_TO_PAY.getStatus());
                        orderInfoService.batchSubmitOaProcess(orderInfoIds, oaResult, orderOADTO.getName(), ocOrderInfoStatusList, oaOperationCode);
                    } else {
                        submitOrderList.stream().forEach(submitOrder -> {
                            suppErrorMessage(errorIds, errorMessageList, submitOrder.getId(), submitOrder.getTradeOrderNo(), "提交OA失败");
                        });
                    }
                } catch (RetryableException ex) {
                    if (log.isErrorEnabled()) {
                        log.error("ErrorBiz:订单确认调用服务超时" + ex.toString());
                    }
                    final List<OcOrderInfoStatus> ocOrderInfoStatusList = generalBiz.getOcOrderInfoStatusList(orderInfoIds,
                            OrderStatusEnum.READY_TO_AUDIT.getStatus(),
                            OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus(),
                            OrderPayCheckStatusEnum.READY_TO_PAY.getStatus());
                    orderInfoService.batchSubmitOaProcess(orderInfoIds, "", orderOADTO.getName(), ocOrderInfoStatusList, oaOperationCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.error("ErrorBiz：提交OA失败,错误原因为", e);
                for (OrderInfo oldOrderInfo : infoList) {
                    if (StringUtils.equalsIgnoreCase("1", oldOrderInfo.getIsOccupyStore())&&
                            !StringUtils.containsIgnoreCase(e.getMessage(), OrderResultEnum.ORDER_CHECK_STATUS_ERROR.getMsg()) &&
                            !StringUtils.containsIgnoreCase(e.getMessage(), OrderResultEnum.ORDER_STATUS_ERROR.getMsg())) {
                        orderInfoPushBiz.voidSend(oldOrderInfo.getId());
                    }
                    // The raw exception message becomes the error text. It has no "提交OA失败" prefix,
                    // unlike the single-order path.
                    suppErrorMessage(errorIds, errorMessageList, oldOrderInfo.getId(), oldOrderInfo.getTradeOrderNo(), e.getMessage());
                }
            }
        }
    }

    /**
     * 查询申请售后关联的订单
     */
    public List<OrderInfo> getOrderInfoListByAfterSales(OrderInfoQueryDTO dto) {
        // When the after-sales id list is empty, the in condition is skipped and all matching
        // exchange and replenishment orders are returned. Grouping by after-sales order id yields
        // one row per after-sales order.
        return orderInfoService.list(
                new QueryWrapper<OrderInfo>().lambda()
                        //售后申请单
                        .in(CollUtil.isNotEmpty(dto.getAfterSalesOrderIdList()), OrderInfo::getAfterSalesOrderId, dto.getAfterSalesOrderIdList())
                        .eq(OrderInfo::getIsDelete, 0)
                        .in(OrderInfo::getOrderType, OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue(), OrderEnum.OrderInfoType.REPLENISHMENT.getValue())
                        //过滤已取消、已作废
                        .notIn(OrderInfo::getStatus, OrderStatusEnum.CANCLE.getStatus(), OrderStatusEnum.INVALID.getStatus())
                        .groupBy(OrderInfo::getAfterSalesOrderId)
        );
    }

}
