/*
 * Maps one row of the oc_order_subscribe table as a plain MyBatis-Plus entity that links a
 * customer to a quantity of one SKU, with copied customer, channel, product, brand, warehouse,
 * price and promotion details. Lombok's @Data generates the accessors, equals, hashCode and
 * toString. MyBatis-Plus maps each field to a column except psUnifySupplyPrice, which is marked as
 * absent from the table, so it is set and read only in memory.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@TableName("oc_order_subscribe")
public class OrderSubscribe implements Serializable {
    /**
     * A fixed version id keeps Java serialization accepting older instances while the field layout
     * stays compatible; changing it rejects them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long id;

    /**
     * 客户id
     */
    private Long cusCustomerId;

    /**
     * 客户编码
     */
    private String cusCustomerCode;

    /**
     * 渠道id
     */
    private Long mdmChannelId;

    /**
     * 渠道编码
     */
    private String mdmChannelCode;

    /**
     * 商品id
     */
    private Long psSkuId;

    /**
     * 商品编码
     */
    private String psSkuCode;

    /**
     * 主商品
     */
    private Long psSpuId;

    /**
     * 主商品
     */
    private String psSpuCode;

    /**
     * 数量
     */
    private Integer skuQty;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 主商品名称
     */
    private String psSpuName;

    /**
     * sku商品名称
     */
    private String psSkuName;

    /**
     * sku商品主图
     */
    private String psMainImgUrl;

    /**
     * 零售价
     */
    private BigDecimal psCounterPrice;

    /**
     * 供货价
     */
    private BigDecimal psSupplyPrice;

    /**
     * 总金额
     */
    private BigDecimal totalMoney;

    /**
     * 商品品类名称
     */
    private String psCategoryName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 业务员id
     */
    private Long orgSalesmanId;

    /**
     * 品牌id
     */
    private Long psBrandId;

    /**
     * 品牌编号
     */
    private String psBrandCode;

    /**
     * 品牌名称
     */
    private String psBrandName;

    /**
     * 货主公司ID
     */
    private Long sysCompanyId;

    /**
     * 客户名称
     */
    private String cusCustomerName;

    /**
     * 创建人ID
     */
    private Long createUserId;

    /**
     * 创建人名称
     */
    private String createUserName;
    /**
     * 是否为公司内部员工
     */
    private String isInternalStaff;
    /**
     * 是否mall运营可见
     */
    private String isMallOcOperate;

    /**
     * 商品所在仓库
     */
    private Long psStoreId;

    /**
     * 商品所在仓库
     */
    private String psStoreCode;
    /**
     * 商品所在仓库
     */
    private String psStoreName;

    /**
     * 统一供货价
     */
    @TableField(exist = false)
    private BigDecimal psUnifySupplyPrice;

    /**
     * 归属部门
     */
    private Long cusCustomerCauseDeptId;

    /**
     * 归属部门名称
     */
    private String cusCustomerCauseDeptName;
    /**
     * 仓库类型
     */
    private String psStoreType;

    /**
     * 下一步服务描述
     */
    private String nextActDesc;

    /**
     * 拼团商品标记
     */
    private String groupGoodsMark;

    /**
     * Under MyBatis-Plus's default camel-case mapping this field uses the column mc_base_info_id,
     * and each field below follows the same rule.
     */
    private Long mcBaseInfoId;

    //非公共促销描述
    private String promotionDesc;

    //新公共促销描述
    private String newPromotionDesc;

    /**
     * Held as a single String, so any structure inside it is parsed outside this class.
     */
    private String mcGifts;

    private Date actUpdateTime;

    private String actDesc;

    /**
     * Uses Integer rather than boolean, so null stays distinct from every set value.
     */
    private Integer isQueryAct;

    /**
     * Held as BigDecimal like the price fields, so decimal values keep exact digits without
     * floating-point rounding.
     */
    private BigDecimal forecastAmount;
}
