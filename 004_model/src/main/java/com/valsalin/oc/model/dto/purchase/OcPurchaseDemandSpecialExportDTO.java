/*
 * Export row for special purchase demands, written by easypoi as one titled column per @Excel
 * field. Unlike OcPurchaseDemandExportDTO, it has no period number or period status columns. It
 * adds the settlement type and the predicted shipment and payment dates.
 */
package com.valsalin.oc.model.dto.purchase;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.util.Date;

/**
 * 特殊采购需求导出列 (field names follow OcPurchaseDemandQueryDTO)
 */
@Data
public class OcPurchaseDemandSpecialExportDTO {

    @Excel(name = "需求单号")
    private String code;

    @Excel(name = "品牌")
    private String psBrandName;

    @Excel(name = "渠道")
    private String channelStr;

    @Excel(name = "所属公司")
    private String mdmBelongCompany;

    @Excel(name = "需求部门")
    private String mdmDeptName;

    @Excel(name = "需求总数量")
    private Integer totalSkuQty;

    @Excel(name = "供应商结算方式")
    private String supplierSettlementTypeStr;

    /**
     * The date columns carry no format attribute, so easypoi's default date handling applies.
     */
    @Excel(name = "预计发货时间")
    private Date predictShipmentTime;

    @Excel(name = "预计付款时间")
    private Date predictPaymentTime;

    @Excel(name = "确认状态")
    private String confirmStatusStr;

    @Excel(name = "审核状态")
    private String checkStatusStr;

    @Excel(name = "备注")
    private String remark;

    @Excel(name = "创建人")
    private String createUserName;

    @Excel(name = "创建时间")
    private Date createTime;
}
