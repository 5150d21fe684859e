/*
 * Batch request that carries only the ids of the records to act on.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.util.List;

@Data
public class OcBasicsBatchDTO {

    private List<Long> ids;
}
