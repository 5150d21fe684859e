/*
 * MyBatis-Plus entity mapped to table oc_order_info_pay_apportion, holding one row of how an
 * order's paid amounts are split per payment method. Per the field notes, each row covers either
 * an order item or the platform shipping fee. Lombok's @Data generates getters, setters and
 * toString for every field. The monetary fields use BigDecimal, so sums and ratio products keep
 * exact decimal scale.
 */
package com.valsalin.oc.model.entity.order;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * With callSuper=false, the generated equals and hashCode compare only the fields declared here.
 * Two rows that differ only in fields inherited from BaseDo therefore count as equal, which
 * matters when rows are put in sets or maps.
 */
@EqualsAndHashCode(callSuper=false)
@Data
@TableName("oc_order_info_pay_apportion")
public class OrderInfoPayApportion extends BaseDo implements Serializable {

    /**
     * 主订单id
     */
    private Long ocOrderInfoId;

    /**
     * 订单明细id;特殊费用不存在订单明细id
     */
    private Long itemsId;

    /**
     * 订单号:主订单号或特殊费用例如平台运费
     */
    private String tradeOrderNo;

    /**
     * 商品编码;特殊费用不存在
     */
    private String psSpuCode;

    /**
     * sku编码;特殊费用不存在
     */
    private String psSkuCode;

    /**
     * 支出类型;01商品支出;02平台运费支出
     */
    private String expenseType;

    /**
     * 1 明细 2 平台运费
     */
    private Integer itemType;

    /**
     * 价格;单价;平台运费只有一条
     */
    private BigDecimal unitPrice;

    /**
     * 结算价格(沟通价格);平台运费结算价格=销售价格; 结算总价 = 结算价格 * 销售数量
     */
    private BigDecimal settlePrice;

    /**
     * 当前明细sku数量
     */
    private Integer skuQty;

    /**
     * 平台支付金额, 明细商品单条总金额等于单价 * 数量；平台运费等于费用信息表运费
     */
    private BigDecimal orderMoney;

    /**
     * 当前sku平台运费, 当前商品订单结算运费没有则默认是0
     */
    private BigDecimal shipMoney;

    /**
     * 资金支付方式;微信小程序 平台运费 商品的话 赋值为空
     */
    private String capitalPayWay;

    /**
     * 资金支付方式描述; 微信小程序 平台运费
     */
    private String capitalPayWayDesc;

    /**
     * 支付比例;支付比例= 支付金额 / 总金额
     */
    private BigDecimal capitalPayRatio;

    /**
     * 资金实付商品额;当前支付方式下主单实付金额*比例,资金实付合计, 支付方式不唯一
     */
    private BigDecimal capitalPayMoney;

    /**
     * 资金实付运费;当前支付方式下主单实付金额*比例,平台运费的支付方式
     */
    private BigDecimal capitalShipPayMoney;

    /**
     * 账户属性;关联cc_capital_account_property表性质编码字段,非POS的需要从支行模块拿,POS余款取的授权加退款中分摊金额的账户属性
     */
    private String accountStyle;

}
