/*
 * Shared order-handling helpers, kept in one Spring component. They load order lines, gifts and
 * combo sub-lines in id batches, and build new lines and combo sub-lines from sku records,
 * splitting a line's money across its sub-lines by ratio. They also work out payment and return
 * deadlines from system or store settings, fill sale and supply companies on orders, lines, gifts
 * and sub-lines, compute cost and gross margin, estimate freight, send SMS notices and build
 * freeze or release records for finance. Most methods change the entities and lists handed in
 * rather than returning new ones, so callers must pass the same objects they later save. The
 * company methods write either the live company fields or the changed* fields, depending on an
 * isReset flag; resetOrderInfoCompanyMsg later compares those pairs to report what a reset
 * changed.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.model.dto.customer.certification.CusCustomerDTO;
import com.valsalin.cus.model.dto.customer.certification.SubjectCustomerDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.api.model.vo.FcSaleCompanyVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.basic.FcSaleCompanyDto;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.SourceBillTypeEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.data.dao.repository.DataRedisRepository;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.common.OmsGroupProductComputeUtils;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.OrderSubscribeVO;
import com.valsalin.oc.api.model.vo.mall4j.CalculateTransFeeVO;
import com.valsalin.oc.api.model.vo.order.OrderItemListBatchVO;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.mall4j.CalculateTransFeeDTO;
import com.valsalin.oc.model.dto.mall4j.ProductItemDTO;
import com.valsalin.oc.model.dto.order.OcCovertQueryParamDTO;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.dto.order.PlaceOrderBySelfDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.goods.OrderItemsDTO;
import com.valsalin.oc.model.dto.order.info.CustomerAppointSalesCompanyDTO;
import com.valsalin.oc.model.dto.order.info.ResetSalesmanResultDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.mall4j.TransportAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgGoodsOwnerBrandAdapter;
import com.valsalin.oc.service.adapter.sms.SmsAdapter;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.SmsCenterEnums;
import com.valsalin.oc.service.enums.SysConfigEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.CommonUtil;
import com.valsalin.oc.service.util.CovertQueryParamUtil;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.api.model.vo.QueryStoreLogisticsCompanyDTO;
import com.valsalin.ps.api.model.vo.StorePayTypeSwitchVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.InteriorComposeSkuVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.addpurchase.PsAddPurchaseRecordDTO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemRespVO;
import com.valsalin.sg.basic.api.model.vo.SgStorageBatchUpdateVo;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageCostVo;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemQueryDTO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemReqDTO;
import com.valsalin.sg.itface.model.dto.storage.SgStorageCostDto;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskDetailDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;
import jakarta.annotation.Resource;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import static com.valsalin.framework.util.BigDecimalUtil.divide;
import static com.valsalin.framework.util.BigDecimalUtil.multiply;
import static com.valsalin.framework.util.BigDecimalUtil.subtract;

/**
 * 订单管理公共方法
 */
@Component
public class OrderInfoGeneralBiz {

	private static final Logger log = LoggerFactory.getLogger(OrderInfoGeneralBiz.class);

	@Resource
	private MdmAdapter mdmAdapter;

	@Resource
	private PsAdapter psAdapter;

	/**
	 * Fills the system columns on new rows built here, such as status snapshots and order store
	 * rows, before they go back to the caller for insert.
	 */
	@Resource
	private BaseDaoInitialService baseDaoInitialService;

	/**
	 * Source of every new row id made in this class: order lines, combo sub-lines, status
	 * snapshots and order store rows.
	 */
	@Resource
	private IdSequenceGenerator idSequenceGenerator;

	@Resource
	private OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

	@Resource
	private OrderInfoGoodsHandlerBiz goodsHandlerBiz;

	@Resource
	private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

	@Resource
	private CusAdapter cusAdapter;

	@Resource
	private SmsAdapter smsAdapter;

	@Resource
	private ScAdapter scAdapter;

	@Resource
	private OcConfig oaConfig;

	@Resource
	private OrderInfoServiceImpl orderInfoService;

	@Resource
	private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

	@Resource
	private SgBasicAdapter sgBasicAdapter;

	@Resource
	private TransportAdapter transportAdapter;

	/**
	 * Redis cache used by selectSkuListByRedis to read and store sku records per store and freight
	 * type.
	 */
	@Resource
	private DataRedisRepository dataRedisRepository;

	@Resource
	private PsStoreAdapter psStoreAdapter;

	/**
	 * Resolves sale companies from request lists whose entries are keyed by a source bill id; the
	 * returned map uses the same keys.
	 */
	@Resource
	private FcArAdapter fcArAdapter;

	@Resource
	private OrderLogApi orderLogApi;

	@Resource
	private OrderInfoItemsServiceImpl orderInfoItemsService;

	@Resource
	private SalesReturnServiceImpl salesReturnService;

	@Autowired
	private OcOrderInfoCapitalServiceImpl capitalService;

	@Autowired
	private OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;

	/**
	 * Receives the whole batch of freeze or release records built by createFtp in a single call.
	 */
	@Resource
	private FcAccountFtpAdapter fcAccountFtpAdapter;

	/**
	 * Returns supply companies for warehouse, company and brand triples requested by
	 * getSupplyCompanyMap.
	 */
	@Resource
	private SgGoodsOwnerBrandAdapter sgGoodsOwnerBrandAdapter;

	/**
	 * Collects per-brand supply company failures in suppSupplyCompany into the caller's error id
	 * and message lists.
	 */
	@Resource
	private BatchErrorMsgBiz errorMsgBiz;



	/**
	 * Loads gift rows of the given orders with only the columns chosen in selectOrderItemsGift. A
	 * null or empty id list returns null rather than an empty list, so callers must check for
	 * null. Longer lists are split and queried part by part so that no single IN clause carries
	 * the whole list.
	 */
	public List<OrderInfoItemsGift> getOrderItemGiftsList(List<Long> orderIdList) {
		List<OrderInfoItemsGift> itemsGiftList = null;
		if (CollUtil.isNotEmpty(orderIdList)) {
			itemsGiftList = Lists.newArrayList();
			// Above 200 ids the list is divided by CommonUtil.assignList with 200 as its size
			// argument; each non-empty part is queried on its own and the rows are merged in part
			// order.
			if (orderIdList.size() > 200) {
				List<List<Long>> assignList = CommonUtil.assignList(orderIdList, 200);
				for (List<Long> list : assignList) {
					if (CollUtil.isEmpty(list)) {
						continue;
					}
					List<OrderInfoItemsGift> items = selectOrderItemsGift(list);
					if (CollUtil.isNotEmpty(items)) {
						itemsGiftList.addAll(items);
					}
				}
			} else {
				// At 200 ids or fewer one query is enough, and its result replaces the empty list
				// created above.
				itemsGiftList = selectOrderItemsGift(orderIdList);
			}
		}
		return itemsGiftList;
	}

	/**
	 * Only ids, order id, brand, sku, spu, total money, spu classify and the sale and supply
	 * company columns are selected. Other fields of the returned gifts, such as quantity or
	 * prices, stay unset, so these rows serve company and brand work, not amount calculations.
	 */
	private List<OrderInfoItemsGift> selectOrderItemsGift(List<Long> orderIdList) {
		return orderInfoItemsGiftService.list(new QueryWrapper<OrderInfoItemsGift>().lambda().in(OrderInfoItemsGift::getOcOrderInfoId, orderIdList).select(
			OrderInfoItemsGift::getId,
			OrderInfoItemsGift::getOcOrderInfoId,
			OrderInfoItemsGift::getPsBrandId,
			OrderInfoItemsGift::getPsBrandCode,
			OrderInfoItemsGift::getPsBrandName,
			OrderInfoItemsGift::getPsSkuId,
			OrderInfoItemsGift::getPsSkuCode,
			OrderInfoItemsGift::getPsSpuCode,
			OrderInfoItemsGift::getTotalMoney,
			OrderInfoItemsGift::getPsSpuClassify,
			OrderInfoItemsGift::getSaleCompanyId,
			OrderInfoItemsGift::getSaleCompanyName,
			OrderInfoItemsGift::getSupplyCompanyId,
			OrderInfoItemsGift::getSupplyCompanyName));
	}

	/**
	 * Same batching rule as getOrderItemGiftsList, applied to order lines: null for a null or
	 * empty id list, split into parts above 200 ids, one query otherwise.
	 */
	public List<OrderInfoItems> getOrderItemList(List<Long> orderIdList) {
		List<OrderInfoItems> itemsList = null;
		if (CollUtil.isNotEmpty(orderIdList)) {
			itemsList = Lists.newArrayList();
			if (orderIdList.size() > 200) {
				List<List<Long>> assignList = CommonUtil.assignList(orderIdList, 200);
				for (List<Long> list : assignList) {
					if (CollUtil.isEmpty(list)) {
						continue;
					}
					List<OrderInfoItems> items = selectOrderItems(list);
					if (CollUtil.isNotEmpty(items)) {
						itemsList.addAll(items);
					}
				}
			} else {
				itemsList = selectOrderItems(orderIdList);
			}
		}
		return itemsList;
	}

	/**
	 * Selects the salesman columns besides the brand, sku, money and company columns; quantities
	 * and prices are not loaded.
	 */
	private List<OrderInfoItems> selectOrderItems(List<Long> orderIdList) {
		return orderInfoItemsService.list(new QueryWrapper<OrderInfoItems>().lambda().in(OrderInfoItems::getOcOrderInfoId, orderIdList).select(
			OrderInfoItems::getId,
			OrderInfoItems::getOcOrderInfoId,
			OrderInfoItems::getPsBrandId,
			OrderInfoItems::getPsBrandCode,
			OrderInfoItems::getPsBrandName,
			OrderInfoItems::getPsSkuId,
			OrderInfoItems::getPsSkuCode,
			OrderInfoItems::getPsSpuCode,
			OrderInfoItems::getTotalMoney,
			OrderInfoItems::getPsSpuClassify,
			OrderInfoItems::getOrgSalesmanId,
			OrderInfoItems::getOrgSalesmanName,
			OrderInfoItems::getSaleCompanyId,
			OrderInfoItems::getSaleCompanyName,
			OrderInfoItems::getSupplyCompanyId,
			OrderInfoItems::getSupplyCompanyName));
	}

	/**
	 * Loads combo sub-lines of the given orders filtered by the isGift flag, so gift sub-lines and
	 * ordinary sub-lines are fetched separately. Batching and the null return on empty input match
	 * getOrderItemList.
	 */
	public List<OrderInfoItemsDetails> getOrderItemDetailsList(List<Long> orderIdList, String isGift) {
		List<OrderInfoItemsDetails> itemsDetailsList = null;
		if (CollUtil.isNotEmpty(orderIdList)) {
			itemsDetailsList = Lists.newArrayList();
			if (orderIdList.size() > 200) {
				List<List<Long>> assignList = CommonUtil.assignList(orderIdList, 200);
				for (List<Long> list : assignList) {
					if (CollUtil.isEmpty(list)) {
						continue;
					}
					List<OrderInfoItemsDetails> items = selectOrderItemsDetail(list, null, isGift);
					if (CollUtil.isNotEmpty(items)) {
						itemsDetailsList.addAll(items);
					}
				}
			} else {
				itemsDetailsList = selectOrderItemsDetail(orderIdList, null, isGift);
			}
		}
		return itemsDetailsList;
	}

	/**
	 * The line id filter is added only when itemIdList is non-empty; callers in this class pass
	 * null, so only the order ids and the isGift value restrict the rows.
	 */
	private List<OrderInfoItemsDetails> selectOrderItemsDetail(List<Long> orderIdList, List<Long> itemIdList, String isGift) {
		return orderInfoItemsDetailsService.list(new QueryWrapper<OrderInfoItemsDetails>().lambda()
			.in(OrderInfoItemsDetails::getOcOrderInfoId, orderIdList)
			.in(CollUtil.isNotEmpty(itemIdList), OrderInfoItemsDetails::getOcOrderInfoItemsId, itemIdList)
			.eq(OrderInfoItemsDetails::getIsGift, isGift)
			.select(
				OrderInfoItemsDetails::getId,
				OrderInfoItemsDetails::getOcOrderInfoId,
				OrderInfoItemsDetails::getOcOrderInfoItemsId,
				OrderInfoItemsDetails::getPsSkuId,
				OrderInfoItemsDetails::getPsSkuCode,
				OrderInfoItemsDetails::getPsSpuCode,
				OrderInfoItemsDetails::getTotalMoney,
				OrderInfoItemsDetails::getPsBrandId,
				OrderInfoItemsDetails::getPsBrandName,
				OrderInfoItemsDetails::getSaleCompanyId,
				OrderInfoItemsDetails::getSaleCompanyName,
				OrderInfoItemsDetails::getSupplyCompanyId,
				OrderInfoItemsDetails::getSupplyCompanyName));
	}

	/**
	 * Writes one order log entry through the log API, using the order id as text for the id name;
	 * a null id would be logged as the text null, since String.valueOf is used.
	 */
	public void addLog(Long orderId, String value, String bizType) {
		SaveLogDTO dto = new SaveLogDTO();
		dto.setIdName(String.valueOf(orderId));
		dto.setBizType(bizType);
		dto.setValue(value);
		orderLogApi.saveLog(dto);
	}

	/**
	 * Turns the out-of-stock items reported by storage into a batch result for the UI. A null or
	 * empty item list returns null, so a null result means no shortage. Each item adds its sku id
	 * to the error ids and one message row keyed by sku id, code and name.
	 */
	public ApiResponse<BasicsBatchVO> suppStorageResult(int totalItem, List<SgStorageBatchUpdateVo.OutStockItem> outStockItemList, Boolean isPc, Long orderInfoId) {

		if (CollUtil.isEmpty(outStockItemList)) {
			return null;
		}
		List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		List<Long> errorIds = Lists.newArrayList();
		for (SgStorageBatchUpdateVo.OutStockItem outStockItem : outStockItemList) {
			errorIds.add(outStockItem.getPsSkuId());
			BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
			errorMessage.setId(outStockItem.getPsSkuId());
			errorMessage.setBillCode(outStockItem.getPsSkuCode());
			errorMessage.setBillNo(outStockItem.getPsSkuName());
			// A null isPc counts as false, so those callers get the longer message that names the
			// logical warehouse reported for the item.
			errorMessage.setMessage(isPc != null && isPc ? "库存不足！" : "当前规格编码在逻辑仓【" + outStockItem.getSgStoreName() + "】库存不足！");
			errorMessageList.add(errorMessage);

		}
		// Removing duplicates relies on ErrorMessage's equals; the error id list is not
		// deduplicated, so a sku reported twice appears twice there.
		List<BasicsBatchVO.ErrorMessage> messageList = errorMessageList.stream().distinct().collect(Collectors.toList());
		BasicsBatchVO mallBasicsBatchVO = new BasicsBatchVO(errorIds, messageList);
		mallBasicsBatchVO.setTotal(totalItem);
		// The error total is set to the whole item count, so the success total below works out to
		// zero: with totalItem 5 the result shows total 5, errors 5 and successes 0.
		mallBasicsBatchVO.setErrorTotal(totalItem);
		mallBasicsBatchVO.setSuccessTotal(mallBasicsBatchVO.getTotal() - mallBasicsBatchVO.getErrorTotal());
		mallBasicsBatchVO.setIsBatch(true);
		List<BasicsBatchVO.Column> columnList = Lists.newArrayList();
		BasicsBatchVO.Column column = new BasicsBatchVO.Column();
		column.setLabel("规格名称");
		column.setProp("billNo");
		BasicsBatchVO.Column column2 = new BasicsBatchVO.Column();
		column2.setLabel("库存返回信息");
		column2.setProp("message");
		columnList.add(column);
		columnList.add(column2);
		mallBasicsBatchVO.setColumnList(columnList);
		mallBasicsBatchVO.setErrorMessageTitle("占用库存结果");
		mallBasicsBatchVO.setOtherFlag("1");
		// The order id is attached so the caller can tie the stock result back to its order.
		mallBasicsBatchVO.setId(orderInfoId);
		return ApiResponse.success(mallBasicsBatchVO);
	}

	/**
	 * Replaces the result's column list with two columns: the first shows the billNo property, the
	 * second the message property, each with a label chosen by the caller.
	 */
	public void basicBatchColumnTitle(BasicsBatchVO mallBasicsBatchVO, String billNoLabel, String messageLabel) {
		List<BasicsBatchVO.Column> columnList = Lists.newArrayList();
		BasicsBatchVO.Column column = new BasicsBatchVO.Column();
		column.setLabel(billNoLabel);
		column.setProp("billNo");
		BasicsBatchVO.Column column2 = new BasicsBatchVO.Column();
		column2.setLabel(messageLabel);
		column2.setProp("message");
		columnList.add(column);
		columnList.add(column2);
		mallBasicsBatchVO.setColumnList(columnList);
	}

	/**
	 * @param orderInfo
	 * @return {@link String }
	 * @description 订单支付超时时长(企业/个人)--系统配置
	 */
	public String getSysConfigForPayInvalid(OrderInfo orderInfo) {
		// Chooses which pay-timeout key applies. actualSingleType "2", in any letter case, picks
		// the enterprise key. When actualSingleType is null, customer type 2 picks it too. Every
		// other case picks the person key: actualSingleType null with customer type 2 gives
		// enterprise, but actualSingleType "1" with customer type 2 gives person.
		String config = "ORDER_PAY_VALID_PERSON";
		if (ObjectUtil.isNotNull(orderInfo.getActualSingleType()) && StringUtils.equalsIgnoreCase("2", orderInfo.getActualSingleType())) {
			config = "ORDER_PAY_VALID_ENTERPRISE";
		} else if (ObjectUtil.isNull(orderInfo.getActualSingleType()) && Integer.valueOf(2).equals(orderInfo.getCusCustomerType())) {
			config = "ORDER_PAY_VALID_ENTERPRISE";
		}
		return config;
	}

	/**
	 * Adds a configured number of hours to begin, or to now when begin is null. The number is read
	 * from system config under sysParam; when isDay is true it is read as days, so a config of "3"
	 * adds 72 hours. The result is a new date, and begin itself is not changed.
	 */
	public Date calculateCutOffDate(Date begin, String sysParam, boolean isDay) {
		if (begin == null) {
			begin = new Date();
		}
		String result = mdmAdapter.selectMdmSystemConfig(sysParam);
		// An empty config falls back to 30, which means 30 hours, or 720 hours when isDay is true.
		if (StringUtils.isEmpty(result)) {
			result = "30";
		}
		AssertUtils.isFalse(StringUtils.isEmpty(result), "支付超时时长/退货时效为空，请检查系统参数！");
		int hour = 0;
		try {
			hour = Integer.parseInt(result);
			if (isDay) {
				hour = hour * 24;
			}
		} catch (Exception e) {
			// A value that is not a whole number is reported through AssertUtils.throwMsg with the
			// format-error message.
			AssertUtils.throwMsg("支付超时时长/退货时效格式错误，不是数字！");
		}
		return DateUtil.offset(begin, DateField.HOUR, hour);
	}

	/**
	 * Adds failureTime to beginTime (now when null) in a unit picked by type: "2" means hours, "3"
	 * means days, and any other type, null included, means minutes. A null failureTime counts as
	 * zero, so the begin time comes back unchanged. Type "3" with 2 gives 2 × 60 × 24 = 2880
	 * minutes.
	 */
	public Date calculateCutOffDate(Date beginTime, String type, Integer failureTime) {
		if (beginTime == null) {
			beginTime = new Date();
		}
		failureTime = failureTime != null ? failureTime : 0;
		if ("2".equals(type)) {
			failureTime = failureTime * 60;
		} else if ("3".equals(type)) {
			failureTime = failureTime * 60 * 24;
		}
		return DateUtil.offset(beginTime, DateField.MINUTE, failureTime);
	}

	/**
	 * Takes one Redis reentrant lock per order, in list order. Each key is "oc:oc_order_info" with
	 * the id appended directly, so order 15 locks "oc:oc_order_info15". Every lock and key is
	 * appended to the caller's lists, because the caller is the one that releases them; locks
	 * taken before a failing call are already in those lists.
	 */
	public void batchLockOrder(List<Long> orderIds, List<RedisReentrantLock> lockList, List<String> lockKeyList) {
		for (Long orderInfoId : orderIds) {
			String lockKey = "oc:oc_order_info" + orderInfoId;
			RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前订单正在操作中，请稍后重试...");
			lockKeyList.add(lockKey);
			lockList.add(lock);
		}
	}
    /**
     * 获取sku详细信息
     */
    public List<QueryInteriorSkuVO> selectSkuInfo(Long mdmDeptId, Long customerId, List<Long> skuIdList) {
        // Queries sku details for the department and customer, including combo sub-skus. An empty
        // result raises IllegalArgumentException through Spring's Assert, so callers always get at
        // least one record.
        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
        interiorSkuDTO.setMdmDeptId(mdmDeptId);
        interiorSkuDTO.setCusCustomerId(customerId);
        interiorSkuDTO.setSkuIdList(skuIdList);
        interiorSkuDTO.setIsQueryComposeSku(true);
        List<QueryInteriorSkuVO> list = psAdapter.selectSkuList(interiorSkuDTO);
        Assert.isTrue(CollUtil.isNotEmpty(list), "商品不存在,请联系系统管理员！");
        return list;
    }

    /**
     * 获取sku错误信息
     */
    public void getSkuError(HashMap<Long, List<String>> skuErrorMap, Long skuId, String errorMsg) {
        // Adds errorMsg to the list kept for skuId, starting a new list for a sku's first error,
        // so one sku can collect several messages in the order they were found.
        if (skuErrorMap.containsKey(skuId)) {
            List<String> list = skuErrorMap.get(skuId);
            list.add(errorMsg);
            skuErrorMap.put(skuId, list);
        } else {
            skuErrorMap.put(skuId, Lists.newArrayList(errorMsg));
        }
    }

    /**
     * 集合提示信息
     */
    public String getExecResult(int successCount, int failedCount) {
        // Builds a short summary from two counts. A count of zero or less is left out, so two
        // zeros give an empty string, and 3 successes with 1 failure give the success part
        // followed by the failure part.
        String execResult = "";
        if (successCount > 0) {
            execResult = "执行成功" + successCount + "条！";
        }
        if (failedCount > 0) {
            execResult = execResult + "执行失败" + failedCount + "条！";
        }
        return execResult;
    }

    /**
     * 转换，并添加到订单商品明细
     */
    public OrderInfoItems addItemBySupp(Long orderId, QueryInteriorSkuVO skuVO, Integer qty, List<OrderInfoItemsDetails> addItemDetailList) {
        // Builds a manually sourced order line for one sku. getOrderItemsDTO fills the sku fields
        // and a new id, then this method sets quantity and prices. Both the supply price and the
        // unit price are the sku's supply price.
        OrderInfoItems orderInfoItems = new OrderInfoItems();
        OrderItemsDTO itemsDTO = new OrderItemsDTO();
        getOrderItemsDTO(orderId, itemsDTO, skuVO);
        itemsDTO.setSkuQty(qty);
        itemsDTO.setType(OrderSourceEnum.MANUAL_SOURCE.getStatus());
        itemsDTO.setPsSupplyPrice(skuVO.getSupplyPrice());
        itemsDTO.setUnitPrice(skuVO.getSupplyPrice());
        // Because the unit price equals the supply price here, discount money is (supply − unit) ×
        // quantity = 0. Discount is unit price / counter price × 100: a supply price of 80 and a
        // counter price of 100 give about 80.
        BigDecimal discountMoney = multiply(subtract(itemsDTO.getPsSupplyPrice(), itemsDTO.getUnitPrice()), BigDecimal.valueOf(itemsDTO.getSkuQty()));
        itemsDTO.setDiscount(multiply(divide(itemsDTO.getUnitPrice(), itemsDTO.getPsCounterPrice()), BigDecimal.valueOf(100L)));
        itemsDTO.setDiscountMoney(discountMoney);
        // 成交单价*数量
        itemsDTO.setTotalMoney(multiply(itemsDTO.getUnitPrice(), BigDecimal.valueOf(itemsDTO.getSkuQty())));
        // The copy runs after every amount is set, so the entity carries the final values; the DTO
        // is still read below for the line id and total.
        BeanConvertUtil.copyProperties(itemsDTO, orderInfoItems);
        // 如果是组合商品，同步保存组合商品明细
        if (Integer.valueOf(4).equals(skuVO.getClassify()) && CollUtil.isNotEmpty(skuVO.getComposeSkuList())) {
            // Combo sub-lines are marked as non-gift ("0"). They split this line's total and
            // quantity and carry the sku's allocation rule; they are appended to addItemDetailList
            // and linked by the id made in getOrderItemsDTO.
            getOrderInfoItemsDetailsDTO(orderId, itemsDTO.getId(), skuVO.getComposeSkuList(), "0", itemsDTO.getTotalMoney(), itemsDTO.getSkuQty(), addItemDetailList,skuVO.getAllocationRule());
        }
        return orderInfoItems;
    }

    /**
     * 转换商品
     */
    public void getOrderItemsDTO(Long orderInfoId, OrderItemsDTO itemsDTO, QueryInteriorSkuVO ps) {
        // Copies sku identity, brand, category, price, tax and freight fields from the sku record
        // onto the line DTO. Quantity, unit price, supply price and totals are left for the
        // caller.
        itemsDTO.setOcOrderInfoId(orderInfoId);
        // Every call generates a fresh id, so calling this twice for the same line would give it a
        // different id.
        itemsDTO.setId(idSequenceGenerator.generateId(OrderInfoItems.class));
        itemsDTO.setPsSkuId(ps.getSkuId());
        itemsDTO.setPsSkuCode(ps.getSkuCode());
        itemsDTO.setPsSkuName(ps.getSkuName());
        itemsDTO.setPsSkuThirdCode(ps.getKyThirdPlatformCode());
        itemsDTO.setPsSpuId(ps.getSpuId());
        itemsDTO.setPsSpuCode(ps.getSpuCode());
        itemsDTO.setPsSpuName(ps.getSpuName());
        itemsDTO.setPsSkuSpecValue(ps.getSpecValue());
        itemsDTO.setPsSpuType(ps.getClassify());
        itemsDTO.setPsSpuClassify(ps.getClassify());
        itemsDTO.setPsBarCode(ps.getBarCode());

        itemsDTO.setPsMaxOrderQty(ps.getMaxOrderQty());
        itemsDTO.setPsBrandCode(ps.getBrandCode());
        itemsDTO.setPsBrandLogo(ps.getBrandLogoUrl());
        itemsDTO.setPsBrandName(ps.getPsBrandName());
        itemsDTO.setPsCounterPrice(ps.getCounterPrice());
        itemsDTO.setPsCategoryName(ps.getPsCategoryName());
        itemsDTO.setPsBrandId(ps.getPsBrandId());
        itemsDTO.setPsUnit(ps.getSpuUnitName());
        itemsDTO.setPsWmsSkuThirdCode(ps.getWmsThirdPlatformCode());
        itemsDTO.setPsCostPrice(ps.getCostPrice());
        itemsDTO.setPsSpuInvoiceName(ps.getInvoiceItemName());
        itemsDTO.setPsTaxCode(ps.getTaxCode());
        itemsDTO.setPsBrandGross(ps.getBrandGrossProfitRate());
        // Falls back to the spu picture when the sku picture is blank; the single-argument
        // isNoneBlank behaves like isNotBlank.
        String imgUrl = StringUtils.isNoneBlank(ps.getSkuPictureUrl()) ? ps.getSkuPictureUrl() : ps.getSpuPictureUrl();
        itemsDTO.setPsMainImgUrl(imgUrl);
        // 运费
        itemsDTO.setFreightCost(ps.getFreightCost());
    }


    /**
     * 转换组合子商品
     */
    public void getOrderInfoItemsDetailsDTO(Long orderInfoId, Long orderInfoItemsId, List<InteriorComposeSkuVO> productComposeList, String isGift, BigDecimal itemsTotalMoney, int itemsQty, List<OrderInfoItemsDetails> orderInfoItemsDetailsList, String allocationRule) {
        // Creates one sub-line per combo component and then splits the parent line's total money
        // across them by each component's allocation ratio, which is a percentage. Every sub-line
        // is appended to orderInfoItemsDetailsList in component order and tied to the given order
        // and line ids.
        List<OrderInfoItemsDetails> itemsDetailsDTOS = new ArrayList<>();
        List<OmsGroupProductComputeUtils.SkuItem> skuItemList = new ArrayList<>();
        BigDecimal totalSupplyPrice = BigDecimal.ZERO;
        for (InteriorComposeSkuVO ext : productComposeList) {
            OrderInfoItemsDetails detailsDTO = new OrderInfoItemsDetails();
            OmsGroupProductComputeUtils.SkuItem skuItem = new OmsGroupProductComputeUtils.SkuItem();
            detailsDTO.setId(idSequenceGenerator.generateId(OrderInfoItemsDetails.class));
            detailsDTO.setOcOrderInfoId(orderInfoId);
            detailsDTO.setOcOrderInfoItemsId(orderInfoItemsId);
            detailsDTO.setIsGift(isGift);
            detailsDTO.setPsSpuId(ext.getSpuId());
            detailsDTO.setPsSpuCode(ext.getSpuCode());
            detailsDTO.setPsSkuId(ext.getSkuId());
            detailsDTO.setPsSkuCode(ext.getSkuCode());
            detailsDTO.setPsSkuThirdCode(ext.getKyThirdPlatformCode());
            detailsDTO.setPsSpuType(ext.getClassify());
            detailsDTO.setPsSpuClassify(ext.getClassify());
            detailsDTO.setPsSpuName(ext.getSpuName());
            detailsDTO.setPsSkuName(ext.getSkuName());
            detailsDTO.setPsSkuSpecValue(ext.getSpecValue());
            detailsDTO.setPsBrandId(ext.getPsBrandId());
            detailsDTO.setPsBrandCode(ext.getBrandCode());
            detailsDTO.setPsBarCode(ext.getBarCode());
            detailsDTO.setPsUnit(ext.getSpuUnitName());

            // 最大订购数量
            detailsDTO.setPsMoq(ext.getMaxOrderQty());
            // 当前组合子商品数量
            detailsDTO.setPsSkuQty(ext.getComposeNumber());

            // 吊牌价
            detailsDTO.setPsCounterPrice(ext.getCounterPrice());
            detailsDTO.setPsSupplyPrice(ext.getSupplyPrice());
            String imgUrl = StringUtils.isNoneBlank(ext.getSkuPictureUrl()) ? ext.getSkuPictureUrl() : ext.getSpuPictureUrl();
            detailsDTO.setPsMainImgUrl(imgUrl);
            detailsDTO.setPsCategoryName(ext.getPsCategoryName());
            detailsDTO.setReturnStatus(0);
            detailsDTO.setPsBrandName(ext.getPsBrandName());
            detailsDTO.setPsBrandLogo(ext.getBrandLogoUrl());
            detailsDTO.setSellingPrice(ext.getRetailPrice());
            detailsDTO.setPsWmsSkuThirdCode(ext.getWmsThirdPlatformCode());
            detailsDTO.setPsSpuInvoiceName(ext.getInvoiceItemName());
            detailsDTO.setAvailableReturnQty(0);
            detailsDTO.setShipSkuQty(0);
            detailsDTO.setPsCostPrice(ext.getCostPrice());
            detailsDTO.setPsTaxCode(ext.getTaxCode());
            detailsDTO.setReturnQty(0);
            // Sub-line quantity is the component count per set times the parent quantity: 2 per
            // set and 3 sets give 6.
            detailsDTO.setSkuQty(ext.getComposeNumber() * itemsQty);
            // 组合子商品比例
            detailsDTO.setAllocationRatio(ext.getAllocationRatio());
            totalSupplyPrice = totalSupplyPrice.add(multiply(ext.getSupplyPrice(), BigDecimal.valueOf(ext.getComposeNumber())));

            skuItem.setSkuId(ext.getSkuId());
            skuItem.setPrice(ext.getSupplyPrice());
            skuItem.setQty(BigDecimal.valueOf(ext.getComposeNumber()));
            // 运费
            detailsDTO.setFreightCost(ext.getFreightCost());
            itemsDetailsDTOS.add(detailsDTO);
            skuItemList.add(skuItem);
        }

        // 分摊金额明细
        int size = 1;
        // Running sum of the shares given to every sub-line except the last, so the last can take
        // the remainder.
        BigDecimal allTotalMoney = new BigDecimal(0);
        for (OrderInfoItemsDetails details : itemsDetailsDTOS) {
            BigDecimal totalMoney = new BigDecimal(0);
            // 总成交额、成交单价
            if (size == itemsDetailsDTOS.size() && size != 1) {
                totalMoney = subtract(itemsTotalMoney, allTotalMoney);
            } else {
                // 分摊比例
                totalMoney = multiply(divide(details.getAllocationRatio(), BigDecimal.valueOf(100)), itemsTotalMoney).setScale(2, BigDecimal.ROUND_DOWN);
                allTotalMoney = allTotalMoney.add(totalMoney);
            }
            details.setTotalMoney(totalMoney);
            // Unit price is the share divided by the sub-line quantity, kept to 8 decimals with
            // HALF_UP: 40.01 over 6 gives 6.66833333.
            details.setUnitPrice(divide(totalMoney, BigDecimal.valueOf(details.getSkuQty()), 8, RoundingMode.HALF_UP));
            // Discount is unit price over counter price × 100. Discount money is (supply price −
            // unit price) × quantity, which turns negative when the share puts the unit price
            // above the supply price.
            BigDecimal discount = multiply(divide(details.getUnitPrice(), details.getPsCounterPrice()), BigDecimal.valueOf(100));
            BigDecimal discountMoney = multiply(subtract(details.getPsSupplyPrice(), details.getUnitPrice()), BigDecimal.valueOf(details.getSkuQty()));

            // 折扣、折扣金额
            details.setDiscount(discount);
            details.setDiscountMoney(discountMoney);
            size++;
            details.setAllocationRule(allocationRule);
            orderInfoItemsDetailsList.add(details);
        }
    }

    /**
     * 转换sku信息
     */
    public void suppSkuVO(OrderItemListBatchVO.SkuResult skuResult, OrderInfoItems orderInfoItems) {
        // Copies the line's spu, sku, brand and classify fields into the result row, and turns the
        // classify value into its description through OrderEnum.Classify.
        skuResult.setSpuId(orderInfoItems.getPsSpuId());
        skuResult.setSpuCode(orderInfoItems.getPsSpuCode());
        skuResult.setSpuName(orderInfoItems.getPsSpuName());
        skuResult.setSkuId(orderInfoItems.getPsSkuId());
        skuResult.setSkuCode(orderInfoItems.getPsSkuCode());
        skuResult.setSkuName(orderInfoItems.getPsSkuName());
        skuResult.setPsBrandName(orderInfoItems.getPsBrandName());
        skuResult.setWmsThirdPlatformCode(orderInfoItems.getPsWmsSkuThirdCode());
        skuResult.setClassify(orderInfoItems.getPsSpuClassify());
        skuResult.setClassifyDesc(OrderEnum.Classify.getDescByValue(skuResult.getClassify()));
    }

    /**
     * 合并赠品与随机赠品
     */
	public List<OrderInfoItemsGift> handlerGiftList(GiftAndActivityDTO commonGift) {

		// Merges fixed and random gift DTOs into gift entities, fixed gifts first. Null or empty
		// inputs are skipped, so the result is never null but may be empty.
		List<OrderInfoItemsGift> giftList = new ArrayList<>();
        if (CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
            giftList.addAll(BeanConvertUtil.convertList(commonGift.getGiftDTOS(), OrderInfoItemsGift.class));
        }
        if (CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS())) {
            giftList.addAll(BeanConvertUtil.convertList(commonGift.getRandomGiftDTOS(), OrderInfoItemsGift.class));
        }
        return giftList;
    }

    /**
     * 处理普通赠品
     */
    public void handlerCommonGift(OrderInfo orderInfo, OrderInfo updateOrder, List<OrderInfoItemsGift> giftList, List<OrderInfoActivity> orderInfoActivityList, List<OrderInfoItemsDetails> giftDetailsList, List<OrderInfoItems> addItemList, List<Long> delGiftIds) {
        // Runs only when the order's isSpecialGift is 0; for any other value, null included,
        // nothing changes. It recomputes the regular gifts for the lines being added: existing
        // rows from selectOrderComGiftList go into delGiftIds for deletion, and the gifts and
        // activities worked out by orderInfoItemsGiftBiz go into giftList and
        // orderInfoActivityList.
        if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift())) {
            // 处理普通赠品
            List<OrderInfoItemsGift> delGiftList = orderInfoItemsGiftService.selectOrderComGiftList(orderInfo.getId());
            if (CollUtil.isNotEmpty(delGiftList)) {
                delGiftIds.addAll(delGiftList.stream().map(OrderInfoItemsGift::getId).collect(Collectors.toList()));
            }
            CustomerVO customerInfo = new CustomerVO();
            customerInfo.setId(orderInfo.getCusCustomerId());
            // 计算满足条件的赠品以及活动
            GiftAndActivityDTO commonGift = orderInfoItemsGiftBiz.getGifts(orderInfo.getId(), addItemList, customerInfo, true, 1,orderInfo.getPsStoreId());
            // 赠品信息
            giftList.addAll(handlerGiftList(commonGift));
            // 活动信息
            if (CollUtil.isNotEmpty(commonGift.getActivityDTOS())) {
                orderInfoActivityList.addAll(BeanConvertUtil.convertList(commonGift.getActivityDTOS(), OrderInfoActivity.class));
            }
            // The gift count and gift money on updateOrder are set only when some gift was found;
            // otherwise those two fields keep whatever updateOrder already holds.
            if (CollUtil.isNotEmpty(giftList)) {
                int giftSkuCount = 0;
                BigDecimal giftCommodityMoney = BigDecimal.ZERO;
                for (OrderInfoItemsGift gift : giftList) {
                    // Only gifts with isAutoGift set and not equal to 9 count. Each one adds
                    // supply price × quantity to the money and its quantity to the count: supply
                    // 10 and quantity 3 add 30 and 3.
                    if (null != gift.getIsAutoGift() && 9 != gift.getIsAutoGift()) {
                        giftCommodityMoney = giftCommodityMoney.add(multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
                        giftSkuCount += gift.getSkuQty();
                    }
                }
                // 赠送组合商品
                List<OrderInfoItemsGift> comGiftList = giftList.stream().filter(a -> a.getPsSpuClassify().equals(4)).collect(Collectors.toList());
				// Gift rows the order already holds from selectOrderInfoItemsComAutoGiftByOrderId
				// are counted on top of the new gifts, with the same isAutoGift rule.
				List<OrderInfoItemsGift> infoItemsGifts = orderInfoItemsGiftService.selectOrderInfoItemsComAutoGiftByOrderId(orderInfo.getId());
                if (CollUtil.isNotEmpty(infoItemsGifts)) {
                    for (OrderInfoItemsGift gift : infoItemsGifts) {
                        if (null != gift.getIsAutoGift() && 9 != gift.getIsAutoGift()) {
                            giftCommodityMoney = giftCommodityMoney.add(multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
                            giftSkuCount += gift.getSkuQty();
                        }
                    }
                }
                updateOrder.setGiftSkuCount(giftSkuCount);
                // 赠品商品总数金额
                updateOrder.setGiftCommodityMoney(giftCommodityMoney);
                if (CollUtil.isNotEmpty(comGiftList)) {
                    StoreVO storeVO = new StoreVO();
                    giftDetailsList.addAll(goodsHandlerBiz.handlerActComSku(comGiftList, customerInfo, orderInfo, storeVO));
                    // Every entry in giftDetailsList, including any the caller put there earlier,
                    // gets this order's id.
                    giftDetailsList.stream().forEach(a -> a.setOcOrderInfoId(orderInfo.getId()));
                }
            }
        }
    }

    /**
     *  校验业务关系
     */
	public boolean verifySalesManBrand(OrderInfo orderInfo, QueryInteriorSkuVO queryInteriorSkuVO, HashMap<Long, List<String>> skuErrorMap, Long skuId, List<Long> brandIdList) {
		// Returns true when the check fails, not when it passes. If the sku's brand is missing
		// from brandIdList, or the list is empty, a message naming the order, customer and
		// salesman is added under skuId and true comes back; a matching brand returns false with
		// no message.
		boolean isError = false;
        if (CollUtil.isNotEmpty(brandIdList)) {
            Long brandId = brandIdList.stream().filter(id -> queryInteriorSkuVO.getPsBrandId().equals(id)).findAny().orElse(null);
            if (null == brandId) {
                // 不允许关联
                isError = true;
                getSkuError(skuErrorMap, skuId, "未找到订单:" + orderInfo.getTradeOrderNo() + "客户:" + orderInfo.getCusCustomerName() + "、业务员:" + orderInfo.getOrgSalesmanName() + "与品牌:" + queryInteriorSkuVO.getPsBrandName() + "的关联关系");
            }
        } else {
            // 不允许关联
            isError = true;
            getSkuError(skuErrorMap, skuId, "订单" + orderInfo.getTradeOrderNo() + "客户:" + orderInfo.getCusCustomerName() + "、业务员:" + orderInfo.getOrgSalesmanName() + "没有关联关系");
        }
        return isError;
    }

	/**
	 * Brand ids linked to the order's customer and salesman, one per relation returned by the
	 * customer service; no duplicates are removed.
	 */
	public List<Long> getBrandIdList(OrderInfo orderInfo) {
		CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
        customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        customerQueryInfoDTO.setMdmSalesmanId(orderInfo.getOrgSalesmanId());
        List<CustomerSalesmanVO> customerManageInfoList = cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
        return customerManageInfoList.stream().map(CustomerSalesmanVO::getPsBrandId).collect(Collectors.toList());
    }


	/**
	 * 根据输入字符进行过滤
	 * @param queryDTO
	 */
	public void covertQueryDTO(QueryOrderInfoDTO queryDTO){
        // Each non-blank text filter is parsed by CovertQueryParamUtil into a split list and an
        // isUnion flag, both stored on the DTO next to the raw value, which is kept. Blank filters
        // are left alone, so their list fields keep whatever they held.
        if (StringUtils.isNotBlank(queryDTO.getPayerName())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPayerName());
            queryDTO.setPayerNameList(queryParamDTO.getSplitList());
            queryDTO.setPayerNameIsUnion(queryParamDTO.getIsUnion());
        }
		if (StringUtils.isNotBlank(queryDTO.getBatchNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getBatchNo());
			queryDTO.setBatchNoList(queryParamDTO.getSplitList());
			queryDTO.setBatchNoIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsSpuName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsSpuName());
			queryDTO.setPsSpuNameList(queryParamDTO.getSplitList());
			queryDTO.setPsSpuNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsSpuCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsSpuCode());
			queryDTO.setPsSpuCodeList(queryParamDTO.getSplitList());
			queryDTO.setPsSpuCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsSkuCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsSkuCode());
			queryDTO.setPsSkuCodeList(queryParamDTO.getSplitList());
			queryDTO.setPsSkuCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsSkuName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsSkuName());
			queryDTO.setPsSkuNameList(queryParamDTO.getSplitList());
			queryDTO.setPsSkuNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsBarCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsBarCode());
			queryDTO.setPsBarCodeList(queryParamDTO.getSplitList());
			queryDTO.setPsBarCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getTradeOrderNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getTradeOrderNo());
			queryDTO.setTradeOrderNoList(queryParamDTO.getSplitList());
			queryDTO.setTradeOrderNoIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getSourceOrderNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getSourceOrderNo());
			queryDTO.setSourceOrderNoList(queryParamDTO.getSplitList());
			queryDTO.setSourceOrderNoIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getCusCustomerName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getCusCustomerName());
			queryDTO.setCusCustomerNameList(queryParamDTO.getSplitList());
			queryDTO.setCusCustomerNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getCusCustomerCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getCusCustomerCode());
			queryDTO.setCusCustomerCodeList(queryParamDTO.getSplitList());
			queryDTO.setCusCustomerCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getCustomerOrderCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getCustomerOrderCode());
			queryDTO.setCustomerOrderCodeList(queryParamDTO.getSplitList());
			queryDTO.setCustomerOrderCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getAfterSalesOrderNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getAfterSalesOrderNo());
			queryDTO.setAfterSalesOrderNoList(queryParamDTO.getSplitList());
			queryDTO.setAfterSalesOrderNoIsUnion(queryParamDTO.getIsUnion());
		}
		// Receiver phone uses isNotEmpty, not isNotBlank, so a phone made only of spaces is still
		// parsed, unlike the other filters.
		if (StringUtils.isNotEmpty(queryDTO.getReceiverPhone())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getReceiverPhone());
			// 手机号转为十六进制后查询，union固定为0
			queryDTO.setReceiverPhoneIsUnion(0);
			List<String> byteList = new ArrayList<>();
			// Each part is encoded with getBytes, which uses the JVM default charset, and then
			// turned into hex before it goes into the phone list.
			queryParamDTO.getSplitList().stream().forEach(a -> byteList.add(StringUtil.bytesToHexString(a.getBytes())));
			queryDTO.setReceiverPhoneList(byteList);
		}
		if (StringUtils.isNotBlank(queryDTO.getReceiverName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getReceiverName());
			queryDTO.setReceiverNameList(queryParamDTO.getSplitList());
			queryDTO.setReceiverNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getSubmitUserName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getSubmitUserName());
			queryDTO.setSubmitUserNameList(queryParamDTO.getSplitList());
			queryDTO.setSubmitUserNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getOrgSalesmanName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getOrgSalesmanName());
			queryDTO.setOrgSalesmanNameList(queryParamDTO.getSplitList());
			queryDTO.setOrgSalesmanNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getExpressNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getExpressNo());
			queryDTO.setExpressNoList(queryParamDTO.getSplitList());
			queryDTO.setExpressNoIsUnion(queryParamDTO.getIsUnion());
		}
	}




    /**
     * Builds a status snapshot row for one order from its current status, check status and pay
     * check status, with a new id and system columns filled. It is returned for the caller to
     * save.
     */
    public OcOrderInfoStatus handlerOcOrderInfoStatus(OrderInfo orderInfo) {
		OcOrderInfoStatus ocOrderInfoStatus = new OcOrderInfoStatus();
		ocOrderInfoStatus.setId(idSequenceGenerator.generateId(OcOrderInfoStatus.class));
		ocOrderInfoStatus.setOcOrderInfoId(orderInfo.getId());
		ocOrderInfoStatus.setStatus(orderInfo.getStatus());
		ocOrderInfoStatus.setCheckStatus(orderInfo.getCheckStatus());
		ocOrderInfoStatus.setPayCheckStatus(orderInfo.getPayCheckStatus());
		baseDaoInitialService.initialInsertBaseDaoSystemValue(ocOrderInfoStatus);
		return ocOrderInfoStatus;
	}

	/**
	 * Builds one status snapshot per order id, all with the same three statuses, each with its own
	 * new id. A null or empty id list gives an empty list.
	 */
	public List<OcOrderInfoStatus> getOcOrderInfoStatusList(List<Long> orderInfoIds,Integer status,Integer checkStatus, Integer payCheckStatus) {
		List<OcOrderInfoStatus> ocOrderInfoStatusList = new ArrayList<>();
		if (CollUtil.isNotEmpty(orderInfoIds)){
			orderInfoIds.stream().forEach(a -> {
				OcOrderInfoStatus ocOrderInfoStatus = new OcOrderInfoStatus();
				ocOrderInfoStatus.setId(idSequenceGenerator.generateId(OcOrderInfoStatus.class));
				ocOrderInfoStatus.setOcOrderInfoId(a);
				ocOrderInfoStatus.setStatus(status);
				ocOrderInfoStatus.setCheckStatus(checkStatus);
				ocOrderInfoStatus.setPayCheckStatus(payCheckStatus);
				baseDaoInitialService.initialInsertBaseDaoSystemValue(ocOrderInfoStatus);
				ocOrderInfoStatusList.add(ocOrderInfoStatus);
			});
		}
		return ocOrderInfoStatusList;
	}



	/**
	 * 发送订单支付提示短信
	 * @param orderInfo
	 */
	public void sendOrderPayMsg(OrderInfo orderInfo) {

		// 订单来源为1的订单不发送短信
		boolean isNotSendCus = (orderInfo.getOrderSource() == 1);
		// Orders whose source is 1 are skipped entirely, as the comment above says; every other
		// order goes on to look up a phone.
		if (!isNotSendCus) {
			log.info("订单确认后发送短信orderInfo={}", orderInfo);
			//支付有效期
			String payValidTime = DateUtil.format(orderInfo.getPayValidTime(), "yyyy-MM-dd HH:mm:ss");
			// 内部员工下单取创建人手机号，否则取客户对应用户的手机号
			String phone = "";
			// Internal-staff orders (flag "1", any letter case) with a known creator use the
			// creator's phone. Every other order, including an internal one with no creator, uses
			// the phone of the user linked to the customer.
			if (StringUtils.equalsIgnoreCase("1", orderInfo.getIsInternalStaff()) && ObjectUtil.isNotNull(orderInfo.getCreateUserId())) {
				UserVO userVO = scAdapter.selectUser(orderInfo.getCreateUserId());
				if (ObjectUtil.isNotNull(userVO)) {
					phone = userVO.getPhone();
				}
			} else {
				UserVO userVO = scAdapter.selectUserByCustomerId(orderInfo.getCusCustomerId());

				if (ObjectUtil.isNotNull(userVO)) {
					phone = userVO.getPhone();
				}
			}

			// Nothing is sent when no phone was found or the order has no pay valid time, so a
			// missing deadline never produces a message with an empty date.
			if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(payValidTime)){
				return;
			}

			// The SMS map is keyed by phone number; the template values are, in order, the trade
			// order number and the formatted pay deadline.
			Map<String, List<String>> stringListMap = new HashMap<>();
			List<String> phoneSms = new ArrayList<>();
			phoneSms.add(orderInfo.getTradeOrderNo());
			phoneSms.add(payValidTime);
			stringListMap.put(phone, phoneSms);
			smsAdapter.sendMsg(SmsCenterEnums.TEMPLATE_SMS.getServerName(), stringListMap);
		}
	}


    /**
     * Reads a comma-separated list of order types from system config: "1,3" gives [1, 3]. It
     * returns null when the config is empty or when any part is not a plain integer, so " 1" with
     * a space makes the whole result null and the error is logged.
     */
    public List<Integer> suppOrderType() {
        String orderType = mdmAdapter.selectMdmSystemConfig("QUERY_ORDER_TYPE_FOR_LITEAPP");
        if (StringUtils.isNotEmpty(orderType)){
            try {
                return Arrays.stream(orderType.split(",")).map(Integer::parseInt).collect(Collectors.toList());
            } catch (Exception e){
               log.error( "小程序端过滤订单类型系统参数格式配置有误,请检查！");
               return null;
            }
        }
        return null;
    }

	/**
	 * 确认驳回后发送短信
	 * @param orderInfo
	 */
	public void sendOrderRefuseMsg(OrderInfo orderInfo) {

		 // Same recipient rules as sendOrderPayMsg, including the skip for source 1. The only
		 // template value is the trade order number, and no deadline check is made.
		 boolean isNotSendCus  = (orderInfo.getOrderSource()==1) ;


		if (!isNotSendCus) {
			log.info("确认驳回后发送短信 orderInfo={}",orderInfo);
			// 内部员工下单取创建人手机号，否则取客户对应用户的手机号
			String phone = "";
			if (StringUtils.equalsIgnoreCase("1", orderInfo.getIsInternalStaff()) && ObjectUtil.isNotNull(orderInfo.getCreateUserId())) {
				UserVO userVO = scAdapter.selectUser(orderInfo.getCreateUserId());
				if (ObjectUtil.isNotNull(userVO)) {
					phone = userVO.getPhone();
				}
			} else {
				UserVO userVO = scAdapter.selectUserByCustomerId(orderInfo.getCusCustomerId());

				if (ObjectUtil.isNotNull(userVO)) {
					phone = userVO.getPhone();
				}
			}
			// The refusal message goes out only when a phone was found; otherwise the method ends
			// silently.
			if (StringUtils.isNotEmpty(phone)) {
				Map<String, List<String>> stringListMap = new HashMap<>();
				List<String> phoneSms = new ArrayList<>();
				phoneSms.add(orderInfo.getTradeOrderNo());
				stringListMap.put(phone, phoneSms);
				smsAdapter.sendMsg(SmsCenterEnums.TEMPLATE_REFUSE_SMS.getServerName(), stringListMap);
			}
		}
	}


	/**
	 * 客户特殊字段校验
	 */
	public String isAllowPlaceByCustomer(CustomerVO customerVO){
		// Returns an empty string when the customer may order, and a message otherwise. A null
		// customer raises IllegalArgumentException.
		if (null == customerVO){
			throw new IllegalArgumentException("查询实名认证客户主体的客户信息入参错误");
		}
		// The department test is a case-insensitive containment check on the raw config text, not
		// a match against a split list, so the customer's department id only has to appear
		// somewhere in that text.
		String causeDeptId = mdmAdapter.selectMdmSystemConfig("ORDER_SPECIAL_CAUSE_DEPT_ID");
		// 判断当前客户所处事业部是否校验非实名主体客户
		if (StringUtils.containsIgnoreCase(causeDeptId , customerVO.getMdmDepartmentId().toString())){
			// 根据客户ID找实名主体
			List<Long> customerIds = new ArrayList<>();
			customerIds.add(customerVO.getId());
			List<SubjectCustomerDTO> subjectCustomerDTOList = cusAdapter.findSubjectCustomerIdList(customerIds);
			if (CollUtil.isNotEmpty(subjectCustomerDTOList)){
				SubjectCustomerDTO subjectCustomerDTO = subjectCustomerDTOList.stream().filter(a -> a.getCustomerId().equals(customerVO.getId())).findAny().orElse(null);
				// Ordering is blocked only when the customer's real-name subject covers more than
				// one customer; the message lists every such customer as name(code), separated by
				// commas.
				if (ObjectUtil.isNotNull(subjectCustomerDTO) && subjectCustomerDTO.getCustomerDTOList().size() > 1){
					// 同一实名主体下存在多个客户时，拼接各客户的名称与编码
					StringBuffer sb = new StringBuffer();
					for (CusCustomerDTO dto : subjectCustomerDTO.getCustomerDTOList()) {
						if (StringUtils.isEmpty(sb)){
							sb.append(dto.getCustomerName()  + "(" + dto.getCustomerCode() + ")");
							continue;
						}
						sb.append("," + dto.getCustomerName()  + "(" + dto.getCustomerCode() + ")");
					}
					return "该客户在事业部【" + customerVO.getMdmDepartmentName() + "】下存在下存在相同的实名客户，不允许下单： " +sb;
				}
			}
		}
		return "";
	}

	/**
	 * Maps the login user onto the OA request fields. A null user raises IllegalArgumentException;
	 * the department id is turned into text, so a null id becomes the word null.
	 */
	public OrderOADTO getOrderOADTO(LoginUserInfo user) {
		if (user == null){
			throw new IllegalArgumentException("获取用户信息失败");
		}
		OrderOADTO orderOADTO = new OrderOADTO();
		orderOADTO.setUserMobile(user.getPhoneNumber());
		orderOADTO.setDeptId(String.valueOf(user.getThirdDepartId()));
		orderOADTO.setUserName(user.getUserName());
		orderOADTO.setName(user.getName());
		return orderOADTO;
	}


    /**
     * 计算成本和毛利
     *
     * @param orderInfo                   订单信息
     * @param createOrderInfoItemsDTOList 商品信息
     * @param orderInfoItemsGiftDTOList   赠品信息
     */
    public void calculateCostAndGross(OrderInfo orderInfo, List<OrderInfoItems> createOrderInfoItemsDTOList,
                                      List<OrderInfoItemsGift> orderInfoItemsGiftDTOList, List<OrderInfoItemsGift> removedOrderInfoItemsGiftList) {
        // Writes cost, gross profit and margin onto orderInfo, both as they stand now and as they
        // stood before the change. The stored order is read only for its warehouse code; commodity
        // money is taken from the orderInfo passed in.
        OrderInfo info = orderInfoService.getById(orderInfo.getId());

        List<String> skuCodeList = new ArrayList<>();
        if (CollUtil.isNotEmpty(createOrderInfoItemsDTOList)) {
            skuCodeList.addAll(createOrderInfoItemsDTOList.stream().map(OrderInfoItems::getPsSkuCode).collect(Collectors.toList()));
        }
        if (CollUtil.isNotEmpty(orderInfoItemsGiftDTOList)) {
            skuCodeList.addAll(orderInfoItemsGiftDTOList.stream().map(OrderInfoItemsGift::getPsSkuCode).collect(Collectors.toList()));
        }


        if (CollUtil.isNotEmpty(removedOrderInfoItemsGiftList)) {
            skuCodeList.addAll(removedOrderInfoItemsGiftList.stream().map(OrderInfoItemsGift::getPsSkuCode).collect(Collectors.toList()));
        }

        // The order's stored combo sub-lines supply component sku codes for the cost query and are
        // used below to cost combo lines and combo gifts.
        List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(detailsList)) {
            skuCodeList.addAll(detailsList.stream().map(OrderInfoItemsDetails::getPsSkuCode).collect(Collectors.toList()));
        }

        if (log.isDebugEnabled()) {
            log.debug("Query.Sg.SkuCodeList={}", skuCodeList);
        }

        SgStorageCostDto costDto = new SgStorageCostDto();
        costDto.setSkuCodes(skuCodeList);
        // A blank warehouse code raises IllegalArgumentException before the cost query, since
        // costs are looked up per warehouse.
        Assert.isTrue(StringUtils.isNotBlank(info.getSgWarehouseCode()), "实体仓编码不能为空,请联系管理员");
        costDto.setWarehouseCode(info.getSgWarehouseCode());
        List<SgBStorageCostVo> costVoList = sgBasicAdapter.selectCostByWarehouseAndSku(costDto);

        BigDecimal wholeCost = BigDecimal.ZERO;
        BigDecimal beforeModifyGoodsTotalMoney = BigDecimal.ZERO;
        BigDecimal beforeWholeCost = BigDecimal.ZERO;

        //计算商品成本和毛利
        if (CollUtil.isNotEmpty(createOrderInfoItemsDTOList)) {
            for (OrderInfoItems items : createOrderInfoItemsDTOList) {
                BigDecimal sgCostPrice = new BigDecimal(0);

                // A combo line's cost per set is the sum of each non-gift sub-line's sku cost ×
                // its per-set count. Components cost 5 × 2 and 7 × 1 give 17 per set. A sku with
                // no cost record adds nothing.
                if (OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                    List<OrderInfoItemsDetails> infoItemsDetailsList = detailsList.stream()
                            .filter(d -> items.getId().equals(d.getOcOrderInfoItemsId()) && StringUtils.equalsIgnoreCase("0", d.getIsGift()))
                            .collect(Collectors.toList());

                    for (OrderInfoItemsDetails details : infoItemsDetailsList) {
                        SgBStorageCostVo costVo = costVoList.stream()
                                .filter(vo -> StringUtils.equalsIgnoreCase(details.getPsSkuCode(), vo.getPsCSkuEcode()))
                                .findAny().orElse(null);
                        if (null != costVo) {
                            sgCostPrice = sgCostPrice.add(costVo.getPriceCost().multiply(BigDecimal.valueOf(details.getPsSkuQty().intValue())));
                        }
                    }
                } else {
                    SgBStorageCostVo costVo = costVoList.stream()
                            .filter(vo -> StringUtils.equalsIgnoreCase(items.getPsSkuCode(), vo.getPsCSkuEcode()))
                            .findAny().orElse(null);
                    if (null != costVo) {
                        sgCostPrice = costVo.getPriceCost();
                    }
                }
                items.setSgCostPrice(sgCostPrice);
                // Current cost and cost before the change both count lines at their full quantity:
                // cost 17 and quantity 3 add 51 to each. Goods money before the change is quantity
                // × supply price, for lines only.
                wholeCost = wholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(items.getSkuQty().intValue()), items.getSgCostPrice()));

                beforeWholeCost = beforeWholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(items.getSkuQty().intValue()), items.getSgCostPrice()));
                beforeModifyGoodsTotalMoney = beforeModifyGoodsTotalMoney.add(BigDecimalUtil.multiply(BigDecimal.valueOf(items.getSkuQty().intValue()), items.getPsSupplyPrice()));
            }
        }

        //计算赠品成本和毛利
        if (CollUtil.isNotEmpty(orderInfoItemsGiftDTOList)) {
            for (OrderInfoItemsGift gift : orderInfoItemsGiftDTOList) {
                BigDecimal sgCostPrice = new BigDecimal(0);

                if (OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify())) {
                    // Gift combo sub-lines are linked by the gift's id and isGift "1", so they
                    // never mix with the sub-lines of ordinary lines.
                    List<OrderInfoItemsDetails> infoItemsDetailsList = detailsList.stream()
                            .filter(d -> gift.getId().equals(d.getOcOrderInfoItemsId()) && StringUtils.equalsIgnoreCase("1", d.getIsGift()))
                            .collect(Collectors.toList());

                    for (OrderInfoItemsDetails details : infoItemsDetailsList) {
                        SgBStorageCostVo costVo = costVoList.stream()
                                .filter(vo -> StringUtils.equalsIgnoreCase(details.getPsSkuCode(), vo.getPsCSkuEcode()))
                                .findAny().orElse(null);
                        if (null != costVo) {
                            sgCostPrice = sgCostPrice.add(costVo.getPriceCost().multiply(BigDecimal.valueOf(details.getPsSkuQty().intValue())));
                        }
                    }
                } else {
                    SgBStorageCostVo costVo = costVoList.stream()
                            .filter(vo -> StringUtils.equalsIgnoreCase(gift.getPsSkuCode(), vo.getPsCSkuEcode()))
                            .findAny().orElse(null);
                    if (null != costVo) {
                        sgCostPrice = costVo.getPriceCost();
                    }
                }
                gift.setSgCostPrice(sgCostPrice);
                // Gifts with mcType 2 or 3 get a cost price but stay out of both totals.
                if (gift.getMcType() != 2 && gift.getMcType() != 3) {
                    wholeCost = wholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(gift.getSkuQty().intValue()), gift.getSgCostPrice()));

                    // Before the change a gift counted quantity minus differenceQty, with null
                    // read as 0: quantity 5 with a difference of 2 adds 3 × cost.
                    int differenceQty = gift.getDifferenceQty() == null ? 0 : gift.getDifferenceQty();
                    int beforeQty = gift.getSkuQty() - differenceQty;
                    beforeWholeCost = beforeWholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(beforeQty), gift.getSgCostPrice()));
                }

            }
        }

        // 已移除的赠品：数量清零，移除前数量计入修改前成本
        if (CollUtil.isNotEmpty(removedOrderInfoItemsGiftList)) {
            // A removed gift only counts when its sku has a cost record. It then gets that cost, a
            // differenceQty equal to minus its old quantity, and a quantity of 0, and its old
            // quantity is added to the cost before the change. A removed gift with no cost record
            // keeps its quantity.
            for (OrderInfoItemsGift gift : removedOrderInfoItemsGiftList) {
                if (gift.getMcType() != 2 && gift.getMcType() != 3) {
                    for (SgBStorageCostVo costVo : costVoList) {
                        if (StringUtils.equalsIgnoreCase(gift.getPsSkuCode(), costVo.getPsCSkuEcode())) {
                            gift.setSgCostPrice(costVo.getPriceCost());

                            if (gift.getMcType() != 2 && gift.getMcType() != 3) {
                                int beforeRemoveQty = gift.getSkuQty();

                                gift.setDifferenceQty(-beforeRemoveQty);
                                gift.setSkuQty(0);

                                beforeWholeCost = beforeWholeCost.add(BigDecimalUtil.multiply(BigDecimal.valueOf(beforeRemoveQty), gift.getSgCostPrice()));
                            }
                            break;
                        }
                    }
                }
            }
        }

        BigDecimal commodityMoney = orderInfo.getCommodityMoney();
        // Gross profit is commodity money minus cost, and margin is gross profit over commodity
        // money at 4 decimals with HALF_UP: 200 and 150 give 50 and 0.2500. The before-change
        // figures use goods money before the change in the same way.
        BigDecimal wholeGross = BigDecimalUtil.subtract(commodityMoney, wholeCost);
        BigDecimal beforeModifyGross = BigDecimalUtil.subtract(beforeModifyGoodsTotalMoney, beforeWholeCost);

        BigDecimal wholeGrossMargin = BigDecimalUtil.divide(wholeGross, commodityMoney, 4, RoundingMode.HALF_UP);
        BigDecimal beforeModifyGrossMargin = BigDecimalUtil.divide(beforeModifyGross, beforeModifyGoodsTotalMoney, 4, RoundingMode.HALF_UP);

        orderInfo.setWholeCost(wholeCost);
        orderInfo.setBeforeWholeCost(beforeWholeCost);
        orderInfo.setBeforeModifyGoodsTotalMoney(beforeModifyGoodsTotalMoney);
        orderInfo.setWholeGross(wholeGross);
        orderInfo.setBeforeModifyGross(beforeModifyGross);
        orderInfo.setWholeGrossMargin(wholeGrossMargin);
        orderInfo.setBeforeModifyGrossMargin(beforeModifyGrossMargin);
    }


    /**
     * 计算市价运费
     */
    public BigDecimal calculateTransFee(String billNo, Long areaId, List<OrderInfoItems> list,
                                        List<OrderInfoItemsGift> giftList, Long mdmLogisticsCompanyId, Long psShopId) {

        // Asks the store service for the freight template of this store and logistics company with
        // purchase mode 1; without one the assertion stops the calculation.
        QueryStoreLogisticsCompanyDTO queryDto = new QueryStoreLogisticsCompanyDTO();
        queryDto.setStoreId(psShopId);
        queryDto.setMdmLogisticsCompanyId(mdmLogisticsCompanyId);
        queryDto.setPurchaseMode(1);
        Long shopTransportId = psStoreAdapter.queryTransportId(queryDto);

        AssertUtils.isTrue(shopTransportId != null, "根据店铺和物流公司未获取到运费模版！");

        CalculateTransFeeDTO calculateTransFeeDTO = new CalculateTransFeeDTO();
        calculateTransFeeDTO.setBillNo(billNo);
        calculateTransFeeDTO.setAreaId(areaId);
        // Every line and gift becomes one freight item under the same template, carrying total
        // money, quantity, gross weight and volume. list must not be null; giftList may be null or
        // empty. A gift with no total money counts as zero.
        List<ProductItemDTO> itemDTOS = list.stream().map(o -> {
            ProductItemDTO dto = new ProductItemDTO();
            dto.setProdName(o.getPsSkuName());
            dto.setDeliveryTemplateId(shopTransportId);
            dto.setProductTotalAmount(o.getTotalMoney());
            dto.setProdCount(o.getSkuQty());
            dto.setWeight(o.getGrossWeight());
            dto.setVolume(o.getVolume());
            return dto;
        }).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(giftList)) {
            giftList.stream().forEach(o -> {
                ProductItemDTO dto = new ProductItemDTO();
                dto.setProdName(o.getPsSkuName());
                dto.setDeliveryTemplateId(shopTransportId);
                dto.setProductTotalAmount(null != o.getTotalMoney() ? o.getTotalMoney() : BigDecimal.ZERO);
                dto.setProdCount(o.getSkuQty());
                dto.setWeight(o.getGrossWeight());
                dto.setVolume(o.getVolume());
                itemDTOS.add(dto);

            });
        }
        calculateTransFeeDTO.setItemDtoList(itemDTOS);

        CalculateTransFeeVO feeVO = transportAdapter.calculateTransFee(calculateTransFeeDTO);

        // Returns the total fee only when the freight service answers with code 0; a null reply or
        // any other code gives zero, not an error.
        return feeVO != null && feeVO.getCode() == 0 ? feeVO.getTotalTransFee() : BigDecimal.ZERO;

    }


    /**
     * Returns sku records for freight, reading Redis first and fetching any missed ones in a
     * single call, which are then cached. The cache key joins type, store and sku: type "1", store
     * 7 and sku 42 give "ps:sku:id:transport:1-7-42".
     */
    public List<QueryInteriorSkuVO> selectSkuListByRedis(Long psShopId, List<Long> skuIds, String type) {
        HashMap<Long, QueryInteriorSkuVO> skuMap = Maps.newHashMap();
        try {
            List<Long> redisNotExistSkuIdList = new ArrayList<>();

            for (Long skuId : skuIds) {
                String redisKey = "ps:sku:id:transport:" + type + "-" + psShopId + "-" + skuId;
                String jsonValue = dataRedisRepository.selectBaseData(redisKey);
                if (StringUtils.isNotEmpty(jsonValue)) {
                    QueryInteriorSkuVO queryInteriorSkuVO = JSON.parseObject(jsonValue, QueryInteriorSkuVO.class);
                    // A cached value that parses to null is neither returned nor fetched again in
                    // this call.
                    if (queryInteriorSkuVO != null) {
                        skuMap.put(skuId, queryInteriorSkuVO);
                    }
                } else {
                    redisNotExistSkuIdList.add(skuId);
                }
            }

            //redis查询不存在的sku查询接口
            if (CollUtil.isNotEmpty(redisNotExistSkuIdList)) {
                InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
                interiorSkuDTO.setSkuIdList(redisNotExistSkuIdList);
                interiorSkuDTO.setPsStoreId(psShopId);
                interiorSkuDTO.setIsQueryComposeSku(true);
                List<QueryInteriorSkuVO> skuVOS = psAdapter.selectSkuList(interiorSkuDTO);
                if (CollUtil.isNotEmpty(skuVOS)) {
                    skuVOS.forEach(o1 -> skuMap.put(o1.getSkuId(), o1));
                    //插入redis
                    for (QueryInteriorSkuVO skuVO : skuVOS) {
                        String redisKey = "ps:sku:id:transport:" + type + "-" + psShopId + "-" + skuVO.getSkuId();
                        dataRedisRepository.saveBaseDataRedis(skuVO, redisKey);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, in Redis, parsing or the sku service, is logged, and whatever was
            // gathered so far is returned, so the result may be partial or empty.
            log.error("查询sku异常:", e);
        }

        // Results come from a HashMap keyed by sku id, so their order does not follow skuIds and a
        // repeated id appears once.
        return Lists.newArrayList(skuMap.values());
    }

    public CalculateTransFeeDTO getCalculateTransFeeDTO(List<OrderInfoItems> orderInfoItemsList,
                                                        List<OrderInfoItemsGift> orderInfoItemsGiftList, OrderInfoAddressDTO address,
                                                        StoreVO storeVO) {
        // Builds a freight request of type "1" for the store and delivery area, with one item per
        // line and per gift holding sku id, total money and quantity. Template, weight and volume
        // are left for suppItem.
        CalculateTransFeeDTO dto = new CalculateTransFeeDTO();
        dto.setPsShopId(storeVO.getId());
        dto.setType("1");
        dto.setAreaId(address.getCusReceiverAreaId());
        List<ProductItemDTO> productItemDTOS = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            orderInfoItemsList.stream().forEach(a -> {
                ProductItemDTO productItemDTO = new ProductItemDTO();
                productItemDTO.setSkuId(a.getPsSkuId());
                productItemDTO.setProductTotalAmount(a.getTotalMoney());
                productItemDTO.setProdCount(a.getSkuQty());
                productItemDTOS.add(productItemDTO);
            });
        }
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
            orderInfoItemsGiftList.stream().forEach(a -> {
                ProductItemDTO productItemDTO = new ProductItemDTO();
                productItemDTO.setSkuId(a.getPsSkuId());
                productItemDTO.setProductTotalAmount(a.getTotalMoney());
                productItemDTO.setProdCount(a.getSkuQty());
                productItemDTOS.add(productItemDTO);
            });
        }
        dto.setItemDtoList(productItemDTOS);
        return dto;
    }

    /**
     * Fills template, weight and volume on each freight item. Type "1" picks the store's PC
     * template id and any other type the DF template id; a store with no template for its type
     * stops here with the assertion message naming the store.
     */
    public void suppItem(CalculateTransFeeDTO dto) {
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(dto.getPsShopId());
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        Long shopTransportId = "1".equals(dto.getType()) ? storeVO.getPcTransportId() : storeVO.getDfTransportId();
        AssertUtils.isFalse(shopTransportId == null, "店铺【" + storeVO.getName() + "】未设置运费模版！");
        List<Long> skuIds = dto.getItemDtoList().stream().map(ProductItemDTO::getSkuId).collect(Collectors.toList());
        List<QueryInteriorSkuVO> skuVOS = selectSkuListByRedis(dto.getPsShopId(), skuIds, dto.getType());
        if (CollUtil.isNotEmpty(skuVOS)) {
            Map<Long, QueryInteriorSkuVO> skuVOMap = skuVOS.stream().collect(Collectors.toMap(QueryInteriorSkuVO::getSkuId, Function.identity()));
            for (ProductItemDTO itemDTO : dto.getItemDtoList()) {
                QueryInteriorSkuVO skuVO = skuVOMap.get(itemDTO.getSkuId());
                // In manage mode every item uses the store template. Otherwise an item uses its
                // sku's own template when one is set, and falls back to the store template.
                itemDTO.setDeliveryTemplateId(dto.isManage() ? shopTransportId : ((skuVO.getTransportId() != null) ? skuVO.getTransportId() : shopTransportId));
                itemDTO.setWeight(skuVO.getGrossWeight());
                itemDTO.setVolume(skuVO.getVolume());

            }
        }
    }

    /**
     * Pay deadline in hours from now, chosen from system config. actualSingleType "1" uses the
     * person key and any other non-empty value the enterprise key. With no actualSingleType,
     * customer type 1 uses the person key and any other type the enterprise key.
     */
    public Date getPayValidTimeByCus(OrderInfo orderInfo) {
        String actualSingleType = orderInfo.getActualSingleType();
        String sysConfigStr;
        if (StringUtils.isNotEmpty(actualSingleType)) {
            sysConfigStr = "1".equals(actualSingleType) ? SysConfigEnum.ConfigEnum.ORDER_PAY_VALID_PERSON.getKey() : SysConfigEnum.ConfigEnum.ORDER_PAY_VALID_ENTERPRISE.getKey();
        } else {
            sysConfigStr = orderInfo.getCusCustomerType() == 1 ? SysConfigEnum.ConfigEnum.ORDER_PAY_VALID_PERSON.getKey() : SysConfigEnum.ConfigEnum.ORDER_PAY_VALID_ENTERPRISE.getKey();
        }
        return calculateCutOffDate(null, sysConfigStr, false);
    }

	/**
	 * 计算支付截止时间
	 *
	 * @param orderInfo
	 * @param isSubmitOa
	 */
	public Date calculatePayValidTime(OrderInfo orderInfo, Date beginTime, boolean isSubmitOa) {
		// Returns null when the order or its store id is missing or its source is 1; otherwise the
		// deadline comes from the store's settings through the unit-based calculateCutOffDate.
		if (null == orderInfo || null == orderInfo.getPsStoreId() || orderInfo.getOrderSource() == 1) {
			return null;
		}
		StoreDTO storeDTO = new StoreDTO();
		storeDTO.setId(orderInfo.getPsStoreId());
		StoreVO storeVO = this.psStoreAdapter.selectStore(storeDTO);
		AssertUtils.isTrue(storeVO != null, "店铺查询为空！");
		// An order rejected at pay check uses the store's rejection timeout first, whether or not
		// it goes to OA.
		if (OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus().equals(orderInfo.getPayCheckStatus())) {
			return this.calculateCutOffDate(beginTime, storeVO.getFinancialReviewRejOrderFailureTimeUnit(),
					storeVO.getFinancialReviewRejOrderFailureTime());
		}
		// An order going to OA uses the store's OA timeout. Otherwise actualSingleType "1", or
		// customer type 1 when actualSingleType is empty, uses the individual timeout, and every
		// other case uses the enterprise timeout.
		if (isSubmitOa) {
			return this.calculateCutOffDate(beginTime, storeVO.getOaOrderFailureTimeUnit(), storeVO.getOaOrderFailureTime());
		} else {
			// 实际订单维度
			String actualSingleType = orderInfo.getActualSingleType();
			if (StringUtils.isNotEmpty(actualSingleType)) {
				if ("1".equals(actualSingleType)) {
					return this.calculateCutOffDate(beginTime, storeVO.getIndividualOrderFailureTimeUnit(),
							storeVO.getIndividualOrderFailureTime());
				} else {
					return this.calculateCutOffDate(beginTime, storeVO.getEnterprisingOrderFailureTimeUnit(),
							storeVO.getEnterprisingOrderFailureTime());
				}
			} else {
				if (orderInfo.getCusCustomerType() == 1) {
					return this.calculateCutOffDate(beginTime, storeVO.getIndividualOrderFailureTimeUnit(),
							storeVO.getIndividualOrderFailureTime());
				} else {
					return this.calculateCutOffDate(beginTime, storeVO.getEnterprisingOrderFailureTimeUnit(),
							storeVO.getEnterprisingOrderFailureTime());
				}
			}
		}
	}

	/**
	 * 生成添采记录
	 *
	 * @param subscribeList
	 * @param type
	 */
	public void getPsAddPurchaseRecord(List<OrderSubscribe> subscribeList, Integer type) {
		// Builds one purchase record per subscription with the given purchase type and source type
		// 1, then sends them all to the product service in one call; an empty list still makes the
		// call with no records.
		List<PsAddPurchaseRecordDTO> recordDTOList = new ArrayList<>();
		for (OrderSubscribe subscribe : subscribeList) {
			PsAddPurchaseRecordDTO recordDTO = new PsAddPurchaseRecordDTO();
			recordDTO.setOcOrderSubscribeId(subscribe.getId());
			recordDTO.setSkuId(subscribe.getPsSkuId());
			recordDTO.setSkuCode(subscribe.getPsSkuCode());
			recordDTO.setSkuName(subscribe.getPsSkuName());
			recordDTO.setSpuId(subscribe.getPsSpuId());
			recordDTO.setSpuName(subscribe.getPsSpuName());
			recordDTO.setSpuCode(subscribe.getPsSpuCode());
			recordDTO.setPurchaseType(type);
			recordDTO.setCusCustomerId(subscribe.getCusCustomerId());
			recordDTO.setCusCustomerCode(subscribe.getCusCustomerCode());
			recordDTO.setCusCustomerName(subscribe.getCusCustomerName());
			recordDTO.setStoreId(subscribe.getPsStoreId());
			recordDTO.setStoreName(subscribe.getPsStoreName());
			recordDTO.setSourceType(1);
			recordDTOList.add(recordDTO);
		}
		this.psAdapter.addPurchaseRecord(recordDTOList);
	}

	/**
	 * Replaces every value with its string form with all double and single quotes removed,
	 * changing obj in place and returning it. A null value becomes the text null, a nested object
	 * becomes its JSON text without quotes, and each key and value is also printed to standard
	 * output.
	 */
	public JSONObject getFormJson(JSONObject obj) {
		Set<String> keys = obj.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = obj.get(key);
			System.out.println(key + ":" + value);
			obj.put(key, String.valueOf(value).replaceAll("\"", "").replaceAll("'", ""));
		}
		return obj;
	}

	/**
	 * 供货 销售公司
	 *
	 * @param isCheck   是否阻断
	 * @param isReset   是否重置
	 * @param orderInfo
	 * @param orderItemsList
	 * @param isUseCustomerCompany
	 */
	public void suppSaleCompany(boolean isCheck, boolean isReset, OrderInfo orderInfo, List<OrderInfoItems> orderItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderItemsDetailsList,
								String isUseCustomerCompany, CustomerVO customerVO) {
		// 走客户表对公公司 配置
		if (StringUtils.isNotEmpty(isUseCustomerCompany) && StringUtils.equalsIgnoreCase("1", isUseCustomerCompany)) {
			// In customer-company mode the customer's company becomes the sale company everywhere
			// and the order's supply company, then the method returns. A missing customer or
			// company raises the assertion only when isCheck is true; otherwise nothing is filled.
			if (null != customerVO && null != customerVO.getMdmCompanyId()) {
				this.getSaleCompanyByCustomer(customerVO, isReset, orderInfo, orderItemsList, orderInfoItemsGiftList, orderItemsDetailsList);
			} else {
				AssertUtils.isFalse(isCheck, "客户或客户公司获取失败");
			}
			return;
		}

		// One finance request per non-combo line of this order, keyed by the plain line id.
		// Non-combo gifts whose isAutoGift is not 9 use "Z" plus the gift id, and sub-lines use
		// "G" plus their id, so the three kinds cannot collide in the reply map.
		List<FcSaleCompanyDto> dtoList = Lists.newArrayList();
		if (CollUtil.isNotEmpty(orderItemsList)) {
			orderItemsList.stream().forEach(o -> {
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && !OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
					FcSaleCompanyDto dto = new FcSaleCompanyDto();
					dto.setSourceBillId("" + o.getId());
					dto.setSkuCode(o.getPsSkuCode());
					dto.setSpuCode(o.getPsSpuCode());
					dto.setSaleAmount(o.getTotalMoney());
					dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
					dto.setCusCustomerCode(orderInfo.getCusCustomerCode());

					// With isReset the request sends the changed supply company, so the sale
					// company is worked out against the supply company chosen in the reset.
					if (isReset) {
						dto.setSupplyCompanyId(o.getChangedSupplyCompanyId());
						dto.setSupplyCompanyName(o.getChangedSupplyCompanyName());
					} else {
						dto.setSupplyCompanyId(o.getSupplyCompanyId());
						dto.setSupplyCompanyName(o.getSupplyCompanyName());
					}

					dtoList.add(dto);
				}
			});
		}

		if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
			orderInfoItemsGiftList.stream().forEach(o -> {
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && !OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify()) && 9 != o.getIsAutoGift()) {
					FcSaleCompanyDto dto = new FcSaleCompanyDto();
					dto.setSourceBillId("Z" + o.getId());
					dto.setSkuCode(o.getPsSkuCode());
					dto.setSpuCode(o.getPsSpuCode());
					dto.setSaleAmount(o.getTotalMoney());
					dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
					dto.setCusCustomerCode(orderInfo.getCusCustomerCode());

					if (isReset) {
						dto.setSupplyCompanyId(o.getChangedSupplyCompanyId());
						dto.setSupplyCompanyName(o.getChangedSupplyCompanyName());
					} else {
						dto.setSupplyCompanyId(o.getSupplyCompanyId());
						dto.setSupplyCompanyName(o.getSupplyCompanyName());
					}

					dtoList.add(dto);
				}
			});
		}

		if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
			orderItemsDetailsList.stream().forEach(o -> {
				if (orderInfo.getId().equals(o.getOcOrderInfoId())) {
					FcSaleCompanyDto dto = new FcSaleCompanyDto();
					dto.setSourceBillId("G" + o.getId());
					dto.setSkuCode(o.getPsSkuCode());
					dto.setSpuCode(o.getPsSpuCode());
					dto.setSaleAmount(o.getTotalMoney());
					dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
					dto.setCusCustomerCode(orderInfo.getCusCustomerCode());

					if (isReset) {
						dto.setSupplyCompanyId(o.getChangedSupplyCompanyId());
						dto.setSupplyCompanyName(o.getChangedSupplyCompanyName());
					} else {
						dto.setSupplyCompanyId(o.getSupplyCompanyId());
						dto.setSupplyCompanyName(o.getSupplyCompanyName());
					}

					dtoList.add(dto);
				}
			});
		}

		// The finance reply is keyed by the same source bill ids; any line, gift or sub-line
		// without an entry keeps its current sale company.
		Map<String, FcSaleCompanyVO> saleCompanyMap = this.fcArAdapter.getSaleCompanyMap(dtoList);
		if (CollUtil.isNotEmpty(orderItemsList)) {
			orderItemsList.forEach(o -> {
				if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify()) && saleCompanyMap.containsKey("" + o.getId())) {
					FcSaleCompanyVO saleCompanyVO = saleCompanyMap.get("" + o.getId());
					if (isReset) {
						o.setChangedSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setChangedSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					} else {
						o.setSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					}
				}
			});
			// With isCheck, a non-combo line still lacking a live sale company stops the flow with
			// the assertion message.
			AssertUtils.isFalse(isCheck && orderItemsList.stream().anyMatch(o -> o.getPsSpuClassify() != 4 && o.getSaleCompanyId() == null), "商品销售公司获取失败！");
		}

		// The reply entry under key "-99999" carries the order-level sale and supply companies,
		// written to the live or changed header fields depending on isReset.
		if (saleCompanyMap.containsKey("-99999")) {
			FcSaleCompanyVO companyVO = saleCompanyMap.get("-99999");
			if (isReset) {
				orderInfo.setChangedSupplyCompanyId(companyVO.getSupplyCompanyId());
				orderInfo.setChangedSupplyCompanyName(companyVO.getSupplyCompanyName());
				orderInfo.setChangedSaleCompanyId(companyVO.getSaleCompanyId());
				orderInfo.setChangedSaleCompanyName(companyVO.getSaleCompanyName());
			} else {
				orderInfo.setSupplyCompanyId(companyVO.getSupplyCompanyId());
				orderInfo.setSupplyCompanyName(companyVO.getSupplyCompanyName());
				orderInfo.setSaleCompanyId(companyVO.getSaleCompanyId());
				orderInfo.setSaleCompanyName(companyVO.getSaleCompanyName());
			}
		}
		// With isCheck, an order with non-zero freight money but no live header sale company stops
		// the flow.
		AssertUtils.isFalse(isCheck && BigDecimalUtil.isNotZero(orderInfo.getLogisticsMoney()) && null == orderInfo.getSaleCompanyId(), "运费销售公司获取失败！");

		if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
			orderInfoItemsGiftList.forEach(o -> {
				String sourceBillId = "Z" + o.getId();
				if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify()) && saleCompanyMap.containsKey(sourceBillId)) {
					FcSaleCompanyVO saleCompanyVO = saleCompanyMap.get(sourceBillId);
					if (isReset) {
						o.setChangedSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setChangedSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					} else {
						o.setSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					}
				}
			});
			// Gifts whose isAutoGift is 9 are left out of this check, as they were left out of the
			// request.
			AssertUtils.isFalse(isCheck && orderInfoItemsGiftList.stream().anyMatch(o -> o.getPsSpuClassify() != 4 && 9 != o.getIsAutoGift() && o.getSaleCompanyId() == null), "赠品销售公司获取失败！");
		}

		if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
			orderItemsDetailsList.forEach(o -> {
				String sourceBillId = "G" + o.getId();
				if (saleCompanyMap.containsKey(sourceBillId)) {
					FcSaleCompanyVO saleCompanyVO = saleCompanyMap.get(sourceBillId);
					if (isReset) {
						o.setChangedSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setChangedSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					} else {
						o.setSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					}
				}
			});
			AssertUtils.isFalse(isCheck && orderItemsDetailsList.stream().anyMatch(o -> o.getSaleCompanyId() == null), "组合商品销售公司获取失败！");
		}
	}

	/**
	 * 根据客户获取公司
	 *
	 * @param customerVO
	 * @param isReset
	 * @param orderInfo
	 * @param orderItemsList
	 */
	private void getSaleCompanyByCustomer(CustomerVO customerVO, boolean isReset, OrderInfo orderInfo, List<OrderInfoItems> orderItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderItemsDetailsList) {

		// Gives the customer's company to the order as both sale and supply company. Non-combo
		// lines and gifts, and every sub-line, get it only as their sale company. isReset picks
		// the changed fields over the live ones.
		Long companyId = customerVO.getMdmCompanyId();
		String companyName = customerVO.getMdmCompanyName();
		if (isReset) {
			orderInfo.setChangedSupplyCompanyId(companyId);
			orderInfo.setChangedSupplyCompanyName(companyName);
			orderInfo.setChangedSaleCompanyId(companyId);
			orderInfo.setChangedSaleCompanyName(companyName);
			if (CollUtil.isNotEmpty(orderItemsList)) {
				orderItemsList.stream().forEach(o -> {
					if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
						o.setChangedSaleCompanyId(companyId);
						o.setChangedSaleCompanyName(companyName);
					}
				});
			}

			if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
				orderInfoItemsGiftList.stream().forEach(o -> {
					if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
						o.setChangedSaleCompanyId(companyId);
						o.setChangedSaleCompanyName(companyName);
					}
				});
			}

			if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
				orderItemsDetailsList.stream().forEach(o -> {
					o.setChangedSaleCompanyId(companyId);
					o.setChangedSaleCompanyName(companyName);
				});
			}
		} else {
			orderInfo.setSupplyCompanyId(companyId);
			orderInfo.setSupplyCompanyName(companyName);
			orderInfo.setSaleCompanyId(companyId);
			orderInfo.setSaleCompanyName(companyName);
			if (CollUtil.isNotEmpty(orderItemsList)) {
				orderItemsList.stream().forEach(o -> {
					if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
						o.setSaleCompanyId(companyId);
						o.setSaleCompanyName(companyName);
					}
				});
			}

			if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
				orderInfoItemsGiftList.stream().forEach(o -> {
					if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
						o.setSaleCompanyId(companyId);
						o.setSaleCompanyName(companyName);
					}
				});
			}

			if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
				orderItemsDetailsList.stream().forEach(o -> {
					o.setSaleCompanyId(companyId);
					o.setSaleCompanyName(companyName);
				});
			}

		}
	}

	/**
	 * Sale company from the customer-code config map. When the company lookup returns nothing, no
	 * field is written and none of the isCheck assertions run.
	 */
	private void getAppointCustomerSalesCompany(boolean isCheck, boolean isReset, OrderInfo orderInfo, List<OrderInfoItems> orderItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderItemsDetailsList, Map<String, Long> configMap) {
		// 按客户编码取配置的公司
		Long companyId = configMap.get(orderInfo.getCusCustomerCode());
		CompanyVO companyVO = this.mdmAdapter.selectMdmCompanyInfo(companyId);
		if (null != companyVO) {
			if (CollUtil.isNotEmpty(orderItemsList)) {
				orderItemsList.forEach(o -> {
					if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
						if (isReset) {
							o.setChangedSaleCompanyId(companyVO.getId());
							o.setChangedSaleCompanyName(companyVO.getCompanyName());
						} else {
							o.setSaleCompanyId(companyVO.getId());
							o.setSaleCompanyName(companyVO.getCompanyName());
						}
					}
				});
				AssertUtils.isFalse(isCheck && orderItemsList.stream().anyMatch(o -> o.getPsSpuClassify() != 4 && o.getSaleCompanyId() == null), "商品销售公司获取失败！");
			}

			// The header takes the configured company as both supply and sale company, while
			// lines, gifts and sub-lines only get it as their sale company.
			if (isReset) {
				orderInfo.setChangedSupplyCompanyId(companyVO.getId());
				orderInfo.setChangedSupplyCompanyName(companyVO.getCompanyName());
				orderInfo.setChangedSaleCompanyId(companyVO.getId());
				orderInfo.setChangedSaleCompanyName(companyVO.getCompanyName());
			} else {
				orderInfo.setSupplyCompanyId(companyVO.getId());
				orderInfo.setSupplyCompanyName(companyVO.getCompanyName());
				orderInfo.setSaleCompanyId(companyVO.getId());
				orderInfo.setSaleCompanyName(companyVO.getCompanyName());
			}
			AssertUtils.isFalse(isCheck && BigDecimalUtil.isNotZero(orderInfo.getLogisticsMoney()) && null == orderInfo.getSaleCompanyId(), "运费销售公司获取失败！");

			if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
				orderInfoItemsGiftList.forEach(o -> {
					if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
						if (isReset) {
							o.setChangedSaleCompanyId(companyVO.getId());
							o.setChangedSaleCompanyName(companyVO.getCompanyName());
						} else {
							o.setSaleCompanyId(companyVO.getId());
							o.setSaleCompanyName(companyVO.getCompanyName());
						}
					}
				});
				AssertUtils.isFalse(isCheck && orderInfoItemsGiftList.stream().anyMatch(o -> o.getPsSpuClassify() != 4 && 9 != o.getIsAutoGift() && o.getSaleCompanyId() == null), "赠品销售公司获取失败！");
			}

			if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
				orderItemsDetailsList.forEach(o -> {
					if (isReset) {
						o.setChangedSaleCompanyId(companyVO.getId());
						o.setChangedSaleCompanyName(companyVO.getCompanyName());
					} else {
						o.setSaleCompanyId(companyVO.getId());
						o.setSaleCompanyName(companyVO.getCompanyName());
					}
				});
				AssertUtils.isFalse(isCheck && orderItemsDetailsList.stream().anyMatch(o -> o.getSaleCompanyId() == null), "组合商品销售公司获取失败！");
			}
		}
	}

	/**
	 * Reads CUSTOMER_APPOINT_SALES_COMPANY as a JSON array; each entry lists comma-separated
	 * customer codes for one sale company id. When a code appears twice the first non-null company
	 * wins, so [A,B→10] followed by [B→20] gives A→10 and B→10. An empty config yields an empty
	 * map.
	 */
	private Map<String, Long> getConfigSalesCompany() {
		Map<String, Long> configMap = new HashMap<>();
		String config = mdmAdapter.selectMdmSystemConfig("CUSTOMER_APPOINT_SALES_COMPANY");
		List<CustomerAppointSalesCompanyDTO> companyDTOList = JSON.parseArray(config, CustomerAppointSalesCompanyDTO.class);
		if (null == companyDTOList) {
			return configMap;
		}
		for (CustomerAppointSalesCompanyDTO companyDTO : companyDTOList) {
			if (StringUtils.isNotEmpty(companyDTO.getCusCustomerCode())) {
				List<String> codeList = new ArrayList<>(Arrays.asList(companyDTO.getCusCustomerCode().split(",")));
				codeList.stream().forEach(o -> {
					if (null == configMap.get(o)) {
						configMap.put(o, companyDTO.getSaleCompanyId());
					}
				});
			}
		}
		return configMap;
	}

	/**
	 * Builds one supply company request per order and distinct brand, keyed by the order's
	 * warehouse code and belong company. Brands come from the order's non-combo lines, its
	 * sub-lines and its gifts whose isAutoGift is not 9.
	 */
	public Map<String, SgGoodsOwnerBrandItemRespVO> getSupplyCompanyMap(List<OrderInfoItems> orderItemsList,
																		List<OrderInfoItemsGift> orderInfoItemsGiftList,
																		List<OrderInfoItemsDetails> orderItemsDetailsList,
																		List<OrderInfo> orderInfoList) {
		SgGoodsOwnerBrandItemQueryDTO queryDTO = new SgGoodsOwnerBrandItemQueryDTO();
		List<SgGoodsOwnerBrandItemReqDTO> itemReqDTOList = new ArrayList<>();
		if (CollUtil.isNotEmpty(orderInfoList)) {
			for (OrderInfo orderInfo : orderInfoList) {
				List<Long> psBrandIds = Lists.newArrayList();
				//商品品牌
				if (CollUtil.isNotEmpty(orderItemsList)) {
					psBrandIds.addAll(orderItemsList.stream().filter(o -> orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4).map(OrderInfoItems::getPsBrandId).distinct().collect(Collectors.toList()));
				}
				//组合
				if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
					psBrandIds.addAll(orderItemsDetailsList.stream().filter(o -> orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4).map(OrderInfoItemsDetails::getPsBrandId).distinct().collect(Collectors.toList()));
				}
				//赠品品牌
				if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
					psBrandIds.addAll(orderInfoItemsGiftList.stream().filter(o -> orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4 && 9!=o.getIsAutoGift().intValue()).map(OrderInfoItemsGift::getPsBrandId).distinct().collect(Collectors.toList()));
				}
				if (CollUtil.isNotEmpty(psBrandIds)) {
					List<Long> brandIdList = psBrandIds.stream().distinct().collect(Collectors.toList());
					brandIdList.stream().forEach(o -> {
						SgGoodsOwnerBrandItemReqDTO itemReqDTO = new SgGoodsOwnerBrandItemReqDTO();
						itemReqDTO.setWarehouseCode(orderInfo.getSgWarehouseCode());
						itemReqDTO.setMdmCompanyId(orderInfo.getMdmBelongCompanyId());
						itemReqDTO.setPsBrandId(o);
						itemReqDTOList.add(itemReqDTO);
					});
				}
			}
		}
		if (CollUtil.isNotEmpty(itemReqDTOList)) {
			// Repeated triples are removed through the request DTO's equals. With no brands at
			// all, the query goes out with no request list set.
			List<SgGoodsOwnerBrandItemReqDTO> reqDTOList = itemReqDTOList.stream().distinct().collect(Collectors.toList());
			queryDTO.setReqParam(reqDTOList);
		}
		return sgGoodsOwnerBrandAdapter.getSupplyCompanyMap(queryDTO);
	}

	/**
	 * Fills supply companies on lines, gifts and sub-lines, either from the customer's company or
	 * from the map built by getSupplyCompanyMap. Failures are recorded only when isCheck or
	 * isReset is true; otherwise the row is just left as it was.
	 */
	public void suppSupplyCompany(boolean isCheck, boolean isReset,
								  OrderInfo orderInfo,
								  List<OrderInfoItems> orderItemsList,
								  List<OrderInfoItemsGift> orderInfoItemsGiftList,
								  List<OrderInfoItemsDetails> orderItemsDetailsList,
								  Map<String, SgGoodsOwnerBrandItemRespVO> companyMap,
								  List<Long> errorIds,
								  List<BasicsBatchVO.ErrorMessage> errorMessageList,
								  String isUseCustomerCompany,
								  CustomerVO customerVO) {
		//校验是否启用客户下装公司
		if (StringUtils.isNotEmpty(isUseCustomerCompany) && StringUtils.equalsIgnoreCase("1", isUseCustomerCompany)) {
			if (CollUtil.isNotEmpty(orderItemsList)) {
				orderItemsList.forEach(o -> {
					//普通商品
					if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
						// In customer mode a missing customer or company records the error for the
						// brand and also stores the message on the row itself.
						if (null != customerVO && null != customerVO.getMdmCompanyId()) {
							if (isReset) {
								o.setChangedSupplyCompanyId(customerVO.getMdmCompanyId());
								o.setChangedSupplyCompanyName(customerVO.getMdmCompanyName());
							} else {
								o.setSupplyCompanyId(customerVO.getMdmCompanyId());
								o.setSupplyCompanyName(customerVO.getMdmCompanyName());
							}
						} else {
							if (isCheck || isReset) {
								String msg = "客户或客户公司查询失败";
								errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
								o.setSupplyErrorMsg(msg);
							}
						}
					}
				});
			}
			if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
				orderInfoItemsGiftList.forEach(o -> {
					//普通商品
					if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())) {
						if (null != customerVO && null != customerVO.getMdmCompanyId()) {
							if (isReset) {
								o.setChangedSupplyCompanyId(customerVO.getMdmCompanyId());
								o.setChangedSupplyCompanyName(customerVO.getMdmCompanyName());
							} else {
								o.setSupplyCompanyId(customerVO.getMdmCompanyId());
								o.setSupplyCompanyName(customerVO.getMdmCompanyName());
							}
						} else {
							if (isCheck || isReset) {
								String msg = "客户或客户公司查询失败";
								errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
								o.setSupplyErrorMsg(msg);
							}
						}
					}
				});
			}
			if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
				orderItemsDetailsList.forEach(o -> {
					if (null != customerVO && null != customerVO.getMdmCompanyId()) {
						if (isReset) {
							o.setChangedSupplyCompanyId(customerVO.getMdmCompanyId());
							o.setChangedSupplyCompanyName(customerVO.getMdmCompanyName());
						} else {
							o.setSupplyCompanyId(customerVO.getMdmCompanyId());
							o.setSupplyCompanyName(customerVO.getMdmCompanyName());
						}
					} else {
						if (isCheck || isReset) {
							String msg = "客户或客户公司查询失败";
							errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
							o.setSupplyErrorMsg(msg);
						}
					}
				});
			}
			return;
		}
		if (CollUtil.isNotEmpty(orderItemsList)) {
			orderItemsList.forEach(o -> {
				// Map mode looks results up by warehouse code:belong company id:brand id, the same
				// triple getSupplyCompanyMap requested. A row whose key is absent from the map is
				// skipped without any error.
				String key = orderInfo.getSgWarehouseCode() + ":" + orderInfo.getMdmBelongCompanyId() + ":" + o.getPsBrandId();
				//普通商品
				if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify()) && companyMap.containsKey(key)) {
					SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);
					// Success needs an entry with no error text. An entry carrying error text is a
					// failure, and its own text becomes the message instead of the default one.
					if (null != companyVO && !StringUtils.isNotEmpty(companyVO.getErrMsg())) {
						if (isReset) {
							o.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						} else {
							o.setSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						}
					} else {
						if (isCheck || isReset) {
							String msg = null != companyVO && StringUtils.isNotEmpty(companyVO.getErrMsg()) ? companyVO.getErrMsg() : "商品供货公司获取失败！";
							errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
							o.setSupplyErrorMsg(msg);
						}
					}
				}
			});
		}
		if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
			orderInfoItemsGiftList.forEach(o -> {
				String key = orderInfo.getSgWarehouseCode() + ":" + orderInfo.getMdmBelongCompanyId() + ":" + o.getPsBrandId();
				//普通商品
				if (!OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify()) && companyMap.containsKey(key)) {
					SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);
					if (null != companyVO && !StringUtils.isNotEmpty(companyVO.getErrMsg())) {
						if (isReset) {
							o.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						} else {
							o.setSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						}
					} else {
						// Unlike lines, a failed gift is reported only in the error lists and no
						// message is stored on the gift row; sub-lines below work the same way.
						if (isCheck || isReset) {
							String msg = null != companyVO && StringUtils.isNotEmpty(companyVO.getErrMsg()) ? companyVO.getErrMsg() : "赠品供货公司获取失败！";
							errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
						}
					}
				}
			});
		}
		if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
			orderItemsDetailsList.forEach(o -> {
				String key = orderInfo.getSgWarehouseCode() + ":" + orderInfo.getMdmBelongCompanyId() + ":" + o.getPsBrandId();
				//组合商品
				if (companyMap.containsKey(key)) {
					SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);
					if (null != companyVO && !StringUtils.isNotEmpty(companyVO.getErrMsg())) {
						if (isReset) {
							o.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						} else {
							o.setSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						}
					} else {
						if (isCheck || isReset) {
							String msg = null != companyVO && StringUtils.isNotEmpty(companyVO.getErrMsg()) ? companyVO.getErrMsg() : "组合商品明细供货公司获取失败！";
							errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
						}
					}
				}
			});
		}
	}

	///平台
	public void getCompanyForSubscribeOtherCompany(List<OrderSubscribeVO> subscribeVOList, StoreVO storeVO) {
		// Every subscription gets the store's collecting company as both its sale and its supply
		// company.
		if (CollUtil.isNotEmpty(subscribeVOList)) {
			subscribeVOList.forEach(o -> {
				//所属收款公司
				o.setSaleCompanyId(storeVO.getCollectingCompanyId());
				o.setSaleCompanyName(storeVO.getCollectingCompanyName());
				//商品供货公司
				o.setSupplyCompanyId(storeVO.getCollectingCompanyId());
				o.setSupplyCompanyName(storeVO.getCollectingCompanyName());
			});
		}
	}

	public void getCompanyForOtherCompany(OrderInfo orderInfo, List<OrderInfoItems> orderItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderItemsDetailsList) {
		// The order's belong company becomes sale and supply company on the header and on this
		// order's non-combo lines and sub-lines, and on its non-combo gifts whose isAutoGift is
		// not 9.
		orderInfo.setSaleCompanyId(orderInfo.getMdmBelongCompanyId());
		orderInfo.setSaleCompanyName(orderInfo.getMdmBelongCompany());
		orderInfo.setSupplyCompanyId(orderInfo.getMdmBelongCompanyId());
		orderInfo.setSupplyCompanyName(orderInfo.getMdmBelongCompany());
		//订单明细
		if (CollUtil.isNotEmpty(orderItemsList)) {
			orderItemsList.forEach(o -> {
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4) {
					o.setSaleCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSaleCompanyName(orderInfo.getMdmBelongCompany());
					o.setSupplyCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSupplyCompanyName(orderInfo.getMdmBelongCompany());
				}
			});
		}
		if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
			orderInfoItemsGiftList.forEach(o -> {
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4 && 9!=o.getIsAutoGift().intValue()) {
					o.setSaleCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSaleCompanyName(orderInfo.getMdmBelongCompany());
					o.setSupplyCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSupplyCompanyName(orderInfo.getMdmBelongCompany());
				}
			});
		}
		if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
			orderItemsDetailsList.forEach(o -> {
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4) {
					o.setSaleCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSaleCompanyName(orderInfo.getMdmBelongCompany());
					o.setSupplyCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSupplyCompanyName(orderInfo.getMdmBelongCompany());
				}
			});
		}
	}

	//订货
	public void getSaleCompanyForOrderSubscribe(Map<String, SgGoodsOwnerBrandItemRespVO> companyMap, List<OrderSubscribeVO> subscribeVOList, String customerCode) {
		//判断是否开启特殊客户指定销售公司
		String isAppoint = mdmAdapter.selectMdmSystemConfig("IS_OPEN_SPECIAL_SALES_COMPANY");
		// The config map is loaded even when the special-customer switch is off. With the switch
		// set to "1" and the customer code configured, every subscription gets that company as its
		// sale company, and supply companies are not touched.
		Map<String, Long> configMap = getConfigSalesCompany();
		if (StringUtils.equalsIgnoreCase("1", isAppoint) && configMap.containsKey(customerCode)) {
			Long companyId = configMap.get(customerCode);
			CompanyVO companyVO = mdmAdapter.selectMdmCompanyInfo(companyId);
			if (null != companyVO) {
				//指定客户
				subscribeVOList.stream().forEach(o -> {
					o.setSaleCompanyId(companyVO.getId());
					o.setSaleCompanyName(companyVO.getCompanyName());
				});
			}
		} else {
			if (CollUtil.isNotEmpty(subscribeVOList)) {
				List<FcSaleCompanyDto> dtoList = Lists.newArrayList();
				subscribeVOList.stream().forEach(o -> {
					// Supply companies are looked up by mdm company id:brand id. Only
					// subscriptions with a match become finance requests, each keyed by its
					// subscription id, with a sale amount of quantity × unified supply price: 4 ×
					// 12.5 gives 50.0.
					String key = o.getMdmCompanyId() + ":" + o.getBrandId();
					SgGoodsOwnerBrandItemRespVO companyVO1 = companyMap.get(key);
					if (null != companyVO1 && null != companyVO1.getCompanyVO()) {
						o.setSupplyCompanyId(companyVO1.getCompanyVO().getId());
						o.setSupplyCompanyName(companyVO1.getCompanyVO().getCompanyName());
						FcSaleCompanyDto dto = new FcSaleCompanyDto();
						dto.setSourceBillId(o.getOrderSubscribeId() + "");
						dto.setSkuCode(o.getSkuCode());
						dto.setSaleAmount(BigDecimalUtil.multiply(BigDecimal.valueOf(o.getSkuQty().intValue()), o.getUnifySupplyPrice()));
						dto.setSpuCode(o.getSpuCode());
						dto.setSupplyCompanyId(o.getSupplyCompanyId());
						dto.setSupplyCompanyName(o.getSupplyCompanyName());
						dtoList.add(dto);
					}
				});
				// If no subscription found a supply company, finance is not called and no sale
				// company is set.
				if (CollUtil.isEmpty(dtoList)) {
					return;
				}
				Map<String, FcSaleCompanyVO> saleCompanyMap = fcArAdapter.getSaleCompanyMap(dtoList);
				subscribeVOList.stream().forEach(o -> {
					String sourceBillId = o.getOrderSubscribeId() + "";
					if (saleCompanyMap.containsKey(sourceBillId)) {
						FcSaleCompanyVO saleCompanyVO = saleCompanyMap.get(sourceBillId);
						if (null != saleCompanyVO) {
							o.setSaleCompanyId(saleCompanyVO.getSaleCompanyId());
							o.setSaleCompanyName(saleCompanyVO.getSaleCompanyName());
						}
					}
				});
			}
		}
	}


    /**
     * 运费供销售公司任务处理结果:保存
     * @param orderInfo
     */
    public void resetOrderInfoCompanyMsg(int status, String errorMsg, OrderInfo orderInfo, List<OrderInfoItems> itemsList,
                                         List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> itemsDetails, List<ResetSalesmanResultDTO> resultDetailsList) {
        //重置错误信息明细
        ResetSalesmanResultDTO resultDTO = new ResetSalesmanResultDTO();
        // Adds one result row per order to resultDetailsList. status NO marks it failed with the
        // given message; any other status marks it succeeded and lists each company field whose
        // changed value differs, as saleCompanyIsChanged and supplyCompanyIsChanged decide.
        resultDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
        resultDTO.setOrderType(OrderEnum.OrderInfoType.getDescByValue(orderInfo.getOrderType()));
        if (YesOrNoEnum.YesOrNoForIntEnum.NO.getCode() == status) {
            resultDTO.setErrorMsg(errorMsg);
            resultDTO.setResultStatus("修改失败");
            resultDetailsList.add(resultDTO);
        } else {
            resultDTO.setResultStatus("修改成功");
            String updateField = "";
            String beforeData = "";
            String afterData = "";
            // The header's sale and supply companies are reported as the freight companies; lines,
            // sub-lines and gifts are reported by sku code, and entries are joined by getMsg.
            if (orderInfo.saleCompanyIsChanged()) {
                updateField = this.getMsg(updateField, "运费销售公司");
                beforeData = this.getMsg(beforeData, "运费销售公司:" + orderInfo.getSaleCompanyName());
                afterData = this.getMsg(afterData, "运费销售公司:" + orderInfo.getChangedSaleCompanyName());
            }
            if (orderInfo.supplyCompanyIsChanged()) {
                updateField = this.getMsg(updateField, "运费供货公司");
                beforeData = this.getMsg(beforeData, "运费供货公司:" + orderInfo.getSupplyCompanyName());
                afterData = this.getMsg(afterData, "运费供货公司:" + orderInfo.getChangedSupplyCompanyName());
            }
            if (CollectionUtils.isNotEmpty(itemsList)) {
                for (OrderInfoItems infoItems : itemsList) {
                    if (infoItems.saleCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "销售公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + infoItems.getPsSkuCode() + ",销售公司:"  + infoItems.getSaleCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + infoItems.getPsSkuCode() + ",销售公司:"  + infoItems.getChangedSaleCompanyName());
                    }
                    if (infoItems.supplyCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "供货公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + infoItems.getPsSkuCode() + ",供货公司:"  + infoItems.getSupplyCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + infoItems.getPsSkuCode() + ",供货公司:"  + infoItems.getChangedSupplyCompanyName());
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(itemsDetails)) {
                for (OrderInfoItemsDetails de : itemsDetails) {
                    if (de.saleCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "销售公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + de.getPsSkuCode() + ",销售公司:"  + de.getSaleCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + de.getPsSkuCode() + ",销售公司:"  + de.getChangedSaleCompanyName());
                    }
                    if (de.supplyCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "供货公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + de.getPsSkuCode() + ",供货公司:"  + de.getSupplyCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + de.getPsSkuCode() + ",供货公司:"  + de.getChangedSupplyCompanyName());
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(giftList)) {
                for (OrderInfoItemsGift de : giftList) {
                    if (de.saleCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "销售公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + de.getPsSkuCode() + ",销售公司:"  + de.getSaleCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + de.getPsSkuCode() + ",销售公司:"  + de.getChangedSaleCompanyName());
                    }
                    if (de.supplyCompanyIsChanged()) {
                        updateField = this.getMsg(updateField, "供货公司");
                        beforeData = this.getMsg(beforeData, "规格编码:" + de.getPsSkuCode() + ",供货公司:"  + de.getSupplyCompanyName());
                        afterData = this.getMsg(afterData, "规格编码:" + de.getPsSkuCode() + ",供货公司:"  + de.getChangedSupplyCompanyName());
                    }
                }
            }
            resultDTO.setUpdateField(updateField);
            resultDTO.setBeforeData(beforeData);
            resultDTO.setAfterData(afterData);
            resultDetailsList.add(resultDTO);
        }
    }

    /**
     * Joins report entries with CRLF; an empty first part yields the new entry alone, so no line
     * break leads the text.
     */
    private String getMsg(String errorMsg, String msg) {
        return StringUtils.isNotEmpty(errorMsg)? (errorMsg + "\r\n" +msg):msg;
    }

    /**
     * 任务处理结果:保存
     */
    public void saveTaskDetail(Long taskId, Integer taskStatus, Long orderId, String orderNo, String message) {
        // Records one task detail against the order, passing the order id as text for the bill id.
        TaskDetailDTO detailDTO = new TaskDetailDTO();
        detailDTO.setSysTaskId(taskId);
        detailDTO.setBillId("" + orderId);
        detailDTO.setBillNo(orderNo);
        detailDTO.setStatus(taskStatus);
        detailDTO.setMessage(message);
        //保存任务明细
        scAdapter.saveTaskDetail(detailDTO);
    }

    /**
     * 校验订单商品信息是否含有限制sku
     * @param itemsObj
     * @param giftObj
     * @param detailsObj
     * @return
     */

    public String verifyOrderSpecialSkuQty(String itemsObj, String giftObj, String detailsObj) {
        //返回错误信息
        String errorMsg = "";
        // Returns an empty string when no limited sku goes over its configured quantity. Otherwise
        // each offending sku becomes its name followed by its total quantity, and the entries are
        // joined with <br>.
        List<OrderInfoItems> itemsList = getPointSkuList(itemsObj, giftObj, detailsObj);
        if (CollUtil.isNotEmpty(itemsList)) {
            //计算错误信息
            for (OrderInfoItems items : itemsList) {
                String msg = items.getPsSkuName() + "(数量：" + items.getSkuQty() + ")";
                errorMsg = this.getErrorMsg(errorMsg, msg);
            }
        }
        return errorMsg;
    }

    /**
     * 获取指定sku
     * @param itemsObj
     * @param giftObj
     * @param detailsObj
     * @return
     */
    public List<OrderInfoItems> getPointSkuList(String itemsObj, String giftObj, String detailsObj) {
        // Finds skus whose combined quantity on an order exceeds a configured limit. Lines, gifts
        // and sub-lines arrive as JSON arrays, and the limits come from
        // ORDER_PLACE_SPECIAL_SKUCODE as a JSON array of sku code and quantity pairs.
        List<OrderInfoItems> res = Lists.newArrayList();

        //商品
        List<OrderInfoItems> itemsList = JSON.parseArray(itemsObj, OrderInfoItems.class);
        //赠品
        List<OrderInfoItemsGift> giftList = JSON.parseArray(giftObj, OrderInfoItemsGift.class);
        //组合明细
        List<OrderInfoItemsDetails> detailsList = JSON.parseArray(detailsObj, OrderInfoItemsDetails.class);

        String skuCode = mdmAdapter.selectMdmSystemConfig("ORDER_PLACE_SPECIAL_SKUCODE");
        // An empty config raises IllegalArgumentException, so this check cannot run until limits
        // are configured.
        if (StringUtils.isEmpty(skuCode)) {
            throw new IllegalArgumentException("指定规格编码或数量未配置，请联系管理员检查参数配置!");
        }
        //解析配置的指定skuCode及数量
        List<OrderInfoItems> configureList = JSON.parseArray(skuCode, OrderInfoItems.class);
        List<String> skuCodeList = configureList.stream().map(OrderInfoItems::getPsSkuCode).collect(Collectors.toList());
        List<OrderInfoItems> items = Lists.newArrayList();

        if (CollUtil.isNotEmpty(itemsList)) {
            itemsList.stream().forEach(o -> {
                // Non-combo lines, non-combo gifts whose isAutoGift is not 9, and every sub-line
                // are counted, so a limited sku inside a combo still adds to the total.
                if (o.getPsSpuClassify() != 4 && skuCodeList.contains(o.getPsSkuCode())   ) {
                    OrderInfoItems infoItems1 = new OrderInfoItems();
                    infoItems1.setSkuQty(o.getSkuQty());
                    infoItems1.setPsSkuCode(o.getPsSkuCode());
                    infoItems1.setPsSkuName(o.getPsSkuName());
                    infoItems1.setTotalMoney(o.getTotalMoney());
                    items.add(infoItems1);
                }
            });
        }

        if (CollUtil.isNotEmpty(giftList)) {
            giftList.stream().forEach(o -> {
                if (o.getPsSpuClassify() != 4 && 9 != o.getIsAutoGift() && skuCodeList.contains(o.getPsSkuCode())) {
                    OrderInfoItems infoItems1 = new OrderInfoItems();
                    infoItems1.setSkuQty(o.getSkuQty());
                    infoItems1.setPsSkuCode(o.getPsSkuCode());
                    infoItems1.setPsSkuName(o.getPsSkuName());
                    infoItems1.setTotalMoney(o.getTotalMoney());
                    items.add(infoItems1);
                }
            });
        }

        if (CollUtil.isNotEmpty(detailsList)) {
            detailsList.stream().forEach(o -> {
                if (skuCodeList.contains(o.getPsSkuCode())) {
                    OrderInfoItems infoItems1 = new OrderInfoItems();
                    infoItems1.setSkuQty(o.getSkuQty());
                    infoItems1.setPsSkuCode(o.getPsSkuCode());
                    infoItems1.setPsSkuName(o.getPsSkuName());
                    infoItems1.setTotalMoney(o.getTotalMoney());
                    items.add(infoItems1);
                }
            });
        }

        if (CollUtil.isNotEmpty(items)) {
            Map<String, List<OrderInfoItems>> itemMap = items.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsSkuCode));

            for (OrderInfoItems infoItems : configureList) {
                if (itemMap.containsKey(infoItems.getPsSkuCode())) {
                    List<OrderInfoItems> orderInfoItemsList = itemMap.get(infoItems.getPsSkuCode());
                    Integer totalSkuQty = orderInfoItemsList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
                    BigDecimal totalMoney = orderInfoItemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

                    // Only totals strictly above the limit are reported: a limit of 10 with a line
                    // of 6 and a sub-line of 5 reports 11 with a limit of 10, while a total of
                    // exactly 10 passes. A code listed twice in the config is checked against each
                    // of its limits.
                    if (BigDecimalUtils.greaterThan(BigDecimal.valueOf(totalSkuQty), BigDecimal.valueOf(infoItems.getSkuQty()))) {
                        OrderInfoItems orderInfoItems = new OrderInfoItems();
                        orderInfoItems.setPsSkuCode(infoItems.getPsSkuCode());
                        orderInfoItems.setPsSkuName(orderInfoItemsList.get(0).getPsSkuName());
                        orderInfoItems.setSkuQty(totalSkuQty);
                        orderInfoItems.setTotalMoney(totalMoney);
                        orderInfoItems.setPointMaxSkuQty(infoItems.getSkuQty());
                        res.add(orderInfoItems);
                    }
                }
            }
        }
        return res;
    }



    /**
     * Joins error entries with <br> for HTML display; an empty first part yields the new entry
     * alone.
     */
    private String getErrorMsg(String errorMsg, String msg) {
        if (StringUtils.isNotEmpty(errorMsg)) {
            errorMsg = errorMsg + "<br>" + msg;
        } else {
            errorMsg = msg;
        }
        return errorMsg;
    }

    /**
     * 计算补差运费子订单
     * @return
     */
    public BigDecimal additionalOrderLogisticMoney(OrderInfo info,
                                                   PlaceOrderBySelfDTO dto,
                                                   List<OrderInfoItems> newItemsList,
                                                   List<OrderInfoItemsGift> newItemsGiftList,
                                                   LogisticsCompanyVO logisticsCompanyVO,
                                                   StoreVO storeVO, CustomerVO customerInfo){
        // This returns zero when the order is not flagged 1, when it names no additional order,
        // or whenever the store type is "1" in any letter case.
        if (1 != dto.getIsAdditionalOrder() || null == dto.getAdditionalOrderId() || StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
            return BigDecimal.ZERO;
        }

        // Recomputes freight as if the earlier supplementary orders and the new lines shipped
        // together, and returns only the part above the freight already charged on those orders:
        // 12 already charged and a combined fee of 20 return 8, and a combined fee of 10 returns
        // 0.
        List<OrderInfoItems> allItemsList = Lists.newArrayList();
        List<OrderInfoItemsGift> allItemsGiftList = Lists.newArrayList();
        // The earlier orders are found from the additional order id; the current order's id is
        // passed as the second argument, or null when there is no current order.
        List<OrderInfo> orderInfoList = orderInfoService.selectAdditionalOrderByOrderId(dto.getAdditionalOrderId(), null != info ? info.getId(): null);
        BigDecimal logisticsMoney = BigDecimal.ZERO;
        if (CollUtil.isNotEmpty(orderInfoList)) {
            List<Long> skuIds = Lists.newArrayList();
            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            logisticsMoney =    orderInfoList.stream().map(OrderInfo::getLogisticsMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            //查询该订单下补进的订单商品信息
            List<OrderInfoItems> itemsList = orderInfoItemsService.queryByOrderInfoIds(orderInfoIds);
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectByOrderInfoIds(orderInfoIds);
            if (CollUtil.isNotEmpty(itemsList)) {
                allItemsList.addAll(itemsList);
                skuIds.addAll(itemsList.stream().map(OrderInfoItems::getPsSkuId).collect(Collectors.toList()));
            }
            if (CollUtil.isNotEmpty(giftList)) {
                allItemsGiftList.addAll(giftList);
                skuIds.addAll(giftList.stream().map(OrderInfoItemsGift::getPsSkuId).collect(Collectors.toList()));
            }

            // Stored lines and gifts of the earlier orders get gross weight and volume from
            // current sku data, so the freight call has them. The new lines are used exactly as
            // passed.
            this.selectAdditionOrderItems(skuIds, allItemsList, allItemsGiftList, customerInfo);
        }

        allItemsList.addAll(newItemsList);
        allItemsGiftList.addAll(newItemsGiftList);

        // The bill number is left empty, and the logistics company's type id is what goes in as
        // the logistics company argument of calculateTransFee.
        BigDecimal additionalLogisticsMoney = this.calculateTransFee("", dto.getAddress().getCusReceiverAreaId(), allItemsList, allItemsGiftList, logisticsCompanyVO.getLogisticsCompanyTypeId(), storeVO.getId());

        if (BigDecimalUtils.greaterThan(additionalLogisticsMoney, logisticsMoney)) {
            return BigDecimalUtil.subtract(additionalLogisticsMoney, logisticsMoney);
        }
        return BigDecimal.ZERO;
    }

    private void selectAdditionOrderItems(List<Long> skuIds,
                                          List<OrderInfoItems> allItemsList,
                                          List<OrderInfoItemsGift> allItemsGiftList,
                                          CustomerVO customerInfo) {
        // One sku query for all distinct ids, with combo, cost price, supply price and stock
        // lookups turned off, since only weight and volume are needed. An empty result raises
        // IllegalArgumentException. A line or gift with no matching sku keeps its current weight
        // and volume.
        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
        interiorSkuDTO.setMdmDeptId(customerInfo.getMdmDepartmentId());
        interiorSkuDTO.setCusCustomerId(customerInfo.getId());
        interiorSkuDTO.setSkuIdList(skuIds.stream().distinct().collect(Collectors.toList()));
        //不查询组合商品
        interiorSkuDTO.setIsQueryComposeSku(false);
        //不查询成本价
        interiorSkuDTO.setIsCostPrice(false);
        //不计算供货价
        interiorSkuDTO.setIsSupplyPriceCounter(false);
        //不查询库存数量
        interiorSkuDTO.setIsQueryQtyStorage(false);
        List<QueryInteriorSkuVO> list =  psAdapter.selectSkuList(interiorSkuDTO);
        Assert.isTrue(CollUtil.isNotEmpty(list), "商品不存在,请联系系统管理员！");

        if (CollUtil.isNotEmpty(allItemsList)) {
            allItemsList.stream().forEach(item-> {
                QueryInteriorSkuVO skuVO = list.stream().filter(a-> a.getSkuId().equals(item.getPsSkuId())).findAny().orElse(null);
                if (null != skuVO) {
                    item.setGrossWeight(skuVO.getGrossWeight());
                    item.setVolume(skuVO.getVolume());
                }
            });
        }

        if (CollUtil.isNotEmpty(allItemsGiftList)) {
            allItemsGiftList.stream().forEach(item-> {
                QueryInteriorSkuVO skuVO = list.stream().filter(a-> a.getSkuId().equals(item.getPsSkuId())).findAny().orElse(null);
                if (null != skuVO) {
                    item.setGrossWeight(skuVO.getGrossWeight());
                    item.setVolume(skuVO.getVolume());
                }
            });
        }
    }

    /**
     * 获取销售退单销售公司，供货公司
     *
     * @param salesReturnId
     * @param salesReturnGoods
     * @param salesReturnGifts
     */
    public void getSalesReturnSupplyCompany(boolean isCheck, Long salesReturnId, List<SalesReturnGoods> salesReturnGoods, List<SalesReturnGift> salesReturnGifts, List<SalesReturnGoDownEntry> salesReturnGoDownEntryList) {

        // Only when the return exists and some go-down entries are given: every returned goods row
        // and gift row gets the customer's company as its changed supply company. A missing
        // customer, or a customer without a company, raises IllegalArgumentException.
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        // 设置实际退货供应公司信息到商品明细和赠品明细属性，只有销售退单单才有这功能
        if (null != salesReturn) {
            CustomerVO customerVO = cusAdapter.selectCustomerInfo(salesReturn.getCusCustomerId());
            Assert.isTrue(null != customerVO, "客户信息获取失败");
            Assert.isTrue(null != customerVO.getMdmCompanyId(), "客户公司获取失败");
            if (CollUtil.isNotEmpty(salesReturnGoDownEntryList)) {
                Long companyId = customerVO.getMdmCompanyId();
                String companyName = customerVO.getMdmCompanyName();
                for (SalesReturnGoDownEntry salesReturnGoDownEntry : salesReturnGoDownEntryList) {
                    if (CollUtil.isNotEmpty(salesReturnGoods)) {
                        for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                            salesReturnGood.setChangedSupplyCompanyId(companyId);
                            salesReturnGood.setChangedSupplyCompanyName(companyName);
                        }
                    }
                    if (CollUtil.isNotEmpty(salesReturnGifts)) {
                        for (SalesReturnGift salesReturnGift : salesReturnGifts) {
                            salesReturnGift.setChangedSupplyCompanyId(companyId);
                            salesReturnGift.setChangedSupplyCompanyName(companyName);
                        }
                        if (log.isDebugEnabled()) {
                            log.debug("salesReturnGifts:{}", salesReturnGifts);
                        }
                    }
                }
            }

        }
    }

    /**
     * 生单时，设置订单公司、商品明细公司、赠品、明细信息
     *
     * @param orderInfo
     */
    public void getCompanyByCustomer(OrderInfo orderInfo, List<OrderInfoItems> items, List<OrderInfoItemsGift> gifts, List<OrderInfoItemsDetails> details) {
        // 根据客户查询公司信息赋予上去
        CustomerVO customerVO = cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());
        // The customer's company becomes both supply and sale company on non-combo lines and
        // gifts, on every sub-line and on the header. The customer lookup must succeed, since its
        // result is used without a null check.
        if (CollUtil.isNotEmpty(items)) {
            items.stream().forEach(item -> {
                if (item.getPsSpuClassify() != 4) {
                    item.setSupplyCompanyId(customerVO.getMdmCompanyId());
                    item.setSupplyCompanyName(customerVO.getMdmCompanyName());
                    item.setSaleCompanyId(customerVO.getMdmCompanyId());
                    item.setSaleCompanyName(customerVO.getMdmCompanyName());
                }
            });
        }
        if (CollUtil.isNotEmpty(gifts)) {
            gifts.stream().forEach(gift -> {
                if (gift.getPsSpuClassify() != 4) {
                    gift.setSupplyCompanyId(customerVO.getMdmCompanyId());
                    gift.setSupplyCompanyName(customerVO.getMdmCompanyName());
                    gift.setSaleCompanyId(customerVO.getMdmCompanyId());
                    gift.setSaleCompanyName(customerVO.getMdmCompanyName());
                }
            });
        }
        if (CollUtil.isNotEmpty(details)) {
            details.stream().forEach(detail -> {
                detail.setSupplyCompanyId(customerVO.getMdmCompanyId());
                detail.setSupplyCompanyName(customerVO.getMdmCompanyName());
                detail.setSaleCompanyId(customerVO.getMdmCompanyId());
                detail.setSaleCompanyName(customerVO.getMdmCompanyName());
            });
        }

        orderInfo.setSupplyCompanyId(customerVO.getMdmCompanyId());
        orderInfo.setSupplyCompanyName(customerVO.getMdmCompanyName());
        orderInfo.setSaleCompanyId(customerVO.getMdmCompanyId());
        orderInfo.setSaleCompanyName(customerVO.getMdmCompanyName());
    }




    /**
     * 校验店铺的支付方式
     */
    public void checkStorePaymentType(PsStoreVO storeVO, Integer offlineType) {

        // 是否校验店铺支付类型（0不需要）
        String isVerifyStorePayType = mdmAdapter.selectMdmSystemConfig("IS_VERIFY_STORE_PAY_TYPE");
        // A config value of "0" turns the check off; any other value, empty included, runs it.
        if (StringUtils.equalsIgnoreCase("0", isVerifyStorePayType)) {
            return;
        }


        // A store with no pay-type switches is refused outright. Otherwise offline types 1, 2, 5
        // and 6 each need a switch entry with the same pay type, with a message of their own. Any
        // other type passes.
        if (CollUtil.isNotEmpty(storeVO.getPayTypeSwitchVOList())) {
            List<StorePayTypeSwitchVO> storePayTypeSwitchVOS = storeVO.getPayTypeSwitchVOList();
            if (Integer.valueOf(1).equals(offlineType)) {
                StorePayTypeSwitchVO storePayTypeSwitchVO = getStorePayTypeSwitchVO(storePayTypeSwitchVOS, offlineType);
                Assert.isTrue(null != storePayTypeSwitchVO, "店铺【微信】支付未开启");
            } else if (Integer.valueOf(2).equals(offlineType)) {
                StorePayTypeSwitchVO storePayTypeSwitchVO = getStorePayTypeSwitchVO(storePayTypeSwitchVOS, offlineType);
                Assert.isTrue(null != storePayTypeSwitchVO, "店铺【支付宝】支付未开启");
            } else if (Integer.valueOf(5).equals(offlineType)) {
                StorePayTypeSwitchVO storePayTypeSwitchVO = getStorePayTypeSwitchVO(storePayTypeSwitchVOS, offlineType);
                Assert.isTrue(null != storePayTypeSwitchVO, "店铺【余额支付】支付未开启");
            } else if (Integer.valueOf(6).equals(offlineType)) {
                StorePayTypeSwitchVO storePayTypeSwitchVO = getStorePayTypeSwitchVO(storePayTypeSwitchVOS, offlineType);
                Assert.isTrue(null != storePayTypeSwitchVO, "店铺【信用支付】支付未开启");
            }
            return;
        }

        throw new IllegalArgumentException("店铺配置支付未开启");
    }

    /**
     * 获取 StorePayTypeSwitchVO
     *
     * @param storePayTypeSwitchVOS
     * @param offlineType
     * @return
     */
    private StorePayTypeSwitchVO getStorePayTypeSwitchVO(List<StorePayTypeSwitchVO> storePayTypeSwitchVOS, Integer offlineType) {
        // Returns the first switch whose pay type equals offlineType as an Integer, or null; the
        // list must not contain switches with a null pay type.
        return storePayTypeSwitchVOS
                .stream()
                .filter(payTypeSwitchVO -> payTypeSwitchVO.getPayType().equals(offlineType))
                .findAny()
                .orElse(null);
    }

    /**
     * 提供错误消息
     *
     * @param errorMessageList
     * @param id
     * @param billNo
     * @param errorMsg
     */
    private void suppErrorMessage(List<BasicsBatchVO.ErrorMessage> errorMessageList, Long id, String billNo, String errorMsg) {
        // Adds an error row with id, bill number and message; the bill code is left unset.
        BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
        errorMessage.setId(id);
        errorMessage.setBillNo(billNo);
        errorMessage.setMessage(errorMsg);
        errorMessageList.add(errorMessage);
    }


    /**
     * 获取pc订单支付展示信息
     *
     * @param orderInfo
     * @return
     */
    public List<OrderInfoCapitalVO> getPcShowCapitalVOList(OrderInfo orderInfo, OrderInfoVO orderInfoVO) {
        // Non-cash capital rows are shown only once the order is confirmed. When some are shown,
        // the receivable is the order total minus their amounts, so 500 with 300 in capital shows
        // 200; otherwise the stored receivable money is shown.
        List<OrderInfoCapitalVO> capitalVOList = Lists.newArrayList();
        List<OrderInfoCapital> capitalList = capitalService.queryNonCashByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(capitalList) && OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfo.getCheckStatus())) {
            capitalVOList = BeanConvertUtil.convertList(capitalList, OrderInfoCapitalVO.class);
        }

        if (CollUtil.isNotEmpty(capitalVOList)) {
            //当资金单有数据时，展示应收
            BigDecimal capitalTotalMoney = capitalVOList.stream().map(OrderInfoCapitalVO::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            orderInfoVO.setPcShowReceivableMoney(BigDecimalUtil.subtract(orderInfo.getOrderTotalMoney(), capitalTotalMoney));
        } else {
            //当资金单没有数据时，展示未付款
            orderInfoVO.setPcShowReceivableMoney(orderInfo.getReceivableMoney());
        }

        return capitalVOList;
    }

    /**
     * 获取现金支付展示信息
     *
     * @param orderInfo
     * @return
     */
    public List<OrderInfoCapitalVO> getPcShowCashCapitalVOList(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList) {
        // Collects the display rows for cash-side payment: one credit row summing all non-zero
        // credit capital amounts, and one balance row summing the paid payment records.
        List<OrderInfoCapitalVO> capitalVOList = Lists.newArrayList();

        //信用金额
        List<OrderInfoCapital> capitalList = capitalService.queryNoZeroByPayWay(orderInfo.getId(), PayTypeEnum.XY.getCode());
        if (CollUtil.isNotEmpty(capitalList)) {
            BigDecimal amount = capitalList.stream().map(OrderInfoCapital::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
            capitalVO.setAmount(amount);
            capitalVO.setPayWay(PayTypeEnum.XY.getCode());
            capitalVO.setPayWayDesc(PayTypeEnum.XY.getBalanceDescribe());
            capitalVO.setPcShowName("信用支付");
            capitalVOList.add(capitalVO);
        }

        // Only a null list triggers loading the paid payment records; an empty list passed in is
        // kept, and then no balance row is added.
        if (null == paymentInfoList) {
            paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        }
        //余额支付金额
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            //线上支付金额
            BigDecimal amount = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
            capitalVO.setAmount(amount);

            capitalVO.setPcShowName("余额支付");

            // Online-paid orders show the time and pay code of the first payment record; other
            // orders show the pay check time.
            if (ObjectUtil.equals(PaymentPayTypeEnum.ON_LINE.getCode(), orderInfo.getPayType())) {
                capitalVO.setPayTime(paymentInfoList.get(0).getPayTime());
                capitalVO.setPayCode(paymentInfoList.get(0).getPayCode()); //组合支付的流水
            } else {
                capitalVO.setPayTime(orderInfo.getPayCheckTime());
            }

            capitalVOList.add(capitalVO);
        }
        return capitalVOList;
    }

    /**
     * 创建订单各个经过的仓库信息
     *
     * @param orderInfo
     * @param storeList
     * @param storeVOList
     */
    public void handlerOrderInfoStore(OrderInfo orderInfo, List<OrderInfoStore> storeList, List<SgStoreVO> storeVOList) {
        // Builds one store row per storage store the order goes through, each with a new id and
        // system columns, and appends them to storeList for the caller to save. A null or empty
        // store list adds nothing.
        if (CollUtil.isNotEmpty(storeVOList)) {
            for (SgStoreVO sgStoreVO : storeVOList) {
                OrderInfoStore orderInfoStore = new OrderInfoStore();
                orderInfoStore.setId(idSequenceGenerator.generateId(OrderInfoStore.class));

                orderInfoStore.setOcOrderInfoId(orderInfo.getId());
                orderInfoStore.setSgStoreId(sgStoreVO.getId());
                orderInfoStore.setSgStoreCode(sgStoreVO.getCode());
                orderInfoStore.setSgStoreName(sgStoreVO.getName());

                baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoStore);
                storeList.add(orderInfoStore);
            }
        }
    }


    /**
     * 根据客户ID查询客户信息
     *
     * @param customerId
     * @return
     */
    public CustomerVO queryCustomerById(Long customerId, Integer currency) {
        // Customer lookup that also asks for order-control data, in the given currency.
        CustomerQueryInfoDTO dto = new CustomerQueryInfoDTO();
        dto.setCusCustomerId(customerId);
        dto.setIsQueryOrderControl(true);
        dto.setCurrency(currency);
        return cusAdapter.queryCustomerById(dto);
    }

    /**
     * 创建FTP
     *
     * @param orderInfo                订单
     * @param refundOrderInfo          退单
     * @param orderInfoCapitalsList    资金单
     * @param orderInfoPaymentInfoList 线下支付单
     * @param isRelease                是否释放 true:释放，false:不释放
     */
    public void createFtp(OrderInfo orderInfo, OcRefundOrderInfo refundOrderInfo,
                          List<OrderInfoCapital> orderInfoCapitalsList,
                          List<OrderInfoPaymentInfo> orderInfoPaymentInfoList,
                          String scene, boolean isRelease) {

        // Builds one finance record per capital row and one per offline payment, then sends them
        // together. The source bill is the refund when refundOrderInfo is given and the order
        // otherwise. Customer, currency and pay type always come from the order.
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();

        if (CollUtil.isNotEmpty(orderInfoCapitalsList)) {
            for (OrderInfoCapital capital : orderInfoCapitalsList) {
                //资金单
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                //客户id
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                ftpDTO.setEntryRegulationNo(scene);

                if (null != refundOrderInfo) {
                    // 退单
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(refundOrderInfo.getId());
                    ftpDTO.setSourceBillNo(refundOrderInfo.getRefundOrderNo());
                    ftpDTO.setSourceBillType(SourceBillTypeEnum.REFUND.getCode());
                } else {
                    //正单
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }
                //对方信息
                ftpDTO.setOppositeMessage(orderInfo.getCusCustomerName());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));

                //资金单支付方式
                ftpDTO.setPayWay(capital.getPayWay());
                //支付方式，同样取资金单的
                ftpDTO.setPaymentWay(capital.getPayWay());
                //付款类型
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
                //金额（积分取使用积分）
                if (PayTypeEnum.JF.getCode().equalsIgnoreCase(capital.getPayWay())) {
                    // For integral payments the used integral, not the money amount, is both
                    // frozen and recorded as the amount.
                    ftpDTO.setFreezeAmount(capital.getUseIntegral());
                } else {
                    ftpDTO.setFreezeAmount(capital.getAmount());
                }

                // A release negates only the freeze amount, while the amount field stays positive:
                // a capital row of 100 gives a freeze of −100 and an amount of 100.
                if (isRelease) {
                    //解冻
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }

                //付款金额
                ftpDTO.setPaymentsAmount(capital.getAmount());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));

                //正数
                if (StringUtils.equalsIgnoreCase(PayTypeEnum.JF.getCode(), capital.getPayWay())) {
                    ftpDTO.setAmount(capital.getUseIntegral());
                } else {
                    ftpDTO.setAmount(capital.getAmount());
                }

                fcAccountFtpDTOList.add(ftpDTO);
            }
        }

        //线下支付单
        if (CollUtil.isNotEmpty(orderInfoPaymentInfoList)) {
            for (OrderInfoPaymentInfo paymentInfo : orderInfoPaymentInfoList) {
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                //客户id
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                ftpDTO.setEntryRegulationNo(scene);

                if (null != refundOrderInfo) {
                    // 退单
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(refundOrderInfo.getId());
                    ftpDTO.setSourceBillNo(refundOrderInfo.getRefundOrderNo());
                    ftpDTO.setSourceBillType(SourceBillTypeEnum.REFUND.getCode());
                } else {
                    //正单
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }
                //对方信息
                ftpDTO.setOppositeMessage(paymentInfo.getPayerName());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                //支付渠道
                ftpDTO.setPayWay(String.valueOf(paymentInfo.getOfflineType()));
                // Offline payments store their offline type as the pay way, while the payment way
                // is always the cash code; the serial number, bank register data and remark come
                // from the payment record.
                ftpDTO.setPaymentWay(PayTypeEnum.XJ.getCode());
                //付款类型
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));

                //付款金额
                ftpDTO.setPaymentsAmount(paymentInfo.getPayMoney());
                //流水号
                ftpDTO.setSerialNo(paymentInfo.getPayCode());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));


                //金额
                ftpDTO.setFreezeAmount(paymentInfo.getPayMoney());

                //放入银行注册信息
                ftpDTO.setFcFrRegisterNo(paymentInfo.getFcFrRegisterCode());
                ftpDTO.setFcFrRegisterId(paymentInfo.getFcFrRegisterId());

                ftpDTO.setRemark(paymentInfo.getRemark());
                // Same rule as for capital rows: a release makes the freeze amount negative and
                // keeps the amount positive.
                if (isRelease) {
                    //解冻
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }

                //正数
                ftpDTO.setAmount(paymentInfo.getPayMoney());

                fcAccountFtpDTOList.add(ftpDTO);
            }
        }

        if (CollUtil.isNotEmpty(fcAccountFtpDTOList)) {
            // Finance is called once with the whole batch, and only when there is at least one
            // record.
            fcAccountFtpAdapter.createFtp(fcAccountFtpDTOList);
        }

    }
}
