// Stand-in for the maker's mc service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.mc.model.dto.mc;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class OcCallbackResultDTO implements Serializable {

    private Long ocOrderInfoId;
    private Long cusCustomerId;
    private Integer mcClassification;
    private List<SkuAndBrandDTO> skuAndBrandDTOList;
}
