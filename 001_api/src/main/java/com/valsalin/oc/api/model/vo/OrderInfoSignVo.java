/*
 * Holds the sign-for-receipt view of one order: header fields such as express number, out time,
 * confirmation status and difference reason, plus one nested line per item with shipped, received
 * and difference quantities. Lombok adds accessors, a builder and no-arg and all-arg constructors.
 */
package com.valsalin.oc.api.model.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * 订单签收
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class OrderInfoSignVo implements Serializable {

    /**
     * A fixed serialization id keeps serialized forms readable after compatible class changes.
     */
    private static final long serialVersionUID = -1582969121919124882L;
    private Long id;
    private Boolean isDiff;// 是否有签收差异
    private String expressNo;
    private String outTime;
    private String confirmStatus;
    private String confirmStatusLabel;
    private String signDiffReason;// 签收差异原因
    private String remark;
    private List<String> fullUrlfileList;// 签收附件完整路径信息
    private String fileStr;// 签收附件
    private List<OrderInfoSignDetils> items;

    @Data
    public static class OrderInfoSignDetils implements Serializable {

        private Long id;
        private String psSkuName;
        private String psSkuCode;// SKU编码（商品档案）
        private String psSpuCode;// SPU代码（商品档案）
        private String barCode;// SKU条码（商品档案）
        private String batchCode;
        private Integer qty;// 发货数量

        private Integer confirmReceiptQty;// 实收数量
        private Integer confirmDifferenceQty;// 差异数量
        private String psUnitName;// 单位（国际码表—单位）
    }
}
