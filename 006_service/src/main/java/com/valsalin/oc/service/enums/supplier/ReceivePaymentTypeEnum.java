/*
 * Holds the supplier payment receipt method as one constant, string code "1", labelled bank card.
 */
package com.valsalin.oc.service.enums.supplier;

/**
 * 供应商收款方式
 */
public enum ReceivePaymentTypeEnum {
    BANK_CARD("1", "银行卡");

    private final String code;
    private final String desc;

    ReceivePaymentTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
