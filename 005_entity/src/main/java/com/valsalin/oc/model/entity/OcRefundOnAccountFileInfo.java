/*
 * Row of oc_refund_on_account_file_info that ties one stored file path to a refund order through
 * ocRefundOrderInfoId, with an integer business type. MyBatis-Plus maps it and Lombok generates
 * accessors.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 对账(挂账)文件表
 */
@Data
@TableName("oc_refund_on_account_file_info")
public class OcRefundOnAccountFileInfo extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 退款单id */
    private Long ocRefundOrderInfoId;

    /** 业务类型 */
    private Integer businessType;

    /** 文件路径 */
    private String fileUrl;
}
