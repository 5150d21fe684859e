package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.model.dto.order.oa.AfterSalesPaymentDTO;
import com.valsalin.oc.model.dto.order.oa.AfterSalesTableKeyDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.constant.PaymentTypeConstants;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesReturnRefundBiz {

	private static final Logger log = LoggerFactory.getLogger(SalesReturnRefundBiz.class);

	@Autowired
	OcSalesReturnRefundService salesReturnRefundService;
	@Autowired
	private IdSequenceGenerator idSequenceGenerator;

	@Autowired
	private OcRefundOrderPaymentInfoBiz ocRefundOrderPaymentInfoBiz;
	@Autowired
	private SalesReturnBiz salesReturnBiz;
	@Autowired
	private OrderInfoService orderInfoService;
	@Autowired
	private SalesReturnService salesReturnService;
	@Autowired
	private SalesReturnCapitalBiz salesReturnCapitalBiz;
	@Autowired
	SendMessageBiz sendMessageBiz;
	@Autowired
	SynTableRedisRepository synTableRedisRepository;
	@Autowired
	SalesReturnPointOprBiz salesReturnPointOprBiz;
	@Autowired
	OrderIntegralBiz orderIntegralBiz;

	@Autowired
	private SalesReturnRefundSubmitBiz refundSubmitBiz;

	/**
	 * Builds the column captions for the payment-versus-refund table shown in approval; each
	 * caption maps one field of the original payment or the refund to its display label.
	 */
	private AfterSalesTableKeyDTO setTableKey() {
		AfterSalesTableKeyDTO tableKeyDTO = new AfterSalesTableKeyDTO();
		AfterSalesPaymentDTO afterSalesPaymentDTO = AfterSalesPaymentDTO.builder()
				.frRegisterCode("实收编号(原支付流水)")
				.payType("付款方式(原支付流水)")
				.offlineType("支付方式(原支付流水)")
				.payerName("付款人姓名/公司(原支付流水)")
				.payAccount("客户付款账号(原支付流水)")
				.payNo("支付流水(原支付流水)")
				.payMoney("支付金额(原支付流水)")
				.payTime("支付时间(原支付流水)")
				.rePayType("退款付款方式(退款信息)")
				.reOfflineType("退款支付方式(退款信息)")
				.rePayerName("收款人姓名/公司(退款信息)")
				.rePaymentAccount("收款账号(退款信息)")
				.reBankName("开户行(退款信息)")
				.rePayMoney("退款金额(退款信息)").build();
		tableKeyDTO.setPaymentAndReturnPaymentDTOList(afterSalesPaymentDTO);
		return tableKeyDTO;
	}

	/**
	 * 挂账处理：需要审批时提交审批并将核对状态置为 CHECKING，否则直接置为待挂账
	 *
	 * @return 校验不通过时返回失败响应，否则返回 null
	 */
	public ApiResponse<String> checkOnAccount(OcSalesReturnRefundDTO ocSalesReturnRefundDTO, BigDecimal returnJfAmount, boolean isNeedWorkflow) {

		// 原支付流水有挂账抵扣且退款流水有挂账退回金额时，不允许挂账
		List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = salesReturnRefundService.queryPaymentAndReturnPaymentList(ocSalesReturnRefundDTO.getOcOrderInfoId(), ocSalesReturnRefundDTO.getId());
		// Any row whose original payment used deduction against account while its refund row
		// returns a non-zero amount rejects the whole request before any state is changed. Rows
		// without a refund entry are skipped.
		for (int i = 0; i < paymentAndReturnPaymentDTOList.size(); i++) {
			PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = paymentAndReturnPaymentDTOList.get(i);
			PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
			RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
			if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
				if (OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode().equals(paymentInfoDTO.getOfflineType())
						&& !BigDecimalUtils.equal(refundOrderPaymentDTO.getPayMoney(), BigDecimal.ZERO)) {
					return ApiResponse.failed(null, "800", "原支付流水有【挂账抵扣】的支付方式且退款流水有挂账退回时，退款方式只能选择【退款】");
				}
			}
		}

		Long refundId = ocSalesReturnRefundDTO.getId();
		String oaId = "";
		OrderInfo orderInfo = orderInfoService.getById(ocSalesReturnRefundDTO.getOcOrderInfoId());
		SalesReturn salesReturn = salesReturnBiz.querySalesReturn(ocSalesReturnRefundDTO.getOcSalesReturnId());
		// The approval path only submits the approval, freezes points and marks the refund as
		// checking. Cash flows and refund details are left untouched until approval finishes.
		if (isNeedWorkflow) {
			// Submitting first lets the returned approval id be written in the same update as the
			// status change.
			oaId = refundSubmitBiz.submitCheck(refundId, ocSalesReturnRefundDTO.getDingDingDeptId());
			OcSalesReturnRefund updateOcSalesReturnRefund = new OcSalesReturnRefund();
			updateOcSalesReturnRefund.setId(refundId);
			BigDecimal exchangeRate = salesReturnCapitalBiz.getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
			// 重新计算积分流水 ： 售后申请
			salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnJfAmount, orderInfo.getIsIntegralRecorded(), exchangeRate, orderInfo.getPsStoreId(), orderInfo.getCusCustomerId(), updateOcSalesReturnRefund);
			BigDecimal actualPoints = ocSalesReturnRefundDTO.getPoints();
			// Points are frozen only when the order's points were recorded and the recomputed
			// points are negative, i.e. points are to be taken back from the customer.
			if (BigDecimalUtils.lessThan(actualPoints, BigDecimal.ZERO) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
				// 冻结扣减积分
				salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, actualPoints, CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
			}

			// 设置退款单状态
			updateOcSalesReturnRefund.setOaId(oaId);
			updateOcSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.CHECK_REFUND);
			updateOcSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
			updateOcSalesReturnRefund.setCheckTime(new Date());
			salesReturnRefundService.updateById(updateOcSalesReturnRefund);

		} else {
			Boolean isAutoOperate = ocSalesReturnRefundDTO.getIsAutoOperate();
			isAutoOperate = isAutoOperate == null ? false : isAutoOperate;
			// A missing isAutoOperate flag counts as false. Only automatic return-goods refunds
			// copy the carriage requested on the sales return into the logistics money before the
			// refund is copied into the update entity.
			if (isAutoOperate && StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn.getType())) {
				ocSalesReturnRefundDTO.setLogisticsMoney(salesReturn.getApplyRefundCarriage());
			}

			BigDecimal actualPoints = ocSalesReturnRefundDTO.getPoints();
			if (BigDecimalUtils.lessThan(actualPoints, BigDecimal.ZERO) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
				// 冻结扣减积分
				salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, actualPoints, CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
			}

			// Without approval the refund is taken as checked at once and set to wait for
			// on-account posting, with the refund type forced to on-account.
			ocSalesReturnRefundDTO.setStatus(SalesReturnRefundStatusConstants.TO_BE_ON_ACCOUNT);
			ocSalesReturnRefundDTO.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
			ocSalesReturnRefundDTO.setRefundType(PaymentTypeConstants.ON_ACCOUNT);
			ocSalesReturnRefundDTO.setCheckTime(new Date());
			// The copy is taken after the status fields are set on the DTO, so the update entity
			// carries them; the points recalculation below then writes into this same entity.
			OcSalesReturnRefund updateOcSalesReturnRefund = BeanUtil.copyProperties(ocSalesReturnRefundDTO, OcSalesReturnRefund.class);
			//订单是否产生积分
			orderIntegralBiz.isGeneratesIntegral(orderInfo);
			BigDecimal exchangeRate = salesReturnCapitalBiz.getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
			// 重新计算积分流水 ： 售后申请 这次申请退多少 算多少
			salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnJfAmount, orderInfo.getIsIntegralRecorded(), exchangeRate, orderInfo.getPsStoreId(), orderInfo.getCusCustomerId(), updateOcSalesReturnRefund);
			// 重新计算现金流水金额 售后申请 等待确认 的现金流水退款金额
			List<SalesReturnCapital> updateCapitalList = new ArrayList<>();
			List<OcRefundOrderPaymentInfo> updateRefundOrderPaymentInfoList = new ArrayList<>();
			//订单是否产生积分
			if (YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsGeneratesIntegral().intValue()) {
				//重新计算现金流水及退款明细金额
				reCalculateCash(ocSalesReturnRefundDTO, updateCapitalList, updateRefundOrderPaymentInfoList);
			}
			// Refund, cash flows and refund details are written in one batch call.
			salesReturnRefundService.updateBatchOnAccount(updateOcSalesReturnRefund, updateCapitalList, updateRefundOrderPaymentInfoList);


			//根据系统参数 判断是否需要给客户发送通知

			String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
			if (log.isDebugEnabled()) {
				log.debug("查询订单类型系统参数:{}", orderTypeStr);
			}
			// A blank setting becomes an empty string, so the contains check below is false and no
			// notice is sent. The match is a plain substring test on the order type number, so a
			// type of 1 also matches a setting listing 12.
			orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
			if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
				if (log.isDebugEnabled()) {
					log.debug("发送申请挂账通知:{},{}", orderInfo.getOrderType(), orderTypeStr);
				}
				// The refund is re-read after the update so the notice carries the stored return
				// money.
				OcSalesReturnRefund salesReturnRefund = salesReturnRefundService.getById(updateOcSalesReturnRefund.getId());
				//发送通知
				sendMessageBiz.sendMqHandler(salesReturn, salesReturnRefund.getReturnMoney(), orderInfo);
			}

		}

		// Null means success; callers only get a response object on a validation failure.
		return null;
	}

	/**
	 * @param ocSalesReturnRefundDTO           子退款 修改后数据
	 * @param updateCapitalList                更新现金流水对象
	 * @param updateRefundOrderPaymentInfoList 更新实际退款金额对象
	 */
	public void reCalculateCash(OcSalesReturnRefundDTO ocSalesReturnRefundDTO,
								List<SalesReturnCapital> updateCapitalList,
								List<OcRefundOrderPaymentInfo> updateRefundOrderPaymentInfoList) {
		BigDecimal returnAmount = new BigDecimal(BigInteger.ZERO);
		BigDecimal subtractReturnMoney = ocSalesReturnRefundDTO.getSubtractReturnMoney();
		subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;
		// The absolute value is taken so the deduction reduces the amount whether it is stored as
		// a positive or a negative number.
		BigDecimal subtractReturnMoneyAbs = subtractReturnMoney.abs();
		List<SalesReturnCapital> capitals = salesReturnCapitalBiz.getBySalesReturnId(ocSalesReturnRefundDTO.getOcSalesReturnId());
		for (SalesReturnCapital salesReturnCapital : capitals) {
			if (StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())) {
				// Every cash line gets the same amount; with several cash lines each one is set to
				// the full net value, not a share of it.
				returnAmount = ocSalesReturnRefundDTO.getShouldReturnMoney();
				returnAmount = ObjectUtil.isNull(returnAmount) ? BigDecimal.ZERO : returnAmount;
				salesReturnCapital.setReturnAmount(returnAmount.subtract(subtractReturnMoneyAbs));
				updateCapitalList.add(salesReturnCapital);
			}
		}
		//更新退款明细金额
		RefundOrderPaymentDTO refundOrderPaymentDTO = new RefundOrderPaymentDTO();
		refundOrderPaymentDTO.setBusinessId(ocSalesReturnRefundDTO.getId());
		refundOrderPaymentDTO.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
		// The refund detail is only touched when a cash line was found and the should-return money
		// is not zero; a net result of zero after the deduction still updates it.
		if (!BigDecimalUtils.equal(returnAmount, BigDecimal.ZERO)) {
			List<OcRefundOrderPaymentInfo> ocRefundOrderPaymentInfos = this.ocRefundOrderPaymentInfoBiz.queryByCondition(refundOrderPaymentDTO);
			if (CollUtil.isNotEmpty(ocRefundOrderPaymentInfos)) {
				OcRefundOrderPaymentInfo refundOrderPaymentInfo = ocRefundOrderPaymentInfos.get(0);
				// Unlike the capital loop, should-return money is not defaulted here; this line is
				// only reached when it was non-null, since returnAmount would otherwise be zero.
				refundOrderPaymentInfo.setPayMoney(ocSalesReturnRefundDTO.getShouldReturnMoney().subtract(subtractReturnMoneyAbs));
				updateRefundOrderPaymentInfoList.add(refundOrderPaymentInfo);
			}
		}
	}

	/**
	 * Builds one new file record per URL, each with a fresh id, linked to the given payment and
	 * tagged with the refund-and-return business type. No URLs gives an empty list.
	 */
	private List<OcRefundOrderPaymentFileInfo> getPaymentFiles(RefundOrderPaymentDTO refundOrderPaymentDTO, OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo) {
		List<String> paymentFiles = refundOrderPaymentDTO.getRefundOrderPaymentFileUrls();
		List<OcRefundOrderPaymentFileInfo> refundOrderPaymentFileInfos = new ArrayList<>();
		if (CollUtil.isNotEmpty(paymentFiles)) {
			paymentFiles.forEach(paymentFile -> {
				OcRefundOrderPaymentFileInfo refundOrderPaymentFileInfo = new OcRefundOrderPaymentFileInfo();
				refundOrderPaymentFileInfo.setId(idSequenceGenerator.generateId(OcRefundOrderPaymentFileInfo.class));
				refundOrderPaymentFileInfo.setOcRefundOrderPaymentInfoId(ocRefundOrderPaymentInfo.getId());
				refundOrderPaymentFileInfo.setBusinessType(RefundPaymentTypeEnum.REFUND_AND_RETURN_PRODUCT.getCode());
				refundOrderPaymentFileInfo.setFileUrl(paymentFile);
				refundOrderPaymentFileInfos.add(refundOrderPaymentFileInfo);
			});
		}
		return refundOrderPaymentFileInfos;
	}

	/**
	 * Writes the confirmation first, then sends the success message only when the order type
	 * appears in the same system setting used for on-account notices.
	 */
	public void confirmOfflineRefund(OcSalesReturnRefund ocSalesReturnRefund, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos) {
		updateReturnConfirm(ocSalesReturnRefund, refundOrderPaymentInfos);

		SalesReturn salesReturn = salesReturnService.getById(ocSalesReturnRefund.getOcSalesReturnId());
		String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
		orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
		OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
		if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
			sendMessageBiz.refundSuccessSendMsg(salesReturn.getCusCustomerId(), salesReturn.getTradeOrderNo(), ocSalesReturnRefund.getReturnMoney(), null, salesReturn.getId(),orderInfo.getId(), "退款约在2个工作日到账，详情>>");
		}
	}
}
