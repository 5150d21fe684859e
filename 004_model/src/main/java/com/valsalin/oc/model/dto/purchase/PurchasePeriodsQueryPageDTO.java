/*
 * Carries the filter and paging input for a purchase-period query and holds no logic of its own.
 * Lombok's @Data generates the getters, setters, equals, hashCode and toString, and PageParam
 * supplies the paging fields. Most filters come as a single value beside a list variant or a
 * Start/End date range. The @NotNull rules on brand, closing date and company apply only when a
 * caller runs Bean Validation on the object.
 */
package com.valsalin.oc.model.dto.purchase;

import com.valsalin.oc.model.dto.PageParam;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 采购周期 分页查询 dto 实体类
 * </p>
 */
@Data
public class PurchasePeriodsQueryPageDTO extends PageParam {

    /**
     * 主键ID
     */
    private Long id;


    /** 采购单id */

    private Long purchaseOrderId;


    private String orderCode;


    /**
     * 主键ID批量
     */
    private List<Long> ids;

    /**
     * 采购周期NO
     */
    private String purchasePeriodsNo;

    /**
     * 品牌id
     */
    @NotNull(message = "品牌不能为空")
    private Long psBrandId;

    /**
     * 品牌名称
     */
    private String psBrandName;

    /**
     * 需求截止日期
     */
    @NotNull(message = "需求截止日期不能为空")
    private Date closingDate;

    /**
     * 需求截止日期开始
     */
    private Date closingDateStart;

    /**
     * 需求截止日期结束
     */
    private Date closingDateEnd;

    /**
     * 渠道
     */
    private String channel;

    /**
     * 启用状态
     */
    private String enableStatus;

    /**
     * 所属公司ID
     */
    @NotNull(message = "所属公司不能为空")
    private Long mdmBelongCompanyId;


    /**
     * 所属公司名称
     */
    private String mdmBelongCompany;


    /**
     * 创建员工编码
     */
    private String createUserId;

    /**
     * 创建员工名称
     */
    private String createUserName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 创建时间开始
     */
    private Date createTimeStart;

    /**
     * 创建时间结束
     */
    private Date createTimeEnd;

    /**
     * 最后修改时间
     */
    private Date updateTime;

    /**
     * 最后修改时间开始
     */
    private Date updateTimeStart;

    /**
     * 最后修改时间结束
     */
    private Date updateTimeEnd;

    /**
     * 最后修改人ID
     */
    private Long updateUserId;

    /**
     * 最后修改人名称
     */
    private String updateUserName;

    /**
     * 备注
     */
    private String remark;

    /**
     * Each SKU attribute below pairs a single-value field with a multi-value field. Because they
     * are object types, fields that are never set stay null rather than taking a default.
     */
    private String psSkuName;
    private List<String> psSkuNameList;

    private String psSkuThirdCode;
    private String psSkuThirdCodeList;

    private String psWmsThirdPlatformCode;
    private List<String> psWmsThirdPlatformCodeList;

    private String psBarCode;
    private List<String> psBarCodeList;

    private String psSkuCode;
    private List<String> psSkuCodeList;

    /**
     * 范围
     */
    private BigDecimal minSkuQty;

    /**
     * BigDecimal keeps quantities exact. Nothing here checks that minSkuQty is not above
     * maxSkuQty, so any such ordering is left to the caller.
     */
    private BigDecimal skuQty;

    private BigDecimal maxSkuQty;
    /**
     * 部门
     */
    private Long mdmDeptId;


    /**
     * These flags are Integer rather than int, so an unset flag reads as null instead of 0.
     */
    private Integer psBarCodeIsUnion;

    private Integer psSkuNameIsUnion;

    private Integer psSkuCodeIsUnion;

    private Integer psWmsThirdPlatformCodeIsUnion;

    private Integer psSkuThirdCodeIsUnion;

}
