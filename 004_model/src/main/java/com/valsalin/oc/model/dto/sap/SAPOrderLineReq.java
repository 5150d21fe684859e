/*
 * Serializable line entry for an SAP request, buildable through the builder or either constructor.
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
public class SAPOrderLineReq implements Serializable {
    private static final long serialVersionUID = 2089880534912809340L;

    /**
     * Capitalized field names stand as written, and Lombok derives accessors such as getMaterial
     * from them.
     */
    private String ReferenceSDDocument;
    /**
     * 发货单号
     */
    private String DeliveryDocument;
    /**
     * 物料号 Material
     */
    private String Material;

    /**
     * 批号
     */
    private String Batch;
}
