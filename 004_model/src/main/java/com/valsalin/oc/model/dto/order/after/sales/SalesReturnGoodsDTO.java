/*
 * One goods line of a sales return. It holds the source order item, the SKU and SPU identity, the
 * prices, and the chain of quantities from ordered through shipped, available, applied and
 * actually returned. It also holds the return price and money, combination and freight-cost
 * markers, and the sale and supply companies. Flags such as isGift, isInvoice,
 * isCompositionDetails and isFreightCost are Strings, not booleans.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import com.valsalin.oc.model.dto.order.logistics.OrderInfoOutEffectiveDTO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class SalesReturnGoodsDTO {

    private Long id;
    private Long ocOrderInfoItemsId;
    private String type;
    private Integer status;
    private String salesReturnCode;
    private String orderNo;
    private String orderType;
    private String currency;
    private String returnReason;
    private String explanation;
    private Long psSkuId;
    private String psSkuCode;
    private String psSkuName;
    private String psSpuCode;
    private String psSpuName;
    private Integer psSpuClassify;
    private String psSpuClassifyName;
    private Long psBrandId;
    private String psBrandName;
    private String psCategoryName;
    private String psBarCode;
    private String psUnit;
    private BigDecimal psCounterPrice;
    private BigDecimal psSupplyPrice;
    private Integer skuQty;
    private Integer shipSkuQty;
    private Integer availableReturnQty;
    private Integer applyReturnQty;
    private Integer practicalReturnQty;
    private BigDecimal returnPrice;
    private BigDecimal returnMoney;
    private String isGift;
    private String mcTypeStr;
    private String isInvoice;
    private String invoiceLine;
    private BigDecimal qtyStorage;
    /**
     * Text field beside orderInfoOutEffectiveDTOS, which holds outbound effective-date records as
     * objects; nothing here keeps the two in step.
     */
    private String outEffectives;
    private List<OrderInfoOutEffectiveDTO> orderInfoOutEffectiveDTOS;
    private String externalOrderNum;
    private String isCompositionDetails;
    private String compositionSkuCode;
    private String compositionSkuName;
    private String compositionSpuCode;
    private String compositionSpuName;
    private String isFreightCost;
    private BigDecimal freightCost;
    private Long saleCompanyId;
    private String saleCompanyName;
    private Long supplyCompanyId;
    private String supplyCompanyName;
}
