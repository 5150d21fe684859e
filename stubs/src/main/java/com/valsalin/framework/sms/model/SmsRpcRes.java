// Stand-in for the maker's framework class (the framework can't be had): parsed reply of the SMS gateway.
package com.valsalin.framework.sms.model;

import com.valsalin.framework.sms.enums.SmsStateEnum;
import lombok.Data;

import java.io.Serializable;

@Data
public class SmsRpcRes implements Serializable {

    private SmsStateEnum smsStateEnum;
    private String msgId;
}
