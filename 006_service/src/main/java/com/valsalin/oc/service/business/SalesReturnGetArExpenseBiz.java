/*
 * Builds accounts-receivable expense DTOs for a sales return, with one builder per kind of charge:
 * refunds per payment account, refund-only goods money, returned goods or gift lines, refunded
 * delivery fees, and goods booked back into stock. A further method builds partial update records
 * for expenses already stored for a return. Each builder copies customer, salesman, order, invoice
 * and payer data from the order and return onto a new DTO, and sets receipt fields from a settle
 * type. Goods and fee lines carry negative quantities and money. Expense names come from master
 * data, and brand flags come from the product service; a failed brand lookup is logged and
 * skipped. The per-account path consumes split capital lines as it matches them, and the stock-in
 * path can afterwards re-spread money over entries that share a SKU.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.cus.model.dto.enums.SettleTypeEnum;
import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.model.dto.account.FcPaymentAccountQueryDTO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.fc.model.enums.FcFpRegisterEnum;
import com.valsalin.fc.model.enums.OfficialReceiptStatusEnum;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.expensename.ExpenseNameVO;
import com.valsalin.mdm.model.dto.expensename.ExpenseNameDTO;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoInvoiceService;
import com.valsalin.oc.dao.repository.OrderInfoItemsDetailsService;
import com.valsalin.oc.dao.repository.OrderInfoItemsGiftService;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentFileInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.model.dto.order.refund.SalesReturnGoDownEntryDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcPaymentAccountAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.business.order.SplitCapitalForExpenseBiz;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.PaymentTypeConstants;
import com.valsalin.oc.service.enums.GoodTypeEnum;
import com.valsalin.oc.service.enums.OcPurchaseOrderEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.PsSpuTypeEnum;
import com.valsalin.oc.service.enums.WhetherEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.BrandVO;
import com.valsalin.ps.model.dto.brand.BrandDTO;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 售后单生成/更新应收费用数据
 */
@Service
@Slf4j
public class SalesReturnGetArExpenseBiz {

	@Autowired
	OcSalesReturnRefundService salesReturnRefundService;

	/**
	 * Source of the order's payment info rows; every builder reads at most the first row for the
	 * payer.
	 */
	@Autowired
	OrderInfoPaymentInfoService orderInfoPaymentInfoService;

	@Autowired
	OcRefundOrderPaymentFileInfoServiceImpl orderPaymentFileInfoService;

	@Autowired
	GateWayWebAuthService gateWayWebAuthService;

	/**
	 * Reads system config values that hold expense ids, and resolves an expense id into name,
	 * code, tax rate, tax code and invoice item name.
	 */
	@Autowired
	private MdmAdapter mdmAdapter;

	/**
	 * Supplies the stock-in entries that getOrderLogisticsDetails turns into one expense each,
	 * looked up by sales return id or by logistics id.
	 */
	@Autowired
	private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryServiceImpl;

	/**
	 * Shared helper used by every builder: it loads the refund record of a return, maps the return
	 * type to the source bill type, and fills the payer type when there is no usable payment info.
	 */
	@Autowired
	private SalesReturnRefundBiz salesReturnRefundBiz;

	/**
	 * Reloads the sales return by id for the update builder, which only receives the refund
	 * record.
	 */
	@Autowired
	private SalesReturnBiz salesReturnBiz;

	/**
	 * Gives the order's receiver name and address, copied when an address row exists.
	 */
	@Autowired
	private OrderInfoAddressBiz orderInfoAddressBiz;

	/**
	 * Gives the order's invoice row, which setOrderInfoInvoice copies when present.
	 */
	@Autowired
	private OrderInfoInvoiceService orderInfoInvoiceService;

	@Autowired
	OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;

	/**
	 * Used here only to query expenses already stored for a return, so that update records can
	 * carry their ids.
	 */
	@Autowired
	FcArAdapter fcArAdapter;

	@Autowired
	OrderInfoItemsService orderInfoItemsService;

	/**
	 * Composition detail rows, which supply spec value, invoice name and tax code for composition
	 * goods and gift lines.
	 */
	@Autowired
	OrderInfoItemsDetailsService orderInfoItemsDetailsService;

	@Autowired
	OrderInfoItemsGiftService orderInfoItemsGiftService;

	/**
	 * Capital lines of a return; their pay ways choose which payment accounts are queried.
	 */
	@Autowired
	OcSalesReturnCapitalService salesReturnCapitalService;

	/**
	 * The refund-by-account builder queries accounts by pay type, then reads each account's
	 * expense id and create-expense flag.
	 */
	@Autowired
	FcPaymentAccountAdapter fcPaymentAccountAdapter;

	/**
	 * Its brand lookup supplies the money-sample-invoice flag on each DTO.
	 */
	@Autowired
	PsAdapter psAdapter;

	/**
	 * Splits the refund capital lines before accounts are matched, and splits the refund-only
	 * goods expense before that expense is returned.
	 */
	@Autowired
	private SplitCapitalForExpenseBiz splitCapitalForExpenseBiz;

	/**
	 * Holds the switch that turns on regrouping and re-spreading of stock-in settlement money by
	 * SKU.
	 */
	@Autowired
	private OcConfig ocConfig;

	/**
	 * Builds one positive-quantity expense per split capital line whose pay way maps to a payment
	 * account that asks for AR expenses. The XJ pay type and zero amounts are skipped. An account
	 * is added once per split line with its pay way, so an account with two matching lines is
	 * handled twice. Each handling consumes one matching line from the split list, which pairs
	 * those duplicates with distinct lines in order. When nothing qualifies the list comes back
	 * empty.
	 */
	public List<FcArExpenseDTO> getOtherExpenseDTOList(OrderInfo orderInfo, SalesReturn salesReturn) {
		List<FcArExpenseDTO> fcArExpenseDTOList = new ArrayList<>();
		List<SalesReturnCapital> salesReturnCapitals = salesReturnCapitalService.queryBySalesReturnId(salesReturn.getId());
		List<String> payWayList = salesReturnCapitals.stream().map(salesReturnCapital -> salesReturnCapital.getPayWay()).collect(Collectors.toList());
		FcPaymentAccountQueryDTO fcPaymentAccountQueryDTO = new FcPaymentAccountQueryDTO();
		fcPaymentAccountQueryDTO.setPayTypeList(payWayList);
		// The returned account list is edited in place below through its iterator, so it must
		// support removal.
		List<FcPaymentAccountVO> fcPaymentAccountVOS = fcPaymentAccountAdapter.selectList(fcPaymentAccountQueryDTO);
		List<FcPaymentAccountVO> fcPaymentAccountVOList = new ArrayList<>();
		Iterator<FcPaymentAccountVO> iterator = fcPaymentAccountVOS.iterator();

		// Matching below and getFcArExpenseDTO both work on this split list, not on the raw
		// capital lines the accounts were queried with.
		List<SalesReturnCapital> splitCapitalList = splitCapitalForExpenseBiz.getSplitCapitalForRefund(salesReturnCapitals, salesReturn);

		while (iterator.hasNext()) {
			FcPaymentAccountVO fcPaymentAccountVO = iterator.next();

			// Accounts of pay type XJ never yield an expense: they are dropped from the fetched
			// list and skipped.
			if (StringUtils.equals(fcPaymentAccountVO.getPayType(), PayTypeEnum.XJ.getCode())) {
				iterator.remove();
				continue;
			}

			// Adds the account once for each split line with its pay type. For example, two split
			// lines of pay way A give two entries for account A. An account with no matching line
			// is never added.
			for (int i = 0; i < splitCapitalList.size(); i++) {
				SalesReturnCapital salesReturnCapital = splitCapitalList.get(i);
				if (StringUtils.equals(salesReturnCapital.getPayWay(), fcPaymentAccountVO.getPayType())) {
					fcPaymentAccountVOList.add(fcPaymentAccountVO);
				}
			}
		}

		for (int i = 0; i < fcPaymentAccountVOList.size(); i++) {
			FcPaymentAccountVO fcPaymentAccountVO = fcPaymentAccountVOList.get(i);
			// Only accounts whose create-expense flag equals the YES code produce an expense. Each
			// call removes the split line it used, so the next entry for the same account meets
			// the next matching line.
			if (StringUtils.equals(fcPaymentAccountVO.getIsCreateArExpense(), YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode())) {
				FcArExpenseDTO fcArExpenseDTO = getFcArExpenseDTO(salesReturn, orderInfo, fcPaymentAccountVO, splitCapitalList);
				// Null means the matched line had no return amount or a zero one; that line was
				// already removed and nothing is added.
				if (ObjectUtil.isNotNull(fcArExpenseDTO)) {
					fcArExpenseDTOList.add(fcArExpenseDTO);
				}
			}

		}
		return fcArExpenseDTOList;
	}

	/**
	 * Builds the expense for one payment account from the first split line in the list that has
	 * the account's pay type, and removes that line from the caller's list. Price is the line's
	 * return amount and quantity is 1, so money equals the amount: 120.50 × 1 = 120.50. The
	 * expense identity comes from the account's master-data expense; the sale and supply companies
	 * come from the line. A null or zero amount returns null. Invoice, payment info and refund are
	 * queried again on each call.
	 */
	private FcArExpenseDTO getFcArExpenseDTO(SalesReturn salesReturn, OrderInfo orderInfo, FcPaymentAccountVO fcPaymentAccountVO, List<SalesReturnCapital> salesReturnCapitals) {
		OrderInfoInvoice orderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
		// Only the first payment row is used, and only when the list is not empty.
		List<OrderInfoPaymentInfo> orderInfoPaymentInfos = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
		// The refund record supplies refund type, check time, settle type and return money below,
		// so it must exist for the return.
		OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturn.getId());

		FcArExpenseDTO dto = new FcArExpenseDTO();
		dto.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
		String type = salesReturnRefundBiz.salesReturnTypeAdapt(salesReturn.getType());
		dto.setSourceBillType(type);
		dto.setSourceBillId(salesReturn.getId());
		dto.setSourceBillNo(salesReturn.getCode());
		dto.setSettlementType(FcFpRegisterEnum.SettlementTypeEnum.CUSTOMER.getValue());
		dto.setSettlementCode(orderInfo.getCusCustomerCode());
		dto.setSettlementWay(orderInfo.getSettleType().toString());
		dto.setSettlementId(orderInfo.getCusCustomerId());
		dto.setSettlementName(orderInfo.getCusCustomerName());
		// Quantity fixed at 1 makes settlement money equal to the single capital line's return
		// amount.
		dto.setSettlementQty(BigDecimal.valueOf(1));

		// Iterates the caller's list directly; each removal here is seen by later calls for other
		// entries of the same account.
		Iterator<SalesReturnCapital> iterator = salesReturnCapitals.iterator();

		while (iterator.hasNext()) {
			SalesReturnCapital salesReturnCapital = iterator.next();
			// Lines of other pay ways are left in the list for their own accounts.
			if (!StringUtils.equals(salesReturnCapital.getPayWay(), fcPaymentAccountVO.getPayType())) {
				continue;
			}
			BigDecimal returnAmount = salesReturnCapital.getReturnAmount();
			returnAmount = returnAmount == null ? BigDecimal.ZERO : returnAmount;
			// A zero amount ends the method with null after removing the line, so this entry gets
			// no expense and no further lookups.
			if (BigDecimalUtils.equal(returnAmount, BigDecimal.ZERO)) {
				iterator.remove();
				return null;
			}
			dto.setSettlementPrice(returnAmount);
			// The account's expense id is resolved once in master data; name, code, tax rate, tax
			// code and invoice item name all come from this single lookup.
			ExpenseNameDTO expenseNameDTO = new ExpenseNameDTO();
			expenseNameDTO.setId(fcPaymentAccountVO.getMdmExpenseId());
			ExpenseNameVO expenseNameVO = mdmAdapter.getExpenseNameVO(expenseNameDTO);
			dto.setMdmExpenseName(expenseNameVO.getExpenseName());
			dto.setMdmExpenseId(expenseNameVO.getId());
			dto.setMdmExpenseCode(expenseNameVO.getExpenseCode());
			dto.setMdmExpenseTaxRate(expenseNameVO.getTaxRate());
			dto.setPsSpuInvoiceName(expenseNameVO.getInvoiceItemName());
			dto.setMdmTaxCode(expenseNameVO.getTaxCode());
			// Sale and supply companies follow the capital line, so split lines for different
			// companies give separately attributed expenses.
			dto.setSaleCompanyId(salesReturnCapital.getSaleCompanyId());
			dto.setSaleCompanyName(salesReturnCapital.getSaleCompanyName());
			dto.setSupplyCompanyId(salesReturnCapital.getSupplyCompanyId());
			dto.setSupplyCompanyName(salesReturnCapital.getSupplyCompanyName());

			// Removing the consumed line and breaking here means each call uses at most one line.
			iterator.remove();
			break;
		}

		// Relies on the loop having found a matching line, since the price read here is only set
		// inside it.
		BigDecimal settlementMoney = dto.getSettlementPrice().multiply(dto.getSettlementQty());
		dto.setSettlementMoney(settlementMoney);
		dto.setCurrency(salesReturn.getCurrencyType());
		dto.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue());
		dto.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
		dto.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
		dto.setOrgSalesmanThirdCode(salesReturn.getOrgSalesmanThirdCode());
		dto.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
		dto.setOrgSalesmanDeptThirdCode(salesReturn.getOrgSalesmanDeptThirdCode());
		dto.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());
		dto.setOrgSalesmanCauseDeptId(salesReturn.getOrgSalesmanCauseDeptId());
		dto.setOrgSalesmanCauseDeptName(salesReturn.getOrgSalesmanCauseDeptName());
		dto.setOrgSalesmanCauseDeptThirdCode(salesReturn.getOrgSalesmanCauseDeptThirdCode());
		dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
		dto.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
		dto.setOcOrderInfoId(orderInfo.getId());
		dto.setOcOrderInfoCode(orderInfo.getTradeOrderNo());
		dto.setCostCurrency("1");
		dto.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
		dto.setSourceBillCreateTime(salesReturn.getCreateTime());
		// Refund type is copied as text from the refund record fetched at the start.
		dto.setRefundType(String.valueOf(salesReturnRefund.getRefundType()));
		dto.setRemark(salesReturn.getExplanation());
		dto.setMdmSupplierId(orderInfo.getMdmSupplierId());
		dto.setMdmSupplierCode(orderInfo.getMdmSupplierCode());
		dto.setMdmSupplierName(orderInfo.getMdmSupplierName());
		dto.setIsBrandSupport(orderInfo.getIsBrandSupport());
		setOrderInfoInvoice(orderInfo, orderInfoInvoice, dto);

		// Payer comes from the first payment row when any row exists. Otherwise the customer
		// stands in as payer, the have-payer flag is NO, and the refund helper derives the payer
		// type from the order.
		if (CollUtil.isNotEmpty(orderInfoPaymentInfos)) {
			OrderInfoPaymentInfo orderInfoPaymentInfo = orderInfoPaymentInfos.get(0);
			dto.setPayer(orderInfoPaymentInfo.getPayerName());
			dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
			dto.setPayerType(String.valueOf(orderInfoPaymentInfo.getPayerType()));
		} else {
			dto.setPayer(orderInfo.getCusCustomerName());
			dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
			salesReturnRefundBiz.setPayerType(orderInfo, dto);
		}
		// Bill date is the build time; the check time comes from the refund record.
		dto.setBillDate(new Date());
		dto.setCheckTime(salesReturnRefund.getCheckTime());
		// The whole settlement money starts as not invoiced, with nothing invoiced yet.
		dto.setNotInvoiceMoney(settlementMoney);
		dto.setYetInvoiceMoney(BigDecimal.ZERO);
		String settleType = salesReturnRefund.getSettleType();
		// Receipt fields follow the refund's settle type. Cash settlement counts as already
		// received: money 120.50 gives received 120.50 and outstanding 0. Any other settle type,
		// null included, leaves the whole amount outstanding.
		if (StringUtils.equals(SettleTypeEnum.CASH_SETTLEMENT.getCode(), settleType)) {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
			dto.setNotReceiveMoney(BigDecimal.ZERO);
			dto.setYetReceiveMoney(settlementMoney);
		} else {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.UN_RECEIPT.getCode());
			dto.setNotReceiveMoney(settlementMoney);
			dto.setYetReceiveMoney(BigDecimal.ZERO);
		}
		BigDecimal returnMoney = salesReturnRefund.getReturnMoney();
		returnMoney = returnMoney == null ? BigDecimal.ZERO : returnMoney;
		// When the refund's return money is null or zero, the status is forced to RECEIPTED. The
		// received and outstanding amounts set above stay as they are.
		if (BigDecimalUtils.equal(returnMoney, BigDecimal.ZERO)) {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
		}

		// Refund-by-account expenses carry the fixed brand -9999 named 无品牌 instead of a product
		// brand.
		dto.setPsBrandId(-9999L);
		dto.setPsBrandCode("-9999");
		dto.setPsBrandName("无品牌");
		// Only the money-sample-invoice flag is read from the brand. A thrown error or a null
		// result leaves the flag unset, and the DTO is still returned.
		try {
			BrandDTO brandDTO = new BrandDTO();
			brandDTO.setId(-9999L);
			BrandVO brandVO = psAdapter.selectBrand(brandDTO);
			if (null != brandVO) {
				dto.setIsMoneySampleInvoice(brandVO.getIsMoneySampleInvoice());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (log.isErrorEnabled()) {
				log.error("生成销售应收查询品牌异常{},品牌id{}", e.getMessage(), dto.getPsBrandId());
			}
		}
		// Order status and type are stored as text through String.valueOf, so a null becomes the
		// string "null".
		dto.setOcOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
		dto.setCusCustomerCategory(orderInfo.getCusCustomerCategory());
		dto.setOcOrderInfoType(String.valueOf(orderInfo.getOrderType()));
		dto.setPsStoreId(salesReturn.getPsStoreId());
		dto.setPsStoreCode(salesReturn.getPsStoreCode());
		dto.setPsStoreName(salesReturn.getPsStoreName());
		dto.setActualSingle(salesReturn.getActualSingle());
		dto.setActualSingleId(salesReturn.getActualSingleId());
		dto.setOrderSource(String.valueOf(salesReturn.getOrderSource()));
		dto.setActualSingleType(salesReturn.getActualSingleType());
		// Platform shop fields are copied only for SAMPLES_SUPPORT orders; other order types leave
		// them unset.
		if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
			dto.setMdmPlatformShopId(orderInfo.getMdmPlatformShopId());
			dto.setMdmPlatformShopName(orderInfo.getMdmPlatformShopName());
			dto.setMdmPlatformShopCode(orderInfo.getMdmPlatformShopCode());
		}
		return dto;
	}

	/**
	 * Builds the goods-money expense for a refund with no returned goods. It is one line of
	 * quantity -1 priced at the refund's return goods money, named by the ORDER_GOODS_EXPENSE_ID
	 * system config. That one-line list, its total money and the refund's settle type go to the
	 * capital split helper, and its result is returned. For example, return goods money 50 gives
	 * price 50, money -50 and not-invoiced -50.
	 */
	public List<FcArExpenseDTO> getOnlyRefundExpenseDTO(OrderInfo orderInfo, SalesReturn salesReturn) {

		List<FcArExpenseDTO> list = new ArrayList<>();
		if (log.isInfoEnabled()) {
			log.info("确认退款生成仅退款（发货后）应收费用, salesReturnId:{}", salesReturn.getId());
		}
		OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturn.getId());
		// A missing return goods money counts as 0, which gives a zero-money line rather than an
		// error.
		BigDecimal returnGoodsMoney = salesReturnRefund.getReturnGoodsMoney() == null ? BigDecimal.ZERO : salesReturnRefund.getReturnGoodsMoney();
		OrderInfoAddress orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
		OrderInfoInvoice orderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
		List<OrderInfoPaymentInfo> orderInfoPaymentInfos = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
		// An empty payment info stands in when the order has none, so the payer check further down
		// sees an empty payer name and falls back to the customer.
		OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
		if (CollUtil.isNotEmpty(orderInfoPaymentInfos)) {
			orderInfoPaymentInfo = orderInfoPaymentInfos.get(0);
		}
		OrderInfoPaymentInfo finalOrderInfoPaymentInfo = orderInfoPaymentInfo;
		// The config value must parse as a long; Long.valueOf throws NumberFormatException
		// otherwise, before any DTO is built.
		Long expenseId = Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_GOODS_EXPENSE_ID"));
		ExpenseNameDTO expenseNameDTO = new ExpenseNameDTO();
		expenseNameDTO.setId(expenseId);
		ExpenseNameVO expenseNameVO = mdmAdapter.getExpenseNameVO(expenseNameDTO);

		FcArExpenseDTO dto = new FcArExpenseDTO();
		dto.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
		String type = salesReturnRefundBiz.salesReturnTypeAdapt(salesReturn.getType());
		dto.setSourceBillType(type);
		dto.setSourceBillId(salesReturn.getId());
		dto.setSourceBillNo(salesReturn.getCode());
		dto.setBillDate(new Date());
		dto.setSettlementType(FcFpRegisterEnum.SettlementTypeEnum.CUSTOMER.getValue());
		dto.setSettlementCode(orderInfo.getCusCustomerCode());
		dto.setSettlementWay(orderInfo.getSettleType().toString());
		dto.setSettlementId(orderInfo.getCusCustomerId());
		dto.setSettlementName(orderInfo.getCusCustomerName());
		dto.setMdmExpenseName(expenseNameVO.getExpenseName());
		dto.setMdmExpenseCode(expenseNameVO.getExpenseCode());
		dto.setMdmExpenseId(expenseId);
		dto.setMdmExpenseTaxRate(expenseNameVO.getTaxRate());
		// A quantity of -1 turns the positive refund amount into negative settlement money: 50 ×
		// -1 = -50.
		dto.setSettlementQty(BigDecimal.valueOf(-1));
		dto.setSettlementPrice(returnGoodsMoney);
		BigDecimal settlementPrice = dto.getSettlementPrice().multiply(dto.getSettlementQty());
		dto.setSettlementMoney(settlementPrice);
		dto.setCurrency(salesReturn.getCurrencyType());
		dto.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_NO.getValue());
		dto.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
		dto.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
		dto.setOrgSalesmanThirdCode(salesReturn.getOrgSalesmanThirdCode());
		dto.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
		dto.setOrgSalesmanDeptThirdCode(salesReturn.getOrgSalesmanDeptThirdCode());
		dto.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());
		dto.setOrgSalesmanCauseDeptId(salesReturn.getOrgSalesmanCauseDeptId());
		dto.setOrgSalesmanCauseDeptName(salesReturn.getOrgSalesmanCauseDeptName());
		dto.setOrgSalesmanCauseDeptThirdCode(salesReturn.getOrgSalesmanCauseDeptThirdCode());
		dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
		dto.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
		dto.setOcOrderInfoId(orderInfo.getId());
		dto.setOcOrderInfoCode(orderInfo.getTradeOrderNo());
		dto.setCostCurrency("1");
		dto.setRefundType(String.valueOf(salesReturnRefund.getRefundType()));
		// Replaces the NO check status set earlier in this method, so the expense goes out as
		// checked.
		dto.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue());
		dto.setPsSpuInvoiceName(expenseNameVO.getInvoiceItemName());
		dto.setMdmTaxCode(expenseNameVO.getTaxCode());
		dto.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
		dto.setSourceBillCreateTime(salesReturn.getCreateTime());

		// Receiver fields stay unset when the order has no address row.
		if (ObjectUtil.isNotNull(orderInfoAddress)) {
			dto.setReceiver(orderInfoAddress.getReceiverName());
			dto.setReceiverAddress(orderInfoAddress.getReceiverAddress());
		}
		dto.setRemark(salesReturn.getExplanation());

		dto.setMdmSupplierId(orderInfo.getMdmSupplierId());
		dto.setMdmSupplierCode(orderInfo.getMdmSupplierCode());
		dto.setMdmSupplierName(orderInfo.getMdmSupplierName());
		dto.setIsBrandSupport(orderInfo.getIsBrandSupport());
		setOrderInfoInvoice(orderInfo, orderInfoInvoice, dto);
		// Payer is chosen by payer name, not by whether payment rows exist: a first row with an
		// empty name is treated like no row at all.
		String payerName = finalOrderInfoPaymentInfo.getPayerName();
		if (StringUtils.isEmpty(payerName)) {
			dto.setPayer(orderInfo.getCusCustomerName());
			dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
			salesReturnRefundBiz.setPayerType(orderInfo, dto);
		} else {
			dto.setPayer(finalOrderInfoPaymentInfo.getPayerName());
			dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
			dto.setPayerType(String.valueOf(finalOrderInfoPaymentInfo.getPayerType()));
		}

		dto.setBillDate(new Date());
		dto.setCheckTime(salesReturnRefund.getCheckTime());
		// Not-invoiced and the receipt amounts all use the negative settlement money, not the
		// positive refund amount.
		dto.setNotInvoiceMoney(settlementPrice);
		dto.setYetInvoiceMoney(BigDecimal.ZERO);
		String settleType = salesReturnRefund.getSettleType();
		// Receipt rule as in the refund-by-account builder: money -50 under cash settlement gives
		// received -50 and outstanding 0.
		if (StringUtils.equals(SettleTypeEnum.CASH_SETTLEMENT.getCode(), settleType)) {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
			dto.setNotReceiveMoney(BigDecimal.ZERO);
			dto.setYetReceiveMoney(settlementPrice);
		} else {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.UN_RECEIPT.getCode());
			dto.setNotReceiveMoney(settlementPrice);
			dto.setYetReceiveMoney(BigDecimal.ZERO);
		}
		BigDecimal returnMoney = salesReturnRefund.getReturnMoney();
		returnMoney = returnMoney == null ? BigDecimal.ZERO : returnMoney;
		// A zero or missing refund return money forces RECEIPTED without moving money between the
		// received and outstanding fields.
		if (BigDecimalUtils.equal(returnMoney, BigDecimal.ZERO)) {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
		}
		// The goods money of a refund-only return has no product, so the fixed brand -9999 named
		// 无品牌 is used and only its money-sample-invoice flag is looked up.
		dto.setPsBrandId(-9999L);
		dto.setPsBrandCode("-9999");
		dto.setPsBrandName("无品牌");
		try {
			BrandDTO brandDTO = new BrandDTO();
			brandDTO.setId(-9999L);
			BrandVO brandVO = psAdapter.selectBrand(brandDTO);
			if (null != brandVO) {
				dto.setIsMoneySampleInvoice(brandVO.getIsMoneySampleInvoice());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (log.isErrorEnabled()) {
				log.error("生成销售应收查询品牌异常{},品牌id{}", e.getMessage(), dto.getPsBrandId());
			}
		}
		dto.setOcOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
		dto.setCusCustomerCategory(orderInfo.getCusCustomerCategory());
		dto.setOcOrderInfoType(String.valueOf(orderInfo.getOrderType()));
		dto.setPsStoreId(salesReturn.getPsStoreId());
		dto.setPsStoreCode(salesReturn.getPsStoreCode());
		dto.setPsStoreName(salesReturn.getPsStoreName());
		dto.setActualSingle(salesReturn.getActualSingle());
		dto.setActualSingleId(salesReturn.getActualSingleId());
		dto.setOrderSource(String.valueOf(salesReturn.getOrderSource()));
		dto.setActualSingleType(salesReturn.getActualSingleType());
		if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
			dto.setMdmPlatformShopId(orderInfo.getMdmPlatformShopId());
			dto.setMdmPlatformShopName(orderInfo.getMdmPlatformShopName());
			dto.setMdmPlatformShopCode(orderInfo.getMdmPlatformShopCode());
		}
		// The list holds only this DTO; the caller gets whatever list the split helper returns.
		list.add(dto);
		if (log.isDebugEnabled()) {
			log.debug("仅退款生成应收货款拆分入参：{},{}", list, dto.getSettlementMoney());
		}

		// The total passed on is this DTO's settlement money, that is, the negated return goods
		// money.
		return splitCapitalForExpenseBiz.getRefundMoneyFcArExpenseVO(list, salesReturn, dto.getSettlementMoney(), salesReturnRefund.getSettleType());
	}


	/**
	 * Builds the expense for one returned goods line, one returned gift line, or both, using the
	 * refund record passed in rather than a fresh query. Quantity, price, money, product,
	 * composition, brand and company fields come from the line. When both lines are given, the
	 * gift is applied last, so its values win wherever both set a field. With neither given,
	 * settlement money stays unset, and the money fields copied from it stay null. There is no
	 * zero-money receipt override here.
	 */
	public FcArExpenseDTO getArExpenseDTO(SalesReturn salesReturn, OrderInfo orderInfo, SalesReturnGoods salesReturnGood, SalesReturnGift salesReturnGift, OcSalesReturnRefund ocSalesReturnRefund) {
		OrderInfoAddress orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
		OrderInfoInvoice orderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
		List<OrderInfoPaymentInfo> orderInfoPaymentInfos = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
		OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
		if (CollUtil.isNotEmpty(orderInfoPaymentInfos)) {
			orderInfoPaymentInfo = orderInfoPaymentInfos.get(0);
		}
		OrderInfoPaymentInfo finalOrderInfoPaymentInfo = orderInfoPaymentInfo;
		// Same goods expense as the refund-only builder, read from the ORDER_GOODS_EXPENSE_ID
		// config and parsed as a long.
		Long expenseId = Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_GOODS_EXPENSE_ID"));
		ExpenseNameDTO expenseNameDTO = new ExpenseNameDTO();
		expenseNameDTO.setId(expenseId);
		ExpenseNameVO expenseNameVO = mdmAdapter.getExpenseNameVO(expenseNameDTO);


		FcArExpenseDTO dto = new FcArExpenseDTO();
		dto.setSourceBillId(salesReturn.getId());
		dto.setSourceBillNo(salesReturn.getCode());
		dto.setOrderType("1");
		dto.setMdmExpenseTaxRate(expenseNameVO.getTaxRate());
		dto.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
		String type = salesReturnRefundBiz.salesReturnTypeAdapt(salesReturn.getType());
		dto.setSourceBillType(type);
		dto.setBillDate(new Date());
		// Check time comes from the refund record passed in, which must not be null.
		dto.setCheckTime(ocSalesReturnRefund.getCheckTime());
		dto.setSettlementWay(String.valueOf(orderInfo.getSettleType()));
		dto.setSettlementType(FcFpRegisterEnum.SettlementTypeEnum.CUSTOMER.getValue());
		dto.setSettlementId(orderInfo.getCusCustomerId());
		dto.setSettlementCode(orderInfo.getCusCustomerCode());
		dto.setSettlementName(orderInfo.getCusCustomerName());
		dto.setMdmExpenseName(expenseNameVO.getExpenseName());
		dto.setMdmExpenseCode(expenseNameVO.getExpenseCode());
		dto.setMdmExpenseTaxRate(expenseNameVO.getTaxRate());
		dto.setMdmExpenseId(expenseId);
		dto.setRemark(salesReturn.getExplanation());
		// Line fields must be filled before the receipt and invoice money below, since those copy
		// the settlement money set here.
		if (ObjectUtil.isNotNull(salesReturnGood)) {
			getSalesReturnGoods(salesReturnGood, dto);
		}
		if (ObjectUtil.isNotNull(salesReturnGift)) {
			getSalesReturnGifts(salesReturnGift, dto);
		}
		// Cash is detected by comparing the refund's settle type with the text of
		// OrderSettleTypeConstants.CASH. Money -30 under cash gives received -30 and outstanding
		// 0; otherwise outstanding is -30.
		if (StringUtils.equals(String.valueOf(OrderSettleTypeConstants.CASH), ocSalesReturnRefund.getSettleType())) {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
			dto.setNotReceiveMoney(BigDecimal.ZERO);
			dto.setYetReceiveMoney(dto.getSettlementMoney());
		} else {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.UN_RECEIPT.getCode());
			dto.setNotReceiveMoney(dto.getSettlementMoney());
			dto.setYetReceiveMoney(BigDecimal.ZERO);
		}
		// Currency here comes from the order's currency type, while the other builders take it
		// from the return.
		dto.setCurrency(orderInfo.getCurrencyType().toString());
		dto.setRefundType(String.valueOf(ocSalesReturnRefund.getRefundType()));
		dto.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue());
		dto.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
		dto.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
		dto.setOrgSalesmanThirdCode(salesReturn.getOrgSalesmanThirdCode());
		dto.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
		dto.setOrgSalesmanDeptThirdCode(salesReturn.getOrgSalesmanDeptThirdCode());
		dto.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());
		dto.setOrgSalesmanCauseDeptId(salesReturn.getOrgSalesmanCauseDeptId());
		dto.setOrgSalesmanCauseDeptName(salesReturn.getOrgSalesmanCauseDeptName());
		dto.setOrgSalesmanCauseDeptThirdCode(salesReturn.getOrgSalesmanCauseDeptThirdCode());
		dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
		dto.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
		dto.setOcOrderInfoId(orderInfo.getId());
		dto.setOcOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
		dto.setOcOrderInfoCode(orderInfo.getTradeOrderNo());
		dto.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
		dto.setNotInvoiceMoney(dto.getSettlementMoney());
		dto.setYetInvoiceMoney(BigDecimal.ZERO);
		if (ObjectUtil.isNotNull(orderInfoAddress)) {
			dto.setReceiver(orderInfoAddress.getReceiverName());
			dto.setReceiverAddress(orderInfoAddress.getReceiverAddress());
		}
		// Same payer-name rule as the refund-only builder: an empty name on the first payment row
		// falls back to the customer.
		String payerName = finalOrderInfoPaymentInfo.getPayerName();
		if (StringUtils.isEmpty(payerName)) {
			dto.setPayer(orderInfo.getCusCustomerName());
			dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
			salesReturnRefundBiz.setPayerType(orderInfo, dto);
		} else {
			dto.setPayer(finalOrderInfoPaymentInfo.getPayerName());
			dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
			dto.setPayerType(String.valueOf(finalOrderInfoPaymentInfo.getPayerType()));
		}
		setOrderInfoInvoice(orderInfo, orderInfoInvoice, dto);
		dto.setCusCustomerCategory(orderInfo.getCusCustomerCategory());
		dto.setOcOrderInfoType(String.valueOf(orderInfo.getOrderType()));
		dto.setSourceBillCreateTime(salesReturn.getCreateTime());
		dto.setPsStoreId(salesReturn.getPsStoreId());
		dto.setPsStoreCode(salesReturn.getPsStoreCode());
		dto.setPsStoreName(salesReturn.getPsStoreName());
		dto.setActualSingle(salesReturn.getActualSingle());
		dto.setActualSingleId(salesReturn.getActualSingleId());
		dto.setOrderSource(String.valueOf(salesReturn.getOrderSource()));
		dto.setActualSingleType(salesReturn.getActualSingleType());
		if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
			dto.setMdmPlatformShopId(orderInfo.getMdmPlatformShopId());
			dto.setMdmPlatformShopName(orderInfo.getMdmPlatformShopName());
			dto.setMdmPlatformShopCode(orderInfo.getMdmPlatformShopCode());
		}
		return dto;
	}


	/**
	 * Fills the DTO from a returned goods line. Quantity is the negated apply-return quantity, and
	 * money is that quantity times the return price: 3 returned at 10.00 give quantity -3 and
	 * money -30.00. A null quantity or price counts as 0 for the money, though the stored price
	 * stays null. Spec value, invoice name and tax code come from the order's composition detail
	 * row or order item row, matched by the line's order item id.
	 */
	private void getSalesReturnGoods(SalesReturnGoods salesReturnGood, FcArExpenseDTO dto) {
		Integer applyReturnQty = salesReturnGood.getApplyReturnQty();
		applyReturnQty = applyReturnQty == null ? 0 : applyReturnQty;
		dto.setSettlementQty(new BigDecimal(applyReturnQty).negate());
		dto.setSettlementPrice(salesReturnGood.getReturnPrice());
		BigDecimal settlementPrice = dto.getSettlementPrice();
		settlementPrice = settlementPrice == null ? BigDecimal.ZERO : settlementPrice;
		BigDecimal settlePrice = BigDecimalUtil.multiply(dto.getSettlementQty(), settlementPrice);
		dto.setSettlementMoney(settlePrice);
		dto.setPsSpuCode(salesReturnGood.getPsSpuCode());
		dto.setPsSpuName(salesReturnGood.getPsSpuName());
		dto.setPsSpuId(salesReturnGood.getPsSpuId());
		dto.setPsBarCode(salesReturnGood.getPsBarCode());
		dto.setPsSkuId(salesReturnGood.getPsSkuId());
		dto.setPsSkuName(salesReturnGood.getPsSkuName());
		dto.setSourceSkuCode(salesReturnGood.getPsSkuCode());
		dto.setSourceSkuName(salesReturnGood.getPsSkuName());
		dto.setPsSkuCode(salesReturnGood.getPsSkuCode());
		dto.setIsFreightCost(salesReturnGood.getIsFreightCost());
		dto.setFreightCost(salesReturnGood.getFreightCost());
		dto.setIsCompositionDetails(salesReturnGood.getIsCompositionDetails());
		dto.setIsGift(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
		// Composition SKU and SPU fields are copied only when the flag matches the WhetherEnum YES
		// code, ignoring case; otherwise they stay unset.
		if (String.valueOf(WhetherEnum.YES.getCode()).equalsIgnoreCase(salesReturnGood.getIsCompositionDetails())) {
			dto.setCompositionSkuCode(salesReturnGood.getCompositionSkuCode());
			dto.setCompositionSpuCode(salesReturnGood.getCompositionSpuCode());
			dto.setCompositionSkuName(salesReturnGood.getCompositionSkuName());
			dto.setCompositionSpuName(salesReturnGood.getCompositionSpuName());
		}
		dto.setPsUnit(salesReturnGood.getPsUnit());
		BigDecimal psCounterPrice = salesReturnGood.getPsCounterPrice();
		psCounterPrice = psCounterPrice == null ? BigDecimal.ZERO : psCounterPrice;
		dto.setPsCounterPrice(psCounterPrice);
		// Like the counter price, a missing supply price counts as 0, since it is divided below.
		BigDecimal psSupplyPrice = salesReturnGood.getPsSupplyPrice();
		psSupplyPrice = psSupplyPrice == null ? BigDecimal.ZERO : psSupplyPrice;
		dto.setPsSupplyPrice(psSupplyPrice);
		// Brand fields come from the line, and the brand lookup below uses the line's brand id.
		dto.setPsBrandId(salesReturnGood.getPsBrandId());
		dto.setPsBarCode(salesReturnGood.getPsBarCode());
		dto.setPsBrandName(salesReturnGood.getPsBrandName());
		dto.setPsBrandCode(salesReturnGood.getPsBrandCode());
		// A brand lookup error is logged and only leaves the money-sample-invoice flag unset.
		try {
			BrandDTO brandDTO = new BrandDTO();
			brandDTO.setId(salesReturnGood.getPsBrandId());
			BrandVO brandVO = psAdapter.selectBrand(brandDTO);
			if (null != brandVO) {
				dto.setIsMoneySampleInvoice(brandVO.getIsMoneySampleInvoice());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (log.isErrorEnabled()) {
				log.error("生成销售应收查询品牌异常{},品牌id{}", e.getMessage(), dto.getPsBrandId());
			}
		}
		// A null classify becomes an empty string rather than the text "null".
		String spuType = salesReturnGood.getPsSpuClassify() == null ? "" : salesReturnGood.getPsSpuClassify().toString();
		dto.setPsSpuClassify(spuType);
		String isCompositionDetails = salesReturnGood.getIsCompositionDetails();
		// SPU type uses a separate, case-sensitive check against the FC YES value: a match gives
		// COMBINATION, anything else CERTIFIED_PRODUCTS.
		if (StringUtils.equals(isCompositionDetails, FcCommonEnum.YesOrNoStrEnum.YES.getValue())) {
			dto.setPsSpuType(PsSpuTypeEnum.COMBINATION.getType());
		} else {
			dto.setPsSpuType(PsSpuTypeEnum.CERTIFIED_PRODUCTS.getType());
		}
		// Discount is supply price over counter price as a percentage, divided to 6 places half-up
		// and then multiplied by 100: 80 over 100 gives 80.000000. A zero or missing counter price
		// gives 100 and avoids dividing by zero.
		if (BigDecimalUtils.equal(psCounterPrice, BigDecimal.ZERO)) {
			dto.setDiscount(new BigDecimal(100));
		} else {
			BigDecimal discount = psSupplyPrice.divide(psCounterPrice, 6, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
			dto.setDiscount(discount);
		}

		// Composition lines are matched in the details table by the line's order item id with the
		// non-gift flag; other lines are matched by primary key in the order items table. When no
		// row matches, the three fields stay unset.
		if (StringUtils.equals(FcCommonEnum.YesOrNoStrEnum.YES.getValue(), salesReturnGood.getIsCompositionDetails())) {
			OrderInfoItemsDetails details = orderInfoItemsDetailsService.getOne(new QueryWrapper<OrderInfoItemsDetails>().lambda()
					.eq(OrderInfoItemsDetails::getId, salesReturnGood.getOcOrderInfoItemsId())
					.eq(OrderInfoItemsDetails::getIsGift, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode()));
			if (ObjectUtil.isNotNull(details)) {
				dto.setPsSkuSpecValue(details.getPsSkuSpecValue());
				dto.setPsSpuInvoiceName(details.getPsSpuInvoiceName());
				dto.setMdmTaxCode(details.getPsTaxCode());
			}
		} else {
			OrderInfoItems orderInfoItems = orderInfoItemsService.getById(salesReturnGood.getOcOrderInfoItemsId());
			if (ObjectUtil.isNotNull(orderInfoItems)) {
				dto.setPsSkuSpecValue(orderInfoItems.getPsSkuSpecValue());
				dto.setPsSpuInvoiceName(orderInfoItems.getPsSpuInvoiceName());
				dto.setMdmTaxCode(orderInfoItems.getPsTaxCode());
			}
		}
		dto.setSaleCompanyId(salesReturnGood.getSaleCompanyId());
		dto.setSaleCompanyName(salesReturnGood.getSaleCompanyName());
		dto.setSupplyCompanyId(salesReturnGood.getSupplyCompanyId());
		dto.setSupplyCompanyName(salesReturnGood.getSupplyCompanyName());
	}

	/**
	 * Gift counterpart of getSalesReturnGoods, with the same quantity, money, discount and SPU
	 * type rules: 2 gifts at price 0 give quantity -2 and money 0. It marks the DTO as a gift and
	 * keys its lookups by the line's order gift id.
	 */
	private void getSalesReturnGifts(SalesReturnGift salesReturnGift, FcArExpenseDTO dto) {
		Integer applyReturnQty = salesReturnGift.getApplyReturnQty();
		applyReturnQty = applyReturnQty == null ? 0 : applyReturnQty;
		dto.setSettlementQty(new BigDecimal(applyReturnQty).negate());
		dto.setSettlementPrice(salesReturnGift.getReturnPrice());
		BigDecimal settlementPrice = dto.getSettlementPrice();
		settlementPrice = settlementPrice == null ? BigDecimal.ZERO : settlementPrice;
		BigDecimal settlePrice = BigDecimalUtil.multiply(dto.getSettlementQty(), settlementPrice);
		dto.setSettlementMoney(settlePrice);
		dto.setPsSpuCode(salesReturnGift.getPsSpuCode());
		dto.setPsSpuName(salesReturnGift.getPsSpuName());
		dto.setPsSpuId(salesReturnGift.getPsSpuId());
		dto.setPsBarCode(salesReturnGift.getPsBarCode());
		dto.setPsSkuId(salesReturnGift.getPsSkuId());
		dto.setPsSkuName(salesReturnGift.getPsSkuName());
		dto.setSourceSkuCode(salesReturnGift.getPsSkuCode());
		dto.setSourceSkuName(salesReturnGift.getPsSkuName());
		dto.setPsSkuCode(salesReturnGift.getPsSkuCode());
		dto.setIsFreightCost(salesReturnGift.getIsFreightCost());
		dto.setFreightCost(salesReturnGift.getFreightCost());
		dto.setIsCompositionDetails(salesReturnGift.getIsCompositionDetails());
		// Marks the DTO as a gift; when getArExpenseDTO is given both lines, this overrides the NO
		// set for the goods line.
		dto.setIsGift(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
		if (String.valueOf(WhetherEnum.YES.getCode()).equalsIgnoreCase(salesReturnGift.getIsCompositionDetails())) {
			dto.setCompositionSkuCode(salesReturnGift.getCompositionSkuCode());
			dto.setCompositionSpuCode(salesReturnGift.getCompositionSpuCode());
			dto.setCompositionSkuName(salesReturnGift.getCompositionSkuName());
			dto.setCompositionSpuName(salesReturnGift.getCompositionSpuName());
		}
		dto.setPsUnit(salesReturnGift.getPsUnit());
		BigDecimal psCounterPrice = salesReturnGift.getPsCounterPrice();
		psCounterPrice = psCounterPrice == null ? BigDecimal.ZERO : psCounterPrice;
		dto.setPsCounterPrice(psCounterPrice);
		BigDecimal psSupplyPrice = salesReturnGift.getPsSupplyPrice();
		psSupplyPrice = psSupplyPrice == null ? BigDecimal.ZERO : psSupplyPrice;
		dto.setPsSupplyPrice(psSupplyPrice);
		dto.setPsBrandId(salesReturnGift.getPsBrandId());
		dto.setPsBrandName(salesReturnGift.getPsBrandName());
		dto.setPsBrandCode(salesReturnGift.getPsBrandCode());
		try {
			BrandDTO brandDTO = new BrandDTO();
			brandDTO.setId(salesReturnGift.getPsBrandId());
			BrandVO brandVO = psAdapter.selectBrand(brandDTO);
			if (null != brandVO) {
				dto.setIsMoneySampleInvoice(brandVO.getIsMoneySampleInvoice());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (log.isErrorEnabled()) {
				log.error("生成销售应收查询品牌异常{},品牌id{}", e.getMessage(), dto.getPsBrandId());
			}
		}
		String spuType = salesReturnGift.getPsSpuClassify() == null ? "" : salesReturnGift.getPsSpuClassify().toString();
		dto.setPsSpuClassify(spuType);
		String isCompositionDetails = salesReturnGift.getIsCompositionDetails();
		if (StringUtils.equals(isCompositionDetails, FcCommonEnum.YesOrNoStrEnum.YES.getValue())) {
			dto.setPsSpuType(PsSpuTypeEnum.COMBINATION.getType());
		} else {
			dto.setPsSpuType(PsSpuTypeEnum.CERTIFIED_PRODUCTS.getType());
		}
		// Same discount rule as for goods: supply 30 over counter 60 gives 50.000000, and a zero
		// counter price gives 100.
		if (BigDecimalUtils.equal(psCounterPrice, BigDecimal.ZERO)) {
			dto.setDiscount(new BigDecimal(100));
		} else {
			BigDecimal discount = psSupplyPrice.divide(psCounterPrice, 6, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
			dto.setDiscount(discount);
		}


		// Composition gifts are looked up in the details table by gift id with the gift flag YES;
		// plain gifts by primary key in the order gifts table.
		if (StringUtils.equals(FcCommonEnum.YesOrNoStrEnum.YES.getValue(), salesReturnGift.getIsCompositionDetails())) {
			OrderInfoItemsDetails details = orderInfoItemsDetailsService.getOne(new QueryWrapper<OrderInfoItemsDetails>().lambda()
					.eq(OrderInfoItemsDetails::getId, salesReturnGift.getOcOrderInfoGiftId())
					.eq(OrderInfoItemsDetails::getIsGift, YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode()));
			if (ObjectUtil.isNotNull(details)) {
				dto.setPsSkuSpecValue(details.getPsSkuSpecValue());
				dto.setPsSpuInvoiceName(details.getPsSpuInvoiceName());
				dto.setMdmTaxCode(details.getPsTaxCode());
			}
		} else {
			OrderInfoItemsGift infoItemsGift = orderInfoItemsGiftService.getById(salesReturnGift.getOcOrderInfoGiftId());
			if (ObjectUtil.isNotNull(infoItemsGift)) {
				dto.setPsSkuSpecValue(infoItemsGift.getPsSkuSpecValue());
				dto.setPsSpuInvoiceName(infoItemsGift.getPsSpuInvoiceName());
				dto.setMdmTaxCode(infoItemsGift.getPsTaxCode());
			}
		}

		dto.setSaleCompanyId(salesReturnGift.getSaleCompanyId());
		dto.setSaleCompanyName(salesReturnGift.getSaleCompanyName());
		dto.setSupplyCompanyId(salesReturnGift.getSupplyCompanyId());
		dto.setSupplyCompanyName(salesReturnGift.getSupplyCompanyName());

	}


	/**
	 * Builds the refunded delivery fee as one expense of quantity -1 priced at the refund's
	 * logistics money, named by the ORDER_LOGISTICS_EXPENSE_ID config. Sale and supply companies
	 * come from the order. Logistics money 8 gives money -8, all outstanding unless the refund is
	 * cash settled. When the refund has no logistics money or a zero one, it returns null rather
	 * than an empty list, so callers must check for null.
	 */
	public List<FcArExpenseDTO> getDeliverFee(OrderInfo orderInfo, SalesReturn salesReturn) {

		List<FcArExpenseDTO> list = new ArrayList<>();

		if (log.isInfoEnabled()) {
			log.info("确认退款生成应收配送费, salesReturnId:{}", salesReturn.getId());
		}

		//查询退款记录
		OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturn.getId());
		// A missing logistics money counts as 0 and takes the early return.
		BigDecimal refundLogisticsMoney = salesReturnRefund.getLogisticsMoney();
		refundLogisticsMoney = refundLogisticsMoney == null ? BigDecimal.ZERO : refundLogisticsMoney;
		// The early return happens before any address, invoice, payment or master-data lookup.
		if (BigDecimalUtils.equal(refundLogisticsMoney, BigDecimal.ZERO)) {
			return null;
		}
		OrderInfoAddress orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
		OrderInfoInvoice orderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
		List<OrderInfoPaymentInfo> orderInfoPaymentInfos = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
		OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
		if (CollUtil.isNotEmpty(orderInfoPaymentInfos)) {
			orderInfoPaymentInfo = orderInfoPaymentInfos.get(0);
		}
		OrderInfoPaymentInfo finalOrderInfoPaymentInfo = orderInfoPaymentInfo;
		// Logistics fees use their own expense id config, parsed as a long like the goods one.
		Long expenseId = Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_LOGISTICS_EXPENSE_ID"));
		ExpenseNameDTO expenseNameDTO = new ExpenseNameDTO();
		expenseNameDTO.setId(expenseId);
		ExpenseNameVO expenseNameVO = mdmAdapter.getExpenseNameVO(expenseNameDTO);

		FcArExpenseDTO dto = new FcArExpenseDTO();
		dto.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
		String type = salesReturnRefundBiz.salesReturnTypeAdapt(salesReturn.getType());
		dto.setSourceBillType(type);
		dto.setSourceBillId(salesReturn.getId());
		dto.setSourceBillNo(salesReturn.getCode());
		dto.setBillDate(new Date());
		dto.setSettlementType(FcFpRegisterEnum.SettlementTypeEnum.CUSTOMER.getValue());
		dto.setSettlementCode(orderInfo.getCusCustomerCode());
		dto.setSettlementWay(orderInfo.getSettleType().toString());
		dto.setSettlementId(orderInfo.getCusCustomerId());
		dto.setSettlementName(orderInfo.getCusCustomerName());
		dto.setMdmExpenseName(expenseNameVO.getExpenseName());
		dto.setMdmExpenseCode(expenseNameVO.getExpenseCode());
		dto.setMdmExpenseId(expenseId);
		dto.setMdmExpenseTaxRate(expenseNameVO.getTaxRate());
		// Quantity -1 makes the money the negated fee: 8 × -1 = -8.
		dto.setSettlementQty(BigDecimal.valueOf(-1));
		dto.setSettlementPrice(refundLogisticsMoney);
		BigDecimal settlementPrice = dto.getSettlementPrice().multiply(dto.getSettlementQty());
		dto.setSettlementMoney(settlementPrice);
		dto.setCurrency(salesReturn.getCurrencyType());
		dto.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_NO.getValue());
		dto.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
		dto.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
		dto.setOrgSalesmanThirdCode(salesReturn.getOrgSalesmanThirdCode());
		dto.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
		dto.setOrgSalesmanDeptThirdCode(salesReturn.getOrgSalesmanDeptThirdCode());
		dto.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());
		dto.setOrgSalesmanCauseDeptId(salesReturn.getOrgSalesmanCauseDeptId());
		dto.setOrgSalesmanCauseDeptName(salesReturn.getOrgSalesmanCauseDeptName());
		dto.setOrgSalesmanCauseDeptThirdCode(salesReturn.getOrgSalesmanCauseDeptThirdCode());
		dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
		dto.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
		dto.setOcOrderInfoId(orderInfo.getId());
		dto.setOcOrderInfoCode(orderInfo.getTradeOrderNo());
		dto.setCostCurrency("1");
		dto.setRefundType(String.valueOf(salesReturnRefund.getRefundType()));
		// Replaces the NO check status set above, so the fee goes out as checked.
		dto.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue());
		dto.setPsSpuInvoiceName(expenseNameVO.getInvoiceItemName());
		dto.setMdmTaxCode(expenseNameVO.getTaxCode());
		dto.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
		dto.setSourceBillCreateTime(salesReturn.getCreateTime());
		if (ObjectUtil.isNotNull(orderInfoAddress)) {
			dto.setReceiver(orderInfoAddress.getReceiverName());
			dto.setReceiverAddress(orderInfoAddress.getReceiverAddress());
		}

		dto.setRemark(salesReturn.getExplanation());
		dto.setMdmSupplierId(orderInfo.getMdmSupplierId());
		dto.setMdmSupplierCode(orderInfo.getMdmSupplierCode());
		dto.setMdmSupplierName(orderInfo.getMdmSupplierName());
		dto.setIsBrandSupport(orderInfo.getIsBrandSupport());
		setOrderInfoInvoice(orderInfo, orderInfoInvoice, dto);

		// Same payer-name rule as the goods builders: an empty first-row payer name falls back to
		// the customer.
		String payerName = finalOrderInfoPaymentInfo.getPayerName();
		if (StringUtils.isEmpty(payerName)) {
			dto.setPayer(orderInfo.getCusCustomerName());
			dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
			salesReturnRefundBiz.setPayerType(orderInfo, dto);
		} else {
			dto.setPayer(finalOrderInfoPaymentInfo.getPayerName());
			dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
			dto.setPayerType(String.valueOf(finalOrderInfoPaymentInfo.getPayerType()));
		}

		dto.setBillDate(new Date());
		dto.setCheckTime(salesReturnRefund.getCheckTime());
		dto.setNotInvoiceMoney(settlementPrice);
		dto.setYetInvoiceMoney(BigDecimal.ZERO);
		String settleType = salesReturnRefund.getSettleType();
		// Cash settlement on the refund marks the fee as received in full; any other value leaves
		// it outstanding.
		if (StringUtils.equals(SettleTypeEnum.CASH_SETTLEMENT.getCode(), settleType)) {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
			dto.setNotReceiveMoney(BigDecimal.ZERO);
			dto.setYetReceiveMoney(settlementPrice);
		} else {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.UN_RECEIPT.getCode());
			dto.setNotReceiveMoney(settlementPrice);
			dto.setYetReceiveMoney(BigDecimal.ZERO);
		}
		BigDecimal returnMoney = salesReturnRefund.getReturnMoney();
		returnMoney = returnMoney == null ? BigDecimal.ZERO : returnMoney;
		// A zero or missing refund return money forces RECEIPTED, leaving the received and
		// outstanding amounts unchanged.
		if (BigDecimalUtils.equal(returnMoney, BigDecimal.ZERO)) {
			dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
		}
		// Fees have no product, so the fixed brand -9999 named 无品牌 is used and only its
		// money-sample-invoice flag is looked up.
		dto.setPsBrandId(-9999L);
		dto.setPsBrandCode("-9999");
		dto.setPsBrandName("无品牌");
		try {
			BrandDTO brandDTO = new BrandDTO();
			brandDTO.setId(-9999L);
			BrandVO brandVO = psAdapter.selectBrand(brandDTO);
			if (null != brandVO) {
				dto.setIsMoneySampleInvoice(brandVO.getIsMoneySampleInvoice());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (log.isErrorEnabled()) {
				log.error("生成销售应收查询品牌异常{},品牌id{}", e.getMessage(), dto.getPsBrandId());
			}
		}
		dto.setOcOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
		dto.setCusCustomerCategory(orderInfo.getCusCustomerCategory());
		dto.setOcOrderInfoType(String.valueOf(orderInfo.getOrderType()));
		dto.setPsStoreId(salesReturn.getPsStoreId());
		dto.setPsStoreCode(salesReturn.getPsStoreCode());
		dto.setPsStoreName(salesReturn.getPsStoreName());
		dto.setActualSingle(salesReturn.getActualSingle());
		dto.setActualSingleId(salesReturn.getActualSingleId());
		dto.setOrderSource(String.valueOf(salesReturn.getOrderSource()));
		dto.setActualSingleType(salesReturn.getActualSingleType());

		// Unlike goods lines, the fee takes its sale and supply companies from the order itself.
		dto.setSaleCompanyId(orderInfo.getSaleCompanyId());
		dto.setSaleCompanyName(orderInfo.getSaleCompanyName());
		dto.setSupplyCompanyId(orderInfo.getSupplyCompanyId());
		dto.setSupplyCompanyName(orderInfo.getSupplyCompanyName());
		if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
			dto.setMdmPlatformShopId(orderInfo.getMdmPlatformShopId());
			dto.setMdmPlatformShopName(orderInfo.getMdmPlatformShopName());
			dto.setMdmPlatformShopCode(orderInfo.getMdmPlatformShopCode());
		}
		list.add(dto);

		return list;
	}


	/**
	 * Builds partial update records for the AR expenses already stored for the refund's sales
	 * return, found by source bill, adapted return type and return id. Each record carries the
	 * stored id, check status YES and the stored sale and supply companies. It also carries the
	 * check time when one is given and, when asked, a new refund type. isUpdateRefundType is
	 * unboxed, so it must not be null.
	 */
	public List<FcArExpenseDTO> getUpdateArExpenseDTOList(OcSalesReturnRefund salesReturnRefund, Date checkTime, Boolean isUpdateRefundType) {
		FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
		// The return is loaded only for its type, adapted the same way the builders do, so the
		// filter matches the type they stored.
		SalesReturn salesReturn = salesReturnBiz.querySalesReturn(salesReturnRefund.getOcSalesReturnId());
		String type = salesReturnRefundBiz.salesReturnTypeAdapt(salesReturn.getType());
		fcArExpenseDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
		fcArExpenseDTO.setSourceBillType(type);
		fcArExpenseDTO.setSourceBillId(salesReturnRefund.getOcSalesReturnId());
		// Only source bill, type and id are set on the query DTO; every expense matching them gets
		// an update record.
		List<FcArExpenseVO> fcArExpenseVOList = fcArAdapter.queryArExpense(fcArExpenseDTO);
		List<FcArExpenseDTO> fcArExpenseDTOList = new ArrayList<>();
		fcArExpenseVOList.forEach(fcArExpenseVO -> {
			FcArExpenseDTO updateFcArExpenseDTO = new FcArExpenseDTO();
			updateFcArExpenseDTO.setId(fcArExpenseVO.getId());
			// 确认日期
			if (ObjectUtil.isNotNull(checkTime)) {
				updateFcArExpenseDTO.setCheckTime(checkTime);
			}
			// 更新退款方式：月结时设为 ON_ACCOUNT，其它结算方式以退款单的退款方式为准
			if (isUpdateRefundType) {
				if (StringUtils.equals(String.valueOf(OrderSettleTypeConstants.MONTHLY), salesReturnRefund.getSettleType())) {
					updateFcArExpenseDTO.setRefundType(PaymentTypeConstants.ON_ACCOUNT.toString());
				} else {
					updateFcArExpenseDTO.setRefundType(salesReturnRefund.getRefundType().toString());
				}
			}
			// Every update record is marked checked, whatever the other arguments say.
			updateFcArExpenseDTO.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue());
			// Companies are copied from the stored expense back onto the update, so they keep
			// their current values.
			updateFcArExpenseDTO.setSaleCompanyId(fcArExpenseVO.getSaleCompanyId());
			updateFcArExpenseDTO.setSaleCompanyName(fcArExpenseVO.getSaleCompanyName());
			updateFcArExpenseDTO.setSupplyCompanyId(fcArExpenseVO.getSupplyCompanyId());
			updateFcArExpenseDTO.setSupplyCompanyName(fcArExpenseVO.getSupplyCompanyName());
			fcArExpenseDTOList.add(updateFcArExpenseDTO);
		});

		return fcArExpenseDTOList;
	}


	/**
	 * @param logisticsId 可以为null
	 */
	public List<FcArExpenseDTO> getOrderLogisticsDetails(OrderInfo orderInfo, SalesReturn salesReturn, Long logisticsId) {

		// Builds one goods expense per stock-in entry. It takes all entries of the return when
		// logisticsId is null, and only that shipment's entries otherwise. Each expense uses the
		// entry's price, its negated money and quantity, the entry's stock-in check time as bill
		// date, and the order's settle type for receipt fields. Address, invoice, payment info and
		// the goods expense are looked up once and shared by all entries. When the config switch
		// is on, entries that share a SKU code are re-spread by calcSettleMoney afterwards.
		List<FcArExpenseDTO> list = new ArrayList<>();

		List<SalesReturnGoDownEntryDTO> salesReturnGoDownEntryList = new ArrayList<>();

		if (log.isInfoEnabled()) {
			log.info("退货入库回写查询物流生成应收费用, logisticsId:{}, salesReturnId:{}", logisticsId, salesReturn.getId());
		}

		//通过物流查找或者退换货选择入库拆分、入库商品
		if (ObjectUtil.isNull(logisticsId)) {
			salesReturnGoDownEntryList = salesReturnGoDownEntryServiceImpl.selectListBySalesReturn(salesReturn.getId());
		} else {
			salesReturnGoDownEntryList = salesReturnGoDownEntryServiceImpl.selectListByLogisticsId(logisticsId);
		}

		OrderInfoAddress orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
		OrderInfoInvoice orderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
		List<OrderInfoPaymentInfo> orderInfoPaymentInfos = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
		Long expenseId = Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_GOODS_EXPENSE_ID"));
		ExpenseNameDTO expenseNameDTO = new ExpenseNameDTO();
		expenseNameDTO.setId(expenseId);
		ExpenseNameVO expenseNameVO = mdmAdapter.getExpenseNameVO(expenseNameDTO);

		// An empty entry list gives an empty result, and the recalculation below then has nothing
		// to group.
		for (SalesReturnGoDownEntryDTO goDownEntry : salesReturnGoDownEntryList) {
			FcArExpenseDTO dto = new FcArExpenseDTO();
			dto.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
			String type = salesReturnRefundBiz.salesReturnTypeAdapt(salesReturn.getType());
			dto.setSourceBillType(type);
			dto.setSourceBillId(salesReturn.getId());
			dto.setSourceBillNo(salesReturn.getCode());

			// Bill date is the entry's stock-in check time rather than the current time used by
			// the other builders.
			dto.setBillDate(goDownEntry.getSgInResultCheckTime());
			dto.setSettlementType(FcFpRegisterEnum.SettlementTypeEnum.CUSTOMER.getValue());
			dto.setSettlementCode(orderInfo.getCusCustomerCode());
			dto.setSettlementWay(orderInfo.getSettleType().toString());
			dto.setSettlementId(orderInfo.getCusCustomerId());
			dto.setSettlementName(orderInfo.getCusCustomerName());
			dto.setMdmExpenseName(expenseNameVO.getExpenseName());
			dto.setMdmExpenseCode(expenseNameVO.getExpenseCode());
			dto.setMdmExpenseId(expenseId);
			dto.setMdmExpenseTaxRate(expenseNameVO.getTaxRate());
			dto.setPsBrandId(goDownEntry.getPsBrandId());
			dto.setPsBarCode(goDownEntry.getPsBarCode());
			dto.setPsBrandName(goDownEntry.getPsBrandName());
			dto.setPsBrandCode(goDownEntry.getPsBrandCode());
			// The brand lookup runs once per entry; a failure is logged and only leaves the
			// money-sample-invoice flag unset.
			try {
				BrandDTO brandDTO = new BrandDTO();
				brandDTO.setId(goDownEntry.getPsBrandId());
				BrandVO brandVO = psAdapter.selectBrand(brandDTO);
				if (null != brandVO) {
					dto.setIsMoneySampleInvoice(brandVO.getIsMoneySampleInvoice());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (log.isErrorEnabled()) {
					log.error("生成销售应收查询品牌异常{},品牌id{}", e.getMessage(), dto.getPsBrandId());
				}
			}
			// A null classify becomes an empty string rather than the text "null".
			String spuType = goDownEntry.getPsSpuClassify() == null ? "" : goDownEntry.getPsSpuClassify().toString();
			dto.setPsSpuClassify(spuType);
			dto.setPsSpuCode(goDownEntry.getSpuCode());
			dto.setPsSpuName(goDownEntry.getSpuName());
			dto.setPsSpuId(goDownEntry.getPsSpuId());
			dto.setPsSkuCode(goDownEntry.getSgSkuCode());
			dto.setPsSkuId(goDownEntry.getSgSkuId());
			dto.setPsSkuName(goDownEntry.getSgSkuName());
			dto.setSourceSkuCode(goDownEntry.getSkuCode());
			dto.setSourceSkuName(goDownEntry.getSkuName());
			// Quantity is the entry quantity cut to an int and negated: 2 becomes -2 and 2.5 also
			// becomes -2.
			dto.setSettlementQty(BigDecimal.valueOf(goDownEntry.getQty().intValue()).negate());
			// 单位
			dto.setPsUnit(goDownEntry.getUnit());
			BigDecimal psCounterPrice = goDownEntry.getPsCounterPrice();
			psCounterPrice = psCounterPrice == null ? BigDecimal.ZERO : psCounterPrice;
			// 专柜价
			dto.setPsCounterPrice(psCounterPrice);
			BigDecimal psSupplyPrice = goDownEntry.getPsSupplyPrice();
			psSupplyPrice = psSupplyPrice == null ? BigDecimal.ZERO : psSupplyPrice;
			// 供货价
			dto.setPsSupplyPrice(psSupplyPrice);
			// Same discount rule as the goods lines: supply 45 over counter 90 gives 50.000000,
			// and a zero counter price gives 100.
			if (BigDecimalUtils.equal(psCounterPrice, BigDecimal.ZERO)) {
				dto.setDiscount(new BigDecimal(100));
			} else {
				BigDecimal discount = psSupplyPrice.divide(psCounterPrice, 6, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
				dto.setDiscount(discount);
			}
			// Price is the entry's price, but money is the negated entry money rather than price
			// times quantity: price 50, quantity 2 and money 95 give money -95. Entry money must
			// be present, since it is negated here.
			dto.setSettlementPrice(goDownEntry.getPrice());
			dto.setSettlementMoney(goDownEntry.getMoney().negate());
			dto.setCurrency(salesReturn.getCurrencyType());
			dto.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_NO.getValue());
			dto.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
			dto.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
			dto.setOrgSalesmanThirdCode(salesReturn.getOrgSalesmanThirdCode());
			dto.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
			dto.setOrgSalesmanDeptThirdCode(salesReturn.getOrgSalesmanDeptThirdCode());
			dto.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());
			dto.setOrgSalesmanCauseDeptId(salesReturn.getOrgSalesmanCauseDeptId());
			dto.setOrgSalesmanCauseDeptName(salesReturn.getOrgSalesmanCauseDeptName());
			dto.setOrgSalesmanCauseDeptThirdCode(salesReturn.getOrgSalesmanCauseDeptThirdCode());
			dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
			dto.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
			dto.setOcOrderInfoId(orderInfo.getId());
			dto.setOcOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
			dto.setOcOrderInfoCode(orderInfo.getTradeOrderNo());
			// Cost money is the positive quantity times the cost price, with a missing cost price
			// counted as 0: 2 × 15 = 30.
			dto.setPsCostPrice(ObjectUtil.isNull(goDownEntry.getPsCostPrice()) ? BigDecimal.valueOf(0) : goDownEntry.getPsCostPrice());
			dto.setPsCostMoney(BigDecimalUtil.multiply(dto.getSettlementQty().negate(), dto.getPsCostPrice()));
			dto.setSgInResultNo(goDownEntry.getSgBillNo());
			dto.setSgInResultId(goDownEntry.getSgBillId());
			// In price and in money keep the entry's original signs, while settlement money is
			// negated.
			dto.setInPrice(goDownEntry.getPrice());
			dto.setInMoney(goDownEntry.getMoney());
			dto.setCostCurrency("1");
			dto.setPsSpuInvoiceName(goDownEntry.getPsSpuInvoiceName());
			dto.setMdmTaxCode(goDownEntry.getPsTaxCode());
			dto.setPsSkuSpecValue(goDownEntry.getPsSkuSpecValue());
			dto.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
			dto.setSourceBillCreateTime(salesReturn.getCreateTime());
			if (ObjectUtil.isNotNull(orderInfoAddress)) {
				dto.setReceiver(orderInfoAddress.getReceiverName());
				dto.setReceiverAddress(orderInfoAddress.getReceiverAddress());
			}
			dto.setRemark(salesReturn.getExplanation());
			dto.setMdmSupplierId(orderInfo.getMdmSupplierId());
			dto.setMdmSupplierCode(orderInfo.getMdmSupplierCode());
			dto.setMdmSupplierName(orderInfo.getMdmSupplierName());
			dto.setIsBrandSupport(orderInfo.getIsBrandSupport());
			dto.setIsCompositionDetails(goDownEntry.getIsCompositionDetails());
			if (StringUtils.equals(FcCommonEnum.YesOrNoStrEnum.YES.getValue(), goDownEntry.getIsCompositionDetails())) {
				dto.setCompositionSkuCode(goDownEntry.getCompositionSkuCode());
				dto.setCompositionSpuCode(goDownEntry.getCompositionSpuCode());
				dto.setCompositionSkuName(goDownEntry.getCompositionSkuName());
				dto.setCompositionSpuName(goDownEntry.getCompositionSpuName());
			}
			setOrderInfoInvoice(orderInfo, orderInfoInvoice, dto);

			// Here the payer depends on whether payment rows exist, not on the payer name, so a
			// first row with an empty name still sets have-payer YES.
			if (CollUtil.isEmpty(orderInfoPaymentInfos)) {
				dto.setPayer(orderInfo.getCusCustomerName());
				dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
				salesReturnRefundBiz.setPayerType(orderInfo, dto);
			} else {
				OrderInfoPaymentInfo orderInfoPaymentInfo = orderInfoPaymentInfos.get(0);
				dto.setPayer(orderInfoPaymentInfo.getPayerName());
				dto.setIsHavePayer(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
				dto.setPayerType(String.valueOf(orderInfoPaymentInfo.getPayerType()));
			}
			dto.setSgWarehouseId(orderInfo.getSgWarehouseId());
			dto.setSgWarehouseCode(orderInfo.getSgWarehouseCode());
			dto.setSgWarehouseName(orderInfo.getSgWarehouseName());
			// Gross profit subtracts the DTO's out money, which this method does not set, from
			// settlement money. Operator profit subtracts cost money: -95 - 30 = -125. Each rate
			// divides its profit by settlement money and multiplies by 100 through BigDecimalUtil.
			dto.setGrossProfit(BigDecimalUtil.subtract(dto.getSettlementMoney(), dto.getOutMoney()));
			dto.setGrossProfitRate(BigDecimalUtil.multiply(BigDecimalUtil.divide(dto.getGrossProfit(), dto.getSettlementMoney()), BigDecimal.valueOf(100)));
			dto.setOperatorProfit(BigDecimalUtil.subtract(dto.getSettlementMoney(), dto.getPsCostMoney()));
			dto.setOperatorProfitRate(BigDecimalUtil.multiply(BigDecimalUtil.divide(dto.getOperatorProfit(), dto.getSettlementMoney()), BigDecimal.valueOf(100)));
			dto.setYetInvoiceMoney(BigDecimal.ZERO);
			dto.setNotInvoiceMoney(dto.getSettlementMoney());
			// Receipt fields use the order's settle type, compared as text with the cash
			// settlement code, not the refund's settle type that the other builders use.
			Integer settleType = orderInfo.getSettleType();
			if (StringUtils.equals(SettleTypeEnum.CASH_SETTLEMENT.getCode(), String.valueOf(settleType))) {
				dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
				dto.setYetReceiveMoney(dto.getSettlementMoney());
				dto.setNotReceiveMoney(BigDecimal.ZERO);
			} else {
				dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.UN_RECEIPT.getCode());
				dto.setYetReceiveMoney(BigDecimal.ZERO);
				dto.setNotReceiveMoney(dto.getSettlementMoney());
			}

			BigDecimal entryMoney = goDownEntry.getMoney();
			// A zero entry money forces RECEIPTED with nothing received and the whole, zero,
			// settlement money outstanding, whatever the settle type.
			if (BigDecimalUtils.equal(entryMoney, BigDecimal.ZERO)) {
				dto.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
				dto.setYetReceiveMoney(BigDecimal.ZERO);
				dto.setNotReceiveMoney(dto.getSettlementMoney());
			}

			dto.setCusCustomerCategory(orderInfo.getCusCustomerCategory());
			dto.setOcOrderInfoType(String.valueOf(orderInfo.getOrderType()));
			dto.setIsFreightCost(goDownEntry.getIsFreightCost());
			dto.setFreightCost(goDownEntry.getFreightCost());

			Integer goodsType = goDownEntry.getGoodsType();
			// Only the GOOD goods type counts as goods; any other value, null included, takes the
			// gift companies and the gift flag.
			if (GoodTypeEnum.GOOD.getCode().equals(goodsType)) {
				dto.setIsGift(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
				dto.setSaleCompanyId(goDownEntry.getGoodSaleCompanyId());
				dto.setSaleCompanyName(goDownEntry.getGoodSaleCompanyName());
				dto.setSupplyCompanyId(goDownEntry.getGoodSupplyCompanyId());
				dto.setSupplyCompanyName(goDownEntry.getGoodSupplyCompanyName());
			} else {
				dto.setIsGift(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
				dto.setSaleCompanyId(goDownEntry.getGiftSaleCompanyId());
				dto.setSaleCompanyName(goDownEntry.getGiftSaleCompanyName());
				dto.setSupplyCompanyId(goDownEntry.getGiftSupplyCompanyId());
				dto.setSupplyCompanyName(goDownEntry.getGiftSupplyCompanyName());
			}
			dto.setPsStoreId(salesReturn.getPsStoreId());
			dto.setPsStoreCode(salesReturn.getPsStoreCode());
			dto.setPsStoreName(salesReturn.getPsStoreName());
			dto.setActualSingle(salesReturn.getActualSingle());
			dto.setActualSingleId(salesReturn.getActualSingleId());
			dto.setOrderSource(String.valueOf(salesReturn.getOrderSource()));
			dto.setActualSingleType(salesReturn.getActualSingleType());
			if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
				dto.setMdmPlatformShopId(orderInfo.getMdmPlatformShopId());
				dto.setMdmPlatformShopName(orderInfo.getMdmPlatformShopName());
				dto.setMdmPlatformShopCode(orderInfo.getMdmPlatformShopCode());
			}

			list.add(dto);
		}

		// Grouping by SKU code happens only when the switch is on, and a null SKU code makes
		// groupingBy throw NullPointerException. Groups of one entry keep their own money.
		if (ocConfig.isReCalcFcSettlementMoney()) {
			Map<String, List<FcArExpenseDTO>> skuCodeMap = list.stream().collect(Collectors.groupingBy(FcArExpenseDTO::getPsSkuCode));
			for (Map.Entry<String, List<FcArExpenseDTO>> stringListEntry : skuCodeMap.entrySet()) {
				List<FcArExpenseDTO> valueList = stringListEntry.getValue();
				if (valueList.size() > 1) {
					// Passes the order's settle type, so the re-spread lines get the same receipt
					// rule as above.
					calcSettleMoney(valueList, orderInfo.getSettleType());
				}
			}
		}

		return list;

	}

	/**
	 * Re-spreads money over entries that share a SKU. The first entry's settlement money is taken
	 * as the total and divided by the summed quantity to 2 places, rounding toward zero with mode
	 * 1, ROUND_DOWN. Each entry gets that unit price times its quantity, and the last entry takes
	 * the remainder. For a total of -100 over quantities -1 and -2, the unit is 33.33, negated to
	 * -33.33; the first entry gets -33.33 and the last gets -100 - (-33.33) = -66.67.
	 */
	private void calcSettleMoney(List<FcArExpenseDTO> valueList, Integer settleType) {
		FcArExpenseDTO fcArExpenseDTO = valueList.get(0);
		BigDecimal settlementMoney = fcArExpenseDTO.getSettlementMoney();

		BigDecimal qty = new BigDecimal(BigInteger.ZERO);
		for (FcArExpenseDTO arExpenseDTO : valueList) {
			qty = qty.add(arExpenseDTO.getSettlementQty());
		}

		// The summed quantity must not be zero, or divide throws ArithmeticException. Negative
		// money over negative quantity gives a positive quotient, hence the negation next.
		BigDecimal divideMoney = settlementMoney.divide(qty, 2, 1);
		divideMoney = divideMoney.negate();
		BigDecimal sum = new BigDecimal(BigInteger.ZERO);
		for (int i = 0; i < valueList.size(); i++) {
			FcArExpenseDTO arExpenseDTO = valueList.get(i);
			// 金额
			BigDecimal multiply = divideMoney.multiply(arExpenseDTO.getSettlementQty().negate());
			arExpenseDTO.setSettlementMoney(multiply);
			// Not-received set here is then overwritten by the settle-type branch below. Receipt
			// status is reset by settle type, which replaces any zero-money RECEIPTED set while
			// building.
			arExpenseDTO.setNotInvoiceMoney(multiply);
			arExpenseDTO.setNotReceiveMoney(multiply);
			if (StringUtils.equals(SettleTypeEnum.CASH_SETTLEMENT.getCode(), String.valueOf(settleType))) {
				arExpenseDTO.setOfficialReceiptStatus(OfficialReceiptStatusEnum.RECEIPTED.getCode());
				arExpenseDTO.setYetReceiveMoney(multiply);
				arExpenseDTO.setNotReceiveMoney(BigDecimal.ZERO);
			} else {
				arExpenseDTO.setOfficialReceiptStatus(OfficialReceiptStatusEnum.UN_RECEIPT.getCode());
				arExpenseDTO.setYetReceiveMoney(BigDecimal.ZERO);
				arExpenseDTO.setNotReceiveMoney(multiply);
			}

			// The running total drops to zero once every remaining quantity has been counted,
			// normally at the last entry. That entry gets the total minus the earlier amounts, so
			// the rounding loss lands there.
			qty = qty.subtract(arExpenseDTO.getSettlementQty());
			if (BigDecimalUtils.equal(qty, BigDecimal.ZERO)) {
				BigDecimal subtractMoney = settlementMoney.subtract(sum);
				arExpenseDTO.setSettlementMoney(subtractMoney);
				arExpenseDTO.setNotInvoiceMoney(subtractMoney);
				// The remainder goes to whichever money field the status made active; for cash,
				// the outstanding field stays 0.
				if (StringUtils.equals(arExpenseDTO.getOfficialReceiptStatus(), OfficialReceiptStatusEnum.UN_RECEIPT.getCode())) {
					arExpenseDTO.setNotReceiveMoney(subtractMoney);
				} else {
					arExpenseDTO.setYetReceiveMoney(subtractMoney);
				}
			} else {
				// Only entries before the point where the running quantity hits zero add to the
				// sum that the remainder is taken from.
				sum = sum.add(multiply);
			}
		}
	}

	/**
	 * Copies the order's invoice details onto the DTO. With no invoice row, every invoice field,
	 * the order's invoice flag included, is left unset.
	 */
	private void setOrderInfoInvoice(OrderInfo orderInfo, OrderInfoInvoice orderInfoInvoice, FcArExpenseDTO dto) {
		if (ObjectUtil.isNotNull(orderInfoInvoice)) {
			dto.setSettlementInvoiceId(orderInfoInvoice.getCusInvoiceInfoId());
			dto.setIsOrderInvoice(String.valueOf(orderInfo.getIsInvoice()));
			dto.setInvoiceRemark(orderInfoInvoice.getRemark());
			dto.setInvoiceHead(orderInfoInvoice.getInvoiceHead());
			dto.setInvoiceHeadName(orderInfoInvoice.getInvoiceHeadName());
			dto.setInvoiceType(String.valueOf(orderInfoInvoice.getInvoiceType()));
			dto.setInvoiceAddress(orderInfoInvoice.getInvoiceAddress());
			dto.setInvoicePhone(orderInfoInvoice.getInvoicePhone());
			dto.setBankAccount(orderInfoInvoice.getBankAccount());
			dto.setEmail(orderInfoInvoice.getEmail());
			dto.setTaxpayerNo(orderInfoInvoice.getTaxpayerNo());
			dto.setInvoiceReceiverName(orderInfoInvoice.getReceiverName());
			dto.setInvoiceReceiverPhone(orderInfoInvoice.getReceiverPhone());
			dto.setInvoiceReceiverAddress(orderInfoInvoice.getReceiverAddress());
		}
	}

}
