/*
 * Holds the outcome of a batch run over order items: success and failure counts, a list of
 * per-item results, and paging values for that list. Lombok's @Data generates getters, setters,
 * equals, hashCode and toString for both the outer class and the nested result type.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

import java.util.List;

@Data
public class OrderItemListBatchVO {

    /**
     * 执行成功数量
     */
    private Integer successNumber;

    /**
     * 执行失败数量
     */
    private Integer failedNumber;

    /**
     * Entries are SkuResult objects, each carrying its own execution result text and list of error
     * messages.
     */
    private List<SkuResult> resultList;

    /**
     *当前的页数
     */
    private int pageNum;

    /**
     *每页的数量
     */
    private int pageSize;

    /**
     *总共记录数
     */
    private int  totalCount;

    /**
     *总页数
     */
    private int  totalPage;



    /**
     * Pairs a source SPU and SKU with a target SKU and SPU, together with brand, platform codes,
     * classification, quantity and related order codes.
     */
    @Data
    public static class SkuResult{


        /**
         * Source SPU identifiers, set beside the target SPU code and name further down.
         */
        private Long spuId;

        private String spuCode;

        private String spuName;

        /**
         *商品id
         */
        private Long skuId;

        /**
         *商品编码
         */
        private String skuCode;

        /**
         *商品名称
         */
        private String skuName;

        /**
         *目标商品id
         */
        private Long targetSkuId;

        /**
         * 目标商品编码
         */
        private String targetSkuCode;

        /**
         *目标商品名称
         */
        private String targetSkuName;

        /**
         *目标商品编码
         */
        private String targetSpuCode;

        /**
         *目标商品名称
         */
        private String targetSpuName;

        /**
         *品牌id
         */
        private Long psBrandId;

        /**
         *品牌编码
         */
        private String brandCode;
        /**
         *品牌名称
         */
        private String psBrandName;

        /**
         * 业务中台三方平台编码
         */
        private String kyThirdPlatformCode;

        /**
         * wms三方平台编码 唯品会 淘宝
         */
        private String wmsThirdPlatformCode;

        /**
         *分类
         */
        private Integer classify;
        /**
         * Text form of classify; this class does nothing to keep the two in step.
         */
        private String classifyDesc;
        /**
         *申请数量  数量
         */
        private Integer qty;


        private String color;
        /**
         * 应用单编码
         */
        private List<String> orderNoList;

        /**
         * 应用单数量
         */
        private Integer orderCount;

        /**
         * 执行结果
         */
        private String execResult;

        /**
         * 非可编辑字段没有修改的。
         */
        private List<String> errorResultList;


    }
}
