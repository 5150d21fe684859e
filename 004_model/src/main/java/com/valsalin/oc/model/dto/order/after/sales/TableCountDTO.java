/*
 * Groups three Long counts, with Lombok @Data generating accessors, equals and hashCode.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import lombok.Data;

@Data
public class TableCountDTO {

    private Long tableCountOne;

    private Long tableCountTwo;

    private Long tableCountThree;

}
