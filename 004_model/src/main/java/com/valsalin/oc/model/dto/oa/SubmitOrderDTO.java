/*
 * Bundles one order header with its item and gift lists; Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.valsalin.oc.model.dto.oa;

import lombok.Data;

import java.util.List;

@Data
public class SubmitOrderDTO {

    private VerifySubmitOrderDTO orderInfo;

    private List<VerifySubmitItemsDTO> orderInfoItems;

    private List<VerifySubmitItemsGiftDTO> orderInfoItemsGifts;
}
