/*
 * Service for order logs that takes its generic save and query methods from MyBatis-Plus
 * ServiceImpl bound to OrderLogMapper, and answers the paged log query by handing the page and
 * filter straight to that mapper. @Primary makes this bean the one injected wherever several
 * IOrderLogService beans could match, such as in LogListener.
 */
package com.valsalin.oc.log.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.log.dao.OrderLogMapper;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.log.service.IOrderLogService;
import com.valsalin.oc.model.dto.order.log.OrderInfoLogDTO;
import com.valsalin.oc.model.dto.order.log.QueryOrderInfoLogDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class OrderLogServiceImpl extends ServiceImpl<OrderLogMapper, OrderLog> implements IOrderLogService {
    @Autowired
    OrderLogMapper orderLogMapper;

    @Override
    public IPage<OrderInfoLogDTO> queryOrderInfoLogList(Page<OrderInfoLogDTO> page, QueryOrderInfoLogDTO queryOrderInfoLogDTO) {
        // No checks or mapping happen here; the page object and filter reach the mapper unchanged
        // and its IPage is returned as is.
        return orderLogMapper.queryOrderInfoLogList(page, queryOrderInfoLogDTO);
    }

}
