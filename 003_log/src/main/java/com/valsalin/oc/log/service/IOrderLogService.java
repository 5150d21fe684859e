/*
 * Service contract for order logs: the generic MyBatis-Plus service operations plus one paged
 * query that returns log DTOs matching a filter object.
 */
package com.valsalin.oc.log.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.model.dto.order.log.OrderInfoLogDTO;
import com.valsalin.oc.model.dto.order.log.QueryOrderInfoLogDTO;

public interface IOrderLogService extends IService<OrderLog> {

    /**
     * Returns the page of OrderInfoLogDTO matching the filter; the passed Page decides which slice
     * is fetched.
     */
    IPage<OrderInfoLogDTO> queryOrderInfoLogList(Page<OrderInfoLogDTO> page, QueryOrderInfoLogDTO queryOrderInfoLogDTO);
}
