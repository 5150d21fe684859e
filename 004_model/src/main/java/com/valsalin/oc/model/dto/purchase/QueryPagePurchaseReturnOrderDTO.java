/*
 * Carries the filter, sort and paging criteria for a paged search of purchase return orders, as
 * plain fields with no logic of its own. Paging fields come from the inherited PageParam, and
 * Lombok generates the accessors. Criteria come in several shapes: single values, lists for
 * multi-choice values, start/end string pairs for time windows, a min/max pair for SKU quantity,
 * and paired Eq and Like string arrays. The sort column and the descending flag are both plain
 * strings. Nothing here parses, checks or defaults any value, so whatever reads the object must
 * handle nulls, empty lists and malformed time strings.
 */
package com.valsalin.oc.model.dto.purchase;

import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.util.List;

@Data
public class QueryPagePurchaseReturnOrderDTO extends PageParam {

    /**
     * Both id and ids start as null and have no default. Nothing in this class relates a single id
     * to the entries of the ids list, so a caller may set either, both or neither.
     */
    private Long id;

    private List<Long> ids;

    /**
     * 采购退货单单号
     */
    private String purchaseReturnOrderCode;

    /**
     * 币种
     */
    private List<String> currencyType;

    /**
     * 供应商Id
     */
    private Long ocSupplierId;

    /**
     * 供应商编号
     */
    private String supplierCode;

    /**
     * 供应商名称
     */
    private String supplierName;

    /**
     * 下单起始时间
     */
    private String orderTimeStart;

    /**
     * 下单截止时间
     */
    private String orderTimeEnd;

    /**
     * spuId
     */
    private Long psSpuId;

    /**
     * productSpuCode
     */
    private String psSpuCode;

    /**
     * productSpuName
     */
    private String psSpuName;

    /**
     * psProductSkuId
     */
    private Long psSkuId;

    /**
     * psProductSkuCode
     */
    private String psSkuCode;

    /**
     * psProductSkuThirdCode
     */
    private String psSkuThirdCode;

    /**
     * psProductSkuName
     */
    private String psSkuName;

    /**
     * 单据状态
     */
    private List<String> orderStatus;

    /**
     * 确认状态
     */
    private List<String> confirmStatus;

    /**
     * 确认起始时间
     */
    private String confirmTimeStart;

    /**
     * 确认截止时间
     */
    private String confirmTimeEnd;

    /**
     * 确认用户Id
     */
    private Long confirmUserId;

    /**
     * 确认用户名称
     */
    private String confirmUserName;

    /**
     * 复核状态
     */
    private List<String> checkStatus;

    /**
     * 复核起始时间
     */
    private String checkTimeStart;

    /**
     * 复核截止时间
     */
    private String checkTimeEnd;

    /**
     * 复核用户Id
     */
    private Long checkUserId;

    /**
     * 复核用户名称
     */
    private String checkUserName;

    /**
     * 退货单类型
     */
    private List<String> purchaseReturnOrderType;

    /**
     * 退货原因
     */
    private List<String> returnReasonType;

    /**
     * 期望到货起始时间
     */
    private String expectArrivalTimeStart;

    /**
     * 期望到货截止时间
     */
    private String expectArrivalTimeEnd;

    /**
     * 仓库Id
     */
    private List<Long> sgWarehouseId;

    /**
     * 仓库编码
     */
    private String sgWarehouseCode;

    /**
     * 仓库名称
     */
    private String sgWarehouseName;

    /**
     * skuQty最小
     */
    private Integer skuQtyMin;

    /**
     * skuQty最大
     */
    private Integer skuQtyMax;

    /**
     * 采购单ID
     */
    private Long ocPurchaseOrderId;

    /**
     * 选品单号
     */
    private String orderCode;

    /**
     * 所属公司主体
     */
    private List<Long> mdmBelongCompanyId;

    /**
     * 品牌
     */
    private List<Long> psBrandId;

    /**
     * 所属公司主体（名称）
     */
    private String mdmBelongCompany;

    /**
     * 出库状态
     */
    private List<String> outboundNoticeStatus;

    /**
     * 创建时间起始
     */
    private String createTimeStart;

    /**
     * 创建时间结束
     */
    private String createTimeEnd;

    /**
     * 制单人名称
     */
    private String createUserName;

    /**
     * 下单结算方式
     */
    private List<String> settlementType;

    /**
     * 商品名称
     */
    private List<String> spuNameList;

    /**
     * sku名称
     */
    private List<String> skuNameList;

    /**
     * 采购退货单单号等于
     */
    private String[] purchaseReturnOrderCodeEq;

    /**
     * 采购退货单单号like
     */
    private String[] purchaseReturnOrderCodeLike;

    /**
     * 单号等于
     */
    private String[] orderCodeEq;

    /**
     * 单号like
     */
    private String[] orderCodeLike;

    /**
     * sku编码等于
     */
    private String[] psSkuCodeEq;

    /**
     * sku编码like
     */
    private String[] psSkuCodeLike;

    /**
     * 供货商名称等于
     */
    private String[] supplierNameEq;

    /**
     * 供货商名称like
     */
    private String[] supplierNameLike;

    /**
     * 商品名称等于
     */
    private String[] psSkuNameEq;

    /**
     * 商品名称like
     */
    private String[] psSkuNameLike;

    /**
     * 排序字段名
     */
    private String orderByColumnName;

    /**
     * 是否降序
     */
    private String isOrderByDesc;
}
