/*
 * Asks settlement, through its adapter, to charge off receipt registers for an order, identified
 * by the order's trade order number. verificationFcFrRegister builds one detail line per payment
 * record, copying order and customer fields and the payment amount. freeVerificationFcFrRegister
 * sends the same header with an empty detail list.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 收款单核销 业务类
 *
 */
@Service
@RequiredArgsConstructor
public class OcToFcFrRegisterBiz {

    private static final Logger log = LoggerFactory.getLogger(OcToFcFrRegisterBiz.class);

    private final FcFrRegisterAdapter fcFrRegisterAdapter;

    /**
     * 核销收款单
     *
     */
    public void verificationFcFrRegister(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList) {
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        // The header's source bill number is the trade order number, and every detail line repeats
        // it.
        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());

        List<FcFrRegisterDetailDTO> list = new ArrayList<>();
        // With a null or empty payment list the loop is skipped and an empty list is sent, the
        // same request freeVerificationFcFrRegister builds.
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
                FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
                detailDTO.setSourceBillId(orderInfo.getId());//品牌订单id
                detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());//外部交易单号
                // Source type and settlement type are the fixed code "1" on every line.
                detailDTO.setSourceType("1");
                detailDTO.setSettlementType("1");
                // The order type is sent as text; for example, order type 2 becomes "2".
                detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());//客户
                detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
                detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
                // Each line charges off its payment's amount against that payment's own register
                // id. Payments of 100 and 50 therefore yield two lines, of 100 and 50.
                detailDTO.setVerificationMoney(paymentInfo.getPayMoney());
                detailDTO.setRemark(paymentInfo.getRemark());
                detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
                list.add(detailDTO);
            }
            fcFrRegisterDTO.setFrRegisterDetailDTOList(list);
        }
        // Set on every path, so the request never carries a null detail list.
        fcFrRegisterDTO.setFrRegisterDetailDTOList(list);
        fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
    }

    /**
     * 按交易单号核销收款单，不带明细
     *
     */
    public void freeVerificationFcFrRegister(OrderInfo orderInfo) {
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());

        List<FcFrRegisterDetailDTO> list = new ArrayList<>();
        // An empty list rather than null, so the adapter always receives a list.
        fcFrRegisterDTO.setFrRegisterDetailDTOList(list);
        fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
    }

}
