/*
 * Records the result of a stock-out callback for a purchase return order in one transaction. It
 * writes through the injected services to the return order, out-result, goods line, logistics and
 * logistics item tables. The order update and the out-result insert run on every call. Goods lines
 * and logistics rows are written only when their lists are non-empty.
 */
package com.valsalin.oc.dao.repository.impl.purchase;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.purchase.OcPurchaseReturnOrderOutResultMapper;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseLogisticsItemService;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseLogisticsService;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseReturnOrderOutResultService;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderGoodsService;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogistics;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogisticsItem;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderOutResult;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description 针对表【oc_purchase_return_order_out_result】的数据库操作Service实现
 */
@Service
public class OcPurchaseReturnOrderOutResultServiceImpl extends ServiceImpl<OcPurchaseReturnOrderOutResultMapper, OcPurchaseReturnOrderOutResult>
        implements OcPurchaseReturnOrderOutResultService {

	/**
	 * These collaborating services are set once by the constructor and used only by the callback
	 * method below.
	 */
	private final PurchaseReturnOrderService returnOrderService;

	private final PurchaseReturnOrderGoodsService goodsService;

	private final OcPurchaseLogisticsService logisticsService;

	private final OcPurchaseLogisticsItemService logisticsItemService;

	public OcPurchaseReturnOrderOutResultServiceImpl(PurchaseReturnOrderService returnOrderService,
													 PurchaseReturnOrderGoodsService goodsService,
													 OcPurchaseLogisticsService logisticsService,
													 OcPurchaseLogisticsItemService logisticsItemService) {
		this.returnOrderService = returnOrderService;
		this.goodsService = goodsService;
		this.logisticsService = logisticsService;
		this.logisticsItemService = logisticsItemService;
	}

	/**
	 * 采购退货单出库结果回调：更新退货单，保存出库结果、更新明细并保存物流信息
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void insertOrUpdatePurchaseForSgCallback(OcPurchaseReturnOrder updateReturnOrder, OcPurchaseReturnOrderOutResult outResult, List<OcPurchaseReturnOrderGoods> goodsList, List<OcPurchaseLogistics> logisticsList, List<OcPurchaseLogisticsItem> logisticsItemList) {
		// The caller-prepared return order is updated by id. With rollbackFor = Exception.class,
		// any exception in the later steps, checked or not, undoes this update as well.
		returnOrderService.updateById(updateReturnOrder);
		// The out-result row is inserted unconditionally on every call.
		baseMapper.insert(outResult);
		// A null or empty goods list skips the line update, so a callback with no goods touches
		// only the order and the out-result.
		if (CollectionUtils.isNotEmpty(goodsList)) {
			goodsService.updateBatchById(goodsList);
		}
		// Logistics items are saved only inside this branch, so items passed alongside a null or
		// empty logistics list are not written.
		if (CollectionUtils.isNotEmpty(logisticsList)) {
			logisticsService.saveBatch(logisticsList);
			logisticsItemService.saveBatch(logisticsItemList);
		}
	}
}
