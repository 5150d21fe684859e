package com.valsalin.oc.service.business;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentInfoServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.AfterSalesDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.GoodTypeEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SalesReturnRefundBiz {

	@Autowired
	OcSalesReturnRefundService salesReturnRefundService;

	@Autowired
	private OcRefundOrderPaymentInfoServiceImpl refundOrderPaymentInfoService;

	@Autowired
	OrderInfoPaymentInfoService orderInfoPaymentInfoService;

	@Autowired
	private MdmAdapter mdmAdapter;

	@Autowired
	private OcRefundOrderPaymentInfoService ocRefundOrderPaymentInfoService;


	@Autowired
	private OrderLogApi orderLogApi;

	@Autowired
	private FcFrRegisterAdapter fcFrRegisterAdapter;

	@Autowired
	private OcSalesReturnCapitalService salesReturnCapitalService;

	@Autowired
	private SalesReturnGoodsBiz salesReturnGoodsBiz;

	/**
	 * 销售订单明细转换
	 */
	private List<OrderInfoItemsDTO> getOrderInfoItemsDTOS(SalesReturn salesReturn) {
		List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsBiz.getBySalesReturnId(salesReturn.getId());
		List<OrderInfoItemsDTO> orderInfoItemsDTOList = new ArrayList<>();
		for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
			OrderInfoItemsDTO orderInfoItemsDTO = new OrderInfoItemsDTO();
			orderInfoItemsDTO.setSkuId(salesReturnGood.getPsSkuId());
			// The quantity is the actually returned quantity, not the requested one.
			orderInfoItemsDTO.setSkuQty(salesReturnGood.getPracticalReturnQty());
			orderInfoItemsDTO.setSupplyPrice(salesReturnGood.getPsSupplyPrice());
			orderInfoItemsDTO.setTotalMoney(salesReturnGood.getReturnMoney());
			// Every returned line is marked as an ordinary goods line.
			orderInfoItemsDTO.setType(GoodTypeEnum.GOOD.getCode());
			BigDecimal unitPrice = salesReturnGood.getUnitPrice();
			orderInfoItemsDTO.setUnitPrice(unitPrice);
			BigDecimal psCounterPrice = salesReturnGood.getPsCounterPrice();
			BigDecimal discount = new BigDecimal(BigInteger.ZERO);;
			// A null or zero counter price leaves the discount at 0 instead of dividing by zero.
			if(ObjectUtil.isNotNull(psCounterPrice) && !BigDecimalUtils.equal(BigDecimal.ZERO,psCounterPrice)){
				//实际填写退货金额/吊牌价 得到折扣率
				 discount = (unitPrice).divide(psCounterPrice, 2, BigDecimal.ROUND_DOWN).multiply(new BigDecimal(100));
			}
			orderInfoItemsDTO.setDiscount(discount);
			// Only the discount rate is carried over, and the discount money is always zero.
			orderInfoItemsDTO.setDiscountMoney(new BigDecimal(0));
			orderInfoItemsDTO.setExternalOrderNum(salesReturnGood.getExternalOrderNum());
			orderInfoItemsDTOList.add(orderInfoItemsDTO);
		}
		return orderInfoItemsDTOList;

	}

	/**
	 * 组装换货订单信息
	 */
	private OrderInfoDTO getOrderInfoDTO(SalesReturn salesReturn, OcSalesReturnRefund salesReturnRefund, OrderInfo sourceOrderInfo) {
		OrderInfoDTO orderInfoDTO = new OrderInfoDTO();
		// sgWarehouseId is left out of the copy, so the exchange order does not take the source
		// order's warehouse.
		BeanUtil.copyProperties(sourceOrderInfo, orderInfoDTO,"sgWarehouseId");
		orderInfoDTO.setOrderType(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue());
		orderInfoDTO.setCusCustomerId(salesReturn.getCusCustomerId());
		// The currency and settle types are stored as strings on the return and parsed here. A
		// non-numeric value throws NumberFormatException.
		orderInfoDTO.setCurrencyType(Integer.valueOf(salesReturn.getCurrencyType()));
		//业务员 记录本次交易 的业务员
		orderInfoDTO.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
		orderInfoDTO.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
		orderInfoDTO.setMdmLogisticsCompanyId(salesReturn.getMdmLogisticsCompanyId());
		orderInfoDTO.setPsStoreId(salesReturn.getPsStoreId());
		orderInfoDTO.setAfterSalesOrderId(salesReturn.getId());
		orderInfoDTO.setSettleType(Integer.valueOf(salesReturnRefund.getSettleType()));
		// The receivable money on the exchange order is the refund record's total return money.
		orderInfoDTO.setReceivableMoney(salesReturnRefund.getReturnMoney());
		return orderInfoDTO;
	}

	/**
	 * 校验 返回金额明细：所有金额合计 等于 返回总金额。
	 */
	private ApiResponse checkMoney(OcSalesReturnRefund salesReturnRefund) {

		List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(salesReturnRefund.getId(), RefundPaymentTypeConstants.REFUND);
		BigDecimal totalPaymentMoney = new BigDecimal(BigInteger.ZERO);
		for (int i = 0; i < refundOrderPaymentInfos.size(); i++) {
			OcRefundOrderPaymentInfo orderPaymentInfo = refundOrderPaymentInfos.get(i);
			totalPaymentMoney = totalPaymentMoney.add(orderPaymentInfo.getPayMoney());
		}
		List<SalesReturnCapital> returnCapitalList = salesReturnCapitalService.list(new QueryWrapper<SalesReturnCapital>().lambda().eq(SalesReturnCapital::getOcSalesReturnId, salesReturnRefund.getOcSalesReturnId()));

		//获取退现金金额
		BigDecimal returnCashMoney = new BigDecimal(BigInteger.ZERO);
		if (CollUtil.isNotEmpty(returnCapitalList)) {
			//取现金方式的退款金额
			List<BigDecimal> returnCashMoneyList = returnCapitalList.stream().filter(capital -> StringUtils.equals(capital.getPayWay(), PayTypeEnum.XJ.getCode())).map(SalesReturnCapital::getReturnAmount).collect(Collectors.toList());
			if (CollUtil.isNotEmpty(returnCashMoneyList)) {
				// Only the first cash capital row counts toward the cash amount, and a null amount
				// on it counts as zero.
				returnCashMoney = returnCashMoneyList.get(0) == null ? BigDecimal.ZERO : returnCashMoneyList.get(0);
			}
		}

		BigDecimal totalMoney = new BigDecimal(BigInteger.ZERO);
		BigDecimal returnMoney = salesReturnRefund.getReturnMoney();

		//结算类型为现金时，才需要校验退款金额
		if (OrderSettleTypeConstants.CASH.toString().equals(salesReturnRefund.getSettleType())) {
			for (int i = 0; i < returnCapitalList.size(); i++) {
				SalesReturnCapital salesReturnCapital = returnCapitalList.get(i);
				BigDecimal returnAmount = salesReturnCapital.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount();
				totalMoney = totalMoney.add(returnAmount);
			}
			BigDecimal subtractReturnMoney = salesReturnRefund.getSubtractReturnMoney();
			subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;
			// The abs() means the subtract amount always raises the total, whatever its sign. For
			// example, capital rows of 80 and 20 with a subtract of -5 give 105, which must equal
			// returnMoney.
			totalMoney = totalMoney.add(subtractReturnMoney.abs());

			// 校验返回金额明细：所有金额合计 等于 返回总金额
			if (!BigDecimalUtils.equal(totalMoney, returnMoney)) {
				return ApiResponse.failed(null, "800", "退款明细金额合计不等于售后单退款总金额");
			}
		}

		//校验退现金金额明细（挂账金额） = 退现金金额明细合计
		if (OrderSettleTypeConstants.CASH.toString().equals(salesReturnRefund.getSettleType())) {
			if (!BigDecimalUtils.equal(returnCashMoney, totalPaymentMoney)) {
				return ApiResponse.failed(null, "800", "挂账金额不等于退现金金额明细合计");
			}
		}
		// A null return means the checks passed, and callers treat any non-null response as the
		// failure to report.
		return null;
	}


	private AfterSalesDTO getAfterSalesDTO(OcSalesReturnRefund salesReturnRefund, SalesReturn salesReturn) {
		//售后信息 传递 售后单主键  售后单code 售后来源  退款信息id, 退款信息类型, 结算方式
		AfterSalesDTO afterSalesDTO = new AfterSalesDTO();
		afterSalesDTO.setSourceBillId(salesReturn.getId());
		afterSalesDTO.setSourceBillNo(salesReturn.getCode());
		String type = salesReturnTypeAdapt(salesReturn.getType());
		afterSalesDTO.setSourceBillType(type);
		afterSalesDTO.setRefundPaymentId(salesReturnRefund.getId());
		afterSalesDTO.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
		afterSalesDTO.setSettlementType(salesReturnRefund.getSettleType());
		return afterSalesDTO;

	}

	/**
	 * 根据线上订单 查询 关联线下订单的支付流水 注册单
	 */
	public List<FcFrRegisterDTO> getOrderFrRegisterDTO(OrderInfo orderInfo, AfterSalesDTO afterSalesDTO) {
		FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
		List<FcFrRegisterDetailDTO> fcFrRegisterDetailDTOList = new ArrayList<>();
		//1 查询 线上订单 支付类型 返回明细数据
		List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = ocRefundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(afterSalesDTO.getRefundPaymentId(), afterSalesDTO.getRefundPaymentType());
		//2 线下订单支付明细
		List<Long> orderPaymentIdList = refundOrderPaymentInfoList.stream().map(OcRefundOrderPaymentInfo::getOcOrderInfoPaymentInfoId).collect(Collectors.toList());
		// With no linked payment lines, the register lookup is skipped and a single DTO with an
		// empty detail list is still returned.
		if (CollUtil.isNotEmpty(orderPaymentIdList)) {
			List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = orderInfoPaymentInfoService.listByIds(orderPaymentIdList);
			List<Long> fcFrRegisterIdList = orderInfoPaymentInfoList.stream().map(OrderInfoPaymentInfo::getFcFrRegisterId).collect(Collectors.toList());
			//3 查询注册单
			FcFrRegisterDTO dto = new FcFrRegisterDTO();
			dto.setIds(fcFrRegisterIdList);
			List<FcFrRegisterVO> fcFrRegisterVOList = fcFrRegisterAdapter.queryFrRegisterList(dto);
			// This nested loop costs the product of the three list sizes, which is acceptable only
			// because one return has few payment lines.
			for (int i = 0; i < refundOrderPaymentInfoList.size(); i++) {
				OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfoList.get(i);
				for (int j = 0; j < orderInfoPaymentInfoList.size(); j++) {
					OrderInfoPaymentInfo orderInfoPaymentInfo = orderInfoPaymentInfoList.get(j);
					// Each refund line is matched to its order payment line and then to that
					// line's register. A refund line whose payment or register is not found adds
					// no detail row, and the DTO is still returned.
					if (refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId().equals(orderInfoPaymentInfo.getId())) {
						for (int k = 0; k < fcFrRegisterVOList.size(); k++) {
							FcFrRegisterVO fcFrRegisterVO = fcFrRegisterVOList.get(k);
							if (fcFrRegisterVO.getId().equals(orderInfoPaymentInfo.getFcFrRegisterId())) {
								FcFrRegisterDetailDTO fcFrRegisterDetailDTO = new FcFrRegisterDetailDTO();
								//4 组装最终业务数据=注册单id, 挂账金额=明细表金额取负,售后单号,售后业务类型,
								// 客户信息, 结算方式, 付款人, 挂账类型, 币别, 支付流水号, 注册单号, 支付方式

								fcFrRegisterDetailDTO.setFrRegisterId(fcFrRegisterVO.getId());
								// Refund lines go to the register as negative write-off amounts,
								// so a pay money of 150.00 is sent as -150.00.
								fcFrRegisterDetailDTO.setVerificationMoney(refundOrderPaymentInfo.getPayMoney().negate());
								fcFrRegisterDetailDTO.setSourceBillId(afterSalesDTO.getSourceBillId());
								fcFrRegisterDetailDTO.setSourceBillNo(afterSalesDTO.getSourceBillNo());
								// The source type depends on the refund payment type. From
								// getAfterSalesDTO it is always REFUND, so RETURN_REFUND is the
								// code used there.
								if (afterSalesDTO.getRefundPaymentType().equals(RefundPaymentTypeConstants.REFUND)) {
									fcFrRegisterDetailDTO.setSourceType(SourceBillEnum.RETURN_REFUND.getCode());
								} else {
									fcFrRegisterDetailDTO.setSourceType(SourceBillEnum.RETURN.getCode());
								}
								fcFrRegisterDetailDTO.setSourceBillType(afterSalesDTO.getSourceBillType());
								//线上订单 为维度的 客户id code name
								fcFrRegisterDetailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
								fcFrRegisterDetailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
								fcFrRegisterDetailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
								fcFrRegisterDetailDTO.setSettlementType(afterSalesDTO.getSettlementType());
								fcFrRegisterDetailDTO.setOrderInfoId(orderInfo.getId());
								//付款人名称

								fcFrRegisterDetailDTO.setPayer(orderInfoPaymentInfo.getPayerName());
								fcFrRegisterDetailDTO.setOfflineType(String.valueOf(orderInfoPaymentInfo.getOfflineType()));
								fcFrRegisterDetailDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
								fcFrRegisterDetailDTO.setPayNo(orderInfoPaymentInfo.getPayNo());
								fcFrRegisterDetailDTO.setFrRegisterNo(fcFrRegisterVO.getBillNo());
								fcFrRegisterDetailDTO.setPayType(String.valueOf(orderInfo.getPayType()));
								fcFrRegisterDetailDTOList.add(fcFrRegisterDetailDTO);
							}
						}
					}
				}
			}
		}
		fcFrRegisterDTO.setRefundType(String.valueOf(RefundTypeEnum.ON_ACCOUNT.getCode()));
		fcFrRegisterDTO.setFrRegisterDetailDTOList(fcFrRegisterDetailDTOList);
		fcFrRegisterDTO.setSourceBillNo(afterSalesDTO.getSourceBillNo());
		fcFrRegisterDTO.setIsOnAccount(true);
		fcFrRegisterDTO.setSourceBillType(afterSalesDTO.getSourceBillType());
		// The result always holds exactly one on-account register DTO.
		return Arrays.asList(fcFrRegisterDTO);

	}

	/**
	 * 对公
	 * 当前客户名称包含系统参数 OC_PAYER_TYPE 中的任一项时 2- 对公，否则 1-对私
	 */
	public void setPayerType(OrderInfo orderInfo, FcArExpenseDTO dto) {
		String payerTypeConfig = mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE");
		// The config is a comma-separated list of keywords. Blank entries are dropped so that an
		// empty keyword cannot match every customer name, because contains("") is true.
		String[] split = payerTypeConfig.split(",");
		List<String> payerTypeConfigList = new ArrayList<>(Arrays.asList(split));

		List<String> payerTypeConfigs = payerTypeConfigList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
		// The default is 1, which is used when no keyword matches.
		String payerType = "1";
		for (String payerTypeStr : payerTypeConfigs) {
			// The first keyword found in the customer name marks the payer as type 2. A null
			// customer name throws here.
			if (orderInfo.getCusCustomerName().contains(payerTypeStr)) {
				payerType = "2";
				break;
			}
		}
		dto.setPayerType(payerType);
	}

	public OcSalesReturnRefund queryBySalesReturnId(Long ocSalesReturnId){
		// The false argument makes getOne take the first match instead of throwing when several
		// refunds share the sales return id.
		return salesReturnRefundService.getOne(new QueryWrapper<OcSalesReturnRefund>().lambda()
				.eq(OcSalesReturnRefund::getOcSalesReturnId, ocSalesReturnId), false);
	}
	@Transactional(rollbackFor = Exception.class)
	public void cancelCheck(Long id,Long salesReturnId){
		//退货单审核状态变更为未审核,退款状态未退款,积分清空
		OcSalesReturnRefund updateSalesReturnRefund = new OcSalesReturnRefund();
		UpdateWrapper<OcSalesReturnRefund> updateWrapper = new UpdateWrapper<>();
		// The columns are set through the wrapper rather than the entity, so that check_time can
		// be written as null. Null fields on the empty entity are not written.
		updateWrapper
				.set("status", SalesReturnRefundStatusConstants.UNREFUND)
				.set("check_status",SalesReturnCheckStatusConstants.UNCHECK)
				.set("check_time", null)
				//取消审核后 要将积分清空
				.set("points",0)
				.eq("id", id);
		// The log below is written in the same transaction, so any exception, including a failing
		// log call, rolls back this status reset.
		salesReturnRefundService.update(updateSalesReturnRefund, updateWrapper);

		//操作日志
		SaveLogDTO logDTO = new SaveLogDTO();
		// The log is keyed by the sales return id, not by the refund id that was updated.
		logDTO.setIdName(String.valueOf(salesReturnId));
		logDTO.setBizType("2");
		logDTO.setValue("取消审核");
		orderLogApi.saveLog(logDTO);
	}

	public List<OcSalesReturnRefundDTO> queryByCondition(OcSalesReturnRefundDTO ocSalesReturnRefundDTO) {
		return salesReturnRefundService.queryByCondition(ocSalesReturnRefundDTO);
	}

}
