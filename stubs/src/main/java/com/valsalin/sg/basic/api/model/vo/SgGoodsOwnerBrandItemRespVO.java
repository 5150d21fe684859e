// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.basic.api.model.vo;

import lombok.Data;

@Data
public class SgGoodsOwnerBrandItemRespVO {
    private String warehouseCode;
    private Long mdmCompanyId;
    private Long psBrandId;
    private String errMsg;
    private SgGoodsOwnerBrandItemCompanyVO companyVO;
}
