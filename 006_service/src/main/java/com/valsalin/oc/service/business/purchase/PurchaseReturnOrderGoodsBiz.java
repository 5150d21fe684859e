/*
 * Builds and prepares the goods lines of a purchase return order. For display,
 * queryPurchaseReturnOrderGoods fills lines from product SKU data or from stored rows. It then
 * applies the requested return price and quantity and derives the total money and the return
 * discount. For saving, assemblyAndArithmeticParameters converts the DTOs to entities. It assigns
 * sequence ids to new rows, requires each matched SKU to have status 2, copies the product
 * attributes and the counter price amount, and applies update initialisation. The remaining
 * methods delete lines by id or list a return order's lines through
 * PurchaseReturnOrderGoodsService.
 */
package com.valsalin.oc.service.business.purchase;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.purchase.PurchaseReturnOrderGoodsVO;
import com.valsalin.oc.dao.repository.PurchaseOrderGoodsService;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderGoodsService;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderBatchOperationDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderGoodsDTO;
import com.valsalin.oc.model.dto.purchase.QueryPurchaseReturnOrderGoodsDTO;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class PurchaseReturnOrderGoodsBiz {

	private static final Logger log = LoggerFactory.getLogger(PurchaseReturnOrderGoodsBiz.class);
	private final PurchaseReturnOrderGoodsService purchaseReturnOrderGoodsService;

	private final PsAdapter psAdapter;

	private final PurchaseOrderGoodsService purchaseOrderGoodsService;
	private final IdSequenceGenerator idSequence;
	private final BaseDaoInitialService baseDaoInitialService;

	public List<PurchaseReturnOrderGoodsVO> queryPurchaseReturnOrderGoods(List<QueryPurchaseReturnOrderGoodsDTO> goods) {

		// An empty or null request fails here with IllegalArgumentException.
		Assert.isTrue(CollUtil.isNotEmpty(goods), "请求的参数不能为空");
		List<PurchaseReturnOrderGoodsDTO> list = new ArrayList<>();
		List<QueryPurchaseReturnOrderGoodsDTO> newGoods = new ArrayList<>();
		List<QueryPurchaseReturnOrderGoodsDTO> originalGoods = new ArrayList<>();
		// Request entries keyed by SKU id; if two entries share a SKU, the later one wins, and
		// every built line takes its price and quantity from that entry.
		Map<Long, QueryPurchaseReturnOrderGoodsDTO> purchaseReturnOrderGoodsMap = new HashMap<>();
		for (QueryPurchaseReturnOrderGoodsDTO product : goods) {
			// A line without an id is new and gets its defaults from product data; a line with an
			// id is reloaded from its stored row.
			if (ObjectUtil.isNull(product.getId())) {
				newGoods.add(product);
			} else {
				originalGoods.add(product);
			}
			purchaseReturnOrderGoodsMap.put(product.getPsSkuId(), product);
		}
		if (CollUtil.isNotEmpty(newGoods)) {
			List<Long> skuIds = newGoods.stream().map(QueryPurchaseReturnOrderGoodsDTO::getPsSkuId).collect(Collectors.toList());
			// One product lookup covers all new SKUs; a SKU that the adapter does not return adds
			// no line to the result.
			List<QueryInteriorSkuVO> skuVos = psAdapter.selectProducts(skuIds, null);
			if (CollUtil.isNotEmpty(newGoods)) {
				for (QueryPurchaseReturnOrderGoodsDTO dto : newGoods) {
					for (QueryInteriorSkuVO skuVO : skuVos) {
						if (ObjectUtil.equal(dto.getPsSkuId(), skuVO.getSkuId())) {
							PurchaseReturnOrderGoodsDTO purchaseReturnOrderGoodsDTO = assemblyProductAttributes(skuVO);
							list.add(purchaseReturnOrderGoodsDTO);
						}
					}
				}
			}
		}
		if (CollUtil.isNotEmpty(originalGoods)) {
			for (QueryPurchaseReturnOrderGoodsDTO dto : originalGoods) {
				PurchaseReturnOrderGoodsDTO purchaseReturnOrderGoodsDTO = new PurchaseReturnOrderGoodsDTO();
				// The stored row is copied whole into the DTO, and the price and quantity are then
				// replaced from the request in the loop below.
				OcPurchaseReturnOrderGoods purchaseGoods = purchaseReturnOrderGoodsService.findById(dto.getId());
				BeanConvertUtil.copyProperties(purchaseGoods, purchaseReturnOrderGoodsDTO);
				list.add(purchaseReturnOrderGoodsDTO);
			}
		}

		for (PurchaseReturnOrderGoodsDTO purchaseReturnOrderGoodsDTO : list) {
			QueryPurchaseReturnOrderGoodsDTO item = purchaseReturnOrderGoodsMap.get(purchaseReturnOrderGoodsDTO.getPsSkuId());
			purchaseReturnOrderGoodsDTO.setReturnPrice(item.getReturnPrice());
			purchaseReturnOrderGoodsDTO.setSkuQty(item.getSkuQty());
			// Total money is set only when both quantity and return price are present, e.g. return
			// price 45.00 and quantity 3 give 135.00; otherwise the value from the stored row or
			// the default stays.
			if (ObjectUtil.isAllNotEmpty(item.getSkuQty(), item.getReturnPrice())) {
				//计算商品总金额
				purchaseReturnOrderGoodsDTO.setTotalMoney(BigDecimalUtil.multiply(item.getReturnPrice(), BigDecimal.valueOf(item.getSkuQty()
					.intValue())));
			}
			//计算退货折扣
			if (BigDecimalUtil.equals(purchaseReturnOrderGoodsDTO.getPsCounterPrice(), BigDecimal.ZERO)) {
				purchaseReturnOrderGoodsDTO.setReturnDiscount(BigDecimal.ZERO);
			} else if (ObjectUtil.isAllNotEmpty(item.getReturnPrice(), purchaseReturnOrderGoodsDTO.getPsCounterPrice())) {
				// The discount is a percentage of the counter price rounded HALF_UP to two places,
				// e.g. return price 45 and counter price 60 give 4500 / 60 = 75.00.
				purchaseReturnOrderGoodsDTO.setReturnDiscount(BigDecimalUtil.divide(BigDecimalUtil.multiply(item.getReturnPrice(),
					BigDecimal.valueOf(100L)), purchaseReturnOrderGoodsDTO.getPsCounterPrice(), 2, RoundingMode.HALF_UP));
			}
		}
		return BeanConvertUtil.convertList(list, PurchaseReturnOrderGoodsVO.class);
	}

	public void deleteGoods(PurchaseReturnOrderBatchOperationDTO dto) {
		// All ids are removed in one batch call through the return order goods service.
		Long[] ids = dto.getIds();
		purchaseReturnOrderGoodsService.removeByIds(Arrays.asList(ids));
	}

	/**
	 * Builds a default line for a SKU that has no stored row yet. It copies brand, SPU, SKU, unit,
	 * image, category and price attributes from the product data, and zeroes the quantity,
	 * delivery quantity and total money.
	 */
	private PurchaseReturnOrderGoodsDTO assemblyProductAttributes(QueryInteriorSkuVO skuVO) {
		PurchaseReturnOrderGoodsDTO goods = new PurchaseReturnOrderGoodsDTO();
		OcPurchaseReturnOrderGoods dto = new OcPurchaseReturnOrderGoods();
		dto.setPsBrandId(skuVO.getPsBrandId());
		dto.setPsBrandCode(skuVO.getBrandCode());
		dto.setPsBrandName(skuVO.getPsBrandName());
		dto.setPsBrandLogo(skuVO.getBrandLogoUrl());
		dto.setPsSpuId(skuVO.getSpuId());
		dto.setPsSpuCode(skuVO.getSpuCode());
		dto.setPsSpuName(skuVO.getSpuName());
		dto.setPsSpuType(skuVO.getType());
		dto.setPsSpuClassify(skuVO.getClassify());
		dto.setPsSkuId(skuVO.getSkuId());
		dto.setPsSkuCode(skuVO.getSkuCode());
		dto.setPsSkuThirdCode(skuVO.getKyThirdPlatformCode());
		dto.setPsWmsSkuThirdCode(skuVO.getWmsThirdPlatformCode());
		dto.setPsSkuName(skuVO.getSkuName());
		dto.setPsSkuSpecValue(skuVO.getSpecValue());
		dto.setPsBarCode(skuVO.getBarCode());
		dto.setPsUnit(skuVO.getPsUnitName());
		dto.setPsMainImgUrl(skuVO.getSpuPictureUrl());
		dto.setPsCategoryName(skuVO.getPsCategoryName());
		dto.setPsCounterPrice(skuVO.getCounterPrice());
		dto.setPsSupplyPrice(skuVO.getSupplyPrice());
		dto.setPsCostPrice(skuVO.getCostPrice());
		// The purchase price comes from the row that queryLatestSkuId returns for this SKU, and
		// falls back to zero when there is none.
		PurchaseOrderGoods purchaseOrderGoods = purchaseOrderGoodsService.queryLatestSkuId(skuVO.getSkuId());
		if (ObjectUtil.isNotNull(purchaseOrderGoods)) {
			dto.setPurchasePrice(purchaseOrderGoods.getPurchasePrice());
		} else {
			dto.setPurchasePrice(BigDecimal.ZERO);
		}
		dto.setSkuQty(0);
		dto.setDeliveryQty(0);
		dto.setTotalMoney(BigDecimal.ZERO);
		// Insert-time base values are initialised on the entity before it is copied into the
		// returned DTO.
		baseDaoInitialService.initialInsertBaseDaoSystemValue(dto);
		BeanConvertUtil.copyProperties(dto, goods);
		return goods;
	}

	/**
	 * 组装并计算 采购退货订单明细
	 *
	 */
	public List<OcPurchaseReturnOrderGoods> assemblyAndArithmeticParameters(List<PurchaseReturnOrderGoodsDTO> goods) {
		// The returned entities are new objects converted from the DTOs, and the loop below fills
		// them in place.
		List<OcPurchaseReturnOrderGoods> list = BeanConvertUtil.convertList(goods, OcPurchaseReturnOrderGoods.class);
		List<Long> skuIds = list.stream().map(OcPurchaseReturnOrderGoods::getPsSkuId).collect(Collectors.toList());
		List<QueryInteriorSkuVO> skuVOS = psAdapter.selectProducts(skuIds, null);
		for (OcPurchaseReturnOrderGoods product : list) {
			if (ObjectUtil.isNull(product.getId())) {
				// The sequence name is the entity's simple class name in underscore case, so
				// OcPurchaseReturnOrderGoods asks for "oc_purchase_return_order_goods"; existing
				// ids are kept.
				product.setId(idSequence.generateId(CharSequenceUtil.toUnderlineCase(product.getClass().getSimpleName())));
			}
			for (QueryInteriorSkuVO skuVO : skuVOS) {
				if (product.getPsSkuId().equals(skuVO.getSkuId())) {
					// A matched SKU whose status is not 2 fails the whole batch with an
					// IllegalArgumentException that names the SKU code.
					Assert.isTrue(skuVO.getStatus().equals(2), "sku编码：" + skuVO.getSkuCode() + "已被停用/未启用");
					product.setPsBrandId(skuVO.getPsBrandId());
					product.setPsBrandCode(skuVO.getBrandCode());
					product.setPsBrandName(skuVO.getPsBrandName());
					product.setPsBrandLogo(skuVO.getBrandLogoUrl());
					product.setPsSpuId(skuVO.getSpuId());
					product.setPsSpuCode(skuVO.getSpuCode());
					product.setPsSpuName(skuVO.getSpuName());
					product.setPsSpuType(skuVO.getType());
					product.setPsSpuClassify(skuVO.getClassify());
					product.setPsSkuCode(skuVO.getSkuCode());
					product.setPsSkuName(skuVO.getSkuName());
					product.setPsSkuId(skuVO.getSkuId());
					product.setPsWmsSkuThirdCode(skuVO.getWmsThirdPlatformCode());
					product.setPsSkuThirdCode(skuVO.getKyThirdPlatformCode());
					product.setPsSkuSpecValue(skuVO.getSpecValue());
					// Here the image comes from the SKU picture and the unit from the SPU unit
					// name, unlike the display defaults, which use the SPU picture and psUnitName.
					product.setPsMainImgUrl(skuVO.getSkuPictureUrl());
					product.setPsBarCode(skuVO.getBarCode());
					product.setPsUnit(skuVO.getSpuUnitName());
					product.setPsCategoryName(skuVO.getPsCategoryName());
					product.setPsCounterPrice(skuVO.getCounterPrice());
					// Counter price amount is the counter price times the line quantity, e.g.
					// 60.00 × 3 = 180.00.
					product.setPsCounterPriceAmount(skuVO.getCounterPrice().multiply(new BigDecimal(product.getSkuQty().intValue())));
					product.setPsCostPrice(skuVO.getCostPrice());
					product.setPsSupplyPrice(skuVO.getSupplyPrice());
				}
			}
			// Every line gets update initialisation, matched or not; a line whose SKU the adapter
			// does not return keeps its incoming attributes.
			baseDaoInitialService.initialUpdateBaseDaoSystemValue(product);
		}
		return list;
	}

	public List<OcPurchaseReturnOrderGoods> findByPurchaseReturnOrderId(Long purchaseReturnOrderId){
		return purchaseReturnOrderGoodsService.findByPurchaseReturnOrderId(purchaseReturnOrderId);
	}

	/**
	 * All five collaborators are supplied through the constructor and kept in final fields.
	 */
	public PurchaseReturnOrderGoodsBiz(final PurchaseReturnOrderGoodsService purchaseReturnOrderGoodsService,
		final PsAdapter psAdapter, final PurchaseOrderGoodsService purchaseOrderGoodsService,
		final IdSequenceGenerator idSequence,
		final BaseDaoInitialService baseDaoInitialService) {
		this.purchaseReturnOrderGoodsService = purchaseReturnOrderGoodsService;
		this.psAdapter = psAdapter;
		this.purchaseOrderGoodsService = purchaseOrderGoodsService;
		this.idSequence = idSequence;
		this.baseDaoInitialService = baseDaoInitialService;
	}
}
