package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.model.dto.ar.QueryFcArDTO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.UpdateOrderItemsSupplyPriceDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.goods.DeleteOrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.business.order.OrderInfoActGiftBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final OrderInfoItemsServiceImpl orderInfoItemsService;
    private final FcArAdapter fcArAdapter;
    private final OrderInfoTransactionBiz orderInfoTransactionBiz;

    private final OrderInfoActGiftBiz orderInfoActGiftBiz;


    public void deleteBatchByItemsId(DeleteOrderInfoItemsDTO dto) {

        // Every id is checked before anything is deleted, so one missing item aborts the whole
        // batch with no partial delete.
        dto.getIdList().forEach(id -> {
            OrderInfoItems items1 = orderInfoItemsService.getById(id);
            Assert.isTrue(ObjectUtil.isNotNull(items1), "订单商品数据不存在，id为：" + id);
        });

        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");

        // Only an isSpecialGift of exactly 0 triggers the recalculation; null or any other value
        // takes the else branch and deletes without rebuilding gifts or activities.
        if (Integer.valueOf(0).equals(dto.getIsSpecialGift())) {
            List<OrderInfoItems> items = orderInfoItemsService.selectOrderInfoItemsByOrderId(dto.getOrderInfoId());
            // An order with no items at all is rejected here, before gifts are recalculated.
            if (!CollUtil.isNotEmpty(items)) {
                throw new IllegalArgumentException("订单商品查询为空,删除失败");
            }
            Iterator<OrderInfoItems> it = items.iterator();
            while (it.hasNext()) {
                OrderInfoItems orderInfoItems = it.next();
                dto.getIdList().forEach(id -> {
                    // Matching rows are dropped through the iterator, not the list, so removal
                    // inside the while loop does not throw ConcurrentModificationException; what
                    // remains is the list of items that survive the delete.
                    if (orderInfoItems.getId().equals(id)) {
                        it.remove();
                    }
                });
            }
            CustomerVO customerInfo = new CustomerVO();
            customerInfo.setId(orderInfo.getCusCustomerId());
            // Gifts and activities are recomputed from the surviving items only, so the gift lines
            // written back reflect the order as it will be after the delete.
            GiftAndActivityDTO actGiftDto = orderInfoActGiftBiz.getActGift(dto.getOrderInfoId(), items, customerInfo, true, 1
                    , 1, orderInfo.getPsStoreId());

            List<OrderInfoActivity> orderInfoActivities = new ArrayList<>();
            List<OrderInfoItemsGift> mcGiftList = new ArrayList<>();
            if (ObjectUtil.isNotNull(actGiftDto)) {
                if (CollUtil.isNotEmpty(actGiftDto.getGiftDTOS())) {
                    mcGiftList = BeanConvertUtil.convertList(actGiftDto.getGiftDTOS(), OrderInfoItemsGift.class);
                }
                if (CollUtil.isNotEmpty(actGiftDto.getActivityDTOS())) {
                    orderInfoActivities = BeanConvertUtil.convertList(actGiftDto.getActivityDTOS(), OrderInfoActivity.class);
                }
            }
            orderInfoItemsService.deleteBatchOrderInfoItems(dto.getIdList(), orderInfo, orderInfoActivities, mcGiftList);
        } else {
            // Null activity and gift lists mean the existing promotions are left as they were.
            orderInfoItemsService.deleteBatchOrderInfoItems(dto.getIdList(), orderInfo, null, null);
        }

    }

    public OrderInfo getById(Long ocOrderInfoId) {
        return orderInfoService.getById(ocOrderInfoId);
    }


    public void updateOrderItemsSupplyPrice(UpdateOrderItemsSupplyPriceDTO dto) {
        OrderInfo orderInfo = orderInfoService.getOrderInfo(dto.getOrderInfoCode());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
        // Supply prices can change only while the order awaits payment and the payment check is
        // either pending or rejected.
        if (!OrderStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getStatus())) {
            throw new IllegalArgumentException("订单状态不支持修改商品供货价,请联系管理员");
        }
        if (!OrderPayCheckStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getPayCheckStatus()) && !OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus().equals(orderInfo.getPayCheckStatus())) {
            throw new IllegalArgumentException("订单状态不支持修改商品供货价,请联系管理员");
        }

        List<OrderInfoItems> orderInfoItemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
        // An order with no items is left untouched and nothing is saved.
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            orderInfoItemsList.stream().forEach(items -> {
                dto.getItemsList().stream().forEach(d -> {
                    // If the request lists the same SKU code twice, the later entry wins because
                    // each match overwrites the price.
                    if (items.getPsSkuCode().equals(d.getSkuCode())) {
                        items.setPsSupplyPrice(d.getSupplyPrice());
                        // Line total is supply price times quantity, e.g. 12.50 × 4 = 50.00; it is
                        // recomputed only for items whose SKU code appears in the request.
                        items.setTotalMoney(BigDecimalUtil.multiply(items.getPsSupplyPrice(), BigDecimal.valueOf(items.getSkuQty())));
                    }
                });
            });
            // The sum covers every item of the order, changed or not, so unchanged lines still
            // count toward the new commodity money.
            BigDecimal commodityMoney = orderInfoItemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal logisticMoney = ObjectUtil.isNull(orderInfo.getLogisticsMoney()) ? BigDecimal.ZERO : orderInfo.getLogisticsMoney();
            // Order total is commodity money plus freight, e.g. 200.00 + 15.00 = 215.00; a null
            // freight counts as zero.
            BigDecimal orderTotalMoney = commodityMoney.add(logisticMoney);

            orderInfo.setCommodityMoney(commodityMoney);
            orderInfo.setOrderTotalMoney(orderTotalMoney);
            // Receivable is reset to the full total, so any deduction previously applied to it is
            // not carried over.
            orderInfo.setReceivableMoney(orderTotalMoney);

            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());

            orderInfoService.updateOrderItemsSupplyPrice(orderInfo, orderInfoItemsList, giftList);
        }

    }


    public String selectBuyerDeductionMoney(OrderInfoQueryDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoId(), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
        QueryFcArDTO queryFcArDTO = new QueryFcArDTO();
        queryFcArDTO.setSettlementId(orderInfo.getCusCustomerId());
        queryFcArDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        queryFcArDTO.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());

        BigDecimal mayBuyerDeductionMoney = fcArAdapter.selectBuyerSum(queryFcArDTO);

        // The sum from the receivables service is passed through getValue before it is turned into
        // text.
        return BigDecimalUtils.getValue(mayBuyerDeductionMoney).toString();
    }

    /**
     * 批量撤销审批
     */
    public BasicsBatchVO batchCancelApproval(OrderInfoQueryDTO queryDTO) {
        Assert.isTrue(ObjectUtil.isNotNull(queryDTO.getOrderInfoIds()), "订单id集合不能为空");

        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();

        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();

        for (Long orderInfoId : queryDTO.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                this.suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "数据不存在");
                continue;
            }

            // 待确认状态或审批中的订单才能撤销审批
            if (!OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(orderInfo.getStatus()) &&
                    !OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus())) {

                this.suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "订单状态不是待确认状态或订单确认状态不是审批中");
                continue;
            }

            List<OrderInfo> orderInfoList = new ArrayList<>();
            try {
                // Orders sharing an OA id were submitted together, so all of them are cancelled in
                // one call rather than this order alone.
                if (StringUtils.isNotEmpty(orderInfo.getOaId())) {
                    orderInfoList = orderInfoService.selectByOaId(orderInfo.getOaId());
                } else {
                    orderInfoList.add(orderInfo);
                }

                orderInfoTransactionBiz.cancelApproval(orderInfoList, user, orderInfo.getOaId());

            } catch (Exception e) {
                e.printStackTrace();
                log.debug("撤销OA失败,错误原因:" + e.getMessage());
                this.suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        // Total is the number of ids requested, so duplicate ids count more than once, and success
        // is total minus the recorded errors.
        basicsBatchVO.setTotal(queryDTO.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

}
