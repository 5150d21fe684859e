/*
 * Query for purchase logs by a list of record ids.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Data;

import java.util.List;

@Data
public class OcPurchaseLogQueryDTO {

    private List<Long> ids;
}
