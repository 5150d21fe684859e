package com.valsalin.oc.model.dto;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 订单
 */
@Data
public class OrderDTO {

    /**
     * 主键
     */
    private Integer id;

    /**
     * 交易订单号
     */
    private String tradeOrderNo;

    /**
     * 第三方订单号 ；平台订单号
     */
    private String platOrderNo;

    /**
     * 渠道编码
     */
    private String channelCode;

    /**
     * 渠道名称
     */
    private String channelName;

    /**
     * 客户编码
     */
    private String customerCode;

    /**
     * 客户名称
     */
    private String customerName;

    /**
     * 渠道方账号编码
     */
    private Integer accountId;

    /**
     * 业务员名称
     */
    private String salesmanName;

    /**
     * 交易订单状态
     */
    private Integer tradeOrderStatus;

    /**
     * 代收状态
     */
    private Integer collectionStatus;

    /**
     * 订单来源
     */
    private Integer orderSource;

    /**
     * 订单类型
     */
    private Integer orderType;

    /**
     * 支付流水编号
     */
    private String payNo;

    /**
     * 订单时间
     */
    private LocalDateTime orderTime;

    /**
     * 地址信息
     */
    private Integer addressInfoId;

    /**
     * 收货人省份
     */
    private String receiverProvince;

    /**
     * 收货人城市
     */
    private String receiverCity;

    /**
     * 收货人地区
     */
    private String receiverArea;

    /**
     * 收货详细地址
     */
    private String receiverAddress;

    /**
     * 收货人手机号
     */
    private String receiverPhone;

    /**
     * 收货人姓名
     */
    private String receiverName;

    /**
     * 邮编code
     */
    private String receiverZipCode;

    /**
     * 买家备注
     */
    private String buyerComment;

    /**
     * 买家昵称
     */
    private String nick;

    /**
     * 证件类型
     */
    private Integer idCardType;

    /**
     * 证件号
     */
    private String cardNumber;

    /**
     * 出货仓库
     */
    private Integer shipmentsWarehouse;

    /**
     * 实际应付款
     */
    private BigDecimal shouldPayPrice;

    /**
     * 优惠总额
     */
    private BigDecimal orderDiscountsPrice;

    /**
     * 物流总额
     */
    private BigDecimal logisticsPrice;

    /**
     * 商品数量件数
     */
    private Integer goodsCount;

    /**
     * 发票信息
     */
    private Integer invoiceInfoId;

    /**
     * 是否需要开发票
     */
    private Integer hasInvoice;

    /**
     * 推送订单状态
     */
    private Integer orderPushStatus;

    /**
     * 流程实例主键
     */
    private String processInstanceId;

    /**
     * 流程实例业务主键
     */
    private String processInstanceByKey;

    /**
     * 创建人Id
     */
    private Integer createId;

    /**
     * 创建人名称
     */
    private String createName;

    /**
     * 创建时间
     */
    private LocalDateTime createTime;

    /**
     * 最后操作人Id
     */
    private Integer updateId;

    /**
     * 修改人名称
     */
    private String updateName;

    /**
     * 修改时间
     */
    private LocalDateTime updateTime;

    /**
     * 商品总额*/
    private BigDecimal commodityTotal;

    /**
     * 订单总额*/
    private BigDecimal orderTotal;

    /**
     * 应收金额*/
    private BigDecimal receivableAmount;

    /**
     * 审核备注*/
    private String orderCheckRemark;

    /**
     * 财务备注*/
    private String financeCheckRemark;

    /**
     * 推送ERP备注*/
    private String pushRemark;

    /**
     * 推送ERP单据类型*/
    private String pushOrderType;

    /**
     * 业务员
     */
    private Integer salesmanId;

    /**
     * 支付类型
     */
    private Integer payType;

}
