/*
 * Holds one purchase demand row of the oc_purchase_demand table for MyBatis-Plus, with Lombok
 * @Data generating accessors, equals, hashCode and toString. It links the demand to a purchase
 * period and a requesting department, and keeps its confirmation and review statuses as strings.
 */
package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serial;
import java.io.Serializable;
import java.util.Date;

/**
 * @Description: OcPurchaseDemand
 */
@Data
@TableName("oc_purchase_demand")
public class OcPurchaseDemand extends BaseDo implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;


    /**
     * 编码
     */
    private String code;

    /**
     * oa单号
     */
    private String oaId;

    /**
     * 采购周期id
     */
    private Long ocPurchasePeriodsId;

    /**
     * 需求类型
     */
    private String demandType;

    /**
     * 是否特采
     */
    private Integer isSpecial;

    /**
     * 需求方（组织id）
     */
    private Long mdmDeptId;

    /**
     * 需求方（组织名称）
     */
    private String mdmDeptName;

    /**
     * 确认状态
     * */
    private String confirmStatus;

    /**
     * 审核状态
     * */
    private String checkStatus;

    /**
     * 备注
     */
    private String remark;

    /**
     * 提交人
     */
    private String submitUser;

    /**
     * 提交时间
     */
    private Date submitTime;

    /**
     * 预计到货日期
     */
    private Date predictShipmentTime;

    /**
     * 供应商结算类型
     */
    private String supplierSettlementType;

    /**
     * 预计付款日期
     */
    private Date predictPaymentTime;

}
