/*
 * Serves refund payment detail rows, read and removed mostly by a business id, named salesReturnId
 * or businessId, together with a refund payment type. Write methods such as updateRefund and
 * confirmRefund take the payment rows together with an OcSalesReturnRefund, and
 * generateRefundOrder takes the payment with its file list.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;

import java.util.List;

/**
 * <p>
 * 逆向订单退款详情支付方式明细 服务类
 * </p>
 *
 */
public interface OcRefundOrderPaymentInfoService extends IService<OcRefundOrderPaymentInfo> {

    /**
     * 根据逆向订单ID列表删除关联的支付方式
     */
    void removeByOcRefundOrderInfoId(List<Long> ocOrderInfoId, Integer refundPayType);

    /**
     * businessId is a primitive long here and in removeByBusinessIdAndRefundPaymentType but a Long
     * elsewhere, so a null id cannot reach these two methods.
     */
    List<OcRefundOrderPaymentInfo> getByBusinessIdAndRefundPaymentType(long salesReturnId, Integer refundPayType);

    /**
     * Narrows the lookup to a single row by adding a source register code, passed in a parameter
     * named company.
     */
    OcRefundOrderPaymentInfo getByBusinessIdAndRefundPaymentTypeAndSourceRegisterCode(Long salesReturnId, Integer refundPaymentType, String company);

    void updateRefund(OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo, List<OcRefundOrderPaymentFileInfo> paymentInfoFileList, OcSalesReturnRefund salesReturnRefund);

    void generateRefundOrder(OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo, List<OcRefundOrderPaymentFileInfo> paymentInfoFileList);

    List<OcRefundOrderPaymentInfo> queryDuringPayment();

    OcRefundOrderPaymentInfo findById(Long id);

    OcRefundOrderPaymentInfo findByBusinessId(Long id);

    void confirmRefund(List<OcRefundOrderPaymentInfo> ocRefundOrderPaymentInfos, OcSalesReturnRefund salesReturnRefund);

    List<OcRefundOrderPaymentInfo> getByBusinessIdsAndRefundPaymentType(List<Long> businessIds, Integer refundPayType);

    void removeByBusinessIdAndRefundPaymentType(long businessId, Integer refundPayType);

    int selectByPayNo(RefundOrderPaymentDTO refundOrderPaymentDTO);

    List<OcRefundOrderPaymentInfo> getByOrderInfoPaymentInfoIdAndNotCancel(Long id, Long ocOrderInfoId);

    List<OcRefundOrderPaymentInfo> queryByCondition(OcRefundOrderPaymentInfo orderPaymentInfo);

    /**
     * 查询退款单和支付方式明细
     */
    List<OcRefundOrderPaymentInfo> getRefundPaymentAndOrderPayment(Long itemId, Integer isContainReturnOrders);

    /**
     * 根据支付单号查询退款方式 是否是点单退款 或者非生单退款 生单退款不能修改
     */
    OcRefundOrderPaymentInfo findByPayNoAndOfflineType(String refundPayNo, Integer type, Long nameId);
}
