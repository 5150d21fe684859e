package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.api.model.vo.FcSaleCompanyVO;
import com.valsalin.fc.model.dto.basic.FcSaleCompanyDto;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.addpurchase.PsAddPurchaseRecordDTO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import jakarta.annotation.Resource;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class OrderInfoGeneralBiz {

	@Resource
	private MdmAdapter mdmAdapter;

	@Resource
	private PsAdapter psAdapter;

	@Resource
	private PsStoreAdapter psStoreAdapter;

	@Resource
	private FcArAdapter fcArAdapter;

	/**
	 * 计算支付截止时间
	 *
	 * @param orderInfo
	 * @param isSubmitOa
	 */
	public Date calculatePayValidTime(OrderInfo orderInfo, Date beginTime, boolean isSubmitOa) {
		// No deadline is computed for an order without a store or with order source 1; the unboxed
		// comparison throws if the source is null.
		if (null == orderInfo || null == orderInfo.getPsStoreId() || orderInfo.getOrderSource() == 1) {
			return null;
		}
		StoreDTO storeDTO = new StoreDTO();
		storeDTO.setId(orderInfo.getPsStoreId());
		StoreVO storeVO = this.psStoreAdapter.selectStore(storeDTO);
		AssertUtils.isTrue(storeVO != null, "店铺查询为空！");
		// A rejected finance review takes priority over the OA flag and the customer type, using
		// the store's rejection timeout.
		if (OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus().equals(orderInfo.getPayCheckStatus())) {
			return this.calculateCutOffDate(beginTime, storeVO.getFinancialReviewRejOrderFailureTimeUnit(),
					storeVO.getFinancialReviewRejOrderFailureTime());
		}
		if (isSubmitOa) {
			return this.calculateCutOffDate(beginTime, storeVO.getOaOrderFailureTimeUnit(), storeVO.getOaOrderFailureTime());
		} else {
			// 实际订单维度
			String actualSingleType = orderInfo.getActualSingleType();
			// The actual order type, when present, overrides the customer type: "1" uses the
			// individual timeout and any other non-empty value the enterprise one.
			if (StringUtils.isNotEmpty(actualSingleType)) {
				if ("1".equals(actualSingleType)) {
					return this.calculateCutOffDate(beginTime, storeVO.getIndividualOrderFailureTimeUnit(),
							storeVO.getIndividualOrderFailureTime());
				} else {
					return this.calculateCutOffDate(beginTime, storeVO.getEnterprisingOrderFailureTimeUnit(),
							storeVO.getEnterprisingOrderFailureTime());
				}
			} else {
				// Without an actual type, customer type 1 is treated as individual and any other
				// value as enterprise; a null customer type throws on unboxing.
				if (orderInfo.getCusCustomerType() == 1) {
					return this.calculateCutOffDate(beginTime, storeVO.getIndividualOrderFailureTimeUnit(),
							storeVO.getIndividualOrderFailureTime());
				} else {
					return this.calculateCutOffDate(beginTime, storeVO.getEnterprisingOrderFailureTimeUnit(),
							storeVO.getEnterprisingOrderFailureTime());
				}
			}
		}
	}

	/**
	 * 生成添采记录
	 *
	 * @param subscribeList
	 * @param type
	 */
	public void getPsAddPurchaseRecord(List<OrderSubscribe> subscribeList, Integer type) {
		List<PsAddPurchaseRecordDTO> recordDTOList = new ArrayList<>();
		for (OrderSubscribe subscribe : subscribeList) {
			PsAddPurchaseRecordDTO recordDTO = new PsAddPurchaseRecordDTO();
			recordDTO.setOcOrderSubscribeId(subscribe.getId());
			recordDTO.setSkuId(subscribe.getPsSkuId());
			recordDTO.setSkuCode(subscribe.getPsSkuCode());
			recordDTO.setSkuName(subscribe.getPsSkuName());
			recordDTO.setSpuId(subscribe.getPsSpuId());
			recordDTO.setSpuName(subscribe.getPsSpuName());
			recordDTO.setSpuCode(subscribe.getPsSpuCode());
			recordDTO.setPurchaseType(type);
			recordDTO.setCusCustomerId(subscribe.getCusCustomerId());
			recordDTO.setCusCustomerCode(subscribe.getCusCustomerCode());
			recordDTO.setCusCustomerName(subscribe.getCusCustomerName());
			recordDTO.setStoreId(subscribe.getPsStoreId());
			recordDTO.setStoreName(subscribe.getPsStoreName());
			recordDTO.setSourceType(1);
			recordDTOList.add(recordDTO);
		}
		this.psAdapter.addPurchaseRecord(recordDTOList);
	}

	/**
	 * Rewrites every value in place as its string form with double and single quotes removed; a
	 * null value becomes "null". The same object that was passed in is returned.
	 */
	public JSONObject getFormJson(JSONObject obj) {
		Set<String> keys = obj.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = obj.get(key);
			System.out.println(key + ":" + value);
			// Putting back an existing key only replaces its value, so the key set does not change
			// while it is being iterated.
			obj.put(key, String.valueOf(value).replaceAll("\"", "").replaceAll("'", ""));
		}
		return obj;
	}

	/**
	 * 供货 销售公司
	 *
	 * @param isCheck   是否阻断
	 * @param isReset   是否重置
	 * @param orderInfo
	 * @param orderItemsList
	 * @param isUseCustomerCompany
	 */
	public void suppSaleCompany(boolean isCheck, boolean isReset, OrderInfo orderInfo, List<OrderInfoItems> orderItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderItemsDetailsList,
								String isUseCustomerCompany, CustomerVO customerVO) {
		// 走客户表对公公司 配置
		if (StringUtils.isNotEmpty(isUseCustomerCompany) && StringUtils.equalsIgnoreCase("1", isUseCustomerCompany)) {
			if (null != customerVO && null != customerVO.getMdmCompanyId()) {
				this.getSaleCompanyByCustomer(customerVO, isReset, orderInfo, orderItemsList, orderInfoItemsGiftList, orderItemsDetailsList);
			} else {
				AssertUtils.isFalse(isCheck, "客户或客户公司获取失败");
			}
			return;
		}

		List<FcSaleCompanyDto> dtoList = Lists.newArrayList();
		if (CollUtil.isNotEmpty(orderItemsList)) {
			orderItemsList.stream().forEach(o -> {
				// Lines of classification 4 and lines belonging to another order are never sent,
				// so they keep their current sale company.
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && !Integer.valueOf(4).equals(o.getPsSpuClassify())) {
					FcSaleCompanyDto dto = new FcSaleCompanyDto();
					dto.setSourceBillId("" + o.getId());
					dto.setSkuCode(o.getPsSkuCode());
					dto.setSpuCode(o.getPsSpuCode());
					dto.setSaleAmount(o.getTotalMoney());
					dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
					dto.setCusCustomerCode(orderInfo.getCusCustomerCode());

					if (isReset) {
						dto.setSupplyCompanyId(o.getChangedSupplyCompanyId());
						dto.setSupplyCompanyName(o.getChangedSupplyCompanyName());
					} else {
						dto.setSupplyCompanyId(o.getSupplyCompanyId());
						dto.setSupplyCompanyName(o.getSupplyCompanyName());
					}

					dtoList.add(dto);
				}
			});
		}

		if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
			orderInfoItemsGiftList.stream().forEach(o -> {
				// Auto gifts flagged 9 are left out of the request and of the check below;
				// comparing 9 with the boxed value unboxes it, so a null flag throws here.
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && !Integer.valueOf(4).equals(o.getPsSpuClassify()) && 9 != o.getIsAutoGift()) {
					FcSaleCompanyDto dto = new FcSaleCompanyDto();
					dto.setSourceBillId("Z" + o.getId());
					dto.setSkuCode(o.getPsSkuCode());
					dto.setSpuCode(o.getPsSpuCode());
					dto.setSaleAmount(o.getTotalMoney());
					dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
					dto.setCusCustomerCode(orderInfo.getCusCustomerCode());

					if (isReset) {
						dto.setSupplyCompanyId(o.getChangedSupplyCompanyId());
						dto.setSupplyCompanyName(o.getChangedSupplyCompanyName());
					} else {
						dto.setSupplyCompanyId(o.getSupplyCompanyId());
						dto.setSupplyCompanyName(o.getSupplyCompanyName());
					}

					dtoList.add(dto);
				}
			});
		}

		if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
			orderItemsDetailsList.stream().forEach(o -> {
				if (orderInfo.getId().equals(o.getOcOrderInfoId())) {
					FcSaleCompanyDto dto = new FcSaleCompanyDto();
					dto.setSourceBillId("G" + o.getId());
					dto.setSkuCode(o.getPsSkuCode());
					dto.setSpuCode(o.getPsSpuCode());
					dto.setSaleAmount(o.getTotalMoney());
					dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
					dto.setCusCustomerCode(orderInfo.getCusCustomerCode());

					if (isReset) {
						dto.setSupplyCompanyId(o.getChangedSupplyCompanyId());
						dto.setSupplyCompanyName(o.getChangedSupplyCompanyName());
					} else {
						dto.setSupplyCompanyId(o.getSupplyCompanyId());
						dto.setSupplyCompanyName(o.getSupplyCompanyName());
					}

					dtoList.add(dto);
				}
			});
		}

		// One call resolves every collected line at once; an empty list still makes the call.
		Map<String, FcSaleCompanyVO> saleCompanyMap = this.fcArAdapter.getSaleCompanyMap(dtoList);
		if (CollUtil.isNotEmpty(orderItemsList)) {
			orderItemsList.forEach(o -> {
				// Keys are matched as the bare item id, the same form sent as sourceBillId; gifts
				// use a "Z" prefix and combination details a "G" prefix so ids from the three
				// tables cannot collide in one map.
				if (!Integer.valueOf(4).equals(o.getPsSpuClassify()) && saleCompanyMap.containsKey("" + o.getId())) {
					FcSaleCompanyVO saleCompanyVO = saleCompanyMap.get("" + o.getId());
					if (isReset) {
						o.setChangedSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setChangedSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					} else {
						o.setSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					}
				}
			});
			// When isReset is true only the changed-sale fields were written above, yet this check
			// reads getSaleCompanyId, so in reset mode it tests the values already on the item,
			// not the ones just resolved. The unboxed comparison with 4 throws if an item has a
			// null classification.
			AssertUtils.isFalse(isCheck && orderItemsList.stream().anyMatch(o -> o.getPsSpuClassify() != 4 && o.getSaleCompanyId() == null), "商品销售公司获取失败！");
		}

		// The key "-99999" is not any line's id; the order header takes its supply and sale
		// company from that entry only, and if it is absent the header is left as it was.
		if (saleCompanyMap.containsKey("-99999")) {
			FcSaleCompanyVO companyVO = saleCompanyMap.get("-99999");
			if (isReset) {
				orderInfo.setChangedSupplyCompanyId(companyVO.getSupplyCompanyId());
				orderInfo.setChangedSupplyCompanyName(companyVO.getSupplyCompanyName());
				orderInfo.setChangedSaleCompanyId(companyVO.getSaleCompanyId());
				orderInfo.setChangedSaleCompanyName(companyVO.getSaleCompanyName());
			} else {
				orderInfo.setSupplyCompanyId(companyVO.getSupplyCompanyId());
				orderInfo.setSupplyCompanyName(companyVO.getSupplyCompanyName());
				orderInfo.setSaleCompanyId(companyVO.getSaleCompanyId());
				orderInfo.setSaleCompanyName(companyVO.getSaleCompanyName());
			}
		}
		// The freight check passes when logistics money is zero; it reads getSaleCompanyId even in
		// reset mode, so it tests the existing order-level value rather than the changed one.
		AssertUtils.isFalse(isCheck && BigDecimalUtil.isNotZero(orderInfo.getLogisticsMoney()) && null == orderInfo.getSaleCompanyId(), "运费销售公司获取失败！");

		if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
			orderInfoItemsGiftList.forEach(o -> {
				String sourceBillId = "Z" + o.getId();
				if (!Integer.valueOf(4).equals(o.getPsSpuClassify()) && saleCompanyMap.containsKey(sourceBillId)) {
					FcSaleCompanyVO saleCompanyVO = saleCompanyMap.get(sourceBillId);
					if (isReset) {
						o.setChangedSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setChangedSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					} else {
						o.setSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					}
				}
			});
			AssertUtils.isFalse(isCheck && orderInfoItemsGiftList.stream().anyMatch(o -> o.getPsSpuClassify() != 4 && 9 != o.getIsAutoGift() && o.getSaleCompanyId() == null), "赠品销售公司获取失败！");
		}

		if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
			orderItemsDetailsList.forEach(o -> {
				String sourceBillId = "G" + o.getId();
				if (saleCompanyMap.containsKey(sourceBillId)) {
					FcSaleCompanyVO saleCompanyVO = saleCompanyMap.get(sourceBillId);
					if (isReset) {
						o.setChangedSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setChangedSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					} else {
						o.setSaleCompanyId(saleCompanyVO.getSaleCompanyId());
						o.setSaleCompanyName(saleCompanyVO.getSaleCompanyName());
					}
				}
			});
			// Combination details have no classification or auto-gift exclusion, so every detail
			// must end up with a sale company when isCheck is true.
			AssertUtils.isFalse(isCheck && orderItemsDetailsList.stream().anyMatch(o -> o.getSaleCompanyId() == null), "组合商品销售公司获取失败！");
		}
	}

	/**
	 * 根据客户获取公司
	 *
	 * @param customerVO
	 * @param isReset
	 * @param orderInfo
	 * @param orderItemsList
	 */
	private void getSaleCompanyByCustomer(CustomerVO customerVO, boolean isReset, OrderInfo orderInfo, List<OrderInfoItems> orderItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderItemsDetailsList) {

		// Supply and sale company are both set to the customer's company. Classification 4 lines
		// and gifts are skipped, but combination details are always overwritten; no assertion is
		// made here.
		Long companyId = customerVO.getMdmCompanyId();
		String companyName = customerVO.getMdmCompanyName();
		if (isReset) {
			orderInfo.setChangedSupplyCompanyId(companyId);
			orderInfo.setChangedSupplyCompanyName(companyName);
			orderInfo.setChangedSaleCompanyId(companyId);
			orderInfo.setChangedSaleCompanyName(companyName);
			if (CollUtil.isNotEmpty(orderItemsList)) {
				orderItemsList.stream().forEach(o -> {
					if (!Integer.valueOf(4).equals(o.getPsSpuClassify())) {
						o.setChangedSaleCompanyId(companyId);
						o.setChangedSaleCompanyName(companyName);
					}
				});
			}

			if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
				orderInfoItemsGiftList.stream().forEach(o -> {
					if (!Integer.valueOf(4).equals(o.getPsSpuClassify())) {
						o.setChangedSaleCompanyId(companyId);
						o.setChangedSaleCompanyName(companyName);
					}
				});
			}

			if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
				orderItemsDetailsList.stream().forEach(o -> {
					o.setChangedSaleCompanyId(companyId);
					o.setChangedSaleCompanyName(companyName);
				});
			}
		} else {
			orderInfo.setSupplyCompanyId(companyId);
			orderInfo.setSupplyCompanyName(companyName);
			orderInfo.setSaleCompanyId(companyId);
			orderInfo.setSaleCompanyName(companyName);
			if (CollUtil.isNotEmpty(orderItemsList)) {
				orderItemsList.stream().forEach(o -> {
					if (!Integer.valueOf(4).equals(o.getPsSpuClassify())) {
						o.setSaleCompanyId(companyId);
						o.setSaleCompanyName(companyName);
					}
				});
			}

			if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
				orderInfoItemsGiftList.stream().forEach(o -> {
					if (!Integer.valueOf(4).equals(o.getPsSpuClassify())) {
						o.setSaleCompanyId(companyId);
						o.setSaleCompanyName(companyName);
					}
				});
			}

			if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
				orderItemsDetailsList.stream().forEach(o -> {
					o.setSaleCompanyId(companyId);
					o.setSaleCompanyName(companyName);
				});
			}

		}
	}

	private void getAppointCustomerSalesCompany(boolean isCheck, boolean isReset, OrderInfo orderInfo, List<OrderInfoItems> orderItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderItemsDetailsList, Map<String, Long> configMap) {
		// 按客户编码取配置的公司
		Long companyId = configMap.get(orderInfo.getCusCustomerCode());
		CompanyVO companyVO = this.mdmAdapter.selectMdmCompanyInfo(companyId);
		if (null != companyVO) {
			if (CollUtil.isNotEmpty(orderItemsList)) {
				orderItemsList.forEach(o -> {
					if (!Integer.valueOf(4).equals(o.getPsSpuClassify())) {
						if (isReset) {
							o.setChangedSaleCompanyId(companyVO.getId());
							o.setChangedSaleCompanyName(companyVO.getCompanyName());
						} else {
							o.setSaleCompanyId(companyVO.getId());
							o.setSaleCompanyName(companyVO.getCompanyName());
						}
					}
				});
				// As in suppSaleCompany, this reads getSaleCompanyId even when only the changed
				// fields were set.
				AssertUtils.isFalse(isCheck && orderItemsList.stream().anyMatch(o -> o.getPsSpuClassify() != 4 && o.getSaleCompanyId() == null), "商品销售公司获取失败！");
			}

			if (isReset) {
				orderInfo.setChangedSupplyCompanyId(companyVO.getId());
				orderInfo.setChangedSupplyCompanyName(companyVO.getCompanyName());
				orderInfo.setChangedSaleCompanyId(companyVO.getId());
				orderInfo.setChangedSaleCompanyName(companyVO.getCompanyName());
			} else {
				orderInfo.setSupplyCompanyId(companyVO.getId());
				orderInfo.setSupplyCompanyName(companyVO.getCompanyName());
				orderInfo.setSaleCompanyId(companyVO.getId());
				orderInfo.setSaleCompanyName(companyVO.getCompanyName());
			}
			AssertUtils.isFalse(isCheck && BigDecimalUtil.isNotZero(orderInfo.getLogisticsMoney()) && null == orderInfo.getSaleCompanyId(), "运费销售公司获取失败！");

			if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
				orderInfoItemsGiftList.forEach(o -> {
					if (!Integer.valueOf(4).equals(o.getPsSpuClassify())) {
						if (isReset) {
							o.setChangedSaleCompanyId(companyVO.getId());
							o.setChangedSaleCompanyName(companyVO.getCompanyName());
						} else {
							o.setSaleCompanyId(companyVO.getId());
							o.setSaleCompanyName(companyVO.getCompanyName());
						}
					}
				});
				AssertUtils.isFalse(isCheck && orderInfoItemsGiftList.stream().anyMatch(o -> o.getPsSpuClassify() != 4 && 9 != o.getIsAutoGift() && o.getSaleCompanyId() == null), "赠品销售公司获取失败！");
			}

			if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
				orderItemsDetailsList.forEach(o -> {
					if (isReset) {
						o.setChangedSaleCompanyId(companyVO.getId());
						o.setChangedSaleCompanyName(companyVO.getCompanyName());
					} else {
						o.setSaleCompanyId(companyVO.getId());
						o.setSaleCompanyName(companyVO.getCompanyName());
					}
				});
				AssertUtils.isFalse(isCheck && orderItemsDetailsList.stream().anyMatch(o -> o.getSaleCompanyId() == null), "组合商品销售公司获取失败！");
			}
		}
	}

}
