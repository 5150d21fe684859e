/*
 * Publishes a notification message to the message queue. It converts the DTO to a fastjson
 * JSONObject and sends it to the topic and tag held in OcConfig.
 */
package com.valsalin.oc.service.adapter.mq;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.mq.exception.SendMqException;
import com.valsalin.framework.mq.util.MqProducerHelper;
import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.util.AssertUtils;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class MqAdapter {

    @Autowired
    private MqProducerHelper mqProducerHelper;

    @Autowired
    private OcConfig ocConfig;

    public void sendMq(MQMessageInfo mqMessageInfo) {
        try {
            // The cast relies on toJSON producing a JSONObject for a bean type. The returned
            // message id is only logged.
            String messageId = mqProducerHelper.sendMessage((JSONObject) JSONObject.toJSON(mqMessageInfo), ocConfig.getTicIntegrationTopic(), ocConfig.getMqMessageTag());
            log.info("消息通知发送：{}", messageId);
        } catch (SendMqException e) {
            e.printStackTrace();
            log.error("发送消息出错:{}", AssertUtils.getExceptionMsg(e));
        }
    }

}
