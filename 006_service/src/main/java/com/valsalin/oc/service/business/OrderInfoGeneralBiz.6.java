package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.api.model.vo.FcSaleCompanyVO;
import com.valsalin.fc.model.dto.basic.FcSaleCompanyDto;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderSubscribeVO;
import com.valsalin.oc.model.dto.order.info.CustomerAppointSalesCompanyDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.sg.SgGoodsOwnerBrandAdapter;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemRespVO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemQueryDTO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemReqDTO;

import jakarta.annotation.Resource;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Assigns supply and sale companies to order lines, subscriptions
 * and gifts, and looks up the company mapping used for that.
 */
@Component
public class OrderInfoGeneralBiz {

	@Resource
	private MdmAdapter mdmAdapter;
	@Resource
	private FcArAdapter fcArAdapter;
	@Resource
	private SgGoodsOwnerBrandAdapter sgGoodsOwnerBrandAdapter;
	@Resource
	private BatchErrorMsgBiz errorMsgBiz;

	/**
	 * Builds a map from customer code to appointed sale company from the
	 * CUSTOMER_APPOINT_SALES_COMPANY system config. Each entry lists customer codes as one
	 * comma-separated string. The split does not trim, so "A, B" yields the key " B".
	 */
	private Map<String, Long> getConfigSalesCompany() {
		Map<String, Long> configMap = new HashMap<>();
		String config = mdmAdapter.selectMdmSystemConfig("CUSTOMER_APPOINT_SALES_COMPANY");
		List<CustomerAppointSalesCompanyDTO> companyDTOList = JSON.parseArray(config, CustomerAppointSalesCompanyDTO.class);
		for (CustomerAppointSalesCompanyDTO companyDTO : companyDTOList) {
			if (StringUtils.isNotEmpty(companyDTO.getCusCustomerCode())) {
				List<String> codeList = new ArrayList<>(Arrays.asList(companyDTO.getCusCustomerCode().split(",")));
				codeList.stream().forEach(o -> {
					// The first config entry that lists a code wins. A later entry repeating the
					// same code does not overwrite it.
					if (null == configMap.get(o)) {
						configMap.put(o, companyDTO.getSaleCompanyId());
					}
				});
			}
		}
		return configMap;
	}

	/**
	 * Collects one brand request per order, warehouse, belong company and brand, and fetches the
	 * supply company for each in a single adapter call. Lines are matched to their order by order
	 * id. Lines with classify 4, and gifts with auto-gift flag 9, add no brand.
	 */
	public Map<String, SgGoodsOwnerBrandItemRespVO> getSupplyCompanyMap(List<OrderInfoItems> orderItemsList,
																		List<OrderInfoItemsGift> orderInfoItemsGiftList,
																		List<OrderInfoItemsDetails> orderItemsDetailsList,
																		List<OrderInfo> orderInfoList) {
		SgGoodsOwnerBrandItemQueryDTO queryDTO = new SgGoodsOwnerBrandItemQueryDTO();
		List<SgGoodsOwnerBrandItemReqDTO> itemReqDTOList = new ArrayList<>();
		if (CollUtil.isNotEmpty(orderInfoList)) {
			for (OrderInfo orderInfo : orderInfoList) {
				List<Long> psBrandIds = Lists.newArrayList();
				//商品品牌
				if (CollUtil.isNotEmpty(orderItemsList)) {
					psBrandIds.addAll(orderItemsList.stream().filter(o -> orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4).map(OrderInfoItems::getPsBrandId).distinct().collect(Collectors.toList()));
				}
				//组合
				if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
					psBrandIds.addAll(orderItemsDetailsList.stream().filter(o -> orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4).map(OrderInfoItemsDetails::getPsBrandId).distinct().collect(Collectors.toList()));
				}
				//赠品品牌
				if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
					psBrandIds.addAll(orderInfoItemsGiftList.stream().filter(o -> orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4 && 9!=o.getIsAutoGift().intValue()).map(OrderInfoItemsGift::getPsBrandId).distinct().collect(Collectors.toList()));
				}
				if (CollUtil.isNotEmpty(psBrandIds)) {
					// The same brand can appear as item, combo detail and gift of one order. Brand
					// ids are deduplicated per order so that only one request is sent for each.
					List<Long> brandIdList = psBrandIds.stream().distinct().collect(Collectors.toList());
					brandIdList.stream().forEach(o -> {
						SgGoodsOwnerBrandItemReqDTO itemReqDTO = new SgGoodsOwnerBrandItemReqDTO();
						itemReqDTO.setWarehouseCode(orderInfo.getSgWarehouseCode());
						itemReqDTO.setMdmCompanyId(orderInfo.getMdmBelongCompanyId());
						itemReqDTO.setPsBrandId(o);
						itemReqDTOList.add(itemReqDTO);
					});
				}
			}
		}
		if (CollUtil.isNotEmpty(itemReqDTOList)) {
			// Deduplication here depends on the request DTO's equals. Two orders sharing
			// warehouse, company and brand collapse into one request only if equals compares those
			// fields.
			List<SgGoodsOwnerBrandItemReqDTO> reqDTOList = itemReqDTOList.stream().distinct().collect(Collectors.toList());
			queryDTO.setReqParam(reqDTOList);
		}
		// With no orders or no brands, the query is sent with no request list set.
		return sgGoodsOwnerBrandAdapter.getSupplyCompanyMap(queryDTO);
	}

	/**
	 * Fills the supply company on items, gifts and combo details of one order. When isReset is
	 * true, the Changed* fields are written and the original supply fields are left as they were.
	 * Errors are recorded only when isCheck or isReset is true. Otherwise a line with no company
	 * is silently left unset.
	 */
	public void suppSupplyCompany(boolean isCheck, boolean isReset,
								  OrderInfo orderInfo,
								  List<OrderInfoItems> orderItemsList,
								  List<OrderInfoItemsGift> orderInfoItemsGiftList,
								  List<OrderInfoItemsDetails> orderItemsDetailsList,
								  Map<String, SgGoodsOwnerBrandItemRespVO> companyMap,
								  List<Long> errorIds,
								  List<BasicsBatchVO.ErrorMessage> errorMessageList,
								  String isUseCustomerCompany,
								  CustomerVO customerVO) {
		//校验是否启用客户下装公司
		if (StringUtils.isNotEmpty(isUseCustomerCompany) && StringUtils.equalsIgnoreCase("1", isUseCustomerCompany)) {
			// In customer-company mode every line gets the customer's MDM company and companyMap
			// is ignored. Combo details are filled regardless of classify.
			if (CollUtil.isNotEmpty(orderItemsList)) {
				orderItemsList.forEach(o -> {
					//普通商品
					if (!Integer.valueOf(4).equals(o.getPsSpuClassify())) {
						if (null != customerVO && null != customerVO.getMdmCompanyId()) {
							if (isReset) {
								o.setChangedSupplyCompanyId(customerVO.getMdmCompanyId());
								o.setChangedSupplyCompanyName(customerVO.getMdmCompanyName());
							} else {
								o.setSupplyCompanyId(customerVO.getMdmCompanyId());
								o.setSupplyCompanyName(customerVO.getMdmCompanyName());
							}
						} else {
							if (isCheck || isReset) {
								String msg = "客户或客户公司查询失败";
								errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
								o.setSupplyErrorMsg(msg);
							}
						}
					}
				});
			}
			if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
				orderInfoItemsGiftList.forEach(o -> {
					//普通商品
					if (!Integer.valueOf(4).equals(o.getPsSpuClassify())) {
						if (null != customerVO && null != customerVO.getMdmCompanyId()) {
							if (isReset) {
								o.setChangedSupplyCompanyId(customerVO.getMdmCompanyId());
								o.setChangedSupplyCompanyName(customerVO.getMdmCompanyName());
							} else {
								o.setSupplyCompanyId(customerVO.getMdmCompanyId());
								o.setSupplyCompanyName(customerVO.getMdmCompanyName());
							}
						} else {
							if (isCheck || isReset) {
								String msg = "客户或客户公司查询失败";
								errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
								o.setSupplyErrorMsg(msg);
							}
						}
					}
				});
			}
			if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
				orderItemsDetailsList.forEach(o -> {
					if (null != customerVO && null != customerVO.getMdmCompanyId()) {
						if (isReset) {
							o.setChangedSupplyCompanyId(customerVO.getMdmCompanyId());
							o.setChangedSupplyCompanyName(customerVO.getMdmCompanyName());
						} else {
							o.setSupplyCompanyId(customerVO.getMdmCompanyId());
							o.setSupplyCompanyName(customerVO.getMdmCompanyName());
						}
					} else {
						if (isCheck || isReset) {
							String msg = "客户或客户公司查询失败";
							errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
							o.setSupplyErrorMsg(msg);
						}
					}
				});
			}
			// This return keeps the brand-based assignment below from overwriting the customer
			// company.
			return;
		}
		if (CollUtil.isNotEmpty(orderItemsList)) {
			orderItemsList.forEach(o -> {
				// The key must match the key format produced by the adapter's map,
				// "warehouseCode:belongCompanyId:brandId". Lines whose key is absent are skipped
				// with no error.
				String key = orderInfo.getSgWarehouseCode() + ":" + orderInfo.getMdmBelongCompanyId() + ":" + o.getPsBrandId();
				//普通商品
				if (!Integer.valueOf(4).equals(o.getPsSpuClassify()) && companyMap.containsKey(key)) {
					SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);
					// An entry that carries an error message counts as a failure even if it also
					// holds a company.
					if (null != companyVO && !StringUtils.isNotEmpty(companyVO.getErrMsg())) {
						if (isReset) {
							o.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						} else {
							o.setSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						}
					} else {
						if (isCheck || isReset) {
							// The adapter's own error text is preferred. The fixed message is used
							// only when none was given.
							String msg = null != companyVO && StringUtils.isNotEmpty(companyVO.getErrMsg()) ? companyVO.getErrMsg() : "商品供货公司获取失败！";
							errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
							o.setSupplyErrorMsg(msg);
						}
					}
				}
			});
		}
		if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
			orderInfoItemsGiftList.forEach(o -> {
				String key = orderInfo.getSgWarehouseCode() + ":" + orderInfo.getMdmBelongCompanyId() + ":" + o.getPsBrandId();
				//普通商品
				if (!Integer.valueOf(4).equals(o.getPsSpuClassify()) && companyMap.containsKey(key)) {
					SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);
					if (null != companyVO && !StringUtils.isNotEmpty(companyVO.getErrMsg())) {
						if (isReset) {
							o.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						} else {
							o.setSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						}
					} else {
						if (isCheck || isReset) {
							// Unlike items, gifts do not get supplyErrorMsg set. The error goes
							// only into the batch error list.
							String msg = null != companyVO && StringUtils.isNotEmpty(companyVO.getErrMsg()) ? companyVO.getErrMsg() : "赠品供货公司获取失败！";
							errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
						}
					}
				}
			});
		}
		if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
			orderItemsDetailsList.forEach(o -> {
				String key = orderInfo.getSgWarehouseCode() + ":" + orderInfo.getMdmBelongCompanyId() + ":" + o.getPsBrandId();
				//组合商品
				if (companyMap.containsKey(key)) {
					SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);
					if (null != companyVO && !StringUtils.isNotEmpty(companyVO.getErrMsg())) {
						if (isReset) {
							o.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						} else {
							o.setSupplyCompanyId(companyVO.getCompanyVO().getId());
							o.setSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
						}
					} else {
						if (isCheck || isReset) {
							String msg = null != companyVO && StringUtils.isNotEmpty(companyVO.getErrMsg()) ? companyVO.getErrMsg() : "组合商品明细供货公司获取失败！";
							errorMsgBiz.suppErrorMessageForSupplyCompany(errorIds, errorMessageList, o.getPsBrandId(), o.getPsBrandName(), msg);
						}
					}
				}
			});
		}
	}

	///平台
	public void getCompanyForSubscribeOtherCompany(List<OrderSubscribeVO> subscribeVOList, StoreVO storeVO) {
		// For platform subscriptions, both sale and supply company are the store's collecting
		// company.
		if (CollUtil.isNotEmpty(subscribeVOList)) {
			subscribeVOList.forEach(o -> {
				//所属收款公司
				o.setSaleCompanyId(storeVO.getCollectingCompanyId());
				o.setSaleCompanyName(storeVO.getCollectingCompanyName());
				//商品供货公司
				o.setSupplyCompanyId(storeVO.getCollectingCompanyId());
				o.setSupplyCompanyName(storeVO.getCollectingCompanyName());
			});
		}
	}

	/**
	 * Every line of this order that passes the filters gets sale and supply company set to the
	 * order's belong company. Lines belonging to other orders are left untouched.
	 */
	public void getCompanyForOtherCompany(OrderInfo orderInfo, List<OrderInfoItems> orderItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderItemsDetailsList) {
		orderInfo.setSaleCompanyId(orderInfo.getMdmBelongCompanyId());
		orderInfo.setSaleCompanyName(orderInfo.getMdmBelongCompany());
		orderInfo.setSupplyCompanyId(orderInfo.getMdmBelongCompanyId());
		orderInfo.setSupplyCompanyName(orderInfo.getMdmBelongCompany());
		//订单明细
		if (CollUtil.isNotEmpty(orderItemsList)) {
			orderItemsList.forEach(o -> {
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4) {
					o.setSaleCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSaleCompanyName(orderInfo.getMdmBelongCompany());
					o.setSupplyCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSupplyCompanyName(orderInfo.getMdmBelongCompany());
				}
			});
		}
		if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
			orderInfoItemsGiftList.forEach(o -> {
				// Gifts with auto-gift flag 9 are excluded, matching the brand collection in
				// getSupplyCompanyMap.
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4 && 9!=o.getIsAutoGift().intValue()) {
					o.setSaleCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSaleCompanyName(orderInfo.getMdmBelongCompany());
					o.setSupplyCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSupplyCompanyName(orderInfo.getMdmBelongCompany());
				}
			});
		}
		if (CollUtil.isNotEmpty(orderItemsDetailsList)) {
			orderItemsDetailsList.forEach(o -> {
				if (orderInfo.getId().equals(o.getOcOrderInfoId()) && o.getPsSpuClassify()!=4) {
					o.setSaleCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSaleCompanyName(orderInfo.getMdmBelongCompany());
					o.setSupplyCompanyId(orderInfo.getMdmBelongCompanyId());
					o.setSupplyCompanyName(orderInfo.getMdmBelongCompany());
				}
			});
		}
	}

	//订货
	public void getSaleCompanyForOrderSubscribe(Map<String, SgGoodsOwnerBrandItemRespVO> companyMap, List<OrderSubscribeVO> subscribeVOList, String customerCode) {
		//判断是否开启特殊客户指定销售公司
		String isAppoint = mdmAdapter.selectMdmSystemConfig("IS_OPEN_SPECIAL_SALES_COMPANY");
		// The config map is loaded even when the special-customer switch is off.
		Map<String, Long> configMap = getConfigSalesCompany();
		// Appointed sale company applies only when the switch is exactly "1" (case-insensitive)
		// and the customer code is listed. In that branch supply company is not set at all.
		if (StringUtils.equalsIgnoreCase("1", isAppoint) && configMap.containsKey(customerCode)) {
			Long companyId = configMap.get(customerCode);
			CompanyVO companyVO = mdmAdapter.selectMdmCompanyInfo(companyId);
			// If the appointed company cannot be found, the subscriptions keep whatever sale
			// company they had.
			if (null != companyVO) {
				//指定客户
				subscribeVOList.stream().forEach(o -> {
					o.setSaleCompanyId(companyVO.getId());
					o.setSaleCompanyName(companyVO.getCompanyName());
				});
			}
		} else {
			if (CollUtil.isNotEmpty(subscribeVOList)) {
				List<FcSaleCompanyDto> dtoList = Lists.newArrayList();
				subscribeVOList.stream().forEach(o -> {
					// Subscription keys are "mdmCompanyId:brandId", without the warehouse part
					// used for order lines. companyMap must have been built in this two-part form.
					String key = o.getMdmCompanyId() + ":" + o.getBrandId();
					SgGoodsOwnerBrandItemRespVO companyVO1 = companyMap.get(key);
					if (null != companyVO1 && null != companyVO1.getCompanyVO()) {
						o.setSupplyCompanyId(companyVO1.getCompanyVO().getId());
						o.setSupplyCompanyName(companyVO1.getCompanyVO().getCompanyName());
						FcSaleCompanyDto dto = new FcSaleCompanyDto();
						// The subscription id, turned into a string, is the key that ties each
						// finance request back to its subscription at the matching lookup further
						// down. For example, 1001 becomes "1001".
						dto.setSourceBillId(o.getOrderSubscribeId() + "");
						dto.setSkuCode(o.getSkuCode());
						// Sale amount is quantity times unified supply price. For example, 3 ×
						// 12.50 gives 37.50. Fractional quantities are truncated by intValue.
						dto.setSaleAmount(BigDecimalUtil.multiply(BigDecimal.valueOf(o.getSkuQty().intValue()), o.getUnifySupplyPrice()));
						dto.setSpuCode(o.getSpuCode());
						dto.setSupplyCompanyId(o.getSupplyCompanyId());
						dto.setSupplyCompanyName(o.getSupplyCompanyName());
						dtoList.add(dto);
					}
				});
				// If no subscription got a supply company, the finance service is not called and
				// no sale company is set.
				if (CollUtil.isEmpty(dtoList)) {
					return;
				}
				Map<String, FcSaleCompanyVO> saleCompanyMap = fcArAdapter.getSaleCompanyMap(dtoList);
				subscribeVOList.stream().forEach(o -> {
					String sourceBillId = o.getOrderSubscribeId() + "";
					// Subscriptions missing from the finance result keep their previous sale
					// company.
					if (saleCompanyMap.containsKey(sourceBillId)) {
						FcSaleCompanyVO saleCompanyVO = saleCompanyMap.get(sourceBillId);
						if (null != saleCompanyVO) {
							o.setSaleCompanyId(saleCompanyVO.getSaleCompanyId());
							o.setSaleCompanyName(saleCompanyVO.getSaleCompanyName());
						}
					}
				});
			}
		}
	}
}
