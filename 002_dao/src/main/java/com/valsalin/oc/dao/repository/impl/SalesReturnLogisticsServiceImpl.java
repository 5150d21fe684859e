/*
 * Saves a sales return's logistics record and, in the same call, writes the related sales return,
 * refund, return goods and gifts, go-down entries and order item rows. It also looks up logistics
 * rows by sales return id and bill number. The write method calls only the injected services'
 * generic save and batch-update methods, so callers must build every entity before passing it in.
 * All three reads filter on the ocSalesReturnId column.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SalesReturnLogisticsMapper;
import com.valsalin.oc.dao.repository.SalesReturnLogisticsService;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.model.entity.SalesReturnLogistics;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * OC售后物流信息表 服务实现类
 * </p>
 *
 */
@Service
public class SalesReturnLogisticsServiceImpl extends ServiceImpl<SalesReturnLogisticsMapper, SalesReturnLogistics> implements SalesReturnLogisticsService {


	@Autowired
	private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryService;
	@Autowired
	private OrderInfoItemsServiceImpl orderInfoItemsService;
	@Autowired
	private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
	@Autowired
	private SalesReturnServiceImpl salesReturnService;
	@Autowired
	private OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;
	@Autowired
	private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
	@Autowired
	private SalesReturnLogisticsMapper salesReturnLogisticsMapper;
	@Autowired
	private SalesReturnGoodsServiceImpl salesReturnGoodsService;
	@Autowired
	private SalesReturnGiftServiceImpl salesReturnGiftService;


	/**
	 * Inserts the logistics row, then updates the sales return and the refund by primary key; both
	 * must be non-null because they are written unconditionally. Each list is written only when
	 * CollUtil.isNotEmpty holds, so null and empty lists are both skipped. Go-down entries are the
	 * only list inserted; the other lists are updated by id, so their entities must carry existing
	 * ids. The method declares no transaction of its own, so whether all writes commit together
	 * depends on the caller.
	 */
	public void saveSalesReturnLogistics(SalesReturnLogistics salesReturnLogistics, List<SalesReturnGoDownEntry> salesReturnGoDownEntriess, SalesReturn salesReturn,
										 OcSalesReturnRefund ocSalesReturnRefundNew, List<OrderInfoItems> orderInfoItemss, List<OrderInfoItemsGift> orderInfoItemsGift, List<OrderInfoItemsDetails> orderInfoItemsDetails,
										 List<SalesReturnGoods> salesReturnGoodsList,List<SalesReturnGift> salesReturnGiftList) {

		this.save(salesReturnLogistics);
		salesReturnService.updateById(salesReturn);
		ocSalesReturnRefundService.updateById(ocSalesReturnRefundNew);
		if (CollUtil.isNotEmpty(salesReturnGoodsList)){
			salesReturnGoodsService.updateBatchById(salesReturnGoodsList);
		}

		if (CollUtil.isNotEmpty(salesReturnGiftList)){

			salesReturnGiftService.updateBatchById(salesReturnGiftList);
		}

		if (CollUtil.isNotEmpty(salesReturnGoDownEntriess)) {
			salesReturnGoDownEntryService.saveBatch(salesReturnGoDownEntriess);
		}
		if (CollUtil.isNotEmpty(orderInfoItemss)) {
			orderInfoItemsService.updateBatchById(orderInfoItemss);
		}
		if (CollUtil.isNotEmpty(orderInfoItemsGift)) {
			orderInfoItemsGiftService.updateBatchById(orderInfoItemsGift);
		}
		if (CollUtil.isNotEmpty(orderInfoItemsDetails))
		{
			orderInfoItemsDetailsService.updateBatchById(orderInfoItemsDetails);

		}
	}


	/**
	 * Uses getOne in its default strict mode: it returns null when no row matches, and
	 * MyBatis-Plus throws when more than one logistics row exists for the sales return. Use
	 * selectBySalesReturnId where several rows are possible.
	 */
	public SalesReturnLogistics getBySalesReturnId(Long salesReturnId) {
		return this.getOne(new QueryWrapper<SalesReturnLogistics>().lambda()
				.eq(SalesReturnLogistics :: getOcSalesReturnId, salesReturnId));
	}

	/**
	 * Matches on both bill number and sales return id, so a bill number shared across returns
	 * yields only this return's rows.
	 */
	public List<SalesReturnLogistics> selectBySgBillNo(String sgBillNo, Long salesReturnId) {
		LambdaQueryWrapper<SalesReturnLogistics> wrapper = new LambdaQueryWrapper<>();
		return  this.list(wrapper.eq(SalesReturnLogistics::getSgBillNo, sgBillNo).eq(SalesReturnLogistics::getOcSalesReturnId, salesReturnId));
	}

	/**
	 * Returns every logistics row of the sales return, or an empty list when there are none.
	 */
	@Override
	public List<SalesReturnLogistics> selectBySalesReturnId(Long epSalesReturnId) {
		return this.list(new QueryWrapper<SalesReturnLogistics>().lambda().eq(SalesReturnLogistics::getOcSalesReturnId, epSalesReturnId));
	}
}
