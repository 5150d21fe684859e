/*
 * Builds the refund view for an order, optionally narrowed to one sales return. queryRefund loads
 * the refund record and the order. For ordinary returns it fills in the returned-goods money. It
 * then gathers the paid and refunded payment rows and the refundable capital items. When the order
 * earns transaction points and the refund is still unrefunded, it recalculates the points
 * deduction and the cash refund. getSalesReturnRefundVO copies the working DTO into the response,
 * attaching payment rows, on-account file URLs and capital items with a positive available amount.
 * The overall refundable money and carriage are set last.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.dynamicform.dao.repository.DynamicFormRedisRepository;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundVO;
import com.valsalin.oc.api.model.vo.refund.PaymentAndReturnPaymentVO;
import com.valsalin.oc.api.model.vo.refund.SalesReturnCapitalVO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Apart from injected collaborators there are no fields, so each call builds its own DTO and VO
 * and requests share no mutable state.
 */
@Component
public class QueryRefundBiz {

	private static final Logger log = LoggerFactory.getLogger(QueryRefundBiz.class);
	
	/**
	 * Supplies the refund record, the returned-goods money and the combined paid and refunded
	 * payment list used by queryRefund.
	 */
	@Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;
	
	@Autowired
	OcRefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;
	
	@Autowired
	SalesReturnBiz salesReturnBiz;
	
	@Autowired
	OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
	
	@Autowired
	OrderInfoBiz orderInfoBiz;
	
	@Autowired
	OcRefundOnAccountFileInfoBiz ocRefundOnAccountFileInfoBiz;
	
	@Autowired
	OrderLogApi orderLogApi;
	@Autowired
	private GateWayWebAuthService gateWayWebAuthService;
	/**
	 * Computes the refundable capital items per pay way and the exchange rate for the order
	 * currency.
	 */
	@Autowired
	private SalesReturnCapitalBiz salesReturnCapitalBiz;
	@Autowired
	private DynamicFormRedisRepository dynamicFormRedisRepository;
	@Autowired
	private FcHandlerAdapter fcHandlerAdapter;
	@Autowired
	private SalesReturnGetArExpenseBiz salesReturnGetArExpenseBiz;
	/**
	 * Supplies the map of overall refundable money and carriage that is read at the end of
	 * queryRefund.
	 */
	@Autowired
	private CalcCanRefundBiz calcCanRefundBiz;
	@Autowired
	private SalesReturnRefundSubmitBiz salesReturnRefundSubmitBiz;
	@Autowired
	FcFrRegisterAdapter frRegisterAdapter;
	@Autowired
	ScAdapter scAdapter;
	/**
	 * Called only when the order earns transaction points, a sales return id is given and the
	 * refund is still unrefunded.
	 */
	@Autowired
	SalesReturnPointOprBiz salesReturnPointOprBiz;
	@Autowired
	SalesReturnAutoOprBiz salesReturnAutoOprBiz;
	@Autowired
	OrderIntegralBiz orderIntegralBiz;

    /**
     * Without a sales return id, a new refund entity carrying only the order's settle type is
     * used, and the points branch further down is skipped.
     */
    public ApiResponse<OcSalesReturnRefundVO> queryRefund(OcSalesReturnRefundDTO returnRefundDTO) {
		
		//返回VO
		OcSalesReturnRefundVO salesReturnRefundVO = new OcSalesReturnRefundVO();
		//订单id
		Long ocOrderInfoId = returnRefundDTO.getOcOrderInfoId();
		//退货单id
		Long ocSalesReturnId = returnRefundDTO.getOcSalesReturnId();
		
		//查询销售退货退款单信息
		OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.querySalesReturnRefund(ocSalesReturnId,ocOrderInfoId);
		// The order must exist, because its settle type, currency type and points flags are read
		// later without null checks.
		OrderInfo orderInfo = orderInfoBiz.getById(ocOrderInfoId);
		//设置退货金额
		if(ObjectUtil.isNotNull(ocSalesReturnId)) {
			//查询销售退货单信息
			SalesReturn salesReturn = salesReturnBiz.querySalesReturn(ocSalesReturnId);
			//退款、退款不退货和无头件以外的退货单才设置退货金额
			if(!StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturn.getType()) && !StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(),
					salesReturn.getType()) && !StringUtils.equals(FcCommonEnum.YesOrNoStrEnum.YES.getValue(),salesReturn.getIsTheHeadlessThing())) {
				//查询退货金额
				BigDecimal salesReturnGoodsMoney= salesReturnRefundBiz.getSalesReturnMoney(returnRefundDTO.getOcSalesReturnId());
				// A missing returned-goods total counts as zero.
				salesReturnGoodsMoney=salesReturnGoodsMoney == null ? BigDecimal.ZERO:salesReturnGoodsMoney;
				//设置退货金额
				if(ObjectUtil.isNotNull(salesReturnRefund)) {
					// This is set only when a refund record already exists, and it is set on the
					// entity before that entity is copied into the working DTO below.
					salesReturnRefund.setReturnGoodsMoney(salesReturnGoodsMoney);
				}

			}		
			
		}else {
			//无退货单时初始化一个退款单 加上结算方式
			salesReturnRefund = new OcSalesReturnRefund();
			// This new entity has no id and no status, so the payment query below receives a null
			// refund id and the UNREFUND check cannot match.
			salesReturnRefund.setSettleType(orderInfo.getSettleType().toString());
		}
	
		//底部实付查询
		Long orderInfoId = returnRefundDTO.getOcOrderInfoId();
		
		// Passes the refund id when a refund record exists, otherwise null.
		List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = salesReturnRefundBiz.queryPaymentAndReturnPaymentList
                (orderInfoId, ObjectUtil.isNull(salesReturnRefund)
                        ? null : salesReturnRefund.getId());
		
		//查询可退款扣除项
		OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();
		// Starts empty so that the JF filter and the cash update loop below still run, with
		// nothing to do, when there is no refund record.
		List<SalesReturnCapitalDTO> returnCapitalDTOList = new ArrayList<>();
		if(ObjectUtil.isNotNull(salesReturnRefund)) {
			// The DTO built here is the working object. Capital calculation, points recalculation
			// and the final VO copy all read it, so fields changed on it later show up in the
			// response.
			BeanConvertUtil.copyProperties(salesReturnRefund, ocSalesReturnRefundDTO);
			ocSalesReturnRefundDTO.setOcOrderInfoId(orderInfoId);
			// Returns one capital item per pay way. JF rows feed the points amount below, and XJ
			// rows may have their return amount rewritten.
			returnCapitalDTOList = salesReturnCapitalBiz.calculatePayableAmount(ocSalesReturnRefundDTO);
		}
		
		//计算可退总金额(应退总金额)和可退总物流费用(应退总物流费用)
		Map<String, BigDecimal> stringBigDecimalMap = calcCanRefundBiz.calculateOrderAvailableReturnMoney(ocOrderInfoId,ocSalesReturnId);
		
		//计算使用积分
		List<SalesReturnCapitalDTO> jfCapototalList = returnCapitalDTOList.stream().
				filter(salesReturnCapital -> StringUtils.equals(
						PayTypeEnum.JF.getCode(), salesReturnCapital.getPayWay()))
				.collect(Collectors.toList());
		
		// The points amount stays zero when there is no JF capital row or its used points are
		// null.
		BigDecimal returnJfAmount = new BigDecimal(BigInteger.ZERO);
		BigDecimal exchangeRate = new BigDecimal(BigInteger.ZERO);
		// The rate is looked up by the order's currency type as a string and is passed to the
		// points calculation.
		exchangeRate = salesReturnCapitalBiz.getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
		
		if (CollUtil.isNotEmpty(jfCapototalList)) {
			// Only the first JF row is used if several exist.
			SalesReturnCapitalDTO salesReturnJfCapitalDTO = jfCapototalList.get(0);
			//使用积分
			returnJfAmount = salesReturnJfCapitalDTO.getUseIntegral();
			// After the points calculation, each XJ row's return amount becomes shouldReturnMoney
			// minus the absolute value of subtractReturnMoney. For example, 100 and -20 give 80.
			returnJfAmount= ObjectUtil.isNull(returnJfAmount)?BigDecimal.ZERO:returnJfAmount;
		}
		//判断是否有积分
		orderIntegralBiz.isGeneratesIntegral(orderInfo);
		//订单如果有交易积分  而且售后单未退款
		if(ObjectUtil.isNotNull(salesReturnRefund) && SalesReturnRefundStatusConstants.UNREFUND.equals(salesReturnRefund.getStatus()) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() ==
				orderInfo.getIsGeneratesIntegral().intValue() && ObjectUtil.isNotNull(ocSalesReturnId)) {

			//计算订单退款时需退积分
			salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnJfAmount,
					orderInfo.getIsIntegralRecorded(), exchangeRate,orderInfo.getPsStoreId(),orderInfo.getCusCustomerId(),new OcSalesReturnRefund());
			//更新现金退款金额
			for (SalesReturnCapitalDTO salesReturnCapitalDTO : returnCapitalDTOList) {
				//现金退款金额 = 应退金额 - 扣减退款金额
				if(StringUtils.equals(
						PayTypeEnum.XJ.getCode(), salesReturnCapitalDTO.getPayWay())) {
					//设置现金退款金额
					salesReturnCapitalDTO.setReturnAmount(BigDecimalUtil.subtract(ocSalesReturnRefundDTO.getShouldReturnMoney(),ocSalesReturnRefundDTO.getSubtractReturnMoney().abs()));
				}
			}
		}
		
		//当订单无交易积分时不退积分
		if(YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() != orderInfo.getIsGeneratesIntegral().intValue()) {
			//不退积分
			ocSalesReturnRefundDTO.setSubtractReturnMoney(BigDecimal.ZERO);
			// Orders without transaction points report zero points deduction and zero
			// subtracted return money, while the should-return money is kept.
			ocSalesReturnRefundDTO.setSubtractPoints(BigDecimal.ZERO);
		}
		
		//转化参数
		getSalesReturnRefundVO(salesReturnRefundVO, ocSalesReturnRefundDTO,paymentAndReturnPaymentDTOList,returnCapitalDTOList);
		
		// These are set after the VO conversion, so the bulk copy in getSalesReturnRefundVO cannot
		// overwrite them.
		if(ObjectUtil.isNotNull(stringBigDecimalMap)) {
			//应退总金额
			BigDecimal availReturnMoney = stringBigDecimalMap.get("availReturnMoney");
			//应退总物流费用
			BigDecimal availReturnCarriage = stringBigDecimalMap.get("availReturnCarriage");
			//设置
			salesReturnRefundVO.setAvailableReturnMoney(availReturnMoney);
			// If the map lacks a key, the corresponding VO field is set to null.
			salesReturnRefundVO.setAvailableLogisticsMoney(availReturnCarriage);
		}
		// Every path that reaches here returns a success wrapper.
		return ApiResponse.success(salesReturnRefundVO);
	}

	
	
	
	/**
	* @Description: 参数转化
	* @Param: [salesReturnRefundVO, salesReturnRefundDTO, paymentAndReturnPaymentDTOList, returnCapitalDTOList]
	* @Return: void
	*/
	private void getSalesReturnRefundVO(OcSalesReturnRefundVO salesReturnRefundVO, OcSalesReturnRefundDTO salesReturnRefundDTO,List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList
                , List<SalesReturnCapitalDTO> returnCapitalDTOList) {
		
		// The bulk copy runs first. setRefundParams later re-sets selected fields from the same
		// DTO.
		BeanConvertUtil.copyProperties(salesReturnRefundDTO, salesReturnRefundVO);
		
		List<PaymentAndReturnPaymentVO> paymentAndReturnPaymentVOList = new ArrayList<>();
		if(CollUtil.isNotEmpty(paymentAndReturnPaymentDTOList)) {
			// Builds one VO per payment row, in list order. A null or empty input gives an empty
			// list, not null.
			for (int i = 0; i < paymentAndReturnPaymentDTOList.size(); i++) {
                PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = paymentAndReturnPaymentDTOList.get(i);
                PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
                RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
                // Payment fields keep their own names, while refund fields go to Re-prefixed
                // fields, so one row can show both.
                PaymentAndReturnPaymentVO paymentAndReturnPaymentVO = BeanUtil.copyProperties(paymentInfoDTO, PaymentAndReturnPaymentVO.class);
                // Rows without a refund payment leave all Re-prefixed fields and file URLs unset.
                if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
                    getRefundPaymentVO(refundOrderPaymentDTO, paymentAndReturnPaymentVO);
                    paymentAndReturnPaymentVO.setReRefundOrderPaymentFileUrls(refundOrderPaymentDTO.getRefundOrderPaymentFileUrls());
                }
                paymentAndReturnPaymentVOList.add(paymentAndReturnPaymentVO);
			}
		}
		
		salesReturnRefundVO.setPaymentAndReturnPaymentVOList(paymentAndReturnPaymentVOList);
		
		if(ObjectUtil.isNotNull(salesReturnRefundDTO)) {
			
			//若页面是挂账，拼装文件信息
	    	if (RefundTypeEnum.ON_ACCOUNT.getCode().equals(salesReturnRefundDTO.getRefundType())) {
				// Only for on-account refunds: attachment URLs are fetched by refund id and listed
				// in the order returned.
				List<OcRefundOnAccountFileInfo> onAccountFileInfos = ocRefundOnAccountFileInfoBiz.queryBySalesReturnRefundId(salesReturnRefundDTO.getId());
				List<String> urlList = onAccountFileInfos.stream().map(ocRefundOnAccountFileInfo -> ocRefundOnAccountFileInfo.getFileUrl()).collect(Collectors.toList());
				salesReturnRefundVO.setFileUrlList(urlList);
			}
	    	
	    	if(ObjectUtil.isNotNull(salesReturnRefundDTO)) {
	    		setRefundParams(salesReturnRefundVO, salesReturnRefundDTO);
	    	}

		}
		
		// Keeps only items whose available return amount is above zero, with null treated as zero.
		// For example, amounts of 0, null and -5 are dropped, while 12.50 is kept.
		if (CollUtil.isNotEmpty(returnCapitalDTOList)) {
			//如果可用金额为0 过滤掉
			returnCapitalDTOList = returnCapitalDTOList.stream().filter(returnCapital -> BigDecimalUtils.greaterThan(
					ObjectUtil.isNull(returnCapital.getAvailableReturnAmount()) ? BigDecimal.ZERO : returnCapital.getAvailableReturnAmount(),BigDecimal.ZERO))
					.collect(Collectors.toList());
			//退款扣除项列表
			if(CollUtil.isNotEmpty(returnCapitalDTOList)) {
				// If every item was filtered out, the VO capital list is not set here.
				List<SalesReturnCapitalVO> salesReturnCapitalVOS = BeanConvertUtil.convertList(returnCapitalDTOList, SalesReturnCapitalVO.class);
				salesReturnRefundVO.setSalesReturnCapitalVOList(salesReturnCapitalVOS);
			}
		}
	}

	/**
	 * Copies each refund payment field into its Re-prefixed counterpart on the row VO. The caller
	 * sets the refund file URLs separately.
	 */
	private void getRefundPaymentVO(RefundOrderPaymentDTO refundOrderPaymentDTO, PaymentAndReturnPaymentVO paymentAndReturnPaymentVO) {
        paymentAndReturnPaymentVO.setReId(refundOrderPaymentDTO.getId());
		paymentAndReturnPaymentVO.setReBusinessId(refundOrderPaymentDTO.getBusinessId());
        paymentAndReturnPaymentVO.setReRefundPaymentType(refundOrderPaymentDTO.getRefundPaymentType());
        paymentAndReturnPaymentVO.setReOcOrderInfoPaymentInfoId(refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId());
        paymentAndReturnPaymentVO.setRePayType(refundOrderPaymentDTO.getPayType());
        paymentAndReturnPaymentVO.setReOfflineType(refundOrderPaymentDTO.getOfflineType());
        paymentAndReturnPaymentVO.setRePayCode(refundOrderPaymentDTO.getPayCode());
        paymentAndReturnPaymentVO.setRePayNo(refundOrderPaymentDTO.getPayNo());
        paymentAndReturnPaymentVO.setRePaymentAccount(refundOrderPaymentDTO.getPaymentAccount());
        paymentAndReturnPaymentVO.setRePayerName(refundOrderPaymentDTO.getPayerName());
        paymentAndReturnPaymentVO.setRePayMoney(refundOrderPaymentDTO.getPayMoney());
        paymentAndReturnPaymentVO.setRePayTime(refundOrderPaymentDTO.getPayTime());
        paymentAndReturnPaymentVO.setReCurrency(refundOrderPaymentDTO.getCurrency());
        paymentAndReturnPaymentVO.setReBankName(refundOrderPaymentDTO.getBankName());
        paymentAndReturnPaymentVO.setReStatus(refundOrderPaymentDTO.getStatus());
        paymentAndReturnPaymentVO.setRePayAccount(refundOrderPaymentDTO.getPayAccount());
        paymentAndReturnPaymentVO.setRePayBank(refundOrderPaymentDTO.getPayBank());
        paymentAndReturnPaymentVO.setReFcFrRegisterId(refundOrderPaymentDTO.getFcFrRegisterId());
        paymentAndReturnPaymentVO.setReFcFrRegisterCode(refundOrderPaymentDTO.getFcFrRegisterCode());
    }

	/**
	* @Description: 封装退款列表vo退款信息和退款管理列表页前端显示字段
	* @Param: [salesReturnRefundVO, salesReturnRefundDTO]
	* @Return: void
	*/
	private void setRefundParams(OcSalesReturnRefundVO salesReturnRefundVO, OcSalesReturnRefundDTO salesReturnRefundDTO) {
		//封装参数
		salesReturnRefundVO.setId(salesReturnRefundDTO.getId());
		// Because this runs after the bulk copy, these identifiers, status, money, confirmation
		// and points values are the final ones in the VO.
		salesReturnRefundVO.setOcSalesReturnId(salesReturnRefundDTO.getOcSalesReturnId());
		salesReturnRefundVO.setOcOrderInfoId(salesReturnRefundDTO.getOcOrderInfoId());
		salesReturnRefundVO.setRefundType(salesReturnRefundDTO.getRefundType());
		salesReturnRefundVO.setSettleType(salesReturnRefundDTO.getSettleType());
		salesReturnRefundVO.setStatus(salesReturnRefundDTO.getStatus());
		salesReturnRefundVO.setCheckStatus(salesReturnRefundDTO.getCheckStatus());
		salesReturnRefundVO.setReturnMoney(salesReturnRefundDTO.getReturnMoney());
		salesReturnRefundVO.setConfirmationPerson(salesReturnRefundDTO.getConfirmationPerson());
		salesReturnRefundVO.setConfirmationTime(salesReturnRefundDTO.getConfirmationTime());
		salesReturnRefundVO.setOnAccountTime(salesReturnRefundDTO.getOnAccountTime());
		salesReturnRefundVO.setOaId(salesReturnRefundDTO.getOaId());
		salesReturnRefundVO.setShouldReturnMoney(salesReturnRefundDTO.getShouldReturnMoney());
		salesReturnRefundVO.setPoints(salesReturnRefundDTO.getPoints());
		
	}
}
