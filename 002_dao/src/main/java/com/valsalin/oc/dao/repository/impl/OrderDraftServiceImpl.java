/*
 * Reads the order draft stored for an account, matched on the account that created it.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderDraftMapper;
import com.valsalin.oc.dao.repository.OrderDraftService;
import com.valsalin.oc.model.entity.OrderDraft;

import org.springframework.stereotype.Service;

/**
 * 订单草稿服务实现类
 *
 */
@Service
public class OrderDraftServiceImpl extends ServiceImpl<OrderDraftMapper, OrderDraft> implements OrderDraftService {


    /**
     * 获取订单草稿信息
     *
     * @param accountId 创建人账号id
     * @return 订单草稿信息
     */
    @Override
    public OrderDraft getOrderDraft(Long accountId) {
        LambdaQueryWrapper<OrderDraft> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        // getOne with a single argument throws when more than one draft matches the account, so at
        // most one draft per creator is expected; it returns null when the account has none.
        return this.getOne(lambdaQueryWrapper.eq(OrderDraft::getCreateAccountId, accountId));
    }
}
