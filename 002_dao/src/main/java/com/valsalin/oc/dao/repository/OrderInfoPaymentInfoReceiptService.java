package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfoReceipt;

import java.util.List;

/**
 * <p>
 * 子(订单打款凭证表) 服务类
 * </p>
 *
 */
public interface OrderInfoPaymentInfoReceiptService extends IService<OrderInfoPaymentInfoReceipt> {
    /**
     * 根据订单打款表id查询凭证
     *
     * @param id
     * @return
     */
    List<OrderInfoPaymentInfoReceipt> listByPayMentInfoId(Long id);

    /**
     * 根据订单id查询订单打款凭证表
     *
     * @param orderInfoIds
     * @return
     */
    List<OrderInfoPaymentInfoReceipt> listByOrderInfoIds(List<Long> orderInfoIds);


    /**
     * 批量删除凭证订单
     */
    void removeByOrderIds(List<Long> orderInfoIds);

    /**
     * 通过订单ID 获取订单凭证
     *
     * @param id
     * @return
     */
    List<OrderInfoPaymentInfoReceipt> listByOrderInfoId(Long id);
}
