package com.valsalin.oc.dao.mapper.mysql.purchase;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderOutResult;

/**
 * <p>
 * 采购退货出库结果表 Mapper 接口
 * </p>
 *
 */
public interface OcPurchaseReturnOrderOutResultMapper extends BaseMapper<OcPurchaseReturnOrderOutResult> {

}
