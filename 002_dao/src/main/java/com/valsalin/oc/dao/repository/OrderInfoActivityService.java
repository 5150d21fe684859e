package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.activity.OrderInfoActivityDTO;
import com.valsalin.oc.model.entity.OrderInfoActivity;

import java.util.List;

/**
 * <p>
 * 子(订单活动表) 服务类
 * </p>
 *
 */
public interface OrderInfoActivityService extends IService<OrderInfoActivity> {

    /**
     * 根据订单id查询子订单活动列表
     *
     * @param id
     * @return
     */
    List<OrderInfoActivityDTO> getOrderInfoActivityDTOList(Long id);
}
