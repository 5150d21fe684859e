package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.ForFcOrderInfoInvoiceDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoInvoice;

import java.util.List;

/**
 * <p>
 * 子(发票信息表) 服务类
 * </p>
 *
 */
public interface OrderInfoInvoiceService extends IService<OrderInfoInvoice> {

    /**
     * 根据订单id查询发票
     *
     * @param orderInfoId
     * @return
     */
    List<OrderInfoInvoice> queryOrderInfoInvoice(Long orderInfoId);

    /**
     * 根据订单id查询发票信息
     *
     * @param id
     * @return
     */
    OrderInfoInvoice selectOrderInfoInvoice(Long id);

    /**
     * 保存/修改发票信息
     *
     * @param invoice
     * @param orderInfo
     */
    void saveOrderInfoInvoice(OrderInfoInvoice invoice, OrderInfo orderInfo);

    /**
     * 根据订单id查询外部发票
     *
     * @param orderInfoIds
     * @return
     */
    List<ForFcOrderInfoInvoiceDTO> selectByOrderInfoIds(List<Long> orderInfoIds);
}
