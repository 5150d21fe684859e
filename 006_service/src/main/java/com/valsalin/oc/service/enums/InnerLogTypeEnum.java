/*
 * Names the inner log types by string code and description; it has a single type, the channel
 * warehouse configuration.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

/**
 * 内部日志类型枚举
 */
public enum InnerLogTypeEnum {
    OC_CHANNEL_WAREHOUSE("oc_channel_warehouse","渠道实体仓配置")
    ;

    private final String code;
    private final String desc;

    InnerLogTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static String getInnerLogTypeDesc(@NotNull  String value) {

        for(InnerLogTypeEnum logTypeEnum : values()){
            if(logTypeEnum.code.equals(value)){
                return logTypeEnum.desc;
            }
        }
        return null;
    }
}
