package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetail;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface PurchaseOrderAllotDetailService extends IService<PurchaseOrderAllotDetail> {

}
