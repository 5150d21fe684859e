/*
 * Confirms a purchase return order by loading it, requiring it to be unconfirmed and to have at
 * least one goods row, and reporting the outcome as an ApiResponse instead of throwing; the class
 * is marked deprecated.
 */
package com.valsalin.oc.service.business.purchase;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderGoodsService;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;
import com.valsalin.oc.service.enums.OcPurchaseOrderEnum;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 采购退货单出库联动
 */
@Service
@Deprecated
@Slf4j
public class OcPurchaseReturnOrderOutBiz {

	private final PurchaseReturnOrderService returnOrderService;

	private final PurchaseReturnOrderGoodsService returnOrderGoodsService;

	public OcPurchaseReturnOrderOutBiz(final PurchaseReturnOrderService returnOrderService, final PurchaseReturnOrderGoodsService returnOrderGoodsService) {
		this.returnOrderService = returnOrderService;
		this.returnOrderGoodsService = returnOrderGoodsService;
	}

	/**
	 * Rejects a null or empty id list through Spring's Assert, which throws
	 * IllegalArgumentException.
	 */
	public void confirmPurchaseReturnOrder(List<Long> idList) {
		if (log.isDebugEnabled()) {
			log.debug("confirmPurchaseReturnOrderParam:{}", idList);
		}
		Assert.isTrue(CollectionUtils.isNotEmpty(idList), "请选择数据！");
	}

	/**
	 * Any failure, including the Assert checks, is caught and returned as a failed ApiResponse
	 * whose text ends with the exception message, so callers must inspect the response rather than
	 * expect an exception.
	 */
	public ApiResponse<Void> confirmPurchaseReturnOrder(Long id) {
		try {
			OcPurchaseReturnOrder returnOrder = returnOrderService.findById(id);
			Assert.notNull(returnOrder, "当前记录已不存在！");

			// Only a confirm status equal to the not-confirmed value passes; anything else,
			// including null, is rejected as already confirmed.
			Assert.isTrue(OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_NO.getValue().equals(returnOrder.getConfirmStatus()), "当前单据已确认，不允许重复确认！");

			List<OcPurchaseReturnOrderGoods> goodsList = returnOrderGoodsService.getBaseMapper().selectList(new QueryWrapper<OcPurchaseReturnOrderGoods>().lambda().eq(OcPurchaseReturnOrderGoods::getPurchaseReturnOrderId, id));
			Assert.isTrue(CollectionUtils.isNotEmpty(goodsList), "商品明细为空，不允许确认！");

			return ApiResponse.success();
		} catch (Exception e) {
			log.error("采购退货单确认异常:{}", e.getMessage());
			return ApiResponse.failed("确认失败！" + e.getMessage());
		}

	}
}
