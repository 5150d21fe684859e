/*
 * Bundles a refund order with its payment record, the original order with its line items, gifts
 * and payment entries, and two string lists into one mutable bean whose getters and setters come
 * from Lombok's @Data.
 */
package com.valsalin.oc.api.model.vo.refund;

import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import lombok.Data;

import java.util.List;

@Data
public class RefundOrderInfoBuildVO {

    private RefundOrderInfoVO refundOrderInfo;
    private RefundOrderPaymentVO refundOrderPayment;
    private List<OrderPaymentInfoVO> orderPaymentInfo;

    private List<OrderInfoItemsVO> orderInfoItems;
    private List<OrderInfoItemsGiftVO> orderInfoItemsGift;
    private OrderInfoVO orderInfoVO;
    private List<String> fileList;
    private List<String> fullUrlfileList;
}
