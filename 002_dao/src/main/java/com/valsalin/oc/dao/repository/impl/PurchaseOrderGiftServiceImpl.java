/*
 * Reads and deletes purchase-order gift rows through MyBatis-Plus condition wrappers keyed on the
 * owning order id, and passes parameterized searches to the mapper. Lookups return only rows whose
 * isDelete flag is 0. The delete-and-update method ties gift removal to an update of the parent
 * PurchaseOrder through the injected PurchaseOrderService, so both changes commit or roll back
 * together.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.PurchaseOrderGiftMapper;
import com.valsalin.oc.dao.repository.PurchaseOrderGiftService;
import com.valsalin.oc.dao.repository.PurchaseOrderService;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderGift;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PurchaseOrderGiftServiceImpl extends ServiceImpl<PurchaseOrderGiftMapper, PurchaseOrderGift> implements PurchaseOrderGiftService {

	@Autowired
	private PurchaseOrderGiftMapper purchaseOrderGiftMapper;
	@Resource
	private PurchaseOrderService purchaseOrderService;

	/**
	 * Matches on the order id alone, with no isDelete condition, so rows already flagged as
	 * deleted are removed as well.
	 */
	@Override
	public void deleteBatchByPurchaseOrderId(Long purchaseOrderId) {
		LambdaQueryWrapper<PurchaseOrderGift> queryWrapper = new LambdaQueryWrapper<>();
		queryWrapper.eq(PurchaseOrderGift::getOcPurchaseOrderId, purchaseOrderId);
		remove(queryWrapper);
	}

	@Override
	public List<PurchaseOrderGift> selectByPurchaseOrderId(Long purchaseOrderId) {
		LambdaQueryWrapper<PurchaseOrderGift> queryWrapper = new LambdaQueryWrapper<>();
		queryWrapper.eq(PurchaseOrderGift::getOcPurchaseOrderId, purchaseOrderId)
				.eq(PurchaseOrderGift::getIsDelete, 0);
		return super.list(queryWrapper);
	}

	@Override
	public List<PurchaseOrderGift> selectGiftByParams(PurchaseOrderQueryDTO purchaseOrderQueryDTO) {
		return purchaseOrderGiftMapper.selectGiftByParams(purchaseOrderQueryDTO);
	}

	/**
	 * Both writes share one transaction, and rollbackFor = Exception.class rolls back on checked
	 * exceptions too, so a failed order update leaves the gift rows in place.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Override
	public void delGiftAndUpdatePurchaseOrder(PurchaseOrder updatePurchaseOrder, List<Long> ids) {
		super.removeByIds(ids);
		purchaseOrderService.updateById(updatePurchaseOrder);
	}

	/**
	 * Returns the order's live gifts minus the given ids: for purchaseId 5 and giftIds [1, 2],
	 * gift 3 of order 5 with isDelete 0 is returned, but gifts 1 and 2 are not.
	 */
	@Override
	public List<PurchaseOrderGift> queryPurchaseGiftByWithoutIds(Long purchaseId,List<Long> giftIds) {
		LambdaQueryWrapper<PurchaseOrderGift> queryWrapper = new LambdaQueryWrapper<>();
		queryWrapper.eq(PurchaseOrderGift::getOcPurchaseOrderId, purchaseId)
				.notIn(PurchaseOrderGift::getId, giftIds)
				.eq(PurchaseOrderGift::getIsDelete, 0);
		return super.list(queryWrapper);
	}

}
