package com.valsalin.oc.model.dto.order.after.sales;

import com.valsalin.framework.model.anntation.EnDecryptField;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 退货单详情
 */
@Data
public class SalesReturnDetailDTO {


    //退货单Id
    private Long salesReturnId;
    //退款单Id
    private Long salesReturnRefundId;
    //退款商品Id
    private Long id;
    //退货单编号
    private String salesReturnCode;
    //原订单id
    private Long orderInfoId;
    //来源类型
    private String type;
    //交易单号
    private String tradeOrderNo;
    //原单类型
    private String orderType;
    //原单类型列表
    private List<String> orderTypeList;
    //客户
    private Long cusCustomerId;
    //客户编号
    private String cusCustomerCode;
    //客户第三方编号
    private String cusCustomerThirdCode;
    //客户
    private String cusCustomerName;
    //状态
    private Integer status;
    //退款状态
    private Integer refundStatus;
    //门店确认状态
    private Integer checkStatus;
    //退货原因
    private Integer reasonType;
    //退货原因名称
    private String reasonTypeName;
    //退货说明
    private String explanation;
    //仓库id
    private Long mdmWarehouseId;
    //仓库名称
    private String mdmWarehouseName;
    //退货进度推送ECP状态
    private Integer informEcpStatus;
    //业务员Id
    private Long orgSalesmanId;
    //业务员
    private String orgSalesmanName;
    //业务组织Id
    private Long orgSalesmanDeptId;
    //业务组织
    private String orgSalesmanDeptName;
    //总商品数
    private Long salesReturnGoodsQty;
    //总赠品数
    private Long salesReturnGiftQty;
    //所属公司
    private Long mdmBelongCompanyId;
    //通知SG状态
    private String informSgStatus;
    //所属公司
    private String mdmBelongCompany;

    //创建人
    private String createUserName;
    //创建时间
    private java.util.Date createTime;
    //最后修改人
    private String updateUserName;
    //最后修改时间
    private java.util.Date updateTime;
    //物流公司ID
    private Long mdmLogisticsCompanyId;
    //物流公司名称
    private String mdmLogisticsCompanyName;
    //物流快递公司编号
    private String mdmLogisticsCompanyThirdCode;
    //物流快递单号
    private String logisticsExpressNo;
    //组织编码
    private String orgSalesmanDeptThirdCode;

    //原因部门ID
    private Long orgSalesmanCauseDeptId;
    //原因部门编号
    private String orgSalesmanCauseDeptThirdCode;
    //原因部门名称
    private String orgSalesmanCauseDeptName;

    //币种
    private String currencyType;
    //客户单号
    private String customerOrderCode;
    //OA_ID
    private String oaId;
    //OA单号
    private String oaCode;

    //售后单Id
    private Long afterSalesOrderInfoId;
    //售后单编号
    private String afterSalesOrderInfoNo;
    //售后单状态
    private Integer afterSalesOrderInfoStatus;
    //是否补货 0否 1是
    private String isReplenishGoods;
    //是否换货单 0否 1是
    private String isExchangeGoods;

    //来源平台id
    private Long sourcePlatformId;
    //来源平台编号
    private String sourcePlatformNo;
    //来源平台名称
    private String sourcePlatformName;

    //店铺id
    private Long psStoreId;
    //店铺名称
    private String psStoreName;
    //店铺编码
    private String psStoreCode;
    //结算方式，1 普通订单，2 侨易通订单,定金订单必为2，3 全款订单
    private Integer settleType;
    /**
     * Receiver region is kept as id and name pairs for province, city and area; each id should be
     * set together with its matching name.
     */
    private Long cusReceiverProvinceId;
    private String receiverProvince;
    private Long cusReceiverCityId;
    private String receiverCity;
    private Long cusReceiverAreaId;
    private String receiverArea;
    @EnDecryptField
    private String receiverAddress;
    @EnDecryptField
    private String receiverPhone;
    //收货人
    private String receiverName;
    //收货人邮编
    private String receiverZipCode;
    //订单分类
    private String sampleCategory;
    //是否品牌方物流寄回
    private String isBrandSupport;
    //供应商id
    private Long mdmSupplierId;
    //供应商code
    private String mdmSupplierCode;
    //供应商名称
    private String mdmSupplierName;
    //寄回方式 a:门店寄回小马物流u :品牌方委托小马取件z :品牌方自行寄回
    private String shippingMethod;
    //是否首次结算 0否 1是
    private String isSkinShipping;

    //发件 - 姓名
    private String senderName;
    //发件 - 手机号
    @EnDecryptField
    private String senderMobile;
    //发件 - 手机 - 小写md5
    private String senderHashMobile;
    //发件 - 手机 - tomi加密
    private String senderTomiMobile;
    //发件 - 固定电话
    @EnDecryptField
    private String senderPhone;
    //发件 - 固定电话 - 小写md5
    private String senderHashPhone;
    //发件 - 固定电话 - tomi加密
    private String senderTomiPhone;

    //发件-省id
    private Long senderRegionProvinceId;
    //发件-省name
    private String senderRegionProvinceName;
    //发件-市id
    private Long senderRegionCityId;
    //发件-市name
    private String senderRegionCityName;
    //发件-区县id
    private Long senderRegionAreaId;
    //发件-区县name
    private String senderRegionAreaName;
    //发件-详细地址
    @EnDecryptField
    private String senderAddress;
    //发件-邮编
    private String senderZip;
    //申请退货总 运费 金额（非退款）
    private BigDecimal applyRefundCarriage;
    //申请退货总 退款费用
    private BigDecimal applyRefundMoney;
    //是否无头件
    private String isTheHeadlessThing;
    //wms商品
    private String psWmsSkuThirdCode ;
    //商品明细skuCode
    private String psSkuThirdCode ;
    //实拍序列号
    private String batchNo;
    //退货批次号
    private String salesReturnBatchNo;

    private Integer refundType;
    //客户退货原因编码
    private String returnReason;
    //退款原因名称
    private String returnReasonName;
    //退款id
    private Long refundId;
    //退款
    private BigDecimal returnMoney;
    //运费
    private BigDecimal logisticsMoney;
    //退款审核状态
    private Integer refundCheckStatus;
    //支付类型
    private Integer payType;
    //OACode编码
    private String refundOaCode;
    //OAID
    private String refundOaId;
    //角色 1出货商 2 门店 3 品牌
    private String customerRole;
    //原单来源类型
    private Integer orderSource;
    //来源类型
    private Integer source;
    //实际抬头
    private String actualSingle;
    //实际抬头ID
    private String actualSingleId;
    //实际抬头类型 1 经销商 2门店
    private String actualSingleType;
    //原单日期
    private Date orderInfoDate;
    //退货单有效日期
    private Date returnValidTime;
    //确认时间
    private Date checkTime;
    //提交时间
    private Date submitTime;
    //售达方入仓时间
    private Date inTime;
    //回传时间
    private Date sendTime;
    //退货异常
    private Integer refundException;
    //退货异常原因
    private String refundExceptionReason;
    //商品归属公司
    private Long saleCompanyId;
    /**
     * Name that goes with saleCompanyId. The Str variant below is a second string field for the
     * same company and is filled separately.
     */
    private String saleCompanyName;
    /**
     * Separate string for the sale company, distinct from saleCompanyName; nothing in this class
     * derives one from the other.
     */
    private String saleCompanyNameStr;
    //发货公司
    private Long supplyCompanyId;
    /**
     * Name that goes with supplyCompanyId; supplyCompanyNameStr below is filled on its own, just
     * like the sale company pair.
     */
    private String supplyCompanyName;
    /**
     * Separate string for the supply company, kept apart from supplyCompanyName.
     */
    private String supplyCompanyNameStr;
    //商品归属公司
    private Long changedSaleCompanyId;
    /**
     * Name for changedSaleCompanyId. The changed pairs sit beside the original sale and supply
     * companies, so both the original and the changed values can be carried at once.
     */
    private String changedSaleCompanyName;
    //发货公司
    private Long changedSupplyCompanyId;
    /**
     * Name for changedSupplyCompanyId; it pairs with the id in the same way as the original supply
     * company fields.
     */
    private String changedSupplyCompanyName;
    //是否产生定金
    private Boolean isAppoint;

    //应退金额
    private BigDecimal shouldReturnMoney;
    //抵减金额
    private BigDecimal subtractReturnMoney;
    //抵减可用积分
    private BigDecimal points;
    //立退生成的sap编号
    private String sapCustomerReturnCode;
}
