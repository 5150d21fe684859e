/*
 * Mapper for OrderSubscribe rows that adds one quantity query keyed by a creator id and two string
 * flags.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.OrderSubscribe;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 预订单主表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderSubscribeMapper extends ExtensionMapper<OrderSubscribe> {

    /**
     * The boxed Integer return lets a null result come back instead of failing on unboxing. The
     * flags bind as isInternalStaff and isMallOcOperate.
     */
    Integer getOrderSubscribeSkuQty(@Param("createUserId") Long createUserId,@Param("isInternalStaff") String isInternalStaff, @Param("isMallOcOperate") String isMallOcOperate);
}
