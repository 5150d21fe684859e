package com.valsalin.oc.api.model.vo;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.oc.api.model.vo.activity.OrderInfoActivityVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoLogisticsResVO;
import com.valsalin.oc.api.model.vo.order.AdditionalOrderVO;
import com.valsalin.oc.api.model.vo.order.SalesReturnRefundVO;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 订单详情model
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class OrderInfoDetailsVO {
    /** 订单信息 */
    private OrderInfoVO orderInfoVO;
    /** 追加单列表； */
    private List<AdditionalOrderVO> additionalOrderList;
    /** 订单商品明细 */
    private List<OrderInfoItemsVO> orderInfoItemsVOS;
    /** 订单商品明细--手动添加赠品 */
    private List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOS;
    /** 订单商品明细--自动添加赠品 */
    private List<OrderInfoItemsGiftVO> orderInfoItemsAutoGiftVOS;
    /** 订单收货地址 */
    private OrderInfoAddressVO orderInfoAddressVO;
    /** 订单发票信息 */
    private OrderInfoInvoiceVO orderInfoInvoiceVO;
    /** 物流信息 */
    private List<OrderInfoLogisticsResVO> logisticsResVOS;
    /** 活动 */
    private List<OrderInfoActivityVO> activityVOS;
    /** 支付方式小计 */
    private OrderInfoPaymentCapitalVO paymentCapitalVOS;
    /** 物流轨迹 */
    private List<OrderInfoLogisticsTrackVO> logisticsTrackVOS;
    /** 营销活动信息 */
    private List<OrderInfoMarketingVO> marketingVOS;
    /** 倒计时(ms) */
    private long countDownMs;
    /** 是否展示起订 */
    private Boolean isShowStartAdditional;
    /** 是否展示止订 */
    private Boolean isShowEndAdditional;
    /** 起止订倒计时(ms) */
    private long additionalCountDownMs;
    /** 已追加次数 */
    private Integer additionalNum;
    /** 退款信息 */
    private JSONObject refundInfo;
    /** 是否有退货售后信息 */
    private Boolean isShowSaleReturn;
    /** 是否sap下单 */
    private Boolean isSapPay;
    /** pc端展示的资金状态列表 */
    private List<OrderInfoCapitalVO> pcShowCapitalVOList;
    /** pc端展示的资金状态(现金支付小计)列表 */
    private List<OrderInfoCapitalVO> pcShowCashCapitalVOList;
    /** 售后退款金额 */
    private SalesReturnRefundVO salesReturnRefundVO;
    /** sap订单号 */
    private String sapOrderCode;
}
