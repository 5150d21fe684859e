/*
 * Distribution order detail from DistributionOrderDetailsDTO plus a local id, SKU id, goods number
 * and oid. Lombok's equals and hashCode include the parent's fields.
 */
package com.valsalin.oc.model.dto.order.goods;

import com.valsalin.tic.model.dto.ecp.DistributionOrderDetailsDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OrderItemsDetailsDTO extends DistributionOrderDetailsDTO {

    private Long id;
    private Long skuId;
    private String tradegoodsno;
    private String oid;
}
