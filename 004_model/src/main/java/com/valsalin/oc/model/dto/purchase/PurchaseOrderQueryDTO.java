/*
 * Carries the filter criteria for a purchase order query, with paging fields inherited from
 * PageParam; Lombok's @Data generates accessors, equals, hashCode and toString, and by default
 * leaves the inherited paging fields out of equals and hashCode.
 */
package com.valsalin.oc.model.dto.purchase;

import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.util.List;

/**
 * <p>
 * 采购单表 查询参数
 * </p>
 */
@Data
public class PurchaseOrderQueryDTO extends PageParam {


	private Long id;

	private List<Long> purchaseOrderIds;

	private String orderCode;

	private List<String> orderCodeList;

	/**
	 * Boxed flag that goes with orderCode and orderCodeList; the other IsFuzzy fields follow the
	 * same pattern, and each stays null when unset.
	 */
	private Integer orderCodeIsFuzzy;

	private List<String> orderSourceList;

	private List<String> orderTypeList;

	private String purchasePeriodsCode;

	private String psSkuName;

	private List<String> psSkuNameList;

	private Integer psSkuNameIsFuzzy;

	private String psSkuCode;

	private List<String> psSkuCodeList;

	private Integer psSkuCodeIsFuzzy;

	private String supplierName;

	private List<String> supplierNameList;

	private Integer supplierNameIsFuzzy;

	private String status;

	/**
	 * Dates and times are plain strings here, so this class enforces no format; each Start field
	 * pairs with an End field to form a range.
	 */
	private String orderDateStart;

	private String orderDateEnd;

	private List<String> confirmStatusList;

	private String predictArrivalDateStart;

	private String predictArrivalDateEnd;

	private String confirmTimeStart;

	private String confirmTimeEnd;

	private String confirmUserName;

	private List<String> checkStatusList;

	private String checkTimeStart;

	private String checkTimeEnd;

	private String checkUserName;

	private List<String> currencyList;

	private List<Integer> mdmBelongCompanyIdList;

	/**
	 * Boxed so that a missing bound stays null instead of defaulting to zero.
	 */
	private Integer goodsQtyMin;

	private Integer goodsQtyMax;

	private Integer giftQtyMin;

	private Integer giftQtyMax;

	private List<String> settlementTypeList;

	private String remark;

	private List<String> warehousingNoticeStatusList;

	private String createUserName;

	private String createTimeStart;

	private String createTimeEnd;
	//品牌
	private List<Long>  psBrandIdList;

	//采购退货单号
	private String purchaseReturnOrderCode;

}
