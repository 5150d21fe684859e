/*
 * Holds the input for updating an existing order's information. Jakarta Bean Validation requires
 * the order id, order type, settlement type and currency type to be non-null; every other field
 * may be null.
 */
package com.valsalin.oc.model.dto.order.info;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields, plus a
 * no-argument constructor, since no field is final.
 */
@Data
public class OrderInfoUpdateDTO {


    @NotNull(message = "订单id不能为空")
    private Long orderInfoId;


    /**
     * 订单类型
     */
    @NotNull(message = "订单类型不能为空")
    private Integer orderType;

    /**
     * 选择客户
     */
    private Long cusCustomerId;

    /**
     * 结算方式
     */
    @NotNull(message = "结算方式不能为空")
    private Integer settleType;


    /**
     * 合同id
     */
    private Long cusContractId;

    /**
     * 订单币别
     */
    @NotNull(message = "订单币别不能为空")
    private Integer currencyType;

    /**
     * 业务员
     */
    private Long orgSalesmanId;

    /**
     * 所属部门
     */
    private Long mdmDeptId;

    /**
     * 所属公司
     */
    private Long mdmBelongCompanyId;

    /**
     * 发货仓库
     */
    private Long mdmShipWarehouseId;


    /**
     * 备注
     */
    private String remark;

    /**
     * 物流公司
     */
    private Long mdmLogisticsCompanyId;

    /**
     * 店铺id
     */
    private Long psStoreId;

    /**
     * 客户下单单号
     */
    private String customerOrderCode;
    /**
     * 发货备注
     */
    private String shippingRemark;

    /**
     * 关联售后订单id
     */
    private Long afterSalesOrderId;

    /**
     * 来源平台
     */
    private Long sourcePlatformId;


}
