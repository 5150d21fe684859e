/*
 * Serves purchase demand collect rows and adds a lookup of one row by its collect code.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcPurchaseDemandCollect;

/**
 * <p>
 * 采购需求单汇总表 服务类
 * </p>
 *
 */
public interface OcPurchaseDemandCollectService extends IService<OcPurchaseDemandCollect> {

    OcPurchaseDemandCollect queryByCode(String purchaseDemandCollectCode);
}
