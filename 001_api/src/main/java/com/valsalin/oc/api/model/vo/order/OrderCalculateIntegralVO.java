/*
 * Holds the points outcome of an order calculation; both fields are Integer objects, so either may
 * be null when unset.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

@Data
public class OrderCalculateIntegralVO {


    /**
     * 是否生成积分
     */
    private Integer isGeneratesIntegral;

    /**
     * 预计消耗|可获得积分
     */
    private Integer predictIntegral;

}
