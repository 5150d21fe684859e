// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo;

import lombok.Data;
import java.io.Serializable;

@Data
public class StoreLogisticsCompanyPlatformVO implements Serializable {

    private Long logisticsCompanyId;
    private String logisticsCompanyName;
    private String thirdCode;
    private Long mdmLogisticsCompanyTypeId;
    private String mdmLogisticsCompanyTypeName;
    private String logisticsCompanyTypeCode;
    private Long mdmPlatformId;
    private String mdmPlatformName;
}
