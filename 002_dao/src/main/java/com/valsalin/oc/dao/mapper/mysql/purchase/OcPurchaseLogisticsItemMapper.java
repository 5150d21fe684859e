package com.valsalin.oc.dao.mapper.mysql.purchase;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogisticsItem;

/**
 * <p>
 * 物流单货品明细表 Mapper 接口
 * </p>
 *
 */
public interface OcPurchaseLogisticsItemMapper extends BaseMapper<OcPurchaseLogisticsItem> {

}
