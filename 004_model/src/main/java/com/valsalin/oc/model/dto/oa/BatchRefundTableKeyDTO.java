/*
 * Wraps one BatchRefundDTO record under a single field.
 */
package com.valsalin.oc.model.dto.oa;

import lombok.Data;

@Data
public class BatchRefundTableKeyDTO {

    /**
     * Holds one record, not a collection.
     */
    private BatchRefundDTO refundList;

}
