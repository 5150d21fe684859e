package com.valsalin.oc.dao.mapper.mysql.purchase;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.purchase.OcPurchaseOrderInResult;

/**
 * <p>
 * 采购入库申请表 Mapper 接口
 * </p>
 *
 */
public interface OcPurchaseOrderInResultMapper extends BaseMapper<OcPurchaseOrderInResult> {

}
