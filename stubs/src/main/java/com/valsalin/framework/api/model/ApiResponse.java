// Stand-in for the maker's framework class (the framework can't be had): the reply wrapper of every remote call.
package com.valsalin.framework.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class ApiResponse<T> implements Serializable {

    public static final String SUCCESS_CODE = "000";
    public static final String FAILED_CODE = "500";

    private String code;
    private String desc;
    private T content;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public static <T> ApiResponse<T> success() {
        return success(null);
    }

    public static <T> ApiResponse<T> success(T content) {
        ApiResponse<T> response = new ApiResponse<>();
        response.setCode(SUCCESS_CODE);
        response.setDesc("success");
        response.setContent(content);
        return response;
    }

    public static <T> ApiResponse<T> successMsg(String desc) {
        ApiResponse<T> response = success();
        response.setDesc(desc);
        return response;
    }

    public static <T> ApiResponse<T> failed(String desc) {
        return failed(null, FAILED_CODE, desc);
    }

    public static <T> ApiResponse<T> failed(T content, String code, String desc) {
        ApiResponse<T> response = new ApiResponse<>();
        response.setCode(code);
        response.setDesc(desc);
        response.setContent(content);
        return response;
    }
}
