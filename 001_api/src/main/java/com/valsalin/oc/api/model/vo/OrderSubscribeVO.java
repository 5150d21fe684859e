/*
 * A Lombok @Data view object that carries one favourited product's display data to the client:
 * prices, stock, packing, brand, dimensions, promotion text, gifts, combination items and refresh
 * timestamps. It has no logic of its own, and Lombok generates the getters, setters, equals,
 * hashCode and toString over every field. Four BigDecimal fields (counterPrice, supplyPrice,
 * unifySupplyPrice and discountAmount) go through ToStringSerializer, so Jackson writes them as
 * JSON strings such as "12.50". Other BigDecimal fields, such as retailPrice or
 * profitAmountNumber, are written as JSON numbers. Several values also have a separate
 * pre-formatted String twin that the caller must fill itself.
 */
package com.valsalin.oc.api.model.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.valsalin.oc.api.model.vo.order.SubscribeGroupActSkuVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 加入收藏
 * </p>
 *
 */
@Data
public class OrderSubscribeVO {


    private Long orderSubscribeId;

    /**
     * spu名称
     */
    private String spuName;

    /**
     * 分类
     */
    private String categoryName;

    /**
     * 商品id
     */
    private Long skuId;

    /**
     * This id is not annotated with ToStringSerializer, unlike the four price fields, so Jackson
     * writes it as a JSON number rather than a string.
     */
    private Long spuId;

    /**
     * 标准门店价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal counterPrice;

    /**
     * 标准门店价(返回给前端用)
     */
    private String counterPriceStr;

    /**
     * 供货价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal supplyPrice;

    /**
     * 特殊价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal unifySupplyPrice;


    /**
     * 折扣后的总价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal discountAmount;

    /**
     * 客户类型 1:门店 2:客户 3:内购
     */
    private String type;

    /**
     * 库存
     */
    private Integer stock;

    /**
     * 条码
     */
    private String barCode;

    /** 最大订货（起订）量  */
    private Integer maxOrderQty;
    /** 最小订货（起订）量  */
    private Integer minOrderQty;

    /**
     * 图片地址
     */
    private String pictureUrl;

    /**
     * 商品名称 + 规格
     */
    private String skuName;

    /**
     * 规格
     */
    private String psSkuSpecValue;

    /**
     * sku是否允许售卖(0:禁售；1允许 2待提交)
     */
    private Integer auditStatus;

    /**
     * 商品图片地址
     */
    private String url;

    /**
     * 品牌编码
     */
    private String brandCode;

    /**
     * 品牌logo
     */
    private String brandLogo;

    /**
     * Nothing in this class derives this value from brandLogo, so whoever fills the object must
     * set the two fields separately. If only brandLogo is set, this field is serialized as null.
     */
    private String brandLogoFullUrl;

    /**
     * 品牌id
     */
    private Long brandId;

    /**
     * 分类编码
     */
    private Integer classify;

    /**
     * 品牌中文名称
     */
    private String psBrandName;

    /**
     * 单位
     */
    private String spuUnitName;

    /**
     * 产地
     */
    private String countryName;

    /**
     * spu的参数：0:批次 1:多参数
     */
    private Integer orderParam;

    /**
     * 库存数量
     */
    private Integer skuQty;

    /**
     * 产地
     */
    private String productionPlace;

    /**
     * 保质期
     */
    private String shelfLife;

    /**
     * 保质期描述
     */
    private String shelfLifeName;

    /**
     * 商品状态
     */
    private Integer skuStatus;

    /**
     * 活动描述
     */
    private String actDesc;
    /**
     * 下一级活动描述
     */
    private String nextActDesc;
    /**
     * 达赠事件描述
     */
    private String promotionDesc;
    /**
     * 达赠下一级描述
     */
    private String  newPromotionDesc;

    /**
     * 无效状态描述
     */
    private String invalidDesc;

    /**
     * 商品赠品，红包、优惠券、商品信息
     */
    private List<OrderInfoItemsGiftVO> gifts;

    /**
     * 零售价
     */
    private BigDecimal retailPrice;

    /**
     * sku编码
     */
    private String skuCode;

    /**
     * spu编码
     */
    private String spuCode;

    /**
     * 可售数量
     */
    private BigDecimal qtyStorage;

    /**
     * 图片完整URL
     */
    private String urlFull;

    /**
     * 重量
     */
    private BigDecimal weight;
    /**
     * 体积
     */
    private BigDecimal volume;

    /**
     * 商品物流id
     */
    private Long pcTransportId;

    /**
     * 库存数量
     */
    private String qtyStorageStr;

    /**
     * 装箱量
     */
    private Integer packingQty;

    /**
     * 商品信息_销售单位_销售单位编码
     */
    private Long psUnitId;
    /**
     * 计量单位  (转化单位)
     */
    private String psUnitName;
    /** 拆零说明 */
    private String packingQtyStr;
    /**
     * 净重
     */
    private BigDecimal netWeight;

    /**
     * 毛重
     */
    private BigDecimal grossWeight;

    /**
     * 长
     */
    private BigDecimal length;

    /**
     * 宽
     */
    private BigDecimal wide;

    /**
     * 高
     */
    private BigDecimal high;

    /**
     * 预估毛利率（销售价－供货价）/（销售价）
     */
    private String grossMargin;
    /**
     * 预估毛利率(没百分比)
     */
    private BigDecimal grossMarginNumber;

    /**
     * 预估净利润（销售价－供货价：元）
     */
    private String profitAmount;
    /**
     * 预估净利润（销售价－供货价：元）(没货币单位)
     */
    private BigDecimal profitAmountNumber;

    /**
     * 预估开票金额（未税）
     */
    private BigDecimal forecastAmount;

    /**
     * 基础售价
     */
    private BigDecimal psUnifySupplyPrice;

    /**
     * 榜单价，返回给前端使用
     */
    private String retailPriceStr;

    /**
     * This is a free-form String, and the class defines no constants or checks for its values. It
     * is independent of groupActSkuVOList, so either one can be set without the other.
     */
    private String groupGoodsMark;
    /**
     * 组合商品列表
     */
    private List<SubscribeGroupActSkuVO> groupActSkuVOList;

    /**
     * This is a boxed Long that stays null unless assigned. It takes part in equals and hashCode
     * like every other field.
     */
    private Long mcBaseInfoId;

    /**
     * 加载收藏时间
     */
    private Date updateTime;

    /**
     * 收藏商品最近一次变化时间 （大于本次加载这批商品的时间，触发重新加载商品信息）
     */
    private Date actUpdateTime;

    /**
     * 是否请求商品中心获取最新商品（1：请求，0或者其他不请求）
     */
    private Integer isQueryAct;

    /**
     * AC服务关联业务字段
     */
    private Long saleCompanyId;
    /**
     * ac-销售公司名称
     */
    private String saleCompanyName;
    /**
     * 商品供应商ID
     */
    private Long supplyCompanyId;
    /**
     * sku-供应商名称若supply为自营供应商（saleCompanyId,saleCompanyName赋值自营供应商）
     */
    private String supplyCompanyName;


    /**
     * This is a separate Long alongside saleCompanyId and supplyCompanyId, and no field here is
     * copied from another. Each of the three company ids must be populated on its own.
     */
    private Long mdmCompanyId;

}
