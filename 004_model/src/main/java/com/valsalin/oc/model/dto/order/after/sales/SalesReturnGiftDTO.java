/*
 * Plain data holder for one gift line of an after-sales return: requested, actual, available and
 * shipped quantities, product and brand details, prices, bundle fields, related outbound records,
 * and the return's own company and status fields. Lombok's @Data generates every getter and setter
 * plus equals, hashCode and toString over all fields, including the outbound list. No field is
 * validated or derived here, so callers set each one.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import com.valsalin.oc.model.dto.order.logistics.OrderInfoOutEffectiveDTO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * 售后赠品表
 * </p>
 */
@Data
public class SalesReturnGiftDTO {

	/**
	 * 主键id
	 */
	private Long id;

	/**
	 * 关联赠品id
	 */
	private Long ocOrderInfoGiftId;

	/**
	 * 商品申请退货数量
	 */
	private Integer applyReturnQty;


	/**
	 * 实际退货数量
	 */
	private Integer practicalReturnQty;
	/**
	 * 商品图片
	 */
	private String psMainImgUrl;

	/**
	 * 品牌Logo
	 */
	private String psBrandLogo;



	/**
	 * 商品Id
	 */
	private Long psSkuId;


	/**
	 * 商品类型
	 */
	private Integer mcType;



	/**
	 * 品牌名称
	 */
	private String  psBrandName;

	/**
	 * 类目名称
	 */
	private String  psCategoryName;



	/**
	 * 子套组件分类
	 */
	private Integer psSpuClassify;


	/**
	 * 子套组件分类名称
	 */
	private String psSpuClassifyName;

	/**
	 * 商品编码
	 */
	private String psSpuCode;
	/**
	 * 商品名称
	 */
	private String psSpuName;


	/**
	 * 单品商品名称
	 */
	private String psSkuName;




	/**
	 * 单品商品编码
	 */
	private String psSkuCode;



	/**
	 * 商品条码
	 */
	private String psBarCode;



	/**
	 * 订单数量
	 */
	private Integer skuQty;


	/**
	 * 可退货数量
	 */
	private Integer availableReturnQty;


	/**
	 * 单位
	 */
	private String  psUnit;

	/**
	 * 商品供货价
	 */
	private BigDecimal psSupplyPrice;


	/**
	 * 商品柜台价
	 */
	private BigDecimal psCounterPrice;



	/**
	 * 商品结算价
	 */
	private BigDecimal settlePrice;


	/**
	 * 第三方仓库skuCode
	 */
	private String psWmsSkuThirdCode;


	/**
	 * 商品开票名称
	 */
	private String psSpuInvoiceName;


	/**
	 * 税收编码
	 */
	private String psTaxCode;




	/**
	 * 商品类型
	 */
	private Integer psSpuType;





	/**
	 * A free-form String with no format checks; it has no Javadoc, unlike most neighbouring
	 * fields.
	 */
	private String  psSkuSpecValue;


	/**
	 * 商品品牌id
	 */
	private Long psBrandId;



	/**
	 * 品牌编码
	 */
	private String psBrandCode;



	/**
	 * 商品成本价
	 */
	private BigDecimal psCostPrice;


	/**
	 * 发货数量
	 */
	private Integer shipSkuQty;

	/**
	 *  是否含组合装细单
	 */
	private String  isCompositionDetails;

	/**
	 *  组合装品牌id
	 */
	private Long compositionBrandId;


	/**
	 *  组合装品牌编码
	 */
	private String compositionBrandCode;


	/**
	 *  组合装品牌名称
	 */
	private String compositionBrandName;



	/**
	 * 组合装行id
	 */
	private String tid;


	/**
	 * 组合装单品编码
	 */
	private String compositionSkuCode;

	/**
	 * 组合装单品名称
	 */
	private String compositionSkuName;


	/**
	 * 组合装商品编码
	 */
	private String compositionSpuCode;

	/**
	 * 组合装商品名称
	 */
	private String compositionSpuName;

	/**
	 * 外部订单号
	 */
	private String externalOrderNum;



	/**
	 * Held as one String, apart from the typed orderInfoOutEffectiveDTOS list below; nothing in
	 * this class keeps the two in step.
	 */
	private String  outEffectives;


	/**
	 * 退货单价
	 */
	private BigDecimal returnPrice;



	/**
	 * 退货金额
	 */
	private BigDecimal returnMoney;


	/**
	 * 关联出库信息
	 */
	private List<OrderInfoOutEffectiveDTO> orderInfoOutEffectiveDTOS;



	
	/**
	 * Separate from psWmsSkuThirdCode above; neither field is filled from the other.
	 */
	private String  psSkuThirdCode ;





	

	/**
	 * A String rather than a Boolean, so callers decide the accepted values; freightCost below is
	 * set independently, not computed from this flag.
	 */
	private String isFreightCost;
	
	/**
	 * 运费
	 */
	private BigDecimal freightCost;

	/**工单类型*/
	private String type;

	
	
	/**
	 * 状态
	 */
	private Integer status;

	/**
	 * Stored next to orderNo with no link between them in this class.
	 */
	private String salesReturnCode;


	/**
	 * 原订单编号
	 */
	private String orderNo;

	/**
	 * 订单单据类型
	 */
	private String orderType;

	/**
	 * 币种
	 */
	private String currency;
	
	
	/**
	 * 退货原因
	 */
	private String returnReason;

	/**
	 * 说明
	 */
	private String explanation;

	/**
	 * A String flag; no values are enforced here.
	 */
	private String isGift;

	/**
	 * Kept apart from the Integer mcType; this class never converts one into the other.
	 */
	private String mcTypeStr;



	/**
	 * Like isGift, a String flag whose values callers choose.
	 */
	private String isInvoice;

	/**
	 * A String with no format enforced here.
	 */
	private String invoiceLine;


	/**
	 * 库存数量
	 */
	private BigDecimal qtyStorage;




	/**
	 * Paired with saleCompanyName, but the two are set separately and can disagree.
	 */
	private Long saleCompanyId;



	/**
	 * 销售公司名称
	 */
	private String saleCompanyName;


	/**
	 * Like saleCompanyId, it is not tied to supplyCompanyName by any code here.
	 */
	private Long supplyCompanyId;


	/**
	 * 供货公司名称
	 */
	private String supplyCompanyName;





	/**
	 * 简称
	 */
	private String psSpuAlias;
}
