/*
 * Maps one row of table oc_purchase_order_in_result, linking a purchase order to a receiving
 * result bill with its expected and received quantities, a remark and spare reserve columns;
 * Lombok generates the accessors and MyBatis-Plus maps the fields to columns.
 */
package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 采购单入库结果实体
 */
@Data
@TableName("oc_purchase_order_in_result")
public class OcPurchaseOrderInResult extends BaseDo implements Serializable {
    /**
     * Fixed serialization version; change it only when older serialized instances must stop being
     * readable.
     */
    private static final long serialVersionUID=425434505006001462L;

    private Long id;
    /**关联采购订单ID*/
    private Long ocPurchaseOrderId;
    /**收货结果单ID*/
    private Long sgInResultId;
    /**收货结果单号*/
    private String sgInResultBillNo;
    /**应收数量*/
    private Integer totQty;
    /**已收数量*/
    private Integer totQtyIn;
    /**备注*/
    private String remark;
    /**保留字段1*/
    private String reserveVarchar01;
    /**保留字段2*/
    private String reserveVarchar02;
    /**保留字段3*/
    private String reserveVarchar03;
    /**保留字段1*/
    private Long reserveBigint01;
    /**保留字段2*/
    private Long reserveBigint02;
    /**保留字段3*/
    private Long reserveBigint03;
    /**保留字段1*/
    private BigDecimal reserveDecimal01;
    /**保留字段2*/
    private BigDecimal reserveDecimal02;
    /**保留字段3*/
    private BigDecimal reserveDecimal03;

}
