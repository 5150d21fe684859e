// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api.model.vo.logisticscompany;

import java.io.Serializable;
import lombok.Data;

@Data
public class LogisticsCompanyPlatformVO implements Serializable {
    private Long logisticsCompanyId;
    private String logisticsCompanyName;
    private String logisticsCompanyTypeCode;
    private Long logisticsCompanyTypeId;
    private String logisticsCompanyTypeName;
    private Long mdmPlatformId;
    private String mdmPlatformName;
    private String thirdCode;
}
