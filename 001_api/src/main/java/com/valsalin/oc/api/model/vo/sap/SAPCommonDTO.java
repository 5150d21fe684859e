package com.valsalin.oc.api.model.vo.sap;

import lombok.Data;

/**
 * SAP 接口报文：请求体/返回体放在 d 中
 */
@Data
public class SAPCommonDTO<T> {

    private T d;
    /**
     * Boxed Boolean, so an absent flag reads as null rather than false.
     */
    private Boolean isSuccess;
    private String errorMsg;
}
