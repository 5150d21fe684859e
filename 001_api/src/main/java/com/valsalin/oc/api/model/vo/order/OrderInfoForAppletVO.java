/*
 * Carries an order's id, trade order number, amount due and separate lists of sold items and
 * gifts, each entry a SKU name with a quantity; Lombok @Data generates accessors, equals, hashCode
 * and toString.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class OrderInfoForAppletVO {

    private Long orderInfoId;

    private String tradeOrderNo;

    /**
     * 实付金额(应收总计)
     */
    private BigDecimal receivableMoney;

    /**
     * 商品信息
     */
    private List<OrderInfoItemForAppletVO> itemVOList;

    /**
     * 赠品信息
     */
    private List<OrderInfoItemGiftForAppletVO> itemGiftVOList;

    @Data
    public static class OrderInfoItemForAppletVO {

        /**
         * 商家规格名称
         */
        private String psSkuName;

        /**
         * 销售数量
         */
        private Integer skuQty;

    }

    /**
     * Same two fields as the item class, kept as its own type for gift lines.
     */
    @Data
    public static class OrderInfoItemGiftForAppletVO {

        /**
         * 商家规格名称
         */
        private String psSkuName;

        /**
         * 销售数量
         */
        private Integer skuQty;

    }

}
