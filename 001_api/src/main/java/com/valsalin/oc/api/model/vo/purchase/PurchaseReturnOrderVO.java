package com.valsalin.oc.api.model.vo.purchase;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.fasterxml.jackson.annotation.JsonFormat;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 采购退货单列表 视图
 * </p>
 */
@Data
public class PurchaseReturnOrderVO {

    /**
     * 采购退货单id
     */
    private Long id;

    /**
     * 退货编码
     */
    @Excel(name = "采购退货编号", orderNum = "1")
    private String purchaseReturnOrderCode;

    /**
     * 订单日期
     */
    @NotNull(message = "订单日期不能为空")
    @Excel(name = "订单日期", orderNum = "2")
    private String orderTime;

    /**
     * 退货类型
     */
    @Excel(name = "退货类型", orderNum = "3")
    private String purchaseReturnOrderType;

    /**
     * 退货原因
     */
    @Excel(name = "退货原因", orderNum = "4")
    private String returnReasonType;

    /**
     * 供应商id
     */
    private Long ocSupplierId;

    /**
     * 供应商编码
     */
    private String supplierCode;

    /**
     * 品牌名称
     */
    @Excel(name = "品牌名称", orderNum = "5")
    private String psBrandName;

    /**
     * 供应商名称
     */
    @Excel(name = "供应商", orderNum = "6")
    private String supplierName;

    /**
     * 结算方式
     */
    @Excel(name = "结算方式", orderNum = "7")
    private String settlementType;

    /**
     * 预计到货日期
     */
    @Excel(name = "预计到货日期", orderNum = "8")
    private String expectArrivalTime;

    /**
     * 币种
     */
    @Excel(name = "币种", orderNum = "9")
    private String currencyType;

    /**
     * 所属公司主体id
     */
    private Long mdmBelongCompanyId;

    /**
     * 所属公司主体
     */
    private String mdmBelongCompany;

    /**
     * 出库仓库 id
     */
    private Long sgWarehouseId;

    /**
     * 出库仓库 code
     */
    private String sgWarehouseCode;

    /**
     * 出库仓库
     */
    @Excel(name = "出库仓库", orderNum = "10")
    private String sgWarehouseName;

    /**
     * 出库门店 id
     */
    private Long sgStoreId;

    /**
     * 出库门店 code
     */
    private String sgStoreCode;

    /**
     * 出库门店
     */
    private String sgStoreName;

    /**
     * 关联采购订单id
     */
    private Long ocPurchaseOrderId;

    /**
     * 采购订单编码
     */
    @Excel(name = "采购订单编号", orderNum = "11")
    private String orderCode;

    /**
     * 采购退货订单状态
     */
    @Excel(name = "订单状态", orderNum = "12")
    private String orderStatus;

    /**
     * 出库通知状态
     */
    @Excel(name = "出库通知状态", orderNum = "13")
    private String outboundNoticeStatus;

    /**
     * 商品数量
     */
    @Excel(name = "商品数量", orderNum = "14")
    private Integer skuQty;

    /**
     * 订单金额
     */
    @Excel(name = "订单金额", width = 15, orderNum = "15")
    private BigDecimal totalMoney;

    /**
     * 订单专柜金额
     */
    @Excel(name = "订单专柜金额", width = 15, orderNum = "16")
    private BigDecimal psCounterPriceAmount;

    /**
     * 确认状态
     */
    @Excel(name = "确认状态", orderNum = "17")
    private String confirmStatus;

    /**
     * 确认时间
     */
    @Excel(name = "确认时间", orderNum = "18")
    private Date confirmTime;

    /**
     * 确认人id
     */
    private Long confirmUserId;

    /**
     * 确认人名称
     */
    @Excel(name = "确认人", orderNum = "19")
    private String confirmUserName;

    /**
     * 审核状态
     */
    @Excel(name = "审核状态", orderNum = "20")
    private String checkStatus;

    /**
     * 审核时间
     */
    @Excel(name = "审核时间", orderNum = "21")
    private Date checkTime;

    /**
     * 审核人id
     */
    private Long checkUserId;

    /**
     * 审核人名称
     */
    private String checkUserName;

    /**
     * 备注
     */
    private String remark;

    /**
     * 组织id
     */
    private Long sysCompanyId;

    /**
     * 部门id
     */
    private Long sysDepartId;

    /**
     * 创建人id
     */
    private Long createUserId;

    /**
     * 创建人名称
     */
    @Excel(name = "创建人", orderNum = "22")
    private String createUserName;

    /**
     * 归属人id
     */
    private Long ownerUserId;

    /**
     * 归属人名称
     */
    private String ownerUserName;

    /**
     * 创建时间
     */
    @Excel(name = "创建时间", width = 15, orderNum = "23")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * 更新人id
     */
    private Long updateUserId;

    /**
     * 更新人名称
     */
    @Excel(name = "更新人", orderNum = "24")
    private String updateUserName;

    /**
     * 更新时间
     */
    @Excel(name = "更新时间", width = 15, orderNum = "25")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    /**
     * 是否删除
     */
    private Integer isDelete;

    /**
     * 订单关闭原因
     */
    private String closeReason;

    /**
     * 完结人ID
     */
    private Long finishUserId;

    /**
     * 完结人名称
     */
    private String finishUserName;

    /**
     * 完结时间
     */
    private Date finishTime;

    //mdm收货地址

    /**
     * 收货人名称
     */
    private String mdmConsignerName;

    /**
     * 联系电话
     */
    private String mdmConsignerPhone;

    /**
     * 联系电话(脱敏)
     */
    private String mdmConsignerPhoneDesensitization;

    /**
     * 省id
     */
    private Integer mdmProvinceId;

    /**
     * 省
     */
    private String mdmProvince;

    /**
     * 市id
     */
    private Integer mdmCityId;

    /**
     * 市
     */
    private String mdmCity;

    /**
     * 区id
     */
    private Integer mdmAreaId;

    /**
     * 区
     */
    private String mdmArea;

    /**
     * 收货人详细地址
     */
    private String mdmAddress;

    /**
     * 发货方式
     */
    private String sendWay;

    /**
     * 发货人名称
     */
    private String senderName;

    /**
     * 固定电话
     */
    private String senderPhone;

    /**
     * 固定电话(脱敏后)
     */
    private String senderPhoneDesensitization;

    /**
     * 手机号
     */
    private String senderMobile;

    /**
     * 手机号(脱敏后)
     */
    private String senderMobileDesensitization;

    /**
     * 发货人详细地址
     */
    private String senderAddress;

    /**
     * 发货省id
     */
    private Long senderRegionProvinceId;

    /**
     * 发货省编码
     */
    private String senderRegionProvinceCode;

    /**
     * 发货省名称
     */
    private String senderRegionProvinceName;

    /**
     * 发货市id
     */
    private Long senderRegionCityId;

    /**
     * 发货市编码
     */
    private String senderRegionCityCode;

    /**
     * 发货市名称
     */
    private String senderRegionCityName;

    /**
     * 发货区id
     */
    private Long senderRegionAreaId;

    /**
     * 发货区编码
     */
    private String senderRegionAreaCode;

    /**
     * 发货区名称
     */
    private String senderRegionAreaName;

    /**
     * 发货人邮编
     */
    private String senderZip;
}
