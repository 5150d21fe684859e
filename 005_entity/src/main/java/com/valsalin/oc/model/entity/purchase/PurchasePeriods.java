/*
 * Row of table oc_purchase_periods tying a period number to a purchase order, brand, channel,
 * enable status and owning company. Its closing date is written to JSON as year-month-day only,
 * without the time.
 */
package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * Equality and hash code use only the fields declared here, so objects that differ only in fields
 * inherited from BaseDo compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@TableName("oc_purchase_periods")
public class PurchasePeriods extends BaseDo {


    /**
     * 周期单号
     */
    private String purchasePeriodsNo;

    /**
     * 采购单ID
     */
    private Long purchaseOrderId;

    /**
     * 采购单号
     */
    private String orderCode;

    /**
     * 品牌ID
     */
    private Long psBrandId;

    /**
     * 品牌名称
     */
    private String psBrandName;

    /**
     * 结案日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date closingDate;

    /**
     * 渠道
     */
    private String channel;

    /**
     * 开启状态
     */
    private String enableStatus;

    /**
     * 归属公司id
     */
    private Long mdmBelongCompanyId;

    /**
     * 归属公司
     */
    private String mdmBelongCompany;

    /**
     * 备注
     */
    private String remark;

}
