/*
 * Groups an order's item lines and their detail rows with the message from the supply-price check.
 */
package com.valsalin.oc.model.dto.order.goods;

import lombok.Data;

import java.util.List;

@Data
public class OrderInfoGoodsDTO {

    private List<OrderItemsDTO> itemsDTOS;

    private List<OrderInfoItemsDetailsDTO> infoItemsDetailsDTOS;

    /**
     * 校验供货价提示消息
     */
    private String verifyGoodsSupplyPriceMsg;
}
