/*
 * Deletes goods lines from a purchase order and rewrites the order's goods quantity and money
 * totals in one service call. deletePurchaseOrderGoods requires the order to exist and have
 * confirm status "1". It then totals the quantity, the total money and the counter total money of
 * the lines that queryPurchaseGiftByWithoutIds returns for the order and the requested goods ids.
 * It stamps those totals with the current user and time on a partial PurchaseOrder and passes it,
 * with the ids, to delGoodsAndUpdatePurchaseOrder.
 */
package com.valsalin.oc.service.business.purchase;

import cn.hutool.core.util.ObjectUtil;

import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderServiceImpl;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderGoodsQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class PurchaseOrderGoodsBiz {

	private static final Logger log = LoggerFactory.getLogger(PurchaseOrderGoodsBiz.class);


	@Autowired
	private PurchaseOrderServiceImpl purchaseOrderService;

	@Autowired
	private PurchaseOrderGoodsServiceImpl purchaseOrderGoodsService;

	@Autowired
	private GateWayWebAuthService gateWayWebAuthService;

	public void deletePurchaseOrderGoods(PurchaseOrderGoodsQueryDTO dto) {

		PurchaseOrder purchaseOrder = purchaseOrderService.getById(dto.getPurchaseOrderId());
		// A failed Assert throws IllegalArgumentException, so nothing is summed or deleted for a
		// missing order or one with another confirm status.
		Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在");
		Assert.isTrue("1".equals(purchaseOrder.getConfirmStatus()), "采购订单不是未确认状态");
		//查询未删除的商品
		int totGoodsQty = 0;
		// Both money totals start at BigDecimal.ZERO, so an empty result writes zero amounts
		// rather than null.
		BigDecimal goodsTotalMoney = BigDecimal.ZERO;
		BigDecimal counterTotalMoney = BigDecimal.ZERO;
		List<PurchaseOrderGoods> goodsList = purchaseOrderGoodsService.queryPurchaseGiftByWithoutIds(dto.getPurchaseOrderId(),dto.getGoodIds());
		if (CollectionUtils.isNotEmpty(goodsList)) {
			totGoodsQty = goodsList.stream().mapToInt(PurchaseOrderGoods::getPurchaseQty).sum();
			// Example: lines with total money 30.00 and 12.50 reduce to 42.50, and the counter
			// totals are reduced the same way.
			goodsTotalMoney = goodsList.stream().map(PurchaseOrderGoods::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
			counterTotalMoney =  goodsList.stream().map(PurchaseOrderGoods::getCounterTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
		}
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
		// 修改采购订单
		PurchaseOrder update = new PurchaseOrder();
		update.setId(dto.getPurchaseOrderId());
		update.setGoodsQty(totGoodsQty);
		update.setGoodsTotalMoney(goodsTotalMoney);
		update.setCounterTotalMoney(counterTotalMoney);
		update.setUpdateUserId(userInfo.getUserId());
		update.setUpdateUserName(userInfo.getUserName());
		update.setUpdateTime(new Date());
		// 删除 采购订单商品
		purchaseOrderGoodsService.delGoodsAndUpdatePurchaseOrder(update,dto.getGoodIds());
	}

}
