/*
 * Result strings agree, refuse and cancel for an approval decision. Compare them with equals,
 * since they are strings.
 */
package com.valsalin.oc.service.constant;

public class OrderOAConstants {

    /**
     * 同意
     */
    public static final String  OA_CONFIRM_AGREEED = "agree";
    /**
     * 拒绝
     */
    public static final String  OA_CONFIRM_REFUESED = "refuse";
    /**
     * 撤回
     */
    public static final String  OA_CONFIRM_CANCEL = "cancel";
}
