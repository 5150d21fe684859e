/*
 * Supplies only the inherited ExtensionMapper operations for SupplierReceivePayment entities,
 * nothing more.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.SupplierReceivePayment;

public interface SupplierReceivePaymentMapper extends ExtensionMapper<SupplierReceivePayment> {

}
