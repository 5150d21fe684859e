/*
 * Maintains the per-item pay-apportion rows of orders. saveOrderInfoPayApportion replaces the rows
 * of a set of orders and marks those orders as apportioned, all in one transaction. The queries
 * filter by order id, item id, item type 0, account style, pay way or a non-zero capital amount.
 */
package com.valsalin.oc.dao.repository.impl.order;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoPayApportionMapper;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.order.OrderInfoPayApportionService;
import com.valsalin.oc.model.dto.order.goods.OrderPayApportionQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.order.OrderInfoPayApportion;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 订单商品支付分摊(OrderInfoPayApportion)表服务实现类
 */
@Service
public class OrderInfoPayApportionServiceImpl extends ServiceImpl<OrderInfoPayApportionMapper, OrderInfoPayApportion> implements OrderInfoPayApportionService {

    /**
     * Used only to set the isPayApportion flag on the orders after their rows are rewritten.
     */
    @Autowired
    private OrderInfoService orderInfoService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrderInfoPayApportion(List<OrderInfoPayApportion> apportionList, List<Long> successOrderInfoIds) {
        // Existing rows of the given orders are deleted before the new list is inserted, so a
        // second run for the same orders replaces their rows instead of duplicating them. Because
        // the three steps share one transaction, a failed insert also restores the deleted rows
        // and leaves the order flags unchanged.
        LambdaQueryWrapper<OrderInfoPayApportion> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OrderInfoPayApportion::getOcOrderInfoId, successOrderInfoIds);
        this.remove(wrapper);
        this.saveBatch(apportionList);

        // The flag is set by a single update statement over the id list, without loading the
        // orders first.
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(OrderInfo::getId, successOrderInfoIds);
        updateWrapper.set(OrderInfo::getIsPayApportion,1);
        orderInfoService.update(updateWrapper);
    }

    @Override
    public List<OrderInfoPayApportion> queryItemsCashAccountList(Long orderInfoId, String accountStyle, String payWay) {
        LambdaQueryWrapper<OrderInfoPayApportion> wrapper = new LambdaQueryWrapper<>();
        // The account-style and pay-way conditions are added only when their argument is
        // non-empty. For example, a payWay of null or "" drops that filter and returns the order's
        // item-type-0 rows of every pay way.
        wrapper.eq(OrderInfoPayApportion::getOcOrderInfoId, orderInfoId)
                .eq(OrderInfoPayApportion::getItemType, 0)
                .eq(StringUtils.isNotEmpty(accountStyle),OrderInfoPayApportion::getAccountStyle, accountStyle)
                .eq(StringUtils.isNotEmpty(payWay),OrderInfoPayApportion::getCapitalPayWay, payWay);
        return list(wrapper);
    }

    @Override
    public List<OrderInfoPayApportion> selectItemPayApportionList(OrderPayApportionQueryDTO dto) {
        LambdaQueryWrapper<OrderInfoPayApportion> wrapper = new LambdaQueryWrapper<>();
        // All three conditions are applied, so the result is limited to the type-0 rows of one
        // item in one order.
        wrapper.eq(OrderInfoPayApportion::getOcOrderInfoId, dto.getOrderInfoId())
                .eq(OrderInfoPayApportion::getItemType,0)
                .eq(OrderInfoPayApportion::getItemsId,dto.getItemsId());
        return this.list(wrapper);
    }

    @Override
    public List<OrderInfoPayApportion> selectByOrderInfoIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfoPayApportion> wrapper = new LambdaQueryWrapper<>();
        // The and(...) call wraps the OR in parentheses, giving order id IN (...) AND (itemType =
        // 0 OR itemType IS NULL). Without the parentheses, the OR would match type-NULL rows of
        // any order.
        wrapper.in(OrderInfoPayApportion::getOcOrderInfoId,orderInfoIds)
                .and(x->x.eq(OrderInfoPayApportion::getItemType,0).or().isNull(OrderInfoPayApportion::getItemType));
        return list(wrapper);
    }

    @Override
    public List<OrderInfoPayApportion> selectNoZeroByOrderInfoIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfoPayApportion> wrapper=new LambdaQueryWrapper<>();
        wrapper.in(OrderInfoPayApportion::getOcOrderInfoId,orderInfoIds);
        // There is no item-type filter here, so rows of every item type are returned. Rows whose
        // capitalPayMoney is 0 or NULL are excluded by the <> test.
        wrapper.ne(OrderInfoPayApportion::getCapitalPayMoney,0);
        return list(wrapper);
    }
}
