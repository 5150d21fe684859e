package com.valsalin.oc.model.dto.purchase;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;

/**
 * <p>
 * 类描述: 商品信息dto<br />
 * 类路径：com.valsalin.oc.model.dto.purchase.GoodsExportDTO<br />
 *
 */
@Data
public class GoodsExportDTO {

  //是否赠品
  private String isGift;

  //spu编码
  private String psSpuCode;

  //skuId
  private Long psSkuId;

  //sku编码
  private String psSkuCode;

  //第三方码
  private String psSkuThirdCode;

  //商品类型
  private String psSpuType;

  //商品分类
  private String psSpuClassify;

  //商品名称
  private String psSpuName;

  //sku名称
  private String psSkuName;

  //采购数量
  private Integer purchaseQty;

  //柜台价
  @JsonSerialize(using = ToStringSerializer.class)
  private BigDecimal psCounterPrice;

  //折扣
  @JsonSerialize(using = ToStringSerializer.class)
  private BigDecimal discount;

  //采购价格
  @JsonSerialize(using = ToStringSerializer.class)
  private BigDecimal purchasePrice;

  //采购总金额
  @JsonSerialize(using = ToStringSerializer.class)
  private BigDecimal totalMoney;

  //柜台总金额
  @JsonSerialize(using = ToStringSerializer.class)
  private BigDecimal counterTotalMoney;
  //品牌
  private String psBrandName;
}
