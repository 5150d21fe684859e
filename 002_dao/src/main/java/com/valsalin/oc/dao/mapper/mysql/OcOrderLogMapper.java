package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.OrderLog;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 前置订单日志表 Mapper 接口
 * </p>
 */
@Mapper
public interface OcOrderLogMapper extends ExtensionMapper<OrderLog> {


}
