/*
 * Holds the relative path of the remote SMS send endpoint as a shared constant.
 */
package com.valsalin.oc.service.constant;

/**
 * @desc: 短信远程接口地址
 */
public interface SmsRemoteUrlConstants {

    String SEND_SMS_MSG = "/sms/send_gx_sms";

}
