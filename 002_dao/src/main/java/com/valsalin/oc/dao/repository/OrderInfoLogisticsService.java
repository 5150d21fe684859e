package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoLogistics;

import java.util.List;

/**
 * <p>
 * 子(订单物流表) 服务类
 * </p>
 *
 */
public interface OrderInfoLogisticsService extends IService<OrderInfoLogistics> {

    /**
     * 根据订单id查询物流信息
     *
     * @param orderInfoId
     * @return
     */
    List<OrderInfoLogistics> selectByOderInfoId(Long orderInfoId);


    /**
     * 根据订单主键id及物流ids，查询数据
     *
     * @param orderInfoId
     * @param ids
     * @return
     */
    List<OrderInfoLogistics> selectOrderInfoLogisticsByLogisticsIds(Long orderInfoId, List<Long> ids);

    /**
     * 根据订单ID删除物流信息
     *
     * @param id
     */
    void removeByOrderId(Long id);

    /**
     * 平台订单确认发货
     *
     * @param ids
     */
    void updateOrderToSaveExpense(List<Long> ids);

    /**
     * 根据单号查询物流信息
     *
     * @param billNo
     * @return
     */
    List<OrderInfoLogistics> selectOrderInfoBySgBillNo(String billNo);

    /**
     * 查询部分子订单已出库,等待签收的发货单
     *
     * @return
     */
    List<OrderInfoLogistics> selectWaitForSignList();

    /**
     * 查询已签收的物流信息
     *
     * @return
     */
    List<OrderInfoLogistics> selectHasSignList();
}
