/*
 * Expands a set of orders and payment codes into one new payment-code record for each order and
 * code pair, all tied to the same payment info id. Each record gets its own id from the sequence
 * generator and then the shared insert base values, before its business fields are set. Nothing is
 * written to storage here; the built list is only returned.
 */
package com.valsalin.oc.service.business.payment;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.entity.OcOrderInfoPaymentInfoCode;
import com.valsalin.oc.model.entity.OrderInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OcOrderInfoPaymentInfoCodeBiz {

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    /**
     * Returns null, not an empty list, when no codes are given, so callers must check for null.
     * Otherwise the result size is orders times codes: 2 orders and 3 codes give 6 records, and an
     * empty order list gives an empty list.
     */
    public List<OcOrderInfoPaymentInfoCode> covertSave(List<OrderInfo> orderInfoList, Long orderInfoPaymentInfoId, List<String> payCodeList){
        if(CollUtil.isEmpty(payCodeList)){
            return null;
        }
        List<OcOrderInfoPaymentInfoCode> ocOrderInfoPaymentInfoCodes = CollUtil.newArrayList();
        for (OrderInfo orderInfo : orderInfoList) {
            for (String payCode : payCodeList) {
                OcOrderInfoPaymentInfoCode ocOrderInfoPaymentInfoCode = new OcOrderInfoPaymentInfoCode();
                ocOrderInfoPaymentInfoCode.setId(this.idSequenceGenerator.generateId(OcOrderInfoPaymentInfoCode.class));
                this.baseDaoInitialService.initialInsertBaseDaoSystemValue(ocOrderInfoPaymentInfoCode);
                ocOrderInfoPaymentInfoCode.setOcOrderInfoId(orderInfo.getId());
                ocOrderInfoPaymentInfoCode.setOcOrderInfoPaymentInfoId(orderInfoPaymentInfoId);
                ocOrderInfoPaymentInfoCode.setPayCode(payCode);
                ocOrderInfoPaymentInfoCodes.add(ocOrderInfoPaymentInfoCode);
            }
        }
        return ocOrderInfoPaymentInfoCodes;
    }
}
