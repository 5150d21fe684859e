package com.valsalin.oc.dao.repository.purchase;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogisticsItem;

/**
 * <p>
 * 采购订单的商品物流信息。一个商品可能存在多个唯一码；唯一码又对应一条物流记录 服务类
 * </p>
 */
public interface OcPurchaseLogisticsItemService extends IService<OcPurchaseLogisticsItem> {

}
