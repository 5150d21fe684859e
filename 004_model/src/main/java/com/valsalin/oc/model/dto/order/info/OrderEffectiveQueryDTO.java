/*
 * Request body holding the order ids to query; Lombok generates the accessors.
 */
package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

import java.util.List;

@Data
public class OrderEffectiveQueryDTO {

    /**
     * 订单id
     */
    private List<Long> orderInfoIds;
}
