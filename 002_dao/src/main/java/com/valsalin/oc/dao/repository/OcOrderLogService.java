package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderLog;

/**
 * <p>
 * 订单操作日志 服务类
 * </p>
 *
 */
public interface OcOrderLogService extends IService<OrderLog> {

}
