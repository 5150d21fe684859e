package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.order.OrderInfoActGiftBiz;
import com.valsalin.oc.service.business.order.OrderInfoSettlePriceBiz;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class OrderInfoBiz {

	private final OrderInfoServiceImpl orderInfoService;
	private final MdmAdapter mdmAdapter;
	private final IdSequenceGenerator idSequenceGenerator;
	private final BusinessCodeBiz businessCodeBiz;
	private final OrderInfoActGiftBiz orderInfoActGiftBiz;
	private final OrderInfoSettlePriceBiz settlePriceBiz;
	private final OrderUserInfoBiz userInfoBiz;
	private final OrderInfoGeneralBiz generalBiz;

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
		List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList = new ArrayList<>();
		//生成批次号
		String batchNo = businessCodeBiz.getOrderBatchNo();

		//把品牌的专属销售存到订单明细的orgSalesmanId上
		orderInfoItems.stream().forEach(o -> customerManageInfos.stream().forEach(cus ->{
			// Calling getPsBrandId().equals throws if an item has a null brand id. When two
			// salesman rows share a brand, the last one in customerManageInfos wins.
			if(o.getPsBrandId().equals(cus.getPsBrandId())){
				o.setOrgSalesmanId(cus.getMdmSalesmanId());
			}
		}));
		//获得销售员Id
		Set<Long> salesmanIds = new HashSet<>();
		// With no exclusive salesmen the set stays empty, the loop is skipped, and every item
		// falls through to the single order below.
		if (CollUtil.isNotEmpty(customerManageInfos)) {
			//查询专属销售ID
			salesmanIds = customerManageInfos.stream().map(CustomerSalesmanVO::getMdmSalesmanId).collect(Collectors.toSet());
		}
		OrderInfo info = new OrderInfo();
		boolean flag = true;
		for (Long salesmanId : salesmanIds) {
			BigDecimal commodityMoney = new BigDecimal(0);
			int skuCount = 0;
			List<OrderInfoItems> infoItems = new ArrayList<>();
			// Removing matched items from the caller's list is deliberate: whatever is still in
			// orderInfoItems after the loop has no exclusive salesman and goes into the catch-all
			// order below. The caller's list is mutated.
			for (Iterator<OrderInfoItems> it = orderInfoItems.iterator(); it.hasNext(); ) {
				OrderInfoItems items = it.next();
				if (ObjectUtil.isNotNull(items.getOrgSalesmanId()) && salesmanId.equals(items.getOrgSalesmanId())) {
					commodityMoney = commodityMoney.add(items.getTotalMoney());
					skuCount += items.getSkuQty().intValue();
					infoItems.add(items);
					it.remove();
				}
			}
			// A salesman with no items in this purchase produces no order, no id and no trade
			// number.
			if (CollUtil.isNotEmpty(infoItems)) {
				// selectOrgUser is assumed to return non-null, because its fields are read below
				// without a check.
				SalesmanDetailVO orgUser = selectOrgUser(salesmanId);
				long orderInfoId = idSequenceGenerator.generateId(OrderInfo.class);
				orderInfoIds.add(String.valueOf(orderInfoId));
				String tradeOrderNo = businessCodeBiz.getTradeOrderNo();
				OrderInfo orderInfo = getOrderInfo(orderInfoId, tradeOrderNo, customerInfo, storeVO, customerRemark, user, batchNo);
				// This links each detail row to its parent item's new order, matching on item id.
				// querySettlePrice later filters details by that order id, so a detail whose item
				// is not in this order is left unassigned.
				if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
					infoItems.stream().forEach(items -> {
						orderInfoItemsDetailsList.stream().forEach(details -> {
							if (items.getId().equals(details.getOcOrderInfoItemsId())) {
								details.setOcOrderInfoId(orderInfoId);
							}
						});
					});
				}
				OrderInfoAddress infoAddress = new OrderInfoAddress();
				// Each split order gets its own copy of the shared address with a fresh id, so
				// address rows are never shared between orders.
				BeanUtils.copyProperties(orderInfoAddress, infoAddress);
				long orderInfoAddressId = idSequenceGenerator.generateId(OrderInfoAddress.class);
				infoAddress.setId(orderInfoAddressId);
				infoAddress.setOcOrderInfoId(orderInfoId);
				int giftSkuCount = 0;
				BigDecimal giftCommodityMoney = new BigDecimal(0);
				// Gifts, full-reduction returns and activities are computed only for the first
				// order created in this call, whichever branch creates it. Later split orders get
				// zero gift count and zero gift money.
				if (flag) {
					GiftAndActivityDTO actGiftDto = orderInfoActGiftBiz.getActGift(orderInfoId, infoItems, customerInfo, true, 1, 1, storeVO.getId());
					if (ObjectUtil.isNotNull(actGiftDto)) {
						if (CollUtil.isNotEmpty(actGiftDto.getGiftDTOS())) {
							orderInfoItemsGiftList.addAll(BeanConvertUtil.convertList(actGiftDto.getGiftDTOS(), OrderInfoItemsGift.class));
							// This sums the whole accumulated gift list. That is correct only
							// because this block runs once per call, so the list holds just this
							// order's gifts.
							if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
								//计算赠品数量和赠品金额
								for (OrderInfoItemsGift gift : orderInfoItemsGiftList) {
									// Gift money is supply price times quantity, summed. For
									// example, prices 5.00 x 2 and 3.50 x 4 give 24.00, and the
									// gift count is 6.
									giftCommodityMoney = giftCommodityMoney.add(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty().intValue())));
									giftSkuCount += gift.getSkuQty().intValue();
								}
							}
						}
						if (CollUtil.isNotEmpty(actGiftDto.getMcReturnInfoDTOS())) {
							orderMcReturnInfoList.addAll(BeanConvertUtil.convertList(actGiftDto.getMcReturnInfoDTOS(), OrderMcReturnInfo.class));
							orderMcReturnInfoDTOList = BeanConvertUtil.convertList(actGiftDto.getMcReturnInfoDTOS(), OrderMcReturnInfoDTO.class);
							orderMcReturnInfoDTOList.stream().forEach(a ->  a.setOcTradeOrderNo(tradeOrderNo));
							// The ids are assigned after the conversion, so every return row gets
							// its own sequence id before it is saved.
							orderMcReturnInfoList.stream().forEach(a -> a.setId(idSequenceGenerator.generateId(OrderMcReturnInfo.class)));
						}
						if (CollUtil.isNotEmpty(actGiftDto.getActivityDTOS())) {
							orderInfoActivityList.addAll(BeanConvertUtil.convertList(actGiftDto.getActivityDTOS(), OrderInfoActivity.class));
						}
					}
					// info records the first order's id, customer and trade number. It is later
					// saved as the verification record, together with the return DTOs that carry
					// that trade number.
					info.setId(orderInfo.getId());
					info.setCusCustomerId(orderInfo.getCusCustomerId());
					info.setTradeOrderNo(tradeOrderNo);
					flag = false;
				}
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
				// No discounts are applied here, so the total and receivable amounts start equal
				// to the goods money. Settlement pricing later adjusts the items.
				orderInfo.setOrderTotalMoney(commodityMoney);
				orderInfo.setReceivableMoney(commodityMoney);
				orderInfo.setSkuCount(skuCount);
				orderInfo.setGiftSkuCount(giftSkuCount);
				orderInfo.setGiftCommodityMoney(giftCommodityMoney);
				infoItems.forEach(o -> o.setOcOrderInfoId(orderInfoId));
				orderInfoItemsList.addAll(infoItems);
				OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
				ocOrderInfoStatusList.add(ocOrderInfoStatus);
				orderInfoList.add(orderInfo);
				orderInfoAddressList.add(infoAddress);
			}
		}
		// This is the catch-all order for the items that no exclusive salesman claimed. It gets no
		// salesman fields, which are left unset.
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
			for (OrderInfoItems items : orderInfoItems) {
				items.setOcOrderInfoId(orderInfoId);
				commodityMoney = commodityMoney.add(items.getTotalMoney());
				skuCount += items.getSkuQty().intValue();
				orderInfoItemsList.add(items);
			}
			int giftSkuCount = 0;
			BigDecimal giftCommodityMoney = new BigDecimal(0);
			if (flag) {
				// This branch is reached with flag still true only when no salesman order was
				// created, so the catch-all order receives the gifts.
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
		// This must run after every item has its ocOrderInfoId set. Items and gifts are regrouped
		// per order, and only the regrouped newItemsList and newItemsGiftList are saved, not the
		// raw lists.
		querySettlePrice(orderInfoList, orderInfoItemsList
				, orderInfoItemsGiftList, newItemsList,
				newItemsGiftList, orderInfoItemsDetailsList);
		//已生成订单时，以首单信息保存校验记录
		if (!flag) {
			info.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
			saveVerificationOrderInfo(info, orderMcReturnInfoDTOList);
		}
		//设置同一批次号下拆单的序列号
		getOrderInfoBatchNoSerial(orderInfoList);
		//保存拆单后的订单
		orderInfoService.saveSplitOrderInfo(orderInfoList, newItemsList, newItemsGiftList
				, orderInfoAddressList, orderSubscribeList, orderInfoActivityList
				, orderInfoItemsDetailsList, orderMcReturnInfoList, ocOrderInfoStatusList);
		// The ids come back in creation order: salesman orders in the set's iteration order first,
		// then the catch-all order last.
		return StringUtils.join(orderInfoIds.toArray(), ",");
	}

	//设置同一批次号下拆单的序列号
	private void getOrderInfoBatchNoSerial(List<OrderInfo> orderInfoList) {
		// The serial is written as total-then-position, 1-based. With three orders in one batch
		// the values are "3-1", "3-2" and "3-3".
		int totalCount = orderInfoList.size();
		int count = 0;
		for (OrderInfo orderInfo : orderInfoList) {
			count ++;
			orderInfo.setBatchNoSerial(totalCount + "-" + count);
		}
	}

	private void querySettlePrice(List<OrderInfo> orderInfoList, List<OrderInfoItems> orderInfoItemsList
			, List<OrderInfoItemsGift> orderInfoItemsGiftList,
								  List<OrderInfoItems> newItemsList,
								  List<OrderInfoItemsGift> newItemsGiftList,
								  List<OrderInfoItemsDetails> detailsList) {
		if (CollUtil.isNotEmpty(orderInfoList)) {
			for (OrderInfo orderInfo : orderInfoList) {
				// Matching by order id assumes every item and gift has ocOrderInfoId set; a null
				// would throw here. Gifts from getActGift are expected to carry the order id that
				// was passed in.
				List<OrderInfoItems> itemsList = orderInfoItemsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
				List<OrderInfoItemsGift> giftList = orderInfoItemsGiftList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
				// A detail whose ocOrderInfoId was never set throws here, because equals is called
				// on the detail's id.
				List<OrderInfoItemsDetails> orderInfoItemsDetails = detailsList.stream().filter(a -> a.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());
				// getSettlePrice works on these filtered lists. The same element objects are then
				// added to the output lists, so any change it makes to an element is kept.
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
		// The internal-staff flag decides the order type below: "1", compared ignoring case, gives
		// an IAP order, and anything else gives a normal sale.
		String isInternalStaff = userInfoBiz.getIsInternalStaff(user);
		orderInfo.setId(orderInfoId);
		//公司
		CompanyVO companyVO = selectMdmCompanyInfo(Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_COMPANY_ID")));
		//物流
		LogisticsCompanyDTO dto = new LogisticsCompanyDTO();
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
		orderInfo.setPayCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
		// Every split order starts in the same initial check, pay-check and push state. Only the
		// salesman fields and amounts differ between orders in one batch.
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

}
