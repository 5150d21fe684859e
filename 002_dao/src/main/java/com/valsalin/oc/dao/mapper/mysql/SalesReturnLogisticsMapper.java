/*
 * Gives SalesReturnLogistics only the generic MyBatis-Plus BaseMapper CRUD methods.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.SalesReturnLogistics;

public interface SalesReturnLogisticsMapper extends BaseMapper<SalesReturnLogistics> {

}
