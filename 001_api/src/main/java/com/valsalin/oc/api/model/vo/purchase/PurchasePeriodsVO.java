/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for this purchase
 * execution order record, which doubles as a query carrier: ids and the closingDateStart and
 * closingDateEnd pair sit beside the row fields. Only closingDate has a Jackson pattern, so it is
 * read and written as yyyy-MM-dd in GMT+8; the range bounds carry no such annotation and follow
 * the mapper's own date settings. The record holds no logic; callers fill and read it directly.
 */
package com.valsalin.oc.api.model.vo.purchase;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * <p>采购单（执行单）</p>
 *
 */
@Data
public class PurchasePeriodsVO {

    /**
     * 主键ID
     */
    private Long id;

    /**
     * 主键ID集合
     */
    private List<Long> ids;

    /**
     * 执行单据号
     */
    private String purchasePeriodsNo;

    /**
     * 采购订单id
     */
    private Long purchaseOrderId;

    /**
     * 采购订单编码
     */
    private String orderCode;

    /**
     * 品牌id
     */
    private Long psBrandId;

    /**
     * 品牌名称
     */
    private String psBrandName;

    /**
     * yyyy-MM-dd
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone="GMT+8")
    private Date closingDate;

    // 查询条件 开始时间
    private Date closingDateStart;
    // 查询条件 结束时间
    private Date closingDateEnd;

    //渠道
    private String channel;

    /**
     * 单据状态
     */
    private String enableStatus;

    /**
     * 所属公司
     */
    private Long mdmBelongCompanyId;

    /**
     * 所属公司名称
     */
    private String mdmBelongCompany;

    /**
     * 单据备注
     */
    private String remark;

    /**
     * 创建人ID
     */
    private String createUserId;

    /**
     * 创建人
     */
    private String createUserName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 编辑时间
     */
    private Date updateTime;

    /**
     * 编辑人id
     */
    private Long updateUserId;

    /**
     * 编辑人
     */
    private String updateUserName;

    /**
     * 采购数量
     */
    private BigDecimal skuQty;

    /**
     * 部门Id
     */
    private Long mdmDeptId;

    /**
     * 部门名称
     */
    private String mdmDeptName;

    /**
     * Demand goods lines nested under this execution order; the field stays null until a caller
     * sets it.
     */
    private List<OcPurchaseDemandGoodsVO> purchaseDemandGoodsVOList;
}
