/*
 * Lists the OA REST endpoints for starting a return-request process and for obtaining a token,
 * each with a relative path, an HTTP method and a description.
 */
package com.valsalin.oc.service.enums;

public enum OAApiEmuns {

    OA_API_CREATE_CUSTMER_RETURN("/seeyon/rest/bpm/process/start", "POST", "退货单申请"),

    OA_API_TOKEN("/seeyon/rest/token", "POST", "token认证"),



    ;
    private String url;

    private String requestMethod;

    private String desc;

    OAApiEmuns(String url, String requestMethod, String desc){
        this.url = url;
        this.requestMethod = requestMethod;
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getDesc() {
        return desc;
    }
}
