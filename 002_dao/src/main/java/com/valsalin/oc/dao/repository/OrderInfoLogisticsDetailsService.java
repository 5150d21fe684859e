package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;

import java.util.List;

/**
 * <p>
 * 子(订单物流详情表) 服务类
 * </p>
 *
 */
public interface OrderInfoLogisticsDetailsService extends IService<OrderInfoLogisticsDetails> {

    /**
     * 据订单id删除物流详情
     *
     * @param orderInfoId
     */
    void deleteBatchByOrderId(Long orderInfoId);

    /**
     * 根据订单id查询物流详情
     *
     * @param orderInfoId
     * @return
     */
    List<OrderInfoLogisticsDetails> queryLogisticsDetailListByOrderId(Long orderInfoId);

    /**
     * 根据物流ids查询物流详情
     *
     * @param logisticIds
     * @return
     */
    List<OrderInfoLogisticsDetails> selectByLogisticIds(List<Long> logisticIds);
}
