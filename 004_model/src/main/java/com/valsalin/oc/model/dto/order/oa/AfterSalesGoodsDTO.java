/*
 * After-sales goods row for an OA form. Every field is a String, so values arrive already
 * formatted. It is built through Lombok's builder; because @Builder adds an all-argument
 * constructor, @Data generates no no-argument one.
 */
package com.valsalin.oc.model.dto.order.oa;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AfterSalesGoodsDTO {

    private String psBrandName;
    private String psCategoryName;
    private String psSpuClassifyName;
    private String psSpuCode;
    private String psSpuName;
    private String psSkuName;
    private String psSkuCode;
    private String psBarCode;
    private String outEffectives;
    private String skuQty;
    private String availableReturnQty;
    private String applyReturnQty;
    private String psUnit;
    private String psCounterPrice;
    private String psSupplyPrice;
    private String returnPrice;
    private String returnMoney;
}
