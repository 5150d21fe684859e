/*
 * Turns orders awaiting loyalty points into account ledger entries and marks each order as
 * recorded. generatesIntegral loads the candidate orders and builds one points entry per order
 * with handlerIntegralFtp. It appends the refund-related entries that SalesReturnRefundBiz returns
 * for the same order id. It then passes the entries and a minimal order update to
 * OrderInfoTransactionBiz, handling each order on its own.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.business.OrderInfoTransactionBiz;
import com.valsalin.oc.service.business.SalesReturnRefundBiz;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;

import java.math.BigDecimal;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * 订单生成积分
 *
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OrderGeneratesIntegralBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final SalesReturnRefundBiz salesReturnRefundBiz;
    private final OrderInfoTransactionBiz transactionBiz;

    public void generatesIntegral() {
        log.info("开始自动生成积分");
        List<OrderInfo> orderInfoList = orderInfoService.selectGeneratesIntegralList();
        // An empty or null result ends the run without writing anything.
        if (CollUtil.isNotEmpty(orderInfoList)) {
            for (OrderInfo orderInfo : orderInfoList) {
                // A failure on one order is logged with its trade order number and the loop moves
                // on, so one bad order does not block the rest. A null predicted points value is
                // one such failure.
                try {
                    List<FcAccountFtpDTO> fcAccountFtpDTOList = Lists.newArrayList();
                    // The points entry goes first, ahead of this order's refund-related entries.
                    fcAccountFtpDTOList.add(handlerIntegralFtp(orderInfo));
                    fcAccountFtpDTOList.addAll(salesReturnRefundBiz.getFtpAccountInfoList(Lists.newArrayList(orderInfo.getId())));
                    // The update object carries only the id and the recorded flag, so its other
                    // fields stay unset.
                    OrderInfo update = new OrderInfo();
                    update.setId(orderInfo.getId());
                    update.setIsIntegralRecorded(1);
                    transactionBiz.generatesIntegral(update, fcAccountFtpDTOList);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("生成积分失败,单号{}", orderInfo.getTradeOrderNo());
                }
            }
        }
    }

    /**
     * 处理积分ftp
     */
    private FcAccountFtpDTO handlerIntegralFtp(OrderInfo orderInfo) {
        FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
        ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
        ftpDTO.setEntryRegulationNo(CreateFtpSceneEnum.ORDER_ACCOMPLISH_GENERATES_INTEGRAL.getCode());
        //来源单据类型
        ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
        //来源单据id
        ftpDTO.setSourceBillId(orderInfo.getId());
        //来源单号
        ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
        //对方信息
        ftpDTO.setOppositeMessage(orderInfo.getCusCustomerName());
        //币种
        ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        //付款方式
        ftpDTO.setPayWay(PayTypeEnum.JF.getCode());
        // PayWay and PaymentWay both get the points payment code, while PayType keeps the order's
        // own pay type as text.
        ftpDTO.setPaymentWay(PayTypeEnum.JF.getCode());
        ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
        // intValue drops any fraction before wrapping, so 12.7 predicted points becomes 12. The
        // same whole number is used for the frozen, payment and total amounts below.
        ftpDTO.setFreezeAmount(BigDecimal.valueOf(orderInfo.getPredictIntegral().intValue()));
        ftpDTO.setPaymentsAmount(BigDecimal.valueOf(orderInfo.getPredictIntegral().intValue()));
        ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        ftpDTO.setAmount(BigDecimal.valueOf(orderInfo.getPredictIntegral().intValue()));
        return ftpDTO;
    }
}
