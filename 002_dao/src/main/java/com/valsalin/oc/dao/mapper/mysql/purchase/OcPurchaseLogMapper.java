package com.valsalin.oc.dao.mapper.mysql.purchase;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLog;

/**
 * <p>
 * 采购需求生单记录表 Mapper 接口
 * </p>
 *
 */
public interface OcPurchaseLogMapper extends BaseMapper<OcPurchaseLog> {

}
