/*
 * Reads purchase return order goods lines either by their own id or by the id of their parent
 * return order, using lambda query wrappers on the inherited MyBatis-Plus service. The lookup by
 * id fails fast when nothing matches. The lookup by parent returns whatever list the query yields.
 */
package com.valsalin.oc.dao.repository.impl.purchase;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.purchase.PurchaseReturnOrderGoodsMapper;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderGoodsService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 采购退货单明细 服务实现类
 * </p>
 */
@Service
public class PurchaseReturnOrderGoodsServiceImpl extends ServiceImpl<PurchaseReturnOrderGoodsMapper, OcPurchaseReturnOrderGoods> implements PurchaseReturnOrderGoodsService {

	/**
	 * 根据id查找采购退货明细单
	 *
	 * @param id 采购退货明细单id
	 * @return 采购退货明细单
	 */
	@Override
	public OcPurchaseReturnOrderGoods findById(Long id) {
		// Passing false to getOne makes it return the first row instead of throwing when more than
		// one row matches.
		OcPurchaseReturnOrderGoods goods = this.getOne(new QueryWrapper<OcPurchaseReturnOrderGoods>().lambda()
				.eq(OcPurchaseReturnOrderGoods::getId, id), false);
		// A missing row raises IllegalArgumentException with this message, so callers never
		// receive null from this method.
		Assert.notNull(goods, "没有查询该退款明细单");
		return goods;
	}

	/**
	 * 根据采购退货单查询采购退货明细单
	 *
	 * @param purchaseReturnOrderId 采购退货单id
	 * @return 采购退货明细单
	 */
	@Override
	public List<OcPurchaseReturnOrderGoods> findByPurchaseReturnOrderId(Long purchaseReturnOrderId) {
		// A return order with no goods yields an empty list, not null.
		List<OcPurchaseReturnOrderGoods> goods = this.list(new QueryWrapper<OcPurchaseReturnOrderGoods>().lambda()
				.eq(OcPurchaseReturnOrderGoods::getPurchaseReturnOrderId, purchaseReturnOrderId));
		return goods;
	}
}
