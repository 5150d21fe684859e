package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseDTO;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseQueryDTO;
import com.valsalin.oc.model.entity.OcChannelWarehouse;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 渠道 Mapper 接口
 * </p>
 */
public interface OcChannelWarehouseMapper extends BaseMapper<OcChannelWarehouse> {

    /**
     * 渠道仓分页查询
     */
    Page<ChannelWarehouseDTO> selectChannelWarehousePage(@Param("page") Page<ChannelWarehouseDTO> page, @Param("param") ChannelWarehouseQueryDTO param);
}
