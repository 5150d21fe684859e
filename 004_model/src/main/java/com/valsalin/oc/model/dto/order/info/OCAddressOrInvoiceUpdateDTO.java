/*
 * Carries one request to change an order's shipping address, invoice, sender, logistics, delivery
 * list and payment details, identified by the order id. Bean Validation requires only the order id
 * to be non-null. It cascades into the nested address, invoice, each delivery list entry and
 * payment info through @Valid. Other fields carry no constraints here. Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.valsalin.oc.model.dto.order.info;

import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderInfoInvoiceDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.SavePaymentInfoDTO;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单地址或发票信息修改
 */
@Data
public class OCAddressOrInvoiceUpdateDTO {

    /**
     * This is the only required field; a null id fails validation with the message above before
     * any nested object is checked.
     */
    @NotNull(message = "订单id不能为空")
    private Long orderInfoId;
    /**
     * 备注
     */
    private String remark;
    /**
     * 收货地址信息
     */
    @Valid
    private OrderInfoAddressDTO address;
    /**
     * 结算方式
     */
    private Integer settleType;
    /**
     * 物流备注
     */
    private String shippingRemark;

    /**
     * 寄件人
     */
    private String senderName;

    /**
     * 寄件人手机
     */
    private String senderMobile;

    /**
     * 寄件人固定电话
     */
    private String senderPhone;

    /**
     * 省信息
     */
    private Long senderRegionProvinceId;
    /**
     * The name travels alongside the province id above; nothing here keeps the two consistent.
     */
    private String senderRegionProvinceName;

    /**
     * 市信息
     */
    private Long senderRegionCityId;
    /**
     * The city name is paired with its id in the same way, with no consistency check.
     */
    private String senderRegionCityName;

    /**
     * 区县信息
     */
    private Long senderRegionAreaId;
    /**
     * The area name is paired with its id in the same way, with no consistency check.
     */
    private String senderRegionAreaName;

    /**
     * 详细地址
     */
    private String senderAddress;

    /**
     * 邮政编码
     */
    private String senderZip;

    /**
     * 收货确认方式
     */
    private String confirmReceiptType;

    /**
     * 物流公司
     */
    private Long logisticsId;

    /**
     * 物流费用
     */
    private BigDecimal logisticsMoney;

    /**
     * 发票信息
     */
    @Valid
    private OrderInfoInvoiceDTO invoice;

    /**
     * 送货清单
     */
    @Valid
    private List<LogisticsReceiptDetailsDTO> receiptDetailsDTOList;

    /**
     * 支付信息
     */
    @Valid
    private SavePaymentInfoDTO paymentInfo;

    /**
     * 快递物流公司
     */
    private Long mdmLogisticsCompanyId;

    /**
     * 是否皮肤送货
     */
    private String isSkinShipping;

    /**
     * 配送方式
     */
    private String shippingMethod;

}
