package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcPurchaseDemandCollect;

/**
 * <p>
 * 电商采购需求汇总 Mapper 接口
 * </p>
 */
public interface OcPurchaseDemandCollectMapper extends BaseMapper<OcPurchaseDemandCollect> {

}
