/*
 * Attachment row linking one file URL to an order through ocOrderInfoId.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;

/**
 * 订单附件
 */
@Data
public class OrderInfoFileVO {

    private Long id;
    private Long ocOrderInfoId;
    private String fileUrl;
}
