/*
 * Deletes gifts from a purchase order and writes the order's new gift quantity in one service
 * call. deletePurchaseOrderGift first checks that the order exists and has confirm status "1". It
 * then sums the purchase quantity of the gifts that queryPurchaseGiftByWithoutIds returns for the
 * order and the requested gift ids. Finally it stamps the current user and time on a partial
 * PurchaseOrder and passes it, with the gift ids, to delGiftAndUpdatePurchaseOrder.
 */
package com.valsalin.oc.service.business.purchase;

import cn.hutool.core.util.ObjectUtil;

import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderServiceImpl;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderGiftQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderGift;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class PurchaseOrderGiftBiz {

	private static final Logger log = LoggerFactory.getLogger(PurchaseOrderGiftBiz.class);


	@Autowired
	private PurchaseOrderServiceImpl purchaseOrderService;

	@Autowired
	private PurchaseOrderGiftServiceImpl purchaseOrderGiftService;

	@Autowired
	private GateWayWebAuthService gateWayWebAuthService;

	public void deletePurchaseOrderGift(PurchaseOrderGiftQueryDTO dto) {

		Long purchaseOrderId = dto.getPurchaseOrderId();
		PurchaseOrder purchaseOrder = purchaseOrderService.getById(purchaseOrderId);
		// Spring's Assert throws IllegalArgumentException when the condition is false, so a
		// missing order stops before anything else is queried or written.
		Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在");
		Assert.isTrue("1".equals(purchaseOrder.getConfirmStatus()), "采购订单不是未确认状态");
		//查询赠品 总数
		int totGiftQty = 0;
		List<PurchaseOrderGift> giftList = purchaseOrderGiftService.queryPurchaseGiftByWithoutIds(purchaseOrderId,dto.getGiftIds());
		// When no gifts come back, the total stays 0 and the order's gift quantity is written as
		// zero rather than left unchanged.
		if (CollectionUtils.isNotEmpty(giftList)) {
			totGiftQty = giftList.stream().mapToInt(PurchaseOrderGift::getPurchaseQty).sum();
		}
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
		// 修改采购订单
		PurchaseOrder update = new PurchaseOrder();
		update.setId(purchaseOrderId);
		update.setGiftQty(totGiftQty);
		update.setUpdateUserId(userInfo.getUserId());
		update.setUpdateUserName(userInfo.getUserName());
		update.setUpdateTime(new Date());
		// 删除 采购订单作赠品
		purchaseOrderGiftService.delGiftAndUpdatePurchaseOrder(update,dto.getGiftIds());
	}
}
