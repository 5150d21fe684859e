/*
 * Serves the link rows between payment info and orders, read by one payment id or by a list of
 * payment ids.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;

import java.util.List;

public interface OcPaymentInfoOrderService extends IService<OcPaymentInfoOrder> {

  List<OcPaymentInfoOrder> selectListByPaymentId(Long id);

  List<OcPaymentInfoOrder> selectListByPaymentIds(List<Long> paymentIds);
}
