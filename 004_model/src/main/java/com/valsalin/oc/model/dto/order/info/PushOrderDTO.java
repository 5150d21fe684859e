/*
 * Order to push outward. It holds customer and department codes, and the receiver's name and
 * phones. The address is split into state, city, district, street and zip. It also carries the
 * remitter, a memo, the pay type and offline type, and an amount kept as a String rather than a
 * BigDecimal.
 */
package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

@Data
public class PushOrderDTO {

    private String customerCode;
    private String departmentCode;
    private String receiverName;
    private String receiverMobile;
    private String receiverPhone;
    private String receiverState;
    private String receiverCity;
    private String receiverDistrict;
    private String receiverAddress;
    private String receiverZip;
    private String remitter;
    private String fimemo;
    private Integer payType;
    private Integer offlineType;
    private String amount;
}
