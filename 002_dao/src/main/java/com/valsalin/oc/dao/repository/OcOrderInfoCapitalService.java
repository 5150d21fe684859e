/*
 * Serves order capital rows, fetching them for one order id or for a list of order ids.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoCapital;

import java.util.List;

public interface OcOrderInfoCapitalService extends IService<OrderInfoCapital>{

  List<OrderInfoCapital> queryByOrderId(Long id);
  /**
   * @Description //订单金额信息明细
   * @Param orderIds
   * @return
   * @throws
   */
  List<OrderInfoCapital> selectByOrderIds(List<Long> orderIds);
}
