/*
 * Holds one goods line of an after-sales return request as a Lombok @Data bean, which supplies the
 * getters, setters, equals, hashCode and toString. It carries the order item reference, the
 * requested, actual and available return quantities, prices and amounts, SKU and brand details,
 * combination-pack child codes, the platform and external order numbers, a list of shipment
 * records, and the sale and supply companies. It has no logic or validation. Only returnPrice,
 * returnMoney, psSupplyPrice and psCounterPrice are written by Jackson as JSON strings.
 */
package com.valsalin.oc.api.model.vo.sales;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 售后申请商品 VO
 *
 */
@Data
public class SalesReturnGoodsVO {

    /**
     * ID
     */
    private Long id;

    /**
     * 订单明细ID
     */
    private Long ocOrderInfoItemsId;

    /**
     * 申请退货数量
     */
    private Integer applyReturnQty;

    /**
     * 退货单价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal returnPrice;

    /**
     * 退货金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal returnMoney;

    /**
     * 单价
     */
    private BigDecimal unitPrice;

    /**
     * 实际退货数量
     */
    private Integer practicalReturnQty;

    /**
     * 商品图片
     */
    private String psMainImgUrl;

    /**
     * 商品品牌Logo
     */
    private String psBrandLogo;

    /**
     * 商品品牌名
     */
    private String psBrandName;

    /**
     * 商品类目
     */
    private String psCategoryName;

    /**
     * A boxed Integer like the other codes here, so it stays null until set, and the class checks
     * no range.
     */
    private Integer psSpuClassify;

    /**
     * psSpuCode
     */
    private String psSpuCode;

    /**
     * psSpuName
     */
    private String psSpuName;

    /**
     * sku 名称
     */
    private String psSkuName;

    /**
     * skuCode
     */
    private String psSkuCode;

    /**
     * barCode
     */
    private String psBarCode;

    /**
     * 商品数量
     */
    private Integer skuQty;

    /**
     * 可用退货数量
     */
    private Integer availableReturnQty;

    /**
     * Free text with no checks; the quantity fields such as skuQty carry no unit of their own.
     */
    private String psUnit;

    /**
     * 供货价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psSupplyPrice;

    /**
     * 计划售价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psCounterPrice;

    /**
     * Numeric SKU key kept beside the string psSkuCode. It has no ToStringSerializer annotation,
     * unlike the annotated prices above.
     */
    private Long psSkuId;
    /**
     * 结算价
     */
    private BigDecimal settlePrice;

    /**
     * 外部编码—仓库对接标识
     */
    private String psWmsSkuThirdCode;
    /**
     * psSpuInvoiceName
     */
    private String psSpuInvoiceName;
    /**
     * psTaxCode
     */
    private String psTaxCode;

    /**
     * 商品类型
     */
    private Integer psSpuType;

    /**
     * sku 规格
     */
    private String psSkuSpecValue;

    /**
     * Numeric brand key that goes with psBrandName and psBrandLogo. Nothing here keeps them
     * consistent.
     */
    private Long psBrandId;

    /**
     * The brand's string code, kept apart from psBrandId and left null until set.
     */
    private String psBrandCode;
    /**
     * 进货价
     */
    private BigDecimal psCostPrice;
    /**
     * 第三方商品编码
     */
    private String psSkuThirdCode;
    /**
     * 是否组合装详细信息
     */
    private String isCompositionDetails;
    /**
     * 组合装子sku编码
     */
    private String compositionSkuCode;
    /**
     * 组合装子sku名称
     */
    private String compositionSkuName;
    /**
     * 组合装子spu编码
     */
    private String compositionSpuCode;
    /**
     * 组合装子spu名称
     */
    private String compositionSpuName;
    /**
     * 平台业务单号
     */
    private String tid;
    /**
     * 外部单编码
     */
    private String externalOrderNum;
    /**
     * 发货单信息
     */
    private List<OrderInfoOutEffectiveVO> orderInfoOutEffectiveVOS;

    /**
     * 商品可用退货总金额
     */
    private BigDecimal skuAvailReturnMoney;
    /**
     * 商品图片地址URL
     */
    private String urlFull;
    /**
     * 销售公司id
     */
    private Long saleCompanyId;
    /**
     * 销售公司
     */
    private String saleCompanyName;
    /**
     * 供货公司id
     */
    private Long supplyCompanyId;
    /**
     * 供货公司
     */
    private String supplyCompanyName;
    /**
     * 商品别名
     */
    private String psSpuAlias;
}
