/*
 * Carries a paged batch query over order items: order item and SKU id lists, a type string, a list
 * of item rows and one item used as a query object. Paging comes from PageParam, and Lombok
 * generates the accessors.
 */
package com.valsalin.oc.model.dto.order;

import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class OrderItemListBatchDTO extends PageParam implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored or sent instances readable after fields are added.
     */
    private static final long serialVersionUID = 3563552427396654682L;
    private List<Long> ids;

    private List<Long> skuIds;

    private String type;

    private List<OrderItemDTO> itemDTOList;

    private OrderItemDTO itemQuery;

    /**
     * One row shape is shared by itemDTOList and itemQuery, so a target SKU sits beside the ps SKU
     * data.
     */
    @Data
    public static class OrderItemDTO {
        /**
         * SKU的ID
         */
        private Long skuId;
        private Long targetSkuId;

        private String targetSkuCode;

        private String targetSkuName;

        private String targetSpuCode;

        private String targetSpuName;

        private Integer qty;
        private String psSpuCode;

        private String psSpuName;

        private String psSkuCode;

        private String psSkuName;

        private String psWmsSkuThirdCode;

        private List<Integer> classifyList;

        private List<Long> psBrandIdList;
    }
}
