package com.valsalin.oc.dao.repository.purchase;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoodsStock;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface OcPurchaseDemandGoodsStockService extends IService<OcPurchaseDemandGoodsStock> {

}
