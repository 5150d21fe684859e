package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 订单状态表 Mapper 接口
 * </p>
 */
@Mapper
public interface OcOrderInfoStatusMapper extends ExtensionMapper<OcOrderInfoStatus> {


}
