/*
 * Links an order to a store by its id, code and name.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;

@Data
public class OrderInfoStoreVO {
    private Long id;
    private Long ocOrderInfoId;
    private Long sgStoreId;
    private String sgStoreCode;
    private String sgStoreName;
}
