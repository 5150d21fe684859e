/*
 * Holds one purchase order as a row of the oc_purchase_order table, mapped through MyBatis-Plus
 * @TableName, with Lombok @Data generating the getters, setters, equals, hashCode and toString.
 * Inherited columns come from BaseDo. Supplier, company, purchase period and linked return order
 * are each stored as an id plus a code or name, so those names can be shown without a join.
 * Separate status, user and time fields record the confirm, check and finish steps. Most quantity
 * and money totals carry @SummaryField, but totInTransitQty does not.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 采购单
 * </p>
 */
@Data
@TableName("oc_purchase_order")
public class PurchaseOrder extends BaseDo implements Serializable {

    /**
     * Java serialization compares this fixed value when it deserializes an instance. If the value
     * changes, data serialized under the old value fails with InvalidClassException. If it stays
     * 1L, added fields deserialize as null from older data and removed fields are ignored.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 订单编号
     */
    private String orderCode;

    /**
     * 订单来源
     */
    private String orderSource;

    /**
     * 单据日期
     */
    private Date orderDate;

    /**
     * 订单类型
     */
    private String orderType;

    /**
     * 供应商id
     */
    private Long supplierId;

    /**
     * 供应商编码
     */
    private String supplierCode;

    /**
     * 供应商名称
     */
    private String supplierName;

    /**
     * 采购渠道
     */
    private String channel;

    /**
     * 币种
     */
    private String currency;

    /**
     * 预计到货时间
     */
    private Date predictArrivalDate;

    /**
     * 采购周期id
     */
    private Long purchasePeriodsId;

    /**
     * 采购周期编号
     */
    private String purchasePeriodsCode;

    /**
     * 采购退货关联单id
     */
    private Long purchaseReturnOrderId;

    /**采购退货关联单编号*/
    private String purchaseReturnOrderCode;

    /**
     * 单据状态
     */
    private String status;

    /**
     * 归属公司ID
     */
    private Long mdmBelongCompanyId;

    /**
     * 归属公司名称
     */
    private String mdmBelongCompanyName;

    /**
     * 商品总件数
     */
    @SummaryField
    private Integer goodsQty;

    /**
     * 商品总金额
     */
    @SummaryField
    private BigDecimal goodsTotalMoney;

    /**
     * 对手金额
     */
    @SummaryField
    private BigDecimal counterTotalMoney;

    /**
     * 累计在途数量
     */
    private Integer totInTransitQty;

    /**
     * 累计入库数量
     */
    @SummaryField
    private Integer totInQty;

    /**
     * 累计入库金额
     */
    @SummaryField
    private BigDecimal totInMoney;

    /**
     * 赠品数量
     */
    @SummaryField
    private Integer giftQty;

    /**
     * 确认状态
     */
    private String confirmStatus;

    /**
     * 确认时间
     */
    private Date confirmTime;

    /**
     * 确认用户id
     */
    private Long confirmUserId;

    /**
     * 确认用户
     */
    private String confirmUserName;

    /**
     * 审核状态
     */
    private String checkStatus;

    /**
     * 审核人id
     */
    private Long checkUserId;

    /**
     * 审核人名称
     */
    private String checkUserName;

    /**
     * 审核时间
     */
    private Date checkTime;


    /**
     * 用户备注
     */
    private String remark;

    /**
     * 通知入库状态
     */
    private String warehousingNoticeStatus;


    /**
     * 结算类型
     */
    private String settlementType;

    /**
     * 中止理由
     */
    private String closeReason;

    /**
     * 关联的SG入库通知单No
     */
    private String sgInNoticeNo;


    /**完结人id*/
    private Long finishUserId;

    /**完结人名称*/
    private String finishUserName;

    /**完结时间*/
    private Date finishTime;
}
