/*
 * Maps one row of oc_order_expense_result through MyBatis-Plus, tying an order info id and trade
 * order number to a text expense result.
 */
package com.valsalin.oc.model.entity.order;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("oc_order_expense_result")
public class OrderExpenseResult extends BaseDo implements Serializable {

    private Long ocOrderInfoId;

    private String tradeOrderNo;

    private String expenseResult;

    /**
     * Boxed Integer, so a column without a value reads as null, not 0.
     */
    private Integer isGeneratePayApportion;

    private Integer generatePayApportionTimes;

}
