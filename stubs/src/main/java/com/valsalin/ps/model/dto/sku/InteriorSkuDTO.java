// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.model.dto.sku;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class InteriorSkuDTO implements Serializable {

    private Long cusCustomerId;
    private List<Long> skuIdList;
    private Boolean isQueryComposeSku;
    private Boolean isCostPrice;
    private Long mdmDeptId;
    private Long psStoreId;
    private Boolean isSupplyPriceCounter;
    private Boolean isQueryQtyStorage;
    private List<String> skuWmsCode;
    private String sceneCode;
    private Long brandId;
    private List<String> skuPCodeList;
}
