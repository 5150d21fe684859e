/*
 * Bundles, for each SAP call, a base URL segment, a resource path, an HTTP method and a label.
 */
package com.valsalin.oc.service.enums;

public enum SAPApiEmuns {

    SAP_API_CREATE_CUSTMER_RETURN("/EOS_CustomerReturn_DEV", "A_CustomerReturn", "POST", "SAP-创建退货单"),

    SAP_API_ORDER_SIGN("/SD014_DEV", "YY1_ZCBO004", "POST", "SAP-订单签收"),

    /**
     * The GET paths end with "?$filter=", so a filter value has to be appended to them to form a
     * complete query.
     */
    SAP_API_GET_ORDER_LINE("/EOS_MM011_DEV", "YY1_GOODSMOVEMENT_DLVSO01?$filter=", "GET", "SAP-获取订单行号"),

    SAP_API_SEARCH_ORDER("/EOS_MM011_DEV", "YY1_SalesOrder_Info?$filter=", "GET", "SAP-查询订单状态")
    ;

    private String url;
    private String path;
    private String requestMethod;
    private String desc;



    SAPApiEmuns(String url, String path, String requestMethod, String desc) {
        this.url = url;
        this.path = path;
        this.requestMethod = requestMethod;
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getDesc() {
        return desc;
    }
}
