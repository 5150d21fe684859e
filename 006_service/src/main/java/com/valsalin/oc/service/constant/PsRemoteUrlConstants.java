/*
 * Holds the relative path of the SKU list query endpoint.
 */
package com.valsalin.oc.service.constant;

public interface PsRemoteUrlConstants {

    /**
     * 查询SKU列表
     */
    String QUERY_SKU_LIST = "/product_specification/select_sku_list";

}
