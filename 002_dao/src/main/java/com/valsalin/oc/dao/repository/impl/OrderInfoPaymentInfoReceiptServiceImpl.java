/*
 * Provides read and delete operations on payment receipt rows, keyed either by the payment record
 * they belong to (payment_info_id) or by the order id stored on the receipt itself. Each method
 * builds a lambda condition and hands it to the inherited MyBatis-Plus list or remove, so no state
 * is kept between calls.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoPaymentInfoReceiptMapper;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoReceiptService;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfoReceipt;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class OrderInfoPaymentInfoReceiptServiceImpl extends ServiceImpl<OrderInfoPaymentInfoReceiptMapper, OrderInfoPaymentInfoReceipt> implements OrderInfoPaymentInfoReceiptService {

    @Override
    public List<OrderInfoPaymentInfoReceipt> listByPayMentInfoId(Long payMentInfoId) {
        // Matches receipts on paymentInfoId, the same column that OrderInfoPaymentInfoServiceImpl
        // fills in when it saves receipt URLs.
        return this.list(new QueryWrapper<OrderInfoPaymentInfoReceipt>().lambda()
                .eq(OrderInfoPaymentInfoReceipt::getPaymentInfoId, payMentInfoId)
        );
    }

    @Override
    public List<OrderInfoPaymentInfoReceipt> listByOrderInfoIds(List<Long> orderInfoIdList) {

        // Filters on the receipt's own ocOrderInfoId column, not on its payment record, so only
        // receipts that carry that column are returned.
        return this.list(new QueryWrapper<OrderInfoPaymentInfoReceipt>().lambda()
                .in(OrderInfoPaymentInfoReceipt::getOcOrderInfoId, orderInfoIdList)
        );

    }

    @Override
    public void removeByOrderIds(List<Long> orderInfoIdList) {

        // This is a physical delete of every receipt whose ocOrderInfoId is in the list; no
        // is-deleted flag is checked or set.
        LambdaQueryWrapper<OrderInfoPaymentInfoReceipt> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.in(OrderInfoPaymentInfoReceipt::getOcOrderInfoId, orderInfoIdList);
        this.remove(queryWrapper);
    }

    @Override
    public List<OrderInfoPaymentInfoReceipt> listByOrderInfoId(Long orderInfoId) {
        // Single-order form of listByOrderInfoIds; it matches the receipt's ocOrderInfoId with an
        // equality test.
        return this.list(new QueryWrapper<OrderInfoPaymentInfoReceipt>().lambda()
                .eq(OrderInfoPaymentInfoReceipt::getOcOrderInfoId, orderInfoId)
        );
    }
}
