/*
 * Holds one returned or refunded gift line of a sales after-sales record: the link to the order
 * gift, requested and actual return quantities, product and SKU descriptors, prices, outbound
 * delivery records and the selling and supplying companies. Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString, so the class holds no logic of its own. Derived values
 * such as availableReturnQty (skuQty minus other applications) and skuAvailReturnMoney are
 * computed nowhere here; callers must fill them in. Only psSupplyPrice and psCounterPrice carry
 * ToStringSerializer, so Jackson writes those two as JSON strings, for example "12.50", while
 * returnPrice, returnMoney and skuAvailReturnMoney are written as plain JSON numbers.
 */
package com.valsalin.oc.api.model.vo.sales;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * 销售售后赠品明细表，记录退货或退款的赠品
 * </p>
 *
 */
@Data
public class SalesReturnGiftVO {
    /**
     * The type is a boxed Long, so the field can hold null, unlike a primitive long. It has no
     * ToStringSerializer, so Jackson writes it as a JSON number rather than a string. The same
     * holds for the other Long ids in this class.
     */
    private Long id;

    /**
     * 订单赠品id
     */
    private Long ocOrderInfoGiftId;

    /**
     * 申请退货数量（申请时填写退货数量）
     */
    private Integer applyReturnQty;

    /**
     * 实际退货数量
     */
    private Integer practicalReturnQty;

    /**
     * 商品主图（存相对路径）
     */
    private String psMainImgUrl;

    /**
     * 品牌logo
     */
    private String psBrandLogo;

    /**
     * '0非定制，1定制 2 成套 3组合',
     */
    private Integer mcType;
    /**
     * 商品品牌
     */
    private String psBrandName;

    /**
     * 商品大类
     */
    private String psCategoryName;

    /**
     * 商品分类 1实货 5虚货
     */
    private Integer psSpuClassify;

    /**
     * 商品编号
     */
    private String psSpuCode;

    /**
     * 商品名称
     */
    private String psSpuName;

    /**
     * 货品名称
     */
    private String psSkuName;

    /**
     * 货品编号
     */
    private String psSkuCode;

    /**
     * 国标码
     */
    private String psBarCode;


    /**
     * 货品数量
     */
    private Integer skuQty;
    /**
     * 最大可申请售后数量 = skuQty -所有其他单据sku售后单申请数量之和
     */
    private Integer availableReturnQty;

    /**
     * 计量单位
     */
    private String psUnit;

    /**
     * 市场价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psSupplyPrice;

    /**
     * 专柜价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psCounterPrice;

    /**
     * 商品货品id
     */
    private Long psSkuId;

    /**
     * 是否成套明细  Y  为成套明细   N 不是成套明细  sku唯一码  子sku(成份) 唯一码
     */
    private String isCompositionDetails;

    /**
     * 下单sku编码
     *
     */
    private String compositionSkuCode;

    /**
     * 下单sku名称
     *
     */
    private String compositionSkuName;

    /**
     * 下单spu编码
     *
     */
    private String compositionSpuCode;

    /**
     * 下单spu名称
     *
     */
    private String compositionSpuName;


    /**
     * 订单编号
     */
    private String tid;

    /**
     * 交易订单号
     */
    private String externalOrderNum;

    /**
     * 申请退货单价(申请时填写退货单价)
     */
    private BigDecimal returnPrice;

    /**
     * 申请退含税货款(申请时填写退货货款)
     */
    private BigDecimal returnMoney;

    /**
     * 出库单
     */
    private List<OrderInfoOutEffectiveVO> orderInfoOutEffectiveVOS;

    /**
     * 物理仓sku三方编码
     */
    private String psWmsSkuThirdCode;

    /**
     * 逻辑仓sku三方编码
     */
    private String psSkuThirdCode;

    /**
     * 售后单可申请退货金额
     */
    private BigDecimal skuAvailReturnMoney;

    /**
     * 规格值
     */
    private String psSkuSpecValue;

    /**
     * 商品图片url完整路径
     */
    private String urlFull;

    /**
     * 销售方公司id
     */
    private Long saleCompanyId;

    /**
     * 销售方公司名称
     */
    private String saleCompanyName;

    /**
     * 供应方公司id
     */
    private Long supplyCompanyId;

    /**
     * 供应方公司名称
     */
    private String supplyCompanyName;

    /**
     * 别名
     */
    private String psSpuAlias;
}
