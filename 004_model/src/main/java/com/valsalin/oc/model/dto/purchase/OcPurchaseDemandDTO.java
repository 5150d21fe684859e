/*
 * Purchase demand to create or edit, tied to a purchase period. It holds the special and submit
 * flags as Integers, department ids, settlement type, predicted shipment and payment dates, a
 * remark and its SKU lines.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class OcPurchaseDemandDTO {

    private Long id;
    private Long ocPurchasePeriodsId;
    private Integer isSpecial;
    private Integer isSubmit;
    private String demandType;
    private Long mdmDeptId;
    private Long dingDingDeptId;
    private String supplierSettlementType;
    private Date predictShipmentTime;
    private Date predictPaymentTime;
    private String remark;
    private List<OcPurchaseDemandGoodsDTO> skuList;
}
