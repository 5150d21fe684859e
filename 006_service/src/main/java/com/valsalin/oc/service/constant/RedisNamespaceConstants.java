/*
 * Redis key prefixes built on the valsalin: root. Each one ends in a colon, so appending an id
 * gives a key such as valsalin:cus_token:42.
 */
package com.valsalin.oc.service.constant;

public interface RedisNamespaceConstants {
    String ROOT = "valsalin:";
    String CUS_TOKEN = ROOT + "cus_token:";
    String BA_TOKEN = ROOT + "ba_token:";
    String dingdingOADeptId = ROOT + "dingdingDepartmentId:";

    /**
     * 微信支付缓存
     */
    String WX_PAY = ROOT + "oc:wx_pay:";

    /**
     * 阿里支付缓存
     */
    String ALI_PAY = ROOT + "oc:ali_pay:";
}
