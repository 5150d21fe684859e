/*
 * Lombok data holder carrying one detected text string.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import lombok.Data;

@Data
public class TextDetections {

    /**
     * Lombok still generates getDetectedText and setDetectedText for this capitalised field.
     */
    private String DetectedText;
}
