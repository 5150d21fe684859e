/*
 * Import outcome that holds the parsed order rows alongside the per-row error messages.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ImportDTO implements Serializable {

    private List<ImportOrderDTO> importOrderDTOList;
    private List<ImportErrorMsgDTO> errorMsgDtoList;
}
