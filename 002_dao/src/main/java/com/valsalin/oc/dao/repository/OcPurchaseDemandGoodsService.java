package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoods;

/**
 * <p>
 * 采购需求单货品明细表 服务类
 * </p>
 *
 */
public interface OcPurchaseDemandGoodsService extends IService<OcPurchaseDemandGoods> {

}
