/*
 * Carries the input for creating an order, grouped by customer, settlement, salesman, shipping,
 * sender and warehouse details. Lombok's @Data generates getters, setters, equals, hashCode and
 * toString. The NotNull and NotBlank constraints take effect only when a Jakarta validator checks
 * the object, and each failure reports its own message.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 创建订单需要用到的信息
 *
 */
@Data
public class OrderInfoDTO {

    /**
     * 订单ID
     */
    private Long orderInfoId;

    /**
     * 经销商 或者是 淘宝 C店等
     * @see com.valsalin.oc.model.enums.order.CustomerRoleEnum
     */
    @NotBlank(message = "客户角色不能为空")
    private String customerRole;

    /**
     * 订单类型
     * @see com.valsalin.oc.model.enums.order.OrderTypeEnum
     */
    @NotNull(message = "订单类型不能为空")
    private Integer orderType;
    /**
     * 业务细节--- 客户信息
     *
     */

    @NotNull(message = "客户不能为空")
    private Long cusCustomerId;
    /**
     * Only cusCustomerId is required. The code, name and type beside it have no constraint, so a
     * validated object may still hold nulls here.
     */
    private String cusCustomerCode;
    private String cusCustomerName;
    private Integer cusCustomerType;

    /**
     * 客户细节 ---- 结算信息
     */
    @NotNull(message = "结算方式不能为空")
    private Integer settleType;
    /**
     * The contract id has no constraint, unlike settleType above it.
     */
    private Long cusContractId;

    /**
     * 客户细节 ---- 订单货币类型
     */
    @NotNull(message = "订单币别不能为空")
    private Integer currencyType;

    /**
     * 客户细节 ---- 业务员信息
     */
    @NotNull(message = "业务员不能为空")
    private Long orgSalesmanId;
    /**
     * NotNull rejects only null; zero or negative ids pass validation.
     */
    @NotNull(message = "业务员子部门id不能为空")
    private Long orgSalesmanDeptId;
    /**
     * The department name and third code are unvalidated, and nothing here checks that they match
     * orgSalesmanDeptId.
     */
    private String orgSalesmanDeptName;
    private String orgSalesmanDeptThirdCode;

    /**
     * 业务细节 ---- 所属公司
     */
    @NotNull(message = "所属公司不能为空")
    private Long mdmBelongCompanyId;

    /**
     * 其他信息
     */
    private String remark;

    /**
     * 快递
     */
    private Long mdmLogisticsCompanyId;
    /**
     * The name is stored beside mdmLogisticsCompanyId with no constraint linking the two.
     */
    private String mdmLogisticsCompanyName;


    /**
     * 店铺信息
     */
    private Long psStoreId;
    /**
     * The customer order code is optional and may be null or empty.
     */
    private String customerOrderCode;

    /**
     * 发货备注
     *
     */
    private String shippingRemark;

    /**
     * [售后订单来源]---售后订单ID
     */
    private Long afterSalesOrderId;

    /**
     * 来源平台
     */
    private Long sourcePlatformId;

    /**
     * 样品类别
     *
     * @see com.valsalin.oc.model.enums.order.SampleCategoryEnum
     */
    private String sampleCategory;

    /**
     * 品牌是否支持 1支持 0 不支持
     *
     */
    private String isBrandSupport;

    /**
     * 供应商信息
     */
    private Long mdmSupplierId;

    /**
     * 发货方式
     * @see com.valsalin.oc.model.enums.order.ShippingMethodEnum
     */
    @NotBlank(message = "发货方式不能为空")
    private String shippingMethod;
    /**
     * NotBlank rejects null, "" and whitespace-only text such as "  ", but any other text, for
     * example "x", passes.
     */
    @NotBlank(message = "是否无痕发货不能为空")
    private String isSkinShipping;

    /**
     * 发件信息
     */
    private String senderName;

    /**
     * The sender fields are all optional. Province, city and area each come as an id and name
     * pair.
     */
    private String senderPhone;
    private Long senderRegionProvinceId;
    private String senderRegionProvinceName;
    private Long senderRegionCityId;
    private String senderRegionCityName;
    private Long senderRegionAreaId;
    private String senderRegionAreaName;
    private String senderAddress;
    private String senderZip;

    /**
     * 品牌Id
     */
    private Long marketingBrandId;

    /**
     * 是否指定仓库
     *
     * @see com.valsalin.oc.model.enums.order.IsAppointWarehouseEnum
     */
    @NotBlank(message = "是否指定发货仓不能为空")
    private String isAppointWarehouse;
    /**
     * No constraint in this class ties this warehouse id to isAppointWarehouse.
     */
    private Long sgWarehouseId;
    /**
     * The list may be null or empty, and its elements are not validated.
     */
    private List<Long> sgStoreIds;
    /**
     * The generated getter and setter pass this mutable Date by reference.
     */
    private Date expectDeliveryDate;

    /**
     * 订单所属的部门
     */
    private Long oaDeptId;

    /**
     * 核单状态
     */
    private String actualSingle;

    /**
     * 核单计划id
     */
    private Long actualSingleId;

    /**
     * 物流费用
     */
    private BigDecimal logisticsMoney;

    /**
     * [是否特殊赠送订单]-1是 0否
     */
    private Integer isSpecialGift;

    /**
     * 是否修正单价
     */
    private String isAmendUnitPrice;

    /**
     * 实收金额
     */
    private BigDecimal receivableMoney;

    /**
     * 平台店铺id
     */
    private Long mdmPlatformShopId;

    /**
     * 是否临时性发货(0.否;1.是)
     */
    private Integer isTemporaryDelivery;

    /**
     * 发货截止有效日期
     */
    private String deliveryExpiryDate;
    /**
     * 标签
     */
    private String property;
}
