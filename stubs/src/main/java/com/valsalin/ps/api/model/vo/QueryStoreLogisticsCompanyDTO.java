// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo;

import lombok.Data;
import java.io.Serializable;

@Data
public class QueryStoreLogisticsCompanyDTO implements Serializable {

    private Long storeId;
    private Long mdmLogisticsCompanyId;
    private Integer purchaseMode;
    private String storeName;
    private Integer isDefault;
    private Integer noPlatform;
    private Long mdmLogisticsCompanyTypeId;
}
