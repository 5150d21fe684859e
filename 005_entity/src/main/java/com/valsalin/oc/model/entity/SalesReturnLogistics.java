/*
 * Maps one logistics record of a sales return to oc_sales_return_logistics, tied to the return by
 * ocSalesReturnId. Lombok's equals and hashCode here cover only the fields declared in this class,
 * not those of BaseDo. The flags use different types: isSplit is an Integer, while
 * isGenerateArExpense is a String.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 销售退货单-物流信息表
 *
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
@TableName("oc_sales_return_logistics")
public class SalesReturnLogistics extends BaseDo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * MyBatis-Plus treats a field named id as the table key by default, and this field also takes
     * part in equality.
     */
    private Long id;

    /**
     * 销售退货单主键
     */
    private Long ocSalesReturnId;

    /**
     * 快递单号
     */
    private String expressNo;
    /**
     * 快递编码
     */
    private String expressCode;

    private String expressName;

    /**
     * 是否拆分物流，1-是 0-否
     */
    private Integer isSplit;

    /**
     * 物流关联SKU数量
     */
    private Integer skuQty;

    /**
     * 退货入库单号
     */
    private String sgBillNo;

    /**
     * 退货入库单id
     */
    private Long sgBillId;

    /**
     * 仓库审核完成时间
     */
    private Date sgInResultCheckTime;

    /**
     * 入库完成时间
     */
    private Date sgInResultInTime;

    /**
     * 是否生成应收数据 1-是 0-否
     */
    private String isGenerateArExpense;
}
