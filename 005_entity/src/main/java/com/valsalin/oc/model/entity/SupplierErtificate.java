/*
 * Maps one row of table oc_supplier_ertificate through MyBatis-Plus, adding a supplier id, type,
 * code and effective time to the fields inherited from BaseDo, with Lombok generating accessors.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("oc_supplier_ertificate")
public class SupplierErtificate extends BaseDo implements Serializable{

    /**
     * Fixed serialization version, so serialized copies stay readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * oc_supplier_id
     */
    private Long ocSupplierId;

    /**
     * ertificate_type
     */
    private String ertificateType;

    /**
     * ertificate_code
     */
    private String ertificateCode;

    /**
     * ertificate_effective_time
     */
    private Date ertificateEffectiveTime;

}
