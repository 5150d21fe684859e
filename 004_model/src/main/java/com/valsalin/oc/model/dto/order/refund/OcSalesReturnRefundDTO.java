package com.valsalin.oc.model.dto.order.refund;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class OcSalesReturnRefundDTO {

    /**
     * 客户id
     */
    private Long cusCustomerId;

    /**
     * 客户名称
     */
    private String cusCustomerName;

    /**
     * 所属公司id
     */
    private Long mdmBelongCompanyId;

    /**
     * 退货退款单编号
     */
    private String ocSalesReturnCode;

    /**
     * 退货退款单paytype
     */
    private String payType;

    /**
     * 币种类型
     */
    private String currencyType;

    /**
     * 类型
     */
    private String type;

    /**
     * The fields carry no defaults; unset values stay null, including the BigDecimal amounts and
     * Boolean flags, so readers must handle null rather than assume zero or false.
     */
    private Long id;

    /**
     * A single id and a list of ids sit side by side with notInSalesReturnId; the class itself
     * enforces no rule between them, and an empty list is distinct from a null one.
     */
    private List<Long> ids;

    /**
     * 不包括该id
     */
    private Long notInSalesReturnId;

    /**
     * 销售退单ID
     */
    private Long ocSalesReturnId;

    /**
     * 销售退单IDS
     */
    private List<Long> salesReturnIds;

    /**
     * 主单ID
     */
    private Long ocOrderInfoId;

    /**
     * 订单付款信息id
     */
    private Long ocOrderInfoPaymentInfoId;

    /**
     * 退货退款类型(1=全部退款 2=部分货品退款 3=全部货品退款)
     */
    private Integer refundType;

    /**
     * 结算方式(1=按照实付 2=零售价格计算 3=线下协商)
     */
    private String settleType;

    /**
     * 单据状态[10=待仓库确认 20=待平台审核 30=一审通过 40=签收待财审 60=财审待出账 70=已出账 80=审核未通过]
     */
    private Integer status;

    /**
     * 审核状态[0=未提交 1=待审核 2=已审核 3=审核未通过]
     */
    private Integer checkStatus;

    /**
     * 物流费用
     */
    private BigDecimal logisticsMoney;

    /**
     * 退货商品总金额
     */
    private BigDecimal returnGoodsMoney;

    /**
     * 可用物流费用
     */
    private BigDecimal availableLogisticsMoney;

    /**
     * 退货退款金额
     */
    private BigDecimal returnMoney;

    /**
     * 应退金额
     */
    private BigDecimal shouldReturnMoney;

    /**
     * 减积分
     */
    private BigDecimal points;

    /**
     * 已减积分
     */
    private BigDecimal subtractPoints;

    /**
     * 兑换积分
     */
    private BigDecimal changePoints;

    /**
     * 可退金额
     */
    private BigDecimal availableReturnMoney;

    /**
     * 已退款金额
     */
    private BigDecimal subtractReturnMoney;

    /**
     * 应退款单确认人
     */
    private String confirmationPerson;

    /**
     * 提交审核时间
     */
    private Date checkTime;

    /**
     * 退款确认时间
     */
    private Date confirmationTime;

    /**
     * 出账时间--退款完成
     */
    private Date onAccountTime;
    /**
     * OA ID
     */
    private String oaId;

    /**
     * 钉钉部门ID
     */
    private String dingDingDeptId;

    /**
     * 附件url
     */
    private List<String> fileUrlList;

    /**
     * 是否自动操作
     */
    private Boolean isAutoOperate;

    /**
     * 退款资金明细
     */
    List<SalesReturnCapitalDTO> returnCapitalDTOList;
}
