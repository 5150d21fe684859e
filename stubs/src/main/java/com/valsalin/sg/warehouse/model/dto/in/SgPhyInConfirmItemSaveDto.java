// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.model.dto.in;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class SgPhyInConfirmItemSaveDto {
    private String psCSkuEcode;
    private BigDecimal qty;
    private BigDecimal returnPrice;
    private BigDecimal returnMoney;
    private Long cpCStoreId;
    private Long sourceBillItemId;
    private Long returnOrgSalesmanId;
    private String returnOrgSalesmanCode;
    private String returnOrgSalesmanName;
    private Long orgSalesmanId;
    private String orgSalesmanCode;
    private String orgSalesmanName;
    private Long orgSalesmanDeptId;
    private String orgSalesmanDeptCode;
    private String orgSalesmanDeptName;
}
