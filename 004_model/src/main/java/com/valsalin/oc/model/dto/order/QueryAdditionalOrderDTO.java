/*
 * Query input with an original order ID and a sales-return flag.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

@Data
public class QueryAdditionalOrderDTO {

    //原订单ID
    private Long orderInfoId;

    private Boolean isSalesReturn;
}
