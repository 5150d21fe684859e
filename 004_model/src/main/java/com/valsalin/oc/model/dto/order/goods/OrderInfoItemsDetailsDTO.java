package com.valsalin.oc.model.dto.order.goods;

import lombok.Data;

/**
 * 组合商品明细. Only carried in OrderInfoGoodsDTO and copied to OrderInfoItemsDetails by name; no member is read.
 */
@Data
public class OrderInfoItemsDetailsDTO {
}
