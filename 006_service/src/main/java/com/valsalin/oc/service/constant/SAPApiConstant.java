/*
 * Holds fixed string codes used for SAP customer-return documents: document type, transaction
 * currency, pricing condition type and return item category.
 */
package com.valsalin.oc.service.constant;

public class SAPApiConstant {

    /**
     * 凭证类型
     */
    public static final String CUSTOMER_RETURN_TYPE = "CBRE";

    /**
     * 付款币种
     */
    public static final String TRANSACTION_CURRENCY = "CNY";

    /**
     * 价格类型
     */
    public static final String CONDITION_TYPE = "ZPR0";

    /**
     * 项目类型
     */
    public static final String CUSTOMER_RETURN_ITEM_CATEGORY = "CBEN";


}
