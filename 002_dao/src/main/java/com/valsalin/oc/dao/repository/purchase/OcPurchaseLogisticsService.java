package com.valsalin.oc.dao.repository.purchase;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogistics;

/**
 * <p>
 * 采购订单的物流信息 服务类
 * </p>
 */
public interface OcPurchaseLogisticsService extends IService<OcPurchaseLogistics> {

}
