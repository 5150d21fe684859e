/*
 * Declares the service contract for the detail rows tied to outbound payment apportionments,
 * adding one lookup by apportionment id list to IService CRUD.
 */
package com.valsalin.oc.dao.repository.order;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportionXjDetails;

import java.util.List;

/**
 * <p>
 * 来往系统订单行金吗明细 服务类
 */
public interface OrderInfoOutPayApportionXjDetailsService extends IService<OrderInfoOutPayApportionXjDetails> {

    List<OrderInfoOutPayApportionXjDetails> listByOutPayApportionIds(List<Long> payApportionIds);
}
