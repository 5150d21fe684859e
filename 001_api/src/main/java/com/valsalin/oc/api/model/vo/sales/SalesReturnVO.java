/*
 * Carries the data of one sales return, with no logic of its own: Lombok's @Data generates
 * getters, setters, equals, hashCode, toString and a no-argument constructor for the non-static
 * fields. The fields cover the order the return belongs to, its return, refund and review
 * statuses, the receiving warehouse, salesman, department and responsible department, logistics
 * details, and the status, failure text and attempt counts of the ECP and WMS notify and cancel
 * steps. Statuses and reason types are numeric or string codes whose meanings are not defined
 * here, so callers must agree on them elsewhere.
 */
package com.valsalin.oc.api.model.vo.sales;

import lombok.Data;

/**
 * 销售单退货
 */
@Data
public class SalesReturnVO {

    private static final long serialVersionUID = 1L;

    /**
     * The generated equals and hashCode compare every non-static field, so two instances with the
     * same id but any other differing field are not equal.
     */
    private Long id;

    private Long salesReturnId;

    private String salesReturnCode;

    /**
     * 原始交易订单ID
     */
    private Long ocOrderInfoId;
    /**
     * 逻辑交易明细ID
     */
    private Long orderInfoId;

    /**
     * 退单状态
     */
    private Integer status;

    /**
     * 退款状态
     */
    private Integer refundStatus;

    /**
     * 类型
     */
    private String type;

    /**
     * 退单号
     */
    private String code;

    /**
     * 审核状态
     */
    private Integer checkStatus;

    /**
     * 退货原因
     */
    private Integer reasonType;

    /**
     * 退款(货)说明
     */
    private String explanation;

    /**
     * 入仓库ID
     */
    private Long mdmWarehouseId;

    /**
     * 入仓库名称
     */
    private String mdmWarehouseName;

    /**
     * 通知ecp退货单是否成功
     */
    private Integer informEcpStatus;

    /**
     * 通知ecp失败描述
     */
    private String informEcpFailedRemark;

    /**
     * 通知ecp退货单次数
     */
    private Integer informEcpTimes;

    /**
     * 通知ecp推送单号
     */
    private String informEcpPushCode;

    /**
     * 销售员ID
     */
    private Long orgSalesmanId;

    /**
     * 销售员名称
     */
    private String orgSalesmanName;

    /**
     * 部门ID
     */
    private Long orgSalesmanDeptId;

    /**
     * 部门名称
     */
    private String orgSalesmanDeptName;

    /**
     * 取消ecp状态
     */
    private Integer cancelEcpStatus;

    /**
     * 取消ecp失败描述
     */
    private String cancelEcpFailedRemark;

    /**
     * 取消ecp次数
     */
    private Integer cancelEcpTimes;

    /**
     * 销售oa 单号
     */
    private String oaId;

    /**
     * 所属仓库code
     */
    private String sgWarechouseCode;

    /**
     * 通知wms状态
     */
    private String informSgStatus;

    /**
     * 取消wms状态
     */
    private String cancelSgStatus;

    /**
     * 物流公司
     */
    private Long mdmLogisticsCompanyId;

    /**
     * 物流公司名称
     */
    private String mdmLogisticsCompanyName;

    /**
     * 第三方编号
     */
    private String mdmLogisticsCompanyThirdCode;

    /**
     * 物流编号
     */
    private String logisticsExpressNo;

    /**
     * 第三方编号
     */
    private String orgSalesmanDeptThirdCode;

    /**
     * 原因责任部门id
     */
    private Long orgSalesmanCauseDeptId;

    /**
     * 第三方编号
     */
    private String orgSalesmanCauseDeptThirdCode;

    /**
     * 原因责任部门名称
     */
    private String orgSalesmanCauseDeptName;

    /**
     * 币种
     */
    private String currencyType;

    /**
     * 第三方号
     */
    private String orgSalesmanThirdCode;

    /**
     * 交易订单号
     */
    private String tradeOrderNo;

    /**
     * SKU的名字和CODE
     */
    private String skuNameCode;

    /**
     * 售后状态
     */
    private String afterSaleStatus;
}
