/*
 * Lombok data holder for one supplier receive-payment method, with its account, bank and default
 * flag.
 */
package com.valsalin.oc.model.dto.supplier;

import lombok.Data;

@Data
public class SupplierReceivePaymentDTO {

    private String receivePaymentType;
    private String accountName;
    private String account;
    private String bank;
    private Integer isDefault;
}
