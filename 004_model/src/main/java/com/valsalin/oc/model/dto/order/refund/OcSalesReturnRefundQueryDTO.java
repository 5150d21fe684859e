/*
 * Carries the filter criteria for querying sales return refund records, on top of the paging state
 * inherited from PageParam. The class has no methods of its own. Lombok's @Data generates its
 * accessors, equals, hashCode and toString, and because callSuper is true, equals and hashCode
 * also compare the PageParam state. Many criteria come in groups: a single value, a List of values
 * and, for several text fields, an Integer flag marked as choosing fuzzy matching. Times come as
 * start and end pairs, and the returned money comes as a min and max pair.
 */
package com.valsalin.oc.model.dto.order.refund;

import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 销售退单
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OcSalesReturnRefundQueryDTO extends PageParam {
    private Long id;

    private Long srrId;

    /**
     * Holds several record ids at once, separate from the single id field, and nothing in this
     * class stops a caller from setting both.
     */
    private List<Long> ids;

    private Long orderInfoId;

    private String oaId;

    private Long salesReturnId;

    private List<String> typeList;

    private String type;

    private String salesReturnCode;

    /**
     * Holds many return codes, separate from the single salesReturnCode, and
     * salesReturnCodeIsUnion further down holds the matching fuzzy-search flag.
     */
    private List<String> salesReturnCodeList;

    /**
     * 退货状态
     */
    private Integer salesReturnStatus;

    private String tradeOrderNo;

    private String orderType;

    private List<String> orderTypeList;

    private List<String> tradeOrderNoList;

    private String orderCustomerName;

    private List<String> orderCustomerNameList;

    private String orderCustomerCode;

    private List<String> orderCustomerCodeList;

    /**
     * 退款类型
     */
    private Integer refundType;

    private List<Integer> refundTypeList;

    /**
     * 核算方式
     */
    private List<String> settleTypeList;

    /**
     * 退单退款审核状态
     */
    private Integer salesReturnRefundCheckStatus;

    private List<Integer> salesReturnRefundCheckStatusList;

    /**
     * Lower bound of the returned-money range, paired with returnMoneyMax; the two bounds are
     * independent nullable values and the class enforces no ordering between them.
     */
    private BigDecimal returnMoneyMin;

    private BigDecimal returnMoneyMax;

    /**
     * 付款类型
     */
    private Integer payType;

    private List<Integer> payTypeList;

    /**
     * 所属业务员
     */
    private Long orgSalesmanId;

    /**
     * Salesman filter by name, kept apart from orgSalesmanId; salesmanNameList and
     * salesmanNameIsUnion complete the single, list and fuzzy-flag group.
     */
    private String salesmanName;

    private List<String> salesmanNameList;

    /**
     * 是否模糊查询
     */
    private Integer salesmanNameIsUnion;

    /**
     * Department and belonging-company ids are Integer, while the sale and supply company ids near
     * the end are Long, so code that copies ids between these groups must convert the type.
     */
    private Integer deptId;

    private List<Integer> deptIdList;

    private String deptName;

    private Integer belongCompanyId;

    private List<Integer> belongCompanyIdList;

    private String belongCompanyName;

    /**
     * 退款状态
     */
    private Integer salesReturnRefundStatus;

    private List<Integer> salesReturnRefundStatusList;

    private Integer reasonType;

    private String reasonTypeStr;

    private List<Integer> reasonTypeList;

    private List<String> reasonTypes;

    private String reasonTypeName;

    private String explanation;

    /**
     * 币种类型（枚举）
     */
    private Integer currencyType;

    /**
     * 系统确认人员
     */
    private String confirmationPerson;

    private List<String> confirmationPersonList;

    /**
     * 系统确认时间开始
     */
    private Date confirmationTimeStart;

    /**
     * 系统确认时间结束
     */
    private Date confirmationTimeEnd;

    /**
     * 系统确认时间
     */
    private Date confirmationTime;

    /**
     * 创建人名称
     */
    private String createUserName;

    /**
     * 创建时间开始
     */
    private Date createTimeStart;

    /**
     * 创建时间结束
     */
    private Date createTimeEnd;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新人名称
     */
    private String updateUserName;

    /**
     * 更新时间开始
     */
    private Date updateTimeStart;

    /**
     * 更新时间结束
     */
    private Date updateTimeEnd;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * Goods flags such as this one and isExchangeGoods are typed as String, not Boolean, so a
     * filter compares them as text.
     */
    private String isReplenishGoods;

    private String isExchangeGoods;

    private String exchangeOrderNo;

    private List<String> isExchangeGoodsList;

    private String afterSalesOrderInfoNo;

    private List<String> afterSalesOrderInfoNoList;

    private Long afterSalesOrderInfoId;

    private String psSpuName;

    private List<String> psSpuNameList;


    private String psSkuName;

    /**
     * These SKU list fields carry no ps prefix while their single-value counterparts psSkuName and
     * psSkuCode do, and the plain skuName and skuCode are further, distinct fields.
     */
    private List<String> skuNameList;

    private String psSkuCode;

    private List<String> skuCodeList;

    private String skuName ;

    private String skuCode ;

    private String psBarCode;

    private List<String> psBarCodeList;

    /**
     * Logistics company ids are held as String here, unlike the other id lists, which are numeric.
     */
    private List<String> mdmLogisticsCompanyIdList;

    private String logisticsExpressNo;

    private List<String> logisticsExpressNoList;

    private String customerOrderCode;

    private List<String> customerOrderCodeList;

    /**
     * 是否模糊查询
     */
    private Integer salesReturnCodeIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer customerOrderCodeIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer orderCustomerNameIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer orderCustomerCodeIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer tradeOrderNoIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer psSpuNameIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer skuNameIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer skuCodeIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer psBarCodeIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer logisticsExpressNoIsUnion;

    /**
     * 是否模糊查询
     */
    private Integer confirmationPersonIsUnion;
    /**
     * 店铺id
     */
    private Long psStoreId;

    /**
     * 客户店铺ID集合
     */
    private List<Long> cusStoreIdList;

    /**
     * 店铺名称
     */
    private String psStoreName;

    private String tableName;

    private List<Long> psBrandIds;

    private String isTheHeadlessThing;

    /**
     * 申请退货退款金额
     **/
    private BigDecimal applyRefundMoney;

    /**
     * 申请退货退款运费
     **/
    private BigDecimal applyRefundCarriage;

    //物流费用
    private BigDecimal logisticsMoney;


    /**
     * 应退货物金额
     **/
    private BigDecimal returnGoodsMoney;

    /**
     * 应退金额
     */
    private BigDecimal returnMoney;

    /**
     * 页数
     */
    private Integer index;

    /**
     * 每页记录数
     */
    private Integer size;

    /**
     * SKU编码
     */
    private String psWmsSkuThirdCode;

    private List<String> psWmsSkuThirdCodeList;

    /**
     * 是否模糊查询
     */
    private Integer psWmsSkuThirdCodeIsUnion;

    /**
     * sku的第三方商家编号
     */
    private String psSkuThirdCode;

    private List<String> psSkuThirdCodeList;

    /**
     * 是否模糊查询
     */
    private Integer psSkuThirdCodeIsUnion;

    /**
     * Batch number filter with list and fuzzy flag; salesReturnBatchNo below is a separate field
     * and does not share these companions.
     */
    private String batchNo;

    private List<String> batchNoList;

    private Integer batchNoIsUnion;

    private String salesReturnBatchNo;

    private Integer orderSource;

    /**
     * Paired with source as a list and single value, while orderSource is a separate field.
     */
    private List<Integer> sourceList;

    private Integer source;

    /**
     * 销售单
     */
    private String actualSingle;
    private List<String> actualSingleList;

    /**
     * 销售单是否模糊查询
     */
    private Integer actualSingleIsUnion;

    /**
     * 销售单id
     */
    private Long actualSingleId;
    /**
     * 销售单类型
     */
    private String actualSingleType;

    /**
     * 退款异常
     */
    private Integer refundException;
    /**
     * Several refund-exception values at once, next to the single refundException and a free-text
     * reason.
     */
    private List<Integer> refundExceptionList;
    private String   refundExceptionReason;

    /**
     * 销售单类型集合
     */
    private List<String> actualSingleTypeList;

    /**
     * 销售公司
     */
    private Long saleCompanyId;

    /**
     * Sale company ids as Long, paired with the single saleCompanyId and saleCompanyName.
     */
    private List<Long> saleCompanyIdList;

    /**
     * 销售公司
     */
    private String saleCompanyName;

    /**
     * 供货公司
     */
    private Long supplyCompanyId;

    /**
     * Supply company ids as Long, mirroring the sale company group above.
     */
    private List<Long> supplyCompanyIdList;

    /**
     * 供货公司
     */
    private String supplyCompanyName;


}
