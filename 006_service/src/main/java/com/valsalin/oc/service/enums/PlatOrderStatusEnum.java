/*
 * Lists the order states reported by an external platform, with a label for each. Each code is the
 * same as its constant's name. Three static lookups scan values() in order: by code to the label,
 * by code to the constant, and by label to the constant. Each returns null when nothing matches.
 */
package com.valsalin.oc.service.enums;

import java.util.Arrays;

/**
 * 平台订单状态
 */
public enum PlatOrderStatusEnum {


    WAIT_BUYER_PAY("WAIT_BUYER_PAY", "等待买家付款"),
    WAIT_SELLER_SEND_GOODS("WAIT_SELLER_SEND_GOODS", "买家已付款待卖家发货"),
    WAIT_BUYER_CONFIRM_GOODS("WAIT_BUYER_CONFIRM_GOODS", "买家已发货待买家收货"),
    TRADE_FINISHED("TRADE_FINISHED", "交易成功"),
    TRADE_CLOSED("TRADE_CLOSED", "交易取消"),
    SELLER_CONSIGNED_PART("SELLER_CONSIGNED_PART", "卖家部分发货"),
    PLATFORM_BAN("PLATFORM_BAN", "买家已付款平台禁发");

    public static String getDesc(String code) {
        for (PlatOrderStatusEnum c : PlatOrderStatusEnum.values()) {
            if (c.getCode().equals(code)) {
                return c.desc;
            }
        }
        return null;
    }

    /**
     * Acts like valueOf, since codes equal constant names, but an unknown or null code returns
     * null instead of throwing.
     */
    public static PlatOrderStatusEnum getEnum(String code) {
        for (PlatOrderStatusEnum em : PlatOrderStatusEnum.values()) {
            if (em.getCode().equals(code)) {
                return em;
            }
        }
        return null;
    }

    public static PlatOrderStatusEnum getByDesc(String desc) {
        // Labels are compared ignoring case and the first hit is returned. A null desc yields
        // null, because equalsIgnoreCase(null) is false.
        return Arrays.stream(values()).filter(o -> o.getDesc().equalsIgnoreCase(desc)).findFirst().orElse(null);
    }

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    PlatOrderStatusEnum(final String code, final String desc) {
        this.code = code;
        this.desc = desc;
    }
}
