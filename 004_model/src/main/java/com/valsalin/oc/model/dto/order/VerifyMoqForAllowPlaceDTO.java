/*
 * Holds an order's type, customer, currency and store, each required, together with the item lines
 * to be checked.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

/**
 * The item list is not required, so a null or empty list passes, but Valid still checks each
 * element that is present.
 */
@Data
public class VerifyMoqForAllowPlaceDTO {
    /**
     * 订单类型
     */
    @NotNull(message = "订单类型不能为空")
    private Integer orderType;

    /**
     * 客户
     */
    @NotNull(message = "客户不能为空")
    private Long cusCustomerId;

    /**
     * 订单币别
     */
    @NotNull(message = "订单币别不能为空")
    private Integer currencyType;

    /**
     * 店铺
     */
    @NotNull(message = "店铺不能为空")
    private Long psStoreId;


    /**
     * 商品信息
     */
    @Valid
    private List<VerifyMoqOrderItemsDTO> orderInfoItems;


}
