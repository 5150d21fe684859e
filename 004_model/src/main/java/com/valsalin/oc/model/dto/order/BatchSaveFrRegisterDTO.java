/*
 * Carries order ids and received-payment ids for a batch save; both lists must be present and
 * non-empty, but validation does not tie their lengths together.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

@Data
public class BatchSaveFrRegisterDTO {

    //订单id集合
    @NotNull(message = "订单id集合不能为空")
    @Size(min = 1, message = "订单id集合不能为空")
    private List<Long> orderInfoIds;

    //实收id集合
    @NotNull(message = "实收id集合不能为空")
    @Size(min = 1, message = "实收id集合不能为空")
    private List<Long> fcFrRegisterIds;
}
