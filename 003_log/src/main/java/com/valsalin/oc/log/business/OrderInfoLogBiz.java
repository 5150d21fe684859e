/*
 * Business layer for order logs. It pages log queries through OrderLogServiceImpl and converts the
 * records to view objects. It also saves a log entry built by copying a DTO into an OrderLog
 * entity.
 */
package com.valsalin.oc.log.business;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.oc.api.model.vo.log.OrderInfoLogVO;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.log.service.impl.OrderLogServiceImpl;
import com.valsalin.oc.model.dto.order.log.OrderInfoLogDTO;
import com.valsalin.oc.model.dto.order.log.QueryOrderInfoLogDTO;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.framework.util.BeanConvertUtil;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 系统日志 Biz 实现
 */
@Slf4j
@Service
public class OrderInfoLogBiz {

    @Autowired
    OrderLogServiceImpl orderLogService;

    /**
     * 分页查询日志
     * @param queryOrderInfoLogDTO
     * @return
     */
    public PageResult queryOrderInfoLogList(QueryOrderInfoLogDTO queryOrderInfoLogDTO) {
        // Page number and size come straight from the query DTO and are also echoed back in the
        // result.
        Page<OrderInfoLogDTO> page = new Page<>(queryOrderInfoLogDTO.getPageNum(), queryOrderInfoLogDTO.getPageSize());
        IPage<OrderInfoLogDTO> infoLogList = orderLogService.queryOrderInfoLogList(page, queryOrderInfoLogDTO);
        List<OrderInfoLogVO> list = BeanConvertUtil.convertList(infoLogList.getRecords(), OrderInfoLogVO.class);
        // The total comes from the paged query, so callers can compute page counts even though
        // only one page of records is returned.
        return new PageResult(queryOrderInfoLogDTO.getPageNum(), queryOrderInfoLogDTO.getPageSize(), infoLogList.getTotal()).setData(list);
    }

    /**
     * 保存日志（手动接口）
     * @param orderInfoLogDTO
     */
    public void saveLogHand(OrderInfoLogDTO orderInfoLogDTO) {
        OrderLog orderLog = new OrderLog();
        // Only properties that match between the DTO and OrderLog are copied, and the entity is
        // saved as it is, with no status or user fields added.
        BeanConvertUtil.copyProperties(orderInfoLogDTO, orderLog);
        orderLogService.save(orderLog);
    }

}
