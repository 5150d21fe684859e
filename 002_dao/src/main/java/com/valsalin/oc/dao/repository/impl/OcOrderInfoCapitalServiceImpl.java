/*
 * Reads and deletes an order's capital rows, keyed by the order info id. Apart from the unfiltered
 * lookups, the query variants drop rows whose amount is 0 and narrow further by pay way or account
 * style. All queries are lambda wrappers run through the inherited list and remove.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcOrderInfoCapitalMapper;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.model.entity.OrderInfoCapital;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 费用信息 服务实现类
 * </p>
 *
 */
@Service
public class OcOrderInfoCapitalServiceImpl extends ServiceImpl<OcOrderInfoCapitalMapper, OrderInfoCapital> implements OcOrderInfoCapitalService {

    @Override
    public List<OrderInfoCapital> queryByOrderId(Long orderInfoId) {
        // Returns every capital row of the order, zero amounts included.
        return this.list(new QueryWrapper<OrderInfoCapital>().lambda()
                .eq(OrderInfoCapital::getOcOrderInfoId, orderInfoId));
    }

    @Override
    public List<OrderInfoCapital> selectByOrderIds(List<Long> sfOrderInfoIds) {
        LambdaQueryWrapper<OrderInfoCapital> wrapper = new LambdaQueryWrapper<>();
        // Batch form of the lookup by order id, using an IN over the given ids.
        wrapper.in(OrderInfoCapital::getOcOrderInfoId, sfOrderInfoIds);
        return list(wrapper);
    }

    public List<OrderInfoCapital> queryNoZeroByOrderId(Long orderInfoId) {
        // ne on amount excludes rows whose amount equals 0, so only non-zero fee lines come back.
        return this.list(new QueryWrapper<OrderInfoCapital>().lambda()
                .eq(OrderInfoCapital::getOcOrderInfoId, orderInfoId).ne(OrderInfoCapital::getAmount, 0));
    }

    public List<OrderInfoCapital> queryNoZeroByPayWay(Long orderInfoId, String payWay) {
        // Same as the non-zero lookup, narrowed to one pay way.
        return this.list(new QueryWrapper<OrderInfoCapital>().lambda()
                .eq(OrderInfoCapital::getOcOrderInfoId, orderInfoId)
                .eq(OrderInfoCapital::getPayWay, payWay)
                .ne(OrderInfoCapital::getAmount, 0));
    }

    public void removeByOrderId(Long orderInfoId) {
        // Deletes every capital row of the order in one statement.
        LambdaQueryWrapper<OrderInfoCapital> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfoCapital::getOcOrderInfoId, orderInfoId);
        remove(wrapper);
    }

    public List<OrderInfoCapital> queryNonCashByOrderId(Long orderInfoId) {
        // Excludes rows whose accountStyle equals the char '1', as well as zero amounts.
        return this.list(new QueryWrapper<OrderInfoCapital>().lambda()
                .eq(OrderInfoCapital::getOcOrderInfoId, orderInfoId)
                .ne(OrderInfoCapital::getAccountStyle, '1')
                .ne(OrderInfoCapital::getAmount, 0));
    }

    public List<OrderInfoCapital> queryCapitalListByAccountStyle(Long orderInfoId, String accountStyle) {
        // Keeps only the given account style, again leaving out zero amounts.
        return this.list(new QueryWrapper<OrderInfoCapital>().lambda()
                .eq(OrderInfoCapital::getOcOrderInfoId, orderInfoId)
                .eq(OrderInfoCapital::getAccountStyle, accountStyle)
                .ne(OrderInfoCapital::getAmount, 0));
    }

}
