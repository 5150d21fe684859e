package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.valsalin.oc.api.model.vo.OrderInfoAddressVO;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoInvoiceVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoPaymentCapitalVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.activity.OrderInfoActivityVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoLogisticsDetailsVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoLogisticsResVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoLogisticsVO;
import com.valsalin.oc.api.model.vo.order.AdditionalOrderVO;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.activity.OrderInfoActivityDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsResDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.business.order.OrderInfoItemsDetailsBiz;
import com.valsalin.oc.service.business.payment.SapOrderBiz;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @Description 订单相关业务类
 */
@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class OrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final OrderInfoItemsBiz orderInfoItemsBiz;
    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    private final OrderInfoAddressBiz orderInfoAddressBiz;
    private final OrderInfoInvoiceBiz orderInfoInvoiceBiz;
    private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;
    private final OrderInfoActivityBiz orderInfoActivityBiz;
    private final OcRefundOrderInfoServiceImpl refundOrderInfoService;
    private final PsStoreAdapter psStoreAdapter;
    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
    private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;
    private final OrderInfoGeneralBiz generalBiz;
    private final OrderInfoItemsDetailsBiz orderInfoItemsDetailsBiz;
    private final SapOrderBiz sapOrderBiz;
    private final OrderSalesReturnRefundBiz orderSalesReturnRefundBiz;


    /**
     * Builds the full detail view of one order: the order, address, invoice, logistics,
     * activities, gifts, combination details, payments, the additional-order group and cancel
     * info. Any exception inside is logged and rethrown through AssertUtils.throwMsg with the
     * message prefixed, so callers never get a partly built VO.
     */
    public OrderInfoDetailsVO selectOrderInfoDetails(Long orderInfoId, Boolean isPc) {
        if (log.isDebugEnabled()) {
            log.debug("订单详情入参:{}", orderInfoId);
        }
        // Rejects a null id before any query runs; a missing order fails the assertion below,
        // inside the try.
        AssertUtils.isFalse(null == orderInfoId, "订单id不能为空！");
        OrderInfoDetailsVO orderInfoDetailsVO = new OrderInfoDetailsVO();
        try {

            //1:获取订单信息
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            Assert.isTrue(null != orderInfo, OrderResultEnum.ORDER_DATA_IS_NULL.getMsg());
            OrderInfoVO orderInfoVO = getOrderInfoVODetails(orderInfoId, orderInfo);

            //2:获取收件人地址信息
            OrderInfoAddressVO orderInfoAddressVO = getOrderInfoAddressVO(orderInfoId);

            //3:获取发票信息
            OrderInfoInvoice orderInfoInvoice = orderInfoInvoiceBiz.queryOrderInfoInvoiceByOrderId(orderInfoId);
            if (ObjectUtil.isNotNull(orderInfoInvoice)) {
                OrderInfoInvoiceVO orderInfoInvoiceVO = new OrderInfoInvoiceVO();
                BeanUtils.copyProperties(orderInfoInvoice, orderInfoInvoiceVO);
                //发票信息 接受者手机号加密
                orderInfoInvoiceVO.setEncryptPhone(orderInfoInvoiceVO.getReceiverPhone());
                orderInfoDetailsVO.setOrderInfoInvoiceVO(orderInfoInvoiceVO);
            }

            //4:物流信息
            List<OrderInfoLogisticsResDTO> logisticsResDTOList = orderInfoLogisticsBiz.getOrderInfoLogisticsByOrderId(orderInfoId);

            boolean isPcShow = false;
            Long storeId = orderInfo.getPsStoreId();
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(storeId);
            StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
            // The store is required: its type controls capital display and it is passed to the SAP
            // pay check at the end.
            Assert.isTrue(null != storeVO, "店铺不存在！");
            // pc下 店铺类型不是1时需要展示资金信息
            if (isPc) {
                // Capital information is shown only on PC and only when the store type is not "1";
                // isPcShow controls the item view and the capital lists further down.
                if (!StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
                    isPcShow = true;
                }
                // 查询该客户在该店铺下已开启追加的订单
                OrderInfo additionalStartOrder = orderInfoService.selectAdditionalOrderInfo(orderInfo.getCusCustomerId(), storeId);
                // The start button requires that the customer has no other order in this store
                // with additional already started, and that this order is READY_TO_DELIVERY.
                boolean isShowStartAdditional = null == additionalStartOrder;
                // 没有已开启追加的订单，且该订单状态是READY_TO_DELIVERY，则展示"开启追加"的按钮
                orderInfoDetailsVO.setIsShowStartAdditional(isShowStartAdditional && orderInfo.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()));
                orderInfoDetailsVO.setIsShowEndAdditional(Integer.valueOf(1).equals(orderInfo.getIsAdditional()));
            }

            //5:订单明细信息
            List<OrderInfoItemsVO> orderInfoItemsVOS = orderInfoItemsBiz.getItemsListForOrderDetails(orderInfoVO, isPcShow, isPc);

            //6:物流信息(包含物流明细)
            List<OrderInfoLogisticsResVO> logisticsResVOList = new ArrayList<>();

            logisticsResDTOList.stream().forEach(l -> {
                OrderInfoLogisticsResVO logisticsResVO = new OrderInfoLogisticsResVO();
                OrderInfoLogisticsVO logisticsVO = new OrderInfoLogisticsVO();
                BeanUtils.copyProperties(l.getLogisticsDTO(), logisticsVO);
                List<OrderInfoLogisticsDetailsVO> logisticsDetailsVOS = BeanConvertUtil.convertList(
                        l.getLogisticsDetailsDTOS(), OrderInfoLogisticsDetailsVO.class);
                // Filters each logistics record's detail lines before they are attached to the
                // response.
                logisticsDetailsVOS = selectOrderInfoOutEffective(logisticsDetailsVOS);
                logisticsResVO.setLogisticsDetailsVOS(logisticsDetailsVOS);
                logisticsResVO.setLogisticsVO(logisticsVO);
                logisticsResVOList.add(logisticsResVO);
            });

            //7:订单活动信息，送赠品的不算活动
            if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift())) {
                List<OrderInfoActivityDTO> activityDTOList = orderInfoActivityBiz.getOrderInfoActivityDTOList(orderInfoId);
                List<OrderInfoActivityVO> activityVOS = BeanConvertUtil.convertList(activityDTOList, OrderInfoActivityVO.class);
                orderInfoDetailsVO.setActivityVOS(activityVOS);
            }

            //8:订单赠品信息
            List<OrderInfoItemsGift> orderInfoItemsGiftList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByOrderId(orderInfoVO.getId());
            List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOS = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftVO(orderInfoItemsGiftList, orderInfoVO, isPc);
            List<OrderInfoItemsGiftVO> orderInfoItemsAutoGiftVOS = orderInfoItemsGiftBiz.selectOrderInfoItemsAutoGiftVO(orderInfo, orderInfoItemsGiftList, isPc);


            //9:组合装 构造组合装数据 参数：商品信息、赠品信息、组合装信息
            List<OrderInfoItemsDetails> orderInfoItemsDetailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfoId);
            // Fills the combination data into the item and gift VOs in place, so it must run
            // before the items and gifts are serialized for the online-pay check and put into the
            // result.
            orderInfoItemsDetailsBiz.selectOrderInfoItemsDetailsForOrderDetails(orderInfoItemsVOS,
                    orderInfoItemsGiftVOS, orderInfoItemsDetailsList);
            //10:获取支付流水信息
            List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfoId,
                    OrderPaymentInfoStatusEnum.PAID.getCode(), null);
            OrderInfoPaymentCapitalVO orderInfoPaymentCapitalVO = orderInfoPaymentInfoBiz.selectPaymentOrAccountList(orderInfoId, paymentInfoList);
            orderInfoDetailsVO.setPaymentCapitalVOS(orderInfoPaymentCapitalVO);
            // 设置物流追踪
            orderInfoDetailsVO.setLogisticsTrackVOS(orderInfoLogisticsBiz.queryLogistics(orderInfo));

            // 查询营销VO
            if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfoVO.getOrderType())) {
                orderInfoDetailsVO.setMarketingVOS(queryMarketingList(orderInfoId));
            }

            // For a partly delivered order the ship time is the out time of the first logistics
            // record, so it depends on the order the logistics query returns.
            if (OrderStatusEnum.PART_DELIVERY.getStatus().equals(orderInfo.getStatus()) && CollUtil.isNotEmpty(logisticsResVOList)) {
                //设置发货配送时间
                orderInfoVO.setShipTime(logisticsResVOList.get(0).getLogisticsVO().getOutTime());
            }

            // 支持线上支付标识
            orderInfoVO.setIsSupportOnlinePay(true);
            if (isPc) {
                List<OrderInfoItems> errorList = generalBiz.getPointSkuList(JSON.toJSONString(orderInfoItemsVOS),
                        JSON.toJSONString(orderInfoItemsGiftVOS), JSON.toJSONString(orderInfoItemsDetailsList));
                if (CollUtil.isEmpty(errorList)) {
                    orderInfoVO.setIsSupportOnlinePay(true);
                } else {
                    orderInfoVO.setIsSupportOnlinePay(false);
                }
            }


            // 封装 去线上支付 data
            if (isPcShow) {
                // 获取资金信息返回前端
                orderInfoDetailsVO.setPcShowCapitalVOList(generalBiz.getPcShowCapitalVOList(orderInfo, orderInfoVO));
                // 获取现金支付信息返回前端
                orderInfoDetailsVO.setPcShowCashCapitalVOList(generalBiz.getPcShowCashCapitalVOList(orderInfo, paymentInfoList));
            }

            //组装：
            orderInfoDetailsVO.setOrderInfoVO(orderInfoVO);//订单数据
            orderInfoDetailsVO.setOrderInfoItemsVOS(orderInfoItemsVOS);//订单明细
            orderInfoDetailsVO.setOrderInfoItemsGiftVOS(orderInfoItemsGiftVOS);//订单赠品
            orderInfoDetailsVO.setOrderInfoItemsAutoGiftVOS(orderInfoItemsAutoGiftVOS);//订单自动赠品
            orderInfoDetailsVO.setOrderInfoAddressVO(orderInfoAddressVO);//收件人地址信息
            orderInfoDetailsVO.setLogisticsResVOS(logisticsResVOList);//物流信息

            //计算剩余付款时间的倒计时
            Date payValidTime = orderInfo.getPayValidTime();
            // The pay countdown applies only to READY_TO_PAY orders that have a deadline, e.g. a
            // deadline 90000 ms ahead of now gives 90000; an expired one gives a negative number.
            if (payValidTime != null && OrderStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getStatus())) {
                orderInfoDetailsVO.setCountDownMs(payValidTime.getTime() - new Date().getTime());
            }

            //计算当前追加剩余时间的倒计时
            Date additionalRoundInvalidTime = orderInfo.getAdditionalRoundInvalidTime();
            // The additional-round countdown runs only while no order code is set for the current
            // round. The value is the deadline minus now in milliseconds and goes negative once
            // the time has passed.
            if (additionalRoundInvalidTime != null && StringUtils.isEmpty(orderInfo.getCurrentAdditionalRoundOrderCode())) {
                orderInfoDetailsVO.setAdditionalCountDownMs(additionalRoundInvalidTime.getTime() - new Date().getTime());
            }

            //如果该订单是追加订单，就查主订单，不是就正常查追加订单
            Long additionalOrderId = Integer.valueOf(1).equals(orderInfo.getIsAdditionalOrder()) ? orderInfo.getAdditionalOrderId() : orderInfo.getId();
            List<OrderInfo> additialList = orderInfoService.selectAdditonalOrderList(additionalOrderId);
            int additionalNum = CollUtil.isNotEmpty(additialList) ? additialList.size() : 0;
            orderInfoDetailsVO.setAdditionalNum(additionalNum);

            // 如果该订单是追加订单， 需要在追加订单列表中加上依附的主订单
            if (Integer.valueOf(1).equals(orderInfo.getIsAdditionalOrder())) {
                // 根据主订单id查询
                OrderInfo mainOrder = orderInfoService.getById(additionalOrderId);
                // The main order is appended here so the group list shows it next to its
                // additional orders; the count above was taken first, so it excludes this entry.
                additialList.add(mainOrder);
            } else {
                //没有就自己加进去
                additialList.add(orderInfo);
            }

            // 状态为READY_TO_DELIVERY且未开启追加的订单展示退货按钮；pc下关联订单中存在其他状态的订单则不展示
            boolean isShowSaleReturn = orderInfo.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()) && orderInfo.getIsAdditional() != 1;

            // The list always holds at least the current or main order after the add above, so a
            // size above one means a real group exists; a lone order gets no additional-order list
            // and keeps its own return-button decision.
            if (CollUtil.isNotEmpty(additialList) && additialList.size() > 1) {
                List<AdditionalOrderVO> additionalOrderList = Lists.newArrayList();
                additialList.stream().forEach(a -> {
                    AdditionalOrderVO additionalOrderVO = new AdditionalOrderVO();
                    BeanUtils.copyProperties(a, additionalOrderVO);

                    //设置是否是主订单
                    additionalOrderVO.setIsMainOrderInfo(Integer.valueOf(0).equals(a.getIsAdditionalOrder()));
                    //设置是否是当前订单
                    additionalOrderVO.setIsCurrentOrderInfo(orderInfoId.equals(additionalOrderVO.getId()));

                    additionalOrderList.add(additionalOrderVO);
                });
                orderInfoDetailsVO.setAdditionalOrderList(additionalOrderList);

                if (isPc && isShowSaleReturn) {
                    // On PC the return button is shown only when every order in the group, the
                    // main one included, is still READY_TO_DELIVERY; one order in any other state
                    // hides it.
                    List<OrderInfo> infoList = additialList.stream().filter(a -> !a.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus())).collect(Collectors.toList());
                    isShowSaleReturn = CollUtil.isEmpty(infoList);
                }
            }

            orderInfoDetailsVO.setIsShowSaleReturn(isShowSaleReturn);

            //已取消订单详情增加取消原因
            if (OrderStatusEnum.CANCLE.getStatus().equals(orderInfo.getStatus())) {
                OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.queryByOcOrderInfoId(orderInfoId);
                if (ocRefundOrderInfo != null) {
                    JSONObject refundInfo = new JSONObject();
                    refundInfo.put("refundOrderId", ocRefundOrderInfo.getId());
                    refundInfo.put("refundOrderNo", ocRefundOrderInfo.getRefundOrderNo());
                    //退货单取消原因
                    refundInfo.put("refundReason", ocRefundOrderInfo.getRefundReason());
                    refundInfo.put("refundStatus", ocRefundOrderInfo.getStatus());
                    refundInfo.put("refundStatusDesc", RefundStatusEnum.getCodeByDesc(ocRefundOrderInfo.getStatus()));
                    orderInfoDetailsVO.setRefundInfo(refundInfo);
                }
            }

            // 是否sap支付
            orderInfoDetailsVO.setIsSapPay(sapOrderBiz.isSapPayByStoreVo(storeVO, isPc));
            //订单售后退货信息
            orderInfoDetailsVO.setSalesReturnRefundVO(orderSalesReturnRefundBiz.getSalesReturnRefundVO(orderInfo, isPc));
        } catch (Exception e) {
            log.error("订单详情异常.Error", e);
            AssertUtils.throwMsg("系统异常！" + e.getMessage());
        }

        return orderInfoDetailsVO;
    }

    /**
     * The address is mandatory for a detail view. The raw phone goes into noEncryptPhone and a
     * masked form into receiverTomiPhone, while the copied receiverPhone is left as copied.
     */
    private OrderInfoAddressVO getOrderInfoAddressVO(Long orderInfoId) {

        OrderInfoAddress orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfoId);
        Assert.isTrue(null != orderInfoAddress, "订单数据错误，地址信息不存在");
        OrderInfoAddressVO orderInfoAddressVO = new OrderInfoAddressVO();
        BeanUtils.copyProperties(orderInfoAddress, orderInfoAddressVO);
        //收件人电话收集加密
        String phone = orderInfoAddress.getReceiverPhone();
        orderInfoAddressVO.setNoEncryptPhone(phone);
        orderInfoAddressVO.setReceiverTomiPhone(StringUtil.phoneAndTelEncrypt(phone));
        return orderInfoAddressVO;
    }

}
