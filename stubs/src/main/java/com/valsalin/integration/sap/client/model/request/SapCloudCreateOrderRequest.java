// Stand-in for the maker's integration service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.integration.sap.client.model.request;

import java.util.Date;
import lombok.Data;

@Data
public class SapCloudCreateOrderRequest {
    private String salesOrganization;
    private String distributionChannel;
    private String salesGroup;
    private String salesOffice;
    private SapCloudOrderToPartner orderToPartner;
    private String soldToParty;
    private String purchaseOrderByCustomer;
    private Date customerPurchaseOrderDate;
    private Date salesOrderDate;
    private Date pricingDate;
    private Date yY1_QWSHRQ_SDH;
    private String yY1_PSFS_SDH;
    private String yY1_DDBZ_SDH;
    private SapCloudCreateOrderDetail orderDetail;
    private SapCloudOrderPricingElement orderPricingElement;
}
