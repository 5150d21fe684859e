/*
 * Routes incoming MQ messages to an MqCallBack chosen by message tag from the map that
 * OcConfig.callBackMap() supplies. checkCanExecuteProcess answers whether a tag has a registered
 * callback, and startProcess does the dispatch. Tags listed in getStorageCallbackTags() hand the
 * raw body to the callback. Other tags have their JSON body unpacked into an OaCallbackResultDTO
 * whose process instance id, result and status become the callback arguments. Both methods read
 * the callback map anew on each call.
 */
package com.valsalin.oc.service.mq;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.mq.AbstractMqProcessor;
import com.valsalin.framework.mq.MqProcessResult;
import com.valsalin.framework.mq.exception.ProcessMqException;
import com.valsalin.mc.model.dto.mc.OaCallbackResultDTO;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class OcMqProcessor extends AbstractMqProcessor {
    private static final Logger log = LoggerFactory.getLogger(OcMqProcessor.class);
    @Autowired
    OcConfig ocConfig;

    @Override
    public void initialMqOrderProcessor(ApplicationContext applicationContext) {

    }
    @Override
    public MqProcessResult startProcess(String messageTopic,String messageKey, String messageBody, String messageTag) throws ProcessMqException {
        log.info("startProcess MQ MessageTopic={},messageKey={},messageBody={},messageTag={}",messageTopic,messageKey,messageBody,messageTag);
        Map<String, MqCallBack> callBackMap = ocConfig.callBackMap();
        // A tag with no entry yields null here, which the isEmpty check below treats as unhandled.
        MqCallBack mqCallBack = callBackMap.get(messageTag);
        MqProcessResult result = new MqProcessResult();
        // Unknown tags return success=false without touching the body, so no JSON parsing happens
        // for them.
        if (ObjectUtil.isEmpty(mqCallBack)) {
            result.setSuccess(false);
            return result;
        }
        // Success is set before the callback runs; an exception thrown by the callback propagates
        // out of this method instead of producing a false result.
        result.setSuccess(true);
        if (ocConfig.getStorageCallbackTags().contains(messageTag)) {
            log.info("库存中心回写订单中心, messageBody:{}", messageBody);
            // Storage tags skip JSON parsing: the callback receives null id and status, and the
            // unparsed body as its result argument.
            mqCallBack.oaCallback(null, messageBody, null);
            return result;
        }
        // Missing keys read as null through getString, so the callback can receive null arguments.
        JSONObject jsonObject = JSONObject.parseObject(messageBody);
        OaCallbackResultDTO callbackResultDTO = new OaCallbackResultDTO();
        callbackResultDTO.setResult(jsonObject.getString("result"));
        callbackResultDTO.setProcessInstanceId(jsonObject.getString("processInstanceId"));
        callbackResultDTO.setNonce(jsonObject.getString("nonce"));
        callbackResultDTO.setStatus(jsonObject.getString("status"));

        mqCallBack.oaCallback(callbackResultDTO.getProcessInstanceId(), callbackResultDTO.getResult(),callbackResultDTO.getStatus());
        log.info("startProcess MQ oaProcessResult={}", callbackResultDTO.getResult());
        return result;
    }
    @Override
    public boolean checkCanExecuteProcess(String messageTopic, String messageKey, String messageBody, String messageTag) {
        log.info("checkCanExecuteProcess();MessageTopic" + messageTopic + ";Body= " + messageBody + ";messageTag=" + messageTag);
        Map<String, MqCallBack> callBackMap = ocConfig.callBackMap();
        // Only the presence of the key counts here; a tag mapped to null passes this check but
        // then returns success=false in startProcess.
        if (callBackMap.containsKey(messageTag)) {
            return true;
        }
        return false;
    }

}
