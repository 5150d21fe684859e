/*
 * Handles a customer tag change message by checking again whether each affected customer's
 * completed orders that have no points yet now qualify for points, and saving the predicted points
 * on those orders. oaCallback parses the message body, reads the compensation start date from
 * system config and calls compensateIntegral once per customer. compensateIntegral goes through
 * the stores where the customer has such orders and skips stores whose point system is off or has
 * no start time. For each remaining store it loads the customer with tags once, then lets
 * orderIntegralBiz judge each order, reading the decision back from the order's own fields.
 * Qualifying orders are written back as partial updates.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CusCustomerTagChangeVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.ps.api.model.vo.StorePointManagementConfigVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import jakarta.annotation.Resource;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 客户标签修改回调，补偿订单积分
 * </p>
 *
 */
@Service
public class CustomerTagChangeCallBack implements MqCallBack {

	private static final Logger log = LoggerFactory.getLogger(CustomerTagChangeCallBack.class);

	@Resource
	private OrderIntegralBiz orderIntegralBiz;
	@Resource
	private OrderInfoServiceImpl orderInfoService;
	@Resource
	private PsStoreAdapter psStoreAdapter;
	@Resource
	private CusAdapter cusAdapter;
	@Resource
	private MdmAdapter mdmAdapter;

	@Override
	public void oaCallback(String processInstanceId, String result, String status) {
		if (log.isInfoEnabled()) {
			log.info("客户标签修改入参, processInstanceId:{}, status:{}, messageBody:{}", processInstanceId, status, result);
		}

		Assert.notNull(result, "消息体为空，请检查！");
		JSONObject jsonObject = JSONObject.parseObject(result);
		// The body is a JSON object whose "customerTagChangeVOS" key holds the array of tag
		// changes, one element per customer.
		List<CusCustomerTagChangeVO> cusCustomerTagChangeVOList = JSONArray.parseArray(jsonObject.getString("customerTagChangeVOS"), CusCustomerTagChangeVO.class);

		//订单补偿开始时间
		String time = mdmAdapter.selectMdmSystemConfig("OC_INTEGRAL_COMPENSATE_ORDER_BEGIN_TIME");
		// A missing or empty config entry falls back to a fixed default start date, so the store
		// query always gets a lower bound.
		if (StringUtils.isEmpty(time)) {
			time = "2024-04-01";
		}
		Date orderBeginDate = DateUtil.parse(time);

		for (CusCustomerTagChangeVO changeVO : cusCustomerTagChangeVOList) {
			// Each customer runs in its own try, so one customer's failure is logged and the
			// remaining customers are still compensated.
			try {
				//补偿积分
				compensateIntegral(changeVO, orderBeginDate);
			} catch (Exception e) {
				log.error("订单积分补偿异常,客户ID:{}", changeVO.getCustomerId(), e);
			}
		}
	}

	public void compensateIntegral(CusCustomerTagChangeVO changeVO, Date orderBeginDate) {
		if (log.isDebugEnabled()) {
			log.debug("客户补偿积分,客户ID:{}, 标签:{}", changeVO.getCustomerId(), changeVO.getTagIds());
		}

		//根据客户查询客户所有的发货完成订单的店铺
		List<Long> storeIdList = orderInfoService.listStoreIdByCustomerAndUnIntegralCompletedOrder(changeVO.getCustomerId(), orderBeginDate);
		// The store ids come from the customer's completed orders, limited by orderBeginDate, that
		// have not yet produced points.
		for (Long storeId : storeIdList) {

			//查询店铺配置积分启动时间
			StoreDTO storeDTO = new StoreDTO();
			storeDTO.setId(storeId);
			// storeVO is kept for the rule match and the logs below, not only for its point
			// config.
			StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
			StorePointManagementConfigVO configVO = storeVO.getStorePointManagementConfig();

			//没有开启积分管理或没有启动积分时间
			if (null == configVO || 1 != configVO.getEnablePointsSystem() || null == configVO.getEnablePointsSystemTime()) {
				continue;
			}

			//查询客户在当前店铺的所有发货完成的并未生成积分的订单
			List<OrderInfo> orderInfoList = orderInfoService.listByCustomerAndStoreAndUnIntegralCompletedOrder(changeVO.getCustomerId(), storeId,
					configVO.getEnablePointsSystemTime());

			// The customer is looked up with tags on every store pass, because the rule match
			// receives customerVO, including its tag list.
			CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
			customerQueryInfoDTO.setCusCustomerIds(Lists.newArrayList(changeVO.getCustomerId()));
			customerQueryInfoDTO.setIsQueryCustomerTag(true);
			CustomerVO customerVO = cusAdapter.selectCustomerByCustomerQueryInfoDTO(customerQueryInfoDTO);

			for (OrderInfo orderInfo : orderInfoList) {
				// Each order has its own try, so a failing order is logged with store config and
				// tags and the loop moves on to the next order.
				try {
					//积分生成规则匹配
					orderIntegralBiz.isGeneratesIntegral(orderInfo, storeVO, customerVO);

					//不能生成积分
					if (null == orderInfo.getIsGeneratesIntegral() || 0 == orderInfo.getIsGeneratesIntegral()) {
						continue;
					}

					if (log.isDebugEnabled()) {
						log.debug("订单积分补偿,订单号:{},客户ID:{},店铺配置:{},客户标签:{}", orderInfo.getTradeOrderNo(), changeVO.getCustomerId(),
								JSON.toJSONString(storeVO), JSON.toJSONString(customerVO.getPsTagList()));
					}

					// A new entity carrying only the id and the computed values is built, so the
					// update sends just these fields instead of the whole loaded order.
					OrderInfo update = new OrderInfo();
					update.setId(orderInfo.getId());
					update.setUpdateTime(new Date());
					update.setIsGeneratesIntegral(orderInfo.getIsGeneratesIntegral());
					update.setPredictIntegral(orderInfo.getPredictIntegral());
					// The credit delay is turned into hours from finish time, for example
					// daysToCreditPoints 7 gives 168 hours, so an order finished at 10:00 on day 1
					// is predicted for 10:00 on day 8; a null delay leaves 0 hours, meaning the
					// finish time itself.
					int hour = 0;
					if (null != configVO.getDaysToCreditPoints()) {
						hour = configVO.getDaysToCreditPoints() * 24;
					}
					update.setPredictGeneratesIntegralTime(DateUtil.offset(orderInfo.getFinishTime(), DateField.HOUR, hour));
					orderInfoService.updateById(update);
				} catch (Exception e) {
					log.error("订单积分补偿异常,订单号:{},客户ID:{},店铺配置:{},客户标签:{}", orderInfo.getTradeOrderNo(), changeVO.getCustomerId(),
							JSON.toJSONString(storeVO), JSON.toJSONString(customerVO.getPsTagList()), e);
				}
			}
		}

	}

}
