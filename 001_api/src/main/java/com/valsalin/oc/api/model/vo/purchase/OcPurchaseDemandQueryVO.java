/*
 * Carries one purchase demand's header fields together with its list of goods lines, as plain
 * mutable properties. Lombok generates the accessors, and fastjson applies the date pattern to the
 * annotated Date fields when it serializes or parses them. submitTime carries no such annotation,
 * so it does not get that pattern.
 */
package com.valsalin.oc.api.model.vo.purchase;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * Lombok's generated equals and hashCode cover every field, including the nested goods list.
 */
@Data
public class OcPurchaseDemandQueryVO {

    private Long id;

    /**
     * OA编号
     */
    private String oaId;

    /**
     * 期初编号
     */
    private String purchasePeriodsNo;

    /**
     * 采购申请单号
     */
    private String code;

    /**
     * 所属模式
     */
    private String demandType;

    /**
     * 所属品牌
     */
    private Long psBrandId;
    /**
     * The display name travels beside psBrandId; nothing here keeps the two consistent.
     */
    private String psBrandName;

    /**
     * 所属渠道
     */
    private String channel;

    /**
     * 所属公司
     */
    private Long mdmBelongCompanyId;
    /**
     * Paired with mdmBelongCompanyId in the same way, with no check that they match.
     */
    private String mdmBelongCompany;

    /**
     * 确认状态
     */
    private String confirmStatus;

    /**
     * 审核状态
     */
    private String checkStatus;

    /**
     * 采购期初id
     */
    private Long ocPurchasePeriodsId;

    /**
     * 采购期初表-单据状态
     */
    private String ocPurchasePeriodsEnableStatus;

    /**
     * 申请数量合计
     */
    private Integer totalSkuQty;

    /**
     * 是否特殊时期
     */
    private Integer isSpecial;

    /**
     * 所属部门
     */
    private Long mdmDeptId;
    /**
     * Paired with mdmDeptId; either may be null independently.
     */
    private String mdmDeptName;

    /**
     * 备注
     */
    private String remark;

    private String createUserName;

    /**
     * The pattern uses a 24-hour clock to the second and has no time zone part.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    private String updateUserName;

    /**
     * Uses the same pattern as createTime.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;

    /**
     * 期望发货时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date predictShipmentTime;

    /**
     * 供应商结算方式
     */
    private String supplierSettlementType;

    /**
     * 期望打款时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date predictPaymentTime;

    /**
     * 提交人
     */
    private String submitUser;

    /**
     * 提交时间
     */
    private Date submitTime;

    /**
     * 采购申请的商品明细
     */
    private List<OcPurchaseDemandGoodsQueryVO> purchaseDemandGoodsList;
}
