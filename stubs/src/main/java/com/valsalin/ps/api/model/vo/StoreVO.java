// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class StoreVO implements Serializable {

    private Long defaultPcSalesmanId;
    private String storeType;
    private BigDecimal officeTransport;
    private Long id;
    private String name;
    private String code;
    private Long pcTransportId;
    private Long dfTransportId;
    private String financialReviewRejOrderFailureTimeUnit;
    private Integer financialReviewRejOrderFailureTime;
    private String oaOrderFailureTimeUnit;
    private Integer oaOrderFailureTime;
    private String individualOrderFailureTimeUnit;
    private Integer individualOrderFailureTime;
    private String enterprisingOrderFailureTimeUnit;
    private Integer enterprisingOrderFailureTime;
    private Long collectingCompanyId;
    private String collectingCompanyName;
    private StorePointManagementConfigVO storePointManagementConfig;
    private String manualOrderType;
    private String ownOrderType;
    private String isUnauthorizedOrder;
    private BigDecimal unOfficeTransport;
    private String isConfirmOrder;
    private String isDisplayInventory;
    private String inventoryShowType;
    private BigDecimal inventoryNumber;
    private List<StorePayTypeSwitchVO> payTypeSwitchVOList;
    private String gotoCashCheckerType;
}
