/*
 * Holds one sales return record as a MyBatis-Plus entity bound to table oc_sales_return, with each
 * field mapped to a column of that table. It links the return to its sales order and tracks
 * inbound, refund and review progress. For ECP and SAP it keeps a notification status, a failure
 * remark and an attempt count, and for ECP also a cancel status. The SG system gets only a pair of
 * status strings. Many name and code fields copy values from related records, so reads need no
 * joins.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
@TableName("oc_sales_return")
public class SalesReturn extends BaseDo {
    /**
     * The value is fixed so that Java serialization of this entity stays compatible when fields
     * are added. Changing it makes instances serialized earlier fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 逻辑外键：销售订单id
     */
    private Long ocOrderInfoId;

    /**
     * 冗余：销售订单号
     */
    private String ocOrderInfoNo;

    /**
     * 退货入库进度
     */
    private Integer status;

    /**
     * 退款状态
     */
    private Integer returnMoneyStatus;

    /**
     * 可退单有效期
     */
    private Date returnValidTime;

    /**
     * 单据类型：系统退货退款|系统仅退款
     */
    private String type;

    /**
     * 销售退货单号
     */
    private String code;

    /**
     * 审核时间
     */
    private Date checkTime;

    /**
     * 审核状态
     */
    private Integer checkStatus;

    /**
     * 退货原因 逻辑外键：oc_sales_return_reason
     */
    private Integer reasonType;

    /**
     * 退货原因名称
     */
    private String reasonTypeName;

    /**
     * 说明 申请时，填写退货说明
     */
    private String explanation;

    /**
     * 退货仓库 逻辑外键：mdm_warehouse
     */
    private Long mdmWarehouseId;

    /**
     * 退货仓库名称 冗余：仓库名称
     */
    private String mdmWarehouseName;

    /**
     * 是否通知ecp 通知状态
     */
    private Integer informEcpStatus;

    /**
     * ECP通知失败备注
     */
    private String informEcpFailedRemark;

    /**
     * ECP通知次数
     */
    private Integer informEcpTimes;

    /**
     * 是否通知sap
     */
    private Integer informSapStatus;

    /**
     * 通知失败备注
     */
    private String informSapFailedRemark;

    /**
     * 通知次数
     */
    private Integer informSapTimes;

    /**
     * With no TableField annotation, MyBatis-Plus derives the column name by converting camel case
     * to underscores, here inform_ecp_push_code. Renaming a field therefore also changes the
     * column it reads and writes.
     */
    private String informEcpPushCode;

    /**
     * 业务员id
     */
    private Long orgSalesmanId;

    /**
     * 冗余：业务员名称
     */
    private String orgSalesmanName;

    /**
     * 冗余：业务员编码
     */
    private String orgSalesmanCode;

    /**
     * 部门
     */
    private Long orgSalesmanDeptId;

    /**
     * 部门名称
     */
    private String orgSalesmanDeptName;

    /**
     * 是否取消通知
     */
    private Integer cancelEcpStatus;

    /**
     * 取消通知失败备注
     */
    private String cancelEcpFailedRemark;
    /**
     * 通知次数
     */
    private Integer cancelEcpTimes;

    /**
     * 冗余：OA审批关联id
     */
    private String oaId;

    /**
     * Names are used as they stand because the column name is derived from them, for example
     * sgWarechouseCode maps to sg_warechouse_code.
     */
    private String sgWarechouseCode;
    private String sgWarechouseName;
    /**
     * Unlike the Integer informEcpStatus and informSapStatus, the SG statuses are strings, so any
     * code that compares them must use string values.
     */
    private String informSgStatus;
    private String cancelSgStatus;

    /**
     * Logistics company id, stored with copies of its name and third-party code and with the
     * express number.
     */
    private Long mdmLogisticsCompanyId;
    private String mdmLogisticsCompanyName;
    private String mdmLogisticsCompanyThirdCode;
    private String logisticsExpressNo;

    /**
     * Sits with the orgSalesmanDept fields and, like orgSalesmanThirdCode, holds a third-party
     * code.
     */
    private String orgSalesmanDeptThirdCode;

    /**
     * 商皇部门id
     */
    private Long orgSalesmanCauseDeptId;

    /**
     * 商皇部门编码
     */
    private String orgSalesmanCauseDeptThirdCode;

    /**
     * 商皇部门名称
     */
    private String orgSalesmanCauseDeptName;

    /**
     * 币种类型
     */
    private String currencyType;

    /**
     * 三方业务员编码
     */
    private String orgSalesmanThirdCode;

    /**
     * mdm_ps_store 逻辑id
     */
    private Long psStoreId;

    /**
     * mdm_ps_store 店铺名称
     */
    private String psStoreName;

    /**
     * mdm_ps_store 店铺编码
     */
    private String psStoreCode;

    /**
     * 是否托管订单
     */
    private String isEntrust;

    /**
     * 申请运费
     */
    private BigDecimal applyRefundCarriage;

    /**
     * 申请退款金额
     */
    private BigDecimal applyRefundMoney;

    /**
     * 无头件异常时的录入判断：是或否
     */
    private String isTheHeadlessThing;

    /**
     * 无头件找不到单据时填写的售后确认单id
     */
    private Long afterSalesOrderId;

    /**
     * 无头件找不到单据时填写的售后确认单号
     */
    private String afterSalesOrderNo;

    /**
     * 订单导入批次号
     */
    private String batchNo;

    /**
     * 客户id
     */
    private Long cusCustomerId;

    /**
     * 客户编码
     */
    private String cusCustomerCode;

    /**
     * 客户名称
     */
    private String cusCustomerName;

    /**
     * 提交时间
     */
    private Date submitTime;

    /**
     * 对应的oa单据的编码
     */
    private String oaCode;

    /**
     * 部门ID
     */
    private Long mdmDeptId;

    /**
     * 部门名称
     */
    private String mdmDeptName;

    /**
     * 订单来源
     */
    private Integer orderSource;

    /**
     * 退货单来源
     */
    private Integer source;

    /**
     * 实际单据
     */
    private String actualSingle;

    /**
     * 实际单据id
     */
    private Long actualSingleId;

    /**
     * 实际单据类型
     */
    private String actualSingleType;

    /**
     * 客户订单号
     */
    private String customerOrderCode;

    /**
     * 订单批次号
     */
    private String orderBatchNo;

    /**
     * 平台订单号
     */
    private String tradeOrderNo;

    /**
     * 退货来源类型
     */
    private Integer returnSource;

    /**
     * 入库时间
     */
    private Date inTime;

    /**
     * sap系统的的客户退货单号
     */
    private String sapCustomerReturnCode;

    /**
     * oa单据编号
     */
    private String oaBillCode;
}
