/*
 * Carries the filter fields for an invoice order query, with paging fields inherited from
 * PageParam. Lombok's @Data generates the getters, setters, equals, hashCode and toString.
 */
package com.valsalin.oc.model.dto.order.invoice;

import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 发票订单查询
 */
@Data
public class QueryInvoiceDTO extends PageParam {

    // 订单号
    private String tradeOrderNo;

    // 订单号（单行多个）
    private String tradeOrderNoArray;
    /**
     * Every field starts as null and nothing here validates or defaults it, so a consumer must
     * treat null as an unset filter.
     */
    private List<String> tradeOrderNoArrayList;
    private Boolean tradeOrderNoArrayUnion;

    // 订单号列表
    private List<String> tradeOrderNos;
    private List<String> tradeOrderNoList;
    private List<String> notTradeOrderNoList;
    /**
     * This flag is a String rather than a Boolean, so this class does not limit its accepted
     * values.
     */
    private String isSelectAll;

    // 日期
    private Date starOrderInfoDate;
    /**
     * Lombok's accessors pass the mutable Date object itself, not a copy.
     */
    private Date endOrderInfoDate;

    // 买家
    private String payer;

    // 买家类型
    private String payerType;

    private Integer tradeOrderNoUnion;

    private String actualSingle;

    private List<String> actualSingleTypeList;

    // 订单来源
    private List<String> orderSourceList;

    // 店铺
    private Long psStoreId;
    private String psStoreName;

    // 品牌
    private String brandName;

    // 商品信息
    private String psBarCode;
    private List<String> psBarCodeList;
    /**
     * This is a boxed Boolean, so it has three states: true, false, and null when unset.
     */
    private Boolean psBarCodeUnion;
    private String psSkuName;
    private List<String> psSkuNameList;
    private Boolean psSkuNameUnion;

    // 创建人
    private Long createUserId;
    private String isInternalStaff;

    // 订单来源
    private Integer orderSource;
    // 结算类型
    private Integer settleType;

    // 状态
    private Integer status;

    // 订单类型
    private List<Integer> orderTypeList;

    // 客户
    private Long cusCustomerId;
    // 商品分类
    private Integer psSpuClassify;
    // 订单总金额
    private Integer totalMoney;
    // 销售主体
    private String saleCompanyName;
    private String isQueryYes;
    // 是否校验销售退货
    private String isCheckSalesReturn;
}
