/*
 * Declares SalesReturnLogistics storage access over MyBatis-Plus IService, adding one lookup by
 * sales return id whose List result lets one return carry several logistics records.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.SalesReturnLogistics;

import java.util.List;

/**
 * <p>
 * 销售退货物流信息 服务类
 * </p>
 *
 *
 */
public interface SalesReturnLogisticsService extends IService<SalesReturnLogistics> {

    List<SalesReturnLogistics> selectBySalesReturnId(Long salesReturnId);
}
