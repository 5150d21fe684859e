package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcOrderLogMapper;
import com.valsalin.oc.dao.repository.OcOrderLogService;
import com.valsalin.oc.model.entity.OrderLog;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 订单操作日志 服务实现类
 * </p>
 *
 */
@Service
public class OcOrderLogServiceImpl extends ServiceImpl<OcOrderLogMapper, OrderLog> implements OcOrderLogService {

}
