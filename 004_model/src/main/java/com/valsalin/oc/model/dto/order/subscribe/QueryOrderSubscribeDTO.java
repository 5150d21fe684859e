/*
 * Filter criteria for querying order subscriptions by status, id list and the isPlace flag.
 */
package com.valsalin.oc.model.dto.order.subscribe;

import lombok.Data;

import java.util.List;

/**
 * <p>
 * 查询OrderSubscribe表
 * </p>
 */
@Data
public class QueryOrderSubscribeDTO {


    //状态
    private Integer status;
    private List<Long> orderSubscribeIds;

    private String isPlace;
}
