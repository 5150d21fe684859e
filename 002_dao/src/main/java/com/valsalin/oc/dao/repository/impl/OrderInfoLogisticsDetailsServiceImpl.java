/*
 * Reads and deletes outbound logistics detail rows through MyBatis-Plus. Simple filters on the
 * order id or logistics id are built as lambda query wrappers and run by the inherited list and
 * remove methods. The DTO and shipped-quantity lookups are passed unchanged to custom mapper
 * queries. The class keeps no state besides the injected mapper, so its calls need no particular
 * order.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoLogisticsDetailsMapper;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsDetailsService;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsDetailsDTO;
import com.valsalin.oc.model.dto.order.logistics.SkuShipQtyDTO;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 出库物流明细 服务实现类
 * </p>
 *
 */
@Service
public class OrderInfoLogisticsDetailsServiceImpl extends ServiceImpl<OrderInfoLogisticsDetailsMapper, OrderInfoLogisticsDetails> implements OrderInfoLogisticsDetailsService {

    /**
     * Mapper used only for the three custom queries; the wrapper-based methods go through the
     * inherited list and remove instead.
     */
    @Autowired
    private OrderInfoLogisticsDetailsMapper orderInfoLogisticsDetailsMapper;

    /**
     * Returns whatever the mapper query of the same name produces for this order and logistics
     * pair; the joining and the mapping into DTOs happen in that query.
     */
    public List<OrderInfoLogisticsDetailsDTO> getOrderInfoLogisticsDetailsDTO(Long orderInfoId, Long logisticsId) {
        return orderInfoLogisticsDetailsMapper.getOrderInfoLogisticsDetailsDTO(orderInfoId, logisticsId);
    }

    /**
     * All detail rows that belong to one logistics record, in database order.
     */
    public List<OrderInfoLogisticsDetails> getOrderInfoLogisticsDetailsList(Long logisticsId) {
        LambdaQueryWrapper<OrderInfoLogisticsDetails> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogisticsDetails::getOcOrderInfoLogisticsId,logisticsId);
        return this.list(queryWrapper);
    }


    public List<SkuShipQtyDTO> getSkuShipQty(SkuShipQtyDTO skuShipQtyDTO) {
        return orderInfoLogisticsDetailsMapper.getSkuShipQty(skuShipQtyDTO);
    }

    /**
     * isGift is a primitive int, so after boxing it is never null and the gift filter is always
     * added; returned rows must match both the order id and the given gift flag.
     */
    public List<OrderInfoLogisticsDetails> selectByOrderId(Long orderInfoId, int isGift) {
        LambdaQueryWrapper<OrderInfoLogisticsDetails> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogisticsDetails::getOcOrderInfoId,orderInfoId);
        queryWrapper.eq(ObjectUtil.isNotNull(isGift),OrderInfoLogisticsDetails::getIsGift,isGift);
        return this.list(queryWrapper);
    }

    public List<OrderInfoLogisticsDetailsDTO> getItemsLogisticsDetailsDTO(Long orderInfoId, Long logisticsId) {
        return orderInfoLogisticsDetailsMapper.getItemsLogisticsDetailsDTO(orderInfoId,logisticsId);
    }

    /**
     * Deletes every detail row of the order in one statement, whatever logistics record each row
     * belongs to.
     */
    @Override
    public void deleteBatchByOrderId(Long orderInfoId) {
        LambdaQueryWrapper<OrderInfoLogisticsDetails> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogisticsDetails::getOcOrderInfoId,orderInfoId);
        this.remove(queryWrapper);
    }

    @Override
    public List<OrderInfoLogisticsDetails> queryLogisticsDetailListByOrderId(Long orderId) {
        LambdaQueryWrapper<OrderInfoLogisticsDetails> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(OrderInfoLogisticsDetails::getOcOrderInfoId, orderId);
        return this.list(queryWrapper);
    }

    /**
     * Batch form of getOrderInfoLogisticsDetailsList: a single IN query over all the given
     * logistics ids.
     */
    @Override
    public List<OrderInfoLogisticsDetails> selectByLogisticIds(List<Long> logisticIds) {
        LambdaQueryWrapper<OrderInfoLogisticsDetails> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.in(OrderInfoLogisticsDetails::getOcOrderInfoLogisticsId, logisticIds);
        return this.list(queryWrapper);
    }
}
