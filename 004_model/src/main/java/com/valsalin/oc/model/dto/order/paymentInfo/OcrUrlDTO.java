/*
 * Carries the image address for OCR; validation rejects null or blank values.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class OcrUrlDTO {
    @NotBlank(message = "图片地址不能为空")
    private String imagUrl;
}
