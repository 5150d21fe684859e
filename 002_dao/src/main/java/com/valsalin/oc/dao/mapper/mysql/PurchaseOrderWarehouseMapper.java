package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.PurchaseOrderWarehouse;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 采购订单调整仓库选择 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface PurchaseOrderWarehouseMapper extends ExtensionMapper<PurchaseOrderWarehouse> {

}
