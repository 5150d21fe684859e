/*
 * Serializable holder for one sales document item's identifiers and status codes, all plain
 * strings; @Data generates accessors, equals, hashCode and toString.
 */
package com.valsalin.oc.api.model.vo.sap;

import lombok.Data;

import java.io.Serializable;

@Data
public class SapCloudOrderStatusDTO implements Serializable {
    private static final long serialVersionUID = -4276166090085854608L;

    /**
     * Capitalized field names give Lombok accessors such as getSalesDocument.
     */
    private String SalesDocument;

    private String SalesDocumentItem;

    private String PurchaseOrderByCustomer;

    /**
     * 整体处理状态
     */
    private String OverallSDProcessStatus;

    private String OverallSDDocumentRejectionSts;
    /**
     * 发货状态
     */
    private String OverallTotalDeliveryStatus;
    /**
     * 信用状态
     */
    private String TotalCreditCheckStatus;

}
