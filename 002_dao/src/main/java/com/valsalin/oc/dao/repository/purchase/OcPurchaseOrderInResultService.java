package com.valsalin.oc.dao.repository.purchase;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseOrderInResult;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface OcPurchaseOrderInResultService extends IService<OcPurchaseOrderInResult> {

}
