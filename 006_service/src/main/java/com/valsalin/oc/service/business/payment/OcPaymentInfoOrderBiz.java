/*
 * Builds one link record per order for a single payment info id, copying each order's receivable
 * money as the record's order money. Ids come from the sequence generator and insert base values
 * are applied before the business fields are set. The list is returned without being saved here.
 */
package com.valsalin.oc.service.business.payment;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;
import com.valsalin.oc.model.entity.OrderInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OcPaymentInfoOrderBiz {

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    /**
     * Unlike the code and receipt builders, this method has no early null return: an empty order
     * list yields an empty list, and 3 orders yield exactly 3 records.
     */
    public List<OcPaymentInfoOrder> covertSave(List<OrderInfo> orderInfoList, Long orderInfoPaymentInfoId) {
        List<OcPaymentInfoOrder> ocPaymentInfoOrderList = CollUtil.newArrayList();
        for (OrderInfo orderInfo : orderInfoList) {
            OcPaymentInfoOrder ocPaymentInfoOrder = new OcPaymentInfoOrder();
            ocPaymentInfoOrder.setId(idSequenceGenerator.generateId(OcPaymentInfoOrder.class));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(ocPaymentInfoOrder);
            ocPaymentInfoOrder.setOcOrderInfoId(orderInfo.getId());
            ocPaymentInfoOrder.setOcPaymentInfoId(orderInfoPaymentInfoId);
            ocPaymentInfoOrder.setOrderMoney(orderInfo.getReceivableMoney());
            ocPaymentInfoOrderList.add(ocPaymentInfoOrder);
        }
        return ocPaymentInfoOrderList;
    }
}
