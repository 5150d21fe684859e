package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.entity.OrderInfoAddress;

import java.util.List;

/**
 * <p>
 * 子(收货信息表) 服务类
 * </p>
 *
 */
public interface OrderInfoAdressService extends IService<OrderInfoAddress> {


    /**
     * 根据订单id查询收货信息
     *
     * @param orderInfoId
     * @return
     */
    OrderInfoAddress selectOrderInfoAddressByOrderId(Long orderInfoId);

    /**
     * 根据查询订单条件查询收货信息
     *
     * @param queryOrderInfo
     * @return
     */
    List<OrderInfoAddress> selectByQueryOrderInfoDTO(QueryOrderInfoDTO queryOrderInfo);
}
