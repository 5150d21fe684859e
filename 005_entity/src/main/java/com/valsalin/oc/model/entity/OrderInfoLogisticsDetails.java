package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 *  订单物流明细
 * </p>
 */
@Data
@TableName("oc_order_info_logistics_details")
public class OrderInfoLogisticsDetails extends BaseDo implements Serializable {

	/**
	 * Fixed serialization version for this MyBatis-Plus entity mapped to
	 * oc_order_info_logistics_details; keep it unchanged while field layout stays compatible,
	 * since altering it breaks deserializing previously serialized instances. Note isGift uses 0
	 * for yes and 1 for no, the reverse of isDetails.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 订单物流id
	 */
	private Long ocOrderInfoLogisticsId;

	/**
	 * oc_order_info_id
	 */
	private Long ocOrderInfoId;

	/**
	 * 产品sku编码
	 */
	private String psSkuCode;
	/**
	 * 产品spu编码
	 */
	private String psSpuCode;
	/**
	 * 产品sku数量
	 */
	private Integer skuQty;

	/**
	 * 是否赠品（0-是 1-否）
	 */
	private Integer isGift;

	/**
	 * 所属公司主体id
	 */
	private Long sysCompanyId;

	/**
	 * 产品价目表中sku的价格
	 */
	private BigDecimal outPrice;

	/**
	 * sku总价
	 */
	private BigDecimal outMoney;

	/**
	 * 产品成本价
	 */
	private BigDecimal psCostPrice;

	/**
	 * 商品类型（0： 普通商品 ；1: 促销商品 ；2: 礼品 ；3: 作废商品 ；4: 货品 ；5：包材）
	 */
	private String mcType;

	/**
	 * 是否是拆包作废明细（0：否 1:是）
	 */
	private String isDetails;

	/**
	 * 哪里来的订单，如果不存在说明手工创建
	 */
	private Long oid;

	/**
	 * 收货数量
	 */
	private Integer confirmReceiptQty;

	/**
	 * 差异数量
	 */
	private Integer confirmDifferenceQty;

	/**
	 * 不含税单价
	 */
	private BigDecimal unitPrice;

	/**
	 * SAP退货状态
	 */
	private String sapStatus;

	/**
	 * 退货批次码
	 */
	private String batchCode;

}
