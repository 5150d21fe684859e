/*
 * Carries the filter, sort, paging and export-task parameters for an order query as one mutable
 * bean. Paging fields come from PageParam, and Lombok's @Data generates accessors for the fields
 * declared here, while three TaskAware methods are written by hand at the end. Many filters come
 * in a trio: a single value, a list of values, and an IsUnion integer that picks how the list is
 * matched. Others come as Min/Max pairs that bound a range. Every field is a boxed or reference
 * type, so any filter can stay null when a caller leaves it unset.
 */
package com.valsalin.oc.model.dto.order;

import com.valsalin.framework.model.TaskAware;
import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

@Data
public class QueryOrderInfoDTO extends PageParam implements TaskAware {

    private Long orderInfoId;
    private String tradeOrderNo;
    private Long cusCustomerId;
    private String cusCustomerName;
    /**
     * Code filters such as customer type, department, status and check status are lists, so one
     * query can select several codes at once; an empty list and a null list are distinct values
     * here.
     */
    private List<Integer> cusCustomerType;
    private List<Long> mdmDeptId;
    private List<Long> orgSalesmanDeptId;
    private String cusContractCode;

    /**
     * 业务员
     */
    private List<Long> orgSalesmanId;
    /**
     * The single-string form and the list form of the salesman name are separate fields, and
     * nothing in this class keeps them in step; only the list has an IsUnion flag.
     */
    private String orgSalesmanName;
    private List<String> orgSalesmanNameList;
    /**
     * 筛选查询时【业务员】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer orgSalesmanNameIsUnion;
    private List<Integer> status;
    private List<Integer> checkStatus;
    /**
     *  订单来源，来自字典订单来源，订单来源  1：零售手工订单，2：经销手工订单，5：中台接口订单
     */
    private List<Integer> orderSource;
    /**
     * 结算方式
     */
    private List<Integer> settleType;
    private List<Long> mdmBelongCompanyId;
    private String mdmBelongCompany;
    private List<Long> mdmShipWarehouseId;
    /**
     * Both bounds are nullable, so a caller may give one side of the range without the other;
     * nothing here checks that min is not above max.
     */
    private Integer skuCountMin;
    private Integer skuCountMax;
    /**
     * 是否开票，1：不开票，2：普票，3：专票
     */
    private Integer isInvoice;
    private Long createUserId;
    /**
     * 分销商子账号
     */
    private Long subCreateUserId;
    /**
     * Time bounds are held as raw strings; this class parses none of them, so no format or
     * ordering between Min and Max is enforced here.
     */
    private String createTimeMin;
    private String createTimeMax;
    private String updateUserName;
    private String updateTimeMin;
    private String updateTimeMax;

    /**
     * Money bounds use BigDecimal, so amounts keep their exact decimal scale instead of being
     * rounded through binary floating point.
     */
    private BigDecimal orderTotalMoneyMin;
    private BigDecimal orderTotalMoneyMax;

    private Integer pushStatus;
    private Integer isSpecialGift;
    private List<Integer> payCheckStatus;
    /**
     * payType and payTypeList are two independent lists of the same element type; setting one does
     * not fill the other.
     */
    private List<Integer> payType;
    private List<Integer> payTypeList;
    private String payTimeMin;
    private String payTimeMax;
    private String spuNameOrOrderNo;
    /**
     * A Set, so adding the same id twice keeps one copy, whereas orderInfoIds further down is a
     * List and keeps duplicates and insertion order.
     */
    private Set<Long> orderIds;
    private Integer afterSalesStatus;
    private List<Integer> orderType;
    private List<String> outStoreNoticeStatus;
    private List<Long> sgWarehouseId;
    private List<Long> psStoreId;
    private Long storeId;

    private String receiverAddress;

    private String hashReceiverAddress;

    private List<Long> orgSalesmanCauseDeptId;

    /**
     * 财务审核人
     */
    private Long payCheckUserId;

    /**
     * 订单ID集合
     */
    private List<Long> orderInfoIds;


    /**
     * Same trio as the salesman name: a single code, a list of codes, and an IsUnion flag that
     * applies to the list.
     */
    private String psWmsSkuThirdCode;
    /**
     * PS外部编码
     */
    private List<String> psWmsSkuThirdCodeList;
    /**
     * 筛选查询时【PS外部编码】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer psWmsSkuThirdCodeIsUnion;

    /**
     * Y:全部订单 N:近1个月的订单
     */
    private String isHistoryOrder;

    private String payCheckTimeMin;
    private String payCheckTimeMax;
    private String paySubmitTimeMin;
    private String paySubmitTimeMax;
    private String submitTimeMin;
    private String submitTimeMax;
    private String customerOrderCode;
    private String orderInfoDateMin;
    private String orderInfoDateMax;

    /**
     * 驳回标识
     */
    private List<String> payCheckRefuse;
    /**
     * 驳回原因
     */
    private String payCheckRefuseReason;

    /**
     * 订单变价标识
     */
    private String isAmendUnitPrice;

    /**
     * 审核人账号
     */
    private String payCheckUserName;
    /**
     * Y代表降序，N代表升序
     */
    private String isOrderByDesc;
    /**
     * 排序字段
     */
    private String orderByColumnName;
    /**
     * 销售平台ID
     */
    private List<Long> sourcePlatformId;

    /**
     * 订单号
     */
    private String sourceOrderNo;

    private String createUserName;

    private String receiverName;

    private List<String> receiverNameList;
    /**
     * 筛选查询时【收货人名称】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer receiverNameIsUnion;

    private String receiverPhone;

    private List<String> receiverPhoneList;
    /**
     * 筛选查询时【收货人电话】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer receiverPhoneIsUnion;

    private String psSpuName;
    private String psSpuNameOrCode;

    private String psSpuCode;
    private String psSkuCode;
    private String psSkuName;

    /**
     * Each of these four lists pairs with the IsUnion flag of the same prefix just below; a list
     * set without its flag leaves that flag null.
     */
    private List<String> psSpuNameList;
    private List<String> psSpuCodeList;
    private List<String> psSkuCodeList;
    private List<String> psSkuNameList;
    /**
     * 筛选查询时【SPU名称】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer psSpuNameIsUnion;
    /**
     * 筛选查询时【SPU编码】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer psSpuCodeIsUnion;
    /**
     * 筛选查询时【SKU编码】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer psSkuCodeIsUnion;
    /**
     * 筛选查询时【SKU名称】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer psSkuNameIsUnion;

    /**
     * 订单商品ID
     */
    private Set<Long> goodsOrderInfoIdList;

    /**
     * Y只查询品牌（商品主档品牌）的货品 N 查询全部货品
     */
    private String isBrandSupport;
    /**
     * MDM供货商ID
     */
    private List<Long> mdmSupplierId;


    //////////////////////////////////   物流相关  //////////////////////////
    /**
     * 快递单号
     */
    private String expressNo;

    /**
     * The list form of express numbers pairs with expressNoIsUnion, while the single expressNo
     * above has no such flag.
     */
    private List<String> expressNoList;
    /**
     * 筛选查询时【快递单号】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer expressNoIsUnion;

    /**
     * 销售备注
     */
    private String remark;
    /**
     * 财务审核备注
     */
    private String financeCheckRemark;
    /**
     * 客户备注
     */
    private String customerRemark;
    /**
     * 发货备注
     */
    private String shippingRemark;


    /**
     * 订单ID集合
     */
    private List<Long> logisticOrderInfoIdList;


    /**
     * 渠道订单编号
     */
    private List<String> tradeOrderNoList;
    /**
     * 筛选查询时【渠道订单编号】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer tradeOrderNoIsUnion;


    /**
     * 销售平台原始订单号
     */

    private List<String> sourceOrderNoList;
    /**
     * 筛选查询时【销售平台原始订单号】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer sourceOrderNoIsUnion;


    //-------------- 筛选

    /**
     * 供货商名称
     */
    private List<String> cusCustomerNameList;
    /**
     * 筛选查询时【供货商名称】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer cusCustomerNameIsUnion;

    /**
     * 售后订单编号
     */
    private String afterSalesOrderNo;

    /**
     * Follows the same single-value, list and IsUnion trio used for the other text filters in this
     * class.
     */
    private List<String> afterSalesOrderNoList;
    /**
     * 筛选查询时【售后订单编号】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer afterSalesOrderNoIsUnion;


    /**
     * 客户单号
     */
    private List<String> customerOrderCodeList;
    /**
     * 筛选查询时【客户单号】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer customerOrderCodeIsUnion;

    /**
     * 供货商编码
     */
    private String cusCustomerCode;

    private List<String> cusCustomerCodeList;
    /**
     * 筛选查询时【供货商编码】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer cusCustomerCodeIsUnion;

    /**
     * 商品条码
     */
    private String psBarCode;

    /**
     * Barcode list; as with every other list here, entries are stored exactly as given, with no
     * trimming or removal of duplicates.
     */
    private List<String> psBarCodeList;
    /**
     * 筛选查询时【商品条码】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer psBarCodeIsUnion;

    /**
     * 订单金额
     */
    private BigDecimal orderTotalMoney;

    /**
     * 特殊成本价订单总金额
     */
    private BigDecimal specialMoney;

    /**
     * 币种
     */
    private Integer currencyType;

    /**
     * 是否临时配货
     */
    private Integer isTemporaryDelivery;

    /**
     * 线下单类型 offlineTypeList
     */
    private List<String> offlineTypeList;
    /**
     * 是nn单
     */
    private String isNnInvoice;

    /**
     * 是否内部员工单
     */
    private String isInternalStaff;

    /**
     * 销售主体
     */
    private List<Long> saleCompanyIdList;
    /**
     * 供货公司
     */
    private List<Long> supplyCompanyIdList;

    /**
     * 提交人  submitUserName
     */
    private String submitUserName;

    private List<String> submitUserNameList;
    /**
     * 筛选查询时【提交人】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer submitUserNameIsUnion;

    /**
     * A further order-id list, separate from orderInfoIds, logisticOrderInfoIds, resetOrderInfoIds
     * and notInOrderInfoIds; each is its own field with no shared contents.
     */
    private List<Long> ocOrderInfoIdList;
    /**
     * 批次号
     */
    private String batchNo;

    private List<String> batchNoList;
    /**
     * 筛选查询时【批次号】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer batchNoIsUnion;

    /**
     * Ship, finish, confirm, cancel, invalid and reject times each have their own Min/Max string
     * pair, treated the same way as the earlier time bounds.
     */
    private String shipTimeMin;

    private String shipTimeMax;

    private String finishTimeMin;

    private String finishTimeMax;
    /**
     * 收货时间
     */
    private String confirmTimeMin;

    private String confirmTimeMax;

    private String cancelTimeMin;

    private String cancelTimeMax;
    /**
     * 作废时间
     */
    private String invalidTimeMin;

    private String invalidTimeMax;

    private String checkRejectTimeMin;

    private String checkRejectTimeMax;

    private String payCheckRejectTimeMin;

    private String payCheckRejectTimeMax;

    /**
     * 可修改业务员的类型  "1":只探员 "2":只大调 “3”:大调+探员
     */
    private String editSalesmanType;
    /**
     * 批量改业务员-查询集合条件
     */
    private List<Long> resetOrderInfoIds;
    /**
     * true:实际付款人   false:不是
     */
    private String flowPayer;

    /**
     * Held as a list of strings, unlike the integer code lists above.
     */
    private List<String> customerRole;
    /**
     * 修改的业务员ID
     */
    private Long updateOrgSalesmanId;

    private Long updateMdmDeptId;
    /**
     * 导出任务ID
     */
    private Long taskId;
    /**
     * 任务总数
     */
    private Long taskTotalCount;

    private List<Long> notInOrderInfoIds;

    /**
     * 查询无爱分销信息订单入参
     */
    private String noIap;
    /**
     * The export settings are free-form strings; this class does not validate or parse them.
     */
    private String exportType;
    private String exportConfig;
    private String exportConfigName;
    private String actualSingle;
    private List<String> actualSingleType;
    private Long actualSingleId;
    /**
     * These are Boolean wrappers, not primitives, so Lombok names the accessors getIsConfirmSave
     * and setIsConfirmSave, and the value may be null.
     */
    private Boolean isConfirmSave;
    private Boolean isNoIapStore;
    /**
     * The element types differ: order statuses are Integer while refund order statuses are Long,
     * so their values cannot be mixed without conversion.
     */
    private List<Integer> orderStatusList;
    private List<Long> refundOrderStatusList;
    /**
     * 社区前置订单 付款人姓名
     */
    private String payerName;
    /**
     * 多选付款人姓名 payerNameList
     */
    private List<String> payerNameList;
    /**
     * 筛选查询时【付款人】是多值模糊匹配，全匹配：0；反匹配：1
     */
    private Integer payerNameIsUnion;
    /**
     * 是否追加订单 isAdditionalOrder
     */
    private String isAdditionalOrder;

    /**
     * 只查询批次号是否为空  1:为空 0：不为空
     */
    private Integer isOnlySelectBatchNo;

    /**
     * 快递签收状态 0：未签收 1：已签收 2：拒收 3：退回 4：设备签收
     */
    private String waitForSign;

    @Override
    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    /**
     * Always returns null, since no field in this class holds a task name.
     */
    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    public Long getTaskTotalCount() {
        return this.taskTotalCount;
    }

}
