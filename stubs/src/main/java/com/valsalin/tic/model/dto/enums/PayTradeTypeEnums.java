// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum PayTradeTypeEnums {

    WX_JSAPI("JSAPI", "微信JSAPI"),
    WX_NATIVE("NATIVE", "微信扫码"),
    ALI_MINI("MINI", "支付宝小程序"),
    ALI_PRE("PRECREATE", "支付宝预下单"),
    ALLIN_GATEWAY("GATEWAY", "通联网关"),
    ALLIN_UNIT_ORDER("UNITORDER", "通联统一下单");

    private final String type;
    private final String desc;
}
