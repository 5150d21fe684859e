package com.valsalin.oc.model.dto.order.oa;

/**
 * 售后登记单推送oa-列表字段
 */
@lombok.Data
public class AfterSalesTableKeyDTO {
    /**
     * 换货赠品
     */
    private AfterSalesGiftDTO giftList;

    /**
     * 商品信息集合
     */
    private AfterSalesGoodsDTO goodsList;

    /**
     * 原支付方式
     */
    private AfterSalesPaymentDTO paymentAndReturnPaymentDTOList;


}
