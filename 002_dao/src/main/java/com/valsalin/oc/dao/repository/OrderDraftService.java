package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderDraft;

/**
 * <p>
 * 订单草稿表 服务类
 * </p>
 *
 */
public interface OrderDraftService extends IService<OrderDraft> {

    /**
     * 根据主键获取草稿信息
     *
     * @param id
     * @return
     */
    OrderDraft getOrderDraft(Long id);
}
