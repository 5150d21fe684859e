/*
 * Manages payment serial-code rows attached to orders: single and batch lookups and deletes, all
 * keyed on the order info id. The payment service calls removeByOrderIds to clear an order's codes
 * before saving replacements.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcOrderInfoPaymentInfoCodeMapper;
import com.valsalin.oc.dao.repository.OcOrderInfoPaymentInfoCodeService;
import com.valsalin.oc.model.entity.OcOrderInfoPaymentInfoCode;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 支付流水号 服务实现类
 * </p>
 *
 */
@Service
public class OcOrderInfoPaymentInfoCodeServiceImpl extends ServiceImpl<OcOrderInfoPaymentInfoCodeMapper, OcOrderInfoPaymentInfoCode> implements OcOrderInfoPaymentInfoCodeService {

    @Override
    public List<OcOrderInfoPaymentInfoCode> listByOrderInfoId(Long orderInfoId) {
        // Returns all code rows of one order.
        return this.list(new QueryWrapper<OcOrderInfoPaymentInfoCode>().lambda()
                .eq(OcOrderInfoPaymentInfoCode::getOcOrderInfoId, orderInfoId));
    }

    @Override
    public List<OcOrderInfoPaymentInfoCode> listByOrderInfoIds(List<Long> orderInfoIdList) {
        // Batch lookup over an IN list of order ids.
        return this.list(new QueryWrapper<OcOrderInfoPaymentInfoCode>().lambda()
                .in(OcOrderInfoPaymentInfoCode::getOcOrderInfoId, orderInfoIdList));
    }

    @Override
    public void removeByOrderId(Long orderInfoId) {
        // Wrappers.lambdaQuery builds the same kind of wrapper as new LambdaQueryWrapper; every
        // code row of the order is deleted.
        LambdaQueryWrapper<OcOrderInfoPaymentInfoCode> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(OcOrderInfoPaymentInfoCode::getOcOrderInfoId, orderInfoId);
        this.remove(queryWrapper);
    }

    @Override
    public void removeByOrderIds(List<Long> orderInfoIdList) {
        LambdaQueryWrapper<OcOrderInfoPaymentInfoCode> queryWrapper = Wrappers.lambdaQuery();
        // Deletes the codes of all listed orders in one statement. updateOrSave relies on this so
        // that the codes it saves afterwards replace the old ones.
        queryWrapper.in(OcOrderInfoPaymentInfoCode::getOcOrderInfoId, orderInfoIdList);
        this.remove(queryWrapper);
    }
}
