package com.valsalin.oc.api.model.vo.order;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 销售明细表VO
 */
@Data
public class OrderInfoItemForPcVO {

    /**
     * 销售明细ID
     */
    private Long id;
    /**
     * 销售单ID
     */
    private Long ocOrderInfoId;
    /**
     * 商品名称
     */
    private String psSkuName;
    /**
     * spu名称
     */
    private String psSpuName;
    /**
     * 商品Id(id)
     */
    private Long psSpuId;

    /**
     * 商品编码
     */
    private String psSpuCode;

    /**
     * sku编码
     */
    private String psSkuCode;
    /**
     * 规格
     */
    private String psSkuSpecValue;
    /**
     * 条形码
     */
    private String psBarCode;
    /**
     * spu主图
     */
    private String psMainImgUrl;

    /**
     * sku主图
     */
    private String urlFull;
    /**
     * 品牌
     */
    private String psBrandName;
    /**
     * 售价(净价)
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal unitPrice;
    /**
     * 单位
     */
    private String psUnit;
    /**
     * 进价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psSupplyPrice;
    /**
     * 数量
     */
    private Integer skuQty;
    /**
     * 总价(净价)
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal totalMoney;
    /**
     * 统一供货价
     */
    private BigDecimal psUnifySupplyPrice;
    /**
     * 分销公司ID
     */
    private Long saleCompanyId;
    /**
     * 分销公司名称
     */
    private String saleCompanyName;
    /**
     * 供货公司 ID
     */
    private Long supplyCompanyId;
    /**
     * 供货公司名称
     */
    private String supplyCompanyName;

    /**
     * spu别名(对内)
     */
    private String spuAlias;

}
