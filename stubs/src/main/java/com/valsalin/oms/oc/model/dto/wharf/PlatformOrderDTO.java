// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.wharf;

import lombok.Data;
import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class PlatformOrderDTO implements Serializable {

    private String oaId;
    private String tid;
    private String status;
    private String tradeUpdateTime;
    private List<PlatformOrderItemDTO> items;
    private String destMdmCompanyName;
    private String brandMdmCompanyName;
    private BigDecimal payment;
    private List<PlatformOrderPayInfoDTO> payInfos;
    private String billType;
    private String tradeCreateTime;
    private String payTime;
    private String receiverName;
    private String receiverMobile;
    private String receiverPhone;
    private String receiverProvince;
    private String receiverCity;
    private String receiverDistrict;
    private String receiverAddress;
    private String receiverZip;
    private String salesMan;
    private String buyerMessage;
    private String sellerMemo;
    private String systemMemo;
    private BigDecimal totalFee;
    private BigDecimal postFee;
    private BigDecimal adjustFee;
    private BigDecimal amtOrder;
    private BigDecimal amtOrderAr;
    private Integer isInvoice;
    private String buyerNick;
    private Long num;
    private String sendName;
    private String sendPhone;
    private String sendAddress;
    private Long sgWarehouseId;
    private String sgWarehouseCode;
    private String sgWarehouseName;
    private Long mdmLogisticsCompanyId;
    private String mdmLogisticsCompanyCode;
    private String mdmLogisticsCompanyName;
    private Long mdmDivisionId;
    private String mdmDivisionCode;
    private String mdmDivisionName;
    private Long mdmCauseDeptId;
    private String mdmCauseDeptCode;
    private String mdmCauseDeptName;
    private String orgSalesmanCode;
    private Long orgSalesmanId;
    private String orgSalesmanName;
    private Long destMdmCompanyId;
    private Long brandMdmCompanyId;
    private Long sampleMdmShopId;
    private String sampleMdmShopName;
    private Long paymentCurrencyId;
    private String paymentCurrencyCode;
    private String paymentCurrencyName;
    private BigDecimal paymentExchangeRate;
    private com.alibaba.fastjson.JSONObject extendProps;
}
