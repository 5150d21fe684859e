/*
 * Holds one goods row of a purchase-demand query for JSON output: SKU and SPU identity, prices,
 * sales history, stock figures and their breakdowns per warehouse or store. It has no logic of its
 * own. Each breakdown list sits beside a sum field, such as totalQtyStorageList with
 * sumTotalQtyStorage. Nothing here computes or checks a sum against its list, so whoever fills the
 * object must set both. Two of the lists hold OcPurchaseDemandGoodsStockDTO elements and the other
 * four hold OcPurchaseDemandGoodsStockVO.
 */
package com.valsalin.oc.api.model.vo.purchase;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsStockDTO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class OcPurchaseDemandGoodsQueryVO {

    /**
     * ID
     */
    private Long id;

    /**
     * SPUID
     */
    private Long psSpuId;

    /**
     * skuId
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long psSkuId;

    /**
     * 订单币种
     */
    private Integer psMoneyType;

    /**
     * 商品图片
     */
    private String psMainImgUrl;
    /**
     * sku编码
     */
    private String psSkuCode;

    /**
     * 商品名称
     */
    private String psSkuName;

    /**
     * spu 编码
     */
    private String psSpuCode;

    /**
     * spu名称
     */
    private String psSpuName;

    /**
     * 商品分类
     */
    private Integer psSpuClassify;

    /**
     * 第三方编码
     */
    private String psSkuThirdCode;

    /**
     * 条形码
     */
    private String psBarCode;

    /**
     * 专柜价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psCounterPrice;

    /**
     * sku数量
     */
    private Integer skuQty;

    /**
     * 总专柜价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal totalPsCounterPrice;

    /**
     * 备注
     */
    private String remark;


    /**
     * 近三个月平均流出
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal threeMonthsBeforeAvgOutQty;

    /**
     * 上月总销量
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal lastMonthOutQty;

    /**
     * 去年同期总销量
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal lastYearOutQty;

    /**
     * 库存单位商品成本价
     */
    private BigDecimal sgCostPrice;

    /**
     * 未出库存商品成本单价*数量
     */
    private BigDecimal sgTotalCostPrice;

    /**
     * 对应第三方商品SPU编码
     */
    private String psWmsThirdPlatformCode;

    /**
     * 成本单价
     */
    private BigDecimal costPrice;

    /**
     * 未出库存商品成本单价*数量
     */
    private BigDecimal totalCostPrice;

    /**
     * 累计库存
     */
    private BigDecimal totalQtyStorage;

    /**
     * 近三个月日均峰值
     */
    private BigDecimal lastThreeMonthAve;

    /**
     * 预计周转
     */
    private BigDecimal turnover;


    /**
     * 单个库存单位的商品成本价
     */
    private List<OcPurchaseDemandGoodsStockVO> sgCostPriceList;

    /**
     * 单个库存单位商品成本价总和
     */
    private BigDecimal sumSgCostPrice;

    /**
     * 未出库存商品成本单价
     */
    private List<OcPurchaseDemandGoodsStockVO> sgTotalCostPriceList;

    /**
     * 未出库存商品成本单价*数量总和
     */
    private BigDecimal sumSgTotalCostPrice;

    /**
     * 各仓库近三个月日均峰值
     */
    private List<OcPurchaseDemandGoodsStockVO> lastThreeMonthAveList;

    /**
     * 近三个月日均峰值总和
     */
    private BigDecimal sumLastThreeMonthAve;

    /**
     * 各仓库库存
     */
    private List<OcPurchaseDemandGoodsStockVO> totalQtyStorageList;

    /**
     * 各仓库库存总和
     */
    private BigDecimal sumTotalQtyStorage;

    /**
     * 各店铺上月总销量总和
     */
    private BigDecimal sumLastMonthOutQty;
    /**
     * 各店铺上月总销量
     */
    private List<OcPurchaseDemandGoodsStockDTO> lastMonthOutQtyList;

    /**
     * 各店铺上年同期总销量总和
     */
    private BigDecimal sumLastYearOutQty;
    /**
     * 各店铺上年同期总销量
     */
    private List<OcPurchaseDemandGoodsStockDTO> lastYearOutQtyList;

}
