/*
 * Serializable sign-off record for one delivery order item, with every field held as a string.
 */
package com.valsalin.oc.model.dto.sap;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class SAPOrderSignReq implements Serializable {
    private static final long serialVersionUID = 2065716479235049282L;

    private String DeliveryOrder;
    private String DeliveryOrderItem;
    /**
     * 唯一码号码 Product
     */
    private String Product;
    /**
     * Quantity is text, not a number, so callers must format it themselves.
     */
    private String Quantity;
    /**
     * Date and time are separate strings, and no format is enforced here.
     */
    private String SignDate;
    private String SignTime;
    private String Remark;

}
