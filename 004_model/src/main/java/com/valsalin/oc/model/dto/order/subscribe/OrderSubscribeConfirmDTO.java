/*
 * Request body holding the order subscription ids that a status confirmation applies to.
 */
package com.valsalin.oc.model.dto.order.subscribe;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

/**
 * 进货单状态审核请求入参
 *
 *
 */
@Data
public class OrderSubscribeConfirmDTO {

    /**
     * Rejects both null and empty lists.
     */
    @NotNull(message = "进货单id不能为空")
    @Size(min = 1, message = "进货单id不能为空")
    private List<Long> orderSubscribeIds;
}
