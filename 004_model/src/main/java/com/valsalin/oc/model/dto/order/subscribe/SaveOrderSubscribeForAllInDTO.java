/*
 * Batch save request; @Valid cascades each entry's own constraints.
 */
package com.valsalin.oc.model.dto.order.subscribe;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

/**
 *
 * ClassName: SaveOrderSubscribeForAllInDTO
 *
 */
@Data
public class SaveOrderSubscribeForAllInDTO {

    @Valid
    @Size(min = 1, message = "商品不能为空")
    private List<SaveOrderSubscribeDTO> subscribeDTOList;
}
