package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoPaymentDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * 子(订单打款表) 服务类
 * </p>
 *
 */
public interface OrderInfoPaymentInfoService extends IService<OrderInfoPaymentInfo> {

    /**
     * 取得订单的打款状态信息
     *
     * @param id
     * @return
     */
    OrderInfoPaymentInfo getPaidOrder(Long id, Integer payType);

    /**
     * 根据订单ID和付款类型，获取账款流水
     *
     * @param id
     * @param onAcount
     * @param payType
     * @return
     */
    OrderInfoPaymentInfo getByPayType(Long id, Integer onAcount, Integer payType);

    /**
     * 通过订单编号获取订单打款ID
     *
     * @param orderNo
     * @return
     */
    OrderInfoPaymentInfo getByPayCode(String orderNo);

    /**
     * 更新订单数据
     *
     * @param orderInfoPaymentInfo
     * @param orderInfo
     * @param orderInfoStatus
     */
    void updateOrder(OrderInfoPaymentInfo orderInfoPaymentInfo, OrderInfo orderInfo, OcOrderInfoStatus orderInfoStatus);

    /**
     * 获取查询该订单的线下打款金额及总已打款金额
     *
     * @param orderInfoId
     * @param payType     0：定金，1：尾款
     * @return
     */
    BigDecimal getTotalOfflineMoney(Long orderInfoId, Long ocNoAduitOrderInfoId, Integer payType);

    /**
     * 获取该订单的信息
     * payType = null -->查询所有打款流水
     *
     * @param orderInfoId
     * @param payType     0：定金，1：尾款，null：查询所有打款流水
     * @param storeId
     * @return
     */
    List<OrderInfoPaymentInfo> queryOrderInfoPaymentInfo(Long orderInfoId, Long payType, List<Integer> storeId);

    /**
     * 保存线下打款信息
     *
     * @param orderInfoPaymentInfo
     * @param orderInfo
     * @param ids
     */
    void saveOfflinePay(OrderInfoPaymentInfo orderInfoPaymentInfo, OrderInfo orderInfo, List<String> ids);

    /**
     * 校验更新是否可用
     *
     * @param orderInfoPaymentInfo
     * @param oldPaymentFileList
     */
    void updateOfflinePay(OrderInfoPaymentInfo orderInfoPaymentInfo, List<String> oldPaymentFileList);

    /**
     * 查询订单的打款信息
     * payStatus = null--查询所有状态的打款信息
     *
     * @param orderInfoId
     * @param payType     0：定金；1：尾款
     * @param payStatus
     * @return
     */
    List<OrderInfoPaymentInfo> selectPaymentInfoList(Long orderInfoId, Integer payType, Integer payStatus);

    /**
     * 查询该订单所有打款信息
     *
     * @param orderInfoId
     * @return
     */
    List<OrderInfoPaymentInfo> selectPaymentInfoList(Long orderInfoId);

    /**
     * 财务审核通过
     * <p>
     * 如果定金打款，则修改定金打款状态为审核成功
     * 如果尾款打款，则修改尾款打款状态为审核成功
     * 如果都已审核成功，则修改订金尾款状态为审核成功
     *
     * @param orderInfo
     * @param PaymentInfoList
     */
    void updateAuditSuccess(OrderInfo orderInfo, List<OrderInfoPaymentInfo> PaymentInfoList);


    /**
     * 查询线下打款信息
     *
     * @param orderInfoId
     * @param payType     0：定金，1：尾款
     * @return
     */
    List<OrderInfoPaymentInfo> listByPayType(Long orderInfoId, Integer payType);

    /**
     * 保存修改订单
     *
     * @param orderInfoPaymentInfo
     * @param orderInfo
     */
    void saveOrUpdateOrder(OrderInfoPaymentInfo orderInfoPaymentInfo, OrderInfo orderInfo);

    /**
     * 根据订单主键和支付类型查询支付信息
     *
     * @param id
     * @param integer
     * @return
     */
    List<OrderInfoPaymentInfo> selectPayedList(Long id, Integer integer);

    /**
     * 根据订单ID删除订单信息
     *
     * @param orderInfoId
     */
    void removeByOrderId(Long orderInfoId);


    /**
     * 保存/修改订单信息
     *
     * @param orderInfo
     * @param OrderInfoPaymentInfoList
     */
    void savePaymentInfo(OrderInfo orderInfo, List<OrderInfoPaymentInfo> OrderInfoPaymentInfoList, List<OrderInfoCapital> orderInfoCapitalList, OcOrderInfoStatus orderInfoStatus);

    /**
     * 处理单据打款接口
     *
     * @return
     */
    List<OrderInfoPaymentDTO> dealWithOrderInfoPayment();


    /**
     * 根据订单表ids删除订单支付打款（包含凭证，流水，账户间流水）
     *
     * @param orderInfoIds
     */
    void removeByOrderIds(List<Long> orderInfoIds);


    /**
     * 获取订单的实付定金/尾款
     *
     * @param orderInfoId
     * @return
     */
    BigDecimal findOrderMoney(Long orderInfoId);

    /**
     * 保存实付流水
     *
     * @param paymentInfoList
     * @param capitalList
     */
    void saveOrderPaymentsAndCapitals(List<OrderInfoPaymentInfo> paymentInfoList, List<OrderInfoCapital> capitalList);

    /**
     * 保存注册金打款
     *
     * @param frOrderInfo
     * @param frRegisterCapitalList
     */
    void saveFrRegister(OrderInfo frOrderInfo, List<OrderInfoPaymentInfo> frRegisterCapitalList);
}
