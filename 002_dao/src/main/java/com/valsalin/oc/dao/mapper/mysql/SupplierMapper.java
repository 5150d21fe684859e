/*
 * Supplies only inherited ExtensionMapper operations for Supplier entities.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.Supplier;

public interface SupplierMapper extends ExtensionMapper<Supplier> {

}
