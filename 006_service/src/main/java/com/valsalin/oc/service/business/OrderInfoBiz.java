package com.valsalin.oc.service.business;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.business.service.BizOperatorService;
import com.valsalin.framework.security.encrypt.config.EncryptConfig;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcPaymentInfoOrderService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoReceiptService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoFileServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoInvoiceServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoMarketingServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoOutEffectiveServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoStoreServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.cus.CusContractAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceAdapter;
import com.valsalin.oc.service.adapter.mc.McAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.business.order.AutoInvoiceProcessorBiz;
import com.valsalin.oc.service.business.order.OrderInfoActGiftBiz;
import com.valsalin.oc.service.business.order.OrderInfoBatchSubmitBiz;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.business.order.OrderInfoItemsDetailsBiz;
import com.valsalin.oc.service.business.order.OrderInfoSendMsgContentBiz;
import com.valsalin.oc.service.business.order.OrderInfoSettlePriceBiz;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.business.order.VerifyOrderInvoiceTitle;
import com.valsalin.oc.service.business.payment.SapOrderBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.exception.OrderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class OrderInfoBiz {
	private final OrderInfoServiceImpl orderInfoService;
	private final CusAdapter cusAdapter;
	private final MdmAdapter mdmAdapter;
	private final OrgAdapter orgAdapter;
	private final IdSequenceGenerator idSequenceGenerator;
	private final OrderInfoItemsBiz orderInfoItemsBiz;
	private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
	private final OrderInfoAddressBiz orderInfoAddressBiz;
	private final OrderInfoInvoiceBiz orderInfoInvoiceBiz;
	private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;
	private final GateWayWebAuthService gateWayWebAuthService;
	private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
	private final OrderInfoItemsServiceImpl orderInfoItemsService;
	private final OrderInfoPushBiz orderInfoPushBiz;
	private final OrderInfoActivityBiz orderInfoActivityBiz;
	private final McAdapter mcAdapter;
	private final OcRefundOrderInfoServiceImpl refundOrderInfoService;
	private final SalesReturnService salesReturnService;
	private final FcArAdapter fcArAdapter;
	private final PsStoreAdapter psStoreAdapter;
	private final OrderLogApi orderLogApi;
	private final SgBasicAdapter sgBasicAdapter;
	private final BaseDaoInitialService baseDaoInitialService;
	private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
	private final OrderInfoStoreServiceImpl orderInfoStoreService;
	private final CusContractAdapter cusContractAdapter;
	private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
	private final OrderInfoFileServiceImpl fileService;
	private final OrderInfoLogisticsDetailsBiz logisticsDetailsBiz;
	private final OrderInfoInvoiceServiceImpl infoInvoiceService;
	private final OrderInfoMarketingServiceImpl marketingService;
	private final OrderInfoOutEffectiveServiceImpl effectiveService;
	private final OrderInfoSubmitBiz orderInfoSubmitBiz;
	private final BusinessCodeBiz businessCodeBiz;
	private final FcOrderInvoiceAdapter fcOrderInvoiceAdapter;
	private final OrderInfoTransactionBiz orderInfoTransactionBiz;
	private final TicAdapter ticAdapter;
	private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;
	private final OrderInfoSendMqBiz orderInfoSendMqBiz;
	private final OrderInfoGoodsHandlerBiz goodsHandlerBiz;
	private final OrderInfoActGiftBiz orderInfoActGiftBiz;
	private final OrderInfoSettlePriceBiz settlePriceBiz;
	private final OrderUserInfoBiz userInfoBiz;
	private final OrderInfoGeneralBiz generalBiz;
	private final EncryptConfig encryptConfig;
	private final OrderInfoPaymentInfoReceiptService orderInfoPaymentInfoReceiptService;
	private final OcPaymentInfoService ocPaymentInfoService;
	private final OcPaymentInfoOrderService ocPaymentInfoOrderService;
	private final FcFrRegisterAdapter fcFrRegisterAdapter;
	private final OrderUserInfoBiz orderUserInfoBiz;
	private final OrderInfoBatchSubmitBiz batchSubmitBiz;
	private final OrderInfoItemsDetailsBiz orderInfoItemsDetailsBiz;
	private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;
	private final VerifyOrderInvoiceTitle verifyOrderInvoiceTitle;
	private final BizOperatorService bizOperatorService;
	private final AutoInvoiceProcessorBiz autoInvoiceProcessorBiz;
	private final OrderInfoSendMsgContentBiz sendMsgContentBiz;
	private final OrderIntegralBiz orderIntegralBiz;
	private final SapOrderBiz sapOrderBiz;
	private final OrderSalesReturnRefundBiz orderSalesReturnRefundBiz;
	private final SgOutAdapter sgOutAdapter;
	private final OrderInfoLogisticsService orderInfoLogisticsService;
	private final OrderInfoSignBiz orderInfoSignBiz;

	/**
	 * 取消确认
	 *
	 * @param orderId
	 * @return void
	 **/
	public void cancelConfirm(Long orderId, OrderInfo orderInfo) {
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

		if (log.isDebugEnabled()) {
			log.debug("取消订单 orderIds={}", orderId);
		}
		//步骤1:取出订单
		if (ObjectUtil.isNull(orderInfo)) {
			orderInfo = orderInfoService.getById(orderId);
		}
		//步骤2:验证状态
		if (!(Integer.valueOf(3).equals(orderInfo.getStatus()) && Integer.valueOf(5)
				.equals(orderInfo.getCheckStatus()) && (Integer.valueOf(1)
				.equals(orderInfo.getPayCheckStatus()) || Integer.valueOf(3)
				.equals(orderInfo.getPayCheckStatus())))) {
			throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + OrderResultEnum.ORDER_STATUS_ERROR.getMsg());
		}
		// Orders with isAdditional equal to 1 cannot have their confirmation cancelled through
		// this path.
		if (Integer.valueOf(1).equals(orderInfo.getIsAdditional())) {
			throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "当前订单是合并配送订单");
		}
		//步骤4:更新
		OrderInfo update = new OrderInfo();
		update.setId(orderInfo.getId());
		update.setCheckStatus(OrderCheckStatusEnum.ORDER_READY_TO_CONFIRM.getStatus());
		update.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
		update.setPayCheckStatus(orderInfo.getPayCheckStatus());
		update.setUpdateUserName(userInfo.getName());
		update.setUpdateUserId(userInfo.getUserId());
		OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(update);
		// The transaction biz receives both the update and the original order, so it can still see
		// the state from before the change.
		orderInfoTransactionBiz.cancelConfirm(update, ocOrderInfoStatus, orderInfo);
	}

	/**
	 * 驳回确认
	 *
	 * @param orderId
	 * @param reason
	 * @return void
	 **/
	public void rejectConfirm(String orderId, String reason) {
		if (log.isDebugEnabled()) {
			log.debug("驳回订单参数orderIds={},reason={}", orderId, reason);
		}
		List<OrderCheckStatusEnum> validStatusList = new ArrayList<>();
		validStatusList.add(OrderCheckStatusEnum.ORDER_READY_TO_CONFIRM);
		validStatusList.add(OrderCheckStatusEnum.ORDER_CONFIRM_REFUSE);
		List<OrderStatusEnum> orderStatusEnumList = new ArrayList<>();
		// An empty order-status list means only the confirmation status is checked here. That
		// status must be ready-to-confirm or confirm-refuse.
		List<OrderInfo> orderInfoList = getOrderInfoList(orderId, validStatusList, orderStatusEnumList);

		List<OrderInfo> updateMcOrderStatusList = new ArrayList<>();
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
		// Each order is updated in its own call inside the loop. If a later order fails, the
		// earlier ones stay rejected, and no MQ message is sent for any of them.
		for (OrderInfo orderInfo : orderInfoList) {

			// The pending push for this order is cleared before its status returns to
			// ready-to-commit.
			orderInfoPushBiz.cleanSendOrder(orderInfo.getId());
			//步骤2:更新
			OrderInfo update = new OrderInfo();
			update.setId(orderInfo.getId());
			update.setCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
			update.setStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus());
			update.setRejectReason(reason);
			update.setOrderCheckRemark(reason);
			update.setUpdateTime(new Date());
			update.setCheckRejectTime(new Date());
			update.setCheckRejectUserId(userInfo.getUserId());
			update.setCheckRejectUserName(userInfo.getName());
			update.setPayCheckStatus(orderInfo.getPayCheckStatus());
			OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(update);
			orderInfoService.updateOrderAndOrderStatus(update, ocOrderInfoStatus);

			// These fields are added after the database update, so they are not part of that
			// write. They are only for the MQ message.
			update.setTradeOrderNo(orderInfo.getTradeOrderNo());
			updateMcOrderStatusList.add(update);
			// This is set after add(), but the list holds the same object, so the MQ payload still
			// includes cusMobile.
			update.setCusMobile(orderInfo.getCusMobile());
		}

		// One batch message is sent for all rejected orders, and only after every order in the
		// loop has been updated.
		orderInfoSendMqBiz.updateMcOrderStatusToSendMq(updateMcOrderStatusList);
	}

	/**
	 * Splits a comma-separated id string, keeps only the numeric pieces and loads those orders. An
	 * empty list for either status filter skips that check. Any loaded order that fails a
	 * non-empty filter throws, so the method either returns every order or none of them. Ids with
	 * no matching row are not in the result, and this is not treated as an error.
	 */
	private List<OrderInfo> getOrderInfoList(String orderIds, List<OrderCheckStatusEnum> validCheckStatusList,
											 List<OrderStatusEnum> validStatusList) {
		// The comma added here makes a single id or an empty input still give at least one piece
		// to filter. The empty pieces this creates are dropped by the filter below.
		orderIds = orderIds + ",";
		String[] orderIdArray = orderIds.split(",");
		List<String> orderIdList = new ArrayList<>(Arrays.asList(orderIdArray));
		// Blank and non-numeric pieces are dropped without an error. For example, "12,abc,,34"
		// gives [12, 34]. Only when nothing numeric remains does the call fail with
		// ORDER_NOT_EXISTS.
		orderIdList = orderIdList.stream().filter(orderId -> !orderId.isEmpty() && Validator.isNumber(orderId))
				.collect(Collectors.toList());
		if (orderIdList.isEmpty()) {
			log.error("订单参数验证无效 orderIds={}", orderIds);
			throw new OrderException(OrderResultEnum.ORDER_NOT_EXISTS.getCode(), OrderResultEnum.ORDER_NOT_EXISTS.getMsg());
		}

		List<Long> idList = new ArrayList<>();
		for (String orderId : orderIdList) {
			// Validator.isNumber can accept text that Long.valueOf rejects, such as decimals or
			// values out of long range. Such an id throws NumberFormatException here.
			idList.add(Long.valueOf(orderId));
		}
		List<OrderInfo> orderInfoList = new ArrayList<>();
		List<OrderInfo> dbOrderInfoList = orderInfoService.selectByIds(idList);

		// The exception is thrown inside the forEach lambda, so it leaves the method at the first
		// order with a bad status. Orders checked before it are discarded with it.
		dbOrderInfoList.forEach((orderInfo) -> {
			if (!validCheckStatusList.isEmpty()) {
				boolean isStatusRight = OrderCheckStatusEnum.checkValidStatus(validCheckStatusList, orderInfo.getCheckStatus());
				if (!isStatusRight) {
					log.error("订单[确认状态]不正确 orderId={} tradeOrderNo={} status={}",
							orderInfo.getId(),
							orderInfo.getTradeOrderNo(),
							orderInfo.getCheckStatus());
					throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + OrderResultEnum.ORDER_CHECK_STATUS_ERROR.getMsg());
				}
			}

			if (!validStatusList.isEmpty()) {
				boolean isStatusRight = OrderStatusEnum.checkValidStatus(validStatusList, orderInfo.getStatus());
				if (!isStatusRight) {
					log.error("订单[状态]不正确 orderId={} tradeOrderNo={} status={}",
							orderInfo.getId(),
							orderInfo.getTradeOrderNo(),
							orderInfo.getStatus());
					throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + OrderResultEnum.ORDER_STATUS_ERROR.getMsg());
				}
			}

			orderInfoList.add(orderInfo);
		});

		return orderInfoList;
	}

}
