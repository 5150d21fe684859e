package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetailWarehouse;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 采购单分仓明细信息 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface PurchaseOrderAllotDetailWarehouseMapper extends ExtensionMapper<PurchaseOrderAllotDetailWarehouse> {

}
