// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.basic.model.dto;

import lombok.Data;

@Data
public class SgGoodsOwnerBrandItemReqDTO {
    private String warehouseCode;
    private Long mdmCompanyId;
    private Long psBrandId;
}
