/*
 * Holds one gift line of an order as a plain data carrier for JSON output through Jackson, with no
 * logic of its own. Lombok generates the accessors, equals, hashCode and toString, so every field,
 * including the nested lists, takes part in equality and in the string form. Only some money
 * fields are written as JSON strings; the other BigDecimal fields and all Long ids go out as JSON
 * numbers.
 */
package com.valsalin.oc.api.model.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class OrderInfoItemsGiftVO {
    private Long id;

    private Long ocOrderInfoId;

    private Long psSpuId;

    private String psSpuCode;

    private Long psSkuId;

    private String psSkuCode;

    private String psSkuThirdCode;

    private String psSpuName;

    private String psSkuName;

    private String psSkuSpecValue;

    private Long psBrandId;

    private String psBrandCode;

    private Integer psSpuType;

    private Integer psSpuClassify;

    private String psBarCode;

    private String psUnit;

    private Integer skuQty;

    /**
     * ToStringSerializer writes the value through BigDecimal.toString, so 12.50 goes out as the
     * string "12.50" with its scale kept, and a value such as 1E+3 can appear in exponent form as
     * "1E+3".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psCounterPrice;

    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psChannelPrice;

    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psSupplyPrice;

    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal totalMoney;

    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psCostPrice;

    private String remark;

    private String psMainImgUrl;

    private String psCategoryName;

    private Integer returnStatus;

    private String belongSkuCode;

    private String psBrandName;

    private String psBrandLogo;

    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psSellingPrice;

    /**
     * 是否自动匹配的赠品
     */
    private Integer isAutoGift;

    /**
     * 发货数量
     */
    private Integer shipSkuQty;

    /**
     * 未发货数量（已下单已审核发货之前）sku_qty = shipSkuQty + noShipSkuQty
     */
    private Integer noShipSkuQty;

    /**
     * 商品明细行类型，13=赠品, 为空=普通
     */
    private Integer mcType;

    /**
     * 可售后数量
     */
    private Integer availableReturnQty;

    private String psWmsSkuThirdCode;

    private String mcTypeName;

    private String psSpuClassifyName;

    /**
     * 不满足的数量
     */
    private Integer differenceQty;


    /**
     * 订单满足赠品活动的id
     */
    private Long actId;

    /**
     * 组合商品的组合明细, 当单据明细为组合商品时存在值
     */
    private List<OrderInfoItemsDetailsVO> composeSkuList;

    private String tid;

    /**
     * 组合商品SKU编码
     */
    private String compositionSkuCode;

    /**
     * 组合商品名称
     */
    private String compositionSkuName;

    /**
     * 组合商品SPU编码
     */
    private String compositionSpuCode;

    /**
     * 组合商品名称
     */
    private String compositionSpuName;

    /**
     * 是否组合装，1是 0否
     */
    private String isComposition;

    private Integer actQty;

    private String isActMainGift;

    private String randomTag;

    /**
     * This and every later BigDecimal field lack ToStringSerializer, so Jackson writes them as
     * JSON numbers rather than strings, unlike the price fields above.
     */
    private BigDecimal psBrandGross;

    private BigDecimal sgCostPrice;

    private String externalOrderNum;

    /**
     * Holds further gift rows of this same type, so one gift can carry a nested list; Lombok's
     * equals, hashCode and toString walk into each nested element.
     */
    private List<OrderInfoItemsGiftVO> randomGiftList;

    private String specialGiftType;


    private String tradeOrderNo;
    /**
     * 补样商品->SKU样品->样品类别(L1-L3零售样品/L4-L6品牌样品/L7行业样品)
     */
    private String sampleCategory;

    /**
     * 收件客户名称
     */
    private String receivername;

    /**
     * 收件人电话
     */
    private String receiverphone;

    /**
     * 收件地址
     */
    private String receiveraddress;

    /**
     * 商品单据名称
     */
    private String psSpuInvoiceName;

    /**
     * 最近配货记录
     */
    private String lastApplicationRecord;

    /**
     * 所属品牌ID
     */
    private Long compositionBrandId;

    /**
     * 所属品牌
     */
    private String compositionBrandName;

    /**
     * 所属品牌编码
     */
    private String compositionBrandCode;

    /**
     * 单价
     */
    private BigDecimal unitPrice;

    /**
     * 运费规则
     */
    private String isFreightCost;

    /**
     * 运费
     */
    private BigDecimal freightCost;


    /**
     * 当前SKU可退款金额（剔除其他组合sku退款金额占用）
     */
    private BigDecimal skuAvailReturnMoney;

    private String urlFull;

    private String psSkuNameDesc;

    /**
     * Company ids and names come in separate pairs, and nothing in this class keeps an id and its
     * name in step.
     */
    private Long saleCompanyId;

    private String saleCompanyName;

    private Long supplyCompanyId;

    private String supplyCompanyName;

    private String spuAlias;

    private BigDecimal settlementAmount;

    private BigDecimal settlementUnitPrice;
}
