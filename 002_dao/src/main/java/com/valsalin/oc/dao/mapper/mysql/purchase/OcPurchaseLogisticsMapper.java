package com.valsalin.oc.dao.mapper.mysql.purchase;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogistics;

/**
 * <p>
 * 物流单据-采购 Mapper 接口
 * </p>
 *
 */
public interface OcPurchaseLogisticsMapper extends BaseMapper<OcPurchaseLogistics> {

}
