package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 销售退货申请单 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderMcReturnInfoMapper extends ExtensionMapper<OrderMcReturnInfo> {

}
