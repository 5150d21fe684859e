/*
 * Carries the warehouse chosen to ship one order: the order's id plus the outbound store's id,
 * code and name. Lombok generates its accessors, and it is Serializable.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.io.Serializable;

/**
 * <p>
 * 执行选择仓库信息
 * </p>
 *
 */
@Data
public class ImportOrderInfoStoreDTO implements Serializable {


    /**
     * Id of this record itself, kept apart from the order id below.
     */
    private Long id;

    /**
     * 订单id
     */
    private Long ocOrderInfoId;

    /**
     * 出库仓库id
     */
    private Long sgStoreId;


    /**
     * 出库仓库code
     */
    private String sgStoreCode;

    /**
     * 出库仓库名称
     */
    private String sgStoreName;


}
