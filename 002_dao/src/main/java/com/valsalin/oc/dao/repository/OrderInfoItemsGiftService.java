package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;

import java.util.List;

/**
 * <p>
 * 子(订单商品赠品表) 服务类
 * </p>
 *
 */
public interface OrderInfoItemsGiftService extends IService<OrderInfoItemsGift> {

    /**
     * 根据订单id查询赠品
     *
     * @param orderInfoId
     * @return
     */
    List<OrderInfoItemsGift> selectOrderInfoItemsGiftByOrderId(Long orderInfoId);

}
