/*
 * Saves a message record through NcMessageRecordApi and logs the input and the result. Failures
 * never reach the caller.
 */
package com.valsalin.oc.service.adapter.nc;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.nc.api.NcMessageRecordApi;
import com.valsalin.nc.model.dto.MessageRecordDTO;
import com.valsalin.oc.service.util.AssertUtils;

import jakarta.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 消息记录相关接口
 */
@Slf4j
@Component
public class NcAdapter {

    @Resource
    private NcMessageRecordApi ncMessageRecordApi;

    public void sendMessage(MessageRecordDTO messageRecordDTO) {
        if(log.isInfoEnabled()){
            log.info("保存消息入参.sendMessage:param={}", JSONObject.toJSON(messageRecordDTO));
        }
        try {
            ApiRequest<MessageRecordDTO> apiRequest = new ApiRequest<>();
            apiRequest.setJsonData(messageRecordDTO);
            ApiResponse<Void> apiResponse = ncMessageRecordApi.sendMessage(apiRequest);
            // An unsuccessful response makes Assert throw IllegalArgumentException with the
            // service's description, and the catch below logs it like any other error.
            Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
            if(log.isInfoEnabled()){
                // The result is logged only when the assertion passed.
                log.info("保存消息出参.sendMessage:result={}",JSONObject.toJSON(apiResponse));
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("发送消息出错:{}", AssertUtils.getExceptionMsg(e));
        }
    }

}
