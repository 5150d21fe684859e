/*
 * Generic OA reply holding a success flag, code, message and an untyped data payload.
 */
package com.valsalin.oc.api.model.vo.oa;

import lombok.Data;

/**
 * OA 接口返回
 */
@Data
public class OaResultDTO {

    private boolean success;
    private String code;
    private String message;
    private Object data;
}
