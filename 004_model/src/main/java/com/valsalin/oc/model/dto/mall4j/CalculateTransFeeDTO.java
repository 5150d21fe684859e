/*
 * Freight calculation request for a bill, shop and area, with the product lines to price.
 */
package com.valsalin.oc.model.dto.mall4j;

import lombok.Data;

import java.util.List;

@Data
public class CalculateTransFeeDTO {

    private String billNo;
    private Long psShopId;
    private String type;
    private Long areaId;
    private boolean manage;
    private List<ProductItemDTO> itemDtoList;
}
