package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.PurchaseOrder;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 采购单 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface PurchaseOrderMapper extends ExtensionMapper<PurchaseOrder> {

}
