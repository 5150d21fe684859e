package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoods;

/**
 * <p>
 * 采购明细表 Mapper 接口
 * </p>
 */
public interface OcPurchaseDemandGoodsMapper extends BaseMapper<OcPurchaseDemandGoods> {

}
