/*
 * Paged log query filtered by business id and biz type. The paging fields come from PageParam and
 * default to page 1 with a size of 10.
 */
package com.valsalin.oc.model.dto.order.log;

import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class QueryOrderInfoLogDTO extends PageParam {

    private String businessId;
    private String bizType;
}
