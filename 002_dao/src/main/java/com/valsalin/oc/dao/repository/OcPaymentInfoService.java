/*
 * Serves payment info records and, besides lookups, declares write methods that take a payment
 * together with its orders, order links, receipts and code mappings, so one call carries every row
 * a payment change touches.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcOrderInfoPaymentInfoCode;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfoReceipt;

import java.util.List;

/**
 * <p>
 * 支付信息 服务类
 * </p>
 *
 */
public interface OcPaymentInfoService extends IService<OcPaymentInfo> {

    /**
     * Takes three filters at once: a list of order ids, a list of payment types and a business
     * number.
     */
    List<OcPaymentInfo> selectPayIng(List<Long> orderIds, List<Integer> paymentTypes, String businessNo);

    void updateOrder(OcPaymentInfo ocPaymentInfo, List<OrderInfo> orderInfoList);

    /**
     * Receives the payment and four related lists in one call, so one implementation can save or
     * update them together.
     */
    void updateOrSave(OcPaymentInfo ocPaymentInfo, List<OcPaymentInfoOrder> ocPaymentInfoOrderPackList,
            List<OrderInfoPaymentInfoReceipt> orderInfoPaymentInfoReceiptList,
            List<OcOrderInfoPaymentInfoCode> ocOrderInfoPaymentInfoCodeList,
            List<OrderInfo> orderInfoList);

    List<OcPaymentInfo> selectPayNoArRegisterIdList(Integer id);

    void generateArRegister(OcPaymentInfo paymentInfo, List<OrderInfoPaymentInfo> orderInfoPaymentInfoList);

    OcPaymentInfo findPaySuccessByOcOrderInfoId(Long ocOrderInfoId);

    List<OcPaymentInfo> querySapPayOrderTask();

    List<OcPaymentInfo> selectSapPayByOrderInfoId(Long ocOrderInfoId);

    OcPaymentInfo selectSapResponseyOcOrderInfoId(Long ocOrderInfoId);
}
