package com.valsalin.oc.api.model.vo.oms;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, including the
 * nested lists and the extension object, so adding a field changes equality and log output.
 */
@Data
public class PlatformOrderVO {

    private String tid;							// 订单编号
    private String status;						// 订单状态
    private String billType;					// 订单类型
    private Long num;							// 数量
    private Integer allSkuKindQty;				// 商品种类数量
    /**
     * The create, update, pay and presale times are kept as raw strings, so nothing here checks
     * their format or orders them.
     */
    private String tradeCreateTime;				// 订单创建时间
    private String tradeUpdateTime;				// 订单更新时间
    private String payTime;						// 交易付款时间

    //收件人信息
    private String receiverName;				// 收件人姓名
    private String receiverMobile;				// 收件人手机
    private String receiverPhone;				// 收件人座机
    private String receiverProvince;			// 收件人所在省
    private String receiverCity;				// 收件人所在市
    private String receiverDistrict;			// 收件人所在区
    private String receiverAddress;				// 地址详细信息
    private String receiverZip;					// 收件人邮编

    private Long sgWarehouseId;					// 仓库档案ID
    private String sgWarehouseCode;				// 仓库编码
    private String sgWarehouseName;				// 仓库名

    private Long mdmLogisticsCompanyId;			// 快递物流ID
    private String mdmLogisticsCompanyCode;		// 快递公司编码
    private String mdmLogisticsCompanyName;		// 快递公司名称

    private String oaId;						// OA单据id
    private String dealers;						// 经销商编号id
    private String salesMan;					// 业务员id
    private String orderFollowPhone;			// 订单跟进手机号
    private String idCard;						// 购买人身份证号
    private String activityId;					// 活动编码
    private String tradeType;					// 交易类型
    private String platformMemo;				// 平台备注
    private String buyerMessage;				// 买家留言
    private String sellerMemo;					// 卖家备注
    private String systemMemo;					// 系统备注
    /**
     * Amounts use BigDecimal to avoid binary rounding; compare them with compareTo, since equals
     * also checks scale and treats 1.0 and 1.00 as different.
     */
    private BigDecimal payment;					// 交易金额
    private BigDecimal postFee;					// 邮费
    private BigDecimal adjustFee;				// 调整金额
    private BigDecimal totalFee;				// 交易总金额
    private BigDecimal discountFee;				// 折扣金额
    private BigDecimal yfxFee;					// 运费险费用
    private BigDecimal price;					// 交易单价
    private BigDecimal codFee;					// COD费用
    private BigDecimal productDiscount;			// 商品折扣
    private String buyerNick;					// 买家昵称
    private String sellerNick;					// 卖家昵称
    private String preSaleType;					// 预售类型
    private String preSaleStatus;				// 预售状态
    private String preShipTime;					// 预计发货时间
    private String prePaymentTime;				// 定金支付时间
    private BigDecimal prePayment;				// 定金金额
    private Long buyerFlag;						// 订单购买人标
    private Integer sendType;					// 联系人类型
    private String sendName;					// 联系人姓名
    private String sendPhone;					// 联系人电话
    private String sendAddress;					// 联系地址
    /**
     * This is a mutable fastjson map that takes part in equals and hashCode, so changing it after
     * the object is put in a hash-based collection breaks lookups.
     */
    private JSONObject extendProps;					// 扩展字段
    private BigDecimal amtOrder;				// 订单总额
    private BigDecimal amtOrderAr;				// 应收款总额
    private BigDecimal amtOrderArrival;			// 应到货金额
    private BigDecimal amtTax;					// 税额
    /**
     * These are boxed types, so a missing value stays null rather than zero and must be checked
     * before unboxing.
     */
    private Integer isInvoice;				// 是否需要开票
    private Long mdmDivisionId;					// 部门
    private String mdmDivisionCode;				// 部门编码
    private String mdmDivisionName;				// 部门名称
    private Long mdmCauseDeptId;				// 成单部门id
    private String mdmCauseDeptCode;			// 成单部门编码
    private String mdmCauseDeptName;			// 成单部门名称

    /**
     * Nothing here initialises the lists, so any of them may be null as well as empty.
     */
    private List<PlatformOrderPayInfoVO> payInfos; 				//支付信息
    private List<PlatformOrderInvoiceInfoVO> invoiceInfos; 		//发票信息
    private List<PlatformOrderPromotionInfoVO> promotionInfos;  //订单活动
    private List<PlatformOrderItemVO> items; 					//订单商品

}
