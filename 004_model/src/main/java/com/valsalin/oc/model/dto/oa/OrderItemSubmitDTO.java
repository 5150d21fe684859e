package com.valsalin.oc.model.dto.oa;

import lombok.Data;

/**
 * desc: OA系统发起订单的明细数据
 *
 */
@Data
public class OrderItemSubmitDTO {
    /**
     * 品牌名
     */
    private String psBrandName;
    /**
     * spu 名称
     */
    private String psSpuName;
    /**
     * spu 编码
     */
    private String psSpuCode;
    /**
     * sku 名称
     */
    private String psSkuName;
    /**
     * sku编码
     */
    private String psBarCode;
    /**
     * 第三方业务编码
     */
    private String psWmsSkuThirdCode;
    /**
     * 吊牌价格
     */
    private String psCounterPrice;
    /**
     * 分类名称
     */
    private String psCategoryName;
    /**
     * 成本价
     */
    private String psSupplyPrice;
    /**
     * 核算价单价
     */
    private String unitPrice;
    /**
     * 折扣金额
     */
    private String discountMoney;
    /**
     * skU购买数量
     */
    private String skuQty;
    /**
     * 品牌毛利
     */
    private String psBrandGross;
    /**
     * 发货成本价
     */
    private String sgCostPrice;
    /**
     * 总金额
     */
    private String totalMoney;

}
