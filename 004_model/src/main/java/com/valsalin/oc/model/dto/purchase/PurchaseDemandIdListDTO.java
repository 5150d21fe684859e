/*
 * Carries a batch of purchase demand ids so one request can act on several demands.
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
 * @description 采购需求id集合
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PurchaseDemandIdListDTO {
    @NotNull(message = "采购需求id不能为空")
    @Size(min = 1,message = "采购需求id不能为空")
    private List<Long> ocPurchaseDemandIdList;
}
