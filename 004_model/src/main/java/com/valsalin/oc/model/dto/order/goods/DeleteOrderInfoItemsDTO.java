/*
 * Request for removing item lines from one order, with a flag for special gifting.
 */
package com.valsalin.oc.model.dto.order.goods;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

@Data
public class DeleteOrderInfoItemsDTO {

    @NotNull(message = "订单id不能为空")
    private Long orderInfoId;

    @NotNull(message = "订单商品id不能为空")
    @Size(min = 1, message = "订单商品id不能为空")
    private List<Long> idList;

    @NotNull(message = "是否开启特殊配赠不能为空")
    private Integer isSpecialGift;
}
