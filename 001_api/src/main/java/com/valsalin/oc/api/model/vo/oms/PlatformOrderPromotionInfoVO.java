package com.valsalin.oc.api.model.vo.oms;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 平台订单的促销信息
 */
@Data
public class PlatformOrderPromotionInfoVO {

	/**
	 * 促销策略名称
	 */
	private String promotionName;

	/**
	 * 商品优惠金额
	 */
	private BigDecimal discountFee;
	/**
	 * OMS平台商品编码
	 */
	private String sku_id;

	/**
	 * OMS子订单编码
	 */
	private String oid;

	/**
	 * OMS赠品名称
	 */
	private String giftItemName;

	/**
	 * OMS平台赠品编码
	 */
	private String giftItemId;


	/**
	 * OMS赠品数量
	 */
	private Long giftItemNum;

	/**
	 * 扩展字段
	 */
	private JSONObject extendProps;

}
