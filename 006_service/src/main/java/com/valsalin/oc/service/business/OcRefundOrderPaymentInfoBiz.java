/*
 * Reads and deletes the payment detail rows of customer refund orders. Most methods hand straight
 * to the repository. queryByCondition builds a dynamic query from a DTO and adds each filter only
 * when its field is set.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 顾客退款单支付明细
 *
 */
@Service
public class OcRefundOrderPaymentInfoBiz {

	private static final Logger log = LoggerFactory.getLogger(OcRefundOrderPaymentInfoBiz.class);

	@Autowired
	OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;

	/**
	 * 根据售后退货id集合和类型，查询退款支付明细
	 * @param ids
	 * @param refundPaymentType
	 * @return
	 */
	public List<OcRefundOrderPaymentInfo> getByBusinessIdsAndRefundPaymentType(List<Long> ids, Integer refundPaymentType) {
		// Matches the given business ids and the given payment type; the filtering itself is
		// defined in the repository.
		return refundOrderPaymentInfoService.getByBusinessIdsAndRefundPaymentType(ids, refundPaymentType);
	}

	/**
	 * 根据售后退货id和类型，查询退款支付明细
	 * @param id
	 * @param refundPaymentType
	 * @return
	 */
	public List<OcRefundOrderPaymentInfo> getByBusinessIdAndRefundPaymentType(Long id, Integer refundPaymentType) {
		return refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(id, refundPaymentType);
	}

	public void deleteRefund(List<Long> reIds) {
		// Deletes by primary key in a single call.
		refundOrderPaymentInfoService.removeByIds(reIds);
	}

	public OcRefundOrderPaymentInfo getById(Long paymentId) {
		return refundOrderPaymentInfoService.getById(paymentId);
	}

	public List<OcRefundOrderPaymentInfo> queryByCondition(RefundOrderPaymentDTO refundOrderPaymentDTO) {
		// Each equality is skipped when its DTO field is null, or for payNo when empty, so a DTO
		// with no fields set lists every row. Example: setting only businessId 5 and
		// refundPaymentType 2 returns the rows that match both. notId adds a NOT IN on the id
		// whenever it is non-null.
		return refundOrderPaymentInfoService.list(new QueryWrapper<OcRefundOrderPaymentInfo>().lambda()
				.eq(StringUtils.isNotEmpty(refundOrderPaymentDTO.getPayNo()), OcRefundOrderPaymentInfo::getPayNo, refundOrderPaymentDTO.getPayNo())
				.eq(ObjectUtil.isNotNull(refundOrderPaymentDTO.getOfflineType()), OcRefundOrderPaymentInfo::getOfflineType, refundOrderPaymentDTO.getOfflineType())
				.eq(ObjectUtil.isNotNull(refundOrderPaymentDTO.getRefundPaymentType()), OcRefundOrderPaymentInfo::getRefundPaymentType, refundOrderPaymentDTO.getRefundPaymentType())
				.eq(ObjectUtil.isNotNull(refundOrderPaymentDTO.getBusinessId()), OcRefundOrderPaymentInfo::getBusinessId, refundOrderPaymentDTO.getBusinessId())
				.eq(ObjectUtil.isNotNull(refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId()), OcRefundOrderPaymentInfo::getOcOrderInfoPaymentInfoId, refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId())
				.notIn(ObjectUtil.isNotNull(refundOrderPaymentDTO.getNotId()), OcRefundOrderPaymentInfo::getId, refundOrderPaymentDTO.getNotId()));
	}
}
