/*
 * Check request covering several purchase orders, with a shared remark and per-line remarks.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Data;

import java.util.List;

@Data
public class PurchaseOrderCheckDTO {

    private List<Long> purchaseOrderIds;
    private String remark;
    private List<PurchaseOrderGoodsCheckDTO> itemList;

    /**
     * One goods line id with its own remark.
     */
    @Data
    public static class PurchaseOrderGoodsCheckDTO {

        private Long id;
        private String remark;
    }
}
