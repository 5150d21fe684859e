/*
 * Request listing the ids of the gift item lines to delete.
 */
package com.valsalin.oc.model.dto.order.goods;

import lombok.Data;

import java.util.List;

@Data
public class DeleteOrderInfoItemsGiftDTO {

    private List<Long> idList;
}
