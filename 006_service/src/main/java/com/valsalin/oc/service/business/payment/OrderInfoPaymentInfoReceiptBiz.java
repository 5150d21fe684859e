/*
 * Turns a list of receipt file URLs into receipt records, one for every order and URL pair, all
 * linked to the given payment info id. Each record receives a fresh sequence id and the insert
 * base values, then its URL, order id and payment info id. The list is returned to the caller and
 * is not stored here.
 */
package com.valsalin.oc.service.business.payment;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfoReceipt;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrderInfoPaymentInfoReceiptBiz {

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    /**
     * A null or empty URL list returns null rather than an empty list, so callers must check for
     * null; 3 orders with 2 URLs give 6 receipts.
     */
    public List<OrderInfoPaymentInfoReceipt> covertSave(List<OrderInfo> orderInfoList, Long orderInfoPaymentInfoId, List<String> fileUrlList) {
        if(CollUtil.isEmpty(fileUrlList)){
            return null;
        }
        List<OrderInfoPaymentInfoReceipt> orderInfoPaymentInfoReceipts = CollUtil.newArrayList();
        for (OrderInfo orderInfo : orderInfoList) {
            for (String url : fileUrlList) {
                OrderInfoPaymentInfoReceipt orderInfoPaymentInfoReceipt = new OrderInfoPaymentInfoReceipt();
                orderInfoPaymentInfoReceipt.setId(this.idSequenceGenerator.generateId(OrderInfoPaymentInfoReceipt.class));
                this.baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoPaymentInfoReceipt);
                orderInfoPaymentInfoReceipt.setUrl(url);
                orderInfoPaymentInfoReceipt.setOcOrderInfoId(orderInfo.getId());
                orderInfoPaymentInfoReceipt.setPaymentInfoId(orderInfoPaymentInfoId);
                // No type is taken from the input, so every receipt from this method carries the
                // same fixed type value.
                orderInfoPaymentInfoReceipt.setType("1");
                orderInfoPaymentInfoReceipts.add(orderInfoPaymentInfoReceipt);
            }
        }
        return orderInfoPaymentInfoReceipts;
    }
}
