/*
 * Coordinates the life of a sales order header. It builds and validates orders placed by hand or
 * from the mini-program, edits them, and shows detail and list views. It also moves orders through
 * confirm, reject, cancel, receipt, approval and warehouse or logistics changes. Public entry
 * points assemble entity lists in memory from request DTOs and adapter lookups, then pass the
 * whole set to OrderInfoTransactionBiz or an OrderInfoServiceImpl method to persist in one call,
 * usually with a status-history row from generalBiz.handlerOcOrderInfoStatus. Batch methods handle
 * each order on its own, record each failure through suppErrorMessage, and return a BasicsBatchVO
 * with total, error and success counts.
 */
package com.valsalin.oc.service.business;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.model.dto.customer.FindByCustomerDTO;
import com.valsalin.cus.vo.CusCustomerContractVO;
import com.valsalin.cus.vo.CustomerAddressVO;
import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.cus.vo.certification.CusCertificationInfoResultVO;
import com.valsalin.fc.api.model.vo.account.FcAccountManageBillVO;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceDTO;
import com.valsalin.fc.model.dto.ar.QueryFcArDTO;
import com.valsalin.fc.model.dto.fr.DeleteFcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.model.BizOperatorInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.business.service.BizOperatorService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.security.encrypt.config.EncryptConfig;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.AesUtil;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mc.model.dto.mc.McReturnUseDTO;
import com.valsalin.mc.model.dto.mc.OcCallbackResultDTO;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyPlatformVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierBrandVO;
import com.valsalin.mdm.model.dto.MdmPlatformDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsQueryDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoAddressVO;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoFileVO;
import com.valsalin.oc.api.model.vo.OrderInfoInvoiceVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoMarketingVO;
import com.valsalin.oc.api.model.vo.OrderInfoPaymentCapitalVO;
import com.valsalin.oc.api.model.vo.OrderInfoStoreVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.activity.OrderInfoActivityVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoLogisticsDetailsVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoLogisticsResVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoLogisticsVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import com.valsalin.oc.api.model.vo.order.AdditionalOrderVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoForAppVO;
import com.valsalin.oc.api.model.vo.order.VerifySubmitOaVO;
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
import com.valsalin.oc.model.dto.oa.IsSubmitOADTO;
import com.valsalin.oc.model.dto.oa.VerifySubmitItemsDTO;
import com.valsalin.oc.model.dto.oa.VerifySubmitItemsGiftDTO;
import com.valsalin.oc.model.dto.oa.VerifySubmitOaDTO;
import com.valsalin.oc.model.dto.order.ActForOneselfPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.ArtificialPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderInfoDTO;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.OrderInfoInvoiceDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.dto.order.OrderRejectDTO;
import com.valsalin.oc.model.dto.order.PartialDeliveryOrderFinishDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.UpdateOrderItemsSupplyPriceDTO;
import com.valsalin.oc.model.dto.order.VerifyMoqForAllowPlaceDTO;
import com.valsalin.oc.model.dto.order.activity.OrderInfoActivityDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.ItemsGiftDTO;
import com.valsalin.oc.model.dto.order.gift.OrderInfoGiftDTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.dto.order.goods.DeleteOrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.goods.OrderInfoGoodsDTO;
import com.valsalin.oc.model.dto.order.info.OCAddressOrInvoiceUpdateDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoForAppDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoStatusCountDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsResDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OcFrRegisterDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoIdDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoFile;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.cus.CusContractAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceAdapter;
import com.valsalin.oc.service.adapter.mc.McAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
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
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.oc.service.exception.SpecialOrderException;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.oms.oc.model.dto.order.OrderOrgSalesmanDTO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.basic.model.common.OutEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillDetailVo;
import com.valsalin.tic.model.dto.wechat.MiniQrDTO;
import feign.RetryableException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * @desc: 订单主信息
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class OrderInfoBiz {
	/**
	 * Main repository for the order header table. Nearly every method loads orders from it with
	 * getById, selectByIds or a query, and several status changes are written through its
	 * updateOrderAndOrderStatus, which takes the sparse update together with its history row.
	 */
	private final OrderInfoServiceImpl orderInfoService;
	/**
	 *  适配器
	 */
	private final CusAdapter cusAdapter;
	private final MdmAdapter mdmAdapter;
	private final OrgAdapter orgAdapter;
	/**
	 * Issues the ids for every new row built in this class, including orders, addresses, files,
	 * marketing rows, invoices, return-info rows and store rows. Ids are taken before anything is
	 * saved, so child rows can carry the order id while everything is still in memory.
	 */
	private final IdSequenceGenerator idSequenceGenerator;
	/**
	 *  业务层
	 */
	private final OrderInfoItemsBiz orderInfoItemsBiz;
	private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
	private final OrderInfoAddressBiz orderInfoAddressBiz;
	private final OrderInfoInvoiceBiz orderInfoInvoiceBiz;
	private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;
	/**
	 * Source of the current login user. Methods that stamp creator, updater, reject or confirm
	 * fields read it when they start. The payment-timeout job does not use it and builds its
	 * operator from bizOperatorService instead.
	 */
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
	private final PsAdapter psAdapter;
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
	/**
	 * Performs the multi-table writes that this class prepares, such as saving a new order,
	 * updating an edited one, cancelling, deleting, approval changes and salesman or orderer
	 * updates. Methods here validate and assemble the rows and then make a single call into it.
	 */
	private final OrderInfoTransactionBiz orderInfoTransactionBiz;
	private final TicAdapter ticAdapter;
	private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;
	private final OrderInfoSendMqBiz orderInfoSendMqBiz;
	private final OrderInfoGoodsHandlerBiz goodsHandlerBiz;
	private final OrderInfoActGiftBiz orderInfoActGiftBiz;
	private final OrderInfoSettlePriceBiz settlePriceBiz;
	/**
	 * Same type as orderUserInfoBiz below. The methods here call getIsInternalStaff and
	 * getPsStoreId on either field.
	 */
	private final OrderUserInfoBiz userInfoBiz;
	/**
	 * Shared helpers used throughout: status-history rows, customer lookup by id and currency,
	 * order-store rows, query DTO conversion, freight and cost calculation, point-SKU checks and
	 * the building of OA submit parameters.
	 */
	private final OrderInfoGeneralBiz generalBiz;
	/**
	 * Supplies the key passed to AesUtil.encryptMysql when receiver phones are put into list rows.
	 */
	private final EncryptConfig encryptConfig;
	private final OrderInfoPaymentInfoReceiptService orderInfoPaymentInfoReceiptService;
	private final OcPaymentInfoService ocPaymentInfoService;
	private final OcPaymentInfoOrderService ocPaymentInfoOrderService;
	private final FcFrRegisterAdapter fcFrRegisterAdapter;
	/**
	 * Second field holding an OrderUserInfoBiz, used for the store id in the mini-program list and
	 * for the staff flag in the batch-number search.
	 */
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
		// The operator is read before the order is resolved, so the update can be stamped with the
		// operator whether the order is loaded here or passed in by batchCancelConfirm.
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

		if (log.isDebugEnabled()) {
			log.debug("取消订单 orderIds={}", orderId);
		}
		//步骤1:取出订单
		if (ObjectUtil.isNull(orderInfo)) {
			// Loads by id only when the caller did not pass the entity. batchCancelConfirm passes
			// the order it already loaded, so both paths validate the same object.
			orderInfo = orderInfoService.getById(orderId);
		}
		//步骤2:验证状态
		if (!(Integer.valueOf(3).equals(orderInfo.getStatus()) && Integer.valueOf(5)
				.equals(orderInfo.getCheckStatus()) && (Integer.valueOf(1)
				.equals(orderInfo.getPayCheckStatus()) || Integer.valueOf(3)
				.equals(orderInfo.getPayCheckStatus())))) {
			// Reached unless status is 3, check status is 5 and pay-check status is 1 or 3. A null
			// in any of these fields also lands here, because Integer.equals(null) is false.
			throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + OrderResultEnum.ORDER_STATUS_ERROR.getMsg());
		}
		// Orders flagged isAdditional = 1 are refused even when their statuses pass.
		// batchCancelConfirm runs the same check first, so it can report the reason without going
		// through an exception.
		if (Integer.valueOf(1).equals(orderInfo.getIsAdditional())) {
			throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "当前订单是合并配送订单");
		}
		//步骤4:更新
		OrderInfo update = new OrderInfo();
		// Builds a sparse update entity, so only the id, the statuses and the updater fields are
		// written. The loaded order is left unchanged and is passed separately to the transaction.
		update.setId(orderInfo.getId());
		update.setCheckStatus(OrderCheckStatusEnum.ORDER_READY_TO_CONFIRM.getStatus());
		update.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
		// The history row built on the next lines comes from this sparse object, so the unchanged
		// pay-check status is copied in alongside the two statuses being changed.
		update.setPayCheckStatus(orderInfo.getPayCheckStatus());
		update.setUpdateUserName(userInfo.getName());
		update.setUpdateUserId(userInfo.getUserId());
		OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(update);
		// The transaction receives the update, its history row and the original order together, so
		// it can compare the old and new state.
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
		// The allowed check statuses are ready-to-confirm and confirm-refused. The order-status
		// list stays empty, which tells getOrderInfoList to skip the status check entirely.
		List<OrderCheckStatusEnum> validStatusList = new ArrayList<>();
		validStatusList.add(OrderCheckStatusEnum.ORDER_READY_TO_CONFIRM);
		validStatusList.add(OrderCheckStatusEnum.ORDER_CONFIRM_REFUSE);
		List<OrderStatusEnum> orderStatusEnumList = new ArrayList<>();
		// Accepts a comma-separated id string, so one call can reject several orders. Any order
		// with a disallowed check status throws here, before anything is written for any order.
		List<OrderInfo> orderInfoList = getOrderInfoList(orderId, validStatusList, orderStatusEnumList);

		List<OrderInfo> updateMcOrderStatusList = new ArrayList<>();
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
		for (OrderInfo orderInfo : orderInfoList) {

			// Calls orderInfoPushBiz.cleanSendOrder for each order before its statuses are rolled
			// back.
			orderInfoPushBiz.cleanSendOrder(orderInfo.getId());
			//步骤2:更新
			OrderInfo update = new OrderInfo();
			update.setId(orderInfo.getId());
			// Rolls back to check status unconfirmed and order status ready-to-commit. The reason
			// is stored both as the reject reason and as the check remark, and the reject time and
			// user are stamped.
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
			// Each order is written separately. A failure on a later order leaves the earlier ones
			// already rejected, and the queue message below is then never sent.
			orderInfoService.updateOrderAndOrderStatus(update, ocOrderInfoStatus);

			// Trade number and customer mobile are set after the write and are used only for the
			// queue payload. Setting the mobile after the add still reaches the list, because the
			// list holds the same object.
			update.setTradeOrderNo(orderInfo.getTradeOrderNo());
			updateMcOrderStatusList.add(update);
			update.setCusMobile(orderInfo.getCusMobile());
		}

		// One call after the loop sends the status change for all rejected orders together.
		orderInfoSendMqBiz.updateMcOrderStatusToSendMq(updateMcOrderStatusList);
	}

	/**
	 * Parses the comma-separated id string, loads those orders and checks each against the allowed
	 * check-status and status lists, where an empty list disables that check. Example: "12,,x,34"
	 * gives ids 12 and 34, since blank and non-numeric pieces are dropped. If no numeric id
	 * remains it throws ORDER_NOT_EXISTS. A wrong status throws IllegalArgumentException with the
	 * trade number in front of the message.
	 */
	private List<OrderInfo> getOrderInfoList(String orderIds, List<OrderCheckStatusEnum> validCheckStatusList,
											 List<OrderStatusEnum> validStatusList) {
		orderIds = orderIds + ",";
		String[] orderIdArray = orderIds.split(",");
		List<String> orderIdList = new ArrayList<>(Arrays.asList(orderIdArray));
		orderIdList = orderIdList.stream().filter(orderId -> !orderId.isEmpty() && Validator.isNumber(orderId))
				.collect(Collectors.toList());
		if (orderIdList.isEmpty()) {
			log.error("订单参数验证无效 orderIds={}", orderIds);
			throw new OrderException(OrderResultEnum.ORDER_NOT_EXISTS.getCode(), OrderResultEnum.ORDER_NOT_EXISTS.getMsg());
		}

		List<Long> idList = new ArrayList<>();
		for (String orderId : orderIdList) {
			idList.add(Long.valueOf(orderId));
		}
		List<OrderInfo> orderInfoList = new ArrayList<>();
		// Validation runs over whatever rows selectByIds returns. The loop throws on the first
		// order with a wrong status, so a caller never receives a partial list.
		List<OrderInfo> dbOrderInfoList = orderInfoService.selectByIds(idList);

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

	/**
	 * 人工创建订单
	 *
	 * @param dto 下单参数
	 * @param currentLoginUserInfo 当前登录人，为空时从网关获取
	 * @return 下单结果，校验失败时含错误明细
	 **/
	public BasicsBatchVO artificialPlaceAnOrder(ArtificialPlaceOrderDTO dto, LoginUserInfo currentLoginUserInfo) {
		// 获取当前用户信息
		if(ObjectUtil.isNull(currentLoginUserInfo)){
			// A caller may pass the user. Otherwise the gateway login user is read, and the assert
			// below fails when neither gives one.
			currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
		}
		// Result object. The early-return error paths fill it with per-item errors. On success
		// only the new order id is set.
		BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
		List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		List<Long> errorIds = Lists.newArrayList();
		Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
		// 订单信息
		OrderInfoDTO infoDTO = dto.getOrderInfo();

		// 1. 校验器
		OrderInfo orderInfo = new OrderInfo();
		// Copies the request header onto a fresh entity that every later handler changes in place.
		// This entity carries all order state until saveOrderInfo.
		BeanUtil.copyProperties(infoDTO, orderInfo);
		//订单仓库
		List<SgStoreVO> storeVOList = new ArrayList<>();
		// 基础校验
		verifyParamBiz.verifyParam(dto, orderInfo, storeVOList);

		// 2. 初始化订单主表
		long orderInfoId = this.idSequenceGenerator.generateId(OrderInfo.class);
		// The id is generated before any child row is built, because handlers below copy
		// orderInfo.getId() into marketing, store, file, address, gift and item-detail rows.
		orderInfo.setId(orderInfoId);
		// Special-gift flag and reasons live on the request root, not on the nested order DTO, so
		// they are copied separately. handlerGift later reads isSpecialGift to choose between
		// strict gift matching and system-added gifts.
		orderInfo.setIsSpecialGift(dto.getIsSpecialGift());
		// Freight also comes from the request root. It is added to commodity money when the order
		// total is computed further down.
		orderInfo.setLogisticsMoney(dto.getLogisticsMoney());
		orderInfo.setIsSpecialGiftReason(dto.getIsSpecialGiftReason());
		orderInfo.setIsSpecialGiftReasonExplain(dto.getIsSpecialGiftReasonExplain());
		orderInfo.setIsAmendUnitPrice(dto.getIsAmendUnitPrice());

		List<OrderInfoMarketing> marketingList = new ArrayList<>();
		// 行销信息
		handlerOrderInfoMarketingPersonal(orderInfo, dto, marketingList);

		// 3. 订单仓库
		List<OrderInfoStore> storeList = new ArrayList<>();
		// Turns the warehouses collected by verifyParam into order-store rows tied to the new
		// order id.
		generalBiz.handlerOrderInfoStore(orderInfo, storeList, storeVOList);

		// 4. 来源平台信息
		handlerPlatform(orderInfo, infoDTO.getSourcePlatformId());

		// 实际下单人
		handlerActualSingle(orderInfo, infoDTO.getActualSingleId());

		// 5. 门店信息
		handlerStore(orderInfo, infoDTO);

		// 6. 客户信息
		CustomerVO customerInfo = new CustomerVO();
		// handlerCustomerInfo copies the loaded customer into this empty object, and the later
		// checks read it. If no customer id was sent, it stays empty and those checks run against
		// an empty CustomerVO.
		handlerCustomerInfo(orderInfo, customerInfo, infoDTO.getCusCustomerId());
		// Checks the customer's appointed delivery warehouse against the warehouses gathered for
		// the order.
		verifyParamBiz.verifyCustomerAppointDeliveryWarehouse(customerInfo, orderInfo, storeVOList);
		//手工下单客户单据类型校验
		String res = generalBiz.isAllowPlaceByCustomer(customerInfo);
		// These verifiers return an error text instead of throwing. An empty string means the
		// check passed. Any other text is raised as an IllegalArgumentException, which aborts the
		// order with nothing saved.
		if(StringUtils.isNotEmpty(res)){
			throw new IllegalArgumentException(res);
		}
		//批发类型订单客户与公司主体校验
		String verifyWholesaleOrderCauseDeptRes = verifyParamBiz.verifyWholesaleOrderCauseDept(customerInfo,orderInfo.getOrderType());
		if(StringUtils.isNotEmpty(verifyWholesaleOrderCauseDeptRes)){
			throw new IllegalArgumentException(verifyWholesaleOrderCauseDeptRes);
		}

		// 7. 业务员信息
		handlerOrgSalesman(orderInfo, infoDTO.getOrgSalesmanId());

		// 8. 公司抬头
		handlerCompany(orderInfo, infoDTO.getMdmBelongCompanyId());

		// 9. 物流公司
		handlerLogisticsCompany(orderInfo, infoDTO.getMdmLogisticsCompanyId());
		// Runs after handlerLogisticsCompany has filled the logistics fields on the order. The
		// verifier receives only the order, so it can only check what has already been copied onto
		// it.
		verifyParamBiz.verifyLogisticsByShippingMethod(orderInfo);
		// 10. 关联合同
		handlerContract(orderInfo, infoDTO.getCusContractId(), customerInfo);

		// 9. 收货信息
		OrderInfoAddress orderInfoAddress = new OrderInfoAddress();
		// handlerAddress validates the receiver phone and throws on a bad format before any id is
		// given. The address id is assigned after the DTO copy made inside handlerAddress.
		handlerAddress(orderInfo, dto.getAddress(), orderInfoAddress);
		orderInfoAddress.setId(idSequenceGenerator.generateId(OrderInfoAddress.class));

		// 10.初始化订单附件表
		List<OrderInfoFile> orderInfoFileList = new ArrayList<>();
		handlerOrderInfoFile(orderInfo, dto, orderInfoFileList);


		// 11.初始化订单明细表
		List<OrderInfoItems> orderInfoItems = new ArrayList<>();
		List<OrderInfoItemsDetails> orderInfoItemsDetailsList = new ArrayList<>();
		// Resolves the requested goods into item rows and combo detail rows, and sets commodity
		// money and SKU count on the order. Both lists start empty and are filled in place.
		handlerOrderInfoItems(orderInfo, dto.getOrderInfoItems(), orderInfoItems, orderInfoItemsDetailsList);
		//订单明细校验
		String verifyCustomerInfoOrderMethodRes = verifyParamBiz.verifyCustomerInfoOrderMethod(customerInfo, OrderSourceEnum.MANUAL_SOURCE.getStatus(),
				orderInfo.getOrderType(),orderInfoItems);
		// Creation passes MANUAL_SOURCE explicitly, because the order's own source field is not
		// set until later in this method.
		if(StringUtils.isNotEmpty(verifyCustomerInfoOrderMethodRes)){
			throw new IllegalArgumentException(verifyCustomerInfoOrderMethodRes);
		}
		//校验组合装数量
		String verifyMixAndMatchQtyRes = verifyParamBiz.verifyMixAndMatchQty(orderInfo.getOrderType(),orderInfoItems,customerInfo,false,null,dto.getOrderInfo().getPsStoreId());
		// Combination-quantity check. The store id comes from the request DTO, not from the store
		// resolved by handlerStore.
		if(StringUtils.isNotEmpty(verifyMixAndMatchQtyRes)){
			throw new IllegalArgumentException(verifyMixAndMatchQtyRes);
		}
		//判断客户经销权
		String verifyItemsBrandRes = verifyParamBiz.verifyItemsBrand(customerInfo.getCustomerRole(),
				orderInfo.getOrderType(),orderInfoItems);
		if(StringUtils.isNotEmpty(verifyItemsBrandRes)){
			throw new IllegalArgumentException(verifyItemsBrandRes);
		}
		//校验客户是否允许超期下单
		String isAllowOverduePlaceOrderRes = verifyParamBiz.isAllowOverduePlaceOrder(orderInfo.getCusCustomerId(),orderInfo.getOrderType(),orderInfo.getCustomerRole(),"0");
		// AssertUtils.isTrue throws with the returned text when it is non-empty, which is the same
		// pass or fail rule as the if-and-throw blocks above.
		AssertUtils.isTrue(StringUtils.isEmpty(isAllowOverduePlaceOrderRes), isAllowOverduePlaceOrderRes);
		// 13. 商品校验
		verifyParamBiz.verifyPlaceGoods(orderInfo, orderInfoItems, orderInfoItemsDetailsList);

		// 临时报货特殊校验(错误信息返回前台)
		verifyParamBiz.verifyTemporaryDelivery(orderInfo, orderInfoItems, errorIds, errorMessageList);
		// Temporary-delivery problems are returned to the caller instead of thrown, so the page
		// can show one line per item. Nothing has been saved at this point.
		if (CollUtil.isNotEmpty(errorMessageList)) {
			basicsBatchVO.setErrorIds(errorIds);
			basicsBatchVO.setErrorMessageList(errorMessageList);
			// Counts are per requested item. Example: 5 items with 2 flagged give total 5,
			// errorTotal 2 and successTotal 3.
			basicsBatchVO.setTotal(dto.getOrderInfoItems().size());
			basicsBatchVO.setErrorTotal(errorIds.size());
			basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
			basicsBatchVO.setIsBatch(true);
			return basicsBatchVO;
		}
		//校验客户订货配置
		verifyParamBiz.verifyCustomerOrderConfig(customerInfo.getId(),orderInfoItems,orderInfo.getOrderType(),errorIds, errorMessageList, true);
		if (CollUtil.isNotEmpty(errorMessageList)) {
			basicsBatchVO.setErrorIds(errorIds);
			basicsBatchVO.setErrorMessageList(errorMessageList);
			basicsBatchVO.setTotal(dto.getOrderInfoItems().size());
			basicsBatchVO.setErrorTotal(errorIds.size());
			basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
			basicsBatchVO.setIsBatch(true);
			return basicsBatchVO;
		}
		//批发、换货、补货订单不校验客户与业务员品牌匹配关系
		if (!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(),String.valueOf(OrderEnum.OrderInfoType.WHOLESALE.getValue())) &&
			!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(),String.valueOf(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())) &&
			!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(),String.valueOf(OrderEnum.OrderInfoType.REPLENISHMENT.getValue()))){
				// Skipped for wholesale, exchange and replenishment orders, whose types are
				// compared as strings. Every other type needs each item brand covered by the
				// customer-salesman relation.
				this.verifyCustomerAndSalesmanBrand(orderInfo,orderInfoItems);
		}
		// 特殊赠品处理
		List<OrderInfoItemsGift> giftList = new ArrayList<>();
		// Turns the requested gifts into gift rows. handlerGift then sorts them into newGiftList,
		// which is the list that is saved and priced.
		goodsHandlerBiz.handlerOrderInfoItemsGift(giftList, dto.getOrderInfoItemsGifts(), orderInfo, orderInfoItemsDetailsList);

		// 赠品/活动处理
		List<OrderInfoItemsGift> newGiftList = new ArrayList<>();
		List<OrderInfoActivity> orderInfoActivities = new ArrayList<>();
		List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList = new ArrayList<>();
		List<OrderMcReturnInfo> orderMcReturnInfoList = new ArrayList<>();
		// handlerGift fills newGiftList, the activity list and the return-info DTOs, and sets
		// isOpenFormalGift on the order for the types it checks.
		handlerGift(orderInfo, giftList, newGiftList, orderInfoItems, customerInfo, orderInfoActivities,orderMcReturnInfoDTOList);

		// 14. 判断是否包含黑名单商品
		verifyParamBiz.verifyBlackGoodsOrGift(orderInfoItems, orderInfo.getCusCustomerId(), false);

		//返参转换
		if (CollUtil.isNotEmpty(orderMcReturnInfoDTOList)) {
			// Return-info DTOs become entity rows for saving. The DTO list itself is also passed
			// to the save call.
			orderMcReturnInfoList = BeanConvertUtil.convertList(orderMcReturnInfoDTOList,OrderMcReturnInfo.class);
		}

		// 15. 赠品数量总和
		int giftSkuCount = 0;
		// Gift money is the sum of supply price times quantity, and count the sum of quantities,
		// over gifts whose isAutoGift is set and not 9. Example: gifts at price 10 qty 2 and price
		// 5 qty 4, both flagged 1, give 40 and 6. A third gift flagged 9 adds nothing.
		BigDecimal giftCommodityMoney = BigDecimal.ZERO;
		if (CollUtil.isNotEmpty(newGiftList)) {
			log.info("最终处理后的赠品数据：{}",JSON.toJSONString(newGiftList));
			for (OrderInfoItemsGift gift : newGiftList) {
				// isAutoGift 为空或为 9 的赠品不计入
				if (gift.getIsAutoGift() !=null &&  gift.getIsAutoGift() != 9){
					giftCommodityMoney = giftCommodityMoney
							.add(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
					giftSkuCount += gift.getSkuQty();
				}
			}
		}

		// 16. 明细关联订单ID
		if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
			// Every item-detail row built above receives the new order id, so it is saved under
			// this order.
			orderInfoItemsDetailsList.stream().forEach(orderInfoItemsDetails -> {
				orderInfoItemsDetails.setOcOrderInfoId(orderInfoId);
			});
		}

		// 17. 发票信息处理
		OrderInfoInvoice orderInfoInvoice = handlerInvoice(orderInfo, dto.getInvoice());

		// 18. 生成订单总行业务操作码
		orderInfo.setTradeOrderNo(this.businessCodeBiz.getTradeOrderNo());

		// The order total is commodity money plus freight, for example 200 + 15 = 215. It must be
		// set before handlerPaymentInfo, which derives receivable money from it.
		orderInfo.setOrderTotalMoney(orderInfo.getCommodityMoney().add(dto.getLogisticsMoney()));
		// 主表新增数据
		orderInfo.setGiftSkuCount(giftSkuCount);
		orderInfo.setGiftCommodityMoney(giftCommodityMoney);
		orderInfo.setCreateTime(new Date());
		orderInfo.setUpdateTime(new Date());
		orderInfo.setCreateUserId(currentLoginUserInfo.getUserId());
		orderInfo.setUpdateUserId(currentLoginUserInfo.getUserId());
		orderInfo.setCreateUserName(currentLoginUserInfo.getName());
		orderInfo.setUpdateUserName(currentLoginUserInfo.getName());
		orderInfo.setOrderInfoDate(new Date());
		orderInfo.setOrderSource(OrderSourceEnum.MANUAL_SOURCE.getStatus());
		orderInfo.setStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus());//订单状态 待提交
		orderInfo.setCheckStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus());//审核状态 待提交
		orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.READY_TO_PAY.getStatus());//收款审核状态 待付款
		orderInfo.setPushStatus(1);//推送状态
		// A single manual order forms its own batch, so its serial is 1-1 (first of one).
		// splitOrderInfo uses the same total-dash-position format.
		orderInfo.setBatchNo(this.businessCodeBiz.getOrderBatchNo());
		orderInfo.setBatchNoSerial("1-1");
		// 19. 计算结算价金额
		settlePriceBiz.getSettlePrice(orderInfoItems, newGiftList, orderInfoItemsDetailsList);

		// 20. 生成收款记录
		List<OrderInfoCapital> capitalList = new ArrayList<>();

		List<OrderInfoPaymentInfo> paymentInfoList = new ArrayList<>();
		// Receivable money and the capital and payment rows are filled in place. isAudit false is
		// passed on to the remittance verification.
		this.handlerPaymentInfo(orderInfo, dto, capitalList, paymentInfoList,false);

		// 20. 订单状态记录
		OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);

		// 校验通过，入库操作
		orderInfoTransactionBiz.saveOrderInfo(orderInfo, orderInfoItems, newGiftList, orderInfoAddress, orderInfoActivities,
				orderInfoItemsDetailsList, orderMcReturnInfoList, storeList, orderInfoFileList,
				capitalList, paymentInfoList, orderInfoInvoice, marketingList, orderMcReturnInfoDTOList, ocOrderInfoStatus);
		// On success only the new id is returned. errorIds and errorMessageList are never set on
		// this path.
		basicsBatchVO.setId(orderInfoId);
		return basicsBatchVO;
	}

	/**
	 * Looks up the certified person given as actual orderer and copies the name, subject type and
	 * certification code onto the order. Nothing changes when no id is given, and an empty lookup
	 * fails the assert.
	 */
	private void handlerActualSingle(OrderInfo orderInfo, Long actualSingleId) {
		if (null != actualSingleId) {
			FindByCustomerDTO findByCustomerDTO = new FindByCustomerDTO();
			findByCustomerDTO.setIdList(Lists.newArrayList(actualSingleId));
			List<CusCertificationInfoResultVO> list = cusAdapter.CertificationFindByCustomer(findByCustomerDTO);
			Assert.isTrue(CollUtil.isNotEmpty(list), "实际下单人查询失败！");
			// Uses the first certification returned when the lookup gives several.
			orderInfo.setActualSingle(list.get(0).getPersonName());
			orderInfo.setActualSingleId(actualSingleId);
			orderInfo.setActualSingleType(list.get(0).getSubjectType());
			orderInfo.setCusCertificationCode(list.get(0).getCode());
		}
	}

	/**
	 * Builds one marketing row per requested personnel id, each resolved through selectOrgUser,
	 * which fails with its own assert for an unknown id. With no ids the list stays empty.
	 */
	private void handlerOrderInfoMarketingPersonal(OrderInfo orderInfo, ArtificialPlaceOrderDTO dto, List<OrderInfoMarketing> marketingList) {
		if (CollUtil.isNotEmpty(dto.getMarketingPersonnelId())) {
			for (Long id : dto.getMarketingPersonnelId()) {
				SalesmanDetailVO orgUser = selectOrgUser(id);
				Assert.isTrue(null != orgUser, "行销人员不存在");

				OrderInfoMarketing orderInfoMarketing = new OrderInfoMarketing();
				orderInfoMarketing.setId(idSequenceGenerator.generateId(OrderInfoMarketing.class));
				orderInfoMarketing.setOcOrderInfoId(orderInfo.getId());
				orderInfoMarketing.setMarketingPersonnelId(orgUser.getId());
				orderInfoMarketing.setMarketingPersonnelCode(orgUser.getCode());
				orderInfoMarketing.setMarketingPersonnelName(orgUser.getName());
				this.baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoMarketing);
				marketingList.add(orderInfoMarketing);
			}

		}
	}

	/**
	 * 校验客户与业务员品牌匹配关系
	 * 从cus获取客户与业务员对应关系内的品牌，与明细内品牌对比
	 * @param orderInfo
	 * @param orderInfoItems
	 */
	public void verifyCustomerAndSalesmanBrand(OrderInfo orderInfo,List<OrderInfoItems> orderInfoItems) {
		CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
		customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
		customerQueryInfoDTO.setMdmSalesmanId(orderInfo.getOrgSalesmanId());
		// Each returned relation carries a psBrandId. Together they form the set of brands this
		// salesman may sell to this customer.
		List<CustomerSalesmanVO> customerManageInfoList = cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
		//业务员与客户无关联关系
		if(CollUtil.isEmpty(customerManageInfoList)){
			// Having no relation at all fails even for an order without items, because this check
			// comes before the empty-items return.
			throw new IllegalArgumentException("业务员与客户没有关联关系");
		}
		if(CollUtil.isEmpty(orderInfoItems)){
			return;
		}
		//客户与业务员关系内的品牌
		List<Long> brandIdList = customerManageInfoList.stream().map(CustomerSalesmanVO::getPsBrandId).collect(Collectors.toList());
		//明细品牌
		List<Long> itemsBrandIdList = orderInfoItems.stream().map(OrderInfoItems::getPsBrandId).collect(Collectors.toList());
		// Every item brand must equal some relation brand. Comparing through toString makes two
		// Long values compare by content. Example: relation brands {7, 9} with item brands 7, 9
		// and 7 pass, while any item with brand 8 throws.
		for (Long itemsBrandId : itemsBrandIdList) {
			boolean flag = true;
			for (Long brandId : brandIdList) {
				if(StringUtils.equalsIgnoreCase(itemsBrandId.toString(),brandId.toString())){
					flag = false;
					break;
				}
			}
			if(flag){
				throw new IllegalArgumentException("商品品牌不是该业务员负责的客户品牌");
			}
		}
	}

	/**
	 * 初始化订单附件表
	 * @param orderInfo
	 * @param dto
	 * @param orderInfoFileList
	 */
	private void handlerOrderInfoFile(OrderInfo orderInfo, ArtificialPlaceOrderDTO dto, List<OrderInfoFile> orderInfoFileList) {
		// Creates one file row per URL in the request, each with a fresh id and the order id. With
		// no files the list stays empty and no row is saved.
		if (CollUtil.isNotEmpty(dto.getFile())) {
			dto.getFile().stream().forEach(file -> {
				OrderInfoFile orderInfoFile = new OrderInfoFile();
				orderInfoFile.setId(idSequenceGenerator.generateId(OrderInfoFile.class));
				orderInfoFile.setFileUrl(file);
				orderInfoFile.setOcOrderInfoId(orderInfo.getId());
				baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoFile);
				orderInfoFileList.add(orderInfoFile);
			});
		}
	}


    /**
     * 处理开票
     *
     * @param orderInfo
     * @param invoice
     * @return
     */
    public OrderInfoInvoice handlerInvoice(OrderInfo orderInfo, OrderInfoInvoiceDTO invoice) {
        // With no invoice block there is no invoice row, and isInvoice keeps whatever value was
        // copied from the request.
        if (null == invoice) {
            return null;
        }
        // An isInvoice of 0 clears the flag and returns without a row. The value is compared
        // through toString, so any numeric type holding 0 matches.
        if (null != invoice.getIsInvoice() && StringUtils.equalsIgnoreCase("0", invoice.getIsInvoice().toString())) {
            orderInfo.setIsInvoice(0);
            return null;
        }

        // 校验发票抬头的长度
        verifyOrderInvoiceTitle.verifyInvoiceHeadNameLength(invoice.getInvoiceHead(), invoice.getInvoiceHeadName());

        // 校验开票
        List<OrderInfoPaymentInfo> paymentInfoList = this.orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), 2, null);
        // Runs the add-invoice check with the payment records selected by status code 2 and the
        // settle type as text, so settleType must already be non-null on the order.
        verifyOrderInvoiceTitle.verifyAddInvoice(orderInfo, invoice.getInvoiceHead(), invoice.getInvoiceHeadName(), paymentInfoList, orderInfo.getSettleType().toString());

        OrderInfoInvoice orderInfoInvoice = new OrderInfoInvoice();

        // 是否开票
        orderInfo.setIsInvoice(invoice.getIsInvoice());

        // Starts as an empty customer invoice, so the copies below give nulls when no customer
        // invoice id is sent.
        CustomerInvoiceVO customerInvoiceInfo = new CustomerInvoiceVO();

        // 指定了客户发票信息时查询客户发票
        if (null != invoice.getCusInvoiceInfoId()) {
            customerInvoiceInfo = cusAdapter.selectCustomerInvoiceInfo(invoice.getCusInvoiceInfoId());
            Assert.isTrue(ObjectUtil.isNotNull(customerInvoiceInfo), "客户发票数据不存在");
        }

        // Customer invoice fields are copied first. The explicit setters after this map the
        // differently named fields: title type, title, bank and taxpayer number.
        BeanUtils.copyProperties(customerInvoiceInfo, orderInfoInvoice);
        // 已有发票时沿用原id
        OrderInfoInvoice oldInvoice = this.infoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
        if (null != oldInvoice) {
            orderInfoInvoice.setId(oldInvoice.getId());
        } else {
            orderInfoInvoice.setId(idSequenceGenerator.generateId(OrderInfoInvoice.class));
        }

        // invoiceHead is text while the customer's title type is numeric. String.valueOf on a null
        // title type gives the text null.
        orderInfoInvoice.setInvoiceType(customerInvoiceInfo.getInvoiceType());
        // 发票抬头类型
        orderInfoInvoice.setInvoiceHead(String.valueOf(customerInvoiceInfo.getInvoiceTitleType()));
        // 抬头名称
        orderInfoInvoice.setInvoiceHeadName(customerInvoiceInfo.getInvoiceTitle());
        orderInfoInvoice.setBankName(customerInvoiceInfo.getBank());
        orderInfoInvoice.setTaxpayerNo(customerInvoiceInfo.getTaxpayerIdentificationNo());
        orderInfoInvoice.setCusInvoiceInfoId(invoice.getCusInvoiceInfoId());
        orderInfoInvoice.setOcOrderInfoId(orderInfo.getId());
        orderInfoInvoice.setRemark(invoice.getRemark());
        return orderInfoInvoice;
    }

    /**
     * 处理支付信息
     *
     * @param orderInfo
     * @param dto
     */
    private void handlerPaymentInfo(OrderInfo orderInfo, ArtificialPlaceOrderDTO dto, List<OrderInfoCapital> capitalList, List<OrderInfoPaymentInfo> paymentInfoList, boolean isAudit) {
        // 曾经预占的资金账
        List<FcAccountManageBillVO> billVOList = new ArrayList<>();
        // 曾经占用的核销汇款
        List<FcFrRegisterVO> registerVOList = new ArrayList<>();
        // Checks and receivable calculation run only when a payment block is sent. Without one,
        // receivable money is not set here and keeps its earlier value.
        if (null != dto.getPaymentInfo()) {
            // Type 2, compared as text, requires a settle type, and also a receivable amount
            // unless the order total is zero.
            if (StringUtils.equalsIgnoreCase("2", dto.getType().toString())) {
                // 结算方式
                Assert.isTrue(ObjectUtil.isNotNull(dto.getPaymentInfo().getSettleType()), "结算方式不能为空");
                // 结算金额
                if (!BigDecimalUtil.equals(orderInfo.getOrderTotalMoney(), BigDecimal.ZERO)) {
                    Assert.isTrue(ObjectUtil.isNotNull(dto.getPaymentInfo().getReceivableMoney()), "结算金额不能为空");
                }
            }
            // Capital deductions are first checked by verifyCapital, which gathers the matching
            // account bills into billVOList for handlerCapitalData below.
            if (CollUtil.isNotEmpty(dto.getPaymentInfo().getCapitalDTOList())) {
                // 校验资金账
                this.orderInfoPaymentInfoBiz.verifyCapital(dto.getPaymentInfo().getCapitalDTOList(), orderInfo, billVOList);
                // 应收金额 = 订单总金额 - 资金账抵扣金额
                BigDecimal dkAmount = dto.getPaymentInfo().getCapitalDTOList().stream().map(OrderInfoCapitalDTO::getAmount).map(BigDecimalUtils::nullToZero).reduce(BigDecimal.ZERO, BigDecimal::add);
                // Receivable equals order total minus capital deductions. For example, a total of
                // 100 with capital amounts of 30 and 20 gives 50. A null capital amount counts as 0.
                orderInfo.setReceivableMoney(BigDecimalUtil.subtract(orderInfo.getOrderTotalMoney(), dkAmount));
            } else {
                // With no capital lines the whole order total is receivable.
                orderInfo.setReceivableMoney(orderInfo.getOrderTotalMoney());
            }

            // Remittance lines are checked, then their summed amounts may not exceed receivable.
            // Example: receivable 50 with lines of 30 and 25 sums to 55 and throws, while 30 and
            // 20 passes. Null amounts count as zero.
            if (CollUtil.isNotEmpty(dto.getPaymentInfo().getRegisterDTOList())) {
                // 校验汇款
                this.orderInfoPaymentInfoBiz.verifyFrRegister(dto.getPaymentInfo(), orderInfo, registerVOList, isAudit);
                BigDecimal verAmount = dto.getPaymentInfo().getRegisterDTOList().stream().map(OcFrRegisterDTO::getAmount).map(BigDecimalUtils::nullToZero).reduce(BigDecimal.ZERO, BigDecimal::add);
                if (BigDecimalUtils.greaterThan(verAmount, orderInfo.getReceivableMoney())) {
                    throw new IllegalArgumentException("实收明细的核销总金额不能大于应收金额");
                }
            }
        }
        // 处理资金账数据
        if (null != dto.getPaymentInfo() && null != dto.getPaymentInfo().getCapitalDTOList()) {
            // Builds capital rows from the request lines and the bills collected during
            // verification. It runs whenever the list is non-null, even if it is empty.
            this.orderInfoPaymentInfoBiz.handlerCapitalData(dto.getPaymentInfo(), capitalList, billVOList, orderInfo);
        }
        // 处理汇款核销数据
        if (null != dto.getPaymentInfo() && null != dto.getPaymentInfo().getRegisterDTOList()) {
            // Builds payment rows for the remittance write-offs, using the register records
            // collected by verifyFrRegister.
            this.orderInfoPaymentInfoBiz.handlerFrRegisterData(dto.getPaymentInfo(), orderInfo, paymentInfoList, registerVOList);
        }
    }

    /**
     * 处理订单赠品
     *
     * @param orderInfo
     * @param giftList
     * @param newGiftList
     * @param orderInfoItems
     * @param customerInfo
     * @param orderInfoActivities
     */
    public void handlerGift(OrderInfo orderInfo, List<OrderInfoItemsGift> giftList, List<OrderInfoItemsGift> newGiftList, List<OrderInfoItems> orderInfoItems, CustomerVO customerInfo, List<OrderInfoActivity> orderInfoActivities, List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList) {

        // Exchange, replenishment and wholesale orders keep the requested gifts as sent, with no
        // offer lookup. Other types split the gifts by mcType: 2 or 3, then 4, then everything
        // else including null. Each part is appended to newGiftList in that order.
        if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())) {
            // 换货、补货、批发订单的赠品直接使用
            newGiftList.addAll(giftList);
        } else {
            // 销返下的赠品、控价下的退赠品
            List<OrderInfoItemsGift> salesOrControlGiftList = giftList.stream().filter(gift -> Integer.valueOf(2).equals(gift.getMcType()) || Integer.valueOf(3).equals(gift.getMcType())).collect(Collectors.toList());
            // mcType 2 and 3 gifts are checked against the sales-return or price-control gifts
            // this customer is offered for these items.
            this.verifyAndHandlerSalesOrControlGift(orderMcReturnInfoDTOList, salesOrControlGiftList, newGiftList, customerInfo, orderInfo, orderInfoItems);
            // 特殊赠品
            List<OrderInfoItemsGift> specialGifList = giftList.stream().filter(gift -> Integer.valueOf(4).equals(gift.getMcType())).collect(Collectors.toList());
            // mcType 4 gifts are checked against the customer's special-gift offer.
            this.verifyAndHandlerSpecialGif(orderMcReturnInfoDTOList, specialGifList, newGiftList, customerInfo, orderInfo);
            // 常规赠品
            List<OrderInfoItemsGift> conventionGiftList = giftList.stream().filter(gift -> !Integer.valueOf(2).equals(gift.getMcType()) && !Integer.valueOf(3).equals(gift.getMcType()) && !Integer.valueOf(4).equals(gift.getMcType())).collect(Collectors.toList());
            // All remaining gifts, including those with a null mcType, go through the regular
            // activity check, which also collects the activity rows.
            this.verifyAndHandlerOrderGift(orderInfo, conventionGiftList, newGiftList, orderInfoItems, customerInfo, orderInfoActivities);
        }
        //若订单类型为市场推广需要校验订单商品和赠品是否是同一品牌 是否在供应商的品牌内
        if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType()) && CollUtil.isNotEmpty(newGiftList)) {
            //判断新赠品的品牌是否为同一品牌
            Long brandId = newGiftList.get(0).getPsBrandId();
            // For marketing orders the first gift's brand must equal the order's marketing brand,
            // and the loop at the end then requires every gift to share that brand.
            if (!brandId.equals(orderInfo.getMarketingBrandId())) {
                //订单的品牌不一致需直接不能保存
                throw new IllegalArgumentException("商品品牌与订单品牌不一致,请重新下单");
            }
            //判断品牌能不能在供应商的品牌内
            if (OrderEnum.IsBrandSupport.YES.getValue().equals(orderInfo.getIsBrandSupport())) {
                // When brand support is YES, the supplier's brand list must contain the gift
                // brand. isHaveBrand switches to false on a match and throws if no match was
                // found.
                List<SupplierBrandVO> supplierBrandVOList = this.mdmAdapter.fetchSupplierBrand(orderInfo.getMdmSupplierId());
                //当前供应商没有品牌
                if (!CollUtil.isNotEmpty(supplierBrandVOList)) {
                    throw new IllegalArgumentException("当前供应商没有关联品牌,请重新下单");
                }
                boolean isHaveBrand = true;
                for (SupplierBrandVO supplierBrandVO : supplierBrandVOList) {
                    if (supplierBrandVO.getPsBrandId().equals(brandId)) {
                        isHaveBrand = false;
                    }
                }
                if (isHaveBrand) {
                    //供应商品牌中没有赠品品牌
                    throw new IllegalArgumentException("供应没有关联赠品的品牌,请重新下单");
                }
            }
            // 赠品之间的品牌是否一致
            for (OrderInfoItemsGift gift : newGiftList) {
                if (!brandId.equals(gift.getPsBrandId())) {
                    //赠品的品牌不一致需直接不能保存
                    throw new IllegalArgumentException("市场推广的赠品品牌必须为同一品牌,请重新下单");
                }
            }
        }
    }

    /**
     * 校验并处理特殊配赠赠品
     *
     * @param orderMcReturnInfoDTOList
     * @param specialGifList
     * @param newGiftList
     * @param customerInfo
     * @param orderInfo
     */
    private void verifyAndHandlerSpecialGif(List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, List<OrderInfoItemsGift> specialGifList, List<OrderInfoItemsGift> newGiftList, CustomerVO customerInfo, OrderInfo orderInfo) {
        // Does nothing when no mcType 4 gifts were sent. Otherwise it loads the special-gift
        // offer, checks the request against it and records each gift with a return-info DTO.
        if (CollUtil.isNotEmpty(specialGifList)) {
            // 查询特殊配赠的赠品
            GiftAndActivityDTO specialGift = orderInfoItemsGiftBiz.getSpecialGift(customerInfo, orderInfo.getId(), true);
            // 校验特殊配赠的赠品
            this.verifySpecialGift(specialGifList, specialGift);
            // 处理特殊配赠
            this.handlerSpecialGift(orderMcReturnInfoDTOList, specialGifList, newGiftList, orderInfo, specialGift.getGiftDTOS());
        }
    }

    /**
     * 处理特殊配赠的赠品
     *
     * @param orderMcReturnInfoDTOList 销返控明细数据
     * @param specialGifList           特殊配赠的赠品数据
     * @param newGiftList              处理后的赠品数据
     * @param orderInfo                订单
     * @param giftDTOS                 查询的特殊配赠的赠品
     */
    private void handlerSpecialGift(List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, List<OrderInfoItemsGift> specialGifList, List<OrderInfoItemsGift> newGiftList, OrderInfo orderInfo, List<ItemsGiftDTO> giftDTOS) {

        if (log.isInfoEnabled()) {
            log.info("特殊配赠赠品数据为{}", JSON.toJSONString(giftDTOS));
        }

        // Gifts are recorded only when the offer list is non-empty. Each sent gift takes the
        // specialGiftType of the offered gift with the same SKU code, ignoring case, and keeps its
        // own quantity.
        if (CollUtil.isNotEmpty(specialGifList) && CollUtil.isNotEmpty(giftDTOS)) {
            for (OrderInfoItemsGift gift : specialGifList) {

                if (CollUtil.isNotEmpty(giftDTOS)) {
                    giftDTOS.stream().forEach(autoGift -> {
                        if (StringUtils.equalsIgnoreCase(gift.getPsSkuCode(), autoGift.getPsSkuCode())) {
                            gift.setSpecialGiftType(autoGift.getSpecialGiftType());
                        }
                    });
                }

                // 处理销返控明细
                OrderMcReturnInfoDTO dto = new OrderMcReturnInfoDTO();
                // One return-info DTO per gift records id, order, trade number, SKU, quantity and
                // mcType for the later usage call. During creation the trade number is not yet
                // assigned, so it is copied as null there. On update it is the stored number.
                dto.setId(this.idSequenceGenerator.generateId(OrderMcReturnInfo.class));
                dto.setOcOrderInfoId(orderInfo.getId());
                dto.setOcTradeOrderNo(orderInfo.getTradeOrderNo());
                dto.setPsSkuId(gift.getPsSkuId());
                dto.setSkuQty(gift.getSkuQty());
                dto.setMcType(gift.getMcType());
                orderMcReturnInfoDTOList.add(dto);

                newGiftList.add(gift);
            }
        }
    }

    /**
     * 校验特殊配赠
     *
     * @param specialGifList
     * @param specialGift
     */
    private void verifySpecialGift(List<OrderInfoItemsGift> specialGifList, GiftAndActivityDTO specialGift) {
        // Each sent special gift must match an offered gift by SKU code, ignoring case. Sending
        // special gifts when the offer is missing or empty throws code 710.
        if (CollUtil.isNotEmpty(specialGifList) && ObjectUtil.isNotNull(specialGift) && CollUtil.isNotEmpty(specialGift.getGiftDTOS())) {
            for (OrderInfoItemsGift gift : specialGifList) {
                ItemsGiftDTO giftDTO = specialGift.getGiftDTOS().stream().filter(autoGift -> StringUtils.equalsIgnoreCase(autoGift.getPsSkuCode(), gift.getPsSkuCode())).findAny().orElse(null);
                if (null == giftDTO) {
                    throw new OrderException(710, "特殊配赠赠品不正确,请重新下单");
                }
            }
        } else if (CollUtil.isNotEmpty(specialGifList) && (ObjectUtil.isNotNull(specialGift) && CollUtil.isEmpty(specialGift.getGiftDTOS()) || ObjectUtil.isNull(specialGift))) {
            throw new OrderException(710, "特殊配赠赠品不正确,请重新下单");
        } else if (CollUtil.isEmpty(specialGifList) && ObjectUtil.isNotNull(specialGift) && CollUtil.isNotEmpty(specialGift.getGiftDTOS())) {
            throw new OrderException(710, "特殊配赠赠品不正确,请重新下单");
        } else if (CollUtil.isNotEmpty(specialGifList) && ObjectUtil.isNotNull(specialGift) && CollUtil.isNotEmpty(specialGift.getGiftDTOS())) {
            if (specialGifList.size() != specialGift.getGiftDTOS().size()) {
                throw new OrderException(710, "常规活动赠品或赠品数量不正确,请重新下单");
            }
        }
    }

    /**
     * 销返控赠品校验
     *
     * @param orderMcReturnInfoDTOList
     * @param salesOrControlGiftList
     * @param newGiftList
     * @param customerInfo
     * @param orderInfo
     * @param itemsList
     */
    private void verifyAndHandlerSalesOrControlGift(List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, List<OrderInfoItemsGift> salesOrControlGiftList, List<OrderInfoItemsGift> newGiftList, CustomerVO customerInfo, OrderInfo orderInfo, List<OrderInfoItems> itemsList) {
        if (CollUtil.isNotEmpty(salesOrControlGiftList)) {

            // 查询销返控赠品
            GiftAndActivityDTO conOrSalesGift = this.orderInfoItemsGiftBiz.getSalesOrControlledGift(customerInfo, orderInfo.getId(), true, itemsList, null);

            // A null offer skips both the check and the recording, so no mcType 2 or 3 gift
            // reaches newGiftList in that case.
            if (ObjectUtil.isNotNull(conOrSalesGift)) {
                // 校验销返控赠品
                this.verifySalesOrControlGift(salesOrControlGiftList, conOrSalesGift);

                // 处理行单品的销返明细
                this.handlerSalesOrControlGift(orderMcReturnInfoDTOList, salesOrControlGiftList, newGiftList, orderInfo);
            }
        }
    }

    /**
     * 处理行单品的销返控赠品
     *
     * @param orderMcReturnInfoDTOList
     * @param salesOrControlGiftList
     * @param newGiftList
     * @param orderInfo
     */
    private void handlerSalesOrControlGift(List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, List<OrderInfoItemsGift> salesOrControlGiftList, List<OrderInfoItemsGift> newGiftList, OrderInfo orderInfo) {
        // Appends every checked gift to newGiftList unchanged and creates a return-info DTO with a
        // fresh id for it. Quantities are not compared with the offer.
        for (OrderInfoItemsGift gift : salesOrControlGiftList) {

            OrderMcReturnInfoDTO dto = new OrderMcReturnInfoDTO();
            dto.setId(this.idSequenceGenerator.generateId(OrderMcReturnInfo.class));
            dto.setOcOrderInfoId(orderInfo.getId());
            dto.setOcTradeOrderNo(orderInfo.getTradeOrderNo());
            dto.setPsSkuId(gift.getPsSkuId());
            dto.setSkuQty(gift.getSkuQty());
            dto.setMcType(gift.getMcType());
            orderMcReturnInfoDTOList.add(dto);

            newGiftList.add(gift);
        }
    }

    /**
     * 校验销返控下的赠品
     *
     * @param salesOrControlGiftList
     * @param conOrSalesGift
     */
    private void verifySalesOrControlGift(List<OrderInfoItemsGift> salesOrControlGiftList, GiftAndActivityDTO conOrSalesGift) {
        // Each sent gift's SKU code must appear in the offer, ignoring case. An offer with no
        // gifts rejects any sent gift with code 711. Quantities are not compared.
        if (ObjectUtil.isNotNull(conOrSalesGift) && CollUtil.isNotEmpty(conOrSalesGift.getGiftDTOS())) {
            for (OrderInfoItemsGift gift : salesOrControlGiftList) {
                ItemsGiftDTO giftDTO = conOrSalesGift.getGiftDTOS().stream().filter(autoGift -> StringUtils.equalsIgnoreCase(gift.getPsSkuCode(), autoGift.getPsSkuCode())).findAny().orElse(null);
                if (null == giftDTO) {
                    throw new OrderException(711, "销量返或控价返活动赠品不正确,请重新下单");
                }
            }
        } else if (ObjectUtil.isNotNull(conOrSalesGift) && CollUtil.isEmpty(conOrSalesGift.getGiftDTOS())) {
            throw new OrderException(711, "销量返或控价返活动赠品不正确,请重新下单");
        }
    }

    /**
     * 校验并处理订单赠品
     *
     * @param orderInfoEntity     订单实体
     * @param conventionGiftList  常规活动赠品
     * @param newGiftList         处理后的赠品列表
     * @param orderInfoDetails    订单明细实体
     * @param cusCustomerDto      客户信息
     * @param orderInfoActivities 订单活动列表
     */
    private void verifyAndHandlerOrderGift(OrderInfo orderInfoEntity, List<OrderInfoItemsGift> conventionGiftList,
                                           List<OrderInfoItemsGift> newGiftList, List<OrderInfoItems> orderInfoDetails, CustomerVO cusCustomerDto, List<OrderInfoActivity> orderInfoActivities) {

        // 非特殊赠品，此时的是常规赠品
        Integer giftValue = Integer.valueOf(0).equals(orderInfoEntity.getIsSpecialGift()) ? 1 : 9;
        // Asks for the regular gifts these items qualify for. The giftValue passed is 1 when
        // isSpecialGift is 0 and 9 otherwise, so a null flag also gives 9.
        GiftAndActivityDTO commonGift = orderInfoItemsGiftBiz.getGifts(orderInfoEntity.getId(), orderInfoDetails, cusCustomerDto, true, giftValue, orderInfoEntity.getPsStoreId());
        // 订单常规赠品
        if (Integer.valueOf(0).equals(orderInfoEntity.getIsSpecialGift())) {
            // Strict matching against the offer happens only when isSpecialGift is 0. A
            // special-gift order skips it, and handlerConventionGift then adds the system gifts
            // itself.
            verifyConventionGift(conventionGiftList, commonGift);
        }
        // 常规赠品
        handlerConventionGift(orderInfoEntity, conventionGiftList, commonGift, newGiftList);

        // Activities from the offer become order activity rows whether or not gifts were sent.
        if (ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getActivityDTOS())) {
            orderInfoActivities.addAll(BeanConvertUtil.convertList(commonGift.getActivityDTOS(), OrderInfoActivity.class));
        }
    }


    /**
     * 处理常规赠品
     */
    private void handlerConventionGift(OrderInfo orderInfo, List<OrderInfoItemsGift> conventionGiftList, GiftAndActivityDTO commonGift, List<OrderInfoItemsGift> newGiftList) {

        // Set to true if any kept gift is classified FORMAL. It is written to the order as 1 or 0
        // at the end.
        boolean isOpenFormalGift = false;

        // For special-gift orders, the system gifts from the offer are added as rows with zero
        // price and zero discount. discountMoney records supply price times quantity, for example
        // price 12 and qty 3 give 36.
        if (Integer.valueOf(1).equals(orderInfo.getIsSpecialGift()) && ObjectUtil.isNotNull(commonGift)) {
            log.info("系统默认赠品数据{}", JSON.toJSONString(commonGift));
            if (CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
                for (ItemsGiftDTO mcGift : commonGift.getGiftDTOS()) {
                    OrderInfoItemsGift gift = new OrderInfoItemsGift();
                    BeanUtils.copyProperties(mcGift, gift);
                    gift.setUnitPrice(BigDecimal.ZERO);
                    gift.setDiscount(BigDecimal.ZERO);
                    gift.setActQty(mcGift.getActQty());
                    gift.setDiscountMoney(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
                    newGiftList.add(gift);
                }
            }

            if (CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS())) {
                for (ItemsGiftDTO mcGift : commonGift.getRandomGiftDTOS()) {
                    OrderInfoItemsGift gift = new OrderInfoItemsGift();
                    BeanUtils.copyProperties(mcGift, gift);
                    gift.setUnitPrice(BigDecimal.ZERO);
                    gift.setDiscount(BigDecimal.ZERO);
                    gift.setActQty(mcGift.getActQty());
                    // A random gift without a quantity is treated as 0, so its discountMoney
                    // becomes zero instead of failing on unboxing.
                    int qty = ObjectUtil.isNotNull(gift.getSkuQty()) ? gift.getSkuQty() : 0;
                    gift.setDiscountMoney(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(qty)));
                    newGiftList.add(gift);
                }
            }
        }

        // When gifts were sent and the offer has gifts, each sent non-random gift gets
        // differenceQty = sent minus offered. Example: sent 5 and offered 3 give 2. A gift the
        // offer lacks keeps its full quantity as the difference.
        if (CollUtil.isNotEmpty(conventionGiftList) && ObjectUtil.isNotNull(commonGift) && (CollUtil.isNotEmpty(commonGift.getGiftDTOS()) || CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS()))) {
            //非随机活动赠品
            List<OrderInfoItemsGift> noRandomList = conventionGiftList.stream().filter(conventionGift -> StringUtils.isEmpty(conventionGift.getRandomTag())).collect(Collectors.toList());
            for (OrderInfoItemsGift gift : noRandomList) {
                boolean flag = true;
                for (ItemsGiftDTO mcGift : commonGift.getGiftDTOS()) {
                    if (gift.getPsSkuId().equals(mcGift.getPsSkuId())) {
                        flag = false;
                        gift.setActQty(mcGift.getActQty());
                        gift.setDifferenceQty(gift.getSkuQty() - mcGift.getSkuQty());
                        break;
                    }
                }
                if (flag) {
                    gift.setDifferenceQty(gift.getSkuQty());
                }
                if (OrderEnum.Classify.FORMAL.getValue().equals(gift.getPsSpuClassify())) {
                    isOpenFormalGift = true;
                }
                newGiftList.add(gift);
            }

            //随机活动赠品
            List<OrderInfoItemsGift> randomList = conventionGiftList.stream().filter(conventionGift -> StringUtils.isNotEmpty(conventionGift.getRandomTag())).collect(Collectors.toList());
            for (OrderInfoItemsGift gift : randomList) {
                boolean flag = true;
                for (ItemsGiftDTO mcGift : commonGift.getRandomGiftDTOS()) {
                    //商品+活动
                    if (gift.getPsSkuId().equals(mcGift.getPsSkuId()) && gift.getRandomTag().equalsIgnoreCase(mcGift.getRandomTag())) {
                        flag = false;
                        // Random gifts match on SKU id and random tag together. Only the match
                        // flagged as the activity's main gift sets isActMainGift, and its
                        // differenceQty = total sent under that tag minus actQty. Example: gifts
                        // of 2 and 3 under tag A with actQty 4 give 1.
                        if ("1".equalsIgnoreCase(mcGift.getIsActMainGift())) {
                            gift.setIsActMainGift("1");
                            gift.setActQty(mcGift.getActQty());
                            List<OrderInfoItemsGift> newRandomList = randomList.stream().filter(randomGift -> mcGift.getRandomTag().equalsIgnoreCase(randomGift.getRandomTag())).collect(Collectors.toList());
                            int qty = newRandomList.stream().mapToInt(OrderInfoItemsGift::getSkuQty).sum();
                            gift.setDifferenceQty(qty - mcGift.getActQty());
                        }
                        break;
                    }
                }
                // A random gift not found in the offer gets its own quantity as the difference. A
                // matched gift that is not the main one leaves differenceQty unset.
                if (flag) {
                    gift.setDifferenceQty(gift.getSkuQty());
                }
                if (OrderEnum.Classify.FORMAL.getValue().equals(gift.getPsSpuClassify())) {
                    isOpenFormalGift = true;
                }
                newGiftList.add(gift);
            }
        } else {
            // Without sent gifts, or without offer lists, every sent gift is kept with
            // differenceQty equal to its quantity and actQty 0.
            for (OrderInfoItemsGift gift : conventionGiftList) {
                gift.setDifferenceQty(gift.getSkuQty());
                gift.setActQty(0);
                if (OrderEnum.Classify.FORMAL.getValue().equals(gift.getPsSpuClassify())) {
                    isOpenFormalGift = true;
                }
                newGiftList.add(gift);
            }

        }


        // Stored as text 1 or 0. updateOrderInfo resets it to 0 before gift handling, so types
        // that skip this method keep 0.
        orderInfo.setIsOpenFormalGift(isOpenFormalGift ? "1" : "0");
    }

    /**
     * 校验订单常规赠品数量和赠品信息
     */
    private void verifyConventionGift(List<OrderInfoItemsGift> conventionGiftList, GiftAndActivityDTO commonGift) {
        //非随机赠品
        List<OrderInfoItemsGift> noRandomList = conventionGiftList.stream().filter(conventionGift -> StringUtils.isEmpty(conventionGift.getRandomTag())).collect(Collectors.toList());
        // Sent non-random gifts must match the offer exactly: each needs an offered gift with the
        // same SKU id and quantity, and the number of rows must be equal. Example: with offer
        // {A×2, B×1}, sending A×2 alone fails on the count and sending A×3 fails on the quantity.
        if (CollUtil.isNotEmpty(noRandomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
            for (OrderInfoItemsGift gift : noRandomList) {
                ItemsGiftDTO giftDTO = commonGift.getGiftDTOS().stream().filter(item -> gift.getPsSkuId().equals(item.getPsSkuId())
                        && gift.getSkuQty().equals(item.getSkuQty())).findAny().orElse(null);
                if (null == giftDTO) {
                    throw new OrderException(709, "常规活动赠品或赠品数量不正确：" + gift.getPsSkuCode() + "请重新下单");
                }
            }

            if (noRandomList.size() != commonGift.getGiftDTOS().size()) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
        } else {
            // A mismatch in presence also fails: non-random gifts sent when the offer is missing
            // or empty, or an offer with gifts but nothing sent.
            if (CollUtil.isNotEmpty(noRandomList) && (ObjectUtil.isNotNull(commonGift) && CollUtil.isEmpty(commonGift.getGiftDTOS()) || ObjectUtil.isNull(commonGift))) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
            if (CollUtil.isEmpty(noRandomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
            if (CollUtil.isNotEmpty(noRandomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS()) && noRandomList.size() != commonGift.getGiftDTOS().size()) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
        }

        //随机赠品
        List<OrderInfoItemsGift> randomList = conventionGiftList.stream().filter(conventionGift -> StringUtils.isNotEmpty(conventionGift.getRandomTag())).collect(Collectors.toList());
        // Each sent random gift needs an offered gift with the same SKU and tag. For the main gift
        // of a tag, the total sent under that tag may not exceed actQty: actQty 4 allows 2 + 2 but
        // not 3 + 2. The number of sent and offered random rows must also be equal.
        if (CollUtil.isNotEmpty(randomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS())) {

            if (log.isInfoEnabled()) {
                log.info("常规活动随机送赠品处理返回值为:{}", com.alibaba.fastjson.JSON.toJSONString(commonGift.getRandomGiftDTOS()));
            }
            for (OrderInfoItemsGift gift : randomList) {
                boolean flag = true;
                for (ItemsGiftDTO mcGift : commonGift.getRandomGiftDTOS()) {
                    //商品+活动
                    if (gift.getPsSkuId().equals(mcGift.getPsSkuId()) && gift.getRandomTag().equalsIgnoreCase(mcGift.getRandomTag())) {
                        if ("1".equalsIgnoreCase(mcGift.getIsActMainGift())) {
                            List<OrderInfoItemsGift> newRandomList = randomList.stream().filter(randomGift -> mcGift.getRandomTag().equalsIgnoreCase(randomGift.getRandomTag())).collect(Collectors.toList());
                            int qty = newRandomList.stream().mapToInt(OrderInfoItemsGift::getSkuQty).sum();
                            if (BigDecimalUtils.greaterThan(BigDecimal.valueOf(qty), BigDecimal.valueOf(mcGift.getActQty()))) {
                                throw new OrderException(709, "常规活动随机送赠品数量合计不能大于初始数量,请重新下单");
                            }
                        }
                        flag = false;
                        break;
                    }
                }

                if (flag) {
                    throw new OrderException(709, "常规活动随机送赠品或赠品数量不正确：" + gift.getPsSkuCode() + "请重新下单");
                }
            }

            if (randomList.size() != commonGift.getRandomGiftDTOS().size()) {
                throw new OrderException(709, "常规活动随机送赠品或赠品数量不正确,请重新下单");
            }
        } else {
            // Random gifts sent without a random offer fail, and so does a random offer with none
            // sent, matching the non-random rules above.
            if (CollUtil.isNotEmpty(randomList) && (ObjectUtil.isNotNull(commonGift) && CollUtil.isEmpty(commonGift.getRandomGiftDTOS()) || ObjectUtil.isNull(commonGift))) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
            if (CollUtil.isEmpty(randomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS())) {
                throw new OrderException(709, "常规活动随机送赠品或赠品数量不正确,请重新下单");
            }
            if (CollUtil.isNotEmpty(noRandomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS()) && randomList.size() != commonGift.getRandomGiftDTOS().size()) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
        }
    }


    /**
     * 处理订单明细
     *
     * @param orderInfoDTO             订单
     * @param orderInfoDetailsDTOList  订单明细dto集合
     * @param orderInfoDetailsList     订单明细entity集合
     * @param orderInfoDetailsItemList 订单明细sku明细
     */
    public void handlerOrderInfoItems(OrderInfo orderInfoDTO, List<OrderInfoItemsDTO> orderInfoDetailsDTOList,
                                      List<OrderInfoItems> orderInfoDetailsList, List<OrderInfoItemsDetails> orderInfoDetailsItemList) {

        // With no items the order gets zero money and zero SKU count, and both output lists stay
        // empty.
        if (CollUtil.isEmpty(orderInfoDetailsDTOList)) {
            orderInfoDTO.setCommodityMoney(BigDecimal.ZERO);
            orderInfoDTO.setSkuCount(0);
            return;
        }

        // goodsHandlerBiz resolves product data and prices for the request lines. The detail-row
        // list is passed in for it to fill with combo rows.
        OrderInfoGoodsDTO goodsDTO = goodsHandlerBiz.getOrderInfoItems(orderInfoDTO, orderInfoDetailsDTOList, null, orderInfoDTO.getCusCustomerId(), orderInfoDetailsItemList, orderInfoDTO.getPsStoreId(), false, false);
        orderInfoDetailsList.addAll(BeanConvertUtil.convertList(goodsDTO.getItemsDTOS(), OrderInfoItems.class));

        // Commodity money is the sum of item total money, and skuCount the sum of quantities.
        // Example: items totalling 80 and 45 with quantities 4 and 3 give 125 and 7.
        BigDecimal commodityMoney = orderInfoDetailsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        int skuCount = orderInfoDetailsList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
        orderInfoDTO.setCommodityMoney(commodityMoney);
        orderInfoDTO.setSkuCount(skuCount);

    }




    /**
     * Copies the address DTO and rejects a receiver phone that is neither a mobile nor a landline
     * number. It then stores hex forms of the phone and address bytes and a masked phone, and
     * links the row to the order.
     */
    private void handlerAddress(OrderInfo orderInfoDTO, OrderInfoAddressDTO orderInfoAddressDTO, OrderInfoAddress orderInfoAddress) {
        BeanUtils.copyProperties(orderInfoAddressDTO, orderInfoAddress);
        String receiverPhone = orderInfoAddress.getReceiverPhone();

        if (!StringUtil.isMobileOrPhoneNumber(receiverPhone)) {
            throw new IllegalArgumentException("收货人手机号格式错误");
        }

        // Hex of the raw bytes in the platform default charset. selectOrderSubData encodes a
        // searched address the same way, so equal text gives an equal stored value.
        orderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(receiverPhone.getBytes()));
        orderInfoAddress.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoAddress.getReceiverAddress().getBytes()));
        orderInfoAddress.setReceiverTomiPhone(StringUtil.desensitization(orderInfoAddress.getReceiverPhone()));
        orderInfoAddress.setOcOrderInfoId(orderInfoDTO.getId());
    }



    /**
     * 校验并设置客户合同
     *
     * @param orderInfoDto  订单
     * @param cusContractId 客户合同id
     * @param customerVO    客户信息
     */
    private void handlerContract(OrderInfo orderInfoDto, Long cusContractId, CustomerVO customerVO) {
        // When the system config IS_ALLOW_NO_CONTRACT_PLACE_ORDER is 0, a customer whose role is 1
        // must name a contract and the order must name an actual orderer.
        String value = mdmAdapter.selectMdmSystemConfig("IS_ALLOW_NO_CONTRACT_PLACE_ORDER");
        if (StringUtils.equalsIgnoreCase("1", customerVO.getCustomerRole()) && StringUtils.equalsIgnoreCase("0", value)) {
            if (ObjectUtil.isNull(cusContractId)) {
                throw new IllegalArgumentException("请选择客户合同!");
            }

            // The id checked here is the actual orderer id copied from the request onto the order.
            if (null == orderInfoDto.getActualSingleId()) {
                throw new IllegalArgumentException("订单实际提交人不能为空");
            }
        }

        if (null != cusContractId) {
            // A contract id that is given must resolve. The stored contract id and code come from
            // the contract record, not from the request.
            CusCustomerContractVO contractVO = cusContractAdapter.selectContractVO(cusContractId);
            Assert.isTrue(null != contractVO, "合同数据不存在！");
            orderInfoDto.setCusContractId(contractVO.getContractId());
            orderInfoDto.setCusContractCode(contractVO.getContactCode());
        }
    }



    /**
     * 提取校验店铺方法
     *
     * @param orderInfoDto  订单
     * @param orderInfoDto2 订单参数
     * @return StoreVO
     */
    private StoreVO handlerStore(OrderInfo orderInfoDto, OrderInfoDTO orderInfoDto2) {
        // Resolves the store and copies id, name and code onto the order. The internal-staff flag
        // is 1 when the store type is 1 and 0 otherwise. With no store id, nothing changes and
        // null is returned.
        if (ObjectUtil.isNotNull(orderInfoDto2.getPsStoreId())) {
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfoDto2.getPsStoreId());
            StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);

            Assert.isTrue(null != storeVO, "店铺不存在！");
            orderInfoDto.setPsStoreId(storeVO.getId());
            orderInfoDto.setPsStoreName(storeVO.getName());
            orderInfoDto.setPsStoreCode(storeVO.getCode());
            orderInfoDto.setIsInternalStaff("0");

            if (StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
                orderInfoDto.setIsInternalStaff("1");
            }
            return storeVO;
        }

        return null;
    }

    /**
     * 物流公司赋值
     *
     * @param orderInfo
     * @param mdmLogisticsCompanyId
     */
    private void handlerLogisticsCompany(OrderInfo orderInfo, Long mdmLogisticsCompanyId) {
        LogisticsCompanyPlatformVO logisticsCompanyVO = null;
        // When an id is given, the order takes the company name and third code, its company type
        // and its platform from the platform lookup.
        if (ObjectUtil.isNotNull(mdmLogisticsCompanyId)) {
            LogisticsQueryDTO logisticsQueryDTO = new LogisticsQueryDTO();
            logisticsQueryDTO.setLogisticsCompanyId(mdmLogisticsCompanyId);
            logisticsCompanyVO = this.mdmAdapter.queryLogisticsCompanyPlatformById(logisticsQueryDTO);
            orderInfo.setMdmLogisticsCompanyId(logisticsCompanyVO.getLogisticsCompanyId());
            orderInfo.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
            orderInfo.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
            //物流主体
            orderInfo.setMdmLogisticsCompanyTypeId(logisticsCompanyVO.getLogisticsCompanyTypeId());
            orderInfo.setMdmLogisticsCompanyTypeName(logisticsCompanyVO.getLogisticsCompanyTypeName());
            orderInfo.setMdmLogisticsCompanyTypeCode(logisticsCompanyVO.getLogisticsCompanyTypeCode());
            orderInfo.setMdmLogisticsPlatformId(logisticsCompanyVO.getMdmPlatformId());
            orderInfo.setMdmLogisticsPlatformName(logisticsCompanyVO.getMdmPlatformName());
        }
    }

    /**
     * 所属公司赋值
     *
     * @param orderInfo
     * @param mdmBelongCompanyId
     */
    private void handlerCompany(OrderInfo orderInfo, Long mdmBelongCompanyId) {
        // An id that does not resolve fails the assert. Otherwise the stored company id and name
        // replace the request values.
        if (ObjectUtil.isNotNull(mdmBelongCompanyId)) {
            CompanyVO mdmCompanyInfo = this.mdmAdapter.selectMdmCompanyInfo(mdmBelongCompanyId);
            Assert.isTrue(null != mdmCompanyInfo, "所属公司不存在！");
            orderInfo.setMdmBelongCompanyId(mdmCompanyInfo.getId());
            orderInfo.setMdmBelongCompany(mdmCompanyInfo.getCompanyName());
        }
    }

    /**
     * 业务员赋值
     *
     * @param orderInfo
     * @param orgSalesmanId
     */
    private void handlerOrgSalesman(OrderInfo orderInfo, Long orgSalesmanId) {
        if (ObjectUtil.isNotNull(orgSalesmanId)) {
            SalesmanDetailDTO dto = new SalesmanDetailDTO();
            dto.setId(orgSalesmanId);
            SalesmanDetailVO orgUser = this.orgAdapter.selectOrgUser(dto);
            Assert.isTrue(null != orgUser, "业务员不存在！");
            orderInfo.setOrgSalesmanId(orgUser.getId());
            orderInfo.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
            orderInfo.setOrgSalesmanName(orgUser.getName());
            orderInfo.setOrgSalesmanDeptId(orgUser.getDeptId());
            orderInfo.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
            orderInfo.setOrgSalesmanDeptName(orgUser.getDeptName());
            orderInfo.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
            orderInfo.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());
            orderInfo.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());
            // pushType receives the salesman's third-party cause-department code, the same value
            // stored in orgSalesmanCauseDeptThirdCode.
            orderInfo.setPushType(orgUser.getThirdCauseDeptCode());
        }
    }

    /**
     * 客户信息赋值
     *
     * @param orderInfo
     * @param customerInfo
     * @param cusCustomerId
     */
    private void handlerCustomerInfo(OrderInfo orderInfo, CustomerVO customerInfo, Long cusCustomerId) {
        // The config IS_ALLOW_NO_CUSTOMER_CERTIFICATION_PLACE_ORDER is read up front. When it is
        // 0, role-1 customers must have certification records and the order must name an actual
        // orderer.
        String value = this.mdmAdapter.selectMdmSystemConfig("IS_ALLOW_NO_CUSTOMER_CERTIFICATION_PLACE_ORDER");
        if (ObjectUtil.isNotNull(cusCustomerId)) {
            // The customer is loaded with the order's currency type, which therefore must already
            // be copied onto the order from the request.
            CustomerVO customerVO = generalBiz.queryCustomerById(cusCustomerId, orderInfo.getCurrencyType());
            Assert.isTrue(null != customerVO, "客户不存在！");
            // The role sent on the order must equal the customer's role, ignoring case. Null on
            // only one side fails, while null on both sides passes.
            if (!StringUtils.equalsIgnoreCase(orderInfo.getCustomerRole(), customerVO.getCustomerRole())) {
                throw new IllegalArgumentException("客户角色不正确");
            }

            if (StringUtils.equalsIgnoreCase("1", customerVO.getCustomerRole()) && StringUtils.equalsIgnoreCase("0", value)) {
                if (CollUtil.isEmpty(customerVO.getCusCertificationInfoList())) {
                    throw new IllegalArgumentException("客户未认证,请联系客户进行实名认证");
                } else  {
                    if (null == orderInfo.getActualSingleId()) {
                        throw new IllegalArgumentException("订单实际提交人不能为空");
                    }
                }
            }
            orderInfo.setCustomerRole(customerVO.getCustomerRole());
            orderInfo.setCustomerOrderMethod(customerVO.getOrderMethod());
            orderInfo.setCusCustomerId(customerVO.getId());
            orderInfo.setCusCustomerCode(customerVO.getCustomerCode());
            orderInfo.setCusCustomerName(customerVO.getCustomerName());
            orderInfo.setCusCustomerType(customerVO.getCustomerType());
            orderInfo.setCusMobile(customerVO.getCustomerAccountPhone());
            orderInfo.setCusCustomerCategory(customerVO.getCustomerCategory());
            orderInfo.setMdmDeptId(customerVO.getMdmDepartmentId());
            orderInfo.setMdmDeptName(customerVO.getMdmDepartmentName());
            // 若订单备注(shipping_remark)为空时，显示客户档案中的默认发货说明 remark
            if (StringUtils.isEmpty(orderInfo.getShippingRemark())) {
                orderInfo.setShippingRemark(customerVO.getDefaultDeliverRemark());
            }
            // The loaded customer is copied into the caller's object, because Java cannot reassign
            // the caller's reference. Later verifications in the caller read this copy.
            BeanUtil.copyProperties(customerVO, customerInfo);
        }
    }

    /**
     * 平台信息
     *
     * @param orderInfo
     * @param sourcePlatformId
     */
    private void handlerPlatform(OrderInfo orderInfo, Long sourcePlatformId) {
        // Resolves the source platform and stores its id, code and name. A missing platform fails
        // the assert.
        if (ObjectUtil.isNotNull(sourcePlatformId)) {
            MdmPlatformDTO dto = new MdmPlatformDTO();
            dto.setId(sourcePlatformId);
            MdmPlatformVO mdmPlatformVO = this.mdmAdapter.selectMdmPlatformVO(dto);
            Assert.isTrue(null != mdmPlatformVO, "来源平台不存在！");
            orderInfo.setSourcePlatformId(mdmPlatformVO.getId());
            orderInfo.setSourcePlatformNo(mdmPlatformVO.getCode());
            orderInfo.setSourcePlatformName(mdmPlatformVO.getName());
        }
    }

    /**
     * 更新结算价
     */
    public void updateSettlePrice(QueryOrderInfoDTO dto) {

        // Selects the orders matched by the import query DTO. For each, it recomputes settlement
        // prices on its items, non-zero gifts and details, and all rows are written back in one
        // update.
        List<OrderInfo> orderInfoList = this.orderInfoService.selectImportData(dto);

        List<OrderInfoItems> itemsList = new ArrayList<>();
        List<OrderInfoItemsGift> giftList = new ArrayList<>();
        List<OrderInfoItemsDetails> detailsList = new ArrayList<>();

        if (CollUtil.isNotEmpty(orderInfoList)) {
            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            orderInfoIds.forEach(orderInfoId -> {
                List<OrderInfoItemsDetails> details = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfoId);
                // Orders without item-detail rows are skipped entirely. The return inside forEach
                // ends only that iteration.
                if(CollUtil.isEmpty(details)){
                    return;
                }
                List<OrderInfoItemsGift> gifts = this.orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfoId);
                List<OrderInfoItems> items = this.orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);

                this.settlePriceBiz.getSettlePrice(items, gifts, details);

                itemsList.addAll(items);
                giftList.addAll(gifts);
                detailsList.addAll(details);
            });
        }

        // Called even when nothing matched, with three empty lists.
        this.orderInfoService.updateSettlePrice(itemsList, giftList, detailsList);
    }

    /**
     * 小程序下单(用于内购下单)
     * @param dto
     * @param orderSubscribeList 订阅关联单集合
     */
    public String actForOneselfPlaceOrderInfo(ActForOneselfPlaceOrderDTO dto, List<OrderSubscribe> orderSubscribeList) {

        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        // The login user carries the internal-purchase customer as JSON, and its storeIdList
        // decides which store the order uses.
        JSONObject internalPurchaseCustomer = user.getInternalPurchaseCustomer();
        if (log.isDebugEnabled()) {
            log.debug("小程序下单用户信息{}", JSON.toJSONString(user));
        }
        // 查询内购客户信息
        CustomerVO customerInfo = this.cusAdapter.selectCustomerInfo(user.getCustomerId());
        Assert.isTrue(null != customerInfo, "客户数据不存在");
        // 最新的地址信息
        OrderInfoAddress orderInfoAddress = this.getOrderInfoAddress(dto.getAddressId());

        List<OrderInfoItemsDetails> orderInfoItemsDetailsList = new ArrayList<>();

        Long psStoreId;
        // Any content in that JSON means the first listed store is used, and an empty list there
        // throws. An empty JSON falls back to the store id in config PS_STORE_ID.
        if (internalPurchaseCustomer.size() != 0) {
            if(log.isDebugEnabled()) {
                log.debug("小程序下单用户店铺相关信息{}", JSON.toJSONString(internalPurchaseCustomer));
            }
            List<Long> storeIdList = JSONArray.parseArray(JSONObject.toJSONString(internalPurchaseCustomer.get("storeIdList")), Long.class);
            if (!CollUtil.isNotEmpty(storeIdList)) {
                throw new IllegalArgumentException("获取用户店铺信息失败");
            }
            // Only the first store id is used, even when several are listed.
            psStoreId = storeIdList.get(0);
        } else {
            // 内购单 没有内购客户 就走默认的系统配置的店铺
            String psStoreID = this.mdmAdapter.selectMdmSystemConfig("PS_STORE_ID");
            // The PS_STORE_ID config value must be numeric, since Long.valueOf throws otherwise.
            psStoreId = Long.valueOf(psStoreID);
        }
        // 商品行的商品数据，礼品数据 获取 商品信息
        OrderInfoGoodsDTO goodsDTOS = this.goodsHandlerBiz.getOrderInfoItems(null, dto.getOrderInfoItems(), 2, customerInfo.getId(), orderInfoItemsDetailsList, psStoreId, false, false);

        List<OrderInfoItems> orderInfoItems = BeanConvertUtil.convertList(goodsDTOS.getItemsDTOS(), OrderInfoItems.class);
        // Detail DTOs returned by the goods handler are converted and added to the same list the
        // call was given.
        if (CollUtil.isNotEmpty(goodsDTOS.getInfoItemsDetailsDTOS())) {
            orderInfoItemsDetailsList.addAll(BeanConvertUtil.convertList(goodsDTOS.getInfoItemsDetailsDTOS(), OrderInfoItemsDetails.class));
        }

        // 业务员信息 业务员、业务团队、体系、负责人、团队负责人
        CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
        customerQueryInfoDTO.setCusCustomerId(user.getCustomerId());
        // All salesman relations of the customer across brands, with no salesman filter.
        // splitOrderInfo uses their brand-to-salesman pairs to group the items.
        List<CustomerSalesmanVO> customerManageInfoList = this.cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);

        // 店铺信息
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = this.psStoreAdapter.selectStore(storeDTO);
        Assert.isTrue(null != storeVO, "店铺不存在！");
        // 客户备注赋值
        String customerRemark = StringUtils.isEmpty(dto.getCustomerRemark()) ? "" : dto.getCustomerRemark();
        // Returns the ids of the new orders joined with commas.
        return this.splitOrderInfo(orderInfoItems, customerManageInfoList, orderInfoAddress, customerInfo, orderSubscribeList, orderInfoItemsDetailsList, storeVO, customerRemark, user);
    }

	//按专属销售拆单，未归属销售的明细合成一单；返回以逗号分隔的订单ID
	private String splitOrderInfo(List<OrderInfoItems> orderInfoItems, List<CustomerSalesmanVO> customerManageInfos,
								  OrderInfoAddress orderInfoAddress, CustomerVO customerInfo,
								  List<OrderSubscribe> orderSubscribeList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList,
								  StoreVO storeVO, String customerRemark, LoginUserInfo user) {
		List<String> orderInfoIds = new ArrayList<>();
		//订单
		List<OrderInfo> orderInfoList = new ArrayList<>();
		//订单状态
		List<OcOrderInfoStatus> ocOrderInfoStatusList = new ArrayList<>();
		//订单明细
		List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
		//订单赠品
		List<OrderInfoItemsGift> orderInfoItemsGiftList = new ArrayList<>();
		//订单地址
		List<OrderInfoAddress> orderInfoAddressList = new ArrayList<>();
		//订单赠品单活动信息
		List<OrderInfoActivity> orderInfoActivityList = new ArrayList<>();
		//满减赠规则赠品信息
		List<OrderMcReturnInfo> orderMcReturnInfoList = new ArrayList<>();
		// Holds the return-info DTOs of the one order that receives activity gifts. They are used
		// after the split to record return usage.
		List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList = new ArrayList<>();
		//生成批次号
		String batchNo = businessCodeBiz.getOrderBatchNo();

		//把品牌的专属销售存到订单明细的orgSalesmanId上
		orderInfoItems.stream().forEach(o -> customerManageInfos.stream().forEach(cus ->{
			// Each item takes the salesman of the relation with the same brand. If several
			// relations share a brand, the last one wins. Items whose brand has no relation keep
			// whatever orgSalesmanId the goods handler left.
			if(o.getPsBrandId().equals(cus.getPsBrandId())){
				o.setOrgSalesmanId(cus.getMdmSalesmanId());
			}
		}));
		//获得销售员Id
		Set<Long> salesmanIds = new HashSet<>();
		// Distinct salesman ids. An empty relation list leaves the set empty, so every item falls
		// through to the unassigned order below.
		if (CollUtil.isNotEmpty(customerManageInfos)) {
			//查询专属销售ID
			salesmanIds = customerManageInfos.stream().map(CustomerSalesmanVO::getMdmSalesmanId).collect(Collectors.toSet());
		}
		// info records the id, customer and trade number of the first order created, which is the
		// one that receives activity gifts. flag stays true until that order exists.
		OrderInfo info = new OrderInfo();
		boolean flag = true;
		for (Long salesmanId : salesmanIds) {
			BigDecimal commodityMoney = new BigDecimal(0);
			int skuCount = 0;
			List<OrderInfoItems> infoItems = new ArrayList<>();
			// Moves this salesman's items out of orderInfoItems through the iterator, so the items
			// left afterwards belong to no listed salesman. Money and count add up as items move:
			// items of 30 and 70 with quantities 1 and 2 give 100 and 3.
			for (Iterator<OrderInfoItems> it = orderInfoItems.iterator(); it.hasNext(); ) {
				OrderInfoItems items = it.next();
				if (ObjectUtil.isNotNull(items.getOrgSalesmanId()) && salesmanId.equals(items.getOrgSalesmanId())) {
					commodityMoney = commodityMoney.add(items.getTotalMoney());
					skuCount += items.getSkuQty().intValue();
					infoItems.add(items);
					it.remove();
				}
			}
			// A salesman with no items in this cart produces no order.
			if (CollUtil.isNotEmpty(infoItems)) {
				SalesmanDetailVO orgUser = selectOrgUser(salesmanId);
				long orderInfoId = idSequenceGenerator.generateId(OrderInfo.class);
				orderInfoIds.add(String.valueOf(orderInfoId));
				String tradeOrderNo = businessCodeBiz.getTradeOrderNo();
				OrderInfo orderInfo = getOrderInfo(orderInfoId, tradeOrderNo, customerInfo, storeVO, customerRemark, user, batchNo);
				// Detail rows are linked to the new order by matching their ocOrderInfoItemsId to
				// the item id.
				if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
					infoItems.stream().forEach(items -> {
						orderInfoItemsDetailsList.stream().forEach(details -> {
							if (items.getId().equals(details.getOcOrderInfoItemsId())) {
								details.setOcOrderInfoId(orderInfoId);
							}
						});
					});
				}
				// Each split order gets its own copy of the address with a fresh id and its own
				// order id.
				OrderInfoAddress infoAddress = new OrderInfoAddress();
				BeanUtils.copyProperties(orderInfoAddress, infoAddress);
				long orderInfoAddressId = idSequenceGenerator.generateId(OrderInfoAddress.class);
				infoAddress.setId(orderInfoAddressId);
				infoAddress.setOcOrderInfoId(orderInfoId);
				int giftSkuCount = 0;
				BigDecimal giftCommodityMoney = new BigDecimal(0);
				// Activity gifts are worked out only once, for the first order created, and only
				// over that order's items. Later orders carry no activity gifts.
				if (flag) {
					GiftAndActivityDTO actGiftDto = orderInfoActGiftBiz.getActGift(orderInfoId, infoItems, customerInfo, true, 1, 1, storeVO.getId());
					if (ObjectUtil.isNotNull(actGiftDto)) {
						if (CollUtil.isNotEmpty(actGiftDto.getGiftDTOS())) {
							orderInfoItemsGiftList.addAll(BeanConvertUtil.convertList(actGiftDto.getGiftDTOS(), OrderInfoItemsGift.class));
							if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
								//计算赠品数量和赠品金额
								for (OrderInfoItemsGift gift : orderInfoItemsGiftList) {
									// Gift money adds supply price times quantity over the gift
									// list, for example 8×2 + 5×1 = 21 with count 3. On this first
									// pass the list holds only this order's gifts.
									giftCommodityMoney = giftCommodityMoney.add(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty().intValue())));
									giftSkuCount += gift.getSkuQty().intValue();
								}
							}
						}
						if (CollUtil.isNotEmpty(actGiftDto.getMcReturnInfoDTOS())) {
							orderMcReturnInfoList.addAll(BeanConvertUtil.convertList(actGiftDto.getMcReturnInfoDTOS(), OrderMcReturnInfo.class));
							// The DTO list is replaced rather than appended to, and is stamped
							// with this order's trade number for the usage record below.
							orderMcReturnInfoDTOList = BeanConvertUtil.convertList(actGiftDto.getMcReturnInfoDTOS(), OrderMcReturnInfoDTO.class);
							orderMcReturnInfoDTOList.stream().forEach(a ->  a.setOcTradeOrderNo(tradeOrderNo));
							// Entity rows get fresh ids here. The DTO list keeps whatever ids the
							// activity lookup gave it.
							orderMcReturnInfoList.stream().forEach(a -> a.setId(idSequenceGenerator.generateId(OrderMcReturnInfo.class)));
						}
						if (CollUtil.isNotEmpty(actGiftDto.getActivityDTOS())) {
							orderInfoActivityList.addAll(BeanConvertUtil.convertList(actGiftDto.getActivityDTOS(), OrderInfoActivity.class));
						}
					}
					info.setId(orderInfo.getId());
					info.setCusCustomerId(orderInfo.getCusCustomerId());
					info.setTradeOrderNo(tradeOrderNo);
					flag = false;
				}
				// Salesman and department fields come from the org record of this group's
				// salesman. Total and receivable equal commodity money, because no freight is
				// added to these orders.
				orderInfo.setOrgSalesmanId(orgUser.getId());
				orderInfo.setOrgSalesmanName(orgUser.getName());
				orderInfo.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
				orderInfo.setPushType(orgUser.getThirdCauseDeptCode());
				orderInfo.setOrgSalesmanDeptId(orgUser.getDeptId());
				orderInfo.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
				orderInfo.setOrgSalesmanDeptName(orgUser.getDeptName());
				orderInfo.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
				orderInfo.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());
				orderInfo.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());
				orderInfo.setCommodityMoney(commodityMoney);
				orderInfo.setOrderTotalMoney(commodityMoney);
				orderInfo.setReceivableMoney(commodityMoney);
				orderInfo.setSkuCount(skuCount);
				orderInfo.setGiftSkuCount(giftSkuCount);
				orderInfo.setGiftCommodityMoney(giftCommodityMoney);
				infoItems.forEach(o -> o.setOcOrderInfoId(orderInfoId));
				orderInfoItemsList.addAll(infoItems);
				// One history row per order, built after all status fields are set.
				OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
				ocOrderInfoStatusList.add(ocOrderInfoStatus);
				orderInfoList.add(orderInfo);
				orderInfoAddressList.add(infoAddress);
			}
		}
		// Items left over become one more order with no salesman fields. It receives the activity
		// gifts only when no salesman order was created first.
		if (CollUtil.isNotEmpty(orderInfoItems)) {
			long orderInfoId = idSequenceGenerator.generateId(OrderInfo.class);
			orderInfoIds.add(String.valueOf(orderInfoId));
			String tradeOrderNo = businessCodeBiz.getTradeOrderNo();
			OrderInfo orderInfo = getOrderInfo(orderInfoId, tradeOrderNo, customerInfo, storeVO, customerRemark, user, batchNo);
			if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
				orderInfoItems.stream().forEach(items -> {
					orderInfoItemsDetailsList.stream().forEach(details -> {
						if (items.getId().equals(details.getOcOrderInfoItemsId())) {
							details.setOcOrderInfoId(orderInfoId);
						}
					});
				});
			}
			OrderInfoAddress infoAddress = new OrderInfoAddress();
			BeanUtils.copyProperties(orderInfoAddress, infoAddress);
			long orderInfoAddressId = idSequenceGenerator.generateId(OrderInfoAddress.class);
			infoAddress.setId(orderInfoAddressId);
			infoAddress.setOcOrderInfoId(orderInfoId);
			BigDecimal commodityMoney = BigDecimal.ZERO;
			int skuCount = 0;
			// Item rows receive the order id and add to commodity money and SKU count in the same
			// pass.
			for (OrderInfoItems items : orderInfoItems) {
				items.setOcOrderInfoId(orderInfoId);
				commodityMoney = commodityMoney.add(items.getTotalMoney());
				skuCount += items.getSkuQty().intValue();
				orderInfoItemsList.add(items);
			}
			int giftSkuCount = 0;
			BigDecimal giftCommodityMoney = new BigDecimal(0);
			if (flag) {
				GiftAndActivityDTO actGiftDto = orderInfoActGiftBiz.getActGift(orderInfoId, orderInfoItems, customerInfo, true, 1, 1, storeVO.getId());
				if (ObjectUtil.isNotNull(actGiftDto)) {
					if (CollUtil.isNotEmpty(actGiftDto.getGiftDTOS())) {
						orderInfoItemsGiftList.addAll(BeanConvertUtil.convertList(actGiftDto.getGiftDTOS(), OrderInfoItemsGift.class));
						if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
							//计算赠品数量和赠品金额
							for (OrderInfoItemsGift gift : orderInfoItemsGiftList) {
								giftCommodityMoney = giftCommodityMoney.add(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty().intValue())));
								giftSkuCount += gift.getSkuQty().intValue();
							}
						}
					}
					if (CollUtil.isNotEmpty(actGiftDto.getMcReturnInfoDTOS())) {
						orderMcReturnInfoList.addAll(BeanConvertUtil.convertList(actGiftDto.getMcReturnInfoDTOS(), OrderMcReturnInfo.class));
						orderMcReturnInfoDTOList = BeanConvertUtil.convertList(actGiftDto.getMcReturnInfoDTOS(), OrderMcReturnInfoDTO.class);
						orderMcReturnInfoDTOList.stream().forEach(a ->  a.setOcTradeOrderNo(tradeOrderNo));
						orderMcReturnInfoList.stream().forEach(a -> a.setId(idSequenceGenerator.generateId(OrderMcReturnInfo.class)));
					}
					if (CollUtil.isNotEmpty(actGiftDto.getActivityDTOS())) {
						orderInfoActivityList.addAll(BeanConvertUtil.convertList(actGiftDto.getActivityDTOS(), OrderInfoActivity.class));
					}
				}
				info.setId(orderInfo.getId());
				info.setCusCustomerId(orderInfo.getCusCustomerId());
				info.setTradeOrderNo(tradeOrderNo);
				flag = false;
			}
			orderInfo.setSkuCount(skuCount);
			orderInfo.setCommodityMoney(commodityMoney);
			orderInfo.setGiftSkuCount(giftSkuCount);
			orderInfo.setGiftCommodityMoney(giftCommodityMoney);
			orderInfo.setOrderTotalMoney(commodityMoney);
			orderInfo.setReceivableMoney(commodityMoney);
			OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
			ocOrderInfoStatusList.add(ocOrderInfoStatus);
			orderInfoList.add(orderInfo);
			orderInfoAddressList.add(infoAddress);
		}
		//设置结算价
		List<OrderInfoItems> newItemsList = new ArrayList<>();
		List<OrderInfoItemsGift> newItemsGiftList = new ArrayList<>();
		// Settlement prices are computed per order over rows filtered by order id, so each order
		// is priced on its own rows. The lists rebuilt here are what get saved.
		querySettlePrice(orderInfoList, orderInfoItemsList
				, orderInfoItemsGiftList, newItemsList,
				newItemsGiftList, orderInfoItemsDetailsList);
		//已生成订单时，以首单信息保存校验记录
		if (!flag) {
			// Return usage is recorded once, against the first order, with status ready-to-audit.
			info.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
			saveVerificationOrderInfo(info, orderMcReturnInfoDTOList);
		}
		//设置同一批次号下拆单的序列号
		getOrderInfoBatchNoSerial(orderInfoList);
		//保存拆单后的订单
		orderInfoService.saveSplitOrderInfo(orderInfoList, newItemsList, newItemsGiftList
				, orderInfoAddressList, orderSubscribeList, orderInfoActivityList
				, orderInfoItemsDetailsList, orderMcReturnInfoList, ocOrderInfoStatusList);
		// Ids appear in creation order: salesman orders in the set's iteration order first, then
		// the unassigned order.
		return StringUtils.join(orderInfoIds.toArray(), ",");
	}

	//设置同一批次号下拆单的序列号
	private void getOrderInfoBatchNoSerial(List<OrderInfo> orderInfoList) {
		// Serials read total-position, so three orders from one split get 3-1, 3-2 and 3-3 in list
		// order.
		int totalCount = orderInfoList.size();
		int count = 0;
		for (OrderInfo orderInfo : orderInfoList) {
			count ++;
			orderInfo.setBatchNoSerial(totalCount + "-" + count);
		}
	}

	/**
	 * For each order, selects its items, gifts and details by ocOrderInfoId and lets
	 * settlePriceBiz set settlement prices on them. Items and gifts are gathered into the new
	 * lists in order sequence. Detail rows are priced in place and saved from the original list.
	 */
	private void querySettlePrice(List<OrderInfo> orderInfoList, List<OrderInfoItems> orderInfoItemsList
			, List<OrderInfoItemsGift> orderInfoItemsGiftList,
								  List<OrderInfoItems> newItemsList,
								  List<OrderInfoItemsGift> newItemsGiftList,
								  List<OrderInfoItemsDetails> detailsList) {
		if (CollUtil.isNotEmpty(orderInfoList)) {
			for (OrderInfo orderInfo : orderInfoList) {
				List<OrderInfoItems> itemsList = orderInfoItemsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
				List<OrderInfoItemsGift> giftList = orderInfoItemsGiftList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
				List<OrderInfoItemsDetails> orderInfoItemsDetails = detailsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
				settlePriceBiz.getSettlePrice(itemsList, giftList, orderInfoItemsDetails);
				newItemsList.addAll(itemsList);
				newItemsGiftList.addAll(giftList);
			}
		}
	}

	/**
	 * 采购订单的基础信息
	 */
	public OrderInfo getOrderInfo(long orderInfoId, String tradeOrderNo, CustomerVO customerInfo, StoreVO storeVO, String customerRemark, LoginUserInfo user, String batchNo) {
		OrderInfo orderInfo = new OrderInfo();
		// The user's staff flag decides the order type, IAP when it is 1 and normal sale
		// otherwise. The flag is also stored on the order.
		String isInternalStaff = userInfoBiz.getIsInternalStaff(user);
		orderInfo.setId(orderInfoId);
		//公司
		CompanyVO companyVO = selectMdmCompanyInfo(Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_COMPANY_ID")));
		//物流
		LogisticsCompanyDTO dto = new LogisticsCompanyDTO();
		// Company and logistics company come from the ids in config ORDER_COMPANY_ID and
		// ORDER_LOGISTICS_COMPANY_ID. Both values must be numeric for Long.valueOf.
		dto.setId(Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_LOGISTICS_COMPANY_ID")));
		LogisticsCompanyVO logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyDetail(dto);
		orderInfo.setBatchNo(batchNo);
		orderInfo.setMdmBelongCompanyId(companyVO.getId());//所属公司
		orderInfo.setMdmBelongCompany(companyVO.getCompanyName());
		orderInfo.setMdmLogisticsCompanyId(logisticsCompanyVO.getId());
		orderInfo.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
		orderInfo.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
		orderInfo.setTradeOrderNo(tradeOrderNo);
		//设置客户信息
		orderInfo.setCusCustomerId(customerInfo.getId());
		orderInfo.setCusCustomerCode(customerInfo.getCustomerCode());
		orderInfo.setCusCustomerName(customerInfo.getCustomerName());
		orderInfo.setCusCustomerType(customerInfo.getCustomerType());
		orderInfo.setCusMobile(customerInfo.getCustomerAccountPhone());
		//客户分类 客户组织 客户角色
		orderInfo.setCusCustomerCategory(customerInfo.getCustomerCategory());
		orderInfo.setMdmDeptId(customerInfo.getMdmDepartmentId());
		orderInfo.setCustomerRole(customerInfo.getCustomerRole());
		orderInfo.setCustomerOrderMethod(customerInfo.getOrderMethod());
		//客户部门名称
		orderInfo.setMdmDeptName(customerInfo.getMdmDepartmentName());
		//设置初始状态
		orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_READY_TO_CONFIRM.getStatus());
		// Self-sourced orders start as ready-to-confirm in check status and ready-to-audit in
		// order status. Pay check takes the numeric value of ORDER_UN_CONFIRM from the
		// check-status enum.
		orderInfo.setPayCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
		orderInfo.setPushStatus(1);
		//设置创建人
		orderInfo.setCreateUserId(user.getUserId());
		orderInfo.setCreateUserName(user.getName());
		orderInfo.setUpdateUserId(user.getUserId());
		orderInfo.setUpdateUserName(user.getName());
		orderInfo.setCreateTime(new Date());
		orderInfo.setUpdateTime(new Date());
		orderInfo.setOrderSource(OrderSourceEnum.SELF_SOURCE.getStatus());
		// 订单状态(默认待审核)
		orderInfo.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
		// 订单类型
		orderInfo.setOrderType(StringUtils.equalsIgnoreCase("1", isInternalStaff) ? OrderEnum.OrderInfoType.IAP.getValue() :OrderEnum.OrderInfoType.NORMAL_SALE.getValue());
		// 结算类型
		orderInfo.setSettleType(1);
		// 币种
		orderInfo.setCurrencyType(1);
		//设置店铺信息
		orderInfo.setPsStoreId(storeVO.getId());
		orderInfo.setPsStoreCode(storeVO.getCode());
		orderInfo.setPsStoreName(storeVO.getName());
		//客户留言
		orderInfo.setCustomerRemark(customerRemark);
		orderInfo.setOrderInfoDate(new Date());
		//是否职员 0:否，1:是
		orderInfo.setIsInternalStaff(isInternalStaff);
		return orderInfo;
	}


    /**
     * Builds an order address from the customer's saved address. The area, city and province ids
     * pass through intValue before widening to long. It adds the same hex and masked fields as
     * handlerAddress, without the phone-format check.
     */
    private OrderInfoAddress getOrderInfoAddress(Long addressId) {
        CustomerAddressVO customerAddressInfo = selectCustomerAddressInfo(addressId);
        //原始数据
        OrderInfoAddress orderInfoAddress = new OrderInfoAddress();
        //id
        orderInfoAddress.setCusAddressInfoId(addressId);
        //地址Id
        orderInfoAddress.setCusAddressInfoId(customerAddressInfo.getId());
        //区县id
        orderInfoAddress.setCusReceiverAreaId((long) customerAddressInfo.getAreaId().intValue());
        //城市id
        orderInfoAddress.setCusReceiverCityId((long) customerAddressInfo.getCityId().intValue());
        // 省份id
        orderInfoAddress.setCusReceiverProvinceId((long) customerAddressInfo.getProvinceId().intValue());
        // 详细地址
        orderInfoAddress.setReceiverAddress(customerAddressInfo.getAddress());
        // 区县名称
        orderInfoAddress.setReceiverArea(customerAddressInfo.getArea());
        // 地市名称
        orderInfoAddress.setReceiverCity(customerAddressInfo.getCity());
        // 省份名称
        orderInfoAddress.setReceiverProvince(customerAddressInfo.getProvince());
        //收货人
        orderInfoAddress.setReceiverName(customerAddressInfo.getReceiverName());
        // 收件人电话
        orderInfoAddress.setReceiverPhone(customerAddressInfo.getReceiverPhone());
        //收货人手机号，hash
        orderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(orderInfoAddress.getReceiverPhone().getBytes()));
        //收货人地址（hash）
        orderInfoAddress.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoAddress.getReceiverAddress().getBytes()));
        //收货人电话，脱敏
        orderInfoAddress.setReceiverTomiPhone(StringUtil.desensitization(orderInfoAddress.getReceiverPhone()));
        return orderInfoAddress;
    }

    /**
     * 查询客户地址信息
     */
    private CustomerAddressVO selectCustomerAddressInfo(Long addressId) {
        // Fails the assert when the address id does not resolve, so callers always receive a
        // record.
        CustomerAddressVO customerAddressInfo = cusAdapter.selectCustomerAddressInfo(addressId);
        Assert.isTrue(null != customerAddressInfo, "客户地址不存在！");
        return customerAddressInfo;
    }


    private CompanyVO selectMdmCompanyInfo(Long companyId) {
        CompanyVO companyInfo = mdmAdapter.selectMdmCompanyInfo(companyId);
        Assert.isTrue(null != companyInfo, "公司不存在！");
        return companyInfo;
    }

    /**
     * Shared salesman lookup that fails the assert for an unknown id, so callers always receive a
     * non-null record.
     */
    private SalesmanDetailVO selectOrgUser(Long userId) {
        SalesmanDetailDTO dto = new SalesmanDetailDTO();
        dto.setId(userId);
        SalesmanDetailVO orgUser =  orgAdapter.selectOrgUser(dto);
        Assert.isTrue(null != orgUser, "业务员不存在！");
        return orgUser;
    }


    /**
     * 查询订单详情
     */
    public OrderInfoDetailsVO selectOrderInfoDetails(String tradeOrderNo) {
       // Lookup by trade number. A missing order returns null instead of throwing, unlike the
       // id-based overload.
       OrderInfo orderInfo = orderInfoService.getOrderInfo(tradeOrderNo);
       if(orderInfo!=null) {
           OrderInfoDetailsVO orderInfoDetailsVO = new OrderInfoDetailsVO();
           Assert.isTrue(null != orderInfo,OrderResultEnum.ORDER_DATA_IS_NULL.getMsg());
           long orderInfoId = orderInfo.getId();


           //从订单信息中获取信息
           OrderInfoVO orderInfoVO = getOrderInfoVODetails(orderInfoId, orderInfo);

           // 从订单地址获取信息
           OrderInfoAddressVO orderInfoAddressVO = getOrderInfoAddressVO(orderInfoId);

           //列表
           boolean isPcShow = false;
           // Both flags are false, so the item and gift views are built without capital columns
           // and without PC-only data.
           boolean isPc = false;

           List<OrderInfoItemsVO> orderInfoItemsVOS = orderInfoItemsBiz.getItemsListForOrderDetails(orderInfoVO, isPcShow, isPc);

           //手工赠品信息
           // 手工赠品明细查询
           List<OrderInfoItemsGift> orderInfoItemsGiftList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByOrderId(orderInfoVO.getId());
           List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOS = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftVO(orderInfoItemsGiftList, orderInfoVO, isPc);

           // 自动赠品明细查询 接口
           List<OrderInfoItemsGiftVO> orderInfoItemsAutoGiftVOS = orderInfoItemsGiftBiz.selectOrderInfoItemsAutoGiftVO(orderInfo, orderInfoItemsGiftList, isPc);

           List<OrderInfoItemsDetails> orderInfoItemsDetailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfoId);
           orderInfoItemsDetailsBiz.selectOrderInfoItemsDetailsForOrderDetails(orderInfoItemsVOS, orderInfoItemsGiftVOS, orderInfoItemsDetailsList);

           orderInfoDetailsVO.setOrderInfoVO(orderInfoVO);
           orderInfoDetailsVO.setOrderInfoItemsVOS(orderInfoItemsVOS);
           orderInfoDetailsVO.setOrderInfoItemsGiftVOS(orderInfoItemsGiftVOS);
           orderInfoDetailsVO.setOrderInfoItemsAutoGiftVOS(orderInfoItemsAutoGiftVOS);
           orderInfoDetailsVO.setOrderInfoAddressVO(orderInfoAddressVO);
           return orderInfoDetailsVO;
       }
       return null;
    }


    /**
     * Assembles the full detail view: header, address, invoice, items, gifts, combos, logistics
     * with batch rows, payments, activities, linked additional orders and after-sales data. Every
     * exception inside is logged and rethrown through AssertUtils.throwMsg with a system-error
     * prefix. isPc switches on capital display by store type, the additional-order buttons, and
     * the online-pay and return-button rules.
     */
    public OrderInfoDetailsVO selectOrderInfoDetails(Long orderInfoId, Boolean isPc) {
        if (log.isDebugEnabled()) {
            log.debug("订单详情入参:{}", orderInfoId);
        }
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
            Assert.isTrue(null != storeVO, "店铺不存在！");
            // pc下 店铺类型不是1时需要展示资金信息
            if (isPc) {
                if (!StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
                    isPcShow = true;
                }
                // 查询该客户在该店铺下已开启追加的订单
                OrderInfo additionalStartOrder = orderInfoService.selectAdditionalOrderInfo(orderInfo.getCusCustomerId(), storeId);
                // The start-additional button needs no open additional order for this customer and
                // store, and the order must be ready-to-delivery. The end button shows for orders
                // flagged isAdditional 1.
                boolean isShowStartAdditional = null == additionalStartOrder;
                // 没有已开启追加的订单，且该订单状态是READY_TO_DELIVERY，则展示"开启追加"的按钮
                orderInfoDetailsVO.setIsShowStartAdditional(isShowStartAdditional && orderInfo.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()));
                orderInfoDetailsVO.setIsShowEndAdditional(Integer.valueOf(1).equals(orderInfo.getIsAdditional()));
            }

            //5:订单明细信息
            List<OrderInfoItemsVO> orderInfoItemsVOS = orderInfoItemsBiz.getItemsListForOrderDetails(orderInfoVO, isPcShow, isPc);

            //6:物流信息(包含物流明细)
            List<OrderInfoLogisticsResVO> logisticsResVOList = new ArrayList<>();

            // Each logistics record becomes a view with its details expanded into effective batch
            // rows by selectOrderInfoOutEffective.
            logisticsResDTOList.stream().forEach(l -> {
                OrderInfoLogisticsResVO logisticsResVO = new OrderInfoLogisticsResVO();
                OrderInfoLogisticsVO logisticsVO = new OrderInfoLogisticsVO();
                BeanUtils.copyProperties(l.getLogisticsDTO(), logisticsVO);
                List<OrderInfoLogisticsDetailsVO> logisticsDetailsVOS = BeanConvertUtil.convertList(
                        l.getLogisticsDetailsDTOS(), OrderInfoLogisticsDetailsVO.class);
                logisticsDetailsVOS = selectOrderInfoOutEffective(logisticsDetailsVOS);
                logisticsResVO.setLogisticsDetailsVOS(logisticsDetailsVOS);
                logisticsResVO.setLogisticsVO(logisticsVO);
                logisticsResVOList.add(logisticsResVO);
            });

            //7:订单活动信息，送赠品的不算活动
            if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift())) {
                // Activities are shown only when isSpecialGift is 0.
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

            // For partly delivered orders the ship time shown is the out time of the first
            // logistics record.
            if (OrderStatusEnum.PART_DELIVERY.getStatus().equals(orderInfo.getStatus()) && CollUtil.isNotEmpty(logisticsResVOList)) {
                //设置发货配送时间
                orderInfoVO.setShipTime(logisticsResVOList.get(0).getLogisticsVO().getOutTime());
            }

            // 支持线上支付标识
            orderInfoVO.setIsSupportOnlinePay(true);
            // On PC, online payment is allowed only when generalBiz finds no point SKU among the
            // items, gifts and details, which are passed as JSON text.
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
            // Countdown in ms until payValidTime, shown only while the order is ready-to-pay. It
            // becomes negative once that time has passed.
            if (payValidTime != null && OrderStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getStatus())) {
                orderInfoDetailsVO.setCountDownMs(payValidTime.getTime() - new Date().getTime());
            }

            //计算当前追加剩余时间的倒计时
            Date additionalRoundInvalidTime = orderInfo.getAdditionalRoundInvalidTime();
            // Additional-round countdown, shown only while there is no current additional round
            // code. It becomes negative after the round expires.
            if (additionalRoundInvalidTime != null && StringUtils.isEmpty(orderInfo.getCurrentAdditionalRoundOrderCode())) {
                orderInfoDetailsVO.setAdditionalCountDownMs(additionalRoundInvalidTime.getTime() - new Date().getTime());
            }

            //如果该订单是追加订单，就查主订单，不是就正常查追加订单
            Long additionalOrderId = Integer.valueOf(1).equals(orderInfo.getIsAdditionalOrder()) ? orderInfo.getAdditionalOrderId() : orderInfo.getId();
            // An additional order looks up the orders of its main order, while any other order
            // uses its own id. additionalNum counts the linked orders before the main or current
            // order is appended below.
            List<OrderInfo> additialList = orderInfoService.selectAdditonalOrderList(additionalOrderId);
            int additionalNum = CollUtil.isNotEmpty(additialList) ? additialList.size() : 0;
            orderInfoDetailsVO.setAdditionalNum(additionalNum);

            // 如果该订单是追加订单， 需要在追加订单列表中加上依附的主订单
            if (Integer.valueOf(1).equals(orderInfo.getIsAdditionalOrder())) {
                // 根据主订单id查询
                OrderInfo mainOrder = orderInfoService.getById(additionalOrderId);
                // The group list then holds the linked orders plus the main order, or this order
                // itself, so a size above 1 means real links exist.
                additialList.add(mainOrder);
            } else {
                //没有就自己加进去
                additialList.add(orderInfo);
            }

            // 状态为READY_TO_DELIVERY且未开启追加的订单展示退货按钮；pc下关联订单中存在其他状态的订单则不展示
            boolean isShowSaleReturn = orderInfo.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()) && orderInfo.getIsAdditional() != 1;

            // Example: a main order with two additional orders lists three entries, marking the
            // main one by isAdditionalOrder 0 and the current one by id.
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

                // On PC the return button also needs every order in the group to be
                // ready-to-delivery. A single order in another state hides it.
                if (isPc && isShowSaleReturn) {
                    List<OrderInfo> infoList = additialList.stream().filter(a -> !a.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus())).collect(Collectors.toList());
                    isShowSaleReturn = CollUtil.isEmpty(infoList);
                }
            }

            orderInfoDetailsVO.setIsShowSaleReturn(isShowSaleReturn);

            //已取消订单详情增加取消原因
            if (OrderStatusEnum.CANCLE.getStatus().equals(orderInfo.getStatus())) {
                // For cancelled orders, the refund record, if any, is attached as JSON with its
                // id, number, reason, status and status description.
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
            // Every failure, including assert failures above, surfaces as one message: the
            // system-error text followed by the cause.
            log.error("订单详情异常.Error", e);
            AssertUtils.throwMsg("系统异常！" + e.getMessage());
        }

        return orderInfoDetailsVO;
    }

    /**
     * An order without an address fails. The raw phone goes to noEncryptPhone, and the
     * phoneAndTelEncrypt form goes to receiverTomiPhone.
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

    /**
     * 获取订单基础信息(头部信息)
     */
    private OrderInfoVO getOrderInfoVODetails(Long orderInfoId, OrderInfo orderInfo) {


        //设置商品总金额
        orderInfo.setCommodityMoney(BigDecimalUtils.getValue(orderInfo.getCommodityMoney()));
        //设置快递费
        orderInfo.setLogisticsMoney(BigDecimalUtils.getValue(orderInfo.getLogisticsMoney()));
        //设置订单总金额
        orderInfo.setOrderTotalMoney(BigDecimalUtils.getValue(orderInfo.getOrderTotalMoney()));
        //设置应收款
        orderInfo.setReceivableMoney(BigDecimalUtils.getValue(orderInfo.getReceivableMoney()));
        //设置赠品金额
        orderInfo.setGiftCommodityMoney(BigDecimalUtils.getValue(orderInfo.getGiftCommodityMoney()));


        // The money fields above are normalised on the entity itself, so the caller's order object
        // is changed too before it is copied into the view.
        OrderInfoVO orderInfoVO = new OrderInfoVO();
        BeanUtils.copyProperties(orderInfo, orderInfoVO);
        //SAP系统中的订单号
        orderInfoVO.setSapOrderCode(getSapOrderInfo(orderInfo));
        //是否是仅退款（0不符合，1符合）默认0不符合
        orderInfoVO.setIsOnlyRefund("0");
        // afterSalesStatus 1 with a refund record gives after-sales type 1 and the only-refund
        // flag. Without a refund record the type is 2.
        if (Integer.valueOf(1).equals(orderInfo.getAfterSalesStatus())) {
            //已存在售后订单
            OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.queryByOcOrderInfoId(orderInfoId);
            if (ObjectUtil.isNotNull(ocRefundOrderInfo)) {
                orderInfoVO.setRefundOrderInfoId(ocRefundOrderInfo.getId());
                //存在退款单即为仅退款
                orderInfoVO.setAfterSalesType(1);
                orderInfoVO.setIsOnlyRefund("1");
            } else {
                orderInfoVO.setAfterSalesType(2);
            }

        }

        // 前端订单详情是否展示申请售后按钮
        // 售后期限(天)
        int days = Integer.parseInt(mdmAdapter.selectMdmSystemConfig("AFTER_SALES_PERIOD"));
        orderInfoVO.setIsAllowAfterSales(0);
        if (OrderStatusEnum.COMOLETED.getStatus().equals(orderInfo.getStatus())) {
            if (ObjectUtil.isNotNull(orderInfo.getFinishTime())) {
                // After-sales is allowed for completed orders finished no more than
                // AFTER_SALES_PERIOD days ago, counted in calendar days. With a period of 7, an
                // order finished 7 days ago qualifies and one finished 8 days ago does not.
                int betweenDay = Math.toIntExact(DateUtil.betweenDay(orderInfo.getFinishTime(), new Date(), true));
                if (betweenDay <= days) {
                    orderInfoVO.setIsAllowAfterSales(1);
                }
            }

        }

        // 是否允许申请开票
        QueryFcArDTO queryFcArDTO = new QueryFcArDTO();
        queryFcArDTO.setOrderInfoId(orderInfoId);
        // The invoice-allowed flag maps a true answer from selectIsInvoiced to 1 and false to 0.
        orderInfoVO.setIsAllowInvoice(fcArAdapter.selectIsInvoiced(queryFcArDTO) ? 1 : 0);


        // 是否指定仓库
        if (OrderEnum.IsAppointWarehouse.YES.getValue().equalsIgnoreCase(orderInfo.getIsAppointWarehouse())) {
            // Warehouse store rows are shown only for orders with an appointed warehouse.
            List<OrderInfoStore> orderInfoStoreList = orderInfoStoreService.queryOrderInfoStoreByOrderId(orderInfoId);
            orderInfoVO.setSgStoreList(BeanConvertUtil.convertList(orderInfoStoreList, OrderInfoStoreVO.class));
        }
        //换货订单或者补货订单，有一个售后状态
        if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())) {
            // Exchange and replenishment orders show the status of the after-sales record they
            // came from.
            SalesReturn salesReturn = salesReturnService.getById(orderInfo.getAfterSalesOrderId());
            orderInfoVO.setAfterSalesOrderStatus(salesReturn.getStatus());
        }

        // 是否支付中
        List<Long> ocOrderInfoIdList = CollUtil.newArrayList(orderInfoId);
        // Any in-progress payment sets the paying flag to YES. The first such payment also
        // supplies the system flow number and the third-party pay number.
        List<OcPaymentInfo> orderInfoPaymentInfoList = ocPaymentInfoService.selectPayIng(ocOrderInfoIdList, null, null);
        orderInfoVO.setIsPaying(CollUtil.isEmpty(orderInfoPaymentInfoList) ?
                YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode() : YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());

        if (CollectionUtils.isNotEmpty(orderInfoPaymentInfoList)) {

            if (log.isDebugEnabled()) {
                log.debug("Order.OrderId={};PaymentInfoList={}", orderInfoId, JSON.toJSONString(orderInfoPaymentInfoList));
            }

            OcPaymentInfo firstPaymentInfo = orderInfoPaymentInfoList.get(0);
            // 系统支付流水编号
            orderInfoVO.setDsmSystemFlowNo(firstPaymentInfo.getPayCode());

            if (log.isDebugEnabled()) {
                log.debug("Order.OrderId={};.Paying.ThirdPayFlowNo={}", orderInfoId, firstPaymentInfo.getPayNo());
            }
            orderInfoVO.setThirdPayFlowNo(firstPaymentInfo.getPayNo());
        }

        // 已支付或月结财务审核通过时，显示支付时间
        if (OrderPayCheckStatusEnum.PAID.getStatus().equals(orderInfo.getPayCheckStatus()) || OrderPayCheckStatusEnum.MONTH_SETTLE_FINANCE_CHECK_PASS.getStatus().equals(orderInfo.getPayCheckStatus())) {
            // Pay time is shown only for paid or month-settle finance-approved orders, taken from
            // payCheckTime.
            orderInfoVO.setPayAccessTime(orderInfo.getPayCheckTime());
        }
        orderInfoVO.setFileList(queryFileUrlList(orderInfoId));

        return orderInfoVO;
    }


    /**
     * 获取订单的SAP订单号
     */
    private String getSapOrderInfo(OrderInfo orderInfo) {

        // Empty text unless a stored payment response exists and starts with a brace. In that case
        // the response is parsed and its sales order id field is returned, which is null when the
        // field is absent.
        String sapOrderCode = "";
        OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.selectSapResponseyOcOrderInfoId(orderInfo.getId());

        if (ObjectUtil.isNotNull(ocPaymentInfo)) {
            String response = ocPaymentInfo.getResponse();
            if (StrUtil.isNotEmpty(response) && response.startsWith("{")) {
                sapOrderCode = JSONUtil.parseObj(response).getStr("sapSalesOrderId");
            }
        }
        return sapOrderCode;
    }


    /**
     * Expands each logistics detail into one copy per effective batch row, with batch code,
     * quantity and receipt quantities from that row. Details without batch rows are kept once.
     * Example: a detail shipped in batches of 3 and 2 becomes two rows with qty 3 and 2. Copies
     * are serialization clones, so effectiveVOS set on the original afterwards is not on the
     * copies.
     */
    private List<OrderInfoLogisticsDetailsVO> selectOrderInfoOutEffective(List<OrderInfoLogisticsDetailsVO> detailsVOList) {
        List<OrderInfoLogisticsDetailsVO> result = new ArrayList<>();
        if (CollUtil.isNotEmpty(detailsVOList)) {
            for (OrderInfoLogisticsDetailsVO detailsVO : detailsVOList) {
                List<OrderInfoOutEffective> list = effectiveService.selectByLogisticsId(detailsVO.getOcOrderInfoLogisticsId(), detailsVO.getPsSkuId());
                if (CollUtil.isNotEmpty(list)) {
                    for (OrderInfoOutEffective orderInfoOutEffective : list) {
                        OrderInfoLogisticsDetailsVO clone = ObjectUtil.cloneByStream(detailsVO);
                        clone.setBatchCode(orderInfoOutEffective.getBatchCode());
                        clone.setSkuQty(orderInfoOutEffective.getQty());

                        clone.setConfirmReceiptQty(orderInfoOutEffective.getConfirmReceiptQty());
                        clone.setConfirmDifferenceQty(orderInfoOutEffective.getConfirmDifferenceQty());

                        result.add(clone);
                    }
                } else {
                    result.add(detailsVO);
                }

                detailsVO.setEffectiveVOS(BeanConvertUtil.convertList(list, OrderInfoOutEffectiveVO.class));
            }
        }
        return result;
    }

    /**
     * Returns an empty list instead of null when the order has no marketing rows.
     */
    private List<OrderInfoMarketingVO> queryMarketingList(Long orderInfoId) {

        List<OrderInfoMarketingVO> marketingVOList = new ArrayList<>();

        List<OrderInfoMarketing> marketingList = marketingService.selectByOrderInfoId(orderInfoId);

        if (CollUtil.isNotEmpty(marketingList)) {
            marketingVOList = BeanConvertUtil.convertList(marketingList, OrderInfoMarketingVO.class);
        }

        return marketingVOList;
    }

    /**
     * Returns an empty list instead of null when the order has no files.
     */
    private List<OrderInfoFileVO> queryFileUrlList(Long orderInfoId) {

        List<OrderInfoFileVO> fileVOList = new ArrayList<>();

        List<OrderInfoFile> fileList = fileService.selectByOrderInfoId(orderInfoId);

        if (CollUtil.isNotEmpty(fileList)) {
            fileVOList = BeanConvertUtil.convertList(fileList, OrderInfoFileVO.class);
        }

        return fileVOList;
    }


    /**
     * 订单列表查询
     */
    public PageResult queryOrderInfoList(@RequestBody QueryOrderInfoDTO dto) {

        if (log.isDebugEnabled()) {
            log.debug("批发订单列表查询入参:{}", JSON.toJSONString(dto));
        }
        // The page is built before filtering. When a sub-table filter matches nothing, the page's
        // total, still zero, is returned with an empty list.
        Page<OrderInfo> page = new Page<>(dto.getPageNum(), dto.getPageSize());

        // covertQueryDTO adjusts the query first. selectOrderSubData then turns item, payment,
        // logistics and address filters into order id lists, and returns true when one of them
        // matched nothing.
        generalBiz.covertQueryDTO(dto);
        if (selectOrderSubData(dto)) {
            return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(new ArrayList<>());
        }
        // The requested sort field is converted to a column name, with create_time as the default
        // and descending when no direction is given.
        String columnName = ObjectUtil.isNotNull(dto.getOrderByColumnName()) ? StringUtil.changeFieldToColumnName(dto.getOrderByColumnName()) : "create_time";
        if (ObjectUtil.isNull(dto.getIsOrderByDesc())) {
            dto.setIsOrderByDesc("true");
        }
        dto.setOrderByColumnName(columnName);

        // The wait-for-sign filter restricts the query to orders with logistics rows awaiting
        // signature, and replaces any order id list set earlier.
        if (StrUtil.isNotEmpty(dto.getWaitForSign())) {
            List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.selectWaitForSignList();
            if (CollUtil.isEmpty(orderInfoLogistics)) {
                return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(new ArrayList<>());
            }
            dto.setOrderInfoIds(orderInfoLogistics.stream().map(OrderInfoLogistics::getOcOrderInfoId).filter(Objects::nonNull).collect(Collectors.toList()));
        }

        // selectOrderInfoPageList fills the page's records and total.
        IPage<OrderInfo> iPage = orderInfoService.selectOrderInfoPageList(page, dto);
        List<OrderInfoVO> list = getOrderInfoVOList(iPage.getRecords());


        // The totals map is computed over the whole filtered query, not just the current page.
        OrderInfoStatusCountDTO countDTO = orderInfoService.queryOrderInfoStatusCount(dto);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderTotalMoney", String.valueOf(BigDecimalUtils.getValue(countDTO.getOrderTotalMoney())));
        map.put("goodsTotalCount", String.valueOf(countDTO.getSkuCount()));
        map.put("giftsTotalCount", String.valueOf(countDTO.getGiftSkuCount()));
        return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(list).setMap(map);
    }

    /**
     * Builds list rows with six batched queries (addresses, logistics, payments, items, gifts,
     * details) over all the order ids, then filters each per order in memory, so the number of
     * queries does not grow with the page size.
     */
    public List<OrderInfoVO> getOrderInfoVOList(List<OrderInfo> orderInfoList) {
        List<OrderInfoVO> list = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoList)) {
            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            List<OrderInfoAddress> orderInfoAddressList = orderInfoAddressBiz.selectOrderInfoAddressByOrderIds(orderInfoIds);
            List<OrderInfoLogistics> logisticsList = orderInfoLogisticsBiz.queryLogisticsByOrderInfoIds(orderInfoIds);
            List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.queryByOrderInfoIds(orderInfoIds);
            List<OrderInfoItems> itemsList = orderInfoItemsService.queryByOrderInfoIds(orderInfoIds);
            List<OrderInfoItemsGift> infoItemsGiftList = orderInfoItemsGiftService.queryByOrderInfoIds(orderInfoIds);
            List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.queryByOrderInfoIds(orderInfoIds);

            for (OrderInfo orderInfo : orderInfoList) {
                OrderInfoVO orderInfoVO = new OrderInfoVO();
                BeanUtil.copyProperties(orderInfo, orderInfoVO);
                orderInfoVO.setOrderTotalMoney(BigDecimalUtils.getValue(orderInfoVO.getOrderTotalMoney()));
                orderInfoVO.setCommodityMoney(BigDecimalUtils.getValue(orderInfoVO.getCommodityMoney()));
                orderInfoVO.setLogisticsMoney(BigDecimalUtils.getValue(orderInfoVO.getLogisticsMoney()));
                orderInfoVO.setGiftCommodityMoney(BigDecimalUtils.getValue(orderInfoVO.getGiftCommodityMoney()));
                // 售后状态   1:有售后订单
                if (Integer.valueOf(1).equals(orderInfoVO.getAfterSalesStatus())) {
                    // 已创建退款单时带出退款单信息
                    if (ObjectUtil.isNotNull(orderInfo.getRefundOrderInfoId())) {
                        orderInfoVO.setRefundOrderInfoId(orderInfo.getRefundOrderInfoId());
                        orderInfoVO.setRefundOrderStatus(orderInfo.getRefundOrderStatus());
                        orderInfoVO.setRefundOrderStatusDesc(RefundStatusEnum.getCodeByDesc(orderInfo.getRefundOrderStatus()));
                    } else {
                        // 售后类型   2: 待创建
                        orderInfoVO.setAfterSalesType(2);
                    }
                }
                // 地址
                if (CollUtil.isNotEmpty(orderInfoAddressList)) {
                    orderInfoAddressList.stream().forEach(address -> {
                        if (address.getOcOrderInfoId().equals(orderInfo.getId())) {
                            // The address shown is province, city, area and detail concatenated.
                            // The phone is encrypted with the configured key and also masked.
                            orderInfoVO.setReceiverAddress(address.getReceiverProvince() + address.getReceiverCity() + address.getReceiverArea() + address.getReceiverAddress());
                            orderInfoVO.setReceiverName(address.getReceiverName());
                            orderInfoVO.setReceiverPhone(AesUtil.encryptMysql(address.getReceiverPhone(), encryptConfig.getKey()));
                            //脱敏手机号
                            orderInfoVO.setTomiReceiverPhone(StringUtil.desensitization(address.getReceiverPhone()));
                        }
                    });
                }
                // 物流单号
                if (CollUtil.isNotEmpty(logisticsList)) {
                    logisticsList.stream().forEach(logistics -> {
                        // All non-empty express numbers of the order are joined with commas, so A1
                        // and B2 become A1,B2.
                        if (logistics.getOcOrderInfoId().equals(orderInfo.getId()) && StringUtils.isNotEmpty(logistics.getExpressNo())) {
                            if (StringUtils.isEmpty(orderInfoVO.getExpressNo())) {
                                orderInfoVO.setExpressNo(logistics.getExpressNo());
                            } else {
                                orderInfoVO.setExpressNo(orderInfoVO.getExpressNo() + "," + logistics.getExpressNo());
                            }
                        }
                    });
                }
                //支付信息
                if (CollUtil.isNotEmpty(paymentInfoList)) {
                    List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = paymentInfoList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());

                    if (CollUtil.isNotEmpty(orderInfoPaymentInfoList)) {
                        // Offline types, flow payers and payer names from all the order's payment
                        // rows are each joined with commas, duplicates included.
                        List<Integer> offlineType = orderInfoPaymentInfoList.stream().filter(a -> ObjectUtil.isNotNull(a.getOfflineType())).map(OrderInfoPaymentInfo::getOfflineType).collect(Collectors.toList());
                        List<String> flowPayer = orderInfoPaymentInfoList.stream().filter(a -> StringUtils.isNotBlank(a.getFlowPayer())).map(OrderInfoPaymentInfo::getFlowPayer).collect(Collectors.toList());
                        List<String> payerName = orderInfoPaymentInfoList.stream().filter(a -> StringUtils.isNotBlank(a.getPayerName())).map(OrderInfoPaymentInfo::getPayerName).collect(Collectors.toList());
                        orderInfoVO.setOfflineType(StringUtils.join(offlineType, ","));
                        orderInfoVO.setFlowPayer(StringUtils.join(flowPayer, ","));
                        orderInfoVO.setPayerName(StringUtils.join(payerName, ","));
                    }
                }

                // 企业信息
                List<String> saleCompanyNameList = Lists.newArrayList();
                List<String> supplyCompanyNameList = Lists.newArrayList();

                if (CollUtil.isNotEmpty(itemsList)) {
                    List<OrderInfoItems> orderInfoItemsList = itemsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(orderInfoItemsList)) {
                        saleCompanyNameList.addAll(orderInfoItemsList.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(OrderInfoItems::getSaleCompanyName).collect(Collectors.toList()));
                        supplyCompanyNameList.addAll(orderInfoItemsList.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(OrderInfoItems::getSupplyCompanyName).collect(Collectors.toList()));
                    }
                }
                if (CollUtil.isNotEmpty(infoItemsGiftList)) {
                    List<OrderInfoItemsGift> orderInfoItemsGiftList = infoItemsGiftList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
                        saleCompanyNameList.addAll(orderInfoItemsGiftList.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(OrderInfoItemsGift::getSaleCompanyName).collect(Collectors.toList()));
                        supplyCompanyNameList.addAll(orderInfoItemsGiftList.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(OrderInfoItemsGift::getSupplyCompanyName).collect(Collectors.toList()));
                    }
                }
                if (CollUtil.isNotEmpty(detailsList)) {
                    List<OrderInfoItemsDetails> orderInfoItemsDetailsList = detailsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                        saleCompanyNameList.addAll(orderInfoItemsDetailsList.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(OrderInfoItemsDetails::getSaleCompanyName).collect(Collectors.toList()));
                        supplyCompanyNameList.addAll(orderInfoItemsDetailsList.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(OrderInfoItemsDetails::getSupplyCompanyName).collect(Collectors.toList()));
                    }
                }

                if (CollUtil.isNotEmpty(saleCompanyNameList)) {
                    // Company names from items, gifts and details are deduplicated before joining,
                    // so a company on several lines appears once.
                    orderInfoVO.setSaleCompanyNameStr(StringUtils.join(saleCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
                }
                if (CollUtil.isNotEmpty(supplyCompanyNameList)) {
                    orderInfoVO.setSupplyCompanyNameStr(StringUtils.join(supplyCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
                }
                list.add(orderInfoVO);
            }
        }
        return list;
    }

    /**
     * Counts per status for the tab badges. It clears the status and check-status filters on the
     * passed DTO first, so each tab counts across all statuses, and the caller's DTO is changed.
     * Counts of 9999 or more show as 9999+.
     */
    private HashMap<String, String> getOrderStatusQtyForList(QueryOrderInfoDTO dto) {
        HashMap<String, String> map = new HashMap<>();
        dto.setStatus(new ArrayList<>());
        dto.setCheckStatus(new ArrayList<>());

        OrderInfoStatusCountDTO countDTO = orderInfoService.queryOrderInfoStatusCount(dto);
        long showQty = 9999L;

        map.put("total", compareStatusQty(countDTO.getTotalQty().intValue(), showQty));
        map.put("readyToCommit", compareStatusQty(countDTO.getReadyToCommitQty().intValue(), showQty));
        map.put("readyToAudit", compareStatusQty(countDTO.getReadyToAuditQty().intValue(), showQty));
        map.put("readyToPay", compareStatusQty(countDTO.getReadyToPayQty().intValue(), showQty));
        map.put("readyToDelivery", compareStatusQty(countDTO.getReadyToDeliveryQty().intValue(), showQty));
        map.put("partDelivery", compareStatusQty(countDTO.getPartDeliveryQty().intValue(), showQty));
        map.put("alreadyDelivery", compareStatusQty(countDTO.getAlreadyDeliveryQty().intValue(), showQty));
        map.put("finish", compareStatusQty(countDTO.getFinishQty().intValue(), showQty));
        map.put("cancel", compareStatusQty(countDTO.getCancelQty().intValue(), showQty));
        map.put("invalid", compareStatusQty(countDTO.getInvalidQty().intValue(), showQty));
        map.put("waitCheck", compareStatusQty(countDTO.getWaitCheckQty().intValue(), showQty));
        map.put("checking", compareStatusQty(countDTO.getCheckingQty().intValue(), showQty));
        map.put("checkRefund", compareStatusQty(countDTO.getCheckRefundQty().intValue(), showQty));

        return map;
    }

    /**
     * All-zero badge map, returned when a sub-table filter matched nothing.
     */
    private HashMap<String, String> getOrderStatusQtyForListSetZero() {
        HashMap<String, String> map = new HashMap<>();
        map.put("total", "0");
        map.put("readyToCommit", "0");
        map.put("readyToAudit", "0");
        map.put("readyToPay", "0");
        map.put("readyToDelivery", "0");
        map.put("partDelivery", "0");
        map.put("alreadyDelivery", "0");
        map.put("finish", "0");
        map.put("cancel", "0");
        map.put("invalid", "0");
        map.put("waitCheck", "0");
        map.put("checking", "0");
        map.put("checkRefund", "0");

        return map;
    }


    /**
     * 微信小程序查询订单
     */
    public PageResult getOrderInfoListForLiteApp(QueryOrderInfoDTO dto) {
        // A name-or-number search is first turned into the ids of orders whose item SPU names
        // match.
        if (StringUtils.isNotEmpty(dto.getSpuNameOrOrderNo())) {
            Set<Long> orderIds = orderInfoItemsBiz.getOrderIdsBySpuName(dto.getSpuNameOrOrderNo());
            dto.setOrderIds(orderIds);
        }

        // 组装分页查询数据
        Page<OrderInfoForAppDTO> page = new Page(dto.getPageNum(), dto.getPageSize());

        //查询当前用户的客户id和仓库id
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        // Results are restricted to the login user's customer and store. Internal staff see only
        // the orders they created.
        CustomerVO customerInfo = cusAdapter.selectCustomerInfo(user.getCustomerId());
        Assert.isTrue((null != customerInfo), "客户不存在");
        // 判断是否是内部员工
        String isInternalStaff = userInfoBiz.getIsInternalStaff(user);

        dto.setIsInternalStaff(isInternalStaff);
        dto.setCusCustomerId(customerInfo.getId());
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        List<Long> storeIds = Lists.newArrayList();
        storeIds.add(psStoreId);
        dto.setPsStoreId(storeIds);

        // 查询微信小程序可查信订单类型
        String orderType = mdmAdapter.selectMdmSystemConfig("QUERY_ORDER_TYPE_FOR_LITEAPP");
        // 未配置时默认查询订单类型1和3
        List<Integer> orderTypeList = new ArrayList<Integer>();
        // QUERY_ORDER_TYPE_FOR_LITEAPP holds comma-separated integers, and any non-integer part
        // throws NumberFormatException.
        if (StringUtils.isNotEmpty(orderType)) {
            String[] orderTypes = orderType.split(",");
            List<String> orderTypeStrList = new ArrayList<String>(Arrays.asList(orderTypes));
            orderTypeStrList.stream().forEach(a -> orderTypeList.add(Integer.valueOf(a)));
        } else {
            orderTypeList.add(1);
            orderTypeList.add(3);
        }
        dto.setOrderType(orderTypeList);
        if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
            dto.setCreateUserId(user.getUserId());
        }
        IPage<OrderInfoForAppDTO> iPage = orderInfoService.getOrderInfoListForLiteApp(page, dto);
        List<OrderInfoForAppVO> orderInfoVOList = BeanConvertUtil.convertList(iPage.getRecords(), OrderInfoForAppVO.class);
        // Rows are finished in a parallel stream. Each row runs its own item lookup and, for
        // after-sales orders, its own refund lookup.
        orderInfoVOList.parallelStream().forEach(
                o -> {
                    o.setOrderTotalMoney(BigDecimalUtils.getValue(o.getOrderTotalMoney()));
                    o.setCommodityMoney(BigDecimalUtils.getValue(o.getCommodityMoney()));
                    o.setLogisticsMoney(BigDecimalUtils.getValue(o.getLogisticsMoney()));
                    o.setGiftCommodityMoney(BigDecimalUtils.getValue(o.getGiftCommodityMoney()));

                    // 获取同主单下的明细
                    List<OrderInfoItemsVO> orderInfoItemsVOS = BeanConvertUtil.convertList(orderInfoItemsBiz.selectOrderInfoItemsByOrderId(o.getId()), OrderInfoItemsVO.class);
                    o.setOrderInfoItemsVOList(orderInfoItemsVOS);
                    //退款标识
                    o.setIsOnlyRefund("0");
                    if (Integer.valueOf(1).equals(o.getAfterSalesStatus())) {
                        OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.queryByOcOrderInfoId(o.getId());
                        if (ObjectUtil.isNotNull(ocRefundOrderInfo)) {
                            o.setIsOnlyRefund("1");
                        }
                    }
                }
        );
        // Badge counts use the same DTO, whose status filter getOrderStatusQtyForLiteApp clears.
        HashMap<String, String> map = getOrderStatusQtyForLiteApp(dto);

        return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(orderInfoVOList).setMap(map);
    }

    /**
     * Fetches the rows once and counts them by status in memory. total leaves out ready-to-audit,
     * readyToCommit counts ready-to-audit plus ready-to-commit, and readyToDelivery counts ready
     * plus partial. Counts of 99 or more show as 99+.
     */
    public HashMap<String, String> getOrderStatusQtyForLiteApp(QueryOrderInfoDTO dto) {
        HashMap<String, String> map = new HashMap<>();
        dto.setStatus(new ArrayList<>());

        long showQty = 99L;

        List<OrderInfoForAppDTO> infoList = orderInfoService.getOrderStatusQtyForLiteApp(dto);

        map.put("total", compareStatusQty(infoList.stream().filter(o -> !OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("readyToCommit", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(o.getStatus()) || OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("readyToPay", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.READY_TO_PAY.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("readyToDelivery", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.READY_TO_DELIVERY.getStatus().equals(o.getStatus()) || OrderStatusEnum.PART_DELIVERY.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("alreadyDelivery", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("finish", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.COMOLETED.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("cancel", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.CANCLE.getStatus().equals(o.getStatus())).count(), showQty));
        map.put("invalid", compareStatusQty(infoList.stream().filter(o -> OrderStatusEnum.INVALID.getStatus().equals(o.getStatus())).count(), showQty));

        return map;
    }

    /**
     * Returns the count as text while it is below the cap, and the cap with a plus otherwise. With
     * cap 99: 98 gives 98, 99 gives 99+, and 150 gives 99+.
     */
    private String compareStatusQty(long param, long showQty) {
        return BigDecimalUtils.greaterThan(new BigDecimal(showQty), new BigDecimal(param)) ? String.valueOf(param) : String.valueOf(showQty) + "+";
    }

    /**
     * 删除订单
     *
     * @param dto
     */
    public BasicsBatchVO deleteBatchOrderInfo(OrderInfoBatchOprDTO dto) {

        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        // Each order is deleted on its own. A missing order or a thrown error is recorded and the
        // loop goes on to the next id.
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据不存在");
                continue;
            }

            try {
                orderInfoTransactionBiz.deleteOrder(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }


    /**
     * 删除历史订单
     */

    public BasicsBatchVO deleteBatchHistoryOrderInfo(OrderInfoBatchOprDTO dto) {
        Assert.isTrue(CollUtil.isNotEmpty(dto.getOrderInfoIds()), "订单id集合不能为空");

        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据不存在");
                continue;
            }
            // An order whose history flag equals NO is refused, while any other value, including
            // null, proceeds. Orders with any after-sales status are refused too.
            if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.NO.getValue(), orderInfo.getIsHistoryOrder())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "不是历史订单");
                continue;
            }

            if (null != orderInfo.getAfterSalesStatus()) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "存在售后单");
                continue;
            }
            QueryFcArDTO queryFcArDTO = new QueryFcArDTO();
            queryFcArDTO.setOrderInfoId(orderInfo.getId());
            // A false answer from selectIsInvoiced is reported as already invoiced, matching the
            // detail view, where true maps to invoice-allowed.
            boolean flag = fcArAdapter.selectIsInvoiced(queryFcArDTO);
            if (!flag) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "订单已开票");
                continue;
            }

            try {
                deleteHistoryOrderInfo(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                if (log.isDebugEnabled()) {
                    log.debug("历史订单{}删除失败,{}", orderInfo.getTradeOrderNo(), e.getMessage());
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());

            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }


    /**
     * 删除历史订单
     */
    public void deleteHistoryOrderInfo(OrderInfo orderInfo) {

        //删除应收
        DeleteFcFrRegisterDTO deleteFcFrRegisterDTO = new DeleteFcFrRegisterDTO();
        // The finance deletions are keyed by the order id, with type 1 for both the remittance
        // target bill and the receivable source bill. The order and both deletions go to one
        // transaction call.
        deleteFcFrRegisterDTO.setTargetBillType("1");
        deleteFcFrRegisterDTO.setTargetBillId(orderInfo.getId());

        FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
        fcArExpenseDTO.setSourceBillId(orderInfo.getId());
        fcArExpenseDTO.setSourceBill("1");
        orderInfoTransactionBiz.deleteHistoryOrderInfo(orderInfo, deleteFcFrRegisterDTO, fcArExpenseDTO);
    }

    /**
     * 取消订单
     *
     * @param orderInfo
     */
    public void cancelOrderInfo(OrderInfo orderInfo, String reason) {
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

        // Cancellable only in status 1, 2 or 3, and not while check status is 3 or pay-check
        // status is 2. The payment records are passed so the transaction can handle them along
        // with the cancel.
        if (!(Integer.valueOf(1).equals(orderInfo.getStatus()) || Integer.valueOf(2).equals(orderInfo.getStatus()) || Integer.valueOf(3).equals(orderInfo.getStatus()))) {
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "订单状态暂无法取消");

        }
        //  审核状态是否允许取消  审核中
        if (Integer.valueOf(3).equals(orderInfo.getCheckStatus())) {
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "订单状态暂无法取消");
        }
        //支付财审中不允许取消
        if (Integer.valueOf(2).equals(orderInfo.getPayCheckStatus())) {
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "订单支付正在财审中，不能取消订单");
        }

        //查询订单支付记录
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoBiz.queryPaymentByOrderId(orderInfo.getId());
        orderInfoTransactionBiz.cancelOrderInfo(orderInfo, paymentInfoList, reason, userInfo);
    }


    /**
     * 批量推送订单
     */
    @Async
    public void pushBatchOrderInfo(OrderInfoBatchOprDTO dto) {
        // The @Async annotation takes effect only for calls through the Spring proxy, so
        // pushOrderInfoRetry, which calls this method on the same object, runs it in its own
        // thread. Pushes run on a parallel stream, so their order is not fixed.
        dto.getOrderInfoIds().parallelStream().forEach(o -> {
            orderInfoPushBiz.pushOrderInfo(o);
        });

    }

    /**
     * 确认收货
     *
     * @param orderInfoId
     */
    public void confirmReceipt(Long orderInfoId) {
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.notNull(orderInfo, OrderResultEnum.ORDER_NOT_EXISTS.getMsg());
        // Only already-delivered orders can be confirmed.
        Assert.isTrue(OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus()), OrderResultEnum.ORDER_STATUS_NOT_ALREADY_DELIV_ERYED.getMsg());

        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();

        OrderInfo update = new OrderInfo();
        update.setId(orderInfo.getId());
        update.setUpdateTime(new Date());
        update.setUpdateUserId(user.getUserId());
        update.setUpdateUserName(user.getName());
        // Completes the order now and marks it as completed by hand, not automatically
        // (isAutoComplete 0).
        update.setStatus(OrderStatusEnum.COMOLETED.getStatus());
        update.setFinishTime(new Date());
        update.setIsAutoComplete(0);
        update.setTradeOrderNo(orderInfo.getTradeOrderNo());


        OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(update);
        //处理积分
        orderIntegralBiz.isGeneratesIntegral(orderInfo);
        // isGeneratesIntegral sets the points fields on the loaded order. They are copied into the
        // sparse update, so they are saved with the status change.
        update.setIsGeneratesIntegral(orderInfo.getIsGeneratesIntegral());
        update.setPredictIntegral(orderInfo.getPredictIntegral());
        update.setPredictGeneratesIntegralTime(orderInfo.getPredictGeneratesIntegralTime());

        orderInfoService.updateOrderAndOrderStatus(update, ocOrderInfoStatus);

        //发送签收通知
        List<OrderInfo> list = new ArrayList<>();
        // Customer and order type are added after the write, for the sign notice and the queue
        // messages.
        update.setCusCustomerId(orderInfo.getCusCustomerId());
        update.setOrderType(orderInfo.getOrderType());
        list.add(update);
        sendMsgContentBiz.batchSendSignServiceNotice(list);
        orderInfoSendMqBiz.updateStatusToSendMq(list);
        //发送mq 变更完成
        orderInfoSendMqBiz.updateMcOrderStatusToSendMq(list);
    }

	/**
	 * 修改订单信息
	 */
	public BasicsBatchVO updateOrderInfo(ArtificialPlaceOrderDTO dto, boolean isSubmit) {
		BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
		List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		List<Long> errorIds = Lists.newArrayList();

		//订单信息
		OrderInfoDTO infoUpdateDTO = dto.getOrderInfo();
		// Requires an order id in the request and a stored order for it.
		Assert.isTrue(ObjectUtil.isNotNull(infoUpdateDTO.getOrderInfoId()), "\u8ba2\u5355id\u4e0d\u80fd\u4e3a\u7a7a");
		OrderInfo orderInfo = orderInfoService.getById(infoUpdateDTO.getOrderInfoId());
		Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "\u8ba2\u5355\u6570\u636e\u4e0d\u5b58\u5728");
		//非提交操作
		if (!isSubmit) {
			//自主类型订单
			if (!OrderSourceEnum.MANUAL_SOURCE.getStatus().equals(orderInfo.getOrderSource())) {
				//待提交状态 不是提交操作 不让编辑
				if (OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(orderInfo.getStatus())) {
					// For an edit that is not a submit, a non-manual order still in
					// ready-to-commit cannot be edited.
					throw new IllegalArgumentException("\u81ea\u4e3b\u7c7b\u578b\u8ba2\u5355\u5f85\u63d0\u4ea4\u72b6\u6001\u4e0d\u5141\u8bb8\u7f16\u8f91");
				}
			}
		}

		// Request fields overwrite the stored order in place. Spring's BeanUtils copies nulls too,
		// so a field the request leaves null becomes null on the order.
		BeanUtils.copyProperties(dto.getOrderInfo(), orderInfo);
		// The formal-gift flag is reset, so gift handling can set it fresh for this edit.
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

		// Orders that are confirming or confirmed cannot be changed.
		if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus()) || OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfo.getCheckStatus())) {
			throw new IllegalArgumentException("\u8ba2\u5355\u72b6\u6001\u4e0d\u652f\u6301\u4fee\u6539");
		}

		Integer status = orderInfo.getStatus();
		Integer checkStatus = orderInfo.getCheckStatus();
		// Type 2 sends the edited order to audit, as ready-to-audit and ready-to-confirm. Other
		// types keep the current statuses.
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
		// The edited address keeps the stored address id, so the row is updated rather than
		// duplicated. An order without a stored address cannot be edited past this point.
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
		// Unlike creation, the order's own source is passed here, since an edited order may not be
		// manual.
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
		// The overdue check uses the customer's id and role, where creation used the order's
		// fields.
		if (StringUtils.isNotEmpty(res)) {
			throw new IllegalArgumentException(res);
		}

		//校验下单商品
		verifyParamBiz.verifyPlaceGoods(orderInfo, orderInfoItems,orderInfoItemsDetailsList);
		
		//校验临时配货
		verifyParamBiz.verifyTemporaryDelivery(orderInfo, orderInfoItems, errorIds, errorMessageList);
		// Same early return as on creation. The per-item errors go back to the page and nothing is
		// written.
		if (CollUtil.isNotEmpty(errorMessageList)) {
			basicsBatchVO.setErrorIds(errorIds);
			basicsBatchVO.setErrorMessageList(errorMessageList);
			basicsBatchVO.setTotal(dto.getOrderInfoItems().size());
			basicsBatchVO.setErrorTotal(errorIds.size());
			basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
			basicsBatchVO.setIsBatch(Boolean.TRUE);
			return basicsBatchVO;
		}

		//客户下单配置校验
		verifyParamBiz.verifyCustomerOrderConfig(customerInfo.getId(), orderInfoItems, orderInfo.getOrderType(),
				errorIds, errorMessageList, true);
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
		// Logs the gift-handling time in milliseconds at info level.
		if (log.isInfoEnabled()) {
			log.info("\u8ba2\u5355\u5904\u7406\u8d60\u54c1\u65f6\u95f4\u4e3a={}", DateUtil.betweenMs(startHandlerGift, endHandlerGift));
		}
		//校验黑名单商品或赠品
		verifyParamBiz.verifyBlackGoodsOrGift(orderInfoItems, orderInfo.getCusCustomerId(), false);

		if (CollUtil.isNotEmpty(orderMcReturnInfoDTOList)) {
			orderMcReturnInfoList = BeanConvertUtil.convertList(orderMcReturnInfoDTOList, OrderMcReturnInfo.class);
		}
		if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
			orderInfoItemsDetailsList.stream().forEach(detail -> detail.setOcOrderInfoId(orderInfoId));
		}

		BigDecimal giftCommodityMoney = BigDecimal.ZERO;
		int giftSkuCount = 0;
		if (CollUtil.isNotEmpty(newGiftList)) {
			// Sums supply price times quantity, and the quantities, over gifts not flagged 9.
			// Example: 6×5 and 4×1 give 34 and 6.
			for (OrderInfoItemsGift gift : newGiftList) {
				//自动赠品标识为9的赠品不计入订单的赠品金额和数量
				if (9 != gift.getIsAutoGift()) {
					giftCommodityMoney = giftCommodityMoney.add(BigDecimalUtil.multiply(gift.getPsSupplyPrice(),
							BigDecimal.valueOf(gift.getSkuQty())));
					giftSkuCount = giftSkuCount + gift.getSkuQty();
				}
			}
		}
		// Freight plus commodity money, for example 10 + 240 = 250, becomes both total and
		// receivable. handlerPaymentInfo may then lower receivable by capital deductions.
		BigDecimal orderTotalMoney = dto.getLogisticsMoney().add(orderInfo.getCommodityMoney());

		orderInfo.setOrderTotalMoney(orderTotalMoney);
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

		// All rows are written together in one call. Return usage was already recorded by
		// saveVerificationOrderInfo just before, outside this call.
		orderInfoTransactionBiz.updateOrderInfo(orderInfo, orderInfoAddress, orderInfoInvoice, orderInfoItems, newGiftList,
				orderInfoActivities, orderInfoItemsDetailsList, orderMcReturnInfoList, storeList, orderInfoFileList, capitalList, paymentInfoList, marketingList, orderMcReturnInfoDTOList);

		// An empty result object means success.
		return basicsBatchVO;
	}

	/**
	 * 支付超时的待支付自主订单自动失效，并失效红冲该订单的收款记录
	 */
	public void updateOrderInfoInvalid(String param) {
		if (log.isDebugEnabled()) {
			log.debug("\u652f\u4ed8\u8d85\u65f6\u53d6\u6d88\u8ba2\u5355\u4efb\u52a1");
		}
		// Optional JSON time window. Input that cannot be parsed is logged, and the job runs with
		// null bounds.
		Date orderDataStart = null;
		Date orderDataEnd = null;
		//入参格式： {"orderDataStart":"yyyy-MM-dd HH:mm:ss","orderDataEnd":"yyyy-MM-dd HH:mm:ss"}
		if (StringUtils.isNotEmpty(param)) {
			try {
				JSONObject jsonObject = JSONObject.parseObject(param);
				orderDataStart = jsonObject.getDate("orderDataStart");
				orderDataEnd = jsonObject.getDate("orderDataEnd");
			} catch (Exception e) {
				log.error("\u5165\u53c2\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u7528json\u683c\u5f0f");
			}
		}
		// Ready-to-pay self-sourced orders that selectInvalid matches within the window.
		List<OrderInfo> orderInfoList = orderInfoService.selectInvalid(OrderStatusEnum.READY_TO_PAY.getStatus(),
				OrderSourceEnum.SELF_SOURCE.getStatus(), orderDataStart, orderDataEnd);

		List<String> lockKeyList = new ArrayList<>();
		List<RedisReentrantLock> lockList = new ArrayList<>();
		try {
			if (CollectionUtils.isNotEmpty(orderInfoList)) {
				for (OrderInfo orderInfo : orderInfoList) {
					// Every order is locked before any is changed. The key prefix is the same one
					// used by the batch salesman and actual-orderer updates, so these operations
					// exclude each other on one order.
					String lockKey = "oc:oc_order_info" + orderInfo.getId();
					RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "\u5f53\u524d\u8ba2\u5355\u6b63\u5728\u64cd\u4f5c\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
					lockKeyList.add(lockKey);
					lockList.add(lock);
				}
				// The operator stamped on cancellations comes from bizOperatorService, not from
				// the gateway login user.
				BizOperatorInfo bizOperator = bizOperatorService.selectCurrentBizOperator();
				LoginUserInfo currentLoginUserInfo = new LoginUserInfo();
				currentLoginUserInfo.setUserId(bizOperator.getUserId());
				currentLoginUserInfo.setName(bizOperator.getFullName());
				for (OrderInfo orderInfo : orderInfoList) {
					// Each order is cancelled in its own try, so a failure is logged and the other
					// orders still proceed.
					try {
						//收款记录

						List<OrderInfoPaymentInfo> paymentInfoList;

						paymentInfoList = orderInfoPaymentInfoBiz.queryPaymentByOrderId(orderInfo.getId());

						//失效红冲收款
						orderInfoTransactionBiz.cancelOrderInfo(orderInfo, paymentInfoList, null, currentLoginUserInfo);
						//记录操作日志
						SaveLogDTO logDTO = new SaveLogDTO();
						logDTO.setIdName(String.valueOf(orderInfo.getId()));
						// Writes a bizType 4 log entry for each invalidated order.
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
			// Locks are released in the order they were taken, whether the loop finished or threw.
			// If taking a lock failed partway, only the locks already taken are released.
			if (CollUtil.isNotEmpty(lockList)) {
				for (int i = 0; i < lockList.size(); i++) {
					OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, this.getClass().getName());
				}
			}
		}
	}



    /**
     * description: freeCashFlow 释放资金流水
     *
     * @param orderInfo 订单
     */
    public void freeCashFlow(OrderInfo orderInfo) {
        //释放资金流水
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoBiz.queryPaymentByOrderId(orderInfo.getId());
        // Skipped for orders in status 8 or with no payment records. Only records linked to a
        // remittance register produce a detail line, with the paid amount negated (120.00 becomes
        // -120.00), and removeAllChargeOffDetail is set.
        if (CollUtil.isNotEmpty(paymentInfoList) && !Integer.valueOf(8).equals(orderInfo.getStatus())) {
            try {
                FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                List<FcFrRegisterDetailDTO> detailDTOList = new ArrayList<>();
                for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
                    //生成了资金流水的才需要释放
                    if (paymentInfo.getFcFrRegisterId() != null) {

                        FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
                        detailDTO.setSourceBillId(orderInfo.getId());
                        detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                        detailDTO.setSourceType(SourceBillEnum.MALL_SALE.getCode());
                        detailDTO.setSettlementType("1");
                        detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                        detailDTO.setVerificationMoney(paymentInfo.getPayMoney().negate());
                        detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                        detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
                        detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
                        detailDTO.setRemark(paymentInfo.getRemark());
                        detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
                        detailDTOList.add(detailDTO);
                    }
                }
                fcFrRegisterDTO.setFrRegisterDetailDTOList(detailDTOList);
                //移除全部核销明细
                fcFrRegisterDTO.setRemoveAllChargeOffDetail(true);

                if (CollUtil.isNotEmpty(fcFrRegisterDTO.getFrRegisterDetailDTOList())) {
                    // The finance call runs only when at least one record had a register id.
                    fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.error("释放资金流水异常:{}", AssertUtils.getExceptionMsg(e));
                // Failures are logged and rethrown with the cause message.
                AssertUtils.throwMsg("释放资金流水失败，失败原因：" + e.getMessage());
            }

        }
    }

    /**
     * description: filterOrderInfoList 去除有支付单的支付中的订单
     *
     * @param orderInfoList
     * @return List<com.valsalin.oc.model.entity.OrderInfo>
     */
    private List<OrderInfo> filterOrderInfoList(List<OrderInfo> orderInfoList) {
        // Removes orders linked to a payment in PAYING status. An empty input returns null, and
        // the original list is returned when nothing is removed.
        if (CollectionUtils.isEmpty(orderInfoList)) {
            return null;
        }
        List<Long> orderIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());

        LambdaQueryWrapper<OcPaymentInfoOrder> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.in(OcPaymentInfoOrder::getOcOrderInfoId, orderIds);
        queryWrapper.in(BaseDo::getIsDelete, 0);
        List<OcPaymentInfoOrder> list = ocPaymentInfoOrderService.list(queryWrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            Set<Long> paymentInfoIds = list.stream().map(OcPaymentInfoOrder::getOcPaymentInfoId).collect(Collectors.toSet());
            List<OcPaymentInfo> paymentInfoList = ocPaymentInfoService.listByIds(paymentInfoIds);
            if (CollectionUtils.isNotEmpty(paymentInfoList)) {
                // A map from id to id, used as a set of the paying payment ids.
                Map<Long, Long> paymentIdMap = paymentInfoList.stream().filter(paymentInfo ->
                        OrderPaymentInfoStatusEnum.PAYING.getCode().equals(paymentInfo.getStatus())).collect(Collectors.toMap(BaseDo::getId, BaseDo::getId));
                Map<Long, Long> removeMap = Maps.newHashMap();
                for (OcPaymentInfoOrder paymentInfoOrder : list) {
                    if (paymentIdMap.containsKey(paymentInfoOrder.getOcPaymentInfoId())) {
                        Long orderInfoId = paymentInfoOrder.getOcOrderInfoId();
                        removeMap.put(orderInfoId, orderInfoId);
                    }
                }
                if (MapUtils.isNotEmpty(removeMap)) {
                    return orderInfoList.stream().filter(orderInfo -> !removeMap.containsKey(orderInfo.getId())).collect(Collectors.toList());
                }
            }
        }
        return orderInfoList;
    }


    /**
     * description: updateOrderInfoReceiving
     * 将已发货的订单超过多少天自动完结
     */
    public void updateOrderInfoReceiving() {
        // 获取配置中收货时间(时间单位天),根据配置时间去修改状态时间
        String dateDay = mdmAdapter.selectMdmSystemConfig("date_day");
        // The date_day config holds the auto-complete delay in days. The cutoff is now minus that
        // many days, passed to selectReceiving with the already-delivered status.
        Integer date = Integer.valueOf(dateDay);
        // 计算签收时间的时间
        Date dateTime = com.valsalin.oc.service.util.DateUtil.addDate(Calendar.DATE, -date);
        String updateTime = DateUtil.format(dateTime, "yyyy-MM-dd HH:mm:ss");
        List<OrderInfo> orderInfoList = orderInfoService.selectReceiving(OrderStatusEnum.ALREADY_DELIVERYED.getStatus(), dateTime);
        if (CollUtil.isNotEmpty(orderInfoList)) {
            //批量签收
            orderInfoSignBiz.batchSign(orderInfoList);
            for (OrderInfo orderInfo : orderInfoList) {
                // Each order is completed on the loaded entity and written with a history row and
                // a bizType 4 log. Sign notices and queue messages are sent once for the whole
                // list afterwards.
                orderInfo.setFinishTime(new Date());
                orderInfo.setStatus(OrderStatusEnum.COMOLETED.getStatus());
                //是否生成积分
                orderIntegralBiz.isGeneratesIntegral(orderInfo);
                //处理订单状态
                OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
                orderInfoService.updateOrderAndOrderStatus(orderInfo, ocOrderInfoStatus);
                // 保存日志
                SaveLogDTO dto = new SaveLogDTO();
                dto.setIdName(String.valueOf(orderInfo.getId()));
                dto.setBizType("4");
                dto.setValue("订单自动完成");
                orderLogApi.saveLog(dto);
            }
            // 批量发送签收服务通知
            sendMsgContentBiz.batchSendSignServiceNotice(orderInfoList);
            orderInfoSendMqBiz.updateMcOrderStatusToSendMq(orderInfoList);
            orderInfoSendMqBiz.updateStatusToSendMq(orderInfoList);
        }
    }








    /**
     * 修改收件地址或者发票
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOcAddressOrInvoice(OCAddressOrInvoiceUpdateDTO dto) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        /**
         * 当前登陆用户信息存在性校验
         */
        Assert.isTrue(ObjectUtil.isNotNull(user), "登陆用户获取失败");
        /**
         * 订单信息
         */
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.isTrue(null != orderInfo, "订单数据不存在");

        /**
         * 订单的状态为已经取消的订单不允许修改
         */
        if(OrderStatusEnum.CANCLE.getStatus().equals(orderInfo.getStatus())){
            throw new IllegalArgumentException("订单已取消");
        }

        // Fields the request leaves out fall back to the stored values, so the comparisons below
        // see only real changes.
        if(null == dto.getLogisticsMoney()){
            dto.setLogisticsMoney(null == orderInfo.getLogisticsMoney() ? BigDecimal.ZERO : orderInfo.getLogisticsMoney());
        }
        if(null == dto.getMdmLogisticsCompanyId()){
            dto.setMdmLogisticsCompanyId(orderInfo.getMdmLogisticsCompanyId());
        }
        if(null == dto.getMdmLogisticsCompanyId()){
            dto.setMdmLogisticsCompanyId(orderInfo.getMdmLogisticsCompanyId());
        }
        if(null == dto.getIsSkinShipping()){
            dto.setIsSkinShipping(orderInfo.getIsSkinShipping());
        }
        /**
         * 订单的支付状态必须是待支付或者审核驳回状态下的可以修改邮费, 其他状态不允许修改邮费
         */
        if (!OrderPayCheckStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getPayCheckStatus()) && !OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus().equals(orderInfo.getPayCheckStatus())
                && !BigDecimalUtil.equals(dto.getLogisticsMoney(), orderInfo.getLogisticsMoney())) {
            // Freight may change only while pay check is ready-to-pay or audit-rejected. In any
            // other state a changed freight value throws.
            throw new IllegalArgumentException("当前订单状态不支持修改运费");
        }
        // Receivable moves by the freight difference while the total is recomputed. Example:
        // commodity 200, freight going from 10 to 15 and receivable 180 give total 215 and
        // receivable 185.
        BigDecimal logisticsMoneySub = BigDecimalUtil.subtract(dto.getLogisticsMoney(), orderInfo.getLogisticsMoney());
        /**
         * 订单总金额
         */
        orderInfo.setOrderTotalMoney(orderInfo.getCommodityMoney().add(dto.getLogisticsMoney()));
        /**
         * 应收金额
         */
        BigDecimal receivableMoney = ObjectUtil.isNull(orderInfo.getReceivableMoney()) ? new BigDecimal(0) : orderInfo.getReceivableMoney();
        orderInfo.setReceivableMoney(receivableMoney.add(logisticsMoneySub));

        /**
         * 订单收件地址信息
         */
        OrderInfoAddress orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
        OrderInfoAddress newOrderInfoAddress = new OrderInfoAddress();
        // When outStoreNoticeStatus is anything but 1, the logistics company, skin-shipping flag,
        // shipping remark and all sender fields must equal the stored ones.
        if (!"1".equalsIgnoreCase(orderInfo.getOutStoreNoticeStatus())) {
            /** 已下达出库通知,后续不可以修改物流和收件人信息 */
            if (!dto.getMdmLogisticsCompanyId().equals(orderInfo.getMdmLogisticsCompanyId())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改物流公司");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getIsSkinShipping(),orderInfo.getIsSkinShipping())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改是否无痕发货");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getShippingRemark(),orderInfo.getShippingRemark())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改出库备注");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderName(),orderInfo.getSenderName())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderPhone(),orderInfo.getSenderPhone())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人手机");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderRegionProvinceName(),orderInfo.getSenderRegionProvinceName())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人省");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderRegionCityName(),orderInfo.getSenderRegionCityName())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人市");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderRegionAreaName(),orderInfo.getSenderRegionAreaName())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人区");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderAddress(),orderInfo.getSenderAddress())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人详细地址");
            }
            // Receiver fields are compared only when an address is sent, against the stored
            // address, which is reloaded here.
            if (null!=dto.getAddress()){
                orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
                OrderInfoAddress infoAddress = BeanUtil.toBean(dto.getAddress(), OrderInfoAddress.class);
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverAddress(),orderInfoAddress.getReceiverAddress())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人详细地址");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverName(),orderInfoAddress.getReceiverName())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverProvince(),orderInfoAddress.getReceiverProvince())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人省");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverCity(),orderInfoAddress.getReceiverCity())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人市");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverArea(),orderInfoAddress.getReceiverArea())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人区");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverPhone(),orderInfoAddress.getReceiverPhone())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人手机");
                }
            }
        }
        // Settle type, sender phone and logistics company are saved before the request is copied
        // over the order, so the originals can be restored or compared afterwards.
        Integer settleType = orderInfo.getSettleType();
        String phone = orderInfo.getSenderPhone();
        Long logisticsCompanyId = orderInfo.getMdmLogisticsCompanyId();
        // 订单信息赋值
        BeanUtils.copyProperties(dto, orderInfo);
        // 无痕发货
        if(!StringUtils.equalsIgnoreCase(dto.getIsSkinShipping(), orderInfo.getIsSkinShipping())){
            // 无痕发货,发货方式只允许物流
            if(StringUtils.equalsIgnoreCase(OrderEnum.IsSKinShipping.YES.getValue(), dto.getIsSkinShipping())
                    && StringUtils.equalsIgnoreCase(OrderEnum.ShippingMethod.TAKE_THEIR.getValue(), dto.getShippingMethod())){
                throw new IllegalArgumentException("无痕发货,发货方式只支持物流");
            }
            // 清空发货方式
            if(StringUtils.equalsIgnoreCase(OrderEnum.IsSKinShipping.NO.getValue(), dto.getIsSkinShipping())){
                orderInfo.setShippingMethod("");
            }
        }
        // 结算方式保持原值，不接收前端传入
        orderInfo.setSettleType(settleType);

        // A new address keeps the stored row id and order id. The hex address falls back to the
        // stored detail when the new one is empty.
        if (null != dto.getAddress()) {

            BeanUtils.copyProperties(dto.getAddress(), newOrderInfoAddress);
            String receiverPhone = dto.getAddress().getReceiverPhone();
            newOrderInfoAddress.setId(orderInfoAddress.getId());
            newOrderInfoAddress.setOcOrderInfoId(orderInfoAddress.getOcOrderInfoId());
            newOrderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(receiverPhone.getBytes()));
            String address = StringUtils.isNotEmpty(newOrderInfoAddress.getReceiverAddress()) ? newOrderInfoAddress.getReceiverAddress() : orderInfoAddress.getReceiverAddress();
            newOrderInfoAddress.setHashReceiverAddress(StringUtil.bytesToHexString(address.getBytes()));
            newOrderInfoAddress.setReceiverTomiPhone(StringUtil.desensitization(receiverPhone));
        } else {
            newOrderInfoAddress = null;
        }

        // A changed sender phone updates both the phone and mobile variants, with their hex and
        // masked forms.
        if (StringUtils.isNotEmpty(dto.getSenderPhone()) && !StringUtils.equalsIgnoreCase(dto.getSenderPhone(), phone)) {
            String senderPhone = dto.getSenderPhone();
            orderInfo.setSenderPhone(senderPhone);
            orderInfo.setSenderHashPhone(StringUtil.bytesToHexString(senderPhone.getBytes()));
            orderInfo.setSenderTomiPhone(StringUtil.desensitization(senderPhone));
            orderInfo.setSenderMobile(orderInfo.getSenderPhone());
            orderInfo.setSenderHashMobile(orderInfo.getSenderHashPhone());
            orderInfo.setSenderTomiMobile(orderInfo.getSenderTomiPhone());
        }
        // A different logistics company is resolved again and checked against the shipping method.
        if (null != dto.getMdmLogisticsCompanyId() && !dto.getMdmLogisticsCompanyId().equals(logisticsCompanyId)) {
            handlerLogisticsCompany(orderInfo, dto.getMdmLogisticsCompanyId());
            verifyParamBiz.verifyLogisticsByShippingMethod(orderInfo);
        }

        // Returns null when there is no invoice block or isInvoice is 0. The finance sync below
        // still sends the order's flag and status.
        OrderInfoInvoice orderInfoInvoice = handlerInvoice(orderInfo, dto.getInvoice());

        /**
         * 同步发票信息到财务
         */
        FcOrderInfoInvoiceDTO fcOrderInfoInvoiceDTO = new FcOrderInfoInvoiceDTO();
        BeanUtil.copyProperties(orderInfoInvoice,fcOrderInfoInvoiceDTO);
        fcOrderInfoInvoiceDTO.setIsInvoice(String.valueOf(orderInfo.getIsInvoice()));
        fcOrderInfoInvoiceDTO.setOcOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
        fcOrderInfoInvoiceDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        // The invoice state is sent to finance before the local update. The @Transactional
        // rollback covers only the database writes, not this remote call.
        fcOrderInvoiceAdapter.saveFcOrderInvoice(fcOrderInfoInvoiceDTO);

        orderInfoService.updateOCAddressOrInvoice(orderInfo, newOrderInfoAddress, orderInfoInvoice);
        // Payment info is saved only while pay check is ready-to-pay, audit-rejected or
        // ready-to-audit. A failure is rethrown as IllegalArgumentException, which rolls back the
        // transaction, since rollbackFor covers Exception.
        if (OrderPayCheckStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getPayCheckStatus()) || OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus()
                .equals(orderInfo.getPayCheckStatus())  || OrderPayCheckStatusEnum.READY_TO_AUDIT.getStatus()
                .equals(orderInfo.getPayCheckStatus())) {
            if (null != dto.getPaymentInfo()) {
                dto.getPaymentInfo().setOrderInfoId(orderInfo.getId());
                try {
                    orderInfoPaymentInfoBiz.savePaymentInfo(dto.getPaymentInfo());
                } catch (Exception e) {
                    throw new IllegalArgumentException("保存支付信息失败!失败原因：" + e.getMessage());
                }

            }
        }
        // 已发货或已完成的订单处理确认收货
        if (OrderStatusEnum.PART_DELIVERY.getStatus().equals(orderInfo.getStatus()) || OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus()) || OrderStatusEnum.COMOLETED.getStatus().equals(orderInfo.getStatus())) {
            // For delivered, partly delivered or completed orders, confirm type 1 needs receipt
            // lines and type 2 needs a logistics id. Receipt quantities are saved whenever lines
            // are sent.
            if (StringUtils.isNotEmpty(dto.getConfirmReceiptType()) && StringUtils.equalsIgnoreCase("1", dto.getConfirmReceiptType())
                    && CollUtil.isEmpty(dto.getReceiptDetailsDTOList())) {
                throw new IllegalArgumentException("确认收货的集合不能为空");
            }
            if (StringUtils.isNotEmpty(dto.getConfirmReceiptType()) && StringUtils.equalsIgnoreCase("2", dto.getConfirmReceiptType())
                    && ObjectUtil.isNull(dto.getLogisticsId())) {
                throw new IllegalArgumentException("取消收货确认的物流id不能为空");
            }
            if (CollUtil.isNotEmpty(dto.getReceiptDetailsDTOList())) {
                logisticsDetailsBiz.saveConfirmReceiptQty(dto);
            }
        }
    }



    /**
     * Reports each return-info DTO as usage to the mc adapter, tagged with the order's customer,
     * id, status and trade number. No call is made for an empty list.
     */
    private void saveVerificationOrderInfo(OrderInfo orderInfo, List<OrderMcReturnInfoDTO> orderMcReturnInfoList) {
        List<McReturnUseDTO> returnUseDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderMcReturnInfoList)) {
            orderMcReturnInfoList.stream().forEach(returnInfo -> {
                McReturnUseDTO dto = new McReturnUseDTO();
                dto.setCusCustomerId(orderInfo.getCusCustomerId());
                dto.setOcOrderInfoId(orderInfo.getId());
                dto.setOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
                dto.setOcTradeOrderNo(orderInfo.getTradeOrderNo());
                dto.setPsSkuId(returnInfo.getPsSkuId());
                dto.setSkuQty(returnInfo.getSkuQty());
                dto.setMcClassification(returnInfo.getMcType());
                returnUseDTOList.add(dto);
            });
        }
        if (CollUtil.isNotEmpty(returnUseDTOList)) {
            mcAdapter.useReturn(returnUseDTOList);
        }
    }

    /**
     * Releases the return usage of every order in one call, identified by order id and customer.
     */
    public void freeVerificationOrderInfo(List<OrderInfo> orderInfoList) {
        List<OcCallbackResultDTO> list = new ArrayList<>();
        orderInfoList.stream().forEach(orderInfo -> {
            OcCallbackResultDTO dto = new OcCallbackResultDTO();
            dto.setOcOrderInfoId(orderInfo.getId());
            dto.setCusCustomerId(orderInfo.getCusCustomerId());
            list.add(dto);
        });
        if (CollUtil.isNotEmpty(list)) {
            mcAdapter.releaseReturn(list);
        }
    }

    /**
     * Pushes again every order that queryPushFailedOrderInfo returns.
     */
    public void pushOrderInfoRetry() {
        List<Long> ids = orderInfoService.queryPushFailedOrderInfo().stream().map(BaseDo::getId).collect(Collectors.toList());
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(ids);
        pushBatchOrderInfo(dto);
    }

    /**
     * Converts the matched orders into views with no further lookups.
     */
    public List<OrderInfoVO> getOrderInfoList(OrderInfoQueryDTO dto) {
        List<OrderInfo> list = orderInfoService.getOrderInfoList(dto);
        return BeanConvertUtil.convertList(list, OrderInfoVO.class);
    }

    public List<OrderInfoItemsGiftVO> getAllGiftList(List<OrderInfoGiftDTO> list) {
        //获取当前登录用户信息
        LoginUserInfo loginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        //获取客户信息
        CustomerVO customerInfo = cusAdapter.selectCustomerInfo(loginUserInfo.getCustomerId());

        if (log.isInfoEnabled()) {
            log.info("小程序查询赠品,客户id为："+customerInfo.getId());
        }
        List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
        Map<Long, Long> skuBrandIds = new HashMap<>();
        // Brand ids come from a product lookup keyed by SKU. A SKU missing from the result gets a
        // null brand.
        psAdapter.selectProducts(list.stream().map(OrderInfoGiftDTO::getSkuId).collect(Collectors.toList()), customerInfo.getId())
                .forEach(sku -> skuBrandIds.put(sku.getSkuId(), sku.getPsBrandId()));
        list.stream().forEach(giftInfo -> {
            OrderInfoItems infoItems = new OrderInfoItems();
            BeanUtils.copyProperties(giftInfo, infoItems);
            infoItems.setPsSkuId(giftInfo.getSkuId());
            infoItems.setPsBrandId(skuBrandIds.get(giftInfo.getSkuId()));
            orderInfoItemsList.add(infoItems);
        });
        // Passes no order id and false, so the activity lookup shows the gifts for these lines
        // without an order.
        GiftAndActivityDTO actGiftDto = orderInfoActGiftBiz.getActGift(null, orderInfoItemsList, customerInfo, false, 1,1,null);
        return BeanConvertUtil.convertList(actGiftDto.getGiftDTOS(), OrderInfoItemsGiftVO.class);
    }


    public void deleteBatchByItemsId(DeleteOrderInfoItemsDTO dto) {

        // Every id must exist before anything is deleted.
        dto.getIdList().forEach(id -> {
            OrderInfoItems items1 = orderInfoItemsService.getById(id);
            Assert.isTrue(ObjectUtil.isNotNull(items1), "订单商品数据不存在，id为：" + id);
        });

        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");

        // When isSpecialGift is 0, activity gifts are worked out again over the items left after
        // removing the deleted ids, and the deletion replaces activities and gifts with the
        // result. Otherwise items are deleted without recalculation.
        if (Integer.valueOf(0).equals(dto.getIsSpecialGift())) {
            List<OrderInfoItems> items = orderInfoItemsService.selectOrderInfoItemsByOrderId(dto.getOrderInfoId());
            if (!CollUtil.isNotEmpty(items)) {
                throw new IllegalArgumentException("订单商品查询为空,删除失败");
            }
            Iterator<OrderInfoItems> it = items.iterator();
            // Iterator.remove inside the inner forEach drops the current item when one of the
            // deleted ids matches it.
            while (it.hasNext()) {
                OrderInfoItems orderInfoItems = it.next();
                dto.getIdList().forEach(id -> {
                    if (orderInfoItems.getId().equals(id)) {
                        it.remove();
                    }
                });
            }
            // Only the customer id is set on the CustomerVO passed to the gift lookup.
            CustomerVO customerInfo = new CustomerVO();
            customerInfo.setId(orderInfo.getCusCustomerId());
            GiftAndActivityDTO actGiftDto = orderInfoActGiftBiz.getActGift(dto.getOrderInfoId(), items, customerInfo, true, 1
                    , 1, orderInfo.getPsStoreId());

            List<OrderInfoActivity> orderInfoActivities = new ArrayList<>();
            List<OrderInfoItemsGift> mcGiftList = new ArrayList<>();
            if (ObjectUtil.isNotNull(actGiftDto)) {
                if (CollUtil.isNotEmpty(actGiftDto.getGiftDTOS())) {
                    mcGiftList = BeanConvertUtil.convertList(actGiftDto.getGiftDTOS(), OrderInfoItemsGift.class);
                }
                if (CollUtil.isNotEmpty(actGiftDto.getActivityDTOS())) {
                    orderInfoActivities = BeanConvertUtil.convertList(actGiftDto.getActivityDTOS(), OrderInfoActivity.class);
                }
            }
            orderInfoItemsService.deleteBatchOrderInfoItems(dto.getIdList(), orderInfo, orderInfoActivities, mcGiftList);
        } else {
            orderInfoItemsService.deleteBatchOrderInfoItems(dto.getIdList(), orderInfo, null, null);
        }

    }

    public OrderInfo getById(Long ocOrderInfoId) {
        return orderInfoService.getById(ocOrderInfoId);
    }


    public void updateOrderItemsSupplyPrice(UpdateOrderItemsSupplyPriceDTO dto) {
        OrderInfo orderInfo = orderInfoService.getOrderInfo(dto.getOrderInfoCode());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
        // Only ready-to-pay orders whose pay check is ready-to-pay or audit-rejected may be
        // repriced.
        if (!OrderStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getStatus())) {
            throw new IllegalArgumentException("订单状态不支持修改商品供货价,请联系管理员");
        }
        if (!OrderPayCheckStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getPayCheckStatus()) && !OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus().equals(orderInfo.getPayCheckStatus())) {
            throw new IllegalArgumentException("订单状态不支持修改商品供货价,请联系管理员");
        }

        List<OrderInfoItems> orderInfoItemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            // Items matched by SKU code take the new supply price and total = price × quantity,
            // for example 12.5 × 4 = 50.0, while unmatched items keep theirs. Totals then add all
            // items plus the stored freight, and receivable is reset to the new total.
            orderInfoItemsList.stream().forEach(items -> {
                dto.getItemsList().stream().forEach(d -> {
                    if (items.getPsSkuCode().equals(d.getSkuCode())) {
                        items.setPsSupplyPrice(d.getSupplyPrice());
                        items.setTotalMoney(BigDecimalUtil.multiply(items.getPsSupplyPrice(), BigDecimal.valueOf(items.getSkuQty())));
                    }
                });
            });
            BigDecimal commodityMoney = orderInfoItemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal logisticMoney = ObjectUtil.isNull(orderInfo.getLogisticsMoney()) ? BigDecimal.ZERO : orderInfo.getLogisticsMoney();
            BigDecimal orderTotalMoney = commodityMoney.add(logisticMoney);

            orderInfo.setCommodityMoney(commodityMoney);
            orderInfo.setOrderTotalMoney(orderTotalMoney);
            orderInfo.setReceivableMoney(orderTotalMoney);

            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());

            orderInfoService.updateOrderItemsSupplyPrice(orderInfo, orderInfoItemsList, giftList);
        }

    }


    /**
     * Asks finance for the buyer sum for the order's customer, currency and company, and returns
     * it as plain text after getValue.
     */
    public String selectBuyerDeductionMoney(OrderInfoQueryDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoId(), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
        QueryFcArDTO queryFcArDTO = new QueryFcArDTO();
        queryFcArDTO.setSettlementId(orderInfo.getCusCustomerId());
        queryFcArDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        queryFcArDTO.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());

        BigDecimal mayBuyerDeductionMoney = fcArAdapter.selectBuyerSum(queryFcArDTO);

        return BigDecimalUtils.getValue(mayBuyerDeductionMoney).toString();
    }

    /**
     * 批量撤销审批
     */
    public BasicsBatchVO batchCancelApproval(OrderInfoQueryDTO queryDTO) {
        Assert.isTrue(ObjectUtil.isNotNull(queryDTO.getOrderInfoIds()), "订单id集合不能为空");

        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();

        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();

        for (Long orderInfoId : queryDTO.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                this.suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "数据不存在");
                continue;
            }

            // 待确认状态或审批中的订单才能撤销审批
            if (!OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(orderInfo.getStatus()) &&
                    !OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus())) {

                // An order is skipped only when it is neither ready-to-audit nor confirming, so
                // either state is enough.
                this.suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "订单状态不是待确认状态或订单确认状态不是审批中");
                continue;
            }

            List<OrderInfo> orderInfoList = new ArrayList<>();
            try {
                // Orders sharing the same OA id are withdrawn together. Without an OA id only this
                // order is withdrawn.
                if (StringUtils.isNotEmpty(orderInfo.getOaId())) {
                    orderInfoList = orderInfoService.selectByOaId(orderInfo.getOaId());
                } else {
                    orderInfoList.add(orderInfo);
                }

                orderInfoTransactionBiz.cancelApproval(orderInfoList, user, orderInfo.getOaId());

            } catch (Exception e) {
                e.printStackTrace();
                log.debug("撤销OA失败,错误原因:" + e.getMessage());
                this.suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(queryDTO.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * 订单批量提交OA审批
     */
    public BasicsBatchVO batchSubmitOrderInfo(OrderInfoQueryDTO dto) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(CollUtil.isNotEmpty(dto.getOrderInfoIds()), "订单id不能为空");
        final List<OrderInfo> orderInfoList = orderInfoService.selectByIds(dto.getOrderInfoIds());
        // All orders must share one salesman and number at most 50. Both checks run before any
        // order is handled.
        final List<Long> orgSalesmanIds = orderInfoList.stream().map(OrderInfo::getOrgSalesmanId).distinct().collect(Collectors.toList());
        if (orgSalesmanIds.size() > 1) {
            throw new IllegalArgumentException("请选择同一业务员的订单");
        }
        if (orderInfoList.size() > 50) {
            throw new IllegalArgumentException("批量提交OA请勿超过50条数据");
        }
        final List<OrderInfo> sampleSupportOrderList = new ArrayList<>();
        final List<OrderInfo> marketingOrderList = new ArrayList<>();
        final List<OrderInfo> supportOrderList = new ArrayList<>();
        //获取样品支持分类配置
        String category = mdmAdapter.selectMdmSystemConfig("SAMPLES_SUPPORT_CATEGORY");
        // SAMPLES_SUPPORT_CATEGORY and its gift variant are comma lists of sample categories. A
        // sample-support order goes to the category group, the gift-category group or plain sample
        // support, tried in that order.
        String[] categorySplit = category.split(",");
        List<String> categoryList = new ArrayList<>(Arrays.asList(categorySplit));
        final List<OrderInfo> supportOrderGiftCategoryList = new ArrayList<>();
        String categoryForGift = mdmAdapter.selectMdmSystemConfig("SAMPLES_SUPPORT_CATEGORY_GIFT");
        String[] categoryForGiftSplit = categoryForGift.split(",");
        List<String> categoryForGiftList = new ArrayList<>(Arrays.asList(categoryForGiftSplit));
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            // 校验订单数据
            final OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", OrderResultEnum.ORDER_DATA_IS_NULL.getMsg());
                continue;
            }
            // Orders already in approval are reported and skipped.
            if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "审批中");
                continue;
            }
            try {
                List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
                // Sample-support and marketing orders are only collected here and submitted later
                // in groups. All other orders are checked, have stock occupied and are submitted
                // one by one.
                if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
                    final String orderCategory = categoryList.stream().filter(item -> StringUtils.equalsIgnoreCase(orderInfo.getSampleCategory(), item)).findAny().orElse(null);
                    final String orderCategoryForGift = categoryForGiftList.stream().filter(item -> StringUtils.equalsIgnoreCase(orderInfo.getSampleCategory(), item)).findAny().orElse(null);
                    if(StringUtils.isNotEmpty(orderCategory)){
                        supportOrderList.add(orderInfo);
                    }else if(StringUtils.isNotEmpty(orderCategoryForGift)){
                        supportOrderGiftCategoryList.add(orderInfo);
                    }else{
                        sampleSupportOrderList.add(orderInfo);
                    }
                } else if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType())) {
                    marketingOrderList.add(orderInfo);
                } else {
                    verifyParamBiz.verifyBlackGoodsOrGift(itemsList, orderInfo.getCusCustomerId(), false);
                    orderInfoSubmitBiz.verifyStatus(orderInfo);
                    orderInfoPushBiz.createOutOrder(orderInfo, false, false);
                    // Removed gifts are auto-promotion gifts with a positive quantity and no SKU
                    // match among the current non-zero gifts. Errors while finding them are logged
                    // and ignored, so the cost calculation still runs.
                    List<OrderInfoItemsGift> orderInfoItemsGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
                    List<OrderInfoItemsGift> removedItemsGiftList = new ArrayList<>();
                    try {
                        List<OrderInfoItemsGift> autoPromotionGiftItemList = orderInfoItemsGiftService.selectOrderInfoItemsAutoGiftByOrderId(orderInfo.getId());
                        for (OrderInfoItemsGift autoGift : autoPromotionGiftItemList) {
                            Optional<OrderInfoItemsGift> findGift = orderInfoItemsGiftList.stream().filter(x -> x.getPsSkuId().equals(autoGift.getPsSkuId())).findFirst();
                            if (!findGift.isPresent() && autoGift.getSkuQty() > 0) {
                                removedItemsGiftList.add(autoGift);
                            }
                        }
                    } catch (Exception ex) {
                        log.error("CalRemovedItemsGift.Error", ex);
                    }
                    generalBiz.calculateCostAndGross(orderInfo, itemsList, orderInfoItemsGiftList, removedItemsGiftList);
                    final List<OrderInfoItemsGift> allGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfo.getId());
                    // 校验订单是否可以提交OA
                    IsSubmitOADTO isSubmitOADTO = orderInfoSubmitBiz.isSubmitOA(orderInfo, itemsList, allGiftList);
                    // 封装OA提交参数
                    OrderOADTO orderOADTO = generalBiz.getOrderOADTO(user);
                    LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
                    try {
                        // Goes to OA when isSubmitOA says so, which needs an OA department id.
                        // Otherwise the order is confirmed automatically.
                        if (isSubmitOADTO.isSubmitOA()) {
                            Assert.isTrue(ObjectUtil.isNotNull(dto.getOaDeptId()), "发起审批的所属OA部门id不能为空");
                            orderInfo.setOaOperationCode(businessCodeBiz.fetchOperationCode());
                            orderInfoSubmitBiz.submitOa(orderInfo, orderOADTO, orderInfo.getOrgSalesmanId(),
                                    dto.getOaDeptId(), itemsList, orderInfoItemsGiftList, allGiftList, isSubmitOADTO);
                        } else {
                            orderInfoSubmitBiz.autoSubmitOrder(orderInfo, orderOADTO, itemsList, orderInfoItemsGiftList, userInfo, true);
                        }
                    } catch (RetryableException ex) {
                        if (log.isErrorEnabled()) {
                            log.error("ErrorBiz:订单确认调用服务超时" + ex.toString());
                        }
                        // A timeout counts as submitted: the order becomes ready-to-audit and
                        // confirming, with submit and confirm times set to now, and is saved with
                        // a history row.
                        orderInfo.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
                        orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus());
                        orderInfo.setOaSubmitTime(new Date());
                        orderInfo.setSubmitTime(new Date());
                        orderInfo.setOaCheckTime(null);
                        orderInfo.setSubmitUserName(orderOADTO.getName());
                        orderInfo.setConfirmTime(new Date());
                        orderInfo.setConfirmUserName(orderOADTO.getName());
                        OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
                        orderInfoService.submitOaProcess(orderInfo, itemsList, orderInfoItemsGiftList, ocOrderInfoStatus);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.error("ErrorBiz：提交OA失败,错误原因为", e);
                // The stock occupation is voided on failure unless the message shows a status
                // error. The failure is recorded with the order number.
                if (!StringUtils.containsIgnoreCase(e.getMessage(), OrderResultEnum.ORDER_CHECK_STATUS_ERROR.getMsg()) &&
                        !StringUtils.containsIgnoreCase(e.getMessage(), OrderResultEnum.ORDER_STATUS_ERROR.getMsg())) {
                    orderInfoPushBiz.voidSend(orderInfoId);
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "提交OA失败:" + e.getMessage());
            }
        }
        if (CollUtil.isNotEmpty(sampleSupportOrderList)) {
            // Groups are keyed by salesman and customer, for example 5_42, and marketing keys add
            // the brand. Each group goes to OA as one submission with its special-OA code and
            // type.
            Map<String, List<OrderInfo>> sampleOrderMap = sampleSupportOrderList.stream().collect(Collectors.groupingBy(order -> order.getOrgSalesmanId() + "_" + order.getCusCustomerId()));
            orderBatchSubmitOa(sampleOrderMap, dto, user, errorMessageList, errorIds, "0", "1");
        }
        if (CollUtil.isNotEmpty(supportOrderList)) {
            Map<String, List<OrderInfo>> sampleOrderMap = supportOrderList.stream().collect(Collectors.groupingBy(order -> order.getOrgSalesmanId() + "_" + order.getCusCustomerId()));
            orderBatchSubmitOa(sampleOrderMap, dto, user, errorMessageList, errorIds, "1", "1");
        }
        if (CollUtil.isNotEmpty(supportOrderGiftCategoryList)) {
            Map<String, List<OrderInfo>> sampleOrderMap = supportOrderGiftCategoryList.stream().collect(Collectors.groupingBy(order -> order.getOrgSalesmanId() + "_" + order.getCusCustomerId()));
            orderBatchSubmitOa(sampleOrderMap, dto, user, errorMessageList, errorIds, "2", "1");
        }
        if (CollUtil.isNotEmpty(marketingOrderList)) {
            Map<String, List<OrderInfo>> sampleOrderMap = marketingOrderList.stream().collect(Collectors.groupingBy(order -> order.getOrgSalesmanId() + "_" + order.getCusCustomerId() + "_" + order.getMarketingBrandId()));
            orderBatchSubmitOa(sampleOrderMap, dto, user, errorMessageList, errorIds, "", "2");
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);

        List<Long> orderInfoIds = dto.getOrderInfoIds();
        // Ids without errors get the point-SKU message and the company supplement, including
        // orders submitted inside a successful group.
        List<Long> ids = orderInfoIds.stream().filter(id -> !errorIds.contains(id)).collect(Collectors.toList());
        sendMsgContentBiz.sendBatchPointSkuMsg(ids);
        //增加入账商业公司
        orderInfoTransactionBiz.suppCompany(ids);
        return basicsBatchVO;
    }

    /**
     * Submits each group as one OA request. Every order is status-checked and stock-occupied, then
     * reloaded with the OA department and submitOaTimes + 1, and all gifts of the group are sent
     * with them. A result not starting with ERROR marks all as confirming with that result, and a
     * timeout does the same with an empty result. Any other failure records every order in the
     * group.
     */
    private void orderBatchSubmitOa(Map<String, List<OrderInfo>> sampleOrderMap, OrderInfoQueryDTO dto, LoginUserInfo user, List<BasicsBatchVO.ErrorMessage> errorMessageList, List<Long> errorIds, String isSpecialOA, String type) {
        Assert.isTrue(ObjectUtil.isNotNull(dto.getOaDeptId()), "发起审批的所属OA部门id不能为空");
        for (Map.Entry<String, List<OrderInfo>> entry : sampleOrderMap.entrySet()) {
            List<OrderInfo> infoList = entry.getValue();
            final List<OrderInfo> submitOrderList = new ArrayList<>();
            try {
                for (OrderInfo oldOrderInfo : infoList) {
                    orderInfoSubmitBiz.verifyStatus(oldOrderInfo);
                    orderInfoPushBiz.createOutOrder(oldOrderInfo, false, false);
                    final OrderInfo orderInfo = orderInfoService.getById(oldOrderInfo.getId());
                    orderInfo.setOaDingdingDeptId(dto.getOaDeptId());
                    orderInfo.setSubmitOaTimes(orderInfo.getSubmitOaTimes() + 1);
                    submitOrderList.add(orderInfo);
                }
                List<Long> orderInfoIds = submitOrderList.stream().map(OrderInfo::getId).collect(Collectors.toList());
                final List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectByOrderInfoIds(orderInfoIds);
                // 封装OA提交参数
                OrderOADTO orderOADTO = generalBiz.getOrderOADTO(user);
                String oaOperationCode = businessCodeBiz.fetchOperationCode();
                try {
                    String oaResult = batchSubmitBiz.batchSubmitOrderToOa(submitOrderList, giftList, orderOADTO, isSpecialOA, oaOperationCode, type);
                    if (oaResult != null && !oaResult.startsWith("ERROR")) {
                        final List<OcOrderInfoStatus> ocOrderInfoStatusList = generalBiz.getOcOrderInfoStatusList(orderInfoIds,
                                OrderStatusEnum.READY_TO_AUDIT.getStatus(),
                                OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus(),
                                OrderPayCheckStatusEnum.READY_TO_PAY.getStatus());
                        orderInfoService.batchSubmitOaProcess(orderInfoIds, oaResult, orderOADTO.getName(), ocOrderInfoStatusList, oaOperationCode);
                    } else {
                        submitOrderList.stream().forEach(submitOrder -> {
                            suppErrorMessage(errorIds, errorMessageList, submitOrder.getId(), submitOrder.getTradeOrderNo(), "提交OA失败");
                        });
                    }
                } catch (RetryableException ex) {
                    if (log.isErrorEnabled()) {
                        log.error("ErrorBiz:订单确认调用服务超时" + ex.toString());
                    }
                    final List<OcOrderInfoStatus> ocOrderInfoStatusList = generalBiz.getOcOrderInfoStatusList(orderInfoIds,
                            OrderStatusEnum.READY_TO_AUDIT.getStatus(),
                            OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus(),
                            OrderPayCheckStatusEnum.READY_TO_PAY.getStatus());
                    orderInfoService.batchSubmitOaProcess(orderInfoIds, "", orderOADTO.getName(), ocOrderInfoStatusList, oaOperationCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.error("ErrorBiz：提交OA失败,错误原因为", e);
                for (OrderInfo oldOrderInfo : infoList) {
                    if (StringUtils.equalsIgnoreCase("1", oldOrderInfo.getIsOccupyStore())&&
                            !StringUtils.containsIgnoreCase(e.getMessage(), OrderResultEnum.ORDER_CHECK_STATUS_ERROR.getMsg()) &&
                            !StringUtils.containsIgnoreCase(e.getMessage(), OrderResultEnum.ORDER_STATUS_ERROR.getMsg())) {
                        orderInfoPushBiz.voidSend(oldOrderInfo.getId());
                    }
                    suppErrorMessage(errorIds, errorMessageList, oldOrderInfo.getId(), oldOrderInfo.getTradeOrderNo(), e.getMessage());
                }
            }
        }
    }

    /**
     * 查询申请售后关联的订单
     */
    public List<OrderInfo> getOrderInfoListByAfterSales(OrderInfoQueryDTO dto) {
        // One order per after-sales id among live exchange and replenishment orders that are not
        // cancelled or invalid. Without an id list the in-filter is left out and all such orders
        // are grouped.
        return orderInfoService.list(
                new QueryWrapper<OrderInfo>().lambda()
                        //售后申请单
                        .in(CollUtil.isNotEmpty(dto.getAfterSalesOrderIdList()), OrderInfo::getAfterSalesOrderId, dto.getAfterSalesOrderIdList())
                        .eq(OrderInfo::getIsDelete, 0)
                        .in(OrderInfo::getOrderType, OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue(), OrderEnum.OrderInfoType.REPLENISHMENT.getValue())
                        //过滤已取消、已作废
                        .notIn(OrderInfo::getStatus, OrderStatusEnum.CANCLE.getStatus(), OrderStatusEnum.INVALID.getStatus())
                        .groupBy(OrderInfo::getAfterSalesOrderId)
        );
    }

  /**
   * 修改销售订单业务员
   */
  public BasicsBatchVO updateBatchOrderInfoSalesman(QueryOrderInfoDTO dto){

    List<String> lockKeyList = new ArrayList<>();
    List<RedisReentrantLock> lockList = new ArrayList<>();
    LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
    Assert.isTrue(null!=userInfo,"当前登陆人获取失败");

    Assert.isTrue(ObjectUtil.isNotNull(dto.getUpdateMdmDeptId()), "客户事业ID不能为空");
    Assert.isTrue(ObjectUtil.isNotNull(dto.getUpdateOrgSalesmanId()), "业务员ID不能为空");

    // Orders come from the list query filters, not from explicit ids.
    List<OrderInfo> orderInfoList=selectOrderInfoList(dto);
    if(CollUtil.isEmpty(orderInfoList)){
      throw new IllegalArgumentException("订单查询为空");
    }

    //判断当前业务员是否属于当前事业部
    SalesmanDetailVO orgUser=selectOrgUser(dto.getUpdateOrgSalesmanId());
    // The new salesman must belong to the target cause department.
    if(!orgUser.getCauseDeptId().equals(dto.getUpdateMdmDeptId())){
      throw new IllegalArgumentException("业务员不属于该事业部");
    }


    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    try {

      //幂等性
      for(OrderInfo orderInfo:orderInfoList){
        // Every selected order is locked before any is changed. The key is the same as in the
        // payment-timeout job and the actual-orderer update.
        String lockKey = "oc:oc_order_info" + orderInfo.getId();
        RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, OrderResultEnum.ORDER_INFO_IS_LOADING.getMsg());
        lockKeyList.add(lockKey);
        lockList.add(lock);
      }

      for(OrderInfo orderInfo:orderInfoList){

        //判断客户事业部是否一致
        CustomerVO customerVO=cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());

        if(ObjectUtil.isNull(customerVO)){
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "客户数据查询失败");
          continue;
        }

        // For each order, the customer's department must match, the salesman must be related to
        // the customer, and no item may have a brand outside that relation. Each failure is
        // recorded and the order skipped.
        if(!dto.getUpdateMdmDeptId().equals(customerVO.getMdmDepartmentId())){
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "客户事业部不属于该事业部");
          continue;
        }

        CustomerSalesmanVO customerManageInfo = cusAdapter.selectCustomerManageInfo(orderInfo.getCusCustomerId(), dto.getUpdateOrgSalesmanId());

        if(ObjectUtil.isNull(customerManageInfo)){
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "业务员与订单客户没有关联关系");
          continue;
        }

        CustomerQueryInfoDTO customerQueryInfoDTO=new CustomerQueryInfoDTO();
        customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        customerQueryInfoDTO.setMdmSalesmanId(orgUser.getId());
        List<CustomerSalesmanVO> customerManageInfoList=cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);

        if(CollUtil.isEmpty(customerManageInfoList)){
          String errorMsg = "业务员与订单客户" + orderInfo.getCusCustomerName() + "没有关联关系,请到【客户中心-负责业务员】中维护好对应品牌负责的业务员,再进行修改。";
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), errorMsg);
          continue;
        }

        List<Long> brandIdList=customerManageInfoList.stream().map(CustomerSalesmanVO::getPsBrandId).collect(Collectors.toList());

        //查询不在品牌下的明细
        List<OrderInfoItems> orderInfoItemsList=orderInfoItemsService.selectItemsByBrandIdList(orderInfo.getId(),brandIdList);
        if(CollUtil.isNotEmpty(orderInfoItemsList)){
          List<String> brandNames=orderInfoItemsList.stream().map(OrderInfoItems::getPsBrandName).collect(Collectors.toList());
          String errorMsg = "选择修改的业务员不是订单品牌:" + StringUtils.join(brandNames, ",") + "负责的业务员,无法修改,请到【客户中心-负责业务员】中维护好对应品牌负责的业务员,再进行修改。";
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), errorMsg);
          continue;
        }

        //业务员信息设置
        orderInfo.setOrgSalesmanId(orgUser.getId());
        orderInfo.setOrgSalesmanCode(orgUser.getCode());
        orderInfo.setOrgSalesmanName(orgUser.getName());
        orderInfo.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
        // mdmDeptId and its name are first set to the salesman's department and then overwritten
        // with the cause department, so the saved values are the cause department's.
        orderInfo.setMdmDeptId(orgUser.getDeptId());
        orderInfo.setMdmDeptName(orgUser.getDeptName());
        orderInfo.setPushType(orgUser.getThirdCauseDeptCode());
        orderInfo.setOrgSalesmanDeptId(orgUser.getDeptId());
        orderInfo.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
        orderInfo.setOrgSalesmanDeptName(orgUser.getDeptName());
        orderInfo.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
        orderInfo.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());
        orderInfo.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());
        orderInfo.setMdmDeptId(orgUser.getCauseDeptId());
        orderInfo.setMdmDeptName(orgUser.getCauseDeptName());

        orderInfo.setUpdateTime(new Date());
        orderInfo.setUpdateUserId(userInfo.getUserId());
        orderInfo.setUpdateUserName(userInfo.getName());

        //中台推送，修改业务员信息推送
        OrderOrgSalesmanDTO orderOrgSalesmanDTO=new OrderOrgSalesmanDTO();
        orderOrgSalesmanDTO.setTid(orderInfo.getTradeOrderNo());//订单编号
        orderOrgSalesmanDTO.setOrgSalesmanId(String.valueOf(orderInfo.getOrgSalesmanId()));//业务员ID
        orderOrgSalesmanDTO.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());//业务员工号
        orderOrgSalesmanDTO.setOrgSalesmanName(orderInfo.getOrgSalesmanName());//业务员名称
        orderOrgSalesmanDTO.setOperateUser(userInfo);
        orderOrgSalesmanDTO.setMdmCauseDeptId(String.valueOf(orderInfo.getOrgSalesmanCauseDeptId()));//生效部门id
        orderOrgSalesmanDTO.setMdmCauseDeptCode(orderInfo.getOrgSalesmanCauseDeptThirdCode());//生效部门代码
        orderOrgSalesmanDTO.setMdmCauseDeptName(orderInfo.getOrgSalesmanCauseDeptName());//生效部门名称

        try {
          // The order update and the push of the new salesman go through one transaction call. A
          // failure there marks only this order.
          orderInfoTransactionBiz.updateOrderInfoSalesman(orderInfo,orderOrgSalesmanDTO,"修改业务员");
        }catch (Exception e){
          e.printStackTrace();
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "修改业务员失败" + e.getMessage());
        }

      }

    }catch (Exception e){
      e.printStackTrace();
      log.error("修改业务员异常:{}", Throwables.getStackTraceAsString(e));

      // Errors outside the per-order try, such as a lock failure, abort the whole batch after the
      // locks are released.
      throw new IllegalArgumentException("修改业务员异常"+e.getMessage());
    }

    finally {
      if (CollUtil.isNotEmpty(lockList)) {
        for (int i = 0; i < lockList.size(); i++) {
          OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, this.getClass().getName());
        }
      }
    }

    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    basicsBatchVO.setTotal(orderInfoList.size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);

    return basicsBatchVO;
  }


  /**
   * Same filter steps as the list page. Returns an empty list when a sub-table filter matches
   * nothing.
   */
  private List<OrderInfo> selectOrderInfoList(QueryOrderInfoDTO dto){
    List<OrderInfo> orderInfoList =new ArrayList<>();
    generalBiz.covertQueryDTO(dto);
    if(selectOrderSubData(dto)){
      return orderInfoList;
    }
    orderInfoList =orderInfoService.selectAllOrderInfoList(dto);
    return orderInfoList;
  }

  /**
   * Appends with an HTML line break, so a and b give a<br>b. An empty start returns the new
   * message alone.
   */
  private String getErrorMsg(String errorMsg,String msg){

    if (StringUtils.isNotEmpty(errorMsg)) {
      errorMsg = errorMsg + "<br>" +msg;
    } else {
      errorMsg = msg;
    }

    return errorMsg;
  }

  /**
   * Trade numbers of the orders selectFinishOrder returns, or an empty list.
   */
  public List<String> selectFinishOrder(){
    List<OrderInfo> list =orderInfoService.selectFinishOrder();
    List<String> codeList=new ArrayList<>();
    if(CollUtil.isNotEmpty(list)){
      codeList=list.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
    }
    return codeList;
  }

  /**
   * 批量取消确认
   * */
  public BasicsBatchVO batchCancelConfirm(OrderInfoBatchOprDTO dto){
    //失败处理
    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    for (Long orderInfoId : dto.getOrderInfoIds()) {
      OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
      if(ObjectUtil.isNull(orderInfo)){
        suppErrorMessage(errorIds,errorMessageList,orderInfoId,"","订单不存在");
        continue;
      }

      // The additional-order check runs here too, so the batch can report it without going through
      // cancelConfirm.
      if(Integer.valueOf(1).equals(orderInfo.getIsAdditional())){
        suppErrorMessage(errorIds,errorMessageList,orderInfoId,orderInfo.getTradeOrderNo(),"当前订单是合并配送订单");
        continue;
      }

      try {
        this.cancelConfirm(orderInfoId, orderInfo);
      }catch (Exception e){
        e.printStackTrace();
        suppErrorMessage(errorIds,errorMessageList,orderInfoId,orderInfo.getTradeOrderNo(),e.getMessage());
      }
    }
    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);
    return basicsBatchVO;
  }

  /**错误拼装**/
  private void suppErrorMessage(List<Long> errorIds,List<BasicsBatchVO.ErrorMessage> errorMessageList,Long id,String billNo,String errorMsg){
    // Each failure adds the id to errorIds and a message with the bill number. Callers derive
    // errorTotal from the size of errorIds, so an order recorded twice counts twice.
    errorIds.add(id);
    BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
    errorMessage.setId(id);
    errorMessage.setBillNo(billNo);
    errorMessage.setMessage(errorMsg);
    errorMessageList.add(errorMessage);
  }

  /**
   * 批量订单驳回
   * @param dto 批量订单驳回参数
   */
  public BasicsBatchVO batchRejectConfirm(OrderRejectDTO dto) {
    // 失败处理
    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    for (Long orderInfoId : dto.getOrderInfoIds()) {
      OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
      if (ObjectUtil.isNull(orderInfo)) {
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据不存在");
        continue;
      }
      try {
        // Each order goes through rejectConfirm by itself, so one failure leaves the others
        // rejected.
        this.rejectConfirm(orderInfoId.toString(), dto.getRejectReason());
      } catch (Exception e) {
        e.printStackTrace();
        if (log.isDebugEnabled()){
          log.debug("订单驳回异常:{}", e.getMessage());
        }
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
      }
    }
    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);
    return basicsBatchVO;
  }

  /**
   * 批量订单取消
   * @param dto 批量订单取消参数
   */
  public BasicsBatchVO batchCancelOrderInfo(OrderInfoBatchOprDTO dto) {
    // 失败处理
    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    for (Long orderInfoId : dto.getOrderInfoIds()) {
      OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
      if (ObjectUtil.isNull(orderInfo)) {
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据不存在");
        continue;
      }
      try {
        // Each order is cancelled by itself. A thrown error is recorded with its message, and the
        // loop goes on.
        this.cancelOrderInfo(orderInfo, dto.getCancelReason());
      } catch (Exception e) {
        e.printStackTrace();
        if (log.isDebugEnabled()){
          log.debug("订单{}取消失败，{}", orderInfo.getTradeOrderNo(), e.getMessage());
        }
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
      }
    }
    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);
    return basicsBatchVO;
  }

  /**
   * 批量修改订单实体仓
   * @param dto 订单修改实体仓参数
   */
  public BasicsBatchVO updateBatchOrderInfoWarehouse(OrderInfoQueryDTO dto) {
    SgWarehouseVo sgWarehouseVo = new SgWarehouseVo();
    List<SgStoreVO> storeVOList = new ArrayList<>();
    // When a warehouse is appointed, the warehouse and the stores are resolved once, before any
    // order. The number of stores found must equal the number of ids requested.
    if (StringUtils.equalsIgnoreCase(dto.getIsAppointWarehouse(), OrderEnum.IsAppointWarehouse.YES.getValue())) {
      Assert.isTrue(ObjectUtil.isNotNull(dto.getSgWarehouseId()), "实体仓不能为空");
      Assert.isTrue(CollUtil.isNotEmpty(dto.getSgStoreIds()), "逻辑仓不能为空");
      List<Long> sgWarehouseIds = new ArrayList<>();
      sgWarehouseIds.add(dto.getSgWarehouseId());
      // 查询指定实体/逻辑仓信息
      List<SgWarehouseVo> sgWarehouseVoList = sgBasicAdapter.batchQueryById(sgWarehouseIds);
      if (!CollUtil.isNotEmpty(sgWarehouseVoList)) {
        throw new IllegalArgumentException("实体仓不存在");
      }
      // 校验实体、逻辑仓是否有效
      sgWarehouseVo = sgWarehouseVoList.get(0);
      storeVOList.addAll(sgBasicAdapter.queryStoreByIds(dto.getSgStoreIds()));
      if (CollUtil.isEmpty(storeVOList)) {
        throw new IllegalArgumentException("逻辑仓查询失败");
      }
      if (dto.getSgStoreIds().size() != storeVOList.size()) {
        throw new IllegalArgumentException("逻辑仓查询失败");
      }
    }
    // 失败处理
    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    for (Long orderInfoId : dto.getOrderInfoIds()) {
      OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
      if (ObjectUtil.isNull(orderInfo)) {
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单id：" + orderInfoId + "数据不存在");
        continue;
      }
      try{
        // Every order reuses the same warehouse and store list.
        this.updateOrderInfoWarehouse(orderInfo, dto.getIsAppointWarehouse(), sgWarehouseVo, storeVOList);
      }catch (Exception e) {
        e.printStackTrace();
        if (log.isDebugEnabled()){
          log.debug("订单批量修改仓库失败,错误原因:" + e.getMessage());
        }
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
      }
    }
    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);
    return basicsBatchVO;
  }

    /**
     * 修改订单指定仓库及店铺
     */
    public void updateOrderInfoWarehouse(OrderInfo orderInfo, String isAppointWarehouse, SgWarehouseVo sgWarehouseVo, List<SgStoreVO> storeVOList) {
        if (!OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(orderInfo.getCheckStatus())
                && OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(orderInfo.getCheckStatus())) {
            throw new IllegalArgumentException("订单状态不正确" + orderInfo.getTradeOrderNo());
        }

        // Orders that are confirming or confirmed are rejected.
        if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus())
                || OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfo.getCheckStatus())) {
            throw new IllegalArgumentException("订单状态不正确" + orderInfo.getTradeOrderNo());
        }

        orderInfo.setIsAppointWarehouse(isAppointWarehouse);
        List<OrderInfoStore> storeList = new ArrayList<>();
        // Appointing creates fresh store rows with new ids. Not appointing clears the warehouse
        // id, blanks its code and name, and passes an empty store list to the update.
        if (StringUtils.equalsIgnoreCase(isAppointWarehouse, OrderEnum.IsAppointWarehouse.YES.getValue())) {
            orderInfo.setSgWarehouseId(sgWarehouseVo.getId());
            orderInfo.setSgWarehouseName(sgWarehouseVo.getName());
            orderInfo.setSgWarehouseCode(sgWarehouseVo.getCode());

            storeVOList.stream().forEach(store -> {
                    OrderInfoStore orderInfoStore = new OrderInfoStore();
                    orderInfoStore.setId(idSequenceGenerator.generateId(OrderInfoStore.class));
                    orderInfoStore.setOcOrderInfoId(orderInfo.getId());
                    orderInfoStore.setSgStoreName(store.getName());
                    orderInfoStore.setSgStoreId(store.getId());
                    orderInfoStore.setSgStoreCode(store.getCode());
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoStore);
                    storeList.add(orderInfoStore);
            });
        } else {
            orderInfo.setSgWarehouseId(null);
            orderInfo.setSgWarehouseCode("");
            orderInfo.setSgWarehouseName("");
        }

        orderInfoService.updateOrderInfoWarehouse(orderInfo,storeList);
    }

    /**
     * 批量修改物流公司
     *
     * @param orderInfoQueryDTO orderInfoQueryDTO
     * @return String
     */
    public String updateBatchOrderInfoLogisticsCompany(OrderInfoQueryDTO orderInfoQueryDTO) {
        LogisticsQueryDTO logisticsQueryDTO = new LogisticsQueryDTO();
        logisticsQueryDTO.setLogisticsCompanyId(orderInfoQueryDTO.getMdmLogisticsCompanyId());
        LogisticsCompanyPlatformVO logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyPlatformById(logisticsQueryDTO);
        Assert.isTrue(ObjectUtil.isNotNull(logisticsCompanyVO), "物流公司数据不正确");
        String errorMsg = "";
        // count starts at the number of ids and drops by one for each skipped order, giving the
        // success count in the summary.
        int count = orderInfoQueryDTO.getOrderInfoIds().size();

        List<OrderInfoAddress> orderInfoAddressList = new ArrayList<>();
        for (Long orderInfoId : orderInfoQueryDTO.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单id:" + orderInfoId + "数据不存在");
                continue;
            }

            // Skips additional orders, orders with additional orders attached, and orders already
            // sent to outbound (outStoreNoticeStatus other than 1).
            if (1 == orderInfo.getIsAdditionalOrder() || 1 == orderInfo.getIsAdditional()) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单编号:" + orderInfo.getTradeOrderNo() + "追加订单不允许修改物流公司!");
                continue;
            }

            List<OrderInfo> additonalOrderList = orderInfoService.selectAdditonalOrderList(orderInfo.getId());
            if (CollUtil.isNotEmpty(additonalOrderList)) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单编号:" + orderInfo.getTradeOrderNo() + "追加订单不允许修改物流公司!");
                continue;
            }

            if (!StringUtils.equalsIgnoreCase(orderInfo.getOutStoreNoticeStatus(), "1")) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单编号:" + orderInfo.getTradeOrderNo() + "已下发出库!");
                continue;
            }

            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfo.getPsStoreId());
            StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
            if (!StringUtils.equalsIgnoreCase(orderInfo.getOutStoreNoticeStatus(), "1")) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单编号:" + orderInfo.getTradeOrderNo() + "店铺查询失败");
                continue;
            }

            OrderInfoAddress address = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfoId);
            List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectByOrderInfoIds(Lists.newArrayList(orderInfoId));

            // 运费总额
            BigDecimal logisticsMoney = BigDecimal.ZERO;
            // 【样品支持】、【营销】及【废弃发货单】单类型单据的运费设为为零
            if (!(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())
                    || OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType())
                    || OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfo.getOrderType()))) {

                // A store of type 1 charges its office transport fee. Other stores compute freight
                // from receiver area, items, gifts, logistics company type and store.
                // Sample-support, marketing and discarded-dispatch orders keep zero freight.
                if (StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
                    logisticsMoney = storeVO.getOfficeTransport();
                } else {
                    logisticsMoney = generalBiz.calculateTransFee(orderInfo.getTradeOrderNo(), address.getCusReceiverAreaId(), itemsList, giftList,
                            logisticsCompanyVO.getLogisticsCompanyTypeId(),orderInfo.getPsStoreId());
                }
            }
            OrderInfo update = new OrderInfo();
            update.setId(orderInfoId);
            update.setMdmLogisticsCompanyId(logisticsCompanyVO.getLogisticsCompanyId());
            update.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
            update.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
            update.setMdmLogisticsCompanyTypeId(logisticsCompanyVO.getLogisticsCompanyTypeId());
            update.setMdmLogisticsCompanyTypeName(logisticsCompanyVO.getLogisticsCompanyTypeName());
            update.setMdmLogisticsCompanyTypeCode(logisticsCompanyVO.getLogisticsCompanyTypeCode());
            update.setMdmLogisticsPlatformId(logisticsCompanyVO.getMdmPlatformId());
            update.setMdmLogisticsPlatformName(logisticsCompanyVO.getMdmPlatformName());
            update.setLogisticsMoney(logisticsMoney);
            // The total is recomputed as commodity money plus the new freight, for example 300 +
            // 18 = 318. Receivable money is not part of this update.
            update.setOrderTotalMoney(orderInfo.getCommodityMoney().add(logisticsMoney));
            orderInfoService.updateById(update);

        }

        if (StringUtils.isNotEmpty(errorMsg)) {
            // Example: 10 ids with 2 skipped give a summary of 8 successes and 2 failures followed
            // by the reasons. An empty string means every order succeeded.
            return count + "条处理成功。<br>" + (orderInfoQueryDTO.getOrderInfoIds().size() - count) + "条处理失败,失败原因:" + errorMsg;
        }

        return "";
    }


    /**
     * 列表状态数量查询
     *
     * @param orderInfoQueryDTO orderInfoQueryDTO
     * @return HashMap<String, String>
     */
    public HashMap<String, String> queryOrderInfoListCount(QueryOrderInfoDTO orderInfoQueryDTO) {

        // Returns all-zero counts when a sub-table filter matches nothing, and otherwise counts
        // with the status filters cleared.
        generalBiz.covertQueryDTO(orderInfoQueryDTO);

        if (selectOrderSubData(orderInfoQueryDTO)) {
            return this.getOrderStatusQtyForListSetZero();
        }

        return this.getOrderStatusQtyForList(orderInfoQueryDTO);
    }

    /**
     * 销退单【售后单】商品
     *
     * @param orderInfoQueryDTO OrderInfoQueryDTO
     * @return List
     */
    public List<OrderInfoItemsVO> selectSalesReturnGoods(OrderInfoQueryDTO orderInfoQueryDTO) {
        Assert.isTrue(StringUtils.isNotEmpty(orderInfoQueryDTO.getTradeOrderNo()), "批发订单编号不能为空");
        OrderInfo orderInfo = orderInfoService.getOrderNo(orderInfoQueryDTO.getTradeOrderNo());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "批发订单不存在");

        OrderInfoGoodsQueryDTO orderInfoGoodsQueryDTO = new OrderInfoGoodsQueryDTO();
        orderInfoGoodsQueryDTO.setOrderInfoId(orderInfo.getId());

        List<OrderInfoItemsVO> list = new ArrayList<>();
        // oc_order_info_items
        List<OrderInfoItemsVO> orderInfoItemsVOS = orderInfoItemsBiz.selectOrderInfoItemsByParam(orderInfoGoodsQueryDTO);

        // oc_order_info_items_gift
        List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(orderInfoGoodsQueryDTO);
        List<OrderInfoItemsVO> giftList = BeanConvertUtil.convertList(orderInfoItemsGiftVOList, OrderInfoItemsVO.class);

        list.addAll(orderInfoItemsVOS);
        // Items and gifts are merged by SKU code, adding quantity and available return quantity.
        // Example: item A qty 5 (returnable 5) and gift A qty 1 (returnable 1) become one A with 6
        // and 6. Results follow the map's order, not the input's.
        list.addAll(giftList);

        // 对于重复的psSkuCode进行处理
        return new ArrayList<>(list.stream()
                .collect(Collectors.toMap(OrderInfoItemsVO::getPsSkuCode, a -> a, (o1, o2) -> {
                    o1.setSkuQty((o1.getSkuQty() + o2.getSkuQty()));
                    o1.setAvailableReturnQty((o1.getAvailableReturnQty() + o2.getAvailableReturnQty()));
                    return o1;
                })).values());
    }


    /**
     * oa提交审核
     *
     * @param id id
     * @param type 日志内容
     */
    public ApiResponse<BasicsBatchVO> submitOrderInfoToOa(String id, String type) {

        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        OrderInfo orderInfo = orderInfoService.getById(id);
        // 订单状态的效验
        orderInfoSubmitBiz.verifyStatus(orderInfo);

        try {
            // Stock is occupied first. Item errors are returned to the caller as they are, and an
            // exception becomes a SpecialOrderException with code 201 carrying the id.
            ApiResponse<BasicsBatchVO> response = orderInfoPushBiz.createOutOrder(orderInfo, true, false);
            if (Objects.nonNull(response) && CollUtil.isNotEmpty(response.getContent().getErrorMessageList())) {
                return response;
            }

        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("ErrorBiz:订单占用库存失败" + e);
            }
            throw new SpecialOrderException(201, "订单确认-占用库存失败,错误信息为：" + e.getMessage(), String.valueOf(id));
        }

        // 订单商品
        List<OrderInfoItems> orderInfoItemsList = orderInfoItemsBiz.selectOrderInfoItemsByOrderId(orderInfo.getId());
        List<OrderInfoItemsGift> orderInfoItemsGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
        // Removed gifts are auto-promotion gifts with a positive quantity missing from the current
        // non-zero gifts. Errors here are logged and ignored.
        List<OrderInfoItemsGift> removedItemsGiftList = new ArrayList<>();
        try {
            List<OrderInfoItemsGift> autoPromotionGiftItemList = orderInfoItemsGiftService.selectOrderInfoItemsAutoGiftByOrderId(orderInfo.getId());
            for (OrderInfoItemsGift autoGift : autoPromotionGiftItemList) {
                Optional<OrderInfoItemsGift> findGift = orderInfoItemsGiftList.stream().filter(x -> x.getPsSkuId().equals(autoGift.getPsSkuId())).findFirst();
                // 自动赠品不在上面的赠品列表中且数量大于0
                if (!findGift.isPresent() && autoGift.getSkuQty() > 0) {
                    removedItemsGiftList.add(autoGift);
                }
            }
        } catch (Exception ex) {
            log.error("CalRemovedItemsGift.Error", ex);
        }

        // 毛利计算
        generalBiz.calculateCostAndGross(orderInfo, orderInfoItemsList, orderInfoItemsGiftList, removedItemsGiftList);

        // 赠品（全部赠品数据）
        List<OrderInfoItemsGift> allGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfo.getId());

        IsSubmitOADTO isSubmitOADTO = orderInfoSubmitBiz.isSubmitOA(orderInfo, orderInfoItemsList, allGiftList);

        OrderOADTO orderOADTO = generalBiz.getOrderOADTO(user);

        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        try {
            // 判断是否需要提交 OA
            if (isSubmitOADTO.isSubmitOA()) {
                orderInfo.setOaOperationCode(businessCodeBiz.fetchOperationCode());
                // A single submission uses the OA department id stored on the order.
                orderInfoSubmitBiz.submitOa(orderInfo, orderOADTO, orderInfo.getOrgSalesmanId(), orderInfo.getOaDeptId(),
                        orderInfoItemsList, orderInfoItemsGiftList, allGiftList, isSubmitOADTO);
            } else {
                // 否则自动确认订单
                orderInfoSubmitBiz.autoSubmitOrder(orderInfo, orderOADTO, orderInfoItemsList, orderInfoItemsGiftList, userInfo, true);
            }

            SaveLogDTO saveLogDTO = new SaveLogDTO();
            saveLogDTO.setIdName(id);
            saveLogDTO.setBizType("4");
            saveLogDTO.setValue(type);
            orderLogApi.saveLog(saveLogDTO);

            sendMsgContentBiz.sendSinglePointSkuMsg(orderInfo,orderInfoItemsList,orderInfoItemsGiftList);

            // 供应公司
            orderInfoTransactionBiz.suppCompany(Lists.newArrayList(orderInfo.getId()));
            // Null means success. Callers get a response only when stock occupation reported
            // errors.
            return null;
        } catch (RetryableException ex) {
            if (log.isErrorEnabled()) {
                log.error("ErrorBiz:订单确认失败,调用超时", ex);
            }
            // 修改状态
            orderInfo.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
            orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus());
            orderInfo.setOaSubmitTime(new Date());
            orderInfo.setSubmitTime(new Date());
            orderInfo.setOaCheckTime(null);
            orderInfo.setSubmitUserName(orderOADTO.getName());
            orderInfo.setConfirmTime(new Date());
            orderInfo.setConfirmUserName(orderOADTO.getName());


            OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
            orderInfoService.submitOaProcess(orderInfo, orderInfoItemsList, orderInfoItemsGiftList, ocOrderInfoStatus);

            SaveLogDTO saveLogDTO = new SaveLogDTO();
            saveLogDTO.setIdName(id);
            saveLogDTO.setBizType("4");
            saveLogDTO.setValue(type);
            orderLogApi.saveLog(saveLogDTO);
            // 订单确认时超时 不回滚库存占用
            return null;
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("ErrorBiz:订单确认失败", e);
            }
            // Any other failure voids the stock occupation by id before rethrowing.
            orderInfoPushBiz.voidSend(Long.valueOf(id));
            throw new SpecialOrderException(201, "订单确认失败,错误信息为：" + e.getMessage(), id);
        }
    }

    /**
     * 获取订单分享链接
     *
     * @param orderInfoQueryDTO orderInfoQueryDTO
     * @return String
     */
    public String shareOrderInfo(OrderInfoQueryDTO orderInfoQueryDTO) {
        Assert.isTrue(ObjectUtil.isNotNull(orderInfoQueryDTO.getOrderInfoId()), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(orderInfoQueryDTO.getOrderInfoId());
        // A stored share URL is returned as it is. Otherwise a mini-program code is requested with
        // scene customerCode,orderId (for example C001,123) and the URL is saved on the order.
        if (StringUtils.isNotEmpty(orderInfo.getShareUrl())) {
            return orderInfo.getShareUrl();
        }
        MiniQrDTO miniQrDTO = new MiniQrDTO();
        miniQrDTO.setScene(orderInfo.getCusCustomerCode() + "," + orderInfo.getId());
        //跳转登陆页
        miniQrDTO.setPage("pages/login/login");
        miniQrDTO.setType("2");

        String shareUrl = ticAdapter.getShareUrl(miniQrDTO);
        if (StringUtils.isNotEmpty(shareUrl)) {
            OrderInfo update = new OrderInfo();
            update.setShareUrl(shareUrl);
            update.setId(orderInfo.getId());
            update.setUpdateTime(new Date());
            orderInfoService.updateById(update);

            return shareUrl;
        }
        throw new IllegalArgumentException("链接获取失败");
    }

    public Boolean selectByCustomerOrderCode(QueryOrderInfoDTO queryDTO) {
        return true;
    }

    /**
     * 查询批次号集合
     *
     * @param queryDTO
     * @return
     */
    public Set<String> selectBatchNo(OrderInfoQueryDTO queryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("查询批次号入参:{}", JSON.toJSONString(queryDTO));
        }
        Set<String> batchNoList = Sets.newHashSet();
        try {
            Long customerId = queryDTO.getCustomerId();
            // PC calls default the customer to the login user's customer and add store, staff and
            // order-type filters.
            boolean isPcCall = YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode().equals(queryDTO.getIsPcCall());
            LoginUserInfo loginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
            // 前端搜索用户的C端用户id
            if (isPcCall && customerId == null) {
                AssertUtils.notNull(loginUserInfo, "获取登录人信息失败！");
                customerId = loginUserInfo.getCustomerId();
            }
            if (isPcCall) {
                Long psStoreId = userInfoBiz.getPsStoreId(loginUserInfo);
                queryDTO.setPsStoreId(psStoreId);
                String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(loginUserInfo);
                queryDTO.setIsInternalStaff(isInternalStaff);
                if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
                    //是内购，只查询当前人下的内购单
                    queryDTO.setCreateUserId(loginUserInfo.getUserId());
                }
                List<Integer> orderTypeList = generalBiz.suppOrderType();
                if (CollectionUtils.isNotEmpty(orderTypeList)) {
                    queryDTO.setOrderTypes(orderTypeList);
                }
            }

            // A status list switches to batch-submit mode: the given statuses, order source 2 on
            // PC, and no settle-type, receivable or pay-check filters. Without it, only
            // cash-settled ready-to-pay orders with non-zero receivable and pay check ready-to-pay
            // or audit-rejected are searched.
            boolean isBatchNoSubmit = CollUtil.isNotEmpty(queryDTO.getStatusList());
            List<Integer> statusList = isBatchNoSubmit ? queryDTO.getStatusList()
                    : Lists.newArrayList(OrderStatusEnum.READY_TO_PAY.getStatus());
            //批量提交OA单据时限定订单来源
            Integer orderSource = isBatchNoSubmit && isPcCall ? Integer.valueOf(2) : null;

            LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<OrderInfo>()
                    .like(StrUtil.isNotBlank(queryDTO.getBatchNo()), OrderInfo::getBatchNo, queryDTO.getBatchNo())
                    .eq(customerId != null, OrderInfo::getCusCustomerId, customerId)
                    .in(OrderInfo::getStatus, statusList)
                    .eq(orderSource != null, OrderInfo::getOrderSource, orderSource)
                    .eq(BaseDo::getIsDelete, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode())
                    .eq(!isBatchNoSubmit, OrderInfo::getSettleType, OrderSettleTypeConstants.CASH)
                    .ne(!isBatchNoSubmit, OrderInfo::getReceivableMoney, new BigDecimal("0"))
                    .isNotNull(OrderInfo::getBatchNo)
                    .in(!isBatchNoSubmit, OrderInfo::getPayCheckStatus, CollUtil.newArrayList(
                            OrderPayCheckStatusEnum.READY_TO_PAY.getStatus(),
                            OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus()))
                    .orderByDesc(BaseDo::getCreateTime);

            if (StringUtils.isNotEmpty(queryDTO.getIsInternalStaff())) {
                wrapper.eq(OrderInfo::getIsInternalStaff, queryDTO.getIsInternalStaff());
            }
            if (ObjectUtil.isNotNull(queryDTO.getCreateUserId())) {
                wrapper.eq(BaseDo::getCreateUserId, queryDTO.getCreateUserId());
            }
            if (CollUtil.isNotEmpty(queryDTO.getOrderTypes())) {
                wrapper.in(OrderInfo::getOrderType, queryDTO.getOrderTypes());
            }

            List<OrderInfo> list = orderInfoService.list(wrapper);

            if (CollUtil.isNotEmpty(list)) {
                // With a store id, only non-manual orders of that store give batch numbers.
                if (null != queryDTO.getPsStoreId()) {
                    batchNoList = list.stream()
                            .filter(order -> !OrderSourceEnum.MANUAL_SOURCE.getStatus().equals(order.getOrderSource())
                                    && null != order.getPsStoreId()
                                    && order.getPsStoreId().equals(queryDTO.getPsStoreId()))
                            .map(OrderInfo::getBatchNo).collect(Collectors.toSet());

                } else {
                    batchNoList = list.stream()
                            .map(OrderInfo::getBatchNo).collect(Collectors.toSet());
                }

            }

            return batchNoList;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("查询批次号异常:{}", AssertUtils.getExceptionMsg(e));
        }
        return batchNoList;
    }

    /**
     * 批量确认收货
     *
     * @param dto
     * @return
     */
    public BasicsBatchVO batchConfirmReceipt(OrderInfoIdDTO dto) {
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单id：" + orderInfoId + "数据不存在");
                continue;
            }
            try {
                // Each receipt is confirmed by itself through confirmReceipt. A failure is
                // recorded and the loop goes on.
                this.confirmReceipt(orderInfoId);
            } catch (Exception e) {
                e.printStackTrace();

                if (log.isDebugEnabled()) {
                    log.debug("确认收货失败,错误原因:" + e.getMessage());
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * 更新订单的OA单id
     *
     * @param dto
     * @return
     */
    public BasicsBatchVO updateOrderOaId(OrderInfoQueryDTO dto) {
        Assert.isTrue(CollUtil.isNotEmpty(dto.getOrderInfoIds()), "订单id集合不能为空");
        Assert.isTrue(StringUtils.isNotEmpty(dto.getOaId()), "oaId不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单id：" + orderInfoId + "数据不存在");
                continue;
            }
            // Only confirming orders take the OA id. The check status is compared as text.
            if (!StringUtils.equalsIgnoreCase(orderInfo.getCheckStatus().toString(), OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().toString())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单确认状态不是审批中");
                continue;
            }
            OrderInfo update = new OrderInfo();
            update.setOaId(dto.getOaId());
            update.setId(orderInfoId);
            orderInfoService.updateById(update);
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * 处理其它表数据
     *
     * @param queryOrderInfoDTO
     * @return 返回false需要继续查询，返回true表示没有匹配数据、不需要查询
     */
    public boolean selectOrderSubData(QueryOrderInfoDTO queryOrderInfoDTO) {
        // 多字段搜索---商品
        if (StringUtils.isNotEmpty(queryOrderInfoDTO.getPsSpuName()) || StringUtils.isNotEmpty(queryOrderInfoDTO.getPsSpuCode())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getPsSkuName()) || StringUtils.isNotEmpty(queryOrderInfoDTO.getPsSkuCode())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getPsBarCode())
                || CollUtil.isNotEmpty(queryOrderInfoDTO.getSaleCompanyIdList())
                || CollUtil.isNotEmpty(queryOrderInfoDTO.getSupplyCompanyIdList()) ) {
            // Item, gift or company filters collect matching order ids from the item and gift
            // tables, and also from item details when a company filter is set. Their union goes
            // into goodsOrderInfoIdList.
            Set<Long> orderInfoIdList = new HashSet<>();
            //OC订单明细子表、赠品明细子表
            List<Long> goodsOrderInfoIds = orderInfoItemsService.selectOrderIdListByQueryOrderInfoDTO(queryOrderInfoDTO);
            List<Long> giftsOrderInfoIds = orderInfoItemsGiftService.selectOrderIdListByQueryOrderInfoDTO(queryOrderInfoDTO);

            if (CollUtil.isNotEmpty(goodsOrderInfoIds)) {
                orderInfoIdList.addAll(goodsOrderInfoIds);
            }
            if (CollUtil.isNotEmpty(giftsOrderInfoIds)) {
                orderInfoIdList.addAll(giftsOrderInfoIds);
            }
            // 销售公司 供货公司条件判断
            if (CollUtil.isNotEmpty(queryOrderInfoDTO.getSaleCompanyIdList())
                    || CollUtil.isNotEmpty(queryOrderInfoDTO.getSupplyCompanyIdList())) {
                List<Long> detailsOrderInfoIds = orderInfoItemsDetailsService.selectOrderIdListByQueryOrderInfoDTO(queryOrderInfoDTO);
                if (CollUtil.isNotEmpty(detailsOrderInfoIds)) {
                    orderInfoIdList.addAll(detailsOrderInfoIds);
                }
            }

            // Nothing matched, so true tells callers to return an empty result without running the
            // main query.
            if (!CollUtil.isNotEmpty(orderInfoIdList)) {
                //没有查询到数据
                return true;
            }
            queryOrderInfoDTO.setGoodsOrderInfoIdList(orderInfoIdList);
        }

        if (CollUtil.isNotEmpty(queryOrderInfoDTO.getOfflineTypeList())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getFlowPayer())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getPayerName())
                || CollUtil.isNotEmpty(queryOrderInfoDTO.getPayTypeList())) {
            //线下款项类型，流水付款人，付款人,支付方式
            List<OrderInfoPaymentInfo> list = orderInfoPaymentInfoService.queryByQueryOrderInfoDTO(queryOrderInfoDTO);
            if (!CollUtil.isNotEmpty(list)) {
                //没有查询到数据
                return true;
            }

            // Payment filters give order ids, which are intersected with any ids already on the
            // DTO. Example: payments on orders 1, 2 and 3 with existing ids 2, 3 and 9 leave 2 and
            // 3.
            List<Long> orderInfoIdList = list.stream().map(OrderInfoPaymentInfo::getOcOrderInfoId).collect(Collectors.toList());
            if(CollUtil.isNotEmpty(queryOrderInfoDTO.getOrderInfoIds())){
                orderInfoIdList.retainAll(queryOrderInfoDTO.getOrderInfoIds());
                if (orderInfoIdList.isEmpty()) {
                    //没有查询到数据
                    return true;
                }
            }
            queryOrderInfoDTO.setOrderInfoIds(orderInfoIdList);
        }

        if (StringUtils.isNotEmpty(queryOrderInfoDTO.getExpressNo())) {
            //物流单号
            List<OrderInfoLogistics> logisticsList = orderInfoLogisticsBiz.selectLogisticsByQueryOrderInfoDTO(queryOrderInfoDTO);
            if (!CollUtil.isNotEmpty(logisticsList)) {
                //没有查询到数据
                return true;
            }

            List<Long> ids = logisticsList.stream().map(OrderInfoLogistics::getOcOrderInfoId).collect(Collectors.toList());
            // Express-number matches go into a separate list and are not intersected with the ids
            // above.
            queryOrderInfoDTO.setLogisticOrderInfoIdList(ids);
        }

        if (StringUtils.isNotEmpty(queryOrderInfoDTO.getReceiverAddress())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getReceiverName())
                || StringUtils.isNotEmpty(queryOrderInfoDTO.getReceiverPhone())) {
            //收件地址
            if (StringUtils.isNotEmpty(queryOrderInfoDTO.getReceiverAddress())) {
                // A searched address is hex-encoded the same way as stored addresses, so exact
                // matches can be found.
                queryOrderInfoDTO.setHashReceiverAddress(StringUtil.bytesToHexString(queryOrderInfoDTO.getReceiverAddress().getBytes()));
            }

            List<OrderInfoAddress> addressList = orderInfoAddressBiz.selectByQueryOrderInfoDTO(queryOrderInfoDTO);
            if (!CollUtil.isNotEmpty(addressList)) {
                //没有查询到数据
                return true;
            }

            List<Long> orderInfoIds = addressList.stream().map(OrderInfoAddress::getOcOrderInfoId).collect(Collectors.toList());
            if(CollUtil.isNotEmpty(queryOrderInfoDTO.getOrderInfoIds())){
                orderInfoIds.retainAll(queryOrderInfoDTO.getOrderInfoIds());
                if (orderInfoIds.isEmpty()) {
                    //没有查询到数据
                    return true;
                }
            }
            // Address matches are intersected with the ids from earlier filters and then replace
            // them.
            queryOrderInfoDTO.setOrderInfoIds(orderInfoIds);
        }

        return false;
    }

    /**
     * 判断订单id集合或订单对象是否符合需要提审OA
     *
     * @param dto
     * @return
     */
    public VerifySubmitOaVO selectOrderIsSubmitOa(VerifySubmitOaDTO dto) {
        VerifySubmitOaVO submitOaVO = new VerifySubmitOaVO();
        submitOaVO.setSubmit(false);
        if (CollUtil.isEmpty(dto.getOrderInfoIds()) && ObjectUtil.isNull(dto.getOrderInfo())) {
            throw new IllegalArgumentException("参数不能为空");
        }
        // With ids, the result becomes true as soon as one stored order needs OA, and the loop
        // stops there.
        if (CollUtil.isNotEmpty(dto.getOrderInfoIds())) {
            List<OrderInfo> list = orderInfoService.listByIds(dto.getOrderInfoIds());
            if (!CollUtil.isNotEmpty(list)) {
                throw new IllegalArgumentException("订单查询失败");
            }

            for (OrderInfo orderInfo : list) {
                List<OrderInfoItems> orderInfoItemsList = orderInfoItemsBiz.selectOrderInfoItemsByOrderId(orderInfo.getId());
                List<OrderInfoItemsGift> allGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfo.getId());
                IsSubmitOADTO submitOADTO = orderInfoSubmitBiz.isSubmitOA(orderInfo, orderInfoItemsList, allGiftList);
                if (submitOADTO.isSubmitOA()) {
                    submitOaVO.setSubmit(true);
                    break;
                }
            }
        }
        // With an unsaved order, items and gifts are rebuilt from the request fields isSubmitOA
        // reads. When OA is needed, the template name is returned as the message. Both modes can
        // run in one call, and the second can set submit to true but never back to false.
        if (ObjectUtil.isNotNull(dto.getOrderInfo())) {
            OrderInfo orderInfo = new OrderInfo();
            BeanUtil.copyProperties(dto.getOrderInfo(), orderInfo);

            orderInfo.setIsSpecialGift(dto.getOrderInfo().getSpecialGift());
            List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
            if (CollUtil.isNotEmpty(dto.getOrderInfoItems())) {
                for (VerifySubmitItemsDTO verifySubmitItemsDTO : dto.getOrderInfoItems()) {
                    OrderInfoItems orderInfoItems = new OrderInfoItems();
                    orderInfoItems.setPsSkuId(verifySubmitItemsDTO.getSkuId());
                    orderInfoItems.setSkuQty(verifySubmitItemsDTO.getSkuQty());
                    orderInfoItems.setUnitPrice(verifySubmitItemsDTO.getUnitPrice());
                    orderInfoItems.setPsSupplyPrice(verifySubmitItemsDTO.getSupplyPrice());
                    orderInfoItems.setDiscountMoney(verifySubmitItemsDTO.getDiscountMoney());
                    orderInfoItems.setDiscount(verifySubmitItemsDTO.getDiscount());
                    orderInfoItems.setType(verifySubmitItemsDTO.getType());
                    orderInfoItems.setTotalMoney(verifySubmitItemsDTO.getTotalMoney());
                    orderInfoItemsList.add(orderInfoItems);
                }
            }
            List<OrderInfoItemsGift> allGiftList = new ArrayList<>();
            if (CollUtil.isNotEmpty(dto.getOrderInfoItemsGifts())) {
                for (VerifySubmitItemsGiftDTO verifySubmitItemsGiftDTO : dto.getOrderInfoItemsGifts()) {
                    OrderInfoItemsGift orderInfoItemsGift = new OrderInfoItemsGift();
                    orderInfoItemsGift.setPsSkuId(verifySubmitItemsGiftDTO.getSkuId());
                    orderInfoItemsGift.setSkuQty(verifySubmitItemsGiftDTO.getSkuQty());
                    orderInfoItemsGift.setPsSupplyPrice(verifySubmitItemsGiftDTO.getSupplyPrice());
                    orderInfoItemsGift.setMcType(verifySubmitItemsGiftDTO.getMcType());
                    orderInfoItemsGift.setDifferenceQty(verifySubmitItemsGiftDTO.getDifferenceQty());
                    orderInfoItemsGift.setIsAutoGift(verifySubmitItemsGiftDTO.getIsAutoGift());
                    orderInfoItemsGift.setRandomTag(verifySubmitItemsGiftDTO.getRandomTag());
                    allGiftList.add(orderInfoItemsGift);
                }
            }
            IsSubmitOADTO submitOADTO = orderInfoSubmitBiz.isSubmitOA(orderInfo, orderInfoItemsList, allGiftList);
            if (submitOADTO.isSubmitOA()) {
                submitOaVO.setSubmit(true);
                String template = orderInfoSubmitBiz.getTemplateName(orderInfo, submitOADTO.isPriceFlag());
                submitOaVO.setMsg(template);
            }
        }
        return submitOaVO;
    }

    /**
     * 批量修改实际下单人
     */
    public BasicsBatchVO updateBatchOrderInfoActualSingle(QueryOrderInfoDTO dto) {
        List<String> lockKeyList = new ArrayList<>();
        List<RedisReentrantLock> lockList = new ArrayList<>();
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != userInfo, "当前登陆人获取失败");
        Assert.isTrue(ObjectUtil.isNotNull(dto.getActualSingleId()), "实际下单人不能为空");
        // The orders are selected without the new actual orderer that is about to be set.
        List<OrderInfo> orderInfoList = selectOrderInfoList(BeanUtil.copyProperties(dto, QueryOrderInfoDTO.class, "actualSingleId"));
        if (CollUtil.isEmpty(orderInfoList)) {
            throw new IllegalArgumentException("订单查询为空");
        }
        // The grouping key is the customer id plus an underscore, so more than one key means
        // orders of several customers.
        Map<String, List<OrderInfo>> customerMap = orderInfoList.stream().collect(Collectors.groupingBy(order -> order.getCusCustomerId() + "_"));
        if (customerMap.size() > 1) {
            throw new IllegalArgumentException("请选择同一客户订单");
        }
        //查询实际下单人
        FindByCustomerDTO findByCustomerDTO = new FindByCustomerDTO();
        findByCustomerDTO.setIdList(Lists.newArrayList(dto.getActualSingleId()));
        List<CusCertificationInfoResultVO> list = cusAdapter.CertificationFindByCustomer(findByCustomerDTO);
        Assert.isTrue(CollUtil.isNotEmpty(list), "实际下单人查询失败！");
        CusCertificationInfoResultVO certificationInfoResultVO = list.get(0);
        if (CollUtil.isEmpty(certificationInfoResultVO.getCusCustomerIdList())) {
            throw new IllegalArgumentException("实际下单人没有客户关联关系!");
        }
        List<String> customerIdList = certificationInfoResultVO.getCusCustomerIdList();
        // The certified person's customer ids are strings, so the first order's customer id is
        // compared as text.
        String customerId = customerIdList.stream().filter(cusId -> cusId.equals(orderInfoList.get(0).getCusCustomerId().toString()))
                .findAny().orElse(null);
        if (StringUtils.isEmpty(customerId)) {
            throw new IllegalArgumentException("实际下单人不属于订单客户【" + orderInfoList.get(0).getCusCustomerName() + "】!");
        }
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        try {
            // 加锁
            for (OrderInfo orderInfo : orderInfoList) {
                String lockKey = "oc:oc_order_info" + orderInfo.getId();
                RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, OrderResultEnum.ORDER_INFO_IS_LOADING.getMsg());
                lockKeyList.add(lockKey);
                lockList.add(lock);
            }
            for (OrderInfo orderInfo : orderInfoList) {
                // Sample-support, marketing, exchange and replenishment orders are reported and
                // skipped.
                if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())) {
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "当前订单类型为样品支持，无法修改实际下单人");
                    continue;
                }
                if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())) {
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "当前订单类型为市场推广，无法修改实际下单人");
                    continue;
                }
                if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())) {
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "当前订单类型为换货单，无法修改实际下单人");
                    continue;
                }
                if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.REPLENISHMENT.getValue())) {
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "当前订单类型为补货单，无法修改实际下单人");
                    continue;
                }
                OrderInfo update = new OrderInfo();
                update.setId(orderInfo.getId());
                update.setTradeOrderNo(orderInfo.getTradeOrderNo());
                update.setStatus(orderInfo.getStatus());
                update.setActualSingle(certificationInfoResultVO.getPersonName());
                update.setActualSingleId(certificationInfoResultVO.getId());
                update.setActualSingleType(certificationInfoResultVO.getSubjectType());
                update.setCusCertificationCode(certificationInfoResultVO.getCode());
                update.setUpdateTime(new Date());
                update.setUpdateUserId(userInfo.getUserId());
                update.setUpdateUserName(userInfo.getName());

                // The loaded order also takes the new actual orderer, since it is passed to
                // addInvoice below.
                orderInfo.setActualSingle(certificationInfoResultVO.getPersonName());
                orderInfo.setActualSingleId(certificationInfoResultVO.getId());
                orderInfo.setActualSingleType(certificationInfoResultVO.getSubjectType());
                // 更新销售退款实际下单人
                OcRefundOrderInfo updateRefundOrderInfo = null;
                List<SalesReturn> updateSalesReturnList = new ArrayList<>();
                // For after-sales orders, an existing refund record takes the new orderer. Without
                // one, every sales return of the order does.
                if (Integer.valueOf(1).equals(orderInfo.getAfterSalesStatus())) {
                    OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.queryByOcOrderInfoId(orderInfo.getId());
                    if (ObjectUtil.isNotNull(ocRefundOrderInfo)) {
                        updateRefundOrderInfo = new OcRefundOrderInfo();
                        updateRefundOrderInfo.setId(ocRefundOrderInfo.getId());
                        updateRefundOrderInfo.setActualSingleId(certificationInfoResultVO.getId());
                        updateRefundOrderInfo.setActualSingle(certificationInfoResultVO.getPersonName());
                        updateRefundOrderInfo.setActualSingleType(certificationInfoResultVO.getSubjectType());
                    } else {
                        // 更新退货单实际下单人
                        List<SalesReturn> salesReturnList = salesReturnService.queryByOrderInfoId(orderInfo.getId());
                        if (CollUtil.isNotEmpty(salesReturnList)) {
                            for (SalesReturn salesReturn : salesReturnList) {
                                SalesReturn salesReturnUpdate = new SalesReturn();
                                salesReturnUpdate.setId(salesReturn.getId());
                                salesReturnUpdate.setActualSingleId(certificationInfoResultVO.getId());
                                salesReturnUpdate.setActualSingle(certificationInfoResultVO.getPersonName());
                                salesReturnUpdate.setActualSingleType(certificationInfoResultVO.getSubjectType());
                                updateSalesReturnList.add(salesReturnUpdate);
                            }
                        }
                    }
                }
                try {
                    //查询订单旧发票
                    OrderInfoInvoice oldOrderInfoInvoice = orderInfoInvoiceBiz.queryOrderInfoInvoiceByOrderId(orderInfo.getId());
                    //发票查询填充
                    CustomerInvoiceVO customerInvoiceVO = autoInvoiceProcessorBiz.addInvoice(orderInfo.getId(), orderInfo, true);
                    OrderInfoInvoice orderInfoInvoice = getOrderInfoInvoice(update, oldOrderInfoInvoice, customerInvoiceVO);

                    orderInfoTransactionBiz.updateBatchOrderInfoActualSingle(update, updateRefundOrderInfo, updateSalesReturnList, orderInfoInvoice, "修改实际下单人");
                } catch (Exception e) {
                    e.printStackTrace();
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("修改实际下单人异常:{}", Throwables.getStackTraceAsString(e));
            throw new IllegalArgumentException("修改实际下单人失败" + e.getMessage());
        } finally {
            // 释放锁
            if (CollUtil.isNotEmpty(lockList)) {
                for (int i = 0; i < lockList.size(); i++) {
                    OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, this.getClass().getName());
                }
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(orderInfoList.size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * Maps a customer invoice to an order invoice, reusing the stored invoice id when one exists,
     * and sets isInvoice 1 on the given update. A null customer invoice gives null and leaves the
     * flag unset.
     */
    private OrderInfoInvoice getOrderInfoInvoice(OrderInfo orderInfo, OrderInfoInvoice oldOrderInfoInvoice, CustomerInvoiceVO customerInvoiceVO) {
        if (null == customerInvoiceVO) {
            return null;
        }
        OrderInfoInvoice orderInfoInvoice = new OrderInfoInvoice();
        BeanUtils.copyProperties(customerInvoiceVO, orderInfoInvoice);
        orderInfoInvoice.setId(null != oldOrderInfoInvoice ? oldOrderInfoInvoice.getId() : idSequenceGenerator.generateId(OrderInfoInvoice.class));
        orderInfoInvoice.setCusInvoiceInfoId(customerInvoiceVO.getId());
        orderInfoInvoice.setInvoiceType(customerInvoiceVO.getInvoiceType());
        orderInfoInvoice.setInvoiceHead(String.valueOf(customerInvoiceVO.getInvoiceTitleType()));
        orderInfoInvoice.setInvoiceHeadName(customerInvoiceVO.getInvoiceTitle());
        orderInfoInvoice.setBankName(customerInvoiceVO.getBank());
        orderInfoInvoice.setTaxpayerNo(customerInvoiceVO.getTaxpayerIdentificationNo());
        orderInfoInvoice.setOcOrderInfoId(orderInfo.getId());
        orderInfo.setIsInvoice(1);

        return orderInfoInvoice;
    }

    /**
     * 批量校验指定商品数量
     */
    public BasicsBatchVO verifyOrderSpecialSkuQty(QueryOrderInfoDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoIds(), "订单id集合不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据为空");
                continue;
            }
            //查询订单商品
            List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
            //查询订单赠品
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfoId);
            //查询订单商品明细
            List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfoId);

            // generalBiz checks point-SKU quantities on JSON copies of the rows. A returned
            // message means the order exceeds a limit.
            String errorMsg = generalBiz.verifyOrderSpecialSkuQty(JSON.toJSONString(itemsList), JSON.toJSONString(giftList), JSON.toJSONString(detailsList));
            if (StringUtils.isNotEmpty(errorMsg)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), errorMsg);
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        // Any error turns the result into a confirmation prompt, with the title naming the person
        // from config POINT_SKU_SEND_USER_NAME.
        if (CollUtil.isNotEmpty(errorMessageList)) {
            //需要确认
            basicsBatchVO.setIsConfirm(true);
            String name = mdmAdapter.selectMdmSystemConfig("POINT_SKU_SEND_USER_NAME");
            basicsBatchVO.setErrorMessageTitle("以下指定商品已超过指定数量，您须与【" + name + "】进行沟通确认，是否能发货");
        }
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    public BasicsBatchVO batchApprovalRejectForMoqOrder(OrderInfoQueryDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoIds(), "订单id集合不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据为空");
                continue;
            }
            // Only orders with isMoq 1 and check status confirming proceed. The others are
            // reported without a trade number.
            if (null == orderInfo.getIsMoq()) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ订单");
                continue;
            }
            if (!ObjectUtil.equals(1, orderInfo.getIsMoq())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ订单");
                continue;
            }
            if (!ObjectUtil.equals(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus(), orderInfo.getCheckStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ审批中订单");
                continue;
            }
            try {
                orderInfoTransactionBiz.approvalRejectForMoqOrder(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                if (log.isDebugEnabled()) {
                    log.debug("MOQ订单审核驳回异常:{}", e.getMessage());
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    public BasicsBatchVO batchApprovalAgreeForMoqOrder(OrderInfoQueryDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoIds(), "订单id集合不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据为空");
                continue;
            }
            // Same filters as the MOQ reject batch before the approval call.
            if (null == orderInfo.getIsMoq()) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ订单");
                continue;
            }
            if (!ObjectUtil.equals(1, orderInfo.getIsMoq())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ订单");
                continue;
            }
            if (!ObjectUtil.equals(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus(), orderInfo.getCheckStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ审批中订单");
                continue;
            }
            try {
                orderInfoTransactionBiz.approvalAgreeForMoqOrder(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                if (log.isDebugEnabled()) {
                    log.debug("MOQ订单审核通过异常:{}" + e.getMessage());
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    public String verifyMoqForAllowPlace(VerifyMoqForAllowPlaceDTO dto) {
        // Loads the customer with the requested currency and returns the verifier's message for
        // the order type, items, customer and store.
        CustomerVO customerVO = generalBiz.queryCustomerById(dto.getCusCustomerId(), dto.getCurrencyType());
        Assert.isTrue(null != customerVO, "客户不存在！");
        return verifyParamBiz.verifyMoqForAllowPlace(dto.getOrderType(), dto.getOrderInfoItems(), customerVO, dto.getPsStoreId());
    }

    public BasicsBatchVO partialDeliveryOrderFinish(PartialDeliveryOrderFinishDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoIds(), "订单id集合不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据为空");
                continue;
            }
            if (!Objects.equals(orderInfo.getStatus(), OrderStatusEnum.PART_DELIVERY.getStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "订单非部分发货状态");
                continue;
            }
            // Only partly delivered orders whose outbound notice is fully out may be finished. A
            // failed query or an unfinished notice is reported, while a successful query with no
            // content passes.
            ApiResponse<SgPhyOutNoticesBillDetailVo> apiResponse = sgOutAdapter.queryOutNotice(orderInfo.getId(), orderInfo.getTradeOrderNo(),
                    SourceBillTypeEnum.SALE.getCode());
            if (!apiResponse.isSuccess()) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "查询出库通知单返回失败");
                continue;
            }
            if (apiResponse.getContent() != null && !ObjectUtil.equals(OutEnum.OutNoticeStatusEnum.BILL_STATUS_OUT_ALL.getCode(), apiResponse.getContent().getMain().getBillStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "通知单未完结，不允许完结！");
                continue;
            }
            try {
                // Marks the order as partly delivered and moves it to already-delivered before the
                // transaction writes it.
                orderInfo.setIsPartDelivery("1");
                orderInfo.setStatus(OrderStatusEnum.ALREADY_DELIVERYED.getStatus());
                orderInfoTransactionBiz.partialDeliveryOrderFinish(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                if (log.isDebugEnabled()) {
                    log.debug("部分完结异常:{}" + e.getMessage());
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

}
