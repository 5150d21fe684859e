package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.data.dao.repository.DataRedisRepository;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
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
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.CommonUtil;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.sg.basic.api.model.vo.SgStorageBatchUpdateVo;

import jakarta.annotation.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrderInfoGeneralBiz {

	private static final Logger log = LoggerFactory.getLogger(OrderInfoGeneralBiz.class);

	@Resource
	private MdmAdapter mdmAdapter;

	@Resource
	private PsAdapter psAdapter;

	@Resource
	private BaseDaoInitialService baseDaoInitialService;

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

	@Resource
	private DataRedisRepository dataRedisRepository;

	@Resource
	private PsStoreAdapter psStoreAdapter;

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

	@Resource
	private FcAccountFtpAdapter fcAccountFtpAdapter;

	@Resource
	private SgGoodsOwnerBrandAdapter sgGoodsOwnerBrandAdapter;

	@Resource
	private BatchErrorMsgBiz errorMsgBiz;



	/**
	 * Returns null, not an empty list, when orderIdList is null or empty.
	 */
	public List<OrderInfoItemsGift> getOrderItemGiftsList(List<Long> orderIdList) {
		List<OrderInfoItemsGift> itemsGiftList = null;
		if (CollUtil.isNotEmpty(orderIdList)) {
			itemsGiftList = Lists.newArrayList();
			// Ids are queried in chunks of 200 to keep each IN clause bounded; for example, 450
			// ids gives three queries of 200, 200 and 50.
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
				// With 200 ids or fewer, the query result is returned directly instead of the
				// fresh list.
				itemsGiftList = selectOrderItemsGift(orderIdList);
			}
		}
		return itemsGiftList;
	}

	private List<OrderInfoItemsGift> selectOrderItemsGift(List<Long> orderIdList) {
		// Only the listed columns are selected, so any other field on the returned gifts is null.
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
	 * Works like getOrderItemGiftsList but for order items: returns null for null or empty input,
	 * and queries in chunks of 200 ids.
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
	 * Detail rows are filtered by isGift. It follows the same batching and null/empty rules as
	 * getOrderItemGiftsList.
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
	 * Only the listed columns are loaded, so other fields on the returned entities stay null.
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
	 * The order id goes in as text, so a null id is stored as "null".
	 */
	public void addLog(Long orderId, String value, String bizType) {
		SaveLogDTO dto = new SaveLogDTO();
		dto.setIdName(String.valueOf(orderId));
		dto.setBizType(bizType);
		dto.setValue(value);
		orderLogApi.saveLog(dto);
	}

	/**
	 * Builds a batch-failure response listing the SKUs that are short of stock, one message per
	 * item, for the order given by orderInfoId.
	 */
	public ApiResponse<BasicsBatchVO> suppStorageResult(int totalItem, List<SgStorageBatchUpdateVo.OutStockItem> outStockItemList, Boolean isPc, Long orderInfoId) {

		// An empty or null stock list returns null, not a success response, so callers must check
		// for null.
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
			// When isPc is null it is treated as false, so the message includes the logical store
			// name.
			errorMessage.setMessage(isPc != null && isPc ? "库存不足！" : "当前规格编码在逻辑仓【" + outStockItem.getSgStoreName() + "】库存不足！");
			errorMessageList.add(errorMessage);

		}
		// distinct() relies on ErrorMessage equality, so repeated SKU rows are only merged if that
		// class defines equals. errorIds is not deduplicated.
		List<BasicsBatchVO.ErrorMessage> messageList = errorMessageList.stream().distinct().collect(Collectors.toList());
		BasicsBatchVO mallBasicsBatchVO = new BasicsBatchVO(errorIds, messageList);
		mallBasicsBatchVO.setTotal(totalItem);
		// Every item is counted as failed, so the success total is always 0.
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
		mallBasicsBatchVO.setId(orderInfoId);
		return ApiResponse.success(mallBasicsBatchVO);
	}

	/**
	 * Replaces the two result-table columns, bound to the billNo and message props, with the given
	 * labels.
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
		// Returns the name of the config key, not its value; personal is the default when neither
		// test below matches.
		String config = "ORDER_PAY_VALID_PERSON";
		// An actual single type of "2" selects the enterprise timeout, compared ignoring case.
		if (ObjectUtil.isNotNull(orderInfo.getActualSingleType()) && StringUtils.equalsIgnoreCase("2", orderInfo.getActualSingleType())) {
			config = "ORDER_PAY_VALID_ENTERPRISE";
		} else if (ObjectUtil.isNull(orderInfo.getActualSingleType()) && Integer.valueOf(2).equals(orderInfo.getCusCustomerType())) {
			config = "ORDER_PAY_VALID_ENTERPRISE";
		}
		return config;
	}

	/**
	 * Returns begin plus the configured number of hours or days read from the system config named
	 * by sysParam; a null begin means the current time.
	 */
	public Date calculateCutOffDate(Date begin, String sysParam, boolean isDay) {
		if (begin == null) {
			begin = new Date();
		}
		String result = mdmAdapter.selectMdmSystemConfig(sysParam);
		// A missing or empty config falls back to 30 units, meaning hours, or days when isDay is
		// set.
		if (StringUtils.isEmpty(result)) {
			result = "30";
		}
		// This assertion can never fail, because an empty config was already replaced by "30" just
		// above.
		AssertUtils.isFalse(StringUtils.isEmpty(result), "支付超时时长/退货时效为空，请检查系统参数！");
		int hour = 0;
		try {
			hour = Integer.parseInt(result);
			// In day mode the value is turned into hours; for example, the default "30" becomes
			// 720 hours.
			if (isDay) {
				hour = hour * 24;
			}
		} catch (Exception e) {
			// A non-numeric value is reported as a format error instead of letting the
			// NumberFormatException escape.
			AssertUtils.throwMsg("支付超时时长/退货时效格式错误，不是数字！");
		}
		return DateUtil.offset(begin, DateField.HOUR, hour);
	}

	/**
	 * Adds a validity period to beginTime, or to the current time when it is null. Type "2" treats
	 * failureTime as hours, type "3" as days, and any other type as minutes.
	 */
	public Date calculateCutOffDate(Date beginTime, String type, Integer failureTime) {
		if (beginTime == null) {
			beginTime = new Date();
		}
		// A null failureTime counts as zero, so the result is then just beginTime.
		failureTime = failureTime != null ? failureTime : 0;
		if ("2".equals(type)) {
			failureTime = failureTime * 60;
		} else if ("3".equals(type)) {
			failureTime = failureTime * 60 * 24;
		}
		// The offset is in minutes. For example, type "3" with 2 gives 2*60*24 = 2880 minutes,
		// which is two days after beginTime.
		return DateUtil.offset(beginTime, DateField.MINUTE, failureTime);
	}

	/**
	 * Locks each order in turn, and appends each key and lock to the caller's lists so the caller
	 * can release them later; the caller owns both lists and they must not be null.
	 */
	public void batchLockOrder(List<Long> orderIds, List<RedisReentrantLock> lockList, List<String> lockKeyList) {
		for (Long orderInfoId : orderIds) {
			// Every key is the same fixed prefix with the order id appended, so one order always
			// maps to one lock; the lists are filled in loop order, and if a lock call throws
			// partway, the locks taken so far are already in lockList for the caller to release.
			String lockKey = "oc:oc_order_info" + orderInfoId;
			RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前订单正在操作中，请稍后重试...");
			lockKeyList.add(lockKey);
			lockList.add(lock);
		}
	}
}
