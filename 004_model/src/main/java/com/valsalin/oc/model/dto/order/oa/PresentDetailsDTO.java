/*
 * Present line for an OA form. It adds trade order number, sample category, receiver name, phone
 * and address, a difference quantity, brand gross, cost price and last application record to the
 * DefaultPresentDetailsDTO columns. All fields are Strings set through the Lombok builder. The
 * receiver fields are all lower case, so the generated getters are getReceivername and similar.
 */
package com.valsalin.oc.model.dto.order.oa;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PresentDetailsDTO {

    private String tradeOrderNo;
    private String sampleCategory;
    private String receivername;
    private String receiverphone;
    private String receiveraddress;
    private String mcTypeName;
    private String psBrandName;
    private String psSpuName;
    private String psSpuCode;
    private String psSkuName;
    private String psSkuCode;
    private String psBarCode;
    private String psWmsSkuThirdCode;
    private String psCounterPrice;
    private String psCategoryName;
    private String psSupplyPrice;
    private String unitPrice;
    private String discountMoney;
    private String skuQty;
    private String differenceQty;
    private String psBrandGross;
    private String sgCostPrice;
    private String totalMoney;
    private String lastApplicationRecord;
}
