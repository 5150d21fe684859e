/*
 * Looks up the refund attachment rows for one sales-return refund, restricted to the refund
 * business type.
 */
package com.valsalin.oc.service.business;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.oc.dao.repository.OcRefundOnAccountFileInfoService;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OcRefundOnAccountFileInfoBiz {

	@Autowired
	OcRefundOnAccountFileInfoService ocRefundOnAccountFileInfoService;


	/**
	 * 根据退货退款id查询退款文件
	 */
	public List<OcRefundOnAccountFileInfo> queryBySalesReturnRefundId(Long returnRefundId) {
		// Both conditions are always applied, so rows under the same refund id with another
		// business type are excluded.
		return ocRefundOnAccountFileInfoService.list(new QueryWrapper<OcRefundOnAccountFileInfo>().lambda().eq(OcRefundOnAccountFileInfo::getOcRefundOrderInfoId, returnRefundId).eq(OcRefundOnAccountFileInfo::getBusinessType, RefundPaymentTypeConstants.REFUND));
	}

}
