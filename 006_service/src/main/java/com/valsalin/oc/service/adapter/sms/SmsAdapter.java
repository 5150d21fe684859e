/*
 * Sends one templated, personalized SMS batch on the "asyncPoolTaskExecutor" pool. It builds an
 * SmsMsg from the template and its parameter map and hands it to SmsHelper. It reports success
 * only when the helper parses the reply as a success state.
 */
package com.valsalin.oc.service.adapter.sms;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.sms.SmsHelper;
import com.valsalin.framework.sms.enums.SmsStateEnum;
import com.valsalin.framework.sms.model.SmsMsg;
import com.valsalin.framework.sms.model.SmsRpcRes;
import com.valsalin.oc.service.util.HttpRequestUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 短信服务
 */
@Component
public class SmsAdapter {
    private static final Logger log = LoggerFactory.getLogger(SmsAdapter.class);

    @Autowired
    private HttpRequestUtil httpRequestUtil;

    String serverName = "短信服务";
    @Autowired
    private SmsHelper smsHelper;

    /**
     * 实现创建订单支付短信发送
     *
     * @param template      短信模板
     * @param stringListMap 模板参数
     */
    @Async("asyncPoolTaskExecutor")
    public Future<String> sendMsg(String template, Map<String, List<String>> stringListMap) {
        log.info("发送订单支付短信 dto={},template={}", JSONObject.toJSONString(stringListMap), template);
        SmsMsg smsMsg = new SmsMsg();
        smsMsg.setTemplateSms(template);
        smsMsg.setTempParamsMap(stringListMap);
        // The raw reply string is checked before parsing: a blank reply is an error, while a
        // non-blank one still has to parse into a success state to count.
        String result = smsHelper.sendPersonalizedMsgByXml(smsMsg);
        log.info("发送订单支付短信请求结果 dto={},result={}", smsMsg, result);
        if (StringUtils.isNotBlank(result)) {
            SmsRpcRes res = smsHelper.parseResult(result, smsMsg);
            if (res != null && res.getSmsStateEnum().equals(SmsStateEnum.SMS_STATE_SUCCESS)) {
                log.info("发送订单支付短信success");
                return new AsyncResult<>("success");
            }
        } else {
            // Spring's Assert.isTrue(false, ...) always throws IllegalArgumentException here.
            // Because the method is @Async and returns a Future, Spring hands that exception to
            // the caller through the returned Future.
            Assert.isTrue(false, "发送短信失败");
        }
        // Reached when the reply is non-blank but parses to null or to a non-success state, so the
        // caller gets null instead of "success".
        return null;
    }
}
