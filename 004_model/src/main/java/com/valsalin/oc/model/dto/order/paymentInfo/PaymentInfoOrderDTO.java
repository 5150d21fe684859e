/*
 * Request body for paying one or more orders, with payment method and type plus optional barcode,
 * user, image, QR-code and bank data.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

@Data
public class PaymentInfoOrderDTO {

    /**
     * Under Bean Validation, a null list and an empty list are both rejected with the same
     * message.
     */
    @NotNull(message = "订单id不能为空")
    @Size(min = 1, message = "订单id不能为空")
    private List<Long> ocOrderInfoIdList;

    /**
     * Only the id list, payType and offlineType are required; the other fields may stay null.
     */
    @NotNull(message = "付款方式不能为空")
    private Integer payType;

    @NotNull(message = "支付类型不能为空")
    private Integer offlineType;

    /**
     * 是否需要转换小程序
     */
    private Boolean isMini = false;

    /**
     * 条码支付条码
     */
    private String code;

    /**
     * 发起订单支付用户ID
     */
    private String openid;

    /**
     * 支付宝用户ID
     */
    private String alipayUserId;

    /**
     * 付款码图片
     */
    private List<String> fileUrlList;

    /**
     * 二维码
     */
    private List<String> payCodeList;

    /**
     * 银行卡id
     */
    private Long bankId;

    /**
     * 对公/对私
     */
    private String bankType;

    /**
     * 是否需要锁定订单
     */
    private Boolean isLock;
}
