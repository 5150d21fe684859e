/*
 * Carries the filter criteria for a paged search over after-sales return orders and their refund
 * records, plus the task fields that TaskAware uses. Paging state comes from PageParam. Lombok's
 * @Data generates the accessors, equals, hashCode and toString for the fields declared here. Most
 * criteria come as a single value plus a List of values, and many text criteria also have an
 * Integer ...IsUnion flag. Amounts are bounded by Min/Max pairs and times by Start/End pairs.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import com.valsalin.framework.model.TaskAware;
import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class SalesReturnQueryDTO extends PageParam implements TaskAware {


    /**
     * 查询条件
     */
    private List<Long> ids;
    private String salesReturnCode;//售后单号
    private List<String> salesReturnCodeList;//售后单号
    private Integer checkStatus;//审核状态
    private List<Integer> checkStatusList;//审核状态
    private String tradeOrderNo;//原始单号
    private String orderType;//订单类型
    private List<String> orderTypeList;//订单类型
    private List<String> tradeOrderNoList;//原始单号
    private Integer status;//售后单状态
    private List<Integer> statusList;//售后单状态集合
    private Long orderInfoId;
    private List<String> typeList;//列表类型
    private String type;//列表类型
    private Long cusCustomerId;//客户id
    private String cusCustomerCode;//客户code
    private String cusCustomerName;//客户name
    private Integer reasonType;//申请原由
    private List<Integer> reasonTypeList;//申请原由
    private String orgSalesmanName;//业务员
    private List<String> orgSalesmanNameList;//业务员
    /**
     * Like every other ...IsUnion field, this is an Integer paired with a value and its list, and
     * nothing in this class limits which numbers it may hold.
     */
    private Integer orgSalesmanNameIsUnion;//业务员
    private Long orgSalesmanDeptId;//销售大部id
    private List<Long> orgSalesmanDeptIdList;//销售大部id
    /**
     * Holds warehouse ids as Long, while mdmWarehouseIdList holds them as Integer, so the two
     * lists can't be assigned to each other.
     */
    private List<Long> mdmWarehouseId;//销售仓库id
    private Long mdmBelongCompanyId;//归属公司id
    private List<Long> mdmBelongCompanyIdList;//归属公司id
    private Integer informEcpStatus;//通知ecp
    private Long salesReturnId;//售后单Id
    private Integer informSgStatus;//通知sg
    private List<Integer> informSgStatusList;//通知sg
    private String customerOrderCode;//外部单号
    private List<String> customerOrderCodeList;//外部单号
    private String createUserName;//创建人
    private Date createTimeStart;//创建时间
    private Date createTimeEnd;//创建时间
    private String updateUserName;//修改人
    private Date updateTimeStart;//修改时间
    private Date updateTimeEnd;//修改时间
    private String isExchangeGoods;//是否换货
    private List<String> isExchangeGoodsList;//是否换货
    private String isReplenishGoods;//是否补货
    private List<String> isReplenishGoodsList;//是否补货
    private String exchangeOrderNo;//换货订单
    private String skuName;//商品名称
    private List<String> skuNameList;//商品名称
    private String skuCode;//商品编码
    private List<String> skuCodeList;//商品编码
    private String psSpuName;//商品名称
    private List<String> psSpuNameList;//商品名称
    private String psBarCode;//商品条码
    private List<String> psBarCodeList;//商品条码
    private String logisticsExpressNo;//物流单号
    private List<String> logisticsExpressNoList;//物流单号
    private List<String> mdmLogisticsCompanyIdList;//物流公司id
    private List<Integer> currencyTypeList;//币种
    /**
     * Its element type is Integer, unlike the Long ids in mdmWarehouseId above.
     */
    private List<Integer> mdmWarehouseIdList;//销售仓库id
    private String orderCustomerName;//下单客户的名称
    private List<String> orderCustomerNameList;//下单客户的名称
    private String orderCustomerCode;//下单客户的编码
    private List<String> orderCustomerCodeList;//下单客户的编码
    private Integer salesReturnCodeIsUnion;//售后单号
    private Integer tradeOrderNoIsUnion;//原始单号
    private Integer orderCustomerNameIsUnion;//下单客户的名称
    private Integer orderCustomerCodeIsUnion;//下单客户的编码
    private Integer customerOrderCodeIsUnion;//外部单号
    private Integer psSpuNameIsUnion;//商品名称
    private Integer skuNameIsUnion;//商品名称
    private Integer skuCodeIsUnion;//商品编码
    private Integer psBarCodeIsUnion;//商品条码
    private Integer logisticsExpressNoIsUnion;//物流单号
    private Long psStoreId;//仓库ID
    private List<Long> cusStoreIdList;
    private String psStoreName;//仓库名称
    private String psStoreCode;//仓库编码
    private List<Long> psBrandIds;//品牌id
    private String isTheHeadlessThing;//是否为无货商品
    /**
     * The third-party code fields have the same single value, list and IsUnion shape as the
     * commented fields above.
     */
    private String psWmsSkuThirdCode;
    private List<String> psWmsSkuThirdCodeList;
    private Integer psWmsSkuThirdCodeIsUnion;
    private String psSkuThirdCode;
    private List<String> psSkuThirdCodeList;
    private Integer psSkuThirdCodeIsUnion;
    private String revokeType;//退货撤销类型
    private String batchNo;
    private List<String> batchNoList;
    private Integer batchNoIsUnion;
    private String salesReturnBatchNo;
    private String oaCode;
    private List<String> oaCodeList;
    private Integer oaCodeIsUnion;
    private String actualSingle;
    private List<String> actualSingleList;
    private Integer actualSingleIsUnion;
    private String actualSingleType;
    private List<String> actualSingleTypeList;
    private Long updateOrgSalesmanId;
    private Long updateMdmDeptId;
    private String editSalesmanType;
    /**
     * taskId and taskTotalCount get Lombok getters and setters like any other field; only the task
     * name below is written by hand.
     */
    private Long taskId;//执行的某个任务的Id
    private Long taskTotalCount;//任务的总数量

    private Integer refundType;
    private List<Integer> refundTypeList;

    private List<String> settleTypeList;

    private Integer salesReturnRefundCheckStatus;//售后审核状态
    private List<Integer> salesReturnRefundCheckStatusList;//售后审核状态

    private Integer payType;//支付方式
    private List<Integer> payTypeList;//支付方式

    private Integer salesReturnRefundStatus;//退款单状态
    private List<Integer> salesReturnRefundStatusList;//退款单状态

    private List<Integer> sourceList;//售后申请来源

    private String confirmationPerson;
    private List<String> confirmationPersonList;
    /**
     * The audit time has both a range, from Start and End, and a single value in confirmationTime.
     */
    private Date confirmationTimeStart;//审核时间
    private Date confirmationTimeEnd;//审核时间
    private Date confirmationTime;//审核时间

    /**
     * Each amount has an exact value and Min and Max bounds, all BigDecimal, so comparisons are
     * exact with no floating-point rounding; for example, a Min of 10.00 and a Max of 50.00 bound
     * one range.
     */
    private BigDecimal applyRefundMoney;
    private BigDecimal applyRefundMoneyMin;
    private BigDecimal applyRefundMoneyMax;
    private BigDecimal applyRefundCarriage;
    private BigDecimal applyRefundCarriageMin;
    private BigDecimal applyRefundCarriageMax;
    private BigDecimal logisticsMoney;
    private BigDecimal logisticsMoneyMin;
    private BigDecimal logisticsMoneyMax;
    private BigDecimal returnGoodsMoney;
    private BigDecimal returnGoodsMoneyMin;
    private BigDecimal returnGoodsMoneyMax;
    private BigDecimal returnMoney;
    private BigDecimal returnMoneyMin;
    private BigDecimal returnMoneyMax;

    /**
     * These refund creator and time fields are separate from the return order's createUserName and
     * createTime fields further up, so the two records can be filtered on their own.
     */
    private String refundCreateUserName;
    private Date refundCreateTimeStart;//退款单创建时间
    private Date refundCreateTimeEnd;//退款单创建时间
    private String refundUpdateUserName;
    private Date refundUpdateTimeStart;//退款单修改时间
    private Date refundUpdateTimeEnd;//退款单修改时间

    private String afterSalesOrderInfoNo;//退款单号
    private String explanation;
    private Integer refundException;//退款异常
    private String refundExceptionReason;//退款异常原因


    //销售公司
    private Long saleCompanyId;
    private List<Long> saleCompanyIdList;
    private String saleCompanyName;
    //供货公司
    private Long supplyCompanyId;
    private List<Long> supplyCompanyIdList;
    private String supplyCompanyName;

    /**
     * Always returns null, because the class has no task name field to return.
     */
    public String getTaskName() {
        return null;
    }

}
