package com.valsalin.oc.model.dto.purchase;

import com.fasterxml.jackson.annotation.JsonFormat;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 采购期次表 保存 参数实体
 * </p>
 */

@Data
public class PurchasePeriodsDTO {

    /**
     * 是否复制
     */
    private String isCopy;

    /**
     * 主键id
     */
    private Long id;

    /**
     * 采购期次ID(排除本身)
     */
    private Long notId;

    /**
     * 采购单ID
     */
    private Long purchaseOrderId;

    /**
     * 单据编号
     */
    private String orderCode;

    /**
     * 采购期次ID集合
     */
    private List<Long> ids;

    /**
     * 采购期次编号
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
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date closingDate;

    /**
     * 需求截止日期条件查询-起始日期
     */
    private Date closingDateStart;

    /**
     * 需求截止日期条件查询-结束日期
     */
    private Date closingDateEnd;

    /**
     * 渠道
     */
    @NotEmpty(message = "渠道不能为空")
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
     * 创建人用户id
     */
    private String createUserId;

    /**
     * 创建人用户名
     */
    private String createUserName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 修改人id
     */
    private Long updateUserId;

    /**
     * 修改人用户名
     */
    private String updateUserName;

    /**
     * 备注
     */
    private String remark;

    /**
     * SKU id
     */
    private Long psSkuId;

    /**
     * SKU三方编码
     */
    private String psSkuThirdCode;

    /**
     * 条形码
     */
    private String psBarCode;

    /**
     * 规格编码
     */
    private String psSkuCode;

    /**
     * 最小需求量
     */
    private BigDecimal minSkuQty;

    /**
     * 最大需求量
     */
    private BigDecimal maxSkuQty;

    /**
     * 需求量是否全为0
     */
    private Boolean isZero;

    /**
     * 批量保存 汇总表
     */
    private List<PurchaseDemandCollectDTO> ocPurchaseDemandCollectDTOList;

    /**
     * 批量保存 需求表
     */
    private List<OcPurchaseDemandDTO> purchaseDemandDTOList;

    /**
     * 批量保存 商品表
     */
    private List<OcPurchaseDemandGoodsDTO> purchaseDemandGoodsDTOList;
}
