/*
 * Reads and deletes purchase-order goods rows through MyBatis-Plus condition wrappers keyed on the
 * owning order id. Sku-level lookups, price queries and parameterized searches go straight to
 * custom PurchaseOrderGoodsMapper statements. Wrapper-based lookups return only rows whose
 * isDelete flag is 0. The delete-and-update method pairs goods removal with an update of the
 * parent PurchaseOrder through the injected PurchaseOrderService, inside one transaction.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.api.model.vo.purchase.OcPurchaseGoodsPriceVO;
import com.valsalin.oc.dao.mapper.mysql.PurchaseOrderGoodsMapper;
import com.valsalin.oc.dao.repository.PurchaseOrderGoodsService;
import com.valsalin.oc.dao.repository.PurchaseOrderService;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PurchaseOrderGoodsServiceImpl extends ServiceImpl<PurchaseOrderGoodsMapper, PurchaseOrderGoods> implements PurchaseOrderGoodsService {

	@Autowired
	private PurchaseOrderGoodsMapper purchaseOrderGoodsMapper;
	@Resource
	private PurchaseOrderService purchaseOrderService;

	/**
	 * Filters on the order id only and adds no isDelete condition, so rows already flagged as
	 * deleted also match the removal.
	 */
	@Override
	public void deleteBatchByPurchaseOrderId(Long purchaseOrderId) {
		LambdaQueryWrapper<PurchaseOrderGoods> queryWrapper = new LambdaQueryWrapper<>();
		queryWrapper.eq(PurchaseOrderGoods::getOcPurchaseOrderId, purchaseOrderId);
		remove(queryWrapper);
	}

	@Override
	public List<PurchaseOrderGoods> selectByPurchaseOrderId(Long purchaseOrderId) {
		LambdaQueryWrapper<PurchaseOrderGoods> queryWrapper = new LambdaQueryWrapper<>();
		queryWrapper.eq(PurchaseOrderGoods::getOcPurchaseOrderId, purchaseOrderId)
				.eq(PurchaseOrderGoods::getIsDelete, 0);
		return super.list(queryWrapper);
	}

	/**
	 * The mapper's own statement decides which row counts as the latest for the sku, so this
	 * method adds no logic of its own.
	 */
	@Override
	public PurchaseOrderGoods queryLatestSkuId(Long skuId) {
		return purchaseOrderGoodsMapper.queryLatestSkuId(skuId);
	}

	/**
	 * Both the confirm status and the sku code list are handed unchanged to the mapper, which
	 * builds the price query.
	 */
	@Override
	public List<OcPurchaseGoodsPriceVO> selectPurchasePrice(String confirmStatus, List<String> skuCodeList) {
		return purchaseOrderGoodsMapper.selectPurchasePrice(confirmStatus, skuCodeList);
	}

	@Override
	public List<PurchaseOrderGoods> selectGoodsByParams(PurchaseOrderQueryDTO purchaseOrderQueryDTO) {
		return purchaseOrderGoodsMapper.selectGoodsByParams(purchaseOrderQueryDTO);
	}

	/**
	 * Returns the order's live goods except the listed ids: for purchaseId 7 and goodsIds [10],
	 * goods 11 and 12 of order 7 with isDelete 0 are returned, but goods 10 is not.
	 */
	@Override
	public List<PurchaseOrderGoods> queryPurchaseGiftByWithoutIds(Long purchaseId, List<Long> goodsIds) {
		LambdaQueryWrapper<PurchaseOrderGoods> queryWrapper = new LambdaQueryWrapper<>();
		queryWrapper.eq(PurchaseOrderGoods::getOcPurchaseOrderId, purchaseId)
				.notIn(PurchaseOrderGoods::getId, goodsIds)
				.eq(PurchaseOrderGoods::getIsDelete, 0);
		return super.list(queryWrapper);
	}

	/**
	 * The goods removal and the order update share one transaction, and rollbackFor =
	 * Exception.class rolls back on checked exceptions too, so the goods and the order stay
	 * consistent.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Override
	public void delGoodsAndUpdatePurchaseOrder(PurchaseOrder updatePurchaseOrder, List<Long> ids) {
		super.removeByIds(ids);
		purchaseOrderService.updateById(updatePurchaseOrder);
	}

}
