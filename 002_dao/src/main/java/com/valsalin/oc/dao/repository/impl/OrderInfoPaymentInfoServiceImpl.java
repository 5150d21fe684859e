/*
 * Stores and queries the payment records of an order and keeps related tables in step with them:
 * the order row, payment receipts, capital rows and status-history rows. Read methods build
 * MyBatis-Plus conditions, and most of them skip rows flagged is_delete. Write methods marked
 * @Transactional group several service calls so that they commit or roll back together.
 * Replacement-style writes such as savePaymentInfo first call removeByOrderId, which deletes the
 * order's payments and their receipts, and then insert the new batch. A few reports go straight to
 * custom mapper queries.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoPaymentInfoMapper;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoReceiptService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.impl.order.OcOrderInfoStatusServiceImpl;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.PushOrderDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoPaymentDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfoReceipt;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrderInfoPaymentInfoServiceImpl extends ServiceImpl<OrderInfoPaymentInfoMapper, OrderInfoPaymentInfo> implements OrderInfoPaymentInfoService {

    @Autowired
    private OrderInfoService orderInfoService;

    @Autowired
    private OrderInfoPaymentInfoReceiptService orderInfoPaymentInfoReceiptService;

    /**
     * The injected mapper serves the custom queries getOrderInfoPushDTO,
     * selectPayWayListByOrderId, dealWithOrderInfoPayment and queryByQueryOrderInfoDTO, which the
     * generic service methods do not cover.
     */
    @Autowired
    private OrderInfoPaymentInfoMapper orderInfoPaymentInfoMapper;

    /**
     * Injected as the concrete class. Its removeByOrderId and saveBatch replace an order's capital
     * rows in the save and settlement flows below.
     */
    @Autowired
    private OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;

    @Autowired
    private OcPaymentInfoService ocPaymentInfoService;

    @Autowired
    private OcOrderInfoStatusServiceImpl ocOrderInfoStatusService;

    @Override
    public OrderInfoPaymentInfo getPaidOrder(Long orderId, Integer status) {
        // Uses the single-argument getOne, which throws if more than one row matches. There is no
        // is_delete filter, so a deleted row still counts.
        return this.getOne(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getOcOrderInfoId, orderId)
                .eq(OrderInfoPaymentInfo::getStatus, status));
    }


    @Override
    public OrderInfoPaymentInfo getByPayType(Long orderId, Integer payType, Integer offlineType) {
        // A null payType or offlineType drops that condition. The trailing false makes getOne
        // return the first match instead of throwing when several rows match.
        return this.getOne(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getOcOrderInfoId, orderId)
                .eq(offlineType != null, OrderInfoPaymentInfo::getOfflineType, offlineType)
                .eq(payType != null, OrderInfoPaymentInfo::getPayType, payType)
                .eq(OrderInfoPaymentInfo::getIsDelete, Boolean.FALSE),false);
    }

    @Override
    public OrderInfoPaymentInfo getByPayCode(String orderId) {
        // The argument is compared with pay_code. If several rows share the code, the first one is
        // returned.
        return this.getOne(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getPayCode, orderId),false);
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateOrder(OrderInfoPaymentInfo orderInfoPaymentInfo,
                            OrderInfo orderInfo, OcOrderInfoStatus ocOrderInfoStatus) {
        // The payment update, the order update and the new status row all commit or roll back
        // together.
        this.updateById(orderInfoPaymentInfo);
        orderInfoService.updateById(orderInfo);
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
    }


    @Override
    public BigDecimal getTotalOfflineMoney(Long orderId, Long orderInfoPaymentInfoId, Integer payType) {
        // Uses raw column names, so a column rename must be made here by hand. Example: rows for
        // the order with pay_type matching and pay_money 100 and 50, with the 50 row's id passed
        // in as orderInfoPaymentInfoId, give a sum of 100.
        QueryWrapper<OrderInfoPaymentInfo> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("oc_order_info_id", orderId);
        queryWrapper.eq("pay_type", payType);
        queryWrapper.eq("is_delete", Boolean.FALSE);
        queryWrapper.ne(orderInfoPaymentInfoId != null, "id", orderInfoPaymentInfoId);
        queryWrapper.select("sum(pay_money) as totalOfflineMoney");
        Map<String, Object> map = getMap(queryWrapper);
        // An empty or null result map, which can happen when no rows match, yields zero rather
        // than a null BigDecimal.
        return new BigDecimal(CollUtil.isEmpty(map) ? "0" : String.valueOf(map.get("totalOfflineMoney")));
    }


    @Override
    public List<OrderInfoPaymentInfo> queryOrderInfoPaymentInfo(Long orderId, Long orderInfoPaymentInfoId, List<Integer> payType) {
        QueryWrapper<OrderInfoPaymentInfo> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("oc_order_info_id", orderId);
        // A null or empty payType list drops the pay_type filter, so payments of every type are
        // returned.
        queryWrapper.in(CollUtil.isNotEmpty(payType), "pay_type", payType);
        queryWrapper.eq("is_delete", Boolean.FALSE);
        queryWrapper.ne(orderInfoPaymentInfoId != null, "id", orderInfoPaymentInfoId);
        return this.list(queryWrapper);
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOfflinePay(OrderInfoPaymentInfo orderInfoPaymentInfo, OrderInfo orderInfo, List<String> orderPaymentReceiptUrl) {
        // The payment is saved first so that MyBatis-Plus writes its generated id back into the
        // entity. The receipts saved below read that id.
        this.save(orderInfoPaymentInfo);
        orderInfoService.updateById(orderInfo);
        if (CollUtil.isNotEmpty(orderPaymentReceiptUrl)) {
            this.savePaymentInfoReceipt(orderInfoPaymentInfo, orderPaymentReceiptUrl);
        }

    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateOfflinePay(OrderInfoPaymentInfo orderInfoPaymentInfo, List<String> orderPaymentReceiptUrl) {
        this.updateById(orderInfoPaymentInfo);
        // Receipts are replaced, not merged: every existing receipt of this payment is deleted. An
        // empty or null URL list therefore leaves the payment with no receipts.
        orderInfoPaymentInfoReceiptService.remove(new QueryWrapper<OrderInfoPaymentInfoReceipt>().lambda()
                .eq(OrderInfoPaymentInfoReceipt::getPaymentInfoId, orderInfoPaymentInfo.getId())
        );
        if (CollUtil.isNotEmpty(orderPaymentReceiptUrl)) {
            this.savePaymentInfoReceipt(orderInfoPaymentInfo, orderPaymentReceiptUrl);
        }

    }

    /**
     * Inserts one receipt per URL, one at a time. It needs orderInfoPaymentInfo.getId() to be set
     * already, and it does not fill in the receipt's order id.
     */
    private void savePaymentInfoReceipt(OrderInfoPaymentInfo orderInfoPaymentInfo, List<String> orderPaymentReceiptUrl) {
        for (String url : orderPaymentReceiptUrl) {
            OrderInfoPaymentInfoReceipt orderInfoPaymentInfoReceipt = new OrderInfoPaymentInfoReceipt();
            orderInfoPaymentInfoReceipt.setUrl(url);
            orderInfoPaymentInfoReceipt.setPaymentInfoId(orderInfoPaymentInfo.getId());
            orderInfoPaymentInfoReceipt.setCreateTime(new Date());
            orderInfoPaymentInfoReceipt.setUpdateTime(new Date());
            orderInfoPaymentInfoReceiptService.save(orderInfoPaymentInfoReceipt);
        }

    }

    @Override
    public List<OrderInfoPaymentInfo> selectPaymentInfoList(Long ocOrderInfoId, Integer status, Integer payType) {
        // A null status or payType drops that filter. Rows flagged is_delete are always excluded.
        return this.list(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getOcOrderInfoId, ocOrderInfoId)
                .eq(status != null, OrderInfoPaymentInfo::getStatus, status)
                .eq(payType != null, OrderInfoPaymentInfo::getPayType, payType)
                .eq(OrderInfoPaymentInfo::getIsDelete, Boolean.FALSE)
        );
    }

    @Override
    public List<OrderInfoPaymentInfo> selectPaymentInfoList(Long ocOrderInfoId) {
        return this.list(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getOcOrderInfoId, ocOrderInfoId)
                .eq(OrderInfoPaymentInfo::getIsDelete, Boolean.FALSE)
        );
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateAuditSuccess(OrderInfo orderInfo, List<OrderInfoPaymentInfo> orderInfoPaymentInfos) {
        orderInfoService.updateById(orderInfo);
        // The order update and the batch payment update share one transaction.
        updateBatchById(orderInfoPaymentInfos);
    }

    @Override
    public List<OrderInfoPaymentInfo> listByPayType(Long orderInfoId, Integer payType) {
        return this.list(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getOcOrderInfoId, orderInfoId)
                .eq(OrderInfoPaymentInfo::getPayType, payType)
                .eq(OrderInfoPaymentInfo::getIsDelete, Boolean.FALSE)
                .orderByDesc(OrderInfoPaymentInfo::getCreateTime)
        );
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdateOrder(OrderInfoPaymentInfo wxOrderPaymentInfo, OrderInfo orderInfo) {
        // saveOrUpdate inserts when the entity has no id and otherwise updates the row with that
        // id.
        this.saveOrUpdate(wxOrderPaymentInfo);
        orderInfoService.updateById(orderInfo);
    }

    @Override
    public List<OrderInfoPaymentInfo> selectPayedList(Long orderInfoId, Integer status) {
        // Results are sorted newest first by create time, so index 0 is the latest payment with
        // the given status.
        return this.list(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getOcOrderInfoId, orderInfoId)
                .eq(OrderInfoPaymentInfo::getStatus, status)
                .eq(OrderInfoPaymentInfo::getIsDelete, Boolean.FALSE)
                .orderByDesc(OrderInfoPaymentInfo::getCreateTime)
        );
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeByOrderId(Long orderInfoId) {
        // There is no is_delete condition, so every payment row of the order is physically
        // removed, flagged or not.
        LambdaQueryWrapper<OrderInfoPaymentInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfoPaymentInfo::getOcOrderInfoId, orderInfoId);
        // collect the payment ids before deleting so their receipts can be removed too
        List<OrderInfoPaymentInfo> paymentInfoList = list(wrapper);
        this.remove(wrapper);
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            List<Long> paymentInfoIds = paymentInfoList.stream().map(OrderInfoPaymentInfo::getId).collect(Collectors.toList());
            // Receipts are matched on payment_info_id, which ties this cleanup to the way
            // savePaymentInfoReceipt links receipts.
            orderInfoPaymentInfoReceiptService.remove(new QueryWrapper<OrderInfoPaymentInfoReceipt>().lambda()
                    .in(OrderInfoPaymentInfoReceipt::getPaymentInfoId, paymentInfoIds)
            );
        }

    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void savePaymentInfo(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList, List<OrderInfoCapital> orderInfoCapitalsList, OcOrderInfoStatus ocOrderInfoStatus) {
        // Replace-all flow: update the order, delete its old payments and their receipts, insert
        // the new list, then do the same for capital rows. A call to this.removeByOrderId bypasses
        // the Spring proxy, but the outer transaction still covers it.
        orderInfoService.updateById(orderInfo);
        this.removeByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            this.saveBatch(paymentInfoList);
        }

        ocOrderInfoCapitalService.removeByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(orderInfoCapitalsList)) {
            ocOrderInfoCapitalService.saveBatch(orderInfoCapitalsList);
        }
        // The status history row is optional and is written only when one is supplied.
        if (null != ocOrderInfoStatus) {
            ocOrderInfoStatusService.save(ocOrderInfoStatus);
        }
    }

    public PushOrderDTO getOrderInfoPushDTO(Long orderInfoId) {
        return orderInfoPaymentInfoMapper.getOrderInfoPushDTO(orderInfoId);
    }

    public List<PushOrderDTO> selectPayWayListByOrderId(Long orderInfoId) {
        return orderInfoPaymentInfoMapper.selectPayWayListByOrderId(orderInfoId);
    }

    @Override
    public List<OrderInfoPaymentDTO> dealWithOrderInfoPayment() {
        return orderInfoPaymentInfoMapper.dealWithOrderInfoPayment();
    }


    @Override
    public void removeByOrderIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfoPaymentInfo> wrapper = new LambdaQueryWrapper<>();
        // Unlike removeByOrderId, this deletes only payment rows, and receipt rows are not
        // touched.
        wrapper.in(OrderInfoPaymentInfo::getOcOrderInfoId, orderInfoIds);
        this.remove(wrapper);
    }

    @Override
    public BigDecimal findOrderMoney(Long ocOrderInfoId) {
        // Reads the order's payment row first. A successful merged payment from
        // OcPaymentInfoService takes precedence, and only without one is the order's own payMoney
        // returned.
        OrderInfoPaymentInfo orderInfoPaymentInfo = this.getOne(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getOcOrderInfoId, ocOrderInfoId), false);
        OcPaymentInfo mergePaymentInfo = ocPaymentInfoService.findPaySuccessByOcOrderInfoId(ocOrderInfoId);
        if (ObjectUtil.isNotNull(mergePaymentInfo)) {
            return mergePaymentInfo.getPayMoney();
        }
        return orderInfoPaymentInfo.getPayMoney();
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrderPaymentsAndCapitals(List<OrderInfoPaymentInfo> paymentInfoList, List<OrderInfoCapital> saveOrderInfoCapitals) {
        // Each list is saved only when it is non-empty, and both inserts share one transaction.
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            this.saveBatch(paymentInfoList);
        }
        if (CollUtil.isNotEmpty(saveOrderInfoCapitals)) {
            ocOrderInfoCapitalService.saveBatch(saveOrderInfoCapitals);
        }

    }

    /**
     * Runs in one transaction: a failure in saveBatch rolls back the earlier update and delete.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveFrRegister(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList) {
        orderInfoService.updateById(orderInfo);
        // The old payment rows and receipts for the order are cleared before the new list is
        // inserted.
        this.removeByOrderId(orderInfo.getId());
        this.saveBatch(paymentInfoList);
    }

    /**
     * Clears the order's payments, receipts and capital rows without inserting replacements, then
     * updates the order and records an optional status row, all in one transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveForMonthSettlement(OrderInfo orderInfo, OcOrderInfoStatus ocOrderInfoStatus) {
        this.removeByOrderId(orderInfo.getId());
        ocOrderInfoCapitalService.removeByOrderId(orderInfo.getId());
        orderInfoService.updateById(orderInfo);
        if (null != ocOrderInfoStatus) {
            ocOrderInfoStatusService.save(ocOrderInfoStatus);
        }
    }




    public List<OrderInfoPaymentInfo> queryByOfflineTypeList(List<String> offlineTypeList) {
        LambdaQueryWrapper<OrderInfoPaymentInfo> wrapper = new LambdaQueryWrapper<>();
        // Keeps only rows with status 2 and applies no is_delete filter.
        wrapper.in(OrderInfoPaymentInfo::getOfflineType, offlineTypeList).eq(OrderInfoPaymentInfo::getStatus, 2);
        return this.list(wrapper);
    }

    public List<OrderInfoPaymentInfo> queryByOrderInfoIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfoPaymentInfo> wrapper = new LambdaQueryWrapper<>();
        // Same status 2 restriction as queryByOfflineTypeList, here keyed by order ids.
        wrapper.in(OrderInfoPaymentInfo::getOcOrderInfoId, orderInfoIds).eq(OrderInfoPaymentInfo::getStatus, 2);
        return this.list(wrapper);
    }

    public List<OrderInfoPaymentInfo> queryByQueryOrderInfoDTO(QueryOrderInfoDTO dto) {
        return orderInfoPaymentInfoMapper.queryByQueryOrderInfoDTO(dto);
    }




}
