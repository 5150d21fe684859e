/*
 * Carries the full detail of one sales return for query output. It holds header fields for
 * customer, salesman, warehouse, logistics, store, receiver, sender and money, plus lists of
 * returned goods, gifts, inbound entries, confirmations and in-results, and a single refund
 * object. Lombok @Data generates getters, setters, equals, hashCode and toString over every field,
 * so equality also compares the nested lists. Every Date field uses fastjson @JSONField with the
 * yyyy-MM-dd HH:mm:ss pattern. Every field except countDownMs is a reference that stays null when
 * unset; countDownMs is a primitive long, so an unset value reads as 0 and cannot be told apart
 * from a real zero.
 */
package com.valsalin.oc.api.model.vo.sales;

import com.alibaba.fastjson.annotation.JSONField;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 销售退单主表 查询
 * </p>
 *
 */

@Data
public class SalesReturnDetailVO {

    /**
     * 销售退单ID
     */
    private Long salesReturnId;


    /**
     * 销售退单code
     */
    private String salesReturnCode;

    /**
     * 订单ID
     */
    private Long orderInfoId;

    /**
     * 内部交易号
     */
    private String tradeOrderNo;

    /**
     * 批次号
     */
    private String batchNo;

    /**
     * 单据类型
     */
    private String orderType;

    /**
     * 经销商档案id(cusCustomer)
     */
    private Long cusCustomerId;

    /**
     * 客户编码
     */
    private String cusCustomerCode;

    /**
     * 客户第三编号
     */
    private String cusCustomerThirdCode;

    /**
     * 客户名称
     */
    private String cusCustomerName;


    /**
     * 退单状态
     */
    private Integer status;

    /**
     * checkStatus is an Integer separate from status; nothing in this class limits its values or
     * ties the two together.
     */
    private Integer checkStatus;

    /**
     * 原因类型
     */
    private Integer reasonType;

    /**
     * 原因类型内容
     */
    private String reasonTypeDesc;

    /**
     * 原因类型名称
     */
    private String reasonTypeName;

    /**
     * 原因说明
     */
    private String explanation;

    /**
     * 实际收货仓库ID
     */
    private Long mdmWarehouseId;

    /**
     * 实际收货仓库名称
     */
    private String mdmWarehouseName;

    /**
     * 退货单传ecp状态
     */
    private Integer informEcpStatus;

    /**
     * 业务员id
     */
    private Long orgSalesmanId;

    /**
     * 业务员名称
     */
    private String orgSalesmanName;
    /**
     * 业务员部门id
     */
    private Long orgSalesmanDeptId;
    /**
     * 业务员部门名称
     */
    private String orgSalesmanDeptName;

    /**
     * 商品数量
     */
    private Long salesReturnGoodsQty;

    /**
     * 赠品数量
     */
    private Long salesReturnGiftQty;


    /**
     * 所属公司基础信息关联主键值
     */

    private Long mdmBelongCompanyId;

    /**
     * 公司id对应名字
     */
    private String mdmBelongCompany;

    /**
     * 物流公司id
     */
    private Long mdmLogisticsCompanyId;

    /**
     * 物流id对应名字
     */
    private String mdmLogisticsCompanyName;

    /**
     * 物流公司第三方编码
     */
    private String mdmLogisticsCompanyThirdCode;

    /**
     * 物流单号
     */
    private String logisticsExpressNo;

    /*** 当前业务员部门第三方编码 */
    private String orgSalesmanDeptThirdCode;


    /**
     * 业务人员归属部门基础信息关联主键值
     */

    private Long orgSalesmanCauseDeptId;

    /**
     * 业务人员归属部门基础信息关联第三方编码
     */

    private String orgSalesmanCauseDeptThirdCode;

    /**
     * 业务人员归属部门名称
     */

    private String orgSalesmanCauseDeptName;

    /**
     * 币种code
     */
    private String currencyType;

    /**
     * 退单商品信息列表
     */
    private List<SalesReturnGoodsVO> goodsVOList;

    /**
     * 退单赠品信息
     */
    private List<SalesReturnGiftVO> giftVOList;

    /**
     * 关联入库信息
     */
    private List<SalesReturnGoDownEntryVO> wisVOList;

    /**
     * Only the creator's name is held, with no creator id, unlike salesman, warehouse and store,
     * which pair an id with a name.
     */
    private String createUserName;

    /**
     * The pattern stops at seconds, so a createTime sent through fastjson JSON and read back loses
     * its milliseconds, for example 12:00:00.750 returns as 12:00:00.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    private String updateUserName;

    /**
     * Uses the same pattern as createTime, so after a JSON round trip the two times can be
     * compared only to the second.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;


    /**
     * This is a String, unlike the Integer informEcpStatus, so code that reads both must handle
     * them as different types.
     */
    private String informSgStatus;


    /**
     * Nothing here links this code to orderInfoId or tradeOrderNo.
     */
    private String customerOrderCode;
    /**
     * OA编号
     */
    private String oaId;

    /*** 售后单id */
    private Long afterSalesOrderInfoId;
    /*** 售后单号 */
    private String afterSalesOrderInfoNo;
    /*** 售后单的结果状态 */
    private Integer afterSalesOrderInfoStatus;
    /**
     * The source platform comes as an id, a number and a name, each with its own setter, and
     * nothing here keeps them consistent.
     */
    private Long sourcePlatformId;
    private String sourcePlatformNo;
    private String sourcePlatformName;

    /**
     * 店铺相关信息
     */
    private Long psStoreId;
    /**
     * The name and code sit beside psStoreId as separate fields with no check between them.
     */
    private String psStoreName;
    private String psStoreCode;
    /**
     * settleType is an Integer whose range this class does not constrain.
     */
    private Integer settleType;

    /**
     * 收件人信息
     */
    private Long cusReceiverProvinceId;
    /**
     * Each receiver region level pairs an id with a name, such as cusReceiverProvinceId with
     * receiverProvince, and each side is set on its own.
     */
    private String receiverProvince;
    private Long cusReceiverCityId;
    private String receiverCity;
    private Long cusReceiverAreaId;
    private String receiverArea;
    private String receiverAddress;
    /**
     * receiverPhone and noEncryptPhone are separate fields, and this class derives neither from
     * the other.
     */
    private String receiverPhone;
    private String receiverName;
    private String receiverZipCode;
    private Long cusAddressInfoId;
    private String noEncryptPhone;

    /**
     * 样单品类
     */
    private String sampleCategory;

    /***是否组货*/
    private String isBrandSupport;

    /***供应商*/
    private Long mdmSupplierId;
    /**
     * The supplier code and name go with mdmSupplierId, but none of the three is checked against
     * the others.
     */
    private String mdmSupplierCode;
    private String mdmSupplierName;

    /***发货方式*/
    private String shippingMethod;

    /***是否皮肤配送*/
    private String isSkinShipping;

    /***寄件人*/
    private String senderName;//寄件人name
    /**
     * Sender mobile and phone each have plain, Hash and Tomi variants held as separate Strings,
     * and no variant is computed from another here.
     */
    private String senderMobile;
    private String senderHashMobile;
    private String senderTomiMobile;
    private String senderPhone;//寄件人电话
    private String senderHashPhone;
    private String senderTomiPhone;
    /**
     * Sender region ids pair with the names that follow them, province, city and area, and each is
     * set independently.
     */
    private Long senderRegionProvinceId;
    private String senderRegionProvinceName;
    private Long senderRegionCityId;
    private String senderRegionCityName;
    private Long senderRegionAreaId;
    private String senderRegionAreaName;
    private String senderAddress;
    private String senderZip;

    /***营销人员*/
    private Long marketingPersonnelId;
    /**
     * Code and name go with marketingPersonnelId, and the same id, code and name layout repeats
     * for marketing brand.
     */
    private String marketingPersonnelCode;
    private String marketingPersonnelName;

    /***营销品牌*/
    private Long marketingBrandId;
    private String marketingBrandCode;
    private String marketingBrandName;
    /**
     * type is a free String with no fixed set of values in this class.
     */
    private String type;

    /**
     * 可退运费
     */
    private BigDecimal availReturnCarriage;

    /**
     * 可退金额
     */
    private BigDecimal availReturnMoney;
    /**
     * 申请退运费
     */
    private BigDecimal applyRefundCarriage;
    /**
     * 申请退金额
     */
    private BigDecimal applyRefundMoney;


    /**
     * 关联入库数量信息数据
     */
    private List<SgPhyInConfirmDetailVO> confirmList;


    /**
     * 关联入库结果信息数据
     */
    private List<SgBStoInResultDetailVO> inResultList;

    /**
     * 是否无头件退
     */
    private String isTheHeadlessThing;

    /**
     * 退单批次号
     */
    private String salesReturnBatchNo;



    /**
     * customerRole is a plain String with no allowed values defined here.
     */
    private String customerRole;

    /**
     * 实际对象名,人员名称
     */
    private String actualSingle;

    /**
     * This id is a String, not a Long like the other ids in this class, so it cannot be assigned
     * from them without a conversion.
     */
    private String actualSingleId;

    /**
     * actualSingleType is a free String kept beside actualSingle and actualSingleId with no check
     * between the three.
     */
    private String actualSingleType;


    /**
     * 原单支付方式
     */
    private Integer payType;

    /**
     * 物流匹配来源
     */
    private Integer source;

    /**
     * 审核日期
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date checkTime;

    /**
     * 物流确认收件时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date confirmTime;

    /**
     * 倒计时毫秒数
     */
    private long countDownMs;

    /**
     * 退货有效截止时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date returnValidTime;
    /**
     * 退款明细
     */
    private OcSalesReturnRefundVO returnRefundVO;


    /**
     * 下单时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date orderInfoDate;

    /**
     * 提交时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date submitTime;


    /**
     * 入库时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date inTime;

    /**
     * 二次销售时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date sendTime;

    /**
     * 附件文件名可以多个
     */
    private List<String> fileList;


    /*** 退款异常 */
    private Integer refundException;


    /*** 退款异常原因 */
    private String refundExceptionReason;


    /*** 附件完整地址可以多个 */
    private List<String> fullUrlfileList;

    /**
     * 退回积分数
     */
    private BigDecimal points;

    /**
     * sap退单code
     */
    private String sapCustomerReturnCode;

}
