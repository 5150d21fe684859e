/*
 * MyBatis-Plus entity for one goods line of a purchase demand, mapped to table
 * oc_purchase_demand_goods, with columns inherited from BaseDo. Lombok generates accessors and
 * toString; equals and hashCode use only the fields declared here, not BaseDo's.
 */
package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 采购需求单商品明细 OcPurchaseDemandGoods
 */
@TableName("oc_purchase_demand_goods")
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class OcPurchaseDemandGoods extends BaseDo implements Serializable {
    /**
     * Fixed at 1L so Java serialization does not derive the UID from the class shape, which would
     * change as fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Wrapper types here and below let a null stand for an unset column instead of a default zero.
     */
    private Long ocPurchaseDemandId;

    private Long psSpuId;

    private String psSpuCode;

    private Long psSkuId;

    private String psSkuCode;

    /**
     * sku外部编码
     */
    private String psSkuThirdCode;

    /**
     * WMS编码
     */
    private String psWmsThirdPlatformCode;

    private Integer psSpuClassify;

    private String psSpuName;

    private String psSkuName;

    private String psSkuSpecValue;

    private Long psBrandId;

    private String psBrandCode;

    private String psBrandName;

    private String psBarCode;

    private String psUnit;

    private String psMainImgUrl;

    private Integer psMoneyType;

    private Integer skuQty;

    /**
     * BigDecimal keeps prices and costs exact, unlike floating point.
     */
    private BigDecimal psCounterPrice;

    private String remark;

    /**
     * 管易成本价
     */
    private BigDecimal sgCostPrice;

    /**
     * 管易总成本价
     */
    private BigDecimal sgTotalCostPrice;

    /**
     * 实际成本价
     */
    private BigDecimal costPrice;

    /**
     * 实际总成本价
     */
    private BigDecimal totalCostPrice;

    /**
     * 总库存量
     */
    private BigDecimal totalQtyStorage;

    /**
     * 近三个月销量平均
     */
    private BigDecimal lastThreeMonthAve;

    /**
     * 周转
     */
    private BigDecimal turnover;
}
