/*
 * Lombok data holder for saving payment info across one or several orders, with logistics,
 * receivable, cash and verification totals.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.Valid;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class SavePaymentInfoDTO {


    private Long orderInfoId;
    private List<Long> orderInfoIds;
    private BigDecimal logisticsMoney;
    private Integer settleType;

    private BigDecimal receivableMoney;

    private BigDecimal cashCapitalMoney;
    private BigDecimal verTotalMoney;
    @Valid
    private List<OrderInfoCapitalDTO> capitalDTOList;
    @Valid
    private List<OcFrRegisterDTO> registerDTOList;
}
