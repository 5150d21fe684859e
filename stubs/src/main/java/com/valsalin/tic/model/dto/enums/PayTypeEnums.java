// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum PayTypeEnums {

    ALI_PAY(2, "支付宝"),
    WX_PAY(1, "微信"),
    WX_PAY_V3(3, "微信V3"),
    TONG_LIAN(4, "通联");

    private final Integer code;
    private final String desc;
}
