package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.OrderInfoFile;

/**
 * <p>
 * 订单文件表 Mapper 接口
 * </p>
 *
 */
public interface OrderInfoFileMapper extends ExtensionMapper<OrderInfoFile> {

}
