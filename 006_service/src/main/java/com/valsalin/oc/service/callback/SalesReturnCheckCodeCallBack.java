/*
 * Takes an OA workflow message whose result argument holds a JSON body and parses it into a
 * NoticeDTO. It then passes the process instance id and business id from that body to the sales
 * return business layer. The processInstanceId argument itself is not read.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.oa.model.dto.workflow.NoticeDTO;
import com.valsalin.oc.service.business.SalesReturnBiz;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SalesReturnCheckCodeCallBack implements MqCallBack {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnCheckCodeCallBack.class);

    @Autowired
    private SalesReturnBiz salesReturnBiz;

    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isDebugEnabled()){
            log.debug("更新售后订单钉钉流程ID, messageBody:{}",result);
        }
        // A null body fails here with an IllegalArgumentException before any parsing.
        Assert.notNull(result, "消息体为空，请检查！");
        NoticeDTO noticeDTO = JSONObject.parseObject(result, NoticeDTO.class);
        // Parsing can give null, and then nothing is updated.
        if (ObjectUtil.isNotNull(noticeDTO)){
            salesReturnBiz.updateBusinessIdByProcessInstanceId(noticeDTO.getProcessInstanceId(), noticeDTO.getBusinessId());
        }
    }
}
