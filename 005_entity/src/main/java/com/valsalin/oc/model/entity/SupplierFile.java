/*
 * Row of oc_supplier_file that stores one file path against a business id and a string business
 * type. Together, the id and the type tell which record the file belongs to. MyBatis-Plus maps it.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 供应商文件
 */
@Data
@TableName("oc_supplier_file")
public class SupplierFile extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 对应业务id */
    private Long businessId;

    /** 对应业务类型 */
    private String businessType;

    /** 文件路径 */
    private String fileUrl;
}
