// Stand-in for the maker's systemintegration service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.systemintegration.ttx.oms.request;

import java.util.List;
import lombok.Data;

@Data
public class TTXReturnOrderCreateRequest {
    private Header header;
    private List<Details> details;

    @Data
    public static class Details {
        private String clientCode;
        private String companyCode;
        private String skuName;
        private String sourceOrderCode;
        private String sourceLineNum;
        private String platformSkuCode;
        private Integer requestQty;
        private String quantityUM;
        private String listPrice;
        private String totalPayAmount;
        private String totalAmount;
        private String inventorySts;
        private String weightUM;
        private String volumeUM;
    }

    @Data
    public static class Header {
        private String clientCode;
        private String companyCode;
        private String storeCode;
        private String bizChannel;
        private String sourceReturnCode;
        private Integer returnType;
        private Integer refundInd;
        private String facilityCode;
        private String sourceUserName;
        private String sourcePlatformCode;
        private String sourceOrderCode;
        private String sourceOrderStatusWhenReturned;
        private String sourceReturnStatus;
        private String sourceGoodStatus;
        private String reasonCode;
        private String requestRefundAmount;
        private String actualRefundAmount;
        private Integer totalQty;
        private Integer totalFulfillQty;
        private String refundThru;
        private String returnCarrier;
        private String returnWaybillCode;
        private String sellerNote;
        private String shipFromAttentionTo;
        private String shipFromAddress;
        private String shipFromState;
        private String shipFromCity;
        private String shipFromDistrict;
        private String shipFromMobile;
    }
}
