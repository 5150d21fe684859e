/*
 * Carries one order's data for submission to an approval flow: receiver and customer details,
 * order and audit types, whole-order cost, goods money, gross profit and margin next to their
 * pre-change values, and the product and gift line lists. Lombok generates the getters, setters,
 * equals, hashCode and toString over every field.
 */
package com.valsalin.oc.model.dto.oa;

import java.math.BigDecimal;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality and hash cover every field, including the line lists. BigDecimal equality also compares
 * scale, so costs of 1.0 and 1.00 make two otherwise identical instances unequal.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class OrderInfoSubmitDTO {

    /**
     * The class does no validation, so any field may be null.
     */
    private String receiverAddress;
    private String receiverPhone;
    private String tradeOrderNo;
    private String orderType;
    private String auditType;
    private String cusCustomerName;
    private String cusCustomerCode;
    private String attach;
    private String userMobile;
    //整单成本
    private BigDecimal wholeCost;
    //变更前整单成本
    private BigDecimal beforeWholeCost;
    //整单货款
    private BigDecimal goodsMoney;
    //变更前整单货款
    private BigDecimal beforeGoodsMoney;
    //整单毛利
    private BigDecimal wholeGross;
    //变更前整单毛利
    private BigDecimal beforeWholeGross;
    //整单毛利率
    private BigDecimal wholeGrossMargin;
    //变更前整单毛利率
    private BigDecimal beforeWholeGrossMargin;
    //审核单备注
    private String remark;
    //是否申请特别赠品理由
    private String isspecialgiftreason;
    // 特殊审核事由
    private String isspecialgiftreasonexplain;
    private String marketingPhoneList;
    private String orgSalesman;
    private String isSpecialOA;
    private String marketers;
    //营销部门信息
    private String mdmDeptName;
    //OA操作编码
    private String oaOperationCode;
    //营销人员、接待人员电话
    private String phoneNumber;
    //OA审核人对应钉钉部门
    private Long dingDingDeptId;
    //提交OA时的抄送人
    private String ccList;
    //OA审核类型
    private String oachecktype;
    //商品产品信息
    private List<OrderItemSubmitDTO> productDetails;
    //主动赠品信息
    private List<OrderItemGiftSubmitDTO>presentDetails;
    //品牌本期默认赠品，触发赠品
    private List<OrderItemGiftSubmitDTO> defaultDetails;
    //销售人员
    private String salesMan;
    //品牌名称
    private String marketingBrandName;
    //营销人员、接待人员名称
    private String marketingPersonnelName;
    //主订单平台名称-营销平台名称
    private String mdmPlatformShopName;
    // 是否计算利润
    private Boolean isProfit;

}
