/*
 * Turns one order's capital records and offline payment records into a flat list of
 * FcAccountFtpDTO entries for the accounting side, with one entry per input record. Every entry
 * carries the same order-level fields: customer ID, the caller's scene as entry regulation number,
 * the SALE source bill code, order ID, trade order number, order type and currency. Capital
 * entries then take their pay way and amounts from the capital, switching to the used integral
 * when the pay way is the JF code. Payment entries take the payer name, the XJ payment way, serial
 * and register data, and the paid money.
 */
package com.valsalin.oc.service.builder;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * The bean has no fields, so one shared instance can serve concurrent calls.
 */
@Service
public class FcAccountFtpDTOBuilder {


    /**
     * 根据支付信息编辑账务ftp参数
     *
     *  @param orderInfo  orderInfo
     * @param orderInfoCapitalsList orderInfoCapitalsList
     * @param paymentInfoList 单据流水
     * @return List<FcAccountFtpDTO>
     */
    public List<FcAccountFtpDTO> getFcAccountFtpDTOListForOrderInfo(OrderInfo orderInfo, List<OrderInfoCapital> orderInfoCapitalsList, List<OrderInfoPaymentInfo> paymentInfoList, String scene){
        // Either list may be null or empty, and then the method returns an empty list rather than
        // null; orderInfo is only read inside the loops, so it must be non-null whenever either
        // list has elements.
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        if(CollUtil.isNotEmpty(orderInfoCapitalsList)){
            for (OrderInfoCapital capital : orderInfoCapitalsList) {
                FcAccountFtpDTO fcAccountFtpDTO = new FcAccountFtpDTO();

                // 分销客户ID
                fcAccountFtpDTO.setCustomerId(orderInfo.getCusCustomerId());
                // 情形 场景
                fcAccountFtpDTO.setEntryRegulationNo(scene);
                // 销售, 采购
                fcAccountFtpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                // 单据ID
                fcAccountFtpDTO.setSourceBillId(orderInfo.getId());
                // 单据编号
                fcAccountFtpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                // 单据类型
                fcAccountFtpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                // 对方信息
                fcAccountFtpDTO.setOppositeMessage(orderInfo.getCusCustomerName());
                // 币种
                fcAccountFtpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                // 订单支付方式
                fcAccountFtpDTO.setPayWay(capital.getPayWay());
                // For capital entries paymentWay mirrors payWay, whereas payment entries always
                // get the XJ code.
                fcAccountFtpDTO.setPaymentWay(capital.getPayWay());
                // 订单支付方式 如果是积分支付， 积分支付的金额放在 积分里
                if (PayTypeEnum.JF.getCode().equalsIgnoreCase(capital.getPayWay())) {
                    // For a JF capital the frozen amount is the used integral, not the money
                    // amount; e.g. a JF capital with amount 10 and useIntegral 1000 freezes 1000.
                    fcAccountFtpDTO.setFreezeAmount(capital.getUseIntegral());
                } else {
                    fcAccountFtpDTO.setFreezeAmount(capital.getAmount());
                }

                // 支付单据金额--客户余额支付、积分支付
                fcAccountFtpDTO.setPaymentsAmount(capital.getAmount());
                // 支付币种
                fcAccountFtpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));

                // Both JF checks compare case-insensitively and treat a null pay way as non-JF, so
                // such a capital falls back to its money amount.
                if (StringUtils.equalsIgnoreCase(PayTypeEnum.JF.getCode(), capital.getPayWay())) {
                    fcAccountFtpDTO.setAmount(capital.getUseIntegral());
                } else{
                    fcAccountFtpDTO.setAmount(capital.getAmount());
                }

                fcAccountFtpDTOList.add(fcAccountFtpDTO);
            }
        }

        // Payment records are added after the capital entries, so one order can yield entries of
        // both kinds in the same list.
        if(CollUtil.isNotEmpty(paymentInfoList)){
            for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
                FcAccountFtpDTO fcAccountFtpDTO = new FcAccountFtpDTO();
                // 分销客户ID
                fcAccountFtpDTO.setCustomerId(orderInfo.getCusCustomerId());
                // 情形 场景
                fcAccountFtpDTO.setEntryRegulationNo(scene);
                // 销售, 采购
                fcAccountFtpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                // 单据ID
                fcAccountFtpDTO.setSourceBillId(orderInfo.getId());
                // 单据编号
                fcAccountFtpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                // 单据类型
                fcAccountFtpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                // 对方信息
                fcAccountFtpDTO.setOppositeMessage(paymentInfo.getPayerName());
                // 币种
                fcAccountFtpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                // 支付方式
                fcAccountFtpDTO.setPayWay(String.valueOf(paymentInfo.getOfflineType()));
                // Payment entries keep the offline type as payWay but fix paymentWay to XJ, and
                // unlike capital entries they also carry the order's pay type.
                fcAccountFtpDTO.setPaymentWay(PayTypeEnum.XJ.getCode());
                fcAccountFtpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
                // 支付单据金额
                fcAccountFtpDTO.setPaymentsAmount(paymentInfo.getPayMoney());
                // 支付流水号
                fcAccountFtpDTO.setSerialNo(paymentInfo.getPayCode());
                // 支付币种
                fcAccountFtpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                // 支付流水的冻结金额
                fcAccountFtpDTO.setFreezeAmount(paymentInfo.getPayMoney());
                // 财务出纳登记编号
                fcAccountFtpDTO.setFcFrRegisterNo(paymentInfo.getFcFrRegisterCode());
                // 财务出纳登记ID
                fcAccountFtpDTO.setFcFrRegisterId(paymentInfo.getFcFrRegisterId());
                // 支付流水的备注
                fcAccountFtpDTO.setRemark(paymentInfo.getRemark());
                // 支付流水的金额
                fcAccountFtpDTO.setAmount(paymentInfo.getPayMoney());
                // For a payment entry, paymentsAmount, freezeAmount and amount all equal payMoney.
                fcAccountFtpDTOList.add(fcAccountFtpDTO);
            }
        }


        // The list holds capitals in input order, followed by payments in input order.
        return fcAccountFtpDTOList;
    }
}
