// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto.in;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class SgPhyInConfirmDto {
    private Long sourceBillId;
    private String sourceBillNo;
    private Integer sourceBillType;
    private Integer serviceNode;
    private Long cpCPhyWarehouseId;
    private String cpCPhyWarehouseEcode;
    private String cpCPhyWarehouseEname;
    private Long cpCLogisticsId;
    private String cpCLogisticsEcode;
    private String cpCLogisticsEname;
    private String logisticNumber;
    private Integer inType;
    private String originalOrderNo;
    private Integer originalBillType;
    private Integer reasonType;
    private String reasonTypeName;
    private String isHistoryOrder;
    private String sendAddress;
    private String sendName;
    private String sendPhone;
    private String sendMobile;
    private Long cpCRegionProvinceId;
    private String cpCRegionProvinceEname;
    private Long cpCRegionCityId;
    private String cpCRegionCityEname;
    private Long cpCRegionAreaId;
    private String cpCRegionAreaEname;
    private Long cusCustomerId;
    private String cusCustomerCode;
    private String cusCustomerName;
    private String orgSalesmanId;
    private String orgSalesmanCode;
    private String orgSalesmanName;
    private String returnOrgSalesmanId;
    private String returnOrgSalesmanCode;
    private String returnOrgSalesmanName;
    private String orgSalesmanDeptId;
    private String orgSalesmanDeptCode;
    private String orgSalesmanDeptName;
    private Long mdmBelongCompanyId;
    private String mdmBelongCompanyName;
    private BigDecimal totReturnQty;
    private Long orgSalesmanCauseDeptId;
    private String orgSalesmanCauseDeptCode;
    private String orgSalesmanCauseDeptName;
    private String remark;
    private Long cpCShopId;
    private String cpCShopTitle;
    private BigDecimal refundAmountAmt;
    private Long paymentCurrencyId;
    private String paymentCurrencyCode;
    private String paymentCurrencyName;
    private BigDecimal paymentExchangeRate;
}
