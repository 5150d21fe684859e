package com.valsalin.oc.api.model.vo.order;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

/**
 * 返回App的订单
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class OrderInfoForAppVO {
    /**
     * Order view returned to the app; Lombok generates accessors, equals, hashCode and toString
     * from every field, and equals/hashCode ignore any superclass state. The money fields marked
     * with ToStringSerializer go out as JSON strings, so the exact BigDecimal scale and digits
     * reach the client without passing through a floating-point number, e.g. 12.50 arrives as
     * "12.50" rather than 12.5; giftCommodityMoney has no such annotation and is written as a
     * plain JSON number. skuTotal is a primitive int, so an unset value reads as 0, while the
     * boxed Integer and Boolean fields stay null, and several Boolean flags use null to mean "do
     * not show". additionalOrderList nests objects of this same class, and the generated equals,
     * hashCode and toString walk into it, so the nesting must never lead back to an enclosing
     * order or those methods recurse without end.
     */
    private Long id;
    /**
     * 淘系交易编码、唯一购买订单号(手工订单的只可以为空)
     */
    private String tradeOrderNo;
    /**
     * sku总数量；SUM(oc_order_items.quantity)，有效商品sku数量 求和
     */
    private int skuTotal;
    /**
     * 订单单据状态（前端改为：待提交）：0待提交、10待审核、20待发货、30已发货、31已到店、40已完成、50待退货、60待退款、70已取消
     */
    private Integer status;
    /**
     * 审核状态：0待提交、10待审核、20审核通过、21审核拒绝
     */
    private Integer checkStatus;
    /**
     * 订单来源、订单路径：10淘宝、11抖音、20手工、30导入
     */
    private Integer orderSource;
    /**
     * 订单类型：1现货、2期货、3加工、4渠道包销
     */
    private Integer orderType;
    /**
     * 备注
     */
    private String remark;
    /**
     * 发货仓库(mdm id)
     */
    private Long mdmShipWarehouseId;
    /**
     * 发货仓库(mdm name)
     */
    private String mdmShipWarehouseName;
    /**
     * 关联有效sku数量
     */
    private Integer skuCount;
    /**
     * 是否开票 0:否 1:是
     */
    private Integer isInvoice;
    /**
     * 订单创建时间(下单时间)
     */
    private Date createTime;
    /**
     * 应付款金额(实付订单金额+运费) (="商品总价 - 商品优惠金额 + 商品运费 - 订单优惠金额 - 会员折扣金额)
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal payMoney;
    /**
     * 运费金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal logisticsMoney;
    /**
     * 商品总价(不包含运费、优惠) sum(oc_order_items.price * oc_order_items.quantity)
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal commodityMoney;
    /**
     * 订单总额(不包含运费、优惠) (除已取消、待提交，特例除待审核)
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal orderTotalMoney;
    /**
     * 应收款金额(= 已审核通过商品总价 + 已审核通过商品运费 - 订单优惠金额 - 会员折扣金额)
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal receivableMoney;
    /**
     * 订单审核备注
     */
    private String orderCheckRemark;
    /**
     * 财务审核备注
     */
    private String financeCheckRemark;
    /**
     * 推单状态：0 未推单 1 推单中 2 已推单 3 推单失败
     */
    private Integer pushStatus;
    /**
     * 推单备注
     */
    private String pushRemark;
    /**
     * 推单类型
     */
    private String pushType;
    /**
     * 是否特别赠品  0:否 1:是
     */
    private Integer isSpecialGift;
    /**
     * 创建人oaId
     */
    private String oaId;
    /**
     * 支付审核状态：4：无需审核  0待提交、10待审核、20审核通过、21审核拒绝(对应dict_id=24)
     */
    private Integer payCheckStatus;
    /**
     * 支付审核拒绝原因
     */
    private String payCheckRefuseReason;
    /**
     * 支付审核时间
     */
    private LocalDateTime payCheckTime;

    /**
     * 关联有效赠品sku数量
     */
    private Integer giftSkuCount;

    /**
     * 客户类型
     */
    private Integer cusCustomerType;
    /**
     *   订单商品总的赠品价格
     */
    private BigDecimal giftCommodityMoney;
    /**
     * 支付有效截止时间
     */
    private Date payValidTime;
    /**
     * 订单明细列表
     */
    private List<OrderInfoItemsVO> orderInfoItemsVOList;

    /**
     * 订单赠品列表
     */
    private List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList;

    /**
     * 结算类型
     */
    private Integer settleType;

    /**
     * 当前售后状态 0.未申请售后 1售后审核中 2退货中 3退款中 4退货无忧处理中 5退款无忧处理中
     */
    private Integer afterSalesStatus;

    /**
     * 是否仅退款(无忧退)
     */
    private String isOnlyRefund;

    /**
     * 拒绝原因
     */
    private String rejectReason;

    /**
     * 获取订单创建时间 0: 等于当前时间  1:原始日期年-月-日 12:00:00
     */
    private Date orderInfoDate;

    /**
     * 批次号
     */
     private String batchNo;

    /**
     * 是否拆分 0:否 1:是
     */
    private Integer isSplitOrder;

    /**
     * 被拆分出去的订单数量
     */
    private Integer splitOrderNum;

    /**
     * 是否能线上支付
     */
    private Boolean isSupportOnlinePay;

    /**
     * 是否是加单 1是 2否
     */
    private Integer isAdditionalOrder;

    /**
     * 主订单id
     */
    private Long additionalOrderId;

    /**
     * 主订单逻辑编码
     */
    private String additionalOrderCode;

    /**
     * 是否要加单 1: 是 2:否
     */
    private Integer isAdditional;

    /**
     * 订单加单轮次
     */
    private Integer additionalRound;

    /**
     * 加单轮次失效时间
     */
    private Date additionalRoundInvalidTime;


    /**
     * 如果 需要加单 这个字段 显示 当前加单轮主单据编码
     */
    private String currentAdditionalRoundOrderCode;


    /**
     * 是否展示开始加单 true 是 false 否
     */
    private Boolean isShowStartAdditional;

    /**
     * 是否展示完成加单 true 是  false 否 null 不展示
     */
    private Boolean isShowEndAdditional;

    /**
     * 是否合并单据 true是 false 否 null不展示
     */
    private Boolean isMergeShow;

    /**
     * 是否显示退货 true false null 不显示
     */
    private Boolean isShowSaleReturn;


    /**
     * 当前主单及加单列表
     */
    private List<OrderInfoForAppVO> additionalOrderList;
}
