// Stand-in for the maker's framework class (the SMS gateway can't be had): each message is written to the log and answered as sent.
package com.valsalin.framework.sms;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.sms.enums.SmsStateEnum;
import com.valsalin.framework.sms.model.SmsMsg;
import com.valsalin.framework.sms.model.SmsRpcRes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Component
public class SmsHelper {

    private static final Logger log = LoggerFactory.getLogger(SmsHelper.class);
    private static final Pattern REPLY = Pattern.compile("<state>(\\w+)</state><msgId>([^<]*)</msgId>");

    /** Returns the gateway-style XML reply. */
    public String sendPersonalizedMsgByXml(SmsMsg msg) {
        String msgId = UUID.randomUUID().toString();
        log.info("SMS {} (not sent, no gateway): template={}, params={}", msgId, msg.getTemplateSms(), JSON.toJSONString(msg.getTempParamsMap()));
        return "<response><state>SUCCESS</state><msgId>" + msgId + "</msgId></response>";
    }

    public SmsRpcRes parseResult(String reply, SmsMsg msg) {
        SmsRpcRes res = new SmsRpcRes();
        Matcher matcher = REPLY.matcher(reply == null ? "" : reply);
        boolean found = matcher.find();
        res.setSmsStateEnum(found && "SUCCESS".equals(matcher.group(1)) ? SmsStateEnum.SMS_STATE_SUCCESS : SmsStateEnum.SMS_STATE_FAILED);
        res.setMsgId(found ? matcher.group(2) : null);
        return res;
    }
}
