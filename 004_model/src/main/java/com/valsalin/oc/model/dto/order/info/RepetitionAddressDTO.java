/*
 * Receiver address and phone, each paired with a description text.
 */
package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

@Data
public class RepetitionAddressDTO {

    private String receiverAddress;
    private String receiverPhone;
    private String addressDesc;
    private String phoneDesc;
}
