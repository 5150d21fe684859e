/*
 * Carries logistics input entirely as strings, with the order tid, return number, express fields
 * and split flag, plus per-SKU detail rows.
 */
package com.valsalin.oc.model.dto.order.logistics;

import java.util.List;

import lombok.Data;

/**
 * 物流信息
 */
@Data
public class OrderInfoLogisticsSaveDTO{
    private String tid;
    private String returnno;
    private String expressno;
    private String expresscode;
    private String expressname;
    /**
     * The split flag is text here, while OrderInfoLogisticsDTO keeps isSplit as an Integer.
     */
    private String issplit;
    private List<OrderInfoLogisticsSkuDTO> detail;

}
