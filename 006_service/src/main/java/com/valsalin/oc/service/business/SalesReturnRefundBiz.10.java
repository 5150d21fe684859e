package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundQueryVO;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.enums.FrRegisterSourceBillTypeEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.page.PageResult;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 会员售后-售后管理对外服务Biz层
 **/
@Service
public class SalesReturnRefundBiz {

	@Autowired
	OcSalesReturnRefundService salesReturnRefundService;
	/**
	 * 网关鉴权
	 */
	@Autowired
	GateWayWebAuthService gateWayWebAuthService;
	@Autowired
	private OcRefundOrderPaymentInfoService ocRefundOrderPaymentInfoService;
	@Autowired
	private SalesReturnBiz salesReturnBiz;
	@Autowired
	private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryServiceImpl;
	@Autowired
	private FcFrRegisterAdapter fcFrRegisterAdapter;
	@Autowired
	SalesReturnGiftService salesReturnGiftService;
	@Autowired
	SalesReturnGoodsService salesReturnGoodsService;
	@Autowired
	OrderUserInfoBiz orderUserInfoBiz;
	/**
	 * 应收款适配
	 */
	@Autowired
	private FcArAdapter fcArAdapter;

	public PageResult queryPage(OcSalesReturnRefundQueryDTO dto) {
		dto.setBatchNo(dto.getSalesReturnBatchNo());
		Page<OcSalesReturnRefund> page = new Page(dto.getPageIndex(), dto.getPageSize());
		this.dealSearchParams(dto);
		LoginUserInfo currentLoginUserInfo = this.gateWayWebAuthService.getCurrentLoginUserInfo();
		// Fails the whole request when no login user is resolved; the store filter below depends
		// on it.
		Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
		// When a store id is found the listing is restricted to that store; a null id leaves dto's
		// store filter as it was.
		Long psStoreId = orderUserInfoBiz.getPsStoreId(currentLoginUserInfo);
		if (ObjectUtil.isNotNull(psStoreId)) {
			dto.setPsStoreId(psStoreId);
		}
		// Search parameters and the store filter must be applied to dto before both the page query
		// and the totals query, so the totals match the listed rows.
		IPage<OcSalesReturnRefundQueryDTO> iPage = this.salesReturnRefundService.queryPage(page, dto);
		SalesReturnStatisticsDTO salesReturnStatisticsDTO = this.salesReturnRefundService.queryTotalCount(dto);
		List<SalesReturnGoods> salesReturnGoodsList = new ArrayList<>();
		List<SalesReturnGift> salesReturnGiftList = new ArrayList<>();
		List<OcSalesReturnRefundQueryDTO> records = iPage.getRecords();
		// Goods and gift lines are fetched once for all ids on the page and matched per row below,
		// rather than queried per row; an empty page skips both queries and leaves the lists
		// empty.
		if (CollUtil.isNotEmpty(records)) {
			List<Long> salesReturnIds = records.stream().map(OcSalesReturnRefundQueryDTO::getId).collect(Collectors.toList());
			salesReturnGoodsList = salesReturnGoodsService.getBySalesReturnIds(salesReturnIds);
			salesReturnGiftList = salesReturnGiftService.getBySalesReturnIds(salesReturnIds);
		}
		List<OcSalesReturnRefundQueryVO> salesReturnRefundQueryVOS = com.valsalin.framework.util.BeanConvertUtil.convertList(iPage.getRecords(), OcSalesReturnRefundQueryVO.class);
		for (OcSalesReturnRefundQueryVO salesReturnRefundQuery : salesReturnRefundQueryVOS) {
			/**
			 * 支付方式为空时从收款信息获取
			 */
			if (salesReturnRefundQuery.getPayType() == null) {
				// One lookup per row whose pay type is null; a missing payment record or one
				// without a pay type leaves the row's pay type null.
				OcRefundOrderPaymentInfo refundOrderPaymentInfo = this.ocRefundOrderPaymentInfoService.findByBusinessId(salesReturnRefundQuery.getId());
				if (refundOrderPaymentInfo != null && refundOrderPaymentInfo.getPayType() != null) {
					salesReturnRefundQuery.setPayType(refundOrderPaymentInfo.getPayType());
				}
			}
			// Pattern groups thousands and always shows two decimals, e.g. 1234.5 becomes
			// "1,234.50" and 0 becomes "0.00".
			DecimalFormat df = new DecimalFormat("###,##0.00");
			// 售后单退货金额
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getReturnMoney())) {
				// Rounding to scale 2 with half-up before formatting fixes the rounding rule, e.g.
				// 10.005 becomes "10.01".
				salesReturnRefundQuery.setReturnMoneyStr(df.format(salesReturnRefundQuery.getReturnMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			//售后申请金额
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getApplyRefundMoney())) {
				salesReturnRefundQuery.setApplyRefundMoneyStr(df.format(salesReturnRefundQuery.getApplyRefundMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			//物流金额
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getLogisticsMoney())) {
				salesReturnRefundQuery.setLogisticsMoneyStr(df.format(salesReturnRefundQuery.getLogisticsMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			// 退货退款金额
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getReturnGoodsMoney())) {
				salesReturnRefundQuery.setReturnGoodsMoneyStr(df.format(salesReturnRefundQuery.getReturnGoodsMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			//售后申请运费
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getApplyRefundCarriage())) {
				salesReturnRefundQuery.setApplyRefundCarriageStr(df.format(salesReturnRefundQuery.getApplyRefundCarriage().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			//判断是否是补发货或换货
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getAfterSalesOrderInfoId())) {
				// The replenish and exchange flags come from the requested type filter, not from
				// the row itself, so every row with an after-sales order id gets the same flags;
				// with an empty filter both stay unset rather than "no".
				List<String> typeList = dto.getTypeList();
				if (CollUtil.isNotEmpty(typeList)) {
					typeList.forEach(type -> {
						if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(type)) {
							salesReturnRefundQuery.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
						} else if (SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(type)) {
							salesReturnRefundQuery.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
						}
					});
				}
			} else {
				salesReturnRefundQuery.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
				salesReturnRefundQuery.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
			}

			List<String> saleCompanyNameList = Lists.newArrayList();
			List<String> supplyCompanyNameList = Lists.newArrayList();
			if (CollUtil.isNotEmpty(salesReturnGoodsList)) {
				// Lines are matched on the return id, so goods and gifts of other rows on the page
				// are excluded.
				List<SalesReturnGoods> orderInfoItemsList = salesReturnGoodsList.stream().filter(item -> item.getOcSalesReturnId().equals(salesReturnRefundQuery.getId())).collect(Collectors.toList());
				if (CollUtil.isNotEmpty(orderInfoItemsList)) {
					saleCompanyNameList.addAll(orderInfoItemsList.stream().filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName())).map(SalesReturnGoods::getSaleCompanyName).collect(Collectors.toList()));
					supplyCompanyNameList.addAll(orderInfoItemsList.stream().filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName())).map(SalesReturnGoods::getSupplyCompanyName).collect(Collectors.toList()));
				}
			}
			if (CollUtil.isNotEmpty(salesReturnGiftList)) {
				List<SalesReturnGift> orderInfoItemsGiftList = salesReturnGiftList.stream().filter(item -> item.getOcSalesReturnId().equals(salesReturnRefundQuery.getId())).collect(Collectors.toList());
				if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
					saleCompanyNameList.addAll(orderInfoItemsGiftList.stream().filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName())).map(SalesReturnGift::getSaleCompanyName).collect(Collectors.toList()));
					supplyCompanyNameList.addAll(orderInfoItemsGiftList.stream().filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName())).map(SalesReturnGift::getSupplyCompanyName).collect(Collectors.toList()));
				}
			}
			// Seller names from goods and gifts are merged, blanks dropped and duplicates removed
			// in first-seen order, then joined with commas, e.g. "A,B"; with no names the field
			// keeps its converted value.
			if (CollUtil.isNotEmpty(saleCompanyNameList)) {
				salesReturnRefundQuery.setSaleCompanyName(StringUtils.join(saleCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
			}
			if (CollUtil.isNotEmpty(supplyCompanyNameList)) {
				salesReturnRefundQuery.setSupplyCompanyName(StringUtils.join(supplyCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
			}
		}
		// The current-page and total arguments are each passed twice as the code stands; total
		// comes from page, which the paged query fills in, so this must stay after queryPage.
		PageResult pageResult = (new PageResult(dto.getPageIndex(), dto.getPageIndex(), dto.getPageSize(), page.getTotal(), page.getTotal())).setRecords(salesReturnRefundQueryVOS);
		HashMap map = new HashMap();
		// Each total falls back to 0 when missing, so the totals map always carries all five keys.
		if (ObjectUtil.isNotNull(salesReturnStatisticsDTO)) {
			map.put("returnMoney", salesReturnStatisticsDTO.getReturnMoney() == null ? 0 : salesReturnStatisticsDTO.getReturnMoney());
			map.put("applyRefundMoney", salesReturnStatisticsDTO.getApplyRefundMoney() == null ? 0 : salesReturnStatisticsDTO.getApplyRefundMoney());
			map.put("logisticsMoney", salesReturnStatisticsDTO.getLogisticsMoney() == null ? 0 : salesReturnStatisticsDTO.getLogisticsMoney());
			map.put("returnGoodsMoney", salesReturnStatisticsDTO.getReturnGoodsMoney() == null ? 0 : salesReturnStatisticsDTO.getReturnGoodsMoney());
			map.put("applyRefundCarriage", salesReturnStatisticsDTO.getApplyRefundCarriage() == null ? 0 : salesReturnStatisticsDTO.getApplyRefundCarriage());
		} else {
			map.put("returnMoney", 0);
			map.put("applyRefundMoney", 0);
			map.put("logisticsMoney", 0);
			map.put("returnGoodsMoney", 0);
			map.put("applyRefundCarriage", 0);
		}
		pageResult.setMap(map);
		return pageResult;
	}

	public List<Long> selectConfigTabCount(List<OcSalesReturnRefundQueryDTO> dtos) {
		List<Long> records = new ArrayList<>();
		for (OcSalesReturnRefundQueryDTO dto : dtos) {
			// Each tab's query object is normalised the same way as the page query before
			// counting; the result list keeps the order of dtos.
			dealSearchParams(dto);
			records.add(salesReturnRefundService.queryAllRefund(dto));
		}
		return records;
	}

	/**
	 * 销账取消确认
	 *
	 * @param salesReturnRefund
	 */
	public void onAccountCancelConfirm(OcSalesReturnRefund salesReturnRefund) {
		// The refund row is saved before the finance calls, and a failed call below only throws an
		// assertion error.
		this.salesReturnRefundService.updateById(salesReturnRefund);
		SalesReturn salesReturn = salesReturnBiz.querySalesReturn(salesReturnRefund.getOcSalesReturnId());

		// Only for refund-without-return is the receivable deleted here; other types just get
		// their receivable check status updated.
		if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
			//退款不退货 销账取消确认则删除应收款
			FcArExpenseDTO dto = new FcArExpenseDTO();
			dto.setSourceBillId(salesReturnRefund.getOcSalesReturnId());
			String type = this.salesReturnTypeAdapt(salesReturn.getType());
			dto.setSourceBillType(type);
			dto.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
			ApiResponse<Void> apiResponse = fcArAdapter.deleteArExpense(dto);
			// A failed finance response aborts with its description as the message.
			Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
		}

		this.updateBatchArExpenseRefundType(salesReturnRefund, salesReturn);
	}

	/**
	 * 取消确认应收款、凭证，修改销账状态
	 *
	 * @param salesReturnRefund
	 */
	public void cancelSalesRefundConfirmation(OcSalesReturnRefund salesReturnRefund) {
		this.salesReturnRefundService.updateById(salesReturnRefund);
		SalesReturn salesReturn = salesReturnBiz.querySalesReturn(salesReturnRefund.getOcSalesReturnId());
		// 删除凭证
		FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
		fcFrRegisterDTO.setSourceBillType(FrRegisterSourceBillTypeEnum.RETURN_REFUND.getType());
		fcFrRegisterDTO.setSourceBillId(salesReturnRefund.getOcSalesReturnId());
		// The voucher is removed first, then check status is updated, then receivables are
		// deleted; each step throws on failure, leaving earlier steps done.
		ApiResponse<Void> apiResponse = fcFrRegisterAdapter.cancelConfirmationRefund(fcFrRegisterDTO);
		Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
		this.updateBatchArExpenseRefundType(salesReturnRefund, salesReturn);
		//删除应收款
		FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
		String type = this.salesReturnTypeAdapt(salesReturn.getType());
		fcArExpenseDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
		fcArExpenseDTO.setSourceBillType(type);
		fcArExpenseDTO.setSourceBillId(salesReturnRefund.getOcSalesReturnId());
		// First deletes only the receivable of the on-account-back refund type.
		fcArExpenseDTO.setRefundType(RefundTypeEnum.ON_ACCOUNT_BACK.getCode().toString());
		ApiResponse<Void> response = fcArAdapter.deleteArExpense(fcArExpenseDTO);
		Assert.isTrue(response.isSuccess(), response.getDesc());

		// 退款不退货时再删除不限退款类型的应收款
		if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
			// The same DTO is reused with the refund type cleared so the second delete is not
			// limited to one refund type.
			fcArExpenseDTO.setRefundType(null);
			ApiResponse<Void> result = fcArAdapter.deleteArExpense(fcArExpenseDTO);
			Assert.isTrue(result.isSuccess(), result.getDesc());
		}

	}

	/**
	 * Maps sales-return type codes to voucher source types; "5" and unknown codes yield the text
	 * "类型错误" instead of throwing.
	 */
	private String frRegisterTypeAdapt(String type) {
		switch (type) {
			case "1":
				return FrRegisterSourceBillTypeEnum.RETURN_REFUND.getType();
			case "2":
				return FrRegisterSourceBillTypeEnum.EXCHANGE.getType();
			case "3":
				return FrRegisterSourceBillTypeEnum.REPLENISHMENT_GOODS.getType();
			case "4":
				return FrRegisterSourceBillTypeEnum.RETURN_MONEY.getType();
			case "6":
				return FrRegisterSourceBillTypeEnum.ONLY_REFUND.getType();

			default:
				return "类型错误";
		}
	}

	/**
	 * Updates check status of every receivable whose source is this sales return, matched by
	 * source bill, source type and return id.
	 */
	private void updateBatchArExpenseRefundType(OcSalesReturnRefund salesReturnRefund, SalesReturn salesReturn) {
		FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
		String sourceBillType = this.salesReturnTypeAdapt(salesReturn.getType());
		fcArExpenseDTO.setSourceBillType(sourceBillType);
		fcArExpenseDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
		fcArExpenseDTO.setSourceBillId(salesReturnRefund.getOcSalesReturnId());
		ApiResponse<Void> response = fcArAdapter.updateBatchArExpenseCheckStatus(Arrays.asList(fcArExpenseDTO));
		Assert.isTrue(response.isSuccess(), response.getDesc());
	}

	public BigDecimal getSalesReturnMoney(Long salesReturnId) {
		return salesReturnGoDownEntryServiceImpl.getSalesReturnMoney(salesReturnId);
	}

	public OcSalesReturnRefund querySalesReturnRefund(Long ocSalesReturnId, Long ocOrderInfoId) {
		return salesReturnRefundService.querySalesReturnRefund(ocSalesReturnId, ocOrderInfoId);
	}
}
