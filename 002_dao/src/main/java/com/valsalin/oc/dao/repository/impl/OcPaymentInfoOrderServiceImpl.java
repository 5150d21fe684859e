/*
 * Reads the link rows between a payment and its orders, for one payment id or a batch of them.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcPaymentInfoOrderMapper;
import com.valsalin.oc.dao.repository.OcPaymentInfoOrderService;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class OcPaymentInfoOrderServiceImpl extends ServiceImpl<OcPaymentInfoOrderMapper, OcPaymentInfoOrder> implements OcPaymentInfoOrderService {

    @Override
    public List<OcPaymentInfoOrder> selectListByPaymentId(Long ocPaymentInfoId) {
        LambdaQueryWrapper<OcPaymentInfoOrder> wrapper = new LambdaQueryWrapper<>();
        // Returns every order link of one payment.
        wrapper.eq(OcPaymentInfoOrder::getOcPaymentInfoId, ocPaymentInfoId);
        return list(wrapper);
    }

    @Override
    public List<OcPaymentInfoOrder> selectListByPaymentIds(List<Long> ocPaymentInfoIds) {
        LambdaQueryWrapper<OcPaymentInfoOrder> wrapper = new LambdaQueryWrapper<>();
        // The batch form uses an IN over the payment ids, so links of several payments come back
        // in one list.
        wrapper.in(OcPaymentInfoOrder::getOcPaymentInfoId, ocPaymentInfoIds);
        return list(wrapper);
    }
}
