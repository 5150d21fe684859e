/*
 * Moves purchase return orders through their states: saving an order with its goods lines,
 * confirming and cancelling confirmation, auditing and cancelling audit, and setting and clearing
 * the outbound notice. It also runs paged and count queries through the mapper. Confirmation and
 * audit stamp the current login user from the gateway auth service onto each order in the list.
 * Statuses are written as string codes: each action sets "2" and its cancellation resets the field
 * to "1".
 */
package com.valsalin.oc.dao.repository.impl.purchase;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.dao.mapper.mysql.purchase.PurchaseReturnOrderMapper;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderGoodsService;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderService;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderDTO;
import com.valsalin.oc.model.dto.purchase.QueryPagePurchaseReturnOrderDTO;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 采购退货单 服务实现类
 * </p>
 */
@Service
public class PurchaseReturnOrderServiceImpl extends ServiceImpl<PurchaseReturnOrderMapper, OcPurchaseReturnOrder> implements PurchaseReturnOrderService {

	/**
	 * Writes the goods lines together with their order.
	 */
	private final PurchaseReturnOrderGoodsService purchaseReturnOrderGoodsService;

	/**
	 * Supplies the current login user for confirm and audit.
	 */
	private final GateWayWebAuthService gateWayWebAuthService;

	/**
	 * Serves the custom paged and count queries.
	 */
	private final PurchaseReturnOrderMapper purchaseReturnOrderMapper;

	public PurchaseReturnOrderServiceImpl(final PurchaseReturnOrderGoodsService purchaseReturnOrderGoodsService, final GateWayWebAuthService gateWayWebAuthService, final PurchaseReturnOrderMapper purchaseReturnOrderMapper) {
		super();
		this.purchaseReturnOrderGoodsService = purchaseReturnOrderGoodsService;
		this.gateWayWebAuthService = gateWayWebAuthService;
		this.purchaseReturnOrderMapper = purchaseReturnOrderMapper;
	}

	/**
	 * @param order      采购退货单
	 * @param orderGoods 采购退货单明细
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void generatePurchaseReturnOrder(OcPurchaseReturnOrder order, List<OcPurchaseReturnOrderGoods> orderGoods) {
		// Each line gets the order's id as it stands before the order is saved, because the goods
		// are written first.
		for (OcPurchaseReturnOrderGoods good : orderGoods) {
			good.setPurchaseReturnOrderId(order.getId());
			// The delivered quantity is cleared on each incoming line rather than taken from the
			// caller.
			good.setDeliveryQty(null);
		}
		// The goods and the order share the transaction, so a failure while saving the order rolls
		// back the goods too.
		purchaseReturnOrderGoodsService.saveOrUpdateBatch(orderGoods);

		// saveOrUpdate inserts when the id is null; otherwise it updates the existing row, or
		// inserts one if none exists.
		this.saveOrUpdate(order);
	}


	/**
	 * 根据id查询采购退货单信息
	 *
	 * @param id 采购退货id
	 * @return 采购退货
	 */
	@Override
	public OcPurchaseReturnOrder findById(Long id) {
		// Rows whose isDelete is not 0 are ignored. Unlike the goods lookup, a miss returns null
		// instead of throwing.
		return this.getOne(new QueryWrapper<OcPurchaseReturnOrder>().lambda()
				.eq(OcPurchaseReturnOrder::getId, id)
				.eq(OcPurchaseReturnOrder::getIsDelete, 0), false);
	}

	/**
	 * 采购退货单取消确认
	 *
	 * @param list 采购退货单
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void cancelConfirm(List<OcPurchaseReturnOrder> list) {
		// Runs one update per order, and the transaction makes the whole list succeed or fail
		// together.
		for (OcPurchaseReturnOrder purchaseReturnOrder : list) {
			// The wrapper writes the status and sets the user and time columns to explicit NULL on
			// the row with this id, touching no other columns.
			this.update(Wrappers.<OcPurchaseReturnOrder>lambdaUpdate()
					.set(OcPurchaseReturnOrder::getConfirmStatus, "1")
					.set(OcPurchaseReturnOrder::getConfirmUserId, null)
					.set(OcPurchaseReturnOrder::getConfirmUserName, null)
					.set(OcPurchaseReturnOrder::getConfirmTime, null)
					.eq(OcPurchaseReturnOrder::getId, purchaseReturnOrder.getId()));
		}
	}

	/**
	 * 采购退货单确认
	 *
	 * @param list 确认的退货单
	 */
	@Override
	public void confirmPurchaseReturnOrder(List<OcPurchaseReturnOrder> list) {
		// The user is read once, so every order in the batch gets the same confirming user.
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
		for (OcPurchaseReturnOrder purchaseReturnOrder : list) {
			purchaseReturnOrder.setConfirmUserId(userInfo.getUserId());
			purchaseReturnOrder.setConfirmUserName(userInfo.getName());
			// A new Date is taken for each order, so orders in one batch may differ by
			// milliseconds.
			purchaseReturnOrder.setConfirmTime(new Date());
			purchaseReturnOrder.setConfirmStatus("2");
		}
		// Persists the changed entities in full, unlike cancelConfirm, which sets only the confirm
		// columns.
		this.saveOrUpdateBatch(list);
	}

	/**
	 * 采购退货单审核
	 *
	 * @param list 采购退货单
	 */
	@Override
	public void audit(List<OcPurchaseReturnOrder> list) {
		// With no transaction declared on this method, orders updated before a failure are not
		// rolled back by it.
		LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
		for (OcPurchaseReturnOrder purchaseReturnOrder : list) {
			// Only the audit status, auditor and time columns of the row with this id are written.
			this.update(Wrappers.<OcPurchaseReturnOrder>lambdaUpdate()
					.set(OcPurchaseReturnOrder::getCheckStatus, "2")
					.set(OcPurchaseReturnOrder::getCheckUserId, userInfo.getUserId())
					.set(OcPurchaseReturnOrder::getCheckUserName, userInfo.getName())
					.set(OcPurchaseReturnOrder::getCheckTime, new Date())
					.eq(OcPurchaseReturnOrder::getId, purchaseReturnOrder.getId()));
		}
	}

	/**
	 * 取消采购退货单审核
	 *
	 * @param purchaseReturnOrder 采购退货单
	 */
	@Override
	public void cancelAudit(OcPurchaseReturnOrder purchaseReturnOrder) {
		// Resets the audit status and sets the auditor and time to explicit NULL for this one
		// order id.
		this.update(Wrappers.<OcPurchaseReturnOrder>lambdaUpdate()
				.set(OcPurchaseReturnOrder::getCheckStatus, "1")
				.set(OcPurchaseReturnOrder::getCheckUserId, null)
				.set(OcPurchaseReturnOrder::getCheckUserName, null)
				.set(OcPurchaseReturnOrder::getCheckTime, null)
				.eq(OcPurchaseReturnOrder::getId, purchaseReturnOrder.getId()));
	}

	/**
	 * 通知仓库
	 *
	 * @param purchaseReturnOrder 采购退货单
	 */
	@Override
	public void outboundNotice(OcPurchaseReturnOrder purchaseReturnOrder) {
		// Changes the caller's entity and then writes it whole, so any other fields changed on it
		// are saved too.
		purchaseReturnOrder.setOutboundNoticeStatus("2");
		this.saveOrUpdate(purchaseReturnOrder);
	}

	/**
	 * 取消通知仓库
	 *
	 * @param purchaseReturnOrder 采购退货单
	 */
	@Override
	public void cancelOutboundNotice(OcPurchaseReturnOrder purchaseReturnOrder) {
		// Mirror of outboundNotice: the status is reset and the whole entity is written back.
		purchaseReturnOrder.setOutboundNoticeStatus("1");
		this.saveOrUpdate(purchaseReturnOrder);
	}

	/**
	 * 分页查询
	 *
	 * @param page 分页数据
	 * @param dto  分页查询参数
	 * @return 分页查询结果
	 */
	@Override
	public Page<PurchaseReturnOrderDTO> queryPgeByParams(Page<OcPurchaseReturnOrder> page, QueryPagePurchaseReturnOrderDTO dto) {
		// The page settings and filters go straight to the mapper's SQL.
		return purchaseReturnOrderMapper.queryPgeByParams(page, dto);
	}

	/**
	 * 根据条件查询采购退货单总条数
	 *
	 * @param dto 参数
	 * @return 结果
	 */
	@Override
	public Integer queryCountByParams(QueryPagePurchaseReturnOrderDTO dto) {
		// Counts with the same filter DTO as the paged query, but without paging.
		return purchaseReturnOrderMapper.queryCountByParams(dto);
	}

}
