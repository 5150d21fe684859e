/*
 * Carries the same header, item list and gift list as SubmitOrderDTO, plus a list of Long
 * orderInfoIds; Lombok @Data generates accessors.
 */
package com.valsalin.oc.model.dto.oa;

import lombok.Data;

import java.util.List;

@Data
public class VerifySubmitOaDTO {

    private List<Long> orderInfoIds;

    private VerifySubmitOrderDTO orderInfo;

    private List<VerifySubmitItemsDTO> orderInfoItems;

    private List<VerifySubmitItemsGiftDTO> orderInfoItemsGifts;
}
