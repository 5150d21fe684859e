package com.valsalin.oc.api.model.vo.purchase;

import lombok.Data;

import java.util.List;

/**
 * <p>采购退货单生成信息</p>
 *
 */
@Data
public class PurchaseReturnOrderGenerateVO {
    /**
     * 采购退货单
     */
    private PurchaseReturnOrderVO info;
    /**
     * 采购退货商品明细
     */
    private List<PurchaseReturnOrderGoodsVO> goods;
}
