/*
 * Holds one gift line keyed by SKU id, with a quantity, a BigDecimal supply price, integer codes
 * and a string randomTag; Lombok @Data generates accessors.
 */
package com.valsalin.oc.model.dto.oa;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class VerifySubmitItemsGiftDTO {
    private Long skuId;
    private Integer skuQty;
    private BigDecimal supplyPrice;
    private Integer isAutoGift;
    private Integer mcType;
    private String randomTag;
    private Integer differenceQty;

}
