/*
 * Maps one row of the oc_order_info_marketing table to an order id plus a marketing person's id,
 * code and name, with Lombok's @Data generating accessors, equals and hashCode.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * <p>
 *  订单商品营销人员记录表
 * </p>
 */
@Data
@TableName("oc_order_info_marketing")
public class OrderInfoMarketing extends BaseDo implements Serializable {

    /**
     * A fixed serial version stops Java serialization from rejecting stored instances just because
     * the class was recompiled.
     */
    private static final long serialVersionUID=1L;

    /**
     * oc_order_info_id
     */
    private Long ocOrderInfoId;

    /**
     * 营销人员id
     */
    private Long marketingPersonnelId;

    /**
     * 营销人员工号
     */
    private String marketingPersonnelCode;

    /**
     * 营销人员姓名
     */
    private String marketingPersonnelName;


}
