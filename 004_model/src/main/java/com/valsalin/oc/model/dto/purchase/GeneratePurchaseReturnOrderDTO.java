/*
 * Input for generating a purchase return order: required header information plus a list of goods
 * lines, each validated in cascade.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

/**
 * <p>
 * 类描述: 生成采购退货单入参<br />
 * 类路径：com.valsalin.oc.model.dto.purchase.GeneratePurchaseReturnOrderDTO<br />
 *
 */
@Data
public class GeneratePurchaseReturnOrderDTO {
  /**
   * Valid cascades into the header's own constraints but skips null, so NotNull is what makes the
   * header required.
   */
  @Valid
  @NotNull(message = "采购退货单的部分基本信息不能为空")
  private PurchaseReturnOrderDTO info;

  /**
   * Goods may be null or empty; any elements present are validated individually.
   */
  @Valid
  private List<PurchaseReturnOrderGoodsDTO> goods;

}
