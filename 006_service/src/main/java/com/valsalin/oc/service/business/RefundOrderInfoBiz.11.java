package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.pinyin.PinyinUtil;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.oc.api.model.vo.refund.BeforeBatchCancelAuditVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.oa.BatchReturnOrderFromDTO;
import com.valsalin.oc.model.dto.oa.BatchReturnOrderTableKeyDTO;
import com.valsalin.oc.model.dto.oa.ReturnCapitalDetails;
import com.valsalin.oc.model.dto.oa.ReturnCapitalDetailsTabkeKey;
import com.valsalin.oc.model.dto.order.refund.QueryRefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.FileUploadUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
@RequiredArgsConstructor
public class RefundOrderInfoBiz {

	private final OrderInfoServiceImpl orderInfoService;

	private final OcRefundOrderInfoService refundOrderInfoService;


	private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
	private final FileUploadUtil fileUploadUtil;
	private final OcConfig ocConfig;

	private final RefundOrderInfoTransactionBiz refundOrderInfoTransactionBiz;
	private final OrderInfoItemsServiceImpl orderInfoItemsService;

	// 定义表头信息
	private BatchReturnOrderTableKeyDTO setBatchTableKey() {
		BatchReturnOrderTableKeyDTO tableKeyDTO = new BatchReturnOrderTableKeyDTO();
		// 组装表头信息
		ReturnCapitalDetailsTabkeKey refundPayNo = ReturnCapitalDetailsTabkeKey.builder()
				// 退款申请单信息
				.refundPayNo("退款支付流水号(退款申请单信息)")
				.batchCode("申请批次号(退款申请单信息)")
				.refundOrderNo("退款申请单号(退款申请单信息)")
				.orderNo("关联订单(退款申请单信息)")
				.orderType("关联订单类型(退款申请单信息)")
				.orderCustomerName("订单客户(退款申请单信息)")
				.currency("币别(退款申请单信息)")
				.returnReason("退货原因(退款申请单信息)")
				.originalOfflineType("原订单支付类型(退款申请单信息)")
				.refundExplain("申请说明(退款申请单信息)")
				.orderTotalMoney("退款订单总金额(退款申请单信息)")
				.logisticsMoney("运费金额(退款申请单信息)")
				.capitalDetail("退款明细(退款申请单信息)")
				// 退款信息
				.payType("退款付款方式(退款信息)")
				.payType("退款支付方式(退款信息)")
				.payerName("收款人姓名/公司(退款信息)")
				.paymentAccount("收款账号(退款信息)")
				.bank("开户行(退款信息)")
				.refundPayMoney("退款金额(退款信息)")
				// 原支付流水
				.frRegisterCode("实收编号(原支付流水)")
				.originalPayType("付款方式(原支付流水)")
				.offlineType("支付方式(原支付流水)")
				.originalPayerName("付款人姓名/公司(原支付流水)")
				.originalPaymentAccount("客户付款账号(原支付流水)")
				.payNo("支付流水(原支付流水)")
				.payMoney("支付金额(原支付流水)")
				.payTime("支付时间(原支付流水)")
				.build();
		tableKeyDTO.setReturnCapitalDetails(refundPayNo);
		return tableKeyDTO;
	}

	/**
	 * 按模板生成批量退款excel并上传
	 *
	 * @param componentForm 组装的excel信息
	 * @param orderTotalMoneySum 订单总金额合计
	 * @param refundPayMoneySum 退款金额合计
	 * @return URL
	 */
	private String createBatchReturnExcel(BatchReturnOrderFromDTO componentForm,String orderTotalMoneySum,String refundPayMoneySum){
		// The timestamp down to milliseconds keeps file names apart, e.g.
		// Sheet-20240101120000123.xlsx; the template is downloaded to this path and then
		// overwritten in place by the filled workbook.
		String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
		Map<String, Object> map = new HashMap<>();
		// 文件通用信息
		map.put("cusCustomerName", componentForm.getCusCustomerName());
		map.put("afterSalesType", componentForm.getAfterSalesType());
		map.put("userName", componentForm.getUserName());
		map.put("orderTotalMoney", componentForm.getOrderTotalMoney());
		map.put("refundPayMoney", componentForm.getRefundPayMoney());
		map.put("excelPath", componentForm.getExcelPath());
		List<ReturnCapitalDetails> list = componentForm.getReturnCapitalDetails();
		map.put("orderTotalMoneySum",orderTotalMoneySum);
		map.put("refundPayMoneySum",refundPayMoneySum);
		try {
			List<Map<String, String>> returnCapitalDetailsMap = new ArrayList<>();
			for (ReturnCapitalDetails detail : list) {
				// Each detail becomes a string map so the template can address its fields by name
				// in the returnCapitalDetails list.
				Map<String, String> convertMap = BeanConvertUtil.objectConvertMap(detail);
				returnCapitalDetailsMap.add(convertMap);
			}
			map.put("returnCapitalDetails", returnCapitalDetailsMap);
			String sourceFileName = ocConfig.getBatchRefundTemplateFile();
			fileUploadUtil.downLoadFile(sourceFileName, filePath);
			TemplateExportParams params = new TemplateExportParams(filePath);
			Workbook workbook = ExcelExportUtil.exportExcel(params, map);//得到workbook，就能单独对它操作
			FileOutputStream fos = new FileOutputStream(filePath);
			workbook.write(fos);
			fos.close();
		} catch (Exception e) {
			log.error("OA提交生成订单商品Excel表格出错", e);
		}
		// 上传文件
		return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(componentForm.getUserName(), "-"));
	}

	/**
	 * 批量审批前数据回调
	 */
	public List<BeforeBatchCancelAuditVO> beforeBatchCancelApproval(List<Long> ids) {
		List<OcRefundOrderInfo> list = refundOrderInfoService.listByIds(ids);
		List<BeforeBatchCancelAuditVO> voList = new ArrayList<>();
		if (CollUtil.isNotEmpty(list)) {
			// Grouping keys come from getOaId; groupingBy rejects a null key, so every listed
			// order must carry an OA id.
			Map<String, List<OcRefundOrderInfo>> groups = list.stream().collect(Collectors.groupingBy(OcRefundOrderInfo::getOaId));
			for (Map.Entry<String, List<OcRefundOrderInfo>> refundOrders : groups.entrySet()) {
				BeforeBatchCancelAuditVO vo = new BeforeBatchCancelAuditVO();
				// The whole OA group is loaded again, not only the requested ids, so the joined
				// refund order numbers and the business id cover every refund order sharing this
				// OA id.
				List<OcRefundOrderInfo> refundOrderInfos = refundOrderInfoService.findByOaId(refundOrders.getKey());
				// If any order in the group lacks a business id the VO gets an empty string;
				// otherwise the first order's business id stands for the group.
				boolean anyMatch = refundOrderInfos.stream().anyMatch(dto -> ObjectUtil.isNull(dto.getBusinessId()));
				if (anyMatch) {
					vo.setBusinessId("");
				} else {
					vo.setBusinessId(refundOrderInfos.get(0).getBusinessId());
				}
				List<String> refundOrderNos = refundOrderInfos.stream().map(OcRefundOrderInfo::getRefundOrderNo).collect(Collectors.toList());
				vo.setRefundOrderNo(StringUtils.join(refundOrderNos, ","));
				voList.add(vo);
				// A single requested id whose OA group holds only that one refund order yields an
				// empty list, discarding the VO just built; with several ids or a larger OA group
				// every group keeps its VO.
				if (ObjectUtil.equals(list.size(), 1) && ObjectUtil.equals(refundOrderInfos.size(), 1)) {
					voList = new ArrayList<>();
				}
			}
		}
		return voList;
	}

	/**
	 * 保存并提交(OA审批)
	 */
	public Long saveAndSubmit(RefundOrderGenerateDTO dto) {
		Assert.notNull(dto.getOperationType(),"页面操作类型不能为空");
		//退款单信息
		RefundOrderDTO refundOrderDTO = dto.getRefundOrder();
		//orderInfo
		OrderInfo orderInfo = orderInfoService.getById(refundOrderDTO.getOcOrderInfoId());
		Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
		// Refunds are only allowed while the order is still ready to deliver; getStatus must be
		// non-null here.
		Assert.isTrue(orderInfo.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()), "关联订单已发货，无法操作");

		//组装OcRefundOrderInfo
		OcRefundOrderInfo refundOrderInfo = assembleRefundOrderInfo(refundOrderDTO, orderInfo, dto.getOperationType());

		//检查在线支付时支付信息是否生成，未生成则不让退款
		List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService
				.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
		//在线支付
		if (ObjectUtil.isNotNull(refundOrderInfo.getPayType()) && refundOrderInfo.getPayType().equals(1)) {
			Assert.notEmpty(payList, "支付信息还未生成，无法申请退款，请稍后再试或联系管理员！");
		}
		// Saving and submitting run in the transaction biz after all checks, so a failed assertion
		// leaves nothing written.
		refundOrderInfoTransactionBiz.saveAndSubmit(refundOrderInfo, orderInfo, dto.getOperationType());

		return refundOrderInfo.getId();
	}

	/**
	 * @description 售后配置-售后分页查询
	 */
	public PageResult selectPageConfigRefundOrder(QueryRefundOrderDTO dto) {
		//分页设置
		Page<OcRefundOrderInfo> page = new Page<>(dto.getPageIndex(), dto.getPageSize());

		//名称分组匹配
		queryParamSplit(dto);
		IPage<RefundOrderInfoVO> iPage = refundOrderInfoService.selectPageConfigRefundOrder(page, dto);
		List<RefundOrderInfoVO> orderInfoVOList = iPage.getRecords();
		// Empty maps keep the loop below working when the page or its items are empty; lookups
		// then return null and the names stay unset.
		Map<Long, Set<String>> saleCompanyMap = Collections.emptyMap();
		Map<Long, Set<String>> supplyCompanyMap = Collections.emptyMap();
		if (CollUtil.isNotEmpty(orderInfoVOList)) {
			List<Long> orderIds = orderInfoVOList.stream().map(RefundOrderInfoVO::getOcOrderInfoId).collect(Collectors.toList());
			//退款订单明细
			List<OrderInfoItems> orderInfoItems = orderInfoItemsService.selectOrderInfoItemsByOrderIds(orderIds);
			if (CollUtil.isNotEmpty(orderInfoItems)) {
				// Each order maps to the distinct sale company names of its items, joined later
				// with commas in set order.
				saleCompanyMap = orderInfoItems.stream().collect(
						Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId, Collectors.mapping(OrderInfoItems::getSaleCompanyName, Collectors.toSet())));
				supplyCompanyMap = orderInfoItems.stream().collect(
						Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId, Collectors.mapping(OrderInfoItems::getSupplyCompanyName, Collectors.toSet())));
			}
		}

		//组装公司名称
		for (RefundOrderInfoVO refundOrderInfoVO : orderInfoVOList) {
			//销售主体
			Set<String> saleCompanySet = saleCompanyMap.get(refundOrderInfoVO.getOcOrderInfoId());
			//供应商
			Set<String> supplyCompanySet = supplyCompanyMap.get(refundOrderInfoVO.getOcOrderInfoId());

			if (CollUtil.isNotEmpty(saleCompanySet)) {
				refundOrderInfoVO.setSaleCompanyName(String.join(",", saleCompanySet));
			}
			if (CollUtil.isNotEmpty(supplyCompanySet)) {
				refundOrderInfoVO.setSupplyCompanyName(String.join(",", supplyCompanySet));
			}

		}
		// Totals are read from the page object passed to the repository, so that call must fill
		// its total.
		return new PageResult(dto.getPageNum(), dto.getPageNum(), dto.getPageSize(), page.getTotal(), page.getTotal()).setRecords(orderInfoVOList);
	}

}
