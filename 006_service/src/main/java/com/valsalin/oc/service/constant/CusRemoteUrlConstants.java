/*
 * Holds relative endpoint paths under /customer for customer, address, invoice and customer-manage
 * lookups, as implicitly public static final interface fields.
 */
package com.valsalin.oc.service.constant;

/**
 * Each value starts with a slash and carries no host, so it must be joined to a base URL before a
 * request can use it.
 */
public interface CusRemoteUrlConstants {

    /**
     * 查询客户信息, 注意接口协议需要是WebResponse返回定义，不是CommonResponse,可以序列化格式一致就行
     */
    String QUERY_CUSTOMER_INFO = "/customer/customerInfo/query_customer_by_id";

    /**
     * 根据客户userID查询客户信息
     */
    String SELECT_CUSTOMER_INFO_BY_CUS_USER_ID = "/customer/customerInfo/query_customer_by_user_id";

    /**
     * 查询地址信息, 注意接口协议需要是WebResponse返回定义，不是CommonResponse,可以序列化格式一致就行
     */
    String QUERY_ADDRESS_INO = "/customer/customerAddressInfo/get_by_id";


    /**
     * 查询发票信息
     */
    String QUERY_INVOICE_INFO = "/customer/customerInvoiceInfo/find_customer_invoice_info_by_id";

    /**
     * 查询客户业务信息
     */
    String QUERY_CUSTOMER_SALESMAN = "/customer/customerManageInfo/query_customer_manage_info";

    /**
     * 查询客户业务信息
     */
    String QUERY_CUSTOMER_SALESMAN_LIST = "/customer/customerManageInfo/query_customer_manage_info_list";

    /**
     * 保存客户资金信息
     */
    String SAVE_CUSTOMER_PAY_INFO = "/customer/customerManageInfo/query_customer_manage_info_list";
}
