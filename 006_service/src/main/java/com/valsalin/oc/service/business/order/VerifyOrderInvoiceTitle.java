/*
 * Validates the invoice title entered for an order. verifyInvoiceHeadNameLength requires a
 * non-blank title name and limits its trimmed length by title type. verifyAddInvoice applies only
 * to a company title on a cash-settled order. In that case, every passed payment record whose
 * payer type is the company code must name the same payer as the title. Both methods fail through
 * Spring Assert, which throws IllegalArgumentException; they share no state beyond the constants.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

import java.util.List;

/**
 * 订单开票抬头校验
 */
@Service
public class VerifyOrderInvoiceTitle {

    /**
     * 单位抬头
     */
    private static final String COMPANY_HEAD = "2";
    /**
     * 付款方为公司
     */
    private static final String COMPANY_PAYER = "2";
    /**
     * Applies only when the title type equals COMPANY_HEAD; every other value, null included, gets
     * the 50 limit.
     */
    private static final int COMPANY_HEAD_NAME_MAX_LENGTH = 100;
    private static final int PERSONAL_HEAD_NAME_MAX_LENGTH = 50;

    /**
     * 抬头名称必填，单位抬头最长100字，其余最长50字
     */
    public void verifyInvoiceHeadNameLength(String invoiceHead, String invoiceHeadName) {
        // This also ensures the name is not null before it is trimmed below.
        Assert.isTrue(StringUtils.isNotBlank(invoiceHeadName), "发票抬头名称不能为空");
        int maxLength = COMPANY_HEAD.equals(invoiceHead) ? COMPANY_HEAD_NAME_MAX_LENGTH : PERSONAL_HEAD_NAME_MAX_LENGTH;
        // Only the trimmed length counts, measured in Java chars. For example, a 60-character name
        // passes under a company title and fails under any other.
        Assert.isTrue(invoiceHeadName.trim().length() <= maxLength, "发票抬头名称长度不能超过" + maxLength + "个字");
    }

    /**
     * 现结订单开单位抬头发票时，已支付记录中付款方为公司的，付款方须与发票抬头一致
     */
    public void verifyAddInvoice(OrderInfo orderInfo, String invoiceHead, String invoiceHeadName,
                                 List<OrderInfoPaymentInfo> paymentInfoList, String settleType) {
        // The settle type is compared with the string form of the CASH constant. Any other title
        // type, settle type or an empty record list skips the check.
        if (!COMPANY_HEAD.equals(invoiceHead) || !String.valueOf(OrderSettleTypeConstants.CASH).equals(settleType)
                || CollUtil.isEmpty(paymentInfoList)) {
            return;
        }
        // A null title name becomes an empty string here.
        String headName = StringUtils.trimToEmpty(invoiceHeadName);
        for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
            // Records are not filtered by status; every record passed in whose payer type is the
            // company code is checked, and others are skipped.
            if (COMPANY_PAYER.equals(paymentInfo.getPayerType())) {
                // Both sides are trimmed, then compared exactly and case-sensitively. A record
                // with a null payer name matches only an empty title.
                Assert.isTrue(headName.equals(StringUtils.trimToEmpty(paymentInfo.getPayerName())),
                        "订单" + orderInfo.getTradeOrderNo() + "发票抬头【" + headName + "】与付款方【" + paymentInfo.getPayerName() + "】不一致");
            }
        }
    }
}
