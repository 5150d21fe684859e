/*
 * Row of oc_purchase_demand_collect, mapped by MyBatis-Plus with Lombok accessors. It holds a
 * summary code and two integer quantities: the recommended replenishment and the predicted
 * purchase.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 电商采购需求汇总
 */
@Data
@TableName("oc_purchase_demand_collect")
public class OcPurchaseDemandCollect extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 汇总编码(采购期数编号+规格编码) */
    private String code;

    /** 建议补货量 */
    private Integer recommendReplenishQty;

    /** 预计采购量 */
    private Integer predictedPurchaseQty;
}
