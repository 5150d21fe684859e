/*
 * Holds the status codes of purchase-to-settlement transfer records and a helper that lists every
 * status other than success.
 */
package com.valsalin.oc.service.enums.purchase;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 采购传结算记录枚举
 */
public class OcPurchaseLogEnums {

    /**
     * 状态
     */
    public enum StatusEnum {
        UN_SEND("0", "未传"),
        SEND_SUCCESS("1", "传成功"),
        SEND_FAIL("2", "传失败");

        private final String value;
        private final String desc;

        StatusEnum(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 未传成功的状态值
     */
    public static List<String> unSuccess() {
        // Builds a new list each call in declaration order, currently ["0", "2"]; any status added
        // later is included unless it is SEND_SUCCESS.
        return Arrays.stream(StatusEnum.values()).filter(s -> s != StatusEnum.SEND_SUCCESS).map(StatusEnum::getValue).collect(Collectors.toList());
    }
}
