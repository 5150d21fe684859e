package com.valsalin.oc.api.model.vo.sap;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so two
 * instances are equal only when all fields match, errorMsg included.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class SapCloudProductMovementDTO implements Serializable {
	private static final long serialVersionUID = -4608997886322946018L;
	/**
	 * Field names keep their capitalized form, so Lombok accessors become getMaterialDocument and
	 * similar, not camel-cased variants.
	 */
	private String MaterialDocument;  //物料凭证号
	private String MaterialDocumentYear;   //年份
	private String CompanyCode;    //公司代码
	private String CreationDate;   //创建日期
	private String CreationTime;   //创建时间
	private String MaterialDocumentItem;   //项目
	private String Material;   //物料
	private String SpuSalesUnit;   //销售单位
	private String ChangedSkuCode;   //SKU
	private String Plant;   //工厂
	private String StorageLocation;   //库存地点
	private String Batch;   //批次
	private String ManufactureDate;   //生产日期
	private String ShelfLifeExpirationDate;   //有效期
	private String GoodsMovementType;   //移动类型
	private String MaterialBaseUnit;   //基本计量单位
	/**
	 * Every value, quantities and dates included, is held as raw text and never parsed here.
	 */
	private String TotalGdsMvtQtyInBaseUnit;   //物料凭证项目中的数量（ 基本计量单位）
	private String QuantityInBaseUnit;   //价值统计中的数量（ 基本计量单位）
	private String DeliveryDocument;   //交货单
	private String DeliveryDocumentItem;   //项目
	private String ReferenceSDDocument;   //参考单据
	private String ReferenceSDDocumentItem;   //参考项目
	private String PurchaseOrderByCustomer;   //客户订单编号
	private String errorMsg;		//错误信息
}
