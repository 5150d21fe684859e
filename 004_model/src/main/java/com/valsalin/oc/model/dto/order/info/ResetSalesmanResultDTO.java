package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

/**
 * description: 重置销售人员 结果DTO
 */
@Data
public class ResetSalesmanResultDTO {
    /**
     * 外部销售交易单号
     */
    private String tradeOrderNo;

    /**
     * 订单类型
     */
    private String orderType;

    /**
     * 结果
     */
    private String resultStatus;

    /**
     * 修改前
     */
    private String beforeData;

    /**
     * 修改后
     */
    private String afterData;


    /**
     * 修改字段
     */
    private String updateField;

    /**
     * 错误消息
     */
    private String errorMsg;

    /**
     * 品牌
     */
    private String psBrandName;


}
