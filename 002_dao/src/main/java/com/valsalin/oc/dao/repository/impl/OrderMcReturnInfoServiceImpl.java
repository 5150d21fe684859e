/*
 * Looks up and deletes OrderMcReturnInfo rows by their OcOrderInfoId, using the list and remove
 * calls inherited from the MyBatis-Plus generic service.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderMcReturnInfoMapper;
import com.valsalin.oc.dao.repository.OrderMcReturnInfoService;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class OrderMcReturnInfoServiceImpl extends ServiceImpl<OrderMcReturnInfoMapper, OrderMcReturnInfo> implements OrderMcReturnInfoService {

    /**
     * Deletes every row tied to the order in one DELETE; if no row matches, nothing happens. The
     * primitive long means the filter value can never be null.
     */
    public void deleteBatchMcReturnInfoByOrderId(long orderInfoId) {
        LambdaQueryWrapper<OrderMcReturnInfo> query = new LambdaQueryWrapper<>();
        this.remove(query.eq(OrderMcReturnInfo::getOcOrderInfoId, orderInfoId));
    }

    /**
     * Returns an empty list when nothing matches, and a null id matches no row because SQL
     * equality with NULL is never true.
     */
    public List<OrderMcReturnInfo> selectByOrderId(Long orderInfoId) {
        LambdaQueryWrapper<OrderMcReturnInfo> query = new LambdaQueryWrapper<>();
        return this.list(query.eq(OrderMcReturnInfo::getOcOrderInfoId, orderInfoId));
    }
}
