package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcOrderInfoPaymentInfoCode;

import java.util.List;

/**
 * <p>
 * 订单支付信息-票据对应关系 服务类
 * </p>
 *
 */
public interface OcOrderInfoPaymentInfoCodeService extends IService<OcOrderInfoPaymentInfoCode> {

    /**
     * @Description //订单支付信息和票据编号对应关系
     * @Param orderInfoId
     * @return
     * @throws
     */
    List<OcOrderInfoPaymentInfoCode> listByOrderInfoId(Long orderInfoId);

    /**
     * @Description //订单支付信息和票据编号对应关系
     * @Param ocOrderInfoIds
     * @return
     * @throws
     */
    List<OcOrderInfoPaymentInfoCode> listByOrderInfoIds(List<Long> ocOrderInfoIds);

    /**
     * Deletes the payment to receipt code links of one order.
     */
    void removeByOrderId(Long orderId);

    /**
     * Batch form of removeByOrderId for several order ids.
     */
    void removeByOrderIds(List<Long> orderIds);

}
