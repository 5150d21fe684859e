/*
 * Bundles the fields of one sales return submitted to OA; Lombok @Data generates accessors,
 * equals, hashCode and toString.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @desc： 销售退货 - 提交OA入参
 */
@Data
public class SalesReturnSubmitOaDTO {

    private Long salesReturnId;
    private String salesReturnCode;
    private String tradeOrderNo;
    private String cusCustomerName;
    private Integer goodsCount;
    private Integer giftCount;
    private BigDecimal totalMoney;
    private String currencyName;
    private String excelPath;
    private String reasonTypeName;
    private String explanation;
    private String userMobile;
    private String orderType;
    private String orderInfoDate;
    private String sourceOrderType;
    private String isAutoPass;
    private Long orgSalesmanCauseDeptId;
    /**
     * These two fields are public, so callers can set them directly as well as through the
     * generated accessors.
     */
    public String phoneNumber;
    public String dingDingDeptId;

}
