/*
 * Row of oc_order_info_file that ties one file path to an order through ocOrderInfoId.
 * MyBatis-Plus maps it and Lombok generates accessors.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 订单文件表
 */
@Data
@TableName("oc_order_info_file")
public class OrderInfoFile extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 订单id */
    private Long ocOrderInfoId;

    /** 文件路径 */
    private String fileUrl;
}
