/*
 * Holds an OCR result with Lombok-generated accessors: recognized text entries, detected language,
 * image rotation angle, PDF page count and request ID.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import java.util.List;

import lombok.Data;

@Data
public class OcrResponse {
    // 识别文本结果列表
    private List<TextDetections> TextDetections;
    // 检测语言结果
    private String Language;
    // 图片的旋转角度
    private Float Angel;
    // 文件页数
    private Integer PdfPageSize;
    // 请求 ID
    private String RequestId;
}
