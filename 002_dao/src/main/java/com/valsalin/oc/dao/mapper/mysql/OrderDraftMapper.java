package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.OrderDraft;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 订单暂存，提交常用条件 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderDraftMapper extends ExtensionMapper<OrderDraft> {

}
