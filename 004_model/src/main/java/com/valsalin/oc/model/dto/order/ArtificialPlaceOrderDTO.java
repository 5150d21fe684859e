/*
 * Holds a manually entered order: its type, base info, address, gift and freight settings, plus
 * optional items, gifts, invoice and payment details, each validated when present.
 */
package com.valsalin.oc.model.dto.order;

import com.valsalin.oc.model.dto.order.paymentInfo.SavePaymentInfoDTO;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Description: 人工下单
 */
@Data
public class ArtificialPlaceOrderDTO {

	@NotNull(message = "下单类型不能为空")
	private Integer type;

	@Valid
	@NotNull(message = "订单基本信息不能为空")
	private OrderInfoDTO orderInfo;

	@Valid
	@NotNull(message = "地址不能为空")
	private OrderInfoAddressDTO address;

	@NotNull(message = "是否开启特殊配赠不能为空")
	private Integer isSpecialGift;

	/**
	 * Only presence is checked here, so a zero or negative freight amount still passes validation.
	 */
	@NotNull(message = "运费金额不能为空")
	private BigDecimal logisticsMoney;

	@NotBlank(message = "是否编辑订单单价不能为空")
	private String isAmendUnitPrice;

	// 是否配赠原因
	private String isSpecialGiftReason;
	// 是否配赠原因说明
	private String isSpecialGiftReasonExplain;

	/**
	 * 具体商品
	 */
	@Valid
	private List<OrderInfoItemsDTO> orderInfoItems;
	/**
	 * 赠品
	 */
	@Valid
	private List<OrderInfoItemsGiftDTO> orderInfoItemsGifts;

	/**
	 * 发票
	 */
	@Valid
	private OrderInfoInvoiceDTO invoice;

	/**
	 * 付款信息
	 */
	@Valid
	private SavePaymentInfoDTO paymentInfo;

	// 采购资质
	private List<String> file;

	/**
	 * 营销人员
	 */
	private List<Long> marketingPersonnelId;
	/**
	 * 是否是复制
	 */
	private String isCopy;

}
