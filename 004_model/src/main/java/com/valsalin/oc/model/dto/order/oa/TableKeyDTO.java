/*
 * Holds three detail sections together in one object: product details, issued presents and default
 * presents.
 */
package com.valsalin.oc.model.dto.order.oa;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, and each unset field stays
 * null.
 */
@Data
public class TableKeyDTO {
    /**
     * 商品明细
     */
    private ProductDetailsDTO productDetails;

    /**
     * 发放赠品
     */
    private PresentDetailsDTO presentDetails;

    /**
     * 默认赠品
     */
    private DefaultPresentDetailsDTO defaultDetails;
}
