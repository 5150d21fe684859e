package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoStore;

import java.util.List;

/**
 * <p>
 * 订单/档案仓库立即锁定信息 服务类
 * </p>
 *
 */
public interface OrderInfoStoreService extends IService<OrderInfoStore> {

    /**
     * 根据订单查询
     *
     * @param orderInfoId
     * @return
     */
    List<OrderInfoStore> queryOrderInfoStoreByOrderId(Long orderInfoId);
}
