/*
 * Wraps a single string of draft data for saving.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

@Data
public class OrderDraftSaveDTO {

    /**
     * Kept as a raw string; nothing here checks its format.
     */
    private String cacheData;

}
