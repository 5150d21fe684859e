package com.valsalin.oc.model.entity.order;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 * 销售订单-出库平摊到明细上
 * </p>
 *
 */
@TableName("oc_order_info_out_pay_apportion")
@Data
public class OrderInfoOutPayApportion extends BaseDo implements Serializable {

    /**
     * 订单主键id
     */
    private Long ocOrderInfoId;

    /**
     * order_info_items.id
     */
    private Long itemsId;

    /**
     * 平台单据号
     */
    private String tradeOrderNo;

    /**
     * 发货单id
     */
    private Long sgBillId;

    /**
     * 发货单号code
     */
    private String sgBillNo;

    /**
     * 商品款号
     */
    private String psSpuCode;

    /**
     * 商品编码
     */
    private String psSkuCode;

    /**
     * 该业务项目使用的费用类型
     */
    private String expenseType;

    /**
     * 商品明细类型
     */
    private Integer itemType;

    /**
     * 单价
     */
    private BigDecimal unitPrice;

    /**
     * 结算价
     */
    private BigDecimal settlePrice;

    /**
     * sku数量
     */
    private Integer skuQty;

    /**
     * 订单金额
     */
    private BigDecimal orderMoney;

    /**
     * 应收金额
     */
    private BigDecimal shipMoney;

    /**
     * 款项方式
     */
    private String capitalPayWay;

    /**
     * 款项方式名称
     */
    private String capitalPayWayDesc;

    /**
     * 款项比例
     */
    private BigDecimal capitalPayRatio;

    /**
     * 款项应收
     */
    private BigDecimal capitalPayMoney;

    /**
     * 款项实收
     */
    private BigDecimal capitalShipPayMoney;

    /**
     * 关联客户账户流水单据号
     */
    private String fcArExpenseBillNo;

    /**
     * 客户账户流水单号
     */
    private String fcAccountFtpBillNo;

    /**
     * 是否已经生成客户交款单
     */
    private Integer isGenerateFtp;

    /**
     * 生成流水的调用次数
     */
    private Integer generateFtpTimes;

}
