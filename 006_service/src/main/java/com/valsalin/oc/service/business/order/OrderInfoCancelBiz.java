/*
 * Cancels an order whose payment is still in progress, and refuses if the payment channel reports
 * it already paid. It takes the first paying record for the order and loads every order linked to
 * that record. It then checks that record's channel, chosen by platform type, and stops with an
 * IllegalArgumentException if the channel reports payment. Next it calls batchCreateFtp with the
 * order ids, cancels through PayBiz, and on failure calls batchCreateFtp again with the ids in the
 * other argument. Exceptions other than IllegalArgumentException are logged, and all exceptions
 * are rethrown.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.business.payment.OcPaymentInfoBiz;
import com.valsalin.oc.service.business.payment.PayBiz;
import com.valsalin.oc.service.business.payment.SapOrderBiz;
import com.valsalin.oc.service.enums.PlatformTypeEnum;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class OrderInfoCancelBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoCancelBiz.class);

    @Autowired
    private OcPaymentInfoBiz paymentInfoBiz;
    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private OcPaymentInfoService paymentInfoService;
    @Autowired
    private PayBiz payBiz;
    @Autowired
    private SapOrderBiz sapOrderBiz;

    /**
     * An order with no paying record returns without doing anything. Assert failures and
     * cancellation failures both surface as IllegalArgumentException.
     */
    public void cancelOrder(Long orderId) {
        try {
            List<OcPaymentInfo> orderInfoPaymentInfoList = paymentInfoService.selectPayIng(CollUtil.newArrayList(orderId), null, null);
            if (CollUtil.isEmpty(orderInfoPaymentInfoList)) {
                // 没有支付中的记录
                return;
            }
            // Only the first paying record is used. Its id fetches all orders paid together with
            // it, so the paid check and the cancellation cover that whole group, not just orderId.
            OcPaymentInfo ocPaymentInfo = orderInfoPaymentInfoList.get(0);
            List<OrderInfo> orderInfoList = orderInfoService.selectByPaymentInfoIds(CollUtil.newArrayList(ocPaymentInfo.getId()));
            List<String> tradeOrderNos = orderInfoList.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
            List<Long> orderInfoIdList = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // A platform type matching none of the three codes skips the paid check and goes
            // straight on to cancellation.
            if (StrUtil.equals(ocPaymentInfo.getPlatformType(), PlatformTypeEnum.ONE.getCode())) {
                // 判断自有支付 是否已经支付了
                Boolean isPay = payBiz.ziYouPayQueryCheck(ocPaymentInfo);
                // Spring's Assert throws IllegalArgumentException. The message lists every trade
                // order number in the payment group.
                Assert.isTrue(!isPay, tradeOrderNos + "订单已支付");

            } else if (StrUtil.equals(ocPaymentInfo.getPlatformType(), PlatformTypeEnum.TWO.getCode())) {
                // 判断通联支付 是否已经支付了
                Boolean isTongLianPay = payBiz.tongLianPayQuery(ocPaymentInfo, null);
                Assert.isTrue(!isTongLianPay, tradeOrderNos + "订单已支付");

            } else if (StrUtil.equals(ocPaymentInfo.getPlatformType(), PlatformTypeEnum.THREE.getCode())) {
                // 判断SAP支付 是否已经支付了
                Boolean isSapPay = sapOrderBiz.sapOrderQuery(ocPaymentInfo, orderInfoList);
                Assert.isTrue(!isSapPay, tradeOrderNos + "订单已支付");
            }

            // Runs before the cancel call, so the catch below can undo it if the cancellation
            // throws.
            paymentInfoBiz.batchCreateFtp(orderInfoIdList, null);
            try {
                // 取消订单
                payBiz.cancelOrder(orderInfoPaymentInfoList,orderInfoList);
            } catch (Exception e) {
                // 取消失败时回退
                paymentInfoBiz.batchCreateFtp(null, orderInfoIdList);
                // Rewrapping as IllegalArgumentException keeps only the message. It also makes the
                // outer catch skip logging for a cancellation failure.
                throw new IllegalArgumentException(e.getMessage());
            }
        } catch (Exception e) {
            // Assert and cancel failures are treated as expected and are rethrown without a log
            // entry. Anything else is logged first.
            if (!(e instanceof IllegalArgumentException)) {
                log.error("Invoice.FcOutputInvoiceBiz.billingInvoice Error:", e);
            }
            throw e;
        }
    }
}
