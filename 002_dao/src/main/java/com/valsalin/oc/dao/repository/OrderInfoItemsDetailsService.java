package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;

import java.util.List;

/**
 * <p>
 * 子(订单商品吊牌细节表) 服务类
 * </p>
 *
 */
public interface OrderInfoItemsDetailsService extends IService<OrderInfoItemsDetails> {

    /**
     * 根据订单ids查询吊牌信息
     *
     * @param orderInfoIds
     * @return
     */
    List<OrderInfoItemsDetails> queryItemDetailListByOrderIds(List<Long> orderInfoIds);

}
