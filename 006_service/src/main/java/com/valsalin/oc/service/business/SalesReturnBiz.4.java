package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.oc.api.model.vo.OrderGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderItemsVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.enums.purchase.PeriodsEnableStatusEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SalesReturnBiz {

	private static final Logger log = LoggerFactory.getLogger(SalesReturnBiz.class);

	@Autowired
	private IdSequenceGenerator idSequenceGenerator;
	@Autowired
	private BaseDaoInitialService baseDaoInitialService;
	@Autowired
	private SalesReturnServiceImpl salesReturnService;
	@Autowired
	private OrderInfoItemsServiceImpl orderInfoItemsService;
	@Autowired
	private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
	@Autowired
	private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
	@Autowired
	private OrderInfoItemsBiz orderInfoItemsBiz;
	@Autowired
	private MdmAdapter mdmAdapter;
	@Autowired
	private CusAdapter cusAdapter;
	@Autowired
	private OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

	@Autowired
	private CalcCanRefundBiz calcCanRefundBiz;


	/**
	 * One file record is built per URL and added to the caller's list. Nothing is saved here. A
	 * null or empty URL list adds nothing.
	 */
	private void saveSaleRefundOrderFile(List<String> fileList, Long refundOrderId, List<OcRefundOrderInfoFile> fileInfoList) {
		if (CollectionUtils.isNotEmpty(fileList)){
			for (String fileUrl : fileList) {
				OcRefundOrderInfoFile file = new OcRefundOrderInfoFile();
				// The base system values are filled in first, and then the generated id and the
				// refund order link are set on top of them.
				baseDaoInitialService.initialInsertBaseDaoSystemValue(file);
				file.setId(idSequenceGenerator.generateId(OcRefundOrderInfoFile.class));
				file.setRefundType("2");
				file.setOcRefundOrderInfoId(refundOrderId);
				file.setFileUrl(fileUrl);
				fileInfoList.add(file);
			}
		}
	}


	/**
	 * 检查各sku的退款金额及订单的退商品金额、退运费不超过可退金额
	 * orderNo 订单号
	 */
	private void checkAvailReturnMoney(SaveSalesReturnDTO dto, Long salesReturnId, Long orderInfoId,String orderNo) {

		OrderInfoGoodsQueryDTO goodsQueryDTO = new OrderInfoGoodsQueryDTO();
		goodsQueryDTO.setOrderInfoId(orderInfoId);
		List<OrderInfoItemsVO> orderInfoItemsVOList = orderInfoItemsBiz.selectOrderInfoItemsByParam(goodsQueryDTO);
		List<OrderItemsVO> orderItemsVOList = new ArrayList<>();
		if (CollUtil.isNotEmpty(orderInfoItemsVOList)){
			orderItemsVOList = BeanConvertUtil.convertList(orderInfoItemsVOList, OrderItemsVO.class);
		}

		List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList  = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(goodsQueryDTO);
		List<OrderGiftVO> orderGiftVOList = new ArrayList<>();
		if (CollUtil.isNotEmpty(orderInfoItemsGiftVOList)){
			orderGiftVOList = BeanConvertUtil.convertList(orderInfoItemsGiftVOList, OrderGiftVO.class);
		}

		// The current return's id is passed along, presumably so that the calculation can leave
		// this return's own amounts out of the "already returned" total.
		Map<String, BigDecimal> skuAvailReturnMoneyMap = calcCanRefundBiz.calcSkuAvailReturnMoney(orderItemsVOList, orderGiftVOList, orderInfoId, salesReturnId);

		List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOS = new ArrayList<>();
		// The goods list must not be null, because addAll would throw. Gifts may be absent.
		salesReturnGoodsDTOS.addAll(dto.getSalesReturnGoodsDTOList());

		List<SaveSalesReturnGiftDTO> salesReturnGiftDTOList = dto.getSalesReturnGiftDTOList();
		if(CollUtil.isNotEmpty(salesReturnGiftDTOList)){
			// Gift DTOs are converted to the goods DTO type so that both kinds share the same
			// returnMoney and SKU fields for the per-SKU sum.
			List<SaveSalesReturnGoodsDTO> saveSalesReturnGoodsDTOS = BeanConvertUtil.convertList(salesReturnGiftDTOList, SaveSalesReturnGoodsDTO.class);
			salesReturnGoodsDTOS.addAll(saveSalesReturnGoodsDTOS);
		}

		// Goods and gift lines are pooled and grouped by SKU code, so a SKU that is returned both
		// as goods and as a gift is checked once against one combined limit. A null SKU code makes
		// groupingBy throw a NullPointerException.
		Map<String, List<SaveSalesReturnGoodsDTO>> skuMap = salesReturnGoodsDTOS.stream()
				.collect(Collectors.groupingBy(saveSalesReturnGoodsDTO -> saveSalesReturnGoodsDTO.getPsSkuCode()));
		for (Map.Entry<String, List<SaveSalesReturnGoodsDTO>> stringListEntry : skuMap.entrySet()) {
			String key = stringListEntry.getKey();
			List<SaveSalesReturnGoodsDTO> value = stringListEntry.getValue();
			BigDecimal totalSkuReturnMoney= new BigDecimal(BigInteger.ZERO);
			String skuName="";
			for (SaveSalesReturnGoodsDTO saveSalesReturnGoodsDTO : value) {
				BigDecimal returnMoney = saveSalesReturnGoodsDTO.getReturnMoney();
				// A line without a return amount counts as zero, so it never pushes its SKU over
				// the limit.
				returnMoney = null ==returnMoney? BigDecimal.ZERO:returnMoney;
				// For example, two lines of the same SKU at 30.00 and 20.50 sum to 50.50, and that
				// sum is compared with the SKU's available amount.
				totalSkuReturnMoney = totalSkuReturnMoney.add(returnMoney);
				// Only the last line's name is kept for the message. Lines of one SKU code are
				// expected to share a name.
				skuName = saveSalesReturnGoodsDTO.getPsSkuName();
			}
			BigDecimal availSkuMoney = skuAvailReturnMoneyMap.get(key);
			if (log.isDebugEnabled()) {
				log.debug("skuCode:{},计算sku可退金额:{}，退款金额：{}",key,availSkuMoney,totalSkuReturnMoney);
			}
			// Both branches apply the same limit. The batch branch only adds the order number so
			// that a failure can be traced to its order among many.
			if(StringUtils.equals(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(),dto.getIsBatch())){
				Assert.isTrue(BigDecimalUtils.lessEqual(totalSkuReturnMoney, availSkuMoney),
						"订单："+orderNo+","+skuName+"("+key+")"+ "的退款金额(" + totalSkuReturnMoney + ")不可大于该sku的可退金额："  + availSkuMoney);
			}else{
				Assert.isTrue(BigDecimalUtils.lessEqual(totalSkuReturnMoney, availSkuMoney),
						skuName+"("+key+")"+ "的退款金额(" + totalSkuReturnMoney + ")不可大于该sku的可退金额："  + availSkuMoney);
			}

		}

		// The order-level limits are read after every SKU has passed. If no limits come back, the
		// goods-money and carriage checks are skipped entirely.
		Map<String, BigDecimal> stringBigDecimalMap = calcCanRefundBiz.calculateOrderAvailableReturnMoney(orderInfoId,salesReturnId);
		SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
		if(CollUtil.isEmpty(stringBigDecimalMap)){
			return;
		}
		BigDecimal availReturnMoney = stringBigDecimalMap.get("availReturnMoney");
		BigDecimal availReturnCarriage = stringBigDecimalMap.get("availReturnCarriage");
		BigDecimal applyRefundMoney = dto.getApplyRefundMoney();
		BigDecimal applyRefundCarriage = dto.getApplyRefundCarriage();
		// The refund DTO must be non-null here, since its fields are read without a guard.
		OcSalesReturnRefundDTO ocSalesReturnRefundDTO = dto.getOcSalesReturnRefundDTO();
		//退商品金额
		BigDecimal returnMoney = ocSalesReturnRefundDTO.getReturnGoodsMoney();
		returnMoney = returnMoney==null?BigDecimal.ZERO:returnMoney;
		//退货运费
		BigDecimal returnLogisticsMoney = ocSalesReturnRefundDTO.getLogisticsMoney();
		returnLogisticsMoney = returnLogisticsMoney==null?BigDecimal.ZERO:returnLogisticsMoney;
		// For a return flagged YES on getIsTheHeadlessThing, the applied amounts are ignored and
		// the actual refund is bounded only by zero and the available amounts. For example, if
		// 80.00 is available, a refund of 80.00 passes whatever was applied for.
		if(ObjectUtil.isNotNull(salesReturn) && StringUtils.equals(FcCommonEnum.YesOrNoStrEnum.YES.getValue(), salesReturn.getIsTheHeadlessThing())){
			Assert.isTrue(BigDecimalUtils.greaterEqual(returnMoney, BigDecimal.ZERO),"退商品金额不可小于0");
			Assert.isTrue(BigDecimalUtils.lessEqual(returnMoney,availReturnMoney),"退商品金额不可大于可退商品金额");
			Assert.isTrue(BigDecimalUtils.greaterEqual(returnLogisticsMoney, BigDecimal.ZERO),"退运费金额不可小于0");
			Assert.isTrue(BigDecimalUtils.lessEqual(returnLogisticsMoney, availReturnCarriage),"退运费不可大于可退运费");
		}else {
			//可退商品金额 >= 申请退商品金额 >= 退商品金额 >= 0
			Assert.isTrue(BigDecimalUtils.greaterEqual(returnMoney, BigDecimal.ZERO),"退商品金额不可小于0");
			Assert.isTrue(BigDecimalUtils.lessEqual(applyRefundMoney,availReturnMoney),"申请退商品金额不可大于可退商品金额");
			Assert.isTrue(BigDecimalUtils.lessEqual(returnMoney,applyRefundMoney),"退商品金额不可大于申请退商品金额");
			//有申请退运费时：可退运费 >= 申请退运费 >= 退运费 >= 0
			if(ObjectUtil.isNotNull(applyRefundCarriage)) {
				Assert.isTrue(BigDecimalUtils.greaterEqual(returnLogisticsMoney, BigDecimal.ZERO),"退运费金额不可小于0");
				Assert.isTrue(BigDecimalUtils.lessEqual(applyRefundCarriage, availReturnCarriage),"申请退运费不可大于可退运费");
				Assert.isTrue(BigDecimalUtils.lessEqual(returnLogisticsMoney, applyRefundCarriage),"退运费不可大于申请退运费");
			}
		}
	}

	/**
	 * 校验业务员未停用，并返回退货商品和赠品中该业务员不负责的品牌提示，无则为空串
	 */
	private String checkSalesmanAndBrand(SaveSalesReturnDTO dto, OrderInfo orderInfo) {
		SalesmanDTO salesmanDTO = new SalesmanDTO();
		salesmanDTO.setId(dto.getOrgSalesmanId());
		SalesmanVO salesmanVO = mdmAdapter.querySalesmanDetail(salesmanDTO);
		// A deactivated salesman rejects the whole return with an IllegalArgumentException. The
		// detail lookup must return a non-null salesman.
		Assert.isTrue(!StringUtils.equals(salesmanVO.getStatus(), PeriodsEnableStatusEnum.DEACTIVATE.getCode()),
				"业务员已停用");

		CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
		customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
		customerQueryInfoDTO.setMdmSalesmanId(dto.getOrgSalesmanId());
		// This call returns the brands that this salesman manages for this customer. An empty
		// result means every returned brand is reported.
		List<CustomerSalesmanVO> customerSalesmanVOList = cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
		Set<Long> customerSalesmanBrandIds = customerSalesmanVOList.stream()
				.map((customerSalesmanVO) -> customerSalesmanVO.getPsBrandId()).collect(Collectors.toSet());
		List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOList = dto.getSalesReturnGoodsDTOList();
		StringBuilder errorMsg = new StringBuilder();
		List<Long> returnGoodIds = new ArrayList<>();
		List<Long> zhReturnGoodIds = new ArrayList<>();
		List<Long> returnGiftGoodIds = new ArrayList<>();
		List<Long> zhReturnGiftGoodIds = new ArrayList<>();
		if (CollUtil.isNotEmpty(salesReturnGoodsDTOList)) {
			List<String> returnGoodIdList = salesReturnGoodsDTOList.stream()
					.map((salesReturnGoodsDTO) -> salesReturnGoodsDTO.getOcOrderInfoItemsId())
					.collect(Collectors.toList());
			// Item ids are split into two lists. One is read from the order item table and the
			// other from the item details table.
			getGoodsId(returnGoodIds, zhReturnGoodIds, returnGoodIdList);
			List<OrderInfoItems> orderInfoItems = new ArrayList<>();
			List<OrderInfoItemsDetails> orderInfoItemsDetails = new ArrayList<>();
			if (CollUtil.isNotEmpty(returnGoodIds)) {
				orderInfoItems = orderInfoItemsService.listByIds(returnGoodIds);
			}
			if (CollUtil.isNotEmpty(zhReturnGoodIds)) {
				orderInfoItemsDetails = orderInfoItemsDetailsService.listByIds(zhReturnGoodIds);
			}
			Set<Long> orderInfoItemsBrandId = new HashSet<>();
			Set<Long> orderInfoZhItemsBrandId = new HashSet<>();
			if (CollUtil.isNotEmpty(orderInfoItems)) {
				orderInfoItemsBrandId = orderInfoItems.stream().map((orderInfoItem) -> orderInfoItem.getPsBrandId())
						.collect(Collectors.toSet());
			}
			if (CollUtil.isNotEmpty(orderInfoItemsDetails)) {
				orderInfoZhItemsBrandId = orderInfoItemsDetails.stream()
						.map((orderInfoItem) -> orderInfoItem.getPsBrandId()).collect(Collectors.toSet());
			}

			// Brands left after removing the salesman's brands are those the salesman does not
			// handle. For example, returned brands {1, 2, 3} minus managed brands {2} leaves {1,
			// 3}.
			orderInfoItemsBrandId.removeAll(customerSalesmanBrandIds);
			orderInfoZhItemsBrandId.removeAll(customerSalesmanBrandIds);
			// The header is appended once for goods and may be appended again for gifts, so the
			// message can contain it twice.
			if (CollUtil.isNotEmpty(orderInfoItemsBrandId) || CollUtil.isNotEmpty(orderInfoZhItemsBrandId)) {
				errorMsg.append("该业务员不负责该品牌:");
				List<OrderInfoItems> finalOrderInfoItems = orderInfoItems;
				for (Long id : orderInfoItemsBrandId) {
					finalOrderInfoItems.forEach((orderInfoItem) -> {
						if (id.equals(orderInfoItem.getPsBrandId())) {
							// Names are looked up in the order item rows. A brand that appears on
							// several rows has its name appended once per row.
							errorMsg.append(orderInfoItem.getPsBrandName() + "<br>");
						}
					});
				}
				for (Long id : orderInfoZhItemsBrandId) {
					finalOrderInfoItems.forEach((orderInfoItem) -> {
						if (id.equals(orderInfoItem.getPsBrandId())) {
							errorMsg.append(orderInfoItem.getPsBrandName() + "<br>");
						}
					});
				}
			}
		}

		List<SaveSalesReturnGiftDTO> salesReturnGiftDTOList = dto.getSalesReturnGiftDTOList();
		if (CollUtil.isNotEmpty(salesReturnGiftDTOList)) {
			List<String> orderInfoGiftItemsIdList = salesReturnGiftDTOList.stream()
					.map((salesReturnGiftDTO) -> salesReturnGiftDTO.getOcOrderInfoGiftId())
					.collect(Collectors.toList());
			getGoodsId(returnGiftGoodIds, zhReturnGiftGoodIds, orderInfoGiftItemsIdList);
			List<OrderInfoItemsGift> orderInfoItemsGifts = new ArrayList<>();
			List<OrderInfoItemsDetails> orderInfoItemsDetails = new ArrayList<>();
			if (CollUtil.isNotEmpty(returnGiftGoodIds)) {
				orderInfoItemsGifts = orderInfoItemsGiftService.listByIds(returnGiftGoodIds);
			}
			if (CollUtil.isNotEmpty(zhReturnGiftGoodIds)) {
				orderInfoItemsDetails = orderInfoItemsDetailsService.listByIds(zhReturnGiftGoodIds);
			}
			Set<Long> giftBrandIdList = new HashSet<>();
			Set<Long> orderInfoZhItemsBrandId = new HashSet<>();
			if (CollUtil.isNotEmpty(orderInfoItemsGifts)) {
				giftBrandIdList = orderInfoItemsGifts.stream().map((items) -> items.getPsBrandId())
						.collect(Collectors.toSet());
			}
			if (CollUtil.isNotEmpty(orderInfoItemsDetails)) {
				orderInfoZhItemsBrandId = orderInfoItemsDetails.stream()
						.map((orderInfoItem) -> orderInfoItem.getPsBrandId()).collect(Collectors.toSet());
			}

			// Gifts follow the same rule as goods, using the gift rows for brand names.
			giftBrandIdList.removeAll(customerSalesmanBrandIds);
			orderInfoZhItemsBrandId.removeAll(customerSalesmanBrandIds);
			if (CollUtil.isNotEmpty(giftBrandIdList) || CollUtil.isNotEmpty(orderInfoZhItemsBrandId)) {
				errorMsg.append("该业务员不负责该品牌:");
				List<OrderInfoItemsGift> finalOrderInfoItemsGifts = orderInfoItemsGifts;
				for (Long id : giftBrandIdList) {
					finalOrderInfoItemsGifts.forEach((orderInfoItem) -> {
						if (id.equals(orderInfoItem.getPsBrandId())) {
							errorMsg.append(orderInfoItem.getPsBrandName() + "<br>");
						}
					});
				}
				for (Long id : orderInfoZhItemsBrandId) {
					finalOrderInfoItemsGifts.forEach((orderInfoItem) -> {
						if (id.equals(orderInfoItem.getPsBrandId())) {
							errorMsg.append(orderInfoItem.getPsBrandName() + "<br>");
						}
					});
				}
			}
		}

		// An empty string means every returned goods and gift brand is managed by the salesman.
		// Any text is a message to show, with entries separated by <br>.
		return errorMsg.toString();
	}


}
