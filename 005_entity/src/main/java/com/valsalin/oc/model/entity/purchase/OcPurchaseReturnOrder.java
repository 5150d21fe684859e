package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.model.anntation.EnDecryptField;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 采购退货单表(OcPurchaseReturnOrder)实体类
 */
@Data
@TableName("oc_purchase_return_order")
@EqualsAndHashCode(callSuper = false)
public class OcPurchaseReturnOrder extends BaseDo {

    /**
     * 采购退货单号
     */
    private String purchaseReturnOrderCode;

    /**
     * 单据时间
     */
    private String orderTime;

    /**
     * 采购退货类型：【商品退货】【赠品退货】【费用退货】
     */
    private String purchaseReturnOrderType;

    /**
     * 退货原因
     */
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
     * 供应商名称
     */
    private String supplierName;

    /**
     * 预计到货日期
     */
    private String expectArrivalTime;

    /**
     * 币别
     */
    private String currencyType;

    /**
     * 采购归属公司id
     */
    private Long mdmBelongCompanyId;

    /**
     * 采购归属公司名称
     */
    private String mdmBelongCompany;

    /***
     * 销售仓库id
     */
    private Long sgWarehouseId;

    /**
     * 销售仓库编号
     */
    private String sgWarehouseCode;

    /**
     * 销售仓库名称
     */
    private String sgWarehouseName;

    /**
     * 销售渠道仓库id
     */
    private Long sgStoreId;

    /**
     * 销售渠道仓库编码
     */
    private String sgStoreCode;

    /**
     * 销售渠道仓库名称
     */
    private String sgStoreName;

    /**
     * 采购订单id 如果关联采购订单如可同步过来
     */
    private Long ocPurchaseOrderId;

    /**
     * 采购订单号
     */
    private String orderCode;

    /**
     * 订单状态 【未下推】&【部分下推】&【已下推】
     */
    private String orderStatus;

    /**
     * 0未确认，1已确认
     */
    private String confirmStatus;

    /**
     * 确认时间
     */
    private Date confirmTime;

    /**
     * 确认人id
     */
    private Long confirmUserId;

    /**
     * 确认人名称
     */
    private String confirmUserName;

    /**
     * 0已审核 1未审核
     */
    private String checkStatus;

    /**
     * 审核时间
     */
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
     * 出库通知单下推 【未下推】【部分下推】【已下推】
     */
    private String outboundNoticeStatus;

    /**
     * 备注信息
     */
    private String remark;

    /**
     * 结算类型：现款；欠款记账，现款代销，欠款代销，内部结算，其他结算
     */
    private String settlementType;

    /**
     * 订单关闭原因，如:"下错单；取消订单;缺货;未及时支付;无需此货了"
     */
    private String closeReason;

    /**
     * 结案用户id
     */
    private Long finishUserId;

    /**
     * 结案用户名称
     */
    private String finishUserName;

    /**
     * 结案时间
     */
    private Date finishTime;

    /**
     * 私密收货人名称
     */
    private String mdmConsignerName;

    /**
     * 私密收货人手机号
     */
    @EnDecryptField
    private String mdmConsignerPhone;

    /**
     * 私密收货人省id
     */
    private Integer mdmProvinceId;

    /**
     * 私密收货人省code
     */
    private String mdmProvince;

    /**
     * 私密收货人市id
     */
    private Integer mdmCityId;

    /**
     * 私密收货人市code
     */
    private String mdmCity;

    /**
     * 私密收货人区id
     */
    private Integer mdmAreaId;

    /**
     * 私密收货人区code
     */
    private String mdmArea;

    /**
     * 私密收货人详细地址
     */
    @EnDecryptField
    private String mdmAddress;

    /**
     * 字典id，对应mdm_data_dict的ID。见数据模型，例如：物理取货、网络投递...
     */
    private String sendWay;

    /**
     * 发货人
     */
    private String senderName;

    /**
     * 电话
     */
    @EnDecryptField
    private String senderPhone;

    /**
     * 移动电话
     */
    @EnDecryptField
    private String senderMobile;

    /**
     * 详细地址
     */
    @EnDecryptField
    private String senderAddress;

    /**
     * 发货人省份id
     */
    private Long senderRegionProvinceId;

    /**
     * 发货人省份编码
     */
    private String senderRegionProvinceCode;

    /**
     * 发货人省份名称
     */
    private String senderRegionProvinceName;

    /**
     * 发货人城市id
     */
    private Long senderRegionCityId;

    /**
     * 发货人城市CODE
     */
    private String senderRegionCityCode;

    /**
     * 发货人城市名称
     */
    private String senderRegionCityName;

    /**
     * 发货人区域id
     */
    private Long senderRegionAreaId;

    /**
     * 发货人区域CODE
     */
    private String senderRegionAreaCode;

    /**
     * 发货人区域名称
     */
    private String senderRegionAreaName;

    /**
     * 邮编
     */
    private String senderZip;

}
