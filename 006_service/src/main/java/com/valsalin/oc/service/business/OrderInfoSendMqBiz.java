/*
 * Turns order records into status messages and publishes them to a message queue. Each update
 * method skips a null or empty list, maps every OrderInfo to a DTO, serializes the DTO list to a
 * JSON string under the single key "param", and hands that map to sendMq with a tag from OcConfig.
 * All sends use the one topic from getTicIntegrationTopic; only the tag differs. A SendMqException
 * is logged and not rethrown.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.fc.model.dto.ar.FcArExpenseUpdateStatusDTO;
import com.valsalin.framework.mq.exception.SendMqException;
import com.valsalin.framework.mq.util.MqProducerHelper;
import com.valsalin.mc.model.dto.mc.UpdateOrderStatusCallBackDTO;
import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoSendMqBiz {
    /**
     * Performs the actual send; sendMqToNc and sendMq both delegate to it.
     */
    private final MqProducerHelper mqProducerHelper;
    /**
     * Supplies the topic and every tag used here.
     */
    private final OcConfig config;

    /**
     * Publishes the whole MQMessageInfo as a JSONObject, using the configured message tag rather
     * than a caller-supplied one.
     */
    public void sendMqToNc(MQMessageInfo mqMessageInfo) {
        if (log.isInfoEnabled()) {
            log.info("OrderInfoCompensatorBiz.sendMq:param={}", (JSONObject.toJSON(mqMessageInfo)));
        }
        try {
            mqProducerHelper.sendMessage((JSONObject) JSONObject.toJSON(mqMessageInfo), config.getTicIntegrationTopic(), config.getMqMessageTag());
        } catch (SendMqException e) {
            e.printStackTrace();
            log.error("发送消息出错:{}", AssertUtils.getExceptionMsg(e));
        }
    }

    /**
     * 发送更新售后状态的一手应收MQ消息
     *
     * @param list
     */
    public void updateAfterSalesToSendMq(List<OrderInfo> list) {
        // A null or empty list publishes nothing.
        if (CollUtil.isNotEmpty(list)) {
            if (log.isInfoEnabled()) {
                log.info("更新应收费用售后状态sendMq:param={}", JSON.toJSONString(list));
            }
            List<FcArExpenseUpdateStatusDTO> updateStatusDTOList = new ArrayList<>();
            list.stream().forEach(orderInfo -> {
                FcArExpenseUpdateStatusDTO updateStatusDTO = new FcArExpenseUpdateStatusDTO();
                // A null after-sales status becomes "0"; otherwise its toString is used, so a
                // status of 2 is sent as "2".
                updateStatusDTO.setIsAfterSale(ObjectUtil.isNull(orderInfo.getAfterSalesStatus()) ? "0" : orderInfo.getAfterSalesStatus().toString());
                updateStatusDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                updateStatusDTOList.add(updateStatusDTO);
            });
            // The DTO list is serialized first, so the message body is {"param":"[...]"} with a
            // JSON string value, not a nested array.
            HashMap<String, String> map = new HashMap<>();
            map.put("param", JSON.toJSONString(updateStatusDTOList));
            // Uses the same tag as updateStatusToSendMq; the two messages differ only in which DTO
            // field is filled.
            sendMq((JSONObject) JSONObject.toJSON(map), config.getOcEditOrderStatusTag());
        }
    }

    /**
     * 发送更新状态的一手应收MQ消息
     *
     * @param list
     */
    public void updateStatusToSendMq(List<OrderInfo> list) {
        if (CollUtil.isNotEmpty(list)) {
            if (log.isInfoEnabled()) {
                log.info("更新应收费用订单状态sendMq:param={}", JSON.toJSONString(list));
            }
            List<FcArExpenseUpdateStatusDTO> updateStatusDTOList = new ArrayList<>();
            list.stream().forEach(orderInfo -> {
                FcArExpenseUpdateStatusDTO updateStatusDTO = new FcArExpenseUpdateStatusDTO();
                // Only the order status and trade order number are set; isAfterSale stays unset.
                updateStatusDTO.setOrderInfoStatus(orderInfo.getStatus());
                updateStatusDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                updateStatusDTOList.add(updateStatusDTO);
            });
            HashMap<String, String> map = new HashMap<>();
            map.put("param", JSON.toJSONString(updateStatusDTOList));
            sendMq((JSONObject) JSONObject.toJSON(map), config.getOcEditOrderStatusTag());
        }
    }


    /**
     * 发送更新营销订单状态MQ消息
     *
     * @param list
     */
    public void updateMcOrderStatusToSendMq(List<OrderInfo> list) {
        if (CollUtil.isNotEmpty(list)) {
            if (log.isInfoEnabled()) {
                log.info("更新营销活动订单状态sendMq:param={}", JSON.toJSONString(list));
            }
            List<UpdateOrderStatusCallBackDTO> updateStatusDTOList = new ArrayList<>();
            list.stream().forEach(orderInfo -> {
                UpdateOrderStatusCallBackDTO updateStatusDTO = new UpdateOrderStatusCallBackDTO();
                // String.valueOf turns a null status into the text "null".
                updateStatusDTO.setOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
                updateStatusDTO.setOcOrderInfoId(orderInfo.getId());
                updateStatusDTO.setOcTradeOrderNo(orderInfo.getTradeOrderNo());
                //发货订单
                if (OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus())) {
                    // The ship time comes from the order's updateTime, formatted as yyyy-MM-dd
                    // HH:mm:ss; for any other status shipTime stays unset.
                    updateStatusDTO.setShipTime(DateUtil.dateToDateString(orderInfo.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
                }
                updateStatusDTOList.add(updateStatusDTO);
            });
            HashMap<String, String> map = new HashMap<>();
            map.put("param", JSON.toJSONString(updateStatusDTOList));
            sendMq((JSONObject) JSONObject.toJSON(map), config.getUpdateOrderStatusToMcTag());
        }
    }

    /**
     * 订单中心发送消息MQ
     * param:MQ参数，tag:topic下的tag
     *
     * @param jsonObject
     */
    public void sendMq(JSONObject jsonObject, String tag) {
        // The three update methods all end here, each with its own configured tag.
        if (log.isInfoEnabled()) {
            log.info("订单中心发送消息MQ参数:jsonObject={}", JSONObject.toJSON(jsonObject));
        }
        try {
            // The topic comes from configuration; the tag comes from the caller.
            mqProducerHelper.sendMessage(jsonObject, config.getTicIntegrationTopic(), tag);
        } catch (SendMqException e) {
            e.printStackTrace();
            log.error("发送消息出错:{}", AssertUtils.getExceptionMsg(e));
        }
    }
}
