/*
 * Channel warehouse service that adds a paged DTO query on top of the inherited MyBatis-Plus CRUD.
 * It builds the page from the query's page number and size and leaves the SQL to the mapper.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcChannelWarehouseMapper;
import com.valsalin.oc.dao.repository.OcChannelWarehouseService;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseDTO;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseQueryDTO;
import com.valsalin.oc.model.entity.OcChannelWarehouse;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 渠道仓库 服务实现类
 * </p>
 *
 */
@Service
public class OcChannelWarehouseServiceImpl extends ServiceImpl<OcChannelWarehouseMapper, OcChannelWarehouse> implements OcChannelWarehouseService {

    @Override
    public Page<ChannelWarehouseDTO> selectPage(ChannelWarehouseQueryDTO query) {
        // pageNum is the 1-based current page, so pageNum 2 with pageSize 20 covers rows 21 to 40
        // when pagination is applied to the mapper query.
        Page<ChannelWarehouseDTO> page = new Page<>(query.getPageNum(), query.getPageSize());
        return baseMapper.selectChannelWarehousePage(page, query);
    }
}
