/*
 * Serves the channel-to-warehouse mapping entity and adds one paged query. That query takes only a
 * filter DTO and returns DTO rows, so any page number or size has to come from inside that DTO,
 * since no separate Page argument exists.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseDTO;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseQueryDTO;
import com.valsalin.oc.model.entity.OcChannelWarehouse;

/**
 * <p>
 * 渠道-PO对应仓库 服务类
 * </p>
 *
 */
public interface OcChannelWarehouseService extends IService<OcChannelWarehouse> {

    Page<ChannelWarehouseDTO> selectPage(ChannelWarehouseQueryDTO channelWarehouseQueryDTO);
}
