/*
 * Holds the id array for a batch request.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

@Data
public class PurchaseReturnOrderBatchOperationDTO {
    /**
     * Only a missing array fails; an empty array still passes.
     */
    @NotNull(message = "参数不能为空")
    private Long[] ids;
}
