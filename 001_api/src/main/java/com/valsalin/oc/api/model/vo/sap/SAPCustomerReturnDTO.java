/*
 * Carries the header data of one customer return as a plain serializable value object: document
 * number and type, sales organization and channel, parties, dates, pricing and payment terms,
 * incoterms, tax classifications, return-process statuses and two custom fields. Every field,
 * including dates, the total net amount and status codes, is held as a String, so nothing here
 * parses, formats or range-checks a value, and any conversion falls to the code that fills or
 * reads the object. Field names begin with a capital letter and keep their mixed case and
 * underscores exactly as written. A separate errorMsg field travels with the document data to
 * carry an error description in the same object.
 */
package com.valsalin.oc.api.model.vo.sap;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates a getter and setter for each field, plus equals, hashCode and toString over all
 * of them, errorMsg included, so two objects with the same document data but different error text
 * are not equal. Accessor names take the field name with its first letter upper-cased, so
 * CustomerReturn gets getCustomerReturn and YY1_PSFS_SDH gets getYY1_PSFS_SDH. Renaming a field
 * therefore renames its accessors and breaks every caller.
 */
@Data
public class SAPCustomerReturnDTO implements Serializable {
    /**
     * Fixed version id for Java serialization; a changed value makes previously serialized
     * instances fail to deserialize with InvalidClassException, so keep it when fields change
     * compatibly.
     */
    private static final long serialVersionUID = -1526751716926004433L;

    /**
     * 退货单号
     */
    private String CustomerReturn;

    /**
     * 销售凭证类型
     */
    private String CustomerReturnType;

    /**
     * 销售组织
     */
    private String SalesOrganization;

    /**
     * 分销渠道
     */
    private String DistributionChannel;

    /**
     * 产品组
     */
    private String OrganizationDivision;

    /**
     * 销售部门(SD)
     */
    private String SalesGroup;

    /**
     * 区域(SD)
     */
    private String SalesOffice;

    /**
     * 销售地区
     */
    private String SalesDistrict;

    /**
     * 售达方
     */
    private String SoldToParty;

    /**
     * 创建日期
     */
    private String CreationDate;

    /**
     * 由用户创建
     */
    private String CreatedByUser;

    /**
     * 上次更改日期
     */
    private String LastChangeDate;

    /**
     * 发送方业务系统名称
     */
    private String SenderBusinessSystemName;

    /**
     * 由用户上次变更日期和时间
     */
    private String LastChangeDateTime;

    /**
     * 客户参考
     */
    private String PurchaseOrderByCustomer;

    /**
     * 客户采购订单类型
     */
    private String CustomerPurchaseOrderType;

    /**
     * 客户采购订单日期
     */
    private String CustomerPurchaseOrderDate;

    /**
     * 客户退货日期
     */
    private String CustomerReturnDate;

    /**
     * 订单总金额
     */
    private String TotalNetAmount;

    /**
     * 单据货币
     */
    private String TransactionCurrency;

    /**
     * 单据类型 原因
     */
    private String SDDocumentReason;

    /**
     * 订单日期
     */
    private String PricingDate;

    /**
     * 请求交货日期
     */
    private String RequestedDeliveryDate;

    /**
     * 出货类型
     */
    private String ShippingType;

    /**
     * 头部计费块
     */
    private String HeaderBillingBlockReason;

    /**
     * 阻止交货
     */
    private String DeliveryBlockReason;

    /**
     * 国际贸易条款
     */
    private String IncotermsClassification;

    /**
     * 国际贸易条款位置
     */
    private String IncotermsTransferLocation;

    /**
     * 位置
     */
    private String IncotermsLocation1;

    /**
     * 位置2
     */
    private String IncotermsLocation2;

    /**
     * 国际贸易条款 版本
     */
    private String IncotermsVersion;

    /**
     * 付款条款
     */
    private String CustomerPaymentTerms;

    /**
     * 付款方式
     */
    private String PaymentMethod;

    /**
     * 客户相关增值税分类1
     */
    private String CustomerTaxClassification1;

    /**
     * 客户相关增值税分类2
     */
    private String CustomerTaxClassification2;

    /**
     * 客户相关增值税分类3
     */
    private String CustomerTaxClassification3;

    /**
     * 客户相关增值税分类4
     */
    private String CustomerTaxClassification4;

    /**
     * 客户相关增值税分类5
     */
    private String CustomerTaxClassification5;

    /**
     * 客户相关增值税分类6
     */
    private String CustomerTaxClassification6;

    /**
     * 客户相关增值税分类7
     */
    private String CustomerTaxClassification7;

    /**
     * 客户相关增值税分类8
     */
    private String CustomerTaxClassification8;

    /**
     * 客户相关增值税分类9
     */
    private String CustomerTaxClassification9;

    /**
     * 退货流程
     */
    private String RetsMgmtProcess;

    /**
     * 参照凭证
     */
    private String ReferenceSDDocument;

    /**
     * 原始销售类型
     */
    private String ReferenceSDDocumentCategory;

    /**
     * 参考项目外部编号
     */
    private String AccountingDocExternalReference;

    /**
     * 分配：参照
     */
    private String AssignmentReference;

    /**
     * 退货原因
     */
    private String CustomerReturnApprovalReason;

    /**
     * 审批状态
     */
    private String SalesDocApprovalStatus;

    /**
     * 退货物流处理状态
     */
    private String RetsMgmtLogProcgStatus;

    /**
     * 退货退款状态
     */
    private String RetsMgmtCompnProcgStatus;

    /**
     * 退货货品状态
     */
    private String RetsMgmtProcessingStatus;

    /**
     * 总体SD流程状态
     */
    private String OverallSDProcessStatus;

    /**
     * 信用检查总状态
     */
    private String TotalCreditCheckStatus;

    /**
     * 总体拒绝状态
     */
    private String OverallSDDocumentRejectionSts;

    /**
     * 账期类型
     */
    private String YY1_PSFS_SDH;

    /**
     * 退单取消原因
     */
    private String YY1_CancelReson_SDH;

    /**
     * 错误描述
     */
    private String errorMsg;


}
