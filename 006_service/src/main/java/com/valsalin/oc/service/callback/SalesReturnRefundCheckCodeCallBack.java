/*
 * Handles a message that links an approval process to a business record. It parses the message
 * body as JSON into a NoticeDTO and passes the process instance id and business id from it to the
 * refund business layer; the processInstanceId and status arguments are not used.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.oa.model.dto.workflow.NoticeDTO;
import com.valsalin.oc.service.business.SalesReturnRefundBiz;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 更新审核单号回调
 */
@Slf4j
@Service
public class SalesReturnRefundCheckCodeCallBack implements MqCallBack {

    @Autowired
    private SalesReturnRefundBiz salesReturnRefundBiz;

    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isDebugEnabled()) {
            log.debug("更新售后退款申请钉钉流程ID, messageBody:{}", result);
        }

        // A null body fails here before parsing with an IllegalArgumentException that carries this
        // message.
        Assert.notNull(result, "消息体为空，请检查！");

        NoticeDTO noticeDTO = JSONObject.parseObject(result, NoticeDTO.class);
        // When parsing gives null, the message is dropped without any update.
        if (ObjectUtil.isNotNull(noticeDTO)) {
            salesReturnRefundBiz.updateBusinessIdByProcessInstanceId(noticeDTO.getProcessInstanceId(), noticeDTO.getBusinessId());
        }
    }
}
