/*
 * Declares id-based read, update, delete and insert for orders alongside the generic IService
 * operations; the id here is an Integer, not a Long.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfo;

public interface IOrderRepositoryService extends IService<OrderInfo> {

    OrderInfo selectOrderById(Integer id);

    int updateOrder(OrderInfo order);

    int deleteOrder(Integer id);

    int insertOrder(OrderInfo order);
}
