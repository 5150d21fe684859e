package com.valsalin.oc.dao.mapper.mysql.purchase;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoodsStock;

/**
 * <p>
 * 采购需求商品占用库存表 Mapper 接口
 * </p>
 *
 */
public interface OcPurchaseDemandGoodsStockMapper extends BaseMapper<OcPurchaseDemandGoodsStock> {

}
