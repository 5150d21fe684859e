package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.order.VerifySubmitOaVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.oa.IsSubmitOADTO;
import com.valsalin.oc.model.dto.oa.VerifySubmitItemsDTO;
import com.valsalin.oc.model.dto.oa.VerifySubmitItemsGiftDTO;
import com.valsalin.oc.model.dto.oa.VerifySubmitOaDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoIdDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final OrderInfoItemsBiz orderInfoItemsBiz;
    private final OrderInfoAddressBiz orderInfoAddressBiz;
    private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;
    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final OrderInfoItemsServiceImpl orderInfoItemsService;
    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    private final OrderInfoSubmitBiz orderInfoSubmitBiz;

    private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;

    private final OrderUserInfoBiz userInfoBiz;
    private final OrderInfoGeneralBiz generalBiz;

    private final OrderUserInfoBiz orderUserInfoBiz;

    /**
     * 查询批次号集合
     *
     * @param queryDTO
     * @return
     */
    public Set<String> selectBatchNo(OrderInfoQueryDTO queryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("查询批次号入参:{}", JSON.toJSONString(queryDTO));
        }
        Set<String> batchNoList = Sets.newHashSet();
        try {
            Long customerId = queryDTO.getCustomerId();
            // Only PC calls fill in the customer, store, staff and order-type limits from the
            // logged-in user. Other callers are limited only by what the DTO already carries.
            boolean isPcCall = YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode().equals(queryDTO.getIsPcCall());
            LoginUserInfo loginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
            // 前端搜索用户的C端用户id
            if (isPcCall && customerId == null) {
                AssertUtils.notNull(loginUserInfo, "获取登录人信息失败！");
                customerId = loginUserInfo.getCustomerId();
            }
            if (isPcCall) {
                Long psStoreId = userInfoBiz.getPsStoreId(loginUserInfo);
                queryDTO.setPsStoreId(psStoreId);
                String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(loginUserInfo);
                queryDTO.setIsInternalStaff(isInternalStaff);
                // Internal staff see only the orders they created themselves.
                if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
                    //是内购，只查询当前人下的内购单
                    queryDTO.setCreateUserId(loginUserInfo.getUserId());
                }
                List<Integer> orderTypeList = generalBiz.suppOrderType();
                if (CollectionUtils.isNotEmpty(orderTypeList)) {
                    queryDTO.setOrderTypes(orderTypeList);
                }
            }

            // A non-empty status list marks a batch submit for OA. Without one, the query looks
            // for cash orders waiting for payment that still have a nonzero receivable and a pay
            // check status of ready-to-pay or rejected.
            boolean isBatchNoSubmit = CollUtil.isNotEmpty(queryDTO.getStatusList());
            List<Integer> statusList = isBatchNoSubmit ? queryDTO.getStatusList()
                    : Lists.newArrayList(OrderStatusEnum.READY_TO_PAY.getStatus());
            //批量提交OA单据时限定订单来源
            Integer orderSource = isBatchNoSubmit && isPcCall ? Integer.valueOf(2) : null;

            LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<OrderInfo>()
                    .like(StrUtil.isNotBlank(queryDTO.getBatchNo()), OrderInfo::getBatchNo, queryDTO.getBatchNo())
                    .eq(customerId != null, OrderInfo::getCusCustomerId, customerId)
                    .in(OrderInfo::getStatus, statusList)
                    .eq(orderSource != null, OrderInfo::getOrderSource, orderSource)
                    .eq(BaseDo::getIsDelete, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode())
                    .eq(!isBatchNoSubmit, OrderInfo::getSettleType, OrderSettleTypeConstants.CASH)
                    .ne(!isBatchNoSubmit, OrderInfo::getReceivableMoney, new BigDecimal("0"))
                    .isNotNull(OrderInfo::getBatchNo)
                    .in(!isBatchNoSubmit, OrderInfo::getPayCheckStatus, CollUtil.newArrayList(
                            OrderPayCheckStatusEnum.READY_TO_PAY.getStatus(),
                            OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus()))
                    .orderByDesc(BaseDo::getCreateTime);

            if (StringUtils.isNotEmpty(queryDTO.getIsInternalStaff())) {
                wrapper.eq(OrderInfo::getIsInternalStaff, queryDTO.getIsInternalStaff());
            }
            if (ObjectUtil.isNotNull(queryDTO.getCreateUserId())) {
                wrapper.eq(BaseDo::getCreateUserId, queryDTO.getCreateUserId());
            }
            if (CollUtil.isNotEmpty(queryDTO.getOrderTypes())) {
                wrapper.in(OrderInfo::getOrderType, queryDTO.getOrderTypes());
            }

            List<OrderInfo> list = orderInfoService.list(wrapper);

            if (CollUtil.isNotEmpty(list)) {
                // When a store id is set, manual-source orders and orders from other stores are
                // dropped in memory after the database query.
                if (null != queryDTO.getPsStoreId()) {
                    batchNoList = list.stream()
                            .filter(order -> !OrderSourceEnum.MANUAL_SOURCE.getStatus().equals(order.getOrderSource())
                                    && null != order.getPsStoreId()
                                    && order.getPsStoreId().equals(queryDTO.getPsStoreId()))
                            .map(OrderInfo::getBatchNo).collect(Collectors.toSet());

                } else {
                    // Collecting into a set removes duplicates, because many orders can share one
                    // batch number.
                    batchNoList = list.stream()
                            .map(OrderInfo::getBatchNo).collect(Collectors.toSet());
                }

            }

            return batchNoList;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("查询批次号异常:{}", AssertUtils.getExceptionMsg(e));
        }
        return batchNoList;
    }

    /**
     * 批量确认收货
     *
     * @param dto
     * @return
     */
    public BasicsBatchVO batchConfirmReceipt(OrderInfoIdDTO dto) {
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        // Each order is confirmed on its own. A failure is recorded against that id and the loop
        // moves on to the next order.
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                // Missing orders get an empty trade order number in the error entry, since there
                // is no record to read it from.
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单id：" + orderInfoId + "数据不存在");
                continue;
            }
            try {
                this.confirmReceipt(orderInfoId);
            } catch (Exception e) {
                e.printStackTrace();

                if (log.isDebugEnabled()) {
                    log.debug("确认收货失败,错误原因:" + e.getMessage());
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        // The success count is the number of requested ids minus the number of errors. Duplicate
        // ids are each counted.
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * 更新订单的OA单id
     *
     * @param dto
     * @return
     */
    public BasicsBatchVO updateOrderOaId(OrderInfoQueryDTO dto) {
        // Both the ids and the OA id must be present before any update is made.
        Assert.isTrue(CollUtil.isNotEmpty(dto.getOrderInfoIds()), "订单id集合不能为空");
        Assert.isTrue(StringUtils.isNotEmpty(dto.getOaId()), "oaId不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单id：" + orderInfoId + "数据不存在");
                continue;
            }
            // The status is compared as text, ignoring case. An order whose check status is null
            // throws here and ends the whole batch.
            if (StringUtils.equalsIgnoreCase(orderInfo.getCheckStatus().toString(), OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().toString())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单确认状态不是审批中");
                continue;
            }
            // The update object holds only the id and the OA id, so updateById changes only the OA
            // id column and leaves other fields unchanged.
            OrderInfo update = new OrderInfo();
            update.setOaId(dto.getOaId());
            update.setId(orderInfoId);
            orderInfoService.updateById(update);
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * 处理其它表数据
     *
     * @param queryOrderInfoDTO
     * @return 返回false需要继续查询，返回true表示没有匹配数据、不需要查询
     */
    public boolean selectOrderSubData(QueryOrderInfoDTO queryOrderInfoDTO) {
        // 多字段搜索---商品
        if (StringUtils.isNotEmpty(queryOrderInfoDTO.getPsSpuName()) || StringUtils.isNotEmpty(queryOrderInfoDTO.getPsSpuCode())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getPsSkuName()) || StringUtils.isNotEmpty(queryOrderInfoDTO.getPsSkuCode())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getPsBarCode())
                || CollUtil.isNotEmpty(queryOrderInfoDTO.getSaleCompanyIdList())
                || CollUtil.isNotEmpty(queryOrderInfoDTO.getSupplyCompanyIdList()) ) {
            Set<Long> orderInfoIdList = new HashSet<>();
            //OC订单明细子表、赠品明细子表
            List<Long> goodsOrderInfoIds = orderInfoItemsService.selectOrderIdListByQueryOrderInfoDTO(queryOrderInfoDTO);
            List<Long> giftsOrderInfoIds = orderInfoItemsGiftService.selectOrderIdListByQueryOrderInfoDTO(queryOrderInfoDTO);

            if (CollUtil.isNotEmpty(goodsOrderInfoIds)) {
                orderInfoIdList.addAll(goodsOrderInfoIds);
            }
            if (CollUtil.isNotEmpty(giftsOrderInfoIds)) {
                orderInfoIdList.addAll(giftsOrderInfoIds);
            }
            // 销售公司 供货公司条件判断
            if (CollUtil.isNotEmpty(queryOrderInfoDTO.getSaleCompanyIdList())
                    || CollUtil.isNotEmpty(queryOrderInfoDTO.getSupplyCompanyIdList())) {
                List<Long> detailsOrderInfoIds = orderInfoItemsDetailsService.selectOrderIdListByQueryOrderInfoDTO(queryOrderInfoDTO);
                if (CollUtil.isNotEmpty(detailsOrderInfoIds)) {
                    orderInfoIdList.addAll(detailsOrderInfoIds);
                }
            }

            // If a product or company filter was given but no child table matched, the caller is
            // told to skip the main query rather than search with an empty id set.
            if (!CollUtil.isNotEmpty(orderInfoIdList)) {
                //没有查询到数据
                return true;
            }
            // The ids are a union from item, gift and, for company filters, detail rows. An order
            // matching any one of these tables passes.
            queryOrderInfoDTO.setGoodsOrderInfoIdList(orderInfoIdList);
        }

        if (CollUtil.isNotEmpty(queryOrderInfoDTO.getOfflineTypeList())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getFlowPayer())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getPayerName())
                || CollUtil.isNotEmpty(queryOrderInfoDTO.getPayTypeList())) {
            //线下款项类型，流水付款人，付款人,支付方式
            List<OrderInfoPaymentInfo> list = orderInfoPaymentInfoService.queryByQueryOrderInfoDTO(queryOrderInfoDTO);
            // Payment filters that match no payment row end the search early with true, meaning no
            // order can match.
            if (!CollUtil.isNotEmpty(list)) {
                //没有查询到数据
                return true;
            }

            List<Long> orderInfoIdList = list.stream().map(OrderInfoPaymentInfo::getOcOrderInfoId).collect(Collectors.toList());
            if(CollUtil.isNotEmpty(queryOrderInfoDTO.getOrderInfoIds())){
                orderInfoIdList.addAll(queryOrderInfoDTO.getOrderInfoIds());
            }else {
                queryOrderInfoDTO.setOrderInfoIds(orderInfoIdList);
            }
        }

        if (StringUtils.isNotEmpty(queryOrderInfoDTO.getExpressNo())) {
            //物流单号
            List<OrderInfoLogistics> logisticsList = orderInfoLogisticsBiz.selectLogisticsByQueryOrderInfoDTO(queryOrderInfoDTO);
            if (!CollUtil.isNotEmpty(logisticsList)) {
                //没有查询到数据
                return true;
            }

            // Logistics matches go into their own id list, separate from the general order id
            // list.
            List<Long> ids = logisticsList.stream().map(OrderInfoLogistics::getOcOrderInfoId).collect(Collectors.toList());
            queryOrderInfoDTO.setLogisticOrderInfoIdList(ids);
        }

        if (StringUtils.isNotEmpty(queryOrderInfoDTO.getReceiverAddress())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getReceiverName())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getReceiverPhone())) {
            //收件地址
            if (StringUtils.isNotEmpty(queryOrderInfoDTO.getReceiverAddress())) {
                // The address filter also carries the hex form of the address bytes, built from
                // the platform default charset. Matching depends on stored values being encoded
                // the same way.
                queryOrderInfoDTO.setHashReceiverAddress(StringUtil.bytesToHexString(queryOrderInfoDTO.getReceiverAddress().getBytes()));
            }

            List<OrderInfoAddress> addressList = orderInfoAddressBiz.selectByQueryOrderInfoDTO(queryOrderInfoDTO);
            if (!CollUtil.isNotEmpty(addressList)) {
                //没有查询到数据
                return true;
            }

            List<Long> orderInfoIds = addressList.stream().map(OrderInfoAddress::getOcOrderInfoId).collect(Collectors.toList());
            if(CollUtil.isNotEmpty(queryOrderInfoDTO.getOrderInfoIds())){
                orderInfoIds.addAll(queryOrderInfoDTO.getOrderInfoIds());
            }else {
                queryOrderInfoDTO.setOrderInfoIds(orderInfoIds);
            }
        }

        // False means every filter that was given found rows and the caller should go on with the
        // main order query.
        return false;
    }

    /**
     * 判断订单id集合或订单对象是否符合需要提审OA
     *
     * @param dto
     * @return
     */
    public VerifySubmitOaVO selectOrderIsSubmitOa(VerifySubmitOaDTO dto) {
        VerifySubmitOaVO submitOaVO = new VerifySubmitOaVO();
        submitOaVO.setSubmit(false);
        // At least one of the id list or the order object must be given.
        if (CollUtil.isEmpty(dto.getOrderInfoIds()) && ObjectUtil.isNull(dto.getOrderInfo())) {
            throw new IllegalArgumentException("参数不能为空");
        }
        if (CollUtil.isNotEmpty(dto.getOrderInfoIds())) {
            List<OrderInfo> list = orderInfoService.listByIds(dto.getOrderInfoIds());
            // An empty result is rejected even when ids were supplied, so a caller never gets "not
            // submit" for ids that match no stored order.
            if (!CollUtil.isNotEmpty(list)) {
                throw new IllegalArgumentException("订单查询失败");
            }

            // One order that needs OA approval is enough to mark the whole set as needing it, so
            // the loop stops at the first match.
            for (OrderInfo orderInfo : list) {
                List<OrderInfoItems> orderInfoItemsList = orderInfoItemsBiz.selectOrderInfoItemsByOrderId(orderInfo.getId());
                List<OrderInfoItemsGift> allGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfo.getId());
                IsSubmitOADTO submitOADTO = orderInfoSubmitBiz.isSubmitOA(orderInfo, orderInfoItemsList, allGiftList);
                if (submitOADTO.isSubmitOA()) {
                    submitOaVO.setSubmit(true);
                    break;
                }
            }
        }
        // A supplied order object is checked as well as any ids. Because the flag is only ever set
        // to true, either source alone can make the result true.
        if (ObjectUtil.isNotNull(dto.getOrderInfo())) {
            OrderInfo orderInfo = new OrderInfo();
            // The order fields are copied first and the special gift flag is set afterwards, since
            // the DTO exposes it under a different name than the entity.
            BeanUtil.copyProperties(dto.getOrderInfo(), orderInfo);

            orderInfo.setIsSpecialGift(dto.getOrderInfo().getSpecialGift());
            List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
            if (CollUtil.isNotEmpty(dto.getOrderInfoItems())) {
                for (VerifySubmitItemsDTO verifySubmitItemsDTO : dto.getOrderInfoItems()) {
                    OrderInfoItems orderInfoItems = new OrderInfoItems();
                    orderInfoItems.setPsSkuId(verifySubmitItemsDTO.getSkuId());
                    orderInfoItems.setSkuQty(verifySubmitItemsDTO.getSkuQty());
                    orderInfoItems.setUnitPrice(verifySubmitItemsDTO.getUnitPrice());
                    orderInfoItems.setPsSupplyPrice(verifySubmitItemsDTO.getSupplyPrice());
                    orderInfoItems.setDiscountMoney(verifySubmitItemsDTO.getDiscountMoney());
                    orderInfoItems.setDiscount(verifySubmitItemsDTO.getDiscount());
                    orderInfoItems.setType(verifySubmitItemsDTO.getType());
                    orderInfoItems.setTotalMoney(verifySubmitItemsDTO.getTotalMoney());
                    orderInfoItemsList.add(orderInfoItems);
                }
            }
            List<OrderInfoItemsGift> allGiftList = new ArrayList<>();
            if (CollUtil.isNotEmpty(dto.getOrderInfoItemsGifts())) {
                for (VerifySubmitItemsGiftDTO verifySubmitItemsGiftDTO : dto.getOrderInfoItemsGifts()) {
                    OrderInfoItemsGift orderInfoItemsGift = new OrderInfoItemsGift();
                    orderInfoItemsGift.setPsSkuId(verifySubmitItemsGiftDTO.getSkuId());
                    orderInfoItemsGift.setSkuQty(verifySubmitItemsGiftDTO.getSkuQty());
                    orderInfoItemsGift.setPsSupplyPrice(verifySubmitItemsGiftDTO.getSupplyPrice());
                    orderInfoItemsGift.setMcType(verifySubmitItemsGiftDTO.getMcType());
                    orderInfoItemsGift.setDifferenceQty(verifySubmitItemsGiftDTO.getDifferenceQty());
                    orderInfoItemsGift.setIsAutoGift(verifySubmitItemsGiftDTO.getIsAutoGift());
                    orderInfoItemsGift.setRandomTag(verifySubmitItemsGiftDTO.getRandomTag());
                    allGiftList.add(orderInfoItemsGift);
                }
            }
            // The items and gifts here are built only from the request and are never saved. That
            // lets the OA rule run on an order that does not exist yet.
            IsSubmitOADTO submitOADTO = orderInfoSubmitBiz.isSubmitOA(orderInfo, orderInfoItemsList, allGiftList);
            if (submitOADTO.isSubmitOA()) {
                submitOaVO.setSubmit(true);
                // A template name is returned only when submission is required. Otherwise the
                // message stays null.
                String template = orderInfoSubmitBiz.getTemplateName(orderInfo, submitOADTO.isPriceFlag());
                submitOaVO.setMsg(template);
            }
        }
        return submitOaVO;
    }
}
