// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum AllinPayTypeEnums {

    BANK("B2C", "网关支付"),
    WX_SCAN_CODE("W01", "微信扫码"),
    WX_MINI_APP("W06", "微信小程序"),
    ZFB_SCAN_CODE("A01", "支付宝扫码"),
    ZFB_MINI_APP("A02", "支付宝小程序"),
    SHU_ZI_RMB_SCAN_CODE("S01", "数字人民币扫码");

    private final String code;
    private final String desc;
}
