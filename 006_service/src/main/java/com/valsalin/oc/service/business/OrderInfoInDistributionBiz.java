/*
 * Moves wholesale orders into the in-distribution stage, looking them up by trade number. Only
 * orders whose out-store notice status is YET_NOTICE are switched, to the IN_STOCK status, in a
 * single repository update. Every other order found adds a refusal to the message. The call still
 * reports success, with either "success！" or the collected refusals as its message.
 */
package com.valsalin.oc.service.business;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.info.OrderInfoInDistributionDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.enums.OrderOutStoreNoticeStatusEnum;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OrderInfoInDistributionBiz {


    private static final Logger log = LoggerFactory.getLogger(OrderInfoInDistributionBiz.class);
    @Resource
    private OrderInfoService orderInfoService;

    /**
     * Input problems return a failed response instead of throwing: a null DTO, an empty number
     * list, a missing user, or no orders found.
     */
    public ApiResponse<Void> updateInfoInDistribution(OrderInfoInDistributionDTO dto) {
        if (Objects.isNull(dto)) {
            return ApiResponse.failed("入参不能为空！");
        }
        if (log.isDebugEnabled()) {
            log.debug("更新批发订单配货中入参:{}", JSON.toJSONString(dto));
        }

        // The user info supplies the id and name written as the updater of every changed row.
        if (CollectionUtils.isEmpty(dto.getOrderNoList()) || dto.getUserInfo() == null) {
            return ApiResponse.failed("单号/用户不能为空入参不能为空！");
        }

        List<OrderInfo> orderInfoList = orderInfoService.queryOrderByBillNo(dto.getOrderNoList());
        if (CollectionUtils.isEmpty(orderInfoList)) {
            return ApiResponse.failed("批发订单" + dto.getOrderNoList() + "查询为空！");
        }
        // Refusals are appended one after another with no separator beyond each one's closing
        // text. For example, two already-stocked orders produce one long string naming both.
        // Numbers that match no order are not mentioned.
        StringBuilder errorMsg = new StringBuilder();
        List<Long> orderIds = Lists.newArrayList();
        for (OrderInfo orderInfo : orderInfoList) {
            if (!OrderOutStoreNoticeStatusEnum.YET_NOTICE.getStatus().equals(orderInfo.getOutStoreNoticeStatus())) {
                errorMsg
                        .append(orderInfo.getTradeOrderNo())
                        .append("的出库通知状态为：")
                        .append(OrderOutStoreNoticeStatusEnum.getDescByStatus(orderInfo.getOutStoreNoticeStatus()))
                        .append(",不允许更新配货中！");
                continue;
            }
            orderIds.add(orderInfo.getId());
        }
        // The update runs only when at least one order passed the status check, so a batch of
        // all-refused orders touches nothing.
        if (CollectionUtils.isNotEmpty(orderIds)) {
            orderInfoService.updateInfoInDistribution(dto.getUserInfo().getUserId(), dto.getUserInfo().getUserName(), orderIds, OrderOutStoreNoticeStatusEnum.IN_STOCK.getStatus());
        }

        String resultMsg = "success！";
        // A non-empty refusal message replaces "success！", but the response is still a success, so
        // callers must read the message to learn that some orders were skipped.
        if (StringUtils.isNotEmpty(errorMsg.toString())) {
            resultMsg = errorMsg.toString();
        }

        return ApiResponse.successMsg(resultMsg);
    }
}
