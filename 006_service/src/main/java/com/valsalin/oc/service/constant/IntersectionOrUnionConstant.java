/*
 * Integer flags for adding goods to an activity in batch: 0 intersects existing and new goods, 1
 * unions them.
 */
package com.valsalin.oc.service.constant;

public class IntersectionOrUnionConstant {
    /**
     * 批量处理商品转化活动新增时，原有的商品与新的商品做交集
     */
    public static final Integer INTERSECTION = 0;
    /**
     * 批量处理商品转化活动新增时，原有的商品与新的商品做并集
     */
    public static final Integer UNION = 1;
}
