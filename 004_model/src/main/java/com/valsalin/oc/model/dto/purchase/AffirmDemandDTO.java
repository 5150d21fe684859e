/*
 * Input for confirming purchase demands: the demand ids to confirm and the confirmation status,
 * both checked when Bean Validation is applied.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

/**
 * <p>
 * 类描述: 确认采购需求dto<br />
 * 类路径：com.valsalin.oc.model.dto.purchase.AffirmDemandDTO<br />
 *
 */
@Data
public class AffirmDemandDTO {

  /**
   * NotNull rejects a null list and Size rejects an empty one, because Size treats null as valid;
   * both report the same message.
   */
  @NotNull(message = "采购需求id不能为空")
    @Size(min = 1, message = "采购需求id不能为空")
    private List<Long> ocPurchaseDemandIdList;
    /**
     * NotBlank rejects null, empty and whitespace-only status values.
     */
    @NotBlank(message = "确认状态不能为空")
    private String confirmStatus;

}
