/*
 * Bundles one imported order: info, address and company as single objects, and goods, payments,
 * SKUs, capital, stores and marketing as lists, with Lombok-generated accessors.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.util.List;

@Data
public class ImportOrderDTO {
	/** 订单数据*/
	private ImportOrderInfoDTO importOrderInfoDTO;

	private ImportOrderInfoAddressDTO importOrderInfoAddressDTO;

	/**
	 * No list is initialized here, so each stays null until set.
	 */
	private List<ImportOrderInfoGoodsDTO> goodsDTOList;

	private List<ImportOrderInfoPaymentInfoDTO> paymentInfoDTOList;

	private List<ImportSkuDTO> skuDTOList;

	private ImportCompanyDTO companyDTO;

	private List<ImportOrderInfoCapitalDTO> capitalDTOList;

	private List<ImportOrderInfoStoreDTO> storeDTOList;

	private List<ImportOrderInfoMarketingDTO> marketingDTOList;
}
