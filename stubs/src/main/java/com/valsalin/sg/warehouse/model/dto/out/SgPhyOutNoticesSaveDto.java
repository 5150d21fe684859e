// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.model.dto.out;

import java.util.Date;
import lombok.Data;

@Data
public class SgPhyOutNoticesSaveDto {
    private Long sourceBillId;
    private String sourceBillNo;
    private Long sgWarehouseId;
    private String sgWarehouseCode;
    private String sgWarehouseName;
    private Integer sourceBillType;
    private String outType;
    private String receiverAddress;
    private String receiverName;
    private String receiverMobile;
    private String receiverPhone;
    private Long regionProvinceId;
    private String regionProvinceName;
    private Long regionCityId;
    private String regionCityName;
    private Long regionAreaId;
    private String regionAreaName;
    private String remark;
    private Long logisticsId;
    private String logisticsName;
    private String logisticsCode;
    private String mdmDeptId;
    private String mdmDeptName;
    private Date orderTime;
    private Date payTime;
    private String sourceCode;
    private String buyerNick;
    private Long shopId;
    private String shopTitle;
    private String buyerRemark;
    private String sellerRemark;
    private String senderName;
    private String senderRegionProvinceName;
    private Long senderRegionProvinceId;
    private String senderRegionCityName;
    private Long senderRegionCityId;
    private String senderRegionAreaName;
    private Long senderRegionAreaId;
    private String senderAddress;
    private String senderPhone;
    private String senderMobile;
    private String senderZip;
    private Long ocSupplierId;
    private String ocSupplierCode;
    private String ocSupplierName;
    private String senderRegionProvinceCode;
    private String senderRegionCityCode;
    private String senderRegionAreaCode;
}
