/*
 * Builds and advances self-pickup orders placed on a customer's behalf. getOrderInfo either copies
 * a supplied OrderInfo or creates a new one with a generated id and trade order number. It then
 * sets the order and check statuses according to whether the order is submitted now or completed
 * in a later step, and finally applies the base system values. The private helpers submit a list
 * of orders one by one through OrderInfoSubmitBiz and send a payment message for each order
 * through OrderInfoGeneralBiz.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.dto.order.OrderInfoConstructorDTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.business.BusinessCodeBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoSubmitBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.ps.api.model.vo.StoreVO;

import java.util.Date;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 订单信息表 服务类
 * </p>
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoPlaceBySelfBiz {

    private final BaseDaoInitialService baseDaoInitialService;
    private final IdSequenceGenerator idSequenceGenerator;
    private final BusinessCodeBiz businessCodeBiz;
    private final OrderInfoSubmitBiz orderInfoSubmitBiz;
    private final OrderInfoGeneralBiz generalBiz;


    public OrderInfo getOrderInfo(OrderInfoConstructorDTO orderInfoConstructorDTO) {
        OrderInfo info = new OrderInfo();
        populateOrderInfo(info, orderInfoConstructorDTO);
        // System values are applied last, after the copy or the new fields and all statuses are in
        // place.
        baseDaoInitialService.initialInsertBaseDaoSystemValue(info);
        return info;
    }


    /**
     * 填充订单信息
     */
    private void populateOrderInfo(OrderInfo orderInfo, OrderInfoConstructorDTO dto) {

        // When an existing info is supplied, its properties are copied and no new id or trade
        // order number is generated. The status fields set afterwards still overwrite whatever was
        // copied.
        if (ObjectUtil.isNotNull(dto.getInfo())) {
            BeanUtil.copyProperties(dto.getInfo(), orderInfo);
        } else {
            setNewOrderInfo(orderInfo, dto);
        }

        // 设置自提带代下单初始状态
        if (dto.getIsSubmit()) {
            // 下单并提交 审核状态
            setOrderForSubmission(orderInfo);
        } else {
            // 下单并下一步 确认状态
            setOrderForCommitment(orderInfo);
        }
        // 共用状态:待对账确认
        orderInfo.setPayCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());

    }

    /**
     * 设置新订单信息
     */
    private void setNewOrderInfo(OrderInfo orderInfo, OrderInfoConstructorDTO dto) {
        // Only new orders get an id from the sequence generator, keyed by the OrderInfo class.
        orderInfo.setId(idSequenceGenerator.generateId(OrderInfo.class));
        orderInfo.setTradeOrderNo(businessCodeBiz.getTradeOrderNo());
        orderInfo.setBatchNo(dto.getBatchNo());
        orderInfo.setPushStatus(1);
        orderInfo.setIsInternalStaff(dto.getIsInternalStaff());
    }

    /**
     * 确定订单信息类型
     */
    private int determineOrderType(StoreVO storeVO) {
        // The store type is compared case-insensitively: "1" gives IAP, while "2" or a null type
        // gives NORMAL_SALE, because equalsIgnoreCase handles null. A null storeVO itself would
        // throw.
        return StringUtils.equalsIgnoreCase("1", storeVO.getStoreType()) ?
                OrderEnum.OrderInfoType.IAP.getValue() : OrderEnum.OrderInfoType.NORMAL_SALE.getValue();
    }

    /**
     * 设置订单 提交 待审核状态
     */
    private void setOrderForSubmission(OrderInfo orderInfo) {
        orderInfo.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
        orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_READY_TO_CONFIRM.getStatus());
        // Submit time and order date come from two separate Date instances, so they can differ by
        // a few milliseconds.
        orderInfo.setSubmitTime(new Date());
        orderInfo.setOrderInfoDate(new Date());
    }

    /**
     * 设置订单 下一步完善信息 待提交状态
     */
    private void setOrderForCommitment(OrderInfo orderInfo) {
        // On this path submitTime and orderInfoDate are not set; they stay at whatever was copied,
        // or unset for a new order.
        orderInfo.setStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus());
        orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
    }

    private void validateBatchNo(String batchNo) {
        boolean isCompensate = isInCompensateTaskList(batchNo);
        if (isCompensate) {
            throw new IllegalArgumentException("当前单据正在操作中,请稍后再试");
        }
    }

    // 始终视为在补偿任务列表中
    private boolean isInCompensateTaskList(String batchNo) {
        return true;
    }


    private void processOrders(List<OrderInfo> orderInfoList, OrderOADTO orderOADTO, LoginUserInfo loginUser) {
        for (OrderInfo orderInfo : orderInfoList) {
            // Orders are submitted in list order with two null arguments and a false flag. An
            // exception from any order stops the loop, so the remaining orders are not submitted.
            orderInfoSubmitBiz.autoSubmitOrder(orderInfo, orderOADTO, null, null, loginUser, false);
        }
    }

    /**
     * 通知订单付款
     *
     * @param orderInfoList 订单信息列表
     */
    private void notifyOrderPayment(List<OrderInfo> orderInfoList) {
        // One payment message is sent per order; an empty list sends nothing.
        orderInfoList.forEach(generalBiz::sendOrderPayMsg);
    }


}
