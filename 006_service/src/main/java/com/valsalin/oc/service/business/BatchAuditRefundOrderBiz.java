/*
 * Handles two batch operations on refund orders and reports per-item failures in a BasicsBatchVO.
 * batchAuditRefundOrder submits each refund order for audit one at a time through
 * RefundOrderInfoBiz. batchAuditOaRefundOrder splits the batch by refund type: on-account items
 * are marked checked and waiting for on-account in one bulk update. Refund-only items are
 * reloaded, grouped by customer name, and then either marked directly as virtual refunds or merged
 * into one OA submission per customer. Both methods reject the whole batch if it is empty or any
 * item lacks an ID, and otherwise return success with error counts.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.model.dto.order.refund.RefundOrderBatchOprDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.util.AssertUtils;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BatchAuditRefundOrderBiz {

	private static final Logger log = LoggerFactory.getLogger(BatchAuditRefundOrderBiz.class);

	@Resource
	private OcRefundOrderInfoService refundOrderInfoService;

	@Resource
	private GateWayWebAuthService gateWayWebAuthService;

	@Resource
	private RefundOrderInfoBiz refundOrderInfoBiz;

	@Resource
	private OrderInfoGeneralBiz generalBiz;

	/**
	 * 订单列表批量提交审核退款单
	 */

	public ApiResponse<BasicsBatchVO> batchAuditRefundOrder(List<RefundOrderBatchOprDTO> dtoList) {
		// The guard skips JSON serialisation of the input when debug logging is off.
		if(log.isDebugEnabled()){
			log.debug("PC端退款单批量提交审核入参:{}", JSON.toJSONString(dtoList));
		}
		// Validation is all-or-nothing: a single missing ID fails the request before any item is
		// processed.
		if (CollUtil.isEmpty(dtoList) || dtoList.stream().anyMatch(o -> o.getRefundOrderInfoId() == null)) {
			return ApiResponse.failed("退款单id不能为空！");
		}

		List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		List<Long> errorIds = Lists.newArrayList();

		for (RefundOrderBatchOprDTO dto : dtoList) {
			Long refundOrderInfoId = dto.getRefundOrderInfoId();
			RefundOrderGenerateDTO refundOrderGenerateDTO = new RefundOrderGenerateDTO();
			RefundOrderDTO refundOrderDTO = new RefundOrderDTO();
			refundOrderDTO.setRefundOrderInfoId(refundOrderInfoId);
			refundOrderDTO.setRefundType(dto.getRefundType());
			refundOrderGenerateDTO.setRefundOrder(refundOrderDTO);

			// The bill number stays empty when submitAudit throws, so error entries from this
			// method carry an empty bill number.
			String refundOrderInfoNo = "";
			try {
				// Each item is submitted separately with a null second argument; a failure is
				// caught for that item only and the loop moves on to the next one.
				OcRefundOrderInfo refundOrderInfo = refundOrderInfoBiz.submitAudit(refundOrderGenerateDTO, null);
				refundOrderInfoNo = refundOrderInfo.getRefundOrderNo();
			} catch (Exception e) {
                e.printStackTrace();
                log.error("PC端仅退款提交OA失败:" + AssertUtils.getExceptionMsg(e));
				errorIds.add(refundOrderInfoId);
				BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
				errorMessage.setId(refundOrderInfoId);
				errorMessage.setBillNo(refundOrderInfoNo);
				errorMessage.setMessage(e.getMessage());
				errorMessageList.add(errorMessage);
			}
		}
		// total is the input size, so successTotal is size minus failures; e.g. 4 items with 1
		// exception give successTotal 3.
		return ApiResponse.success(suppVo(errorIds, errorMessageList, dtoList.size()));
	}

	/**
	 * oc / fc 仅退款 批量提交OA
	 */

	public ApiResponse<BasicsBatchVO> batchAuditOaRefundOrder(List<RefundOrderBatchOprDTO> dtoList) {
		if(log.isDebugEnabled()){
			log.debug("PC端退款单批量提交OA审核入参:{}", JSON.toJSONString(dtoList));
		}
		if (CollUtil.isEmpty(dtoList) || dtoList.stream().anyMatch(o -> o.getRefundOrderInfoId() == null)) {
			return ApiResponse.failed("仅退款单id不能为空！");
		}
		List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		List<Long> errorIds = Lists.newArrayList();

		// The current user is read once and stamped on every update made in this call.
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

		// 挂账退款
		List<RefundOrderBatchOprDTO> onAccountList = dtoList.stream()
				.filter(o -> RefundTypeEnum.ON_ACCOUNT.getCode().equals(o.getRefundType())).collect(Collectors.toList());
		// Each on-account item gets a log entry while it is mapped, then all of them are written
		// in one updateBatchById; their current status is not checked and they never enter the
		// error list.
		if (CollUtil.isNotEmpty(onAccountList)) {
			List<OcRefundOrderInfo> updateRefundList = onAccountList.stream().
					map(o -> {
						generalBiz.addLog(o.getRefundOrderInfoId(), "订单列表批量退款【挂账】", "1");
						OcRefundOrderInfo updateRefundOrder = new OcRefundOrderInfo();
						updateRefundOrder.setId(o.getRefundOrderInfoId());
						updateRefundOrder.setRefundType(o.getRefundType());
						updateRefundOrder.setStatus(RefundStatusEnum.WAIT_ON_ACCOUNT.getCode());
						updateRefundOrder.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
						updateRefundOrder.setUpdateUserId(userInfo.getUserId());
						updateRefundOrder.setUpdateUserName(userInfo.getFullName());
						updateRefundOrder.setUpdateTime(new Date());
						return updateRefundOrder;
					}).collect(Collectors.toList());
			refundOrderInfoService.updateBatchById(updateRefundList);
		}

		// 仅退款
		List<Long> refundIds = dtoList.stream()
				.filter(o -> RefundTypeEnum.REFUND.getCode().equals(o.getRefundType())).map(RefundOrderBatchOprDTO::getRefundOrderInfoId).collect(Collectors.toList());
		// If no item is refund-only, the method returns here. Items whose type matches neither
		// code are skipped without an error entry but still count toward total.
		if (CollUtil.isEmpty(refundIds)) {
			return ApiResponse.success(suppVo(errorIds, errorMessageList, dtoList.size()));
		}
		// The refund orders are reloaded so the checks below use the stored status, type and
		// customer; IDs that are not found are absent from the result and produce no error entry.
		List<OcRefundOrderInfo> refundList = refundOrderInfoService.listByIds(refundIds);
		if (CollUtil.isNotEmpty(refundList)) {

			// 按客户分组
			Map<String, List<OcRefundOrderInfo>> listMap = refundList.stream().collect(Collectors.groupingBy(OcRefundOrderInfo::getCusCustomerName));
			// 按客户批量提交
			listMap.forEach((customerName, ocRefundOrderInfoList) -> {
				List<OcRefundOrderInfo> refundOrderInfoList = new ArrayList<>();
				for (OcRefundOrderInfo refundOrderInfo : ocRefundOrderInfoList) {
					// The stored refund type is checked again, so an order whose stored type is
					// not REFUND is skipped without an error.
					if(refundOrderInfo.getRefundType().equals(RefundTypeEnum.REFUND.getCode())){
						// Orders with the virtual-refund reason skip both the status check and OA:
						// each one is set to waiting-refund and checked at once, with its own
						// update and log entry.
						if("虚拟退款".equals(refundOrderInfo.getRefundReasonDesc())){
							OcRefundOrderInfo updateRefundOrder = new OcRefundOrderInfo();
							updateRefundOrder.setId(refundOrderInfo.getId());
							updateRefundOrder.setStatus(RefundStatusEnum.WAIT_REFUND.getCode());
							updateRefundOrder.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
							updateRefundOrder.setUpdateUserId(userInfo.getUserId());
							updateRefundOrder.setUpdateUserName(userInfo.getFullName());
							updateRefundOrder.setUpdateTime(new Date());
							refundOrderInfoService.updateById(updateRefundOrder);
							generalBiz.addLog(refundOrderInfo.getId(), "订单列表批量退款【虚拟退款】", "1");
						} else {
							// 只有 待审核、驳回的 才能操作
							if (!refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_AUDIT.getCode()) &&
									!(refundOrderInfo.getStatus().equals(RefundStatusEnum.AUDIT_REFUND.getCode()) && refundOrderInfo.getCheckStatus().equals(SalesReturnCheckStatusConstants.REJECT))) {
								// Only orders waiting for audit, or in audit-refund with a
								// rejected check status, may proceed; any other order is recorded
								// as an error and skipped.
								suppErrorMessage(errorIds, errorMessageList, refundOrderInfo.getId(), refundOrderInfo.getRefundOrderNo(), "退款单状态不正确！");
								continue;
							}
							refundOrderInfoList.add(refundOrderInfo);
						}
					}
				}
				// There is one OA submission per customer group; if it throws, every order in that
				// group is recorded as failed with the same message, so a group succeeds or fails
				// as a whole.
				if (CollUtil.isNotEmpty(refundOrderInfoList)) {
					try {
						refundOrderInfoBiz.mergeSubmitOa(refundOrderInfoList, userInfo, customerName, RefundTypeEnum.REFUND.getCode());
					} catch (Exception e) {
						e.printStackTrace();
                        if (log.isErrorEnabled()) {
                            log.error("订单列表仅退款批量提交OA失败,失败原因:{}", e.getMessage());
                        }
                        for (OcRefundOrderInfo refundOrderInfo : refundOrderInfoList) {
							suppErrorMessage(errorIds, errorMessageList, refundOrderInfo.getId(), refundOrderInfo.getRefundOrderNo(), e.getMessage());
						}
					}
				}
			});
		}
		// Error counts cover status rejections and failed OA groups; total is still the full input
		// size.
		return ApiResponse.success(suppVo(errorIds, errorMessageList, dtoList.size()));
	}

	/**
	 * successTotal is derived as total minus the error count, and checkIsBatch is then called on
	 * the VO.
	 */
	private BasicsBatchVO suppVo(List<Long> errorIds, List<BasicsBatchVO.ErrorMessage> errorMessageList, int total) {
		BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
		basicsBatchVO.setTotal(total);
		basicsBatchVO.setErrorTotal(errorIds.size());
		basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
		basicsBatchVO.checkIsBatch();
		return basicsBatchVO;
	}


	/**
	 * Records one failure by adding the ID to errorIds and a matching entry to errorMessageList,
	 * which keeps both lists in step so errorTotal equals the number of messages.
	 */
	private void suppErrorMessage(List<Long> errorIds, List<BasicsBatchVO.ErrorMessage> errorMessageList, Long id, String billNo, String errorMsg) {
		errorIds.add(id);
		BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
		errorMessage.setId(id);
		errorMessage.setBillNo(billNo);
		errorMessage.setMessage(errorMsg);
		errorMessageList.add(errorMessage);
	}
}
