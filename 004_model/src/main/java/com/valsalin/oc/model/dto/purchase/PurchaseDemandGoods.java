/*
 * Carries one purchase demand id with the ids of its selected detail lines; Bean Validation
 * rejects missing values.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * @description 采购需求编码+采购需求明细
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PurchaseDemandGoods {
    @NotNull(message = "采购需求id不能为空")
    private Long ocPurchaseDemandId;

    /**
     * Both constraints together reject a null list and an empty one; single null ids inside the
     * list are not checked.
     */
    @NotNull(message = "需求明细id不能为空")
    @Size(min = 1, message = "需求明细id不能为空")
    private List<Long> ocPurchaseDemandGoodsIdList;
}
