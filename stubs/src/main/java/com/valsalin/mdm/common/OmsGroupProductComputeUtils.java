// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.common;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class OmsGroupProductComputeUtils implements Serializable {

    @Data
    public static class SkuItem implements Serializable {
        private BigDecimal price;
        private BigDecimal qty;
        private Long skuId;
    }
}
