// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class PsStoreVO implements Serializable {

    private String ownOrderType;
    private String manualOrderType;
    private String storeType;
    private List<StorePayTypeSwitchVO> payTypeSwitchVOList;
    private List<StoreLogisticsCompanyPlatformVO> storeLogisticsCompanyPlatformList;
    private Long id;
    private String code;
    private String name;
    private BigDecimal officeTransport;
    private Long defaultPcSalesmanId;
    private Integer defaultPiFaRefundType;
    private String wxAccount;
    private String aliAccount;
    private String failureTime;
    private String platformType;
    private List<PsStorePlatformAccountVO> storePlatformAccountList;
    private String returnUrl;
    private String notifyUrl;
}
