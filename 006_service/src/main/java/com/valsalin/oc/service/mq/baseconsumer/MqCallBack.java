package com.valsalin.oc.service.mq.baseconsumer;

/**
 * MQ回调接口
 */
public interface MqCallBack {

    /**
     * 回调
     *
     * @param processInstanceId
     * @param result
     * @param status
     */
    void oaCallback(String processInstanceId, String result, String status);
}
