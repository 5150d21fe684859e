package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.OrderInfoStore;

/**
 * <p>
 * 订单所属门店表 Mapper 接口
 * </p>
 *
 */
public interface OrderInfoStoreMapper extends ExtensionMapper<OrderInfoStore> {

}
