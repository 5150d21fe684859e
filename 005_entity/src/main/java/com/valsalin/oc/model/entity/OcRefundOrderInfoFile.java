/*
 * Maps each row of table oc_refund_order_info_file to a file path attached to a refund order info
 * record, linked by that record's id and tagged with a special after-sales type; equals and
 * hashCode ignore fields inherited from BaseDo.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * @description: 退款单信息附件表
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
@TableName("oc_refund_order_info_file")
public class OcRefundOrderInfoFile extends BaseDo implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 退款单信息id
     */
    private Long ocRefundOrderInfoId;

    /**
     * 特殊售后类型
     */
    private String refundType;

    /**
     * 文件路径
     */
    private String fileUrl;


}
