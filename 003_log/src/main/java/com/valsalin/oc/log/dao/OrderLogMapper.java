/*
 * Mapper for order log rows: besides the CRUD inherited from ExtensionMapper for OrderLog, it
 * declares one paged query whose SQL is kept outside this interface and whose filter object the
 * SQL reaches under the name "dto".
 */
package com.valsalin.oc.log.dao;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.model.dto.order.log.OrderInfoLogDTO;
import com.valsalin.oc.model.dto.order.log.QueryOrderInfoLogDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OrderLogMapper extends ExtensionMapper<OrderLog> {

    IPage<OrderInfoLogDTO> queryOrderInfoLogList(Page<OrderInfoLogDTO> page, @Param("dto") QueryOrderInfoLogDTO dto);

}
