// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.enums.account;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum PayTypeEnum {
    XJ("XJ", "现金", "现金余额"),
    JF("JF", "积分", "积分余额"),
    XY("XY", "信用", "信用余额"),
    CYF("CYF", "差运费", "差运费余额"),
    JH("JH", "借货", "借货余额"),
    BT("BT", "厂家补贴", "补贴余额"),
    GZ("GZ", "挂账", "挂账余额"),
    NF("NF", "年返", "年返余额");

    private final String code;
    private final String describe;
    private final String balanceDescribe;

    public static String getBalanceDescribeByCode(String code) {
        for (PayTypeEnum e : values()) {
            if (e.code.equalsIgnoreCase(code)) {
                return e.balanceDescribe;
            }
        }
        return null;
    }
}
