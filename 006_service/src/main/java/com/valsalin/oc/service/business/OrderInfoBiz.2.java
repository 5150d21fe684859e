package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.model.dto.customer.FindByCustomerDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.cus.vo.certification.CusCertificationInfoResultVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.ArtificialPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderInfoDTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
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
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.business.order.OrderInfoSettlePriceBiz;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@Slf4j
@RequiredArgsConstructor
public class OrderInfoBiz {

	private final CusAdapter cusAdapter;

	private final IdSequenceGenerator idSequenceGenerator;

	private final GateWayWebAuthService gateWayWebAuthService;

	private final BaseDaoInitialService baseDaoInitialService;

	private final BusinessCodeBiz businessCodeBiz;

	private final OrderInfoTransactionBiz orderInfoTransactionBiz;

	private final OrderInfoGoodsHandlerBiz goodsHandlerBiz;

	private final OrderInfoSettlePriceBiz settlePriceBiz;

	private final OrderInfoGeneralBiz generalBiz;

	private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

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
			// Falls back to the gateway user when the caller passes none; the assert below fails
			// the request if that is also null.
			currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
		}
		BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
		List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		List<Long> errorIds = Lists.newArrayList();
		Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
		// 订单信息
		OrderInfoDTO infoDTO = dto.getOrderInfo();

		// 1. 校验器
		OrderInfo orderInfo = new OrderInfo();
		BeanUtil.copyProperties(infoDTO, orderInfo);
		//订单仓库
		List<SgStoreVO> storeVOList = new ArrayList<>();
		// 基础校验
		verifyParamBiz.verifyParam(dto, orderInfo, storeVOList);

		// 2. 初始化订单主表
		long orderInfoId = this.idSequenceGenerator.generateId(OrderInfo.class);
		orderInfo.setId(orderInfoId);
		// These fields come from the top-level request rather than the order DTO, so they are set
		// after the bean copy and would otherwise stay unset.
		orderInfo.setIsSpecialGift(dto.getIsSpecialGift());
		orderInfo.setLogisticsMoney(dto.getLogisticsMoney());
		orderInfo.setIsSpecialGiftReason(dto.getIsSpecialGiftReason());
		orderInfo.setIsSpecialGiftReasonExplain(dto.getIsSpecialGiftReasonExplain());
		orderInfo.setIsAmendUnitPrice(dto.getIsAmendUnitPrice());

		List<OrderInfoMarketing> marketingList = new ArrayList<>();
		// 行销信息
		handlerOrderInfoMarketingPersonal(orderInfo, dto, marketingList);

		// 3. 订单仓库
		List<OrderInfoStore> storeList = new ArrayList<>();
		generalBiz.handlerOrderInfoStore(orderInfo, storeList, storeVOList);

		// 4. 来源平台信息
		handlerPlatform(orderInfo, infoDTO.getSourcePlatformId());

		// 实际下单人
		handlerActualSingle(orderInfo, infoDTO.getActualSingleId());

		// 5. 门店信息
		handlerStore(orderInfo, infoDTO);

		// 6. 客户信息
		CustomerVO customerInfo = new CustomerVO();
		handlerCustomerInfo(orderInfo, customerInfo, infoDTO.getCusCustomerId());
		// The warehouse check needs the customer loaded by handlerCustomerInfo and the stores
		// collected by verifyParam, so it must stay after both.
		verifyParamBiz.verifyCustomerAppointDeliveryWarehouse(customerInfo, orderInfo, storeVOList);
		//手工下单客户单据类型校验
		String res = generalBiz.isAllowPlaceByCustomer(customerInfo);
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
		verifyParamBiz.verifyLogisticsByShippingMethod(orderInfo);
		// 10. 关联合同
		handlerContract(orderInfo, infoDTO.getCusContractId(), customerInfo);

		// 9. 收货信息
		OrderInfoAddress orderInfoAddress = new OrderInfoAddress();
		handlerAddress(orderInfo, dto.getAddress(), orderInfoAddress);
		// The address id is assigned here, after handlerAddress, so any id set inside
		// handlerAddress is overwritten.
		orderInfoAddress.setId(idSequenceGenerator.generateId(OrderInfoAddress.class));

		// 10.初始化订单附件表
		List<OrderInfoFile> orderInfoFileList = new ArrayList<>();
		handlerOrderInfoFile(orderInfo, dto, orderInfoFileList);


		// 11.初始化订单明细表
		List<OrderInfoItems> orderInfoItems = new ArrayList<>();
		List<OrderInfoItemsDetails> orderInfoItemsDetailsList = new ArrayList<>();
		handlerOrderInfoItems(orderInfo, dto.getOrderInfoItems(), orderInfoItems, orderInfoItemsDetailsList);
		//订单明细校验
		String verifyCustomerInfoOrderMethodRes = verifyParamBiz.verifyCustomerInfoOrderMethod(customerInfo, OrderSourceEnum.MANUAL_SOURCE.getStatus(),
				orderInfo.getOrderType(),orderInfoItems);
		if(StringUtils.isNotEmpty(verifyCustomerInfoOrderMethodRes)){
			throw new IllegalArgumentException(verifyCustomerInfoOrderMethodRes);
		}
		//校验组合装数量
		String verifyMixAndMatchQtyRes = verifyParamBiz.verifyMixAndMatchQty(orderInfo.getOrderType(),orderInfoItems,customerInfo,false,null,dto.getOrderInfo().getPsStoreId());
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
		AssertUtils.isTrue(StringUtils.isEmpty(isAllowOverduePlaceOrderRes), isAllowOverduePlaceOrderRes);
		// 13. 商品校验
		verifyParamBiz.verifyPlaceGoods(orderInfo, orderInfoItems, orderInfoItemsDetailsList);

		// 临时报货特殊校验(错误信息返回前台)
		verifyParamBiz.verifyTemporaryDelivery(orderInfo, orderInfoItems, errorIds, errorMessageList);
		// Temporary-delivery failures are returned to the caller as a batch result instead of
		// thrown, so the front end can show each failed item. Nothing has been saved yet, so
		// returning here leaves no partial order. Total is the number of submitted items and
		// success is total minus errorIds, e.g. 5 items with 2 error ids gives successTotal 3.
		if (CollUtil.isNotEmpty(errorMessageList)) {
			basicsBatchVO.setErrorIds(errorIds);
			basicsBatchVO.setErrorMessageList(errorMessageList);
			basicsBatchVO.setTotal(dto.getOrderInfoItems().size());
			basicsBatchVO.setErrorTotal(errorIds.size());
			basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
			basicsBatchVO.setIsBatch(true);
			return basicsBatchVO;
		}
		//校验客户订货配置
		verifyParamBiz.verifyCustomerOrderConfig(customerInfo.getId(),orderInfoItems,orderInfo.getOrderType(),errorIds, errorMessageList, true);
		// Same batch-style early return as above, for customer ordering-config failures.
		// errorMessageList is shared with the previous check, so this is reached only when that
		// check added nothing.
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
				this.verifyCustomerAndSalesmanBrand(orderInfo,orderInfoItems);
		}
		// 特殊赠品处理
		List<OrderInfoItemsGift> giftList = new ArrayList<>();
		goodsHandlerBiz.handlerOrderInfoItemsGift(giftList, dto.getOrderInfoItemsGifts(), orderInfo, orderInfoItemsDetailsList);

		// 赠品/活动处理
		List<OrderInfoItemsGift> newGiftList = new ArrayList<>();
		List<OrderInfoActivity> orderInfoActivities = new ArrayList<>();
		List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList = new ArrayList<>();
		List<OrderMcReturnInfo> orderMcReturnInfoList = new ArrayList<>();
		handlerGift(orderInfo, giftList, newGiftList, orderInfoItems, customerInfo, orderInfoActivities,orderMcReturnInfoDTOList);

		// 14. 判断是否包含黑名单商品
		verifyParamBiz.verifyBlackGoodsOrGift(orderInfoItems, orderInfo.getCusCustomerId(), false);

		//返参转换
		if (CollUtil.isNotEmpty(orderMcReturnInfoDTOList)) {
			orderMcReturnInfoList = BeanConvertUtil.convertList(orderMcReturnInfoDTOList,OrderMcReturnInfo.class);
		}

		// 15. 赠品数量总和
		int giftSkuCount = 0;
		BigDecimal giftCommodityMoney = BigDecimal.ZERO;
		if (CollUtil.isNotEmpty(newGiftList)) {
			log.info("最终处理后的赠品数据：{}",JSON.toJSONString(newGiftList));
			// Only gifts whose isAutoGift is set and is not 9 count toward giftSkuCount and
			// giftCommodityMoney. Example: a gift with supply price 12.50 and qty 4 adds 50.00 to
			// the money and 4 to the count, while the same gift with isAutoGift 9 adds nothing.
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
			orderInfoItemsDetailsList.stream().forEach(orderInfoItemsDetails -> {
				orderInfoItemsDetails.setOcOrderInfoId(orderInfoId);
			});
		}

		// 17. 发票信息处理
		OrderInfoInvoice orderInfoInvoice = handlerInvoice(orderInfo, dto.getInvoice());

		// 18. 生成订单总行业务操作码
		orderInfo.setTradeOrderNo(this.businessCodeBiz.getTradeOrderNo());

		// Order total is commodity money plus logistics money from the request. Both must be
		// non-null by this point or add throws; commodity money is expected to have been filled in
		// by the item handling above.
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
		orderInfo.setBatchNo(this.businessCodeBiz.getOrderBatchNo());
		// A manually created order is a single order in its own batch, hence serial 1-1.
		orderInfo.setBatchNoSerial("1-1");
		// 19. 计算结算价金额
		settlePriceBiz.getSettlePrice(orderInfoItems, newGiftList, orderInfoItemsDetailsList);

		// 20. 生成收款记录
		List<OrderInfoCapital> capitalList = new ArrayList<>();

		List<OrderInfoPaymentInfo> paymentInfoList = new ArrayList<>();
		this.handlerPaymentInfo(orderInfo, dto, capitalList, paymentInfoList,false);

		// 20. 订单状态记录
		OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);

		// 校验通过，入库操作
		orderInfoTransactionBiz.saveOrderInfo(orderInfo, orderInfoItems, newGiftList, orderInfoAddress, orderInfoActivities,
				orderInfoItemsDetailsList, orderMcReturnInfoList, storeList, orderInfoFileList,
				capitalList, paymentInfoList, orderInfoInvoice, marketingList, orderMcReturnInfoDTOList, ocOrderInfoStatus);
		basicsBatchVO.setId(orderInfoId);
		return basicsBatchVO;
	}

	private void handlerActualSingle(OrderInfo orderInfo, Long actualSingleId) {
		if (null != actualSingleId) {
			FindByCustomerDTO findByCustomerDTO = new FindByCustomerDTO();
			findByCustomerDTO.setIdList(Lists.newArrayList(actualSingleId));
			// Only the first certification record is used. An empty result fails the order, while
			// a null id skips the lookup entirely.
			List<CusCertificationInfoResultVO> list = cusAdapter.CertificationFindByCustomer(findByCustomerDTO);
			Assert.isTrue(CollUtil.isNotEmpty(list), "实际下单人查询失败！");
			orderInfo.setActualSingle(list.get(0).getPersonName());
			orderInfo.setActualSingleId(actualSingleId);
			orderInfo.setActualSingleType(list.get(0).getSubjectType());
			orderInfo.setCusCertificationCode(list.get(0).getCode());
		}
	}

	private void handlerOrderInfoMarketingPersonal(OrderInfo orderInfo, ArtificialPlaceOrderDTO dto, List<OrderInfoMarketing> marketingList) {
		if (CollUtil.isNotEmpty(dto.getMarketingPersonnelId())) {
			// Each marketing person must exist or the whole order fails. Duplicate ids in the
			// request produce duplicate marketing rows.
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
		// Throws when the customer and salesman have no relation at all, even if the order has no
		// items. Only after that is an empty item list accepted.
		CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
		customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
		customerQueryInfoDTO.setMdmSalesmanId(orderInfo.getOrgSalesmanId());
		List<CustomerSalesmanVO> customerManageInfoList = cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
		//业务员与客户无关联关系
		if(CollUtil.isEmpty(customerManageInfoList)){
			throw new IllegalArgumentException("业务员与客户没有关联关系");
		}
		if(CollUtil.isEmpty(orderInfoItems)){
			return;
		}
		//客户与业务员关系内的品牌
		List<Long> brandIdList = customerManageInfoList.stream().map(CustomerSalesmanVO::getPsBrandId).collect(Collectors.toList());
		//明细品牌
		List<Long> itemsBrandIdList = orderInfoItems.stream().map(OrderInfoItems::getPsBrandId).collect(Collectors.toList());
		// Every item brand must appear among the relation brands. Ids are compared as strings, so
		// a null item brand or relation brand throws a NullPointerException.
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
		// One attachment row is made per file URL, in request order. A null or empty file list
		// creates no rows.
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

}
