/*
 * Carries one purchase order's header data out to API callers as a plain Lombok bean: supplier,
 * period, return-order and company references, approval and confirmation audit fields, quantity
 * and money totals, and brand data. Only orderDate and predictArrivalDate have a fixed JSON
 * format, yyyy-MM-dd read in GMT+8. goodsTotalMoney is written as a JSON string, so its full
 * BigDecimal scale reaches the client. The other Date and BigDecimal fields use Jackson's default
 * handling.
 */
package com.valsalin.oc.api.model.vo.purchase;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode, toString and a no-argument constructor over
 * every field. No field is final, so any caller can change any value after construction.
 */
@Data
public class PurchaseOrderVO {

    /**
     * Has no ToStringSerializer, so Jackson writes it as a JSON number, while goodsTotalMoney
     * below is written as a string.
     */
    private Long id;
    /**
     * 采购单号
     */
    private String orderCode;

    /**
     * 销售渠道：当订单来源于分销宝时：这里存放渠道类型编码 区别于平台 直销平台订单 客户自订单
     */
    private String orderSource;

    /**
     * 采购日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date orderDate;

    /**
     * 采购类型
     */
    private String orderType;

    /**
     * 供应商ID
     */
    private Long supplierId;

    /**
     * 供应商code
     */
    private String supplierCode;

    /**
     * 供应商名称
     */
    private String supplierName;

    /**
     * 平台
     */
    private String channel;

    /**
     * 币种
     */
    private String currency;

    /**
     * 预计到货日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date predictArrivalDate;

    /**
     * 采购期次ID
     */
    private Long purchasePeriodsId;

    /**
     * 采购期次名称
     */
    private String purchasePeriodsCode;

    /**
     * 采购退货单ID
     */
    private Long purchaseReturnOrderId;

    /**
     * 采购退货单号
     */
    private String purchaseReturnOrderCode;

    /**
     * 状态：待提交、待审核、订货中、到货中、已完成、已取消；
     * 待提交 = 确认状态为待确认，全部子单仍为待提交
     * 待审核 = 确认状态为已确认或待确认，主单审核状态为待审核，全部子单仍为待提交；
     * 订货中 = 主单审核状态为已审核或免审，仓-商品、仓-赠品、款-商品至少一个状态为订货中（可能部分/全部订货中）
     * 到货中 = 主单审核状态为已审核或免审(主单个状态为未完成），仓-商品、仓-赠品、款-商品全部至少
     * 已完成 = 全部子单为已完成，主单为已完成
     * 已取消 = 全部子单为已关闭，主单为已取消
     */
    private String status;

    /**
     * 所属公司ID
     */
    private Long mdmBelongCompanyId;

    /**
     * 所属公司名称
     */
    private String mdmBelongCompanyName;

    /**
     * 商品总数量
     */
    private Integer goodsQty;

    /**
     * 商品总金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal goodsTotalMoney;

    /**
     * 赠品数量
     */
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
     * 确认人id
     */
    private Long confirmUserId;

    /**
     * 确认人
     */
    private String confirmUserName;

    /**
     * 审核状态： 待提交 待审核 审核中 已审核未通过 已审核通过
     */
    private String checkStatus;

    /**
     * 审核人id
     */
    private Long checkUserId;

    /**
     * 审核人
     */
    private String checkUserName;

    /**
     * 审核时间
     */
    private Date checkTime;

    /**
     * 备注
     */
    private String remark;

    /**
     * 仓库入库通知状态: 未通知、部分通知、已通知
     */
    private String warehousingNoticeStatus;


    /**
     * 创建人
     */
    private String createUserName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 修改人
     */
    private String updateUserName;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 结算方式
     */
    private String settlementType;

    /**
     * 关闭原因
     */
    private String closeReason;

    /**
     * 完成人id
     */
    private Long finishUserId;

    /**
     * 完成人
     */
    private String finishUserName;

    /**
     * 完成时间
     */
    private Date finishTime;

    /**
     * 累计入库数
     */
    private Integer totInQty;

    /**
     * 累计入库金额
     */
    private BigDecimal totInMoney;

    /**
     * 未入库数量
     */
    private Integer notQtyIn;

    /**
     * 未入库金额
     */
    private BigDecimal notInMoney;

    /**
     * Held as one String, not a collection, and this class sets no separator, so a consumer must
     * split it the way the producer joined it.
     */
    private String psBrandNameList;

    /**
     * 累计到柜金额
     */
    private BigDecimal counterTotalMoney;
    
    
    /**
     * Also a single String, kept beside the name list with nothing here that checks the two
     * against each other.
     */
    private String psBrandIds;
    
    /**
     * Like psBrandIds, it is a single String that this class never parses or checks.
     */
    private String psBrandCodes;
    
    // 入库通知号
    private String sgInNoticeNo;

}
