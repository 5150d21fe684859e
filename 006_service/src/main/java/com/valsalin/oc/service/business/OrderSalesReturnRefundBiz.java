/*
 * Builds the refund summary for a partially delivered order. It loads every after-sales refund
 * record of the order, sums their return amounts, and then reads two more lists keyed by the
 * refund ids and sales-return ids: capital totals grouped by pay type, and refund payment records.
 * Rows with a zero amount are dropped from both lists before they are copied into VOs. The three
 * injected repositories are only read, in that order, and nothing is written back.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.order.SalesReturnRefundVO;
import com.valsalin.oc.api.model.vo.refund.PaymentAndReturnPaymentVO;
import com.valsalin.oc.api.model.vo.refund.SalesReturnCapitalVO;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.impl.OcSalesReturnRefundServiceImpl;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturnCapital;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class OrderSalesReturnRefundBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderSalesReturnRefundBiz.class);

    private final OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;
    private final OcSalesReturnCapitalService salesReturnCapitalService;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;

    public OrderSalesReturnRefundBiz(OcSalesReturnRefundServiceImpl ocSalesReturnRefundService, OcSalesReturnCapitalService salesReturnCapitalService, OcRefundOrderPaymentInfoService refundOrderPaymentInfoService) {
        this.ocSalesReturnRefundService = ocSalesReturnRefundService;
        this.salesReturnCapitalService = salesReturnCapitalService;
        this.refundOrderPaymentInfoService = refundOrderPaymentInfoService;
    }

    /**
     * Returns an empty VO with every field unset when isPc is true, when IsPartDelivery is
     * anything other than "1" (case ignored), or when the order has no refund records. Otherwise
     * it fills the total, the refund type, the currency and both lists.
     */
    public SalesReturnRefundVO getSalesReturnRefundVO(OrderInfo orderInfo, Boolean isPc) {
        SalesReturnRefundVO salesReturnRefundVO = new SalesReturnRefundVO();

        //pc端或非部分发货不处理
        if (isPc || !StringUtils.equalsIgnoreCase("1", orderInfo.getIsPartDelivery())) {
            return salesReturnRefundVO;
        }

        //部分发货的订单：退款金额为此单所有售后退款总和
        List<OcSalesReturnRefund> salesReturnRefundList = ocSalesReturnRefundService.selectByOrderInfoId(orderInfo.getId());
        if (CollUtil.isEmpty(salesReturnRefundList)) {
            return salesReturnRefundVO;
        }
        // Sums from BigDecimal.ZERO across all refund records, so refunds of 30.00 and 20.50 give
        // 50.50.
        BigDecimal refundMoney = salesReturnRefundList.stream().map(OcSalesReturnRefund::getReturnMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        salesReturnRefundVO.setReturnMoney(refundMoney);

        // The refund type is taken from the first record only, and the types of the other records
        // are not compared.
        salesReturnRefundVO.setRefundType(salesReturnRefundList.get(0).getRefundType());
        salesReturnRefundVO.setCurrencyType(orderInfo.getCurrencyType());

        List<Long> refundIds = salesReturnRefundList.stream().map(OcSalesReturnRefund::getId).collect(Collectors.toList());
        // Several refunds can point at the same sales return, so this list may hold repeated ids;
        // they are passed through as they are.
        List<Long> salesReturnIds = salesReturnRefundList.stream().map(OcSalesReturnRefund::getOcSalesReturnId).collect(Collectors.toList());
        List<SalesReturnCapital> salesReturnCapitalList = salesReturnCapitalService.queryCapitalGroupByPayType(salesReturnIds);
        // The literal 2 is the refund payment type filter, so only payment records of that type
        // come back for these refund ids.
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = refundOrderPaymentInfoService.getByBusinessIdsAndRefundPaymentType(refundIds, 2);

        //按支付方式汇总的退款资金
        List<SalesReturnCapitalVO> salesReturnCapitalVOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(salesReturnCapitalList)) {
            salesReturnCapitalList.stream().forEach(o -> {
                // Capital rows whose return amount fails isNotZero are skipped, so a pay type that
                // refunded nothing does not appear.
                if (BigDecimalUtil.isNotZero(o.getReturnAmount())) {
                    SalesReturnCapitalVO salesReturnCapitalVO=new SalesReturnCapitalVO();
                    // copyProperties copies the properties whose names and types match; any VO
                    // property with no counterpart is left unset.
                    BeanUtils.copyProperties(o, salesReturnCapitalVO);
                    salesReturnCapitalVOList.add(salesReturnCapitalVO);
                }
            });
        }
        //退款支付记录
        List<PaymentAndReturnPaymentVO> paymentAndReturnPaymentVOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            refundOrderPaymentInfoList.stream().forEach(o -> {
                // Applies the same non-zero rule as the capital list, here to the pay money of
                // each payment record.
                if (BigDecimalUtil.isNotZero(o.getPayMoney())) {
                    PaymentAndReturnPaymentVO paymentAndReturnPaymentVO=new PaymentAndReturnPaymentVO();
                    BeanUtils.copyProperties(o, paymentAndReturnPaymentVO);
                    paymentAndReturnPaymentVOList.add(paymentAndReturnPaymentVO);
                }
            });
        }

        // Once past the early returns, both lists are always set, even when empty, so callers get
        // empty lists rather than null.
        salesReturnRefundVO.setSalesReturnCapitalVOList(salesReturnCapitalVOList);
        salesReturnRefundVO.setPaymentAndReturnPaymentVOList(paymentAndReturnPaymentVOList);

        return salesReturnRefundVO;
    }
}
