/*
 * Holds the full detail of one sales return as a plain data object for an API response, with no
 * logic of its own. Lombok @Data generates getters, setters, equals, hashCode and toString over
 * every field, so adding a field also changes equality and the printed form. Nested content is
 * held in three places: goodsVOList for return items, wisVOList for warehouse entry records and
 * returnRefundVO for refund data, and each is filled separately by the caller. Every Date field
 * has a fastjson format of yyyy-MM-dd HH:mm:ss, so fastjson writes those values as text to the
 * second instead of as millisecond numbers. Wrapper fields stay null when unset, but countDownMs
 * is a primitive long and reads 0 if it is never set.
 */
package com.valsalin.oc.api.model.vo.sales;

import com.alibaba.fastjson.annotation.JSONField;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundVO;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * <p>
 *  oc_sales_return
 *  退货单详情V2返回对象
 * </p>
 *
 */

@Data
public class SalesReturnDetailV2VO implements Serializable {
    /**
     * Fixed version id for Java serialization. If it changes, instances serialized under the old
     * value fail to deserialize with InvalidClassException, so keep it as it is when only adding
     * fields.
     */
    private static final long serialVersionUID = -5208447848735256857L;

    private Long id;

    /**
     * 订单单号、WIS单号、聚石塔GDLogistics.orderId
     */
    private String salesReturnCode;

    /**
     * 客户ID
     */
    private Long cusCustomerId;

    /**
     * 客户编号
     */
    private String cusCustomerCode;

    /**
     * 客户三方编码
     */
    private String cusCustomerThirdCode;
    /**
     * 客户名称
     */
    private String cusCustomerName;

    /**
     * 状态
     */
    private Integer status;
    /**
     * 审核状态
     */
    private Integer checkStatus;

    /**
     * 退货原因
     */
    private Integer reasonType;
    /**
     * 退货原因描述
     */
    private String reasonTypeDesc;
    /**
     * 退货原因名称
     */
    private String reasonTypeName;
    /**
     * 退货说明
     */
    private String explanation;

    /**
     * 仓库ID
     */
    private Long mdmWarehouseId;

    /**
     * 仓库名称
     */
    private String mdmWarehouseName;

    /**
     * 库存通知客户ECP中状态
     */
    private Integer informEcpStatus;
    /**
     * 业务员
     */
    private Long orgSalesmanId;

    /**
     * 业务员
     */
    private String orgSalesmanName;

    /**
     * 部门
     */
    private Long orgSalesmanDeptId;

    /**
     * 部门
     */
    private String orgSalesmanDeptName;

    /**
     * 商品总数
     */
    private Long salesReturnGoodsQty;
    /**
     * 赠品总数
     */
    private Long salesReturnGiftQty;

    /**
     * 所属公司Id
     */
    private Long mdmBelongCompanyId;

    /**
     * 所属公司
     */
    private String mdmBelongCompany;

    /**
     * 部门id
     */
    private Long mdmDeptId;

    /**
     * 部门名称
     */
    private String mdmDeptName;

    /**
     * 物流公司 supply  出库单需要回传信息
     */
    private Long mdmLogisticsCompanyId;

    /**
     * 物流公司名称
     */
    private String mdmLogisticsCompanyName;

    /**
     * 物流公司三方编码 supply  出库单需要回传信息
     */
    private String mdmLogisticsCompanyThirdCode;

    /**
     * 物流单号
     */
    private String logisticsExpressNo;

    /**
     * 业务员部门三方编码
     */
    private String orgSalesmanDeptThirdCode;
    /**
     * 实际责任部门id（客户责任）
     */
    private Long orgSalesmanCauseDeptId;
    /**
     * 实际责任部门三方编码（客户责任）
     */
    private String orgSalesmanCauseDeptThirdCode;

    /**
     * 实际责任部门名称（客户责任）
     */
    private String orgSalesmanCauseDeptName;

    /**
     * 币种
     */
    private String currencyType;

    /**
     * 退货单明细
     */
    private List<SalesReturnItemsVO> goodsVOList;
    /**
     * 创建人
     */
    private String createUserName;
    /**
     * 创建时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    /**
     * 修改人
     */
    private String updateUserName;
    /**
     * 修改时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;

    /**
     * 通知仓库退货入库的结果
     */
    private String informSgStatus;
    /**
     * 原始单号
     */
    private String customerOrderCode;

    /**
     * oaid
     */
    private String oaId;
    /**
     * 售后主单id
     */
    private Long afterSalesOrderInfoId;

    /**
     * 售后主单No
     */
    private String afterSalesOrderInfoNo;

    /**
     * 售后主单状态
     */
    private Integer afterSalesOrderInfoStatus;

    /**
     * 下单来源
     */
    private Long sourcePlatformId;

    /**
     * 来源平台编码
     */
    private String sourcePlatformNo;
    /**
     * 来源平台名称
     */
    private String sourcePlatformName;
    /**
     * 店铺
     */
    private Long psStoreId;
    /**
     * 店铺名称
     */
    private String psStoreName;

    /**
     * 店铺编码
     */
    private String psStoreCode;

    /**
     * 渠道业务模式  0 经销  1 代销
     */
    private Integer settleType;
    /**
     * 省Id
     */
    private Long cusReceiverProvinceId;
    /**
     * 省
     */
    private String receiverProvince;
    /**
     * 市Id
     */
    private Long cusReceiverCityId;
    /**
     * 市
     */
    private String receiverCity;

    /**
     * 区Id
     */
    private Long cusReceiverAreaId;
    /**
     * 区
     */
    private String receiverArea;
    /**
     * 详细地址
     */
    private String receiverAddress;
    /**
     * 联系电话
     */
    private String receiverPhone;
    /**
     * 收货人
     */
    private String receiverName;
    /**
     * 邮编
     */
    private String receiverZipCode;
    /**
     * 地址id
     */
    private Long cusAddressInfoId;
    /**
     * 原生用手机号
     */
    private String noEncryptPhone;

    /**
     * 样品类别信息
     */
    private String sampleCategory;

    /**
     * 是否品牌支持关爱计划
     */
    private String isBrandSupport;

    /**
     * 供应商id
     */
    private Long mdmSupplierId;

    /**
     * 供应商编码
     */
    private String mdmSupplierCode;

    /**
     * 供应商名称
     */
    private String mdmSupplierName;

    /**
     * 运输方式
     */
    private String shippingMethod;

    /**
     * 是否顺丰
     */
    private String isSkinShipping;
    /**
     * Start of the sender block for the return shipment, parallel to the receiver fields above.
     * Each contact number below is kept in several forms (encrypted, hash value and unencrypted,
     * as their comments say). Nothing here derives one form from another, so the caller must fill
     * each form it needs.
     */
    private String senderName;

    /**
     * 加密手机號
     */
    private String senderMobile;
    /**
     * 加密手机號
     */
    private String senderHashMobile;
    /**
     * 未加密手机号
     */
    private String senderTomiMobile;
    /**
     * 加密固话
     */
    private String senderPhone;
    /**
     * 固话加密值
     */
    private String senderHashPhone;
    /**
     * 未加密固话
     */
    private String senderTomiPhone;
    /**
     * Sender region as id and name pairs for province, city and area, laid out like
     * cusReceiverProvinceId and receiverProvince. An id and its name are separate fields, so
     * setting only one leaves the other unchanged and possibly out of step.
     */
    private Long senderRegionProvinceId;
    private String senderRegionProvinceName;
    private Long senderRegionCityId;
    private String senderRegionCityName;
    private Long senderRegionAreaId;
    private String senderRegionAreaName;

    /**
     * 发件人详细地址
     */
    private String senderAddress;
    /**
     * Sender postal code, the counterpart of receiverZipCode. Stored as a String, so leading zeros
     * are kept.
     */
    private String senderZip;

    /**
     * 营销人员ID,登录销售客服ID
     */
    private Long marketingPersonnelId;
    /**
     * 营销人员编码
     */
    private String marketingPersonnelCode;

    /**
     * 营销人员名称
     */
    private String marketingPersonnelName;

    /**
     * Marketing brand as an id, code and name triple, laid out like the marketing personnel fields
     * above. The three values are set independently and are not checked against each other here.
     */
    private Long marketingBrandId;

    private String marketingBrandCode;

    private String marketingBrandName;

    /**
     * 类型 0.线上；1.线下
     */
    private String type;

    /**
     * 可退邮费
     */
    private BigDecimal availReturnCarriage;

    /**
     * 可退金额
     */
    private BigDecimal availReturnMoney;

    /**
     * 退货运费
     */
    private BigDecimal applyRefundCarriage;

    /**
     * 退货总额
     */
    private BigDecimal applyRefundMoney;

    /**
     * 是不是虚拟商品
     */
    private String isTheHeadlessThing;

    /**
     * 退货入库批次号
     */
    private String salesReturnBatchNo;

    /**
     * 售后单客户角色
     */
    private String customerRole;

    /**
     * 售后单实体单
     */
    private String actualSingle;

    /**
     * 售后单实体单Id
     */
    private String actualSingleId;

    /**
     * 实体单类型
     */
    private String actualSingleType;
    /**
     * 支付类型
     */
    private Integer payType;
    /**
     * 下单来源
     */
    private Integer source;

    /**
     *审核时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date checkTime;
    /**
     * 退货单确认时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date confirmTime;
    /**
     * 确认用户倒计时(ms)
     */
    private long countDownMs;
    /**
     * 退货有效时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date returnValidTime;
    /**
     * 退款信息
     */
    private OcSalesReturnRefundVO returnRefundVO;
    /**
     * 下单时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date orderInfoDate;
    /**
     * 退货单提交时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date submitTime;

    /**
     * 入库时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date inTime;

    /**
     * 发货时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date sendTime;
    /**
     * 下挂文件列表
     */
    private List<String> fileList;

    /**
     * 退款异常
     */
    private Integer refundException;

    /**
     * 退款异常原因
     */
    private String refundExceptionReason;

    /**
     * 补充字段文件下载链接
     */
    private List<String> fullUrlfileList;

    /**
     * 赠送积分
     */
    private BigDecimal points;
    /**
     * 退货入库单对象
     */
    private List<SalesReturnGoDownEntryVO> wisVOList;

    /**
     * 退货单推送sap后返回的退货单号
     */
    private String sapCustomerReturnCode;

}
