package com.valsalin.oc.model.dto.order.after.sales;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

/**
 * @description: 退货入库保存参数
 **/
@Data
public class SaveGoDownDTO {

    /**
     * 退货单id
     */
    @NotNull(message = "退货单id不能为空")
    private Long ocSalesReturnId;

    /**
     * 退货单物流信息id
     */
    @NotNull(message = "退货单物流信息id不能为空")
    private Long ocSalesReturnLogisticsId;

    /**
     * 库存中心入库明细规格编码
     */
    @NotBlank(message = "库存中心入库明细规格编码不能为空")
    private String sgSkuCode;

    /**
     * sku 数量
     */
    @NotNull(message = "sku 数量不能为空")
    private Integer qty;

    /**
     * 入库单价
     */
    @NotNull(message = "入库单价不能为空")
    private BigDecimal price;

    /**
     * 入库金额
     */
    @NotNull(message = "入库金额不能为空")
    private BigDecimal money;

}
