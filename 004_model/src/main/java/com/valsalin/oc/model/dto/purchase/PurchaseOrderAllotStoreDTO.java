/*
 * One logical-store share of an allotment detail, with store identity, warehouse type and
 * quantity; getTypeByJT picks which type string callers receive.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotNull;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @description 采购订单分配逻辑仓明细
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PurchaseOrderAllotStoreDTO {

    @NotNull(message = "分配明细逻辑仓id不能为空")
    private Long sgStoreId;

    private String sgStoreCode;

    private String sgStoreName;

    /**
     * 仓库类型
     */
    @NotNull(message = "仓库类型不能为空！")
    private String type;


    /**
     * Only null is rejected; zero or negative quantities pass validation.
     */
    @NotNull(message = "分配明细数量不能为空")
    private Integer qty;

    /**
     * 允许时固定返回类型"1"，否则返回原仓库类型
     */
    public String getTypeByJT(boolean isAllow) {
        // Example: with isAllow true the result is "1" even if type is another value; with false
        // the stored type comes back unchanged.
        if(isAllow) {
            return "1";
        }else {
            return type;
        }
    }
}
