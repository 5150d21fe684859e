/*
 * Holds an order's payment summary: an amount still to be paid, a list of PaymentDTO payment
 * records and a payment total, with both amounts written to JSON as strings.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class PaymentInfoDTO {

  /**
   * 待付款总金额
   */
  @JsonSerialize(using= ToStringSerializer.class)
  private BigDecimal toBePayMoney;

  /**
   * 已付款列表
   */
  private List<PaymentDTO> paymentDTOS;

  /**
   * 付款金额合计
   */
  @JsonSerialize(using= ToStringSerializer.class)
  private BigDecimal totalPayMoney;
}
