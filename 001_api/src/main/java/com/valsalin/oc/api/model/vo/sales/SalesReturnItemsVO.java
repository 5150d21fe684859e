/*
 * Returnable quantity of one SKU for one outbound batch with its production and expiry dates, plus
 * the amounts of a return applied against it. Lombok adds a builder, a no-argument constructor and
 * an all-argument constructor. The all-argument constructor follows field declaration order, so
 * reordering the fields changes its signature.
 */
package com.valsalin.oc.api.model.vo.sales;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * 可退货明细（出库效期）
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SalesReturnItemsVO {

    private Long id;
    private Long ocOrderInfoOutEffectiveId;
    private Long ocOrderInfoId;
    private String tradeOrderNo;
    private String saleCompanyName;
    private Long sgPhyOutResultBillId;
    private String sgPhyOutResultBillNo;
    private String batchCode;
    private String productDate;
    private String expireDate;
    private Integer canReturnQty;
    private String psMainImgUrl;
    private String psBrandName;
    private String psSpuCode;
    private String psSpuName;
    private Long psSkuId;
    private String psSkuCode;
    private String psSkuName;
    private String specCode;
    private String specName;
    private String barCode;
    private String psUnitName;
    private BigDecimal unitPrice;
    /**
     * Requested return quantity. returnMoney and rebateAmount are set by callers and are not
     * computed in this class.
     */
    private Integer applyReturnQty;
    private BigDecimal returnMoney;
    private BigDecimal rebateAmount;
}
