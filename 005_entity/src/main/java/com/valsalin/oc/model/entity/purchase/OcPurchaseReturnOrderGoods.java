/*
 * Maps one goods line of a purchase return order to the oc_purchase_return_order_goods table
 * through MyBatis-Plus, holding brand, SPU and SKU details, prices, quantities and money fields.
 * Lombok @Data generates the accessors, and nothing is computed here.
 */
package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.math.BigDecimal;

/**
 * <p>
 * 采购退货单商品信息
 * </p>
 *
 */
@Data
@TableName("oc_purchase_return_order_goods")
public class OcPurchaseReturnOrderGoods extends BaseDo {


      private Long purchaseReturnOrderId;

      private Long psBrandId;

      private String psBrandCode;

      private String psBrandName;

      private String psBrandLogo;

      private Long psSpuId;

      private String psSpuCode;

      private String psSpuName;

      private Integer psSpuType;

      private Integer psSpuClassify;

      private Long psSkuId;

      private String psSkuCode;

      private String psSkuThirdCode;

      private String psWmsSkuThirdCode;

      private String psSkuName;

      private String psSkuSpecValue;

      private String psBarCode;

      private String psUnit;

      private String psMainImgUrl;

      private String psCategoryName;

      private BigDecimal psCounterPrice;

      private BigDecimal psCounterPriceAmount;
      /**
       * 基础价格
       */

      private BigDecimal psCostPrice;
      /**
       * 已折供货价
       */

      private BigDecimal psSupplyPrice;

      private BigDecimal purchasePrice;

      private BigDecimal returnDiscount;

      private BigDecimal returnPrice;

      /**
       * These wrapper fields, like the BigDecimal prices, can be null when unset, so arithmetic on
       * them needs a null check first.
       */
      private Integer skuQty;

      private Integer deliveryQty;

      /**
       * Lombok's generated equals compares BigDecimal with equals, so 1.0 and 1.00 count as
       * different, and by default it leaves out fields inherited from BaseDo.
       */
      private BigDecimal totalMoney;

      private String remark;
      /**
       * 成本价
       */

      private BigDecimal costPrice;
      /**
       * 成本金额
       */

      private BigDecimal costMoney;


}
