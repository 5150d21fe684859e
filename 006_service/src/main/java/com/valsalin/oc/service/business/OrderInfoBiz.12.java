package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.model.BizOperatorInfo;
import com.valsalin.framework.business.service.BizOperatorService;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.ArtificialPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderInfoDTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoFile;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.business.order.OrderInfoSettlePriceBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@Slf4j
@AllArgsConstructor
public class OrderInfoBiz {

	private final OrderInfoServiceImpl orderInfoService;


	private final OrderInfoAddressBiz orderInfoAddressBiz;

	private final GateWayWebAuthService gateWayWebAuthService;

	private final OrderLogApi orderLogApi;

	private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;

	private final OrderInfoTransactionBiz orderInfoTransactionBiz;

	private final OrderInfoGoodsHandlerBiz goodsHandlerBiz;

	private final OrderInfoSettlePriceBiz settlePriceBiz;

	private final OrderInfoGeneralBiz generalBiz;

	private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

	private final BizOperatorService bizOperatorService;

	/**
	 * 修改订单信息
	 */
	public BasicsBatchVO updateOrderInfo(ArtificialPlaceOrderDTO dto, boolean isSubmit) {
		BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
		List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		List<Long> errorIds = Lists.newArrayList();

		//订单信息
		OrderInfoDTO infoUpdateDTO = dto.getOrderInfo();
		// Spring Assert throws IllegalArgumentException, so these failures surface like the other
		// validation errors.
		Assert.isTrue(ObjectUtil.isNotNull(infoUpdateDTO.getOrderInfoId()), "\u8ba2\u5355id\u4e0d\u80fd\u4e3a\u7a7a");
		OrderInfo orderInfo = orderInfoService.getById(infoUpdateDTO.getOrderInfoId());
		Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "\u8ba2\u5355\u6570\u636e\u4e0d\u5b58\u5728");
		//非提交操作
		if (!isSubmit) {
			//自主类型订单
			if (!OrderSourceEnum.MANUAL_SOURCE.getStatus().equals(orderInfo.getOrderSource())) {
				//待提交状态 不是提交操作 不让编辑
				if (OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(orderInfo.getStatus())) {
					throw new IllegalArgumentException("\u81ea\u4e3b\u7c7b\u578b\u8ba2\u5355\u5f85\u63d0\u4ea4\u72b6\u6001\u4e0d\u5141\u8bb8\u7f16\u8f91");
				}
			}
		}

		// All DTO properties, nulls included, are copied over the loaded entity. The checks below
		// therefore see the requested values, not the stored ones. The gift flag is forced to "0"
		// after the copy, whatever the DTO sent.
		BeanUtils.copyProperties(dto.getOrderInfo(), orderInfo);
		orderInfo.setIsOpenFormalGift("0");
		orderInfo.setLogisticsMoney(dto.getLogisticsMoney());
		orderInfo.setIsSpecialGift(dto.getIsSpecialGift());
		orderInfo.setIsAmendUnitPrice(dto.getIsAmendUnitPrice());
		orderInfo.setIsSpecialGift(dto.getIsSpecialGift());
		orderInfo.setIsSpecialGiftReasonExplain(dto.getIsSpecialGiftReasonExplain());
		orderInfo.setIsSpecialGiftReason(dto.getIsSpecialGiftReason());
		//指定店仓集合，用于店仓校验
		List<SgStoreVO> storeVOList = new ArrayList<>();
		verifyParamBiz.verifyParam(dto, orderInfo, storeVOList);
		long orderInfoId = orderInfo.getId();

		//操作人信息
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

		// Orders that are confirming or confirmed cannot be changed. This check reads the entity
		// after the DTO copy.
		if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus()) || OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfo.getCheckStatus())) {
			throw new IllegalArgumentException("\u8ba2\u5355\u72b6\u6001\u4e0d\u652f\u6301\u4fee\u6539");
		}

		Integer status = orderInfo.getStatus();
		Integer checkStatus = orderInfo.getCheckStatus();
		// Only type 2 moves the order to ready-to-audit / ready-to-confirm. Any other type keeps
		// the current status, which is written back below.
		if (Integer.valueOf(2).equals(dto.getType())) {
			status = OrderStatusEnum.READY_TO_AUDIT.getStatus();
			checkStatus = OrderCheckStatusEnum.ORDER_READY_TO_CONFIRM.getStatus();
		}

		//人员集合
		List<OrderInfoMarketing> marketingList = new ArrayList<>();
		//人员处理
		handlerOrderInfoMarketingPersonal(orderInfo, dto, marketingList);

		//店铺集合
		List<OrderInfoStore> storeList = new ArrayList<>();
		//店铺处理
		generalBiz.handlerOrderInfoStore(orderInfo, storeList, storeVOList);

		//客户信息
		CustomerVO customerInfo = new CustomerVO();
		//平台信息处理(获取平台编码名称)
		handlerPlatform(orderInfo, infoUpdateDTO.getSourcePlatformId());
		//店铺信息处理
		handlerStore(orderInfo, infoUpdateDTO);
		//客户信息处理
		handlerCustomerInfo(orderInfo, customerInfo, infoUpdateDTO.getCusCustomerId());

		//校验客户是否指定发货仓 & 指定发货仓不为空时， 校验是否属于指定发货仓、店仓
		verifyParamBiz.verifyCustomerAppointDeliveryWarehouse(customerInfo, orderInfo, storeVOList);

		//校验客户，是否被允许下单；
		String res = generalBiz.isAllowPlaceByCustomer(customerInfo);
		if (StringUtils.isNotEmpty(res)) {
			throw new IllegalArgumentException(res);
		}
		res = verifyParamBiz.verifyWholesaleOrderCauseDept(customerInfo, orderInfo.getOrderType());
		if (StringUtils.isNotEmpty(res)) {
			throw new IllegalArgumentException(res);
		}
		//业务员处理
		handlerOrgSalesman(orderInfo, infoUpdateDTO.getOrgSalesmanId());
		//处理所属公司
		handlerCompany(orderInfo, infoUpdateDTO.getMdmBelongCompanyId());

		//物流公司处理
		handlerLogisticsCompany(orderInfo, infoUpdateDTO.getMdmLogisticsCompanyId());
		//校验物流公司
		verifyParamBiz.verifyLogisticsByShippingMethod(orderInfo);

		//合同处理
		handlerContract(orderInfo, infoUpdateDTO.getCusContractId(), customerInfo);

		//实际下单客户处理
		handlerActualSingle(orderInfo, infoUpdateDTO.getActualSingleId());

		//收货地址
		OrderInfoAddress orderInfoAddress = new OrderInfoAddress();
		//填充基本信息
		handlerAddress(orderInfo, dto.getAddress(), orderInfoAddress);
		//旧地址id
		OrderInfoAddress oldAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfoId);
		// The existing address row id is reused so that the transaction updates that row instead
		// of adding one. An order with no stored address fails here with NullPointerException.
		orderInfoAddress.setId(oldAddress.getId());

		List<OrderInfoFile> orderInfoFileList = new ArrayList<>();
		//文件处理
		handlerOrderInfoFile(orderInfo, dto, orderInfoFileList);

		//处理商品数据
		List<OrderInfoItems> orderInfoItems = new ArrayList<>();
		List<OrderInfoItemsDetails> orderInfoItemsDetailsList = new ArrayList<>();
		handlerOrderInfoItems(orderInfo, dto.getOrderInfoItems(), orderInfoItems, orderInfoItemsDetailsList);
		//校验客户的下单方式
		res = verifyParamBiz.verifyCustomerInfoOrderMethod(customerInfo, orderInfo.getOrderSource(), orderInfo.getOrderType(), orderInfoItems);
		if (StringUtils.isNotEmpty(res)) {
			throw new IllegalArgumentException(res);
		}

		//校验混搭数量
		res = verifyParamBiz.verifyMixAndMatchQty(orderInfo.getOrderType(), orderInfoItems, customerInfo, false, null, dto.getOrderInfo().getPsStoreId());
		if (StringUtils.isNotEmpty(res)) {
			throw new IllegalArgumentException(res);
		}
		//校验品牌
		res = verifyParamBiz.verifyItemsBrand(customerInfo.getCustomerRole(), orderInfo.getOrderType(), orderInfoItems);
		if (StringUtils.isNotEmpty(res)) {
			throw new IllegalArgumentException(res);
		}

		//校验是否允许逾期下单
		res = verifyParamBiz.isAllowOverduePlaceOrder(customerInfo.getId(), orderInfo.getOrderType(),
				customerInfo.getCustomerRole(), "0");
		if (StringUtils.isNotEmpty(res)) {
			throw new IllegalArgumentException(res);
		}

		//校验下单商品
		verifyParamBiz.verifyPlaceGoods(orderInfo, orderInfoItems,orderInfoItemsDetailsList);
		
		//校验临时配货
		verifyParamBiz.verifyTemporaryDelivery(orderInfo, orderInfoItems, errorIds, errorMessageList);
		if (CollUtil.isNotEmpty(errorMessageList)) {
			basicsBatchVO.setErrorIds(errorIds);
			basicsBatchVO.setErrorMessageList(errorMessageList);
			basicsBatchVO.setTotal(dto.getOrderInfoItems().size());
			basicsBatchVO.setErrorTotal(errorIds.size());
			// Success count is the number of submitted items minus the number of error ids. For
			// example, 5 items with 2 error ids gives 3. This returns before anything is
			// persisted, so a failed batch leaves the stored order unchanged.
			basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
			basicsBatchVO.setIsBatch(Boolean.TRUE);
			return basicsBatchVO;
		}

		//客户下单配置校验
		verifyParamBiz.verifyCustomerOrderConfig(customerInfo.getId(), orderInfoItems, orderInfo.getOrderType(),
				errorIds, errorMessageList, true);
		// Same early return as the temporary-delivery check. It runs only after that check
		// produced no messages.
		if (CollUtil.isNotEmpty(errorMessageList)) {
			basicsBatchVO.setErrorIds(errorIds);
			basicsBatchVO.setErrorMessageList(errorMessageList);
			basicsBatchVO.setTotal(dto.getOrderInfoItems().size());
			basicsBatchVO.setErrorTotal(errorIds.size());
			basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
			basicsBatchVO.setIsBatch(Boolean.TRUE);
			return basicsBatchVO;
		}
		//排除 批发、换货、补货订单校验
		if (!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.WHOLESALE.getValue())) &&
				!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())) &&
				!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.REPLENISHMENT.getValue()))) {
			//校验客户、业务员品牌
			verifyCustomerAndSalesmanBrand(orderInfo, orderInfoItems);
		}
		//处理赠品数据
		Date startHandlerGift = new Date();

		List<OrderInfoItemsGift> giftList = new ArrayList<>();
		goodsHandlerBiz.handlerOrderInfoItemsGift(giftList, dto.getOrderInfoItemsGifts(), orderInfo, orderInfoItemsDetailsList);

		List<OrderInfoItemsGift> newGiftList = new ArrayList<>();
		List<OrderInfoActivity> orderInfoActivities = new ArrayList<>();
		List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList = new ArrayList<>();
		List<OrderMcReturnInfo> orderMcReturnInfoList = new ArrayList<>();
		handlerGift(orderInfo, giftList, newGiftList, orderInfoItems, customerInfo, orderInfoActivities, orderMcReturnInfoDTOList);

		Date endHandlerGift = new Date();
		if (log.isInfoEnabled()) {
			log.info("\u8ba2\u5355\u5904\u7406\u8d60\u54c1\u65f6\u95f4\u4e3a={}", DateUtil.betweenMs(startHandlerGift, endHandlerGift));
		}
		//校验黑名单商品或赠品
		verifyParamBiz.verifyBlackGoodsOrGift(orderInfoItems, orderInfo.getCusCustomerId(), false);

		// Return info entities are produced only when gift handling created DTOs; otherwise the
		// empty list is saved.
		if (CollUtil.isNotEmpty(orderMcReturnInfoDTOList)) {
			orderMcReturnInfoList = BeanConvertUtil.convertList(orderMcReturnInfoDTOList, OrderMcReturnInfo.class);
		}
		if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
			// Each item detail is bound to this order's id before pricing and saving.
			orderInfoItemsDetailsList.stream().forEach(detail -> detail.setOcOrderInfoId(orderInfoId));
		}

		BigDecimal giftCommodityMoney = BigDecimal.ZERO;
		int giftSkuCount = 0;
		if (CollUtil.isNotEmpty(newGiftList)) {
			for (OrderInfoItemsGift gift : newGiftList) {
				//自动赠品标识为9的赠品不计入订单的赠品金额和数量
				if (9 != gift.getIsAutoGift()) {
					giftCommodityMoney = giftCommodityMoney.add(BigDecimalUtil.multiply(gift.getPsSupplyPrice(),
							BigDecimal.valueOf(gift.getSkuQty())));
					giftSkuCount = giftSkuCount + gift.getSkuQty();
				}
			}
		}
		// The total is logistics money plus commodity money, with no gift money in it. For
		// example, 10.00 + 200.00 gives 210.00. A null logistics money in the DTO throws
		// NullPointerException here.
		BigDecimal orderTotalMoney = dto.getLogisticsMoney().add(orderInfo.getCommodityMoney());

		orderInfo.setOrderTotalMoney(orderTotalMoney);
		// The receivable money starts equal to the order total on every update.
		orderInfo.setReceivableMoney(orderTotalMoney);
		//赠品金额
		orderInfo.setGiftCommodityMoney(giftCommodityMoney);
		orderInfo.setGiftSkuCount(giftSkuCount);
		orderInfo.setStatus(status);

		orderInfo.setCheckStatus(checkStatus);

		orderInfo.setUpdateUserId(userInfo.getUserId());
		orderInfo.setUpdateUserName(userInfo.getName());
		orderInfo.setUpdateTime(new Date());

		//结算价
		settlePriceBiz.getSettlePrice(orderInfoItems, newGiftList, orderInfoItemsDetailsList);

		//订单发票处理
		OrderInfoInvoice orderInfoInvoice = handlerInvoice(orderInfo, dto.getInvoice());

		//收款单、资金单
		List<OrderInfoCapital> capitalList = new ArrayList<>();
		List<OrderInfoPaymentInfo> paymentInfoList = new ArrayList<>();
		//处理收款单、资金单
		handlerPaymentInfo(orderInfo, dto, capitalList, paymentInfoList, false);

		//保存核销订单信息
		saveVerificationOrderInfo(orderInfo, orderMcReturnInfoDTOList);

		// Every collected entity is written in this single call, and only after all validations
		// above have passed. Any earlier throw or early return leaves the database untouched.
		orderInfoTransactionBiz.updateOrderInfo(orderInfo, orderInfoAddress, orderInfoInvoice, orderInfoItems, newGiftList,
				orderInfoActivities, orderInfoItemsDetailsList, orderMcReturnInfoList, storeList, orderInfoFileList, capitalList, paymentInfoList, marketingList, orderMcReturnInfoDTOList);

		return basicsBatchVO;
	}

	/**
	 * 支付超时的待支付自主订单自动失效，并失效红冲该订单的收款记录
	 */
	public void updateOrderInfoInvalid(String param) {
		if (log.isDebugEnabled()) {
			log.debug("\u652f\u4ed8\u8d85\u65f6\u53d6\u6d88\u8ba2\u5355\u4efb\u52a1");
		}
		Date orderDataStart = null;
		Date orderDataEnd = null;
		//入参格式： {"orderDataStart":"yyyy-MM-dd HH:mm:ss","orderDataEnd":"yyyy-MM-dd HH:mm:ss"}
		if (StringUtils.isNotEmpty(param)) {
			// A malformed parameter is only logged. Both dates then stay null and the query still
			// runs with null bounds.
			try {
				JSONObject jsonObject = JSONObject.parseObject(param);
				orderDataStart = jsonObject.getDate("orderDataStart");
				orderDataEnd = jsonObject.getDate("orderDataEnd");
			} catch (Exception e) {
				log.error("\u5165\u53c2\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u7528json\u683c\u5f0f");
			}
		}
		// Only orders with ready-to-pay status from the self source are selected.
		List<OrderInfo> orderInfoList = orderInfoService.selectInvalid(OrderStatusEnum.READY_TO_PAY.getStatus(),
				OrderSourceEnum.SELF_SOURCE.getStatus(), orderDataStart, orderDataEnd);

		List<String> lockKeyList = new ArrayList<>();
		List<RedisReentrantLock> lockList = new ArrayList<>();
		try {
			if (CollectionUtils.isNotEmpty(orderInfoList)) {
				// Locks on all selected orders are taken before any order is processed. If one
				// lock call throws, the outer catch logs the error and the finally block releases
				// the locks already taken.
				for (OrderInfo orderInfo : orderInfoList) {
					String lockKey = "oc:oc_order_info" + orderInfo.getId();
					RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "\u5f53\u524d\u8ba2\u5355\u6b63\u5728\u64cd\u4f5c\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
					// Keys and locks are appended together so that index i in both lists refers to
					// the same order at unlock time.
					lockKeyList.add(lockKey);
					lockList.add(lock);
				}
				// Running as a task, the operator for the cancel comes from the current biz
				// operator, not from the gateway login.
				BizOperatorInfo bizOperator = bizOperatorService.selectCurrentBizOperator();
				LoginUserInfo currentLoginUserInfo = new LoginUserInfo();
				currentLoginUserInfo.setUserId(bizOperator.getUserId());
				currentLoginUserInfo.setName(bizOperator.getFullName());
				for (OrderInfo orderInfo : orderInfoList) {
					// Failures are caught per order, so one bad order does not stop the others,
					// and its lock is still released in the finally block.
					try {
						//收款记录

						List<OrderInfoPaymentInfo> paymentInfoList;

						paymentInfoList = orderInfoPaymentInfoBiz.queryPaymentByOrderId(orderInfo.getId());

						//失效红冲收款
						orderInfoTransactionBiz.cancelOrderInfo(orderInfo, paymentInfoList, null, currentLoginUserInfo);
						//记录操作日志
						SaveLogDTO logDTO = new SaveLogDTO();
						logDTO.setIdName(String.valueOf(orderInfo.getId()));
						logDTO.setBizType("4");
						logDTO.setValue("\u8ba2\u5355\u81ea\u52a8\u5931\u6548");
						orderLogApi.saveLog(logDTO);
					} catch (Exception e) {
						log.error("\u652f\u4ed8\u8d85\u65f6\u8ba2\u5355\u81ea\u52a8\u5931\u6548\u4efb\u52a1\u5f02\u5e38:{}", Throwables.getStackTraceAsString(e));
					}
				}
			}
		} catch (Exception e) {
			log.error("\u652f\u4ed8\u8d85\u65f6\u53d6\u6d88\u8ba2\u5355\u4efb\u52a1\u5f02\u5e38", e);
		} finally {
			// All acquired locks are released whether processing succeeded, failed per order, or
			// aborted.
			if (CollUtil.isNotEmpty(lockList)) {
				for (int i = 0; i < lockList.size(); i++) {
					OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, this.getClass().getName());
				}
			}
		}
	}
}
