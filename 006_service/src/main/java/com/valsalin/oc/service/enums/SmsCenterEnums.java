/*
 * Holds SMS settings and message templates as string constants. The {##} markers in the templates
 * mark the spots for the order number and then a payment deadline.
 */
package com.valsalin.oc.service.enums;

public enum  SmsCenterEnums {
    PRODUCT_ID("1"),

    PLATFORM_SECRET("YOUR_PLATFORM_SECRET"),

    TEMPLATE_SMS("【分销平台】  亲，您在分销平台的订单（订单号：{##}）已确认，请于 {##} 前完成付款，超时订单将自动失效，记得尽早付款哦！ "),

    TEMPLATE_REFUSE_SMS("【分销平台】亲，很遗憾您在分销平台的订单（订单号：{##}）被驳回，" +
            " 为了您的顺利下单，请您修改后重新提交订单或与您的业务员联系！");

    private String serverName;

    public String getServerName() {
        return serverName;
    }

    /**
     * Each constant is a single shared instance, so a value set here is what every later reader of
     * that constant gets.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    SmsCenterEnums(String serverName){
        this.serverName = serverName;
    }
}
