package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoMarketing;

/**
 * <p>
 * 子(营销表) 服务类
 * </p>
 *
 */
public interface OrderInfoMarketingService extends IService<OrderInfoMarketing> {

}
