package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 * 退货明细表 信保+wms
 * </p>
 */
@Data
@TableName("oc_sales_return_go_down_entry")
public class SalesReturnGoDownEntry extends BaseDo implements Serializable {

    /**
     * Fixed serial version, so serialized entries stay readable only while field changes keep the
     * stream compatible; bump it when a change breaks that.
     */
    private static final long serialVersionUID = 1L;

    // 退货单号
    private Long ocSalesReturnId;
    // 退货明细单号
    private String goDownEntryNo;
    // 信保sku id
    private Long skuId;
    // 商品类型 业务类型；0普通，1赠品，2补发，3保内，4保外
    private Integer goodsType;
    // 数量
    private Integer qty;
    // 价格
    private BigDecimal price;
    // 退货金额
    private BigDecimal returnMoney;
    // 金额
    private BigDecimal money;
    // 信保物流信息id
    private Long ocSalesReturnLogisticsId;
    // 信保 商品名称
    private String skuName;
    // 信保 sku编码
    private String skuCode;
    // 信保 商品名称
    private String spuName;
    // 信保 编码
    private String spuCode;
    // 信保 单位
    private String unit;

    // 物流码
    private String sgSkuCode;
    // 商品udi码（wms要货订单传过来的数据）
    private String psWmsSkuThirdCode;

    // 商品发票名称
    private String psSpuInvoiceName;
    // 商品发票税种编码
    private String psTaxCode;
    // 业务单元类型 0普通商品,1组合商品,2大礼包,3内购,4福利品,5赠品,6服务,7费用,8运费，包装费
    private Integer psSpuType;
    // 产品分类 分类(普药 中药 器械 耗材)
    private Integer psSpuClassify;

    private String psSpuName;//商品名称
    private String psSkuName;//规格商品名称
    private String psSkuSpecValue;//规格属性值
    private Long psBrandId;//品牌
    private String psBrandCode;//品牌
    private String psBarCode;//商品条码
    private String psUnit;//单位
    /**
     * Retail price cap; distinct from cost and supply price below.
     */
    private BigDecimal psCounterPrice;//售价限价 零售价
    private String psMainImgUrl;//主图url
    private BigDecimal psCostPrice;//成本价
    private BigDecimal psSupplyPrice;//供货价
    private String psBrandName;//品牌名称


    // 物流码商品信息
    private Long sgSkuId;
    /**
     * Logistics-code product name, paired with sgSkuId and sgSkuCode; kept apart from the ps
     * product fields.
     */
    private String sgSkuName;
    // 是否组合商品明细 是/否
    private String isCompositionDetails;
    /**
     * The composition fields mirror the parent combo product and are filled only when
     * isCompositionDetails marks this row as a combo detail.
     */
    private String compositionSkuCode;//组合商品sku编码
    private String compositionSkuName;//组合商品sku名称
    private String compositionSpuCode;
    private String compositionSpuName;
    private Long oid;
    // 是否附加运费 是/否
    private String isFreightCost;
    // 附加运费金额
    private BigDecimal freightCost;
    // 公司主体
    private Long saleCompanyId;
    /**
     * Sale and supply company names are stored next to their ids so rows can be shown without a
     * lookup.
     */
    private String saleCompanyName;
    private Long supplyCompanyId;
    private String supplyCompanyName;
    // 收货仓库
    private Long cpCPhyWarehouseId;
    /**
     * Warehouse code and name copied beside the warehouse id for the same reason.
     */
    private String cpCPhyWarehouseEcode;
    private String cpCPhyWarehouseEname;
}
