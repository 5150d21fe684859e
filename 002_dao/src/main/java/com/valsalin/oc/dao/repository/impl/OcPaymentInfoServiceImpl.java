/*
 * Persists payment records together with the rows tied to them, inside Spring transactions so that
 * each multi-table write commits or rolls back as one. updateOrder and updateOrSave write the
 * payment and its orders, and updateOrSave also replaces the orders' receipt and code rows.
 * generateArRegister replaces the orders' payment-info rows. The remaining methods are reads,
 * delegated to the mapper or built with a lambda wrapper.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcPaymentInfoMapper;
import com.valsalin.oc.dao.repository.OcOrderInfoPaymentInfoCodeService;
import com.valsalin.oc.dao.repository.OcPaymentInfoOrderService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoReceiptService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.entity.OcOrderInfoPaymentInfoCode;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfoReceipt;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 支付单信息 服务实现类
 * </p>
 *
 */
@Service
public class OcPaymentInfoServiceImpl extends ServiceImpl<OcPaymentInfoMapper, OcPaymentInfo> implements OcPaymentInfoService {

    /**
     * Collaborating services for the order, link, receipt, code and payment-info tables written by
     * the transactional methods below.
     */
    @Autowired
    private OrderInfoService orderInfoService;

    @Autowired
    private OcPaymentInfoMapper ocPaymentInfoMapper;

    @Autowired
    private OcPaymentInfoOrderService ocPaymentInfoOrderService;

    @Autowired
    private OcOrderInfoPaymentInfoCodeService ocOrderInfoPaymentInfoCodeService;

    @Autowired
    private OrderInfoPaymentInfoReceiptService orderInfoPaymentInfoReceiptService;

    @Autowired
    private OrderInfoPaymentInfoService orderInfoPaymentInfoService;

    @Override
    public List<OcPaymentInfo> selectPayIng(List<Long> ocOrderInfoIdList, List<Integer> offlineType, String platformType) {
        // Passes the order ids, offline types and platform type unchanged to the mapper query.
        return baseMapper.selectPayIng(ocOrderInfoIdList, offlineType, platformType);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateOrder(OcPaymentInfo ocPaymentInfo, List<OrderInfo> orderInfos) {
        // rollbackFor = Exception means checked exceptions also roll back, so the payment and
        // order updates persist together or not at all.
        updateById(ocPaymentInfo);

        // A null or empty order list skips the batch update and leaves only the payment change.
        if (CollUtil.isNotEmpty(orderInfos)) {
            orderInfoService.updateBatchById(orderInfos);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateOrSave(OcPaymentInfo orderInfoPaymentInfo,
                             List<OcPaymentInfoOrder> paymentInfoOrders,
                             List<OrderInfoPaymentInfoReceipt> orderInfoPaymentInfoReceipts,
                             List<OcOrderInfoPaymentInfoCode> ocOrderInfoPaymentInfoCodeList,
                             List<OrderInfo> orderInfos) {
        // saveOrUpdate inserts when the payment has no id or no row with that id exists, and
        // otherwise updates. New and existing payments therefore share this path.
        saveOrUpdate(orderInfoPaymentInfo);
        // Payment-to-order link rows are each inserted or updated according to their own id.
        ocPaymentInfoOrderService.saveOrUpdateBatch(paymentInfoOrders);
        
        if (CollUtil.isNotEmpty(orderInfos)) {
            orderInfoService.updateBatchById(orderInfos);
        
            // The updated orders' ids drive the deletes. Existing receipts and codes of these
            // orders are cleared first, so the lists saved below replace them instead of adding to
            // them. For example, orders 7 and 8 lose all their old receipts before the new ones
            // are written.
            List<Long> orderIds = orderInfos.stream().map(OrderInfo::getId).collect(Collectors.toList());
            orderInfoPaymentInfoReceiptService.removeByOrderIds(orderIds);
            ocOrderInfoPaymentInfoCodeService.removeByOrderIds(orderIds);
        }
        
        // When orderInfos is empty nothing was cleared, so receipts saved here sit alongside any
        // existing ones for their orders.
        if (CollUtil.isNotEmpty(orderInfoPaymentInfoReceipts)) {
            orderInfoPaymentInfoReceiptService.saveOrUpdateBatch(orderInfoPaymentInfoReceipts);
        }
        
        // The same replacement rule applies to the code rows. Their delete happened above only
        // when orders were given.
        if (CollUtil.isNotEmpty(ocOrderInfoPaymentInfoCodeList)) {
            ocOrderInfoPaymentInfoCodeService.saveOrUpdateBatch(ocOrderInfoPaymentInfoCodeList);
        }
    }
    
    @Override
    public List<OcPaymentInfo> selectPayNoArRegisterIdList(Integer time) {
        // Hands the time argument straight to the mapper query.
        return baseMapper.selectPayNoArRegisterIdList(time);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generateArRegister(OcPaymentInfo paymentInfo, List<OrderInfoPaymentInfo> orderInfoPaymentInfoList) {
        // The payment is updated before its payment-info rows are rebuilt. All steps share one
        // transaction.
        updateById(paymentInfo);
        
        if (CollUtil.isNotEmpty(orderInfoPaymentInfoList)) {
            // Order ids come from the new rows themselves, so only orders that receive new rows
            // lose their old ones. An order id repeated across rows just appears twice in the
            // delete's IN list.
            List<Long> orderInfoIds = orderInfoPaymentInfoList.stream().map(OrderInfoPaymentInfo::getOcOrderInfoId).collect(Collectors.toList());
            orderInfoPaymentInfoService.removeByOrderIds(orderInfoIds);
        }
        
        // saveBatch inserts every row as new, which is why the old rows for the same orders are
        // removed first.
        orderInfoPaymentInfoService.saveBatch(orderInfoPaymentInfoList);
    }
    
    @Override
    public OcPaymentInfo findPaySuccessByOcOrderInfoId(Long ocOrderInfoId) {
        // Uses the injected mapper field rather than baseMapper; both are typed
        // OcPaymentInfoMapper.
        return ocPaymentInfoMapper.findPaySuccessByOcOrderInfoId(ocOrderInfoId);
    }

    @Override
    public List<OcPaymentInfo> querySapPayOrderTask() {
        LambdaQueryWrapper<OcPaymentInfo> wrapper = new LambdaQueryWrapper<>();
        // Selects every payment whose platformType is the string "3" and whose status is 1, with
        // no row limit.
        wrapper.eq(OcPaymentInfo::getPlatformType, "3")
                .eq(OcPaymentInfo::getStatus, 1);
        return list(wrapper);
    }

    @Override
    public List<OcPaymentInfo> selectSapPayByOrderInfoId(Long ocOrderInfoId) {
        // Delegates to the mapper for the payments of one order.
        return baseMapper.selectSapPayByOrderInfoId(ocOrderInfoId);
    }

    @Override
    public OcPaymentInfo selectSapResponseyOcOrderInfoId(Long ocOrderInfoId) {
        // Returns the single payment the mapper query finds for the order, through the injected
        // mapper field.
        return ocPaymentInfoMapper.selectSapResponseyOcOrderInfoId(ocOrderInfoId);

    }
}
