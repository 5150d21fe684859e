/*
 * Links a received-payment record to a write-off. Validation requires the record id and the
 * amount, limits the remark to 255 characters, and leaves the auto write-off flag optional.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;

import lombok.Data;
import org.hibernate.validator.constraints.Length;

@Data
public class OcFrRegisterDTO {

    /**
     * 实收id
     */
    @NotNull(message = "实收id不能为空")
    private Long fcFrRegisterId;

    /**
     * 核销金额
     */
    @NotNull(message = "核销金额不能为空")
    private BigDecimal amount;

    /**
     * 备注
     */
    @Length(max = 255,message = "备注长度最长为255")
    private String remark;


    /**
     * 是否自动核销
     */
    private Integer isAutoVerification;
}
