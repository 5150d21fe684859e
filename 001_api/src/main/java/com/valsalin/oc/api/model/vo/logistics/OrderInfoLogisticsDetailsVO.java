/*
 * Value object for one item line of a logistics record, linked to its record by
 * ocOrderInfoLogisticsId, with Lombok generating accessors, equals, hashCode and toString.
 */
package com.valsalin.oc.api.model.vo.logistics;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class OrderInfoLogisticsDetailsVO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms compatible when fields change, so changing
     * it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -8763275720506891603L;
    private Long id;

    private Long ocOrderInfoLogisticsId;

    private String psSkuCode;

    private String psSpuCode;

    private Long psSkuId;

    private String psSkuName;

    private String psBrandName;

    private String psSpuName;

    private Integer skuQty;

    private String psBarCode;

    private String psUnit;

    private Integer isGift;

    private Integer confirmReceiptQty;

    private Integer confirmDifferenceQty;

    private String batchCode;

    private List<OrderInfoOutEffectiveVO> effectiveVOS;

}
