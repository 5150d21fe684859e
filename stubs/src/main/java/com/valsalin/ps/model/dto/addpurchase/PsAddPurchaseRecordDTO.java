// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.model.dto.addpurchase;

import lombok.Data;
import java.io.Serializable;

@Data
public class PsAddPurchaseRecordDTO implements Serializable {

    private Long ocOrderSubscribeId;
    private Long skuId;
    private String skuCode;
    private String skuName;
    private Long spuId;
    private String spuName;
    private String spuCode;
    private Integer purchaseType;
    private Long cusCustomerId;
    private String cusCustomerCode;
    private String cusCustomerName;
    private Long storeId;
    private String storeName;
    private Integer sourceType;
}
