/*
 * Carries the filters and paging for a purchase demand list query; paging comes from PageParam.
 * Lombok's @Data generates the accessors. Several filters come in threes: a single value, a list
 * of values, and an IsUnion flag whose 0/1 meaning the field comments give. The submit and
 * predicted shipment time bounds carry @DateTimeFormat, so Spring can bind them from request
 * strings such as "2024-01-31 08:00:00".
 */
package com.valsalin.oc.model.dto.purchase;

import com.valsalin.oc.model.dto.PageParam;

import java.util.Date;
import java.util.List;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

@Data
public class PurchaseDemandQueryDTO extends PageParam {
    /**
     * 主键ID
     */
    private List<Long> ids;


    /**
     * 补货类型
     */
    private List<String> demandTypeList;
    /**
     * 是否特殊补货（0否，1是）
     */
    private Integer isSpecial;
    /**
     * 编码
     */
    private String code;
    /**
     * 所属备货期 CODE
     */
    private String purchasePeriodsNo;
    /**
     * 商品名称
     */
    private String skuName;
    /**
     * 商品编码
     */
    private String skuCode;
    /**
     * 吉客印商品ID
     */
    private String skuThirdCode;
    /**
     * 吉客印商品ID
     */
    private List<String> skuThirdCodeList;
    /**
     * 吉客印商品ID是否合并（0-不合并 1-合并）
     */
    private Integer skuThirdCodeIsUnion;
    /**
     * 提报人
     */
    private String submitUser;
    /**
     * 提报人List
     */
    private List<String> submitUserList;
    /**
     * 提报人是否合并（0-不合并 1-合并）
     */
    private Integer submitUserIsUnion;
    /**
     * 平台条形码
     */
    private String psBarCode;
    /**
     * 品牌ID
     */
    private Long brandId;
    /**
     * 品牌
     */
    private String brandName;
    /**
     * 渠道
     */
    private String channel;
    /**
     * 审核状态
     */
    private String checkStatus;
    /**
     * 提报备货期启用状态
     */
    private String purchasePeriodsEnableStatus;
    /**
     * 部门ID
     */
    private Long deptId;
    /**
     * mdm部门ids
     */
    private List<Long> mdmDeptIdList;
    /**
     * 归属公司ID
     */
    private Long belongCompanyId;
    /**
     * 确认补货状态
     */
    private String confirmStatus;
    /**
     * 关联备货单数量--最大
     */
    private Integer maxSkuQty;
    /**
     * 关联备货单数量--最小
     */
    private Integer minSkuQty;

    /**
     * 补货单ID
     */
    private List<Long> ocPurchaseDemandIdList;
    /**
     * PS条码是否合并（0-不合并 1-合并）
     */
    private Integer psBarCodeIsUnion;
    /**
     * 商品名称是否合并（0-不合并 1-合并）
     */
    private Integer skuNameIsUnion;
    /**
     * 商品编码是否合并（0-不合并 1-合并）
     */
    private Integer skuCodeIsUnion;
    /**
     * 平台仓编码
     */
    private String psWmsThirdPlatformCode;

    /**
     * WMS仓编码
     */
    private String wmsThirdPlatformCode;
    /**
     * WMS仓编码
     */
    private List<String> wmsThirdPlatformCodeList;
    /**
     * WMS仓编码是否合并（0-不合并 1-合并）
     */
    private Integer wmsThirdPlatformCodeIsUnion;

    /**
     * Plural forms of psBarCode, skuName and skuCode, set beside those single values and their
     * IsUnion flags; nothing in this class fills or checks them.
     */
    private List<String> psBarCodeList;
    private List<String> skuNameList;
    private List<String> skuCodeList;

    private Date createTimeStart;
    /**
     * Upper bound paired with createTimeStart; nothing here checks that the start is not after the
     * end.
     */
    private Date createTimeEnd;

    /**
     * Plain text filter with no list or IsUnion partner.
     */
    private String createUserName;
    /**
     * 提报备货期时间 start
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startSubmitTime;
    /**
     * 提报备货期时间 end
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endSubmitTime;
    /**
     * 预计发货时间 start
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startPredictShipmentTime;
    /**
     * 预计发货时间 end
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endPredictShipmentTime;

    /**
     * 供应商{结算类型} LIST
     */
    private List<String> supplierSettlementTypeList;
    /**
     * 预计付款时间 start
     */
    private Date startPredictPaymentTime;
    /**
     * 预计付款时间 end
     */
    private Date endStartPredictPaymentTime;

}
