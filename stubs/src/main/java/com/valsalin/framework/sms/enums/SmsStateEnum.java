// Stand-in for the maker's framework enum (the framework can't be had): state of a sent SMS.
package com.valsalin.framework.sms.enums;

public enum SmsStateEnum {
    SMS_STATE_SUCCESS, SMS_STATE_FAILED
}
