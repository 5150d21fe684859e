package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.refund.OrderPaymentInfoVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoBuildVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoFileService;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentFileInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.refund.QueryRefundOrderDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.BeanConvertUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 退款单
 */

@Service
@AllArgsConstructor
public class RefundOrderInfoBiz {

	private final OrderInfoServiceImpl orderInfoService;

	private final OcRefundOrderInfoService refundOrderInfoService;


	private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

	private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;


	private final RefundOrderInfoTransactionBiz refundOrderInfoTransactionBiz;
	private final OcRefundOrderPaymentInfoService paymentInfoService;

	private final OcRefundOrderPaymentFileInfoService paymentFileInfoService;

	private final BatchErrorMsgBiz errorMsgBiz;

	private final OrderInfoItemsServiceImpl orderInfoItemsService;


	private final OcRefundOrderInfoFileService ocRefundOrderInfoFileService;

	private final ScAdapter scAdapter;


	private void suppOrderInfoAndFileList(Long orderInfoId, Long refundOrderId, RefundOrderInfoBuildVO buildVO) {
		if (orderInfoId != null) {
			OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
			if (orderInfo != null) {
				OrderInfoVO orderInfoVO = new OrderInfoVO();

				BeanConvertUtil.copyProperties(orderInfo, orderInfoVO);

				BigDecimal pcShowDiscountMoney = BigDecimal.ZERO;
				// Commodity money is the sum of unify supply price times SKU quantity over all
				// items, e.g. 12.50 x 4 + 3.00 x 2 = 56.00. A null price or quantity on any item
				// throws.
				List<OrderInfoItems> infoItemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
				if (CollUtil.isNotEmpty(infoItemsList)) {
					BigDecimal pcShowCommodityMoney = BigDecimal.ZERO;
					for (OrderInfoItems infoItems : infoItemsList) {
						pcShowCommodityMoney = pcShowCommodityMoney.add(infoItems.getPsUnifySupplyPrice().multiply(new BigDecimal(infoItems.getSkuQty())));
					}
					orderInfoVO.setPcShowCommodityMoney(pcShowCommodityMoney);
					//订单商品原价+物流费用-订单总金额=pc前台列表中优惠金额
					pcShowDiscountMoney = BigDecimalUtil.subtract(pcShowCommodityMoney.add(orderInfo.getLogisticsMoney()), orderInfo.getOrderTotalMoney());
				}
				// Stays zero when the order has no items, so the discount is only derived when
				// commodity money could be summed.
				orderInfoVO.setPcShowDiscountMoney(pcShowDiscountMoney);

				buildVO.setOrderInfoVO(orderInfoVO);
			}
		}

		// Attachments are looked up by refund order id whether or not the order itself was found,
		// so a null order id still yields the file lists.
		LambdaQueryWrapper<OcRefundOrderInfoFile> queryWrapper = Wrappers.lambdaQuery();
		queryWrapper.eq(OcRefundOrderInfoFile::getOcRefundOrderInfoId, refundOrderId);
		queryWrapper.eq(OcRefundOrderInfoFile::getRefundType, "1");
		List<OcRefundOrderInfoFile> list = ocRefundOrderInfoFileService.list(queryWrapper);
		if (CollectionUtils.isNotEmpty(list) && CollectionUtils.isNotEmpty(list)) {
			List<String> fileList = Lists.newArrayList();
			List<String> fullUrlFileList = Lists.newArrayList();
			List<String> urlList = list.stream().map(OcRefundOrderInfoFile::getFileUrl).distinct().collect(Collectors.toList());
			// URLs are de-duplicated before asking for presigned links, but every file row is
			// still walked below, so a repeated URL appears once per row in both lists.
			Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList, "PRIVATE");
			list.forEach(item -> {
				// Only files that received a presigned URL are kept, which keeps fileList and
				// fullUrlFileList the same length and index-aligned.
				if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(item.getFileUrl())) {
					fullUrlFileList.add(urlMap.get(item.getFileUrl()));
					fileList.add(item.getFileUrl());
				}
			});
			// Both lists are set only when at least one file row exists; otherwise the build VO
			// keeps whatever lists it already had.
			buildVO.setFileList(fileList);
			buildVO.setFullUrlfileList(fullUrlFileList);
		}
	}



	/**
	 * Copies the original order payment into the "pre" fields of the refund payment VO; the
	 * register code is written twice, once as the source register code.
	 */
	private void assemblyOriginalOrderInfoPaymentInfo(OrderPaymentInfoVO payment, OrderInfoPaymentInfo orderInfoPayment) {
		payment.setPreFcFrRegisterId(orderInfoPayment.getFcFrRegisterId());
		payment.setPreFcFrRegisterCode(orderInfoPayment.getFcFrRegisterCode());
		payment.setPrePayType(orderInfoPayment.getPayType());
		payment.setPreOfflineType(orderInfoPayment.getOfflineType());
		payment.setPrePayCode(orderInfoPayment.getPayCode());
		payment.setPrePayNo(orderInfoPayment.getPayNo());
		payment.setPrePayerName(orderInfoPayment.getPayerName());
		payment.setPrePayMoney(orderInfoPayment.getPayMoney());
		payment.setPrePayTime(orderInfoPayment.getPayTime());
		payment.setSourceRegisterCode(orderInfoPayment.getFcFrRegisterCode());

		payment.setOcOrderInfoPaymentInfoId(orderInfoPayment.getId());

		// The pay account is copied only when present, so an existing value on the VO is not
		// overwritten with an empty one.
		if (ObjectUtil.isNotEmpty(orderInfoPayment.getPayAccount())) {
			payment.setPrePayAccount(orderInfoPayment.getPayAccount());
		}
	}

	/**
	 * 删除退款单
	 */
	public BasicsBatchVO deleteRefundOrder(List<Long> refundOrderInfoIds) {
		BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
		List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		List<Long> errorIds = Lists.newArrayList();
		for (Long refundOrderInfoId : refundOrderInfoIds) {

			// The lookup result is dereferenced at once, so an id with no refund order throws out
			// of the whole batch rather than being recorded as an error.
			OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.findById(refundOrderInfoId);

			// Only orders waiting for submission or already cancelled may be deleted; any other
			// status is reported and skipped.
			if (ObjectUtil.notEqual(ocRefundOrderInfo.getStatus(), RefundStatusEnum.WAIT_SUBMIT.getCode())
					&& ObjectUtil.notEqual(ocRefundOrderInfo.getStatus(), RefundStatusEnum.HAS_CANCELLED.getCode())) {

				String msg = String.format("退款单单号【%s】的状态不是待提交、已取消的不能能删除", ocRefundOrderInfo.getRefundOrderNo());
				errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfoId, ocRefundOrderInfo.getRefundOrderNo(), msg);
				continue;
			}
			try {
				//查询所有全额退款的支付信息、支付信息附件信息
				List<OcRefundOrderPaymentInfo> paymentInfoList = new ArrayList<>();
				List<OcRefundOrderPaymentFileInfo> files = new ArrayList<>();
				// Full-refund payments are fetched by the original order id, not the refund order
				// id, and their attachments are gathered so all are removed together with the
				// refund order.
				List<OcRefundOrderPaymentInfo> paymentInfos = paymentInfoService.getByBusinessIdAndRefundPaymentType(ocRefundOrderInfo.getOcOrderInfoId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
				if (CollUtil.isNotEmpty(paymentInfos)) {
					paymentInfoList.addAll(paymentInfos);
					for (OcRefundOrderPaymentInfo paymentInfo : paymentInfos) {
						List<OcRefundOrderPaymentFileInfo> paymentFiles = paymentFileInfoService.getByOcRefundOrderPaymentInfoId(paymentInfo.getId());
						if (CollUtil.isNotEmpty(paymentFiles)) {
							files.addAll(paymentFiles);
						}
					}
				}
				// The actual deletion is delegated so that the order, payments and files go in one
				// call; any exception becomes an error entry for this id.
				refundOrderInfoTransactionBiz.deleteRefundOrder(ocRefundOrderInfo, paymentInfoList, files);
			} catch (Exception e) {
				e.printStackTrace();
				errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfoId, ocRefundOrderInfo.getRefundOrderNo(), e.getMessage());
			}
		}

		basicsBatchVO.setErrorIds(errorIds);
		basicsBatchVO.setErrorMessageList(errorMessageList);
		// Total counts the ids passed in, duplicates included, and success is total minus errors.
		basicsBatchVO.setTotal(refundOrderInfoIds.size());
		basicsBatchVO.setErrorTotal(errorIds.size());
		basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - (basicsBatchVO.getErrorTotal()));
		basicsBatchVO.setIsBatch(true);

		return basicsBatchVO;
	}


	/**
	 * Returns one page of refund orders enriched with company names, plus per-status counts for
	 * the same filter.
	 */
	public PageResult queryRefundOrderPage(QueryRefundOrderDTO dto) {
		Page<OcRefundOrderInfo> page = new Page<>(dto.getPageNum(), dto.getPageSize());
		// The DTO is adjusted before it is used for both the page query and the status counts.
		queryParamSplit(dto);
		// Count SQL optimisation is turned off so the total is counted on the full query as
		// written.
		page.setOptimizeCountSql(false);
		Page<OcRefundOrderInfo> pageList = refundOrderInfoService.queryRefundOrderPage(page, dto);
		List<RefundOrderInfoVO> records = new ArrayList<>();
		if (ObjectUtil.isNotEmpty(pageList)) {
			List<OcRefundOrderInfo> pageRecords = pageList.getRecords();
			List<OrderInfoItems> itemsList = new ArrayList<>();
			List<OrderInfoItemsGift> infoItemsGiftList = new ArrayList<>();
			List<OrderInfoItemsDetails> detailsList = new ArrayList<>();
			if (CollUtil.isNotEmpty(pageRecords)) {
				// Items, gifts and details for every order on the page are loaded in three queries
				// up front, then matched to each refund order in memory.
				List<Long> ids = pageRecords.stream()
						.map(OcRefundOrderInfo::getOcOrderInfoId)
						.collect(Collectors.toList());

				itemsList = orderInfoItemsService.queryByOrderInfoIds(ids);

				infoItemsGiftList = orderInfoItemsGiftService.queryByOrderInfoIds(ids);

				detailsList = orderInfoItemsDetailsService.queryByOrderInfoIds(ids);


			}
			for (OcRefundOrderInfo refundOrder : pageRecords) {
				RefundOrderInfoVO vo = new RefundOrderInfoVO();
				BeanConvertUtil.copyProperties(refundOrder, vo);
				vo.setRefundOrderInfoId(refundOrder.getId());

				List<String> saleCompanyNameList = Lists.newArrayList();
				List<String> supplyCompanyNameList = Lists.newArrayList();
				// 此处遍历收集子明子单信息
				if (CollUtil.isNotEmpty(itemsList)) {
					List<OrderInfoItems> orderInfoItemsList = itemsList.stream()
							.filter(item -> item.getOcOrderInfoId().equals(refundOrder.getOcOrderInfoId()))
							.collect(Collectors.toList());
					if (CollUtil.isNotEmpty(orderInfoItemsList)) {
						saleCompanyNameList.addAll(orderInfoItemsList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName()))
								.map(OrderInfoItems::getSaleCompanyName)
								.collect(Collectors.toList()));
						supplyCompanyNameList.addAll(orderInfoItemsList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName()))
								.map(OrderInfoItems::getSupplyCompanyName)
								.collect(Collectors.toList()));
					}
				}
				if (CollUtil.isNotEmpty(infoItemsGiftList)) {
					List<OrderInfoItemsGift> orderInfoItemsGiftList = infoItemsGiftList.stream()
							.filter(item -> item.getOcOrderInfoId().equals(refundOrder.getOcOrderInfoId()))
							.collect(Collectors.toList());
					if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
						saleCompanyNameList.addAll(orderInfoItemsGiftList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName()))
								.map(OrderInfoItemsGift::getSaleCompanyName)
								.collect(Collectors.toList()));
						supplyCompanyNameList.addAll(orderInfoItemsGiftList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName()))
								.map(OrderInfoItemsGift::getSupplyCompanyName)
								.collect(Collectors.toList()));
					}
				}
				if (CollUtil.isNotEmpty(detailsList)) {
					List<OrderInfoItemsDetails> orderInfoItemsDetailsList = detailsList.stream()
							.filter(item -> item.getOcOrderInfoId().equals(refundOrder.getOcOrderInfoId()))
							.collect(Collectors.toList());
					if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
						saleCompanyNameList.addAll(orderInfoItemsDetailsList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName()))
								.map(OrderInfoItemsDetails::getSaleCompanyName)
								.collect(Collectors.toList()));
						supplyCompanyNameList.addAll(orderInfoItemsDetailsList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName()))
								.map(OrderInfoItemsDetails::getSupplyCompanyName)
								.collect(Collectors.toList()));
					}
				}

				// Names are de-duplicated in first-seen order and joined with commas; with no
				// names the VO keeps the value copied from the entity.
				if (CollUtil.isNotEmpty(saleCompanyNameList)) {
					vo.setSaleCompanyName(StringUtils.join(saleCompanyNameList.stream()
							.distinct()
							.collect(Collectors.toList()), ","));
				}
				if (CollUtil.isNotEmpty(supplyCompanyNameList)) {
					vo.setSupplyCompanyName(StringUtils.join(supplyCompanyNameList.stream()
							.distinct()
							.collect(Collectors.toList()), ","));
				}

				records.add(vo);

			}
		}
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> resMap = getStatusQtyForList(map, dto);
		// The page total comes from the page object passed into the query, which the query fills
		// in.
		return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(records).setMap(resMap);
	}

	/**
	 * Counts every refund order matching the filter, not just the current page, by status code; a
	 * status with no orders is reported as "0".
	 */
	private HashMap<String, String> getStatusQtyForList(HashMap<String, String> map, QueryRefundOrderDTO dto) {

		List<OcRefundOrderInfo> resList = refundOrderInfoService.fetchStatusAndQty(dto);

		map.put("wait_submit", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.WAIT_SUBMIT.getCode().equals(statusInfo.getStatus())).count()));

		map.put("wait_audit", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.WAIT_AUDIT.getCode().equals(statusInfo.getStatus())).count()));

		map.put("audit_refund", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.AUDIT_REFUND.getCode().equals(statusInfo.getStatus())).count()));

		map.put("wait_refund", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.WAIT_REFUND.getCode().equals(statusInfo.getStatus())).count()));

		map.put("wait_on_account", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.WAIT_ON_ACCOUNT.getCode().equals(statusInfo.getStatus())).count()));

		map.put("has_refunded", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.HAS_REFUNDED.getCode().equals(statusInfo.getStatus())).count()));

		map.put("has_on_account", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.HAS_ON_ACCOUNT.getCode().equals(statusInfo.getStatus())).count()));

		map.put("has_cancelled", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.HAS_CANCELLED.getCode().equals(statusInfo.getStatus())).count()));

		map.put("refund_ing", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.REFUND_ING.getCode().equals(statusInfo.getStatus())).count()));

		// Sums refund pay money over all matching orders; an empty result gives "0", and a null
		// amount on any row throws.
		BigDecimal totalQuantity = resList.stream().map(OcRefundOrderInfo::getRefundPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

		map.put("sumRefundPayMoney", totalQuantity.toString());
		return map;
	}
	


}
