/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for this purchase
 * return order header: supplier, outbound physical and logical warehouse, consignee address,
 * confirm and check audit fields, and amounts. The Jakarta Bean Validation annotations only reject
 * input when a validator runs on the object, for example through @Valid. @NotNull lets empty or
 * whitespace text through, while the @NotBlank fields settlementType and sendWay do not.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 采购退货单 dto
 * </p>
 */
@Data
public class PurchaseReturnOrderDTO {

    /**
     * id has no constraint, so validation accepts it as null.
     */
    private Long id;

    /**
     * 采购退货单号
     */
    private String purchaseReturnOrderCode;

    @NotNull(message = "订单日期不能为空")
    private String orderTime;

    /**
     * Only null is rejected here. No set of allowed type values is enforced in this class, so any
     * non-null text, blank included, passes.
     */
    @NotNull(message = "退货类型不能为空")
    private String purchaseReturnOrderType;

    /**
     * Like the type field above, returnReasonType is text checked only for null. Mapping it to a
     * known reason is left to the code that reads it.
     */
    @NotNull(message = "退货原因不能为空")
    private String returnReasonType;

    /**
     * 供应商ID
     */
    @NotNull(message = "供应商的ID不能为空")
    private Long ocSupplierId;

    /**
     * 供应商编码
     */
    @NotNull(message = "供应商编码不能为空")
    private String supplierCode;

    /**
     * 供应商名称
     */
    @NotNull(message = "供应商名称不能为空")
    private String supplierName;

    /**
     * Unlike orderTime, this time string carries no constraint, so it may be null or in any
     * format.
     */
    private String expectArrivalTime;

    /**
     * 币种
     */
    @NotNull(message = "币种类型不能为空")
    private String currencyType;

    /**
     * 所属公司ID
     */
    @NotNull(message = "所属公司ID不能为空")
    private Long mdmBelongCompanyId;

    /**
     * 所属公司
     */
    private String mdmBelongCompany;

    /**
     * 出库实体仓ID
     */
    @NotNull(message = "出库实体仓ID不能为空")
    private Long sgWarehouseId;

    /**
     * 出库实体仓编码
     */
    @NotNull(message = "出库实体仓编码不能为空")
    private String sgWarehouseCode;

    /**
     * 出库实体仓名称
     */
    @NotNull(message = "出库实体仓名称不能为空")
    private String sgWarehouseName;

    /**
     * 出库逻辑仓ID
     */
    @NotNull(message = "出库逻辑仓ID不能为空")
    private Long sgStoreId;

    /**
     * 出库逻辑仓编码
     */
    @NotNull(message = "出库逻辑仓编码不能为空")
    private String sgStoreCode;

    /**
     * 出库逻辑仓名称
     */
    @NotNull(message = "出库逻辑仓名称不能为空")
    private String sgStoreName;

    /**
     * 关联原单ID
     */
    private Long ocPurchaseOrderId;

    /**
     * 关联原单
     */
    private String orderCode;

    /**
     * 异常状态
     */
    private String orderStatus;

    /**
     * 确认状态
     */
    private String confirmStatus;

    /**
     * 确认时间
     */
    private Date confirmTime;

    /**
     * 确认人ID
     */
    private Long confirmUserId;

    /**
     * 确认人
     */
    private String confirmUserName;

    /**
     * 校验状态
     */
    private String checkStatus;

    /**
     * 校验时间
     */
    private Date checkTime;

    /**
     * 校验人ID
     */
    private Long checkUserId;

    /**
     * 校验人
     */
    private String checkUserName;

    /**
     * 出库通知单状态
     */
    private String outboundNoticeStatus;

    /**
     * 品牌
     */
    private String psBrandName;

    /**
     * 数量
     */
    private Integer skuQty;

    /**
     * 备注
     */
    private String remark;

    /**
     * 平台公司ID
     */
    private Long sysCompanyId;

    /**
     * 平台部门ID
     */
    private Long sysDepartId;

    /**
     * 创建人ID
     */
    private Long createUserId;

    /**
     * 创建人
     */
    private String createUserName;

    /**
     * 所属人ID
     */
    private Long ownerUserId;

    /**
     * 所属人
     */
    private String ownerUserName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新人ID
     */
    private Long updateUserId;

    /**
     * 更新人
     */
    private String updateUserName;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 是否删除
     */
    private Integer isDelete;

    /**
     * 结算方式
     */
    @NotBlank(message = "结算方式不能为空！")
    private String settlementType;

    /**
     * 收货人
     */
    @NotNull(message = "收货人不能为空！")
    private String mdmConsignerName;

    /**
     * 收货人电话号码
     */
    @NotNull(message = "收货人电话号码不能为空！")
    private String mdmConsignerPhone;

    /**
     * 收货省份id
     */
    @NotNull(message = "收货信息不能为空！")
    private Integer mdmProvinceId;

    /**
     * 收货省
     */
    private String mdmProvince;

    /**
     * 收货城市id
     */
    @NotNull(message = "收货信息不能为空！")
    private Integer mdmCityId;

    /**
     * 收货城市
     */
    private String mdmCity;

    /**
     * 收货区域id
     */
    @NotNull(message = "收货信息不能为空！")
    private Integer mdmAreaId;

    /**
     * 收货区域
     */
    private String mdmArea;

    /**
     * 详细地址
     */
    private String mdmAddress;

    /**
     * 发货方式
     */
    @NotBlank(message = "发货方式不能为空！")
    private String sendWay;

    /**
     * 采购金额
     */
    private BigDecimal totalMoney;

    /**
     * This field has no constraint, and nothing in this class ties it to totalMoney. The generated
     * equals compares BigDecimal fields with BigDecimal.equals, which counts scale. So two
     * otherwise equal DTOs holding 1.0 and 1.00 here are not equal.
     */
    private BigDecimal psCounterPriceAmount;

}
