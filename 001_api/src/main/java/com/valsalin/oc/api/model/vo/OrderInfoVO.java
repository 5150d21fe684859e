/*
 * Holds one order record as a flat, mutable value object of 210 nullable fields: boxed Long and
 * Integer codes, one Boolean, Strings, java.util.Date timestamps, BigDecimal amounts and three
 * lists. Lombok supplies a public getter and setter for each field. The hand-written equals,
 * hashCode and toString read every field back through those getters. equals checks the Long,
 * Integer and Boolean fields first, then the rest in declaration order, and stops at the first
 * difference. hashCode folds the same 210 values with multiplier 59 and 43 for null, so no field
 * that hashCode reads may change while the object sits in a hash-based collection.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Lombok adds a public getX and setX for every field, and no constructor is declared, so a new
 * instance starts with all 210 fields null. For the wrapper Boolean field isSupportOnlinePay,
 * Lombok names the accessor getIsSupportOnlinePay, and equals, hashCode and toString call it by
 * that name. Renaming a field renames its accessors, so the matching lines in all three methods
 * must be renamed too.
 */
@Getter
@Setter
public class OrderInfoVO {

    /**
     * id is the first value equals checks and the first term of hashCode, but it does not decide
     * equality on its own. Two instances with id 5 but different remark values are unequal, and
     * two instances with null ids whose other fields all match are equal. Its hash term is
     * Long.hashCode, so id 5 makes the running hash 1*59+5 = 64.
     */
    private Long id;
    /**
     * tradeOrderNo is the first String that equals compares, and it is reached only after every
     * Long, Integer and Boolean field has matched. String.equals is case-sensitive and an empty
     * string is not equal to null. Its hash term is String.hashCode, so a value of "AB"
     * contributes 65*31+66 = 2081.
     */
    private String tradeOrderNo;
    /**
     * platOrderNo is compared as exact text right after tradeOrderNo. A single trailing space
     * makes two otherwise identical orders unequal and also changes their hash.
     */
    private String platOrderNo;
    /**
     * cusCustomerId is a Long. Long.hashCode XORs the high and low 32 bits, so ids 1 and
     * 4294967296 both give a term of 1 and their hashes can collide, while Long.equals still tells
     * the two objects apart.
     */
    private Long cusCustomerId;
    private String cusCustomerCode;
    /**
     * cusCustomerThirdCode, like every String here, is kept exactly as its setter received it.
     * Nothing in this class trims or normalises text, so equality and the hash see the raw value,
     * including case and whitespace.
     */
    private String cusCustomerThirdCode;
    private String cusCustomerName;
    /**
     * mdmDeptId and mdmDeptName are independent fields: setting one never updates the other.
     * equals checks the id in the early numeric block and the name much later among the Strings,
     * so a mismatch in the id returns before the name getter is called.
     */
    private Long mdmDeptId;
    private String mdmDeptName;
    private Long cusContractId;
    private String cusContractCode;
    private Long orgSalesmanId;
    private String orgSalesmanThirdCode;
    private String orgSalesmanDeptThirdCode;
    private Long orgSalesmanDeptId;
    private String orgSalesmanDeptName;
    private Long orgSalesmanCauseDeptId;
    private String orgSalesmanCauseDeptThirdCode;
    private String orgSalesmanCauseDeptName;
    private String orgSalesmanName;
    /**
     * status is an Integer and this class places no limit on it; any int or null can be stored.
     * Integer.hashCode is the value itself, so status 3 adds 3 after the running result is
     * multiplied by 59, and null adds 43. A status of exactly 43 and a null status therefore give
     * the same hash term, but equals still separates them.
     */
    private Integer status;
    /**
     * checkStatus is compared with Integer.equals rather than ==, so two separate Integer objects
     * that both hold 200 are equal. The == operator would only guarantee that for values inside
     * the small-integer cache, -128 to 127.
     */
    private Integer checkStatus;
    /**
     * orderSource, orderType, settleType and currencyType are plain Integer codes with no range
     * check. The class stores whatever value a caller sets and only compares and prints it.
     */
    private Integer orderSource;
    private Integer orderType;
    private Integer settleType;
    private Integer currencyType;
    private Long mdmBelongCompanyId;
    private String mdmBelongCompany;
    /**
     * remark holds free text that is compared only after all numeric fields have matched. A full
     * character comparison of a long remark happens only when every earlier check has already
     * passed, because equals returns at the first mismatch.
     */
    private String remark;
    private String nick;
    private Long mdmShipWarehouseId;
    private String mdmShipWarehouseName;
    /**
     * skuCount is an Integer, so a missing count (null) and a count of 0 are different values.
     * equals treats null and 0 as unequal, and hashCode adds 43 for null but 0 for zero.
     */
    private Integer skuCount;
    /**
     * isInvoice is an Integer rather than a Boolean, so any integer can be stored. Equality
     * depends on the exact number held, not on reading it as true or false. The only field of
     * Boolean type is isSupportOnlinePay.
     */
    private Integer isInvoice;
    private Long createUserId;
    private String createUserName;
    /**
     * createTime is a mutable java.util.Date, and Lombok's plain accessors store and return the
     * same reference. Calling setTime on the Date passed to setCreateTime, or on the one returned
     * by getCreateTime, changes this object's equality and hash without any setter call.
     * Date.equals compares millisecond values, so two Date objects for the same instant are equal.
     */
    private Date createTime;
    private Long updateUserId;
    private String updateUserName;
    /**
     * updateTime is compared to the millisecond. Two timestamps that differ by 1 ms make the whole
     * objects unequal, even if they print identically in toString, whose Date format shows only
     * seconds.
     */
    private Date updateTime;
    /**
     * payMoney is a BigDecimal, and BigDecimal.equals compares scale as well as value, so 10.0 and
     * 10.00 are unequal here. The hash agrees: BigDecimal.hashCode is 31 times the unscaled
     * value's hash plus the scale. That gives 31*100+1 = 3101 for 10.0 and 31*1000+2 = 31002 for
     * 10.00. Numerically equal amounts make the objects equal only when their scales also match.
     */
    private BigDecimal payMoney;
    /**
     * logisticsMoney, like every amount here, may be null. equals and hashCode treat null as a
     * value of its own, with hash term 43, not as zero, so null and BigDecimal.ZERO give unequal
     * objects.
     */
    private BigDecimal logisticsMoney;
    /**
     * commodityMoney, orderTotalMoney and the discount amounts are stored separately. Nothing in
     * this class derives a total from its parts, so the amounts agree only as far as whatever sets
     * them keeps them in step.
     */
    private BigDecimal commodityMoney;
    /**
     * toString prints orderTotalMoney with BigDecimal.toString, which switches to exponent
     * notation for some scales. For example, unscaled value 1 with scale -3 prints as 1E+3, not
     * 1000.
     */
    private BigDecimal orderTotalMoney;
    private BigDecimal receivableMoney;
    /**
     * The pcShow amounts sit beside receivableMoney and the discount fields as separate values,
     * and equals compares each one. Two orders that match on receivableMoney but differ in any
     * pcShow amount are unequal.
     */
    private BigDecimal pcShowReceivableMoney;
    private BigDecimal pcShowDiscountMoney;
    private BigDecimal creditDiscountMoney;
    private BigDecimal integralDiscountMoney;
    private BigDecimal pcShowReturnDiscMoney;
    private BigDecimal pcShowCommodityMoney;
    /**
     * submitTime and paySubmitTime are independent Date fields. The null-safe test calls
     * Date.equals only on a non-null left value, so a null on either side yields false without a
     * NullPointerException.
     */
    private Date submitTime;
    private Date paySubmitTime;
    private String orderCheckRemark;
    private String financeCheckRemark;
    /**
     * pushStatus is an Integer, while pushRemark and pushType are Strings. equals checks
     * pushStatus in the early numeric block and the two Strings later, so a pushStatus mismatch
     * returns before either String getter runs.
     */
    private Integer pushStatus;
    private String pushRemark;
    private String pushType;
    /**
     * isSpecialGift is an Integer, while isSpecialGiftReason and isSpecialGiftReasonExplain are
     * Strings. The class does not link them: a reason can be stored whatever the flag holds, and
     * each is compared on its own.
     */
    private Integer isSpecialGift;
    /**
     * oaId is a String, although most id fields here are Long. It is compared as text in the later
     * block, so "007" and "7" are different values and give different hash terms.
     */
    private String oaId;
    private Integer payCheckStatus;
    private String payCheckRefuseReason;
    private Date payCheckTime;
    private Long payCheckUserId;
    private String payCheckUserName;
    /**
     * giftSkuCount is an Integer count and giftCommodityMoney is a BigDecimal amount. The class
     * does not tie one to the other, so a zero count can sit beside a non-zero amount.
     */
    private Integer giftSkuCount;
    private Integer cusCustomerType;
    private BigDecimal giftCommodityMoney;
    private Integer payType;
    private Date payTime;
    /**
     * The after-sales values span three types: afterSalesStatus, afterSalesType and
     * afterSalesOrderStatus are Integers, afterSalesOrderId is a Long, and afterSalesOrderNo is a
     * String. equals therefore checks them in two separate places, the numeric ones first.
     */
    private Integer afterSalesStatus;
    private Long mdmLogisticsCompanyId;
    private String mdmLogisticsCompanyName;
    private Integer afterSalesType;
    private Long refundOrderInfoId;
    private Integer isAllowAfterSales;
    /**
     * outStoreNoticeStatus is a String, unlike the Integer status fields, so its values are
     * compared as exact text, case included.
     */
    private String outStoreNoticeStatus;
    private Long sgWarehouseId;
    private String sgWarehouseCode;
    private String sgWarehouseName;
    private String sgWarehouseDescription;
    /**
     * isAllowInvoice and isInvoice are Integers, while isNnInvoice is a String. Setting one never
     * changes the others, and each is compared and hashed with its own type's rules.
     */
    private Integer isAllowInvoice;
    private Long psStoreId;
    private String psStoreName;
    private String psStoreCode;
    /**
     * isOpenFormalGift is one of several String flags, along with isHistoryOrder,
     * isAmendUnitPrice, isBrandSupport, isSkinShipping, isAppointWarehouse, isOnlyRefund,
     * isNnInvoice, isPaying and isPartDelivery. Two different spellings of the same answer are
     * unequal, and an empty string differs from null.
     */
    private String isOpenFormalGift;
    /**
     * receiverAddress is a single String. toString prints it, together with receiverName and
     * receiverPhone, exactly as stored, so any text built from toString carries those values
     * verbatim.
     */
    private String receiverAddress;
    private String isHistoryOrder;
    private String customerRemark;
    /**
     * orderInfoDate is a full Date, compared to the millisecond. A value set from midnight of a
     * day and one set from a later time on the same day are unequal.
     */
    private Date orderInfoDate;
    private String isAmendUnitPrice;
    private String customerOrderCode;
    private String payCheckRefuse;
    private String isSpecialGiftReason;
    private String isSpecialGiftReasonExplain;
    private String shippingRemark;
    /**
     * sourceOrderId (Long) and sourceOrderNo (String) are kept separately, and neither is checked
     * against the other. equals compares the id in the numeric block and the number text later.
     */
    private Long sourceOrderId;
    private String sourceOrderNo;
    private Long afterSalesOrderId;
    private String afterSalesOrderNo;
    private Long sourcePlatformId;
    private String sourcePlatformNo;
    private Integer afterSalesOrderStatus;
    private String receiverName;
    /**
     * receiverPhone and tomiReceiverPhone are two String fields, stored and compared
     * independently. Setting one leaves the other unchanged.
     */
    private String receiverPhone;
    private String tomiReceiverPhone;
    private String sampleCategory;
    private String isBrandSupport;
    private Long mdmSupplierId;
    private String mdmSupplierCode;
    private String mdmSupplierName;
    /**
     * shippingMethod is free text compared exactly. Nothing here restricts it to a fixed set of
     * values.
     */
    private String shippingMethod;
    private String isSkinShipping;
    private String senderName;
    private String senderMobile;
    /**
     * senderHashMobile and senderTomiMobile sit beside senderMobile, and senderPhone has the same
     * trio. The class never derives one of the three from another, so they can disagree, and
     * equals checks all six separately.
     */
    private String senderHashMobile;
    private String senderTomiMobile;
    private String senderPhone;
    private String senderHashPhone;
    private String senderTomiPhone;
    /**
     * Each sender region level has a Long id and a String name stored side by side. equals checks
     * the three ids in the numeric block and the three names later, so an id mismatch returns
     * before any name is read.
     */
    private Long senderRegionProvinceId;
    private String senderRegionProvinceName;
    private Long senderRegionCityId;
    private String senderRegionCityName;
    private Long senderRegionAreaId;
    private String senderRegionAreaName;
    private String senderAddress;
    /**
     * senderZip is a String, so leading zeros are preserved and "01234" is not the same value as
     * "1234" for either equals or the hash.
     */
    private String senderZip;
    private Long marketingPersonnelId;
    private String marketingPersonnelCode;
    private String marketingPersonnelName;
    private Long marketingBrandId;
    private String marketingBrandCode;
    private String marketingBrandName;
    private String isAppointWarehouse;
    /**
     * sgStoreList equality goes to List.equals, which needs the same size and pairwise-equal
     * elements in the same order, using each OrderInfoStoreVO's own equals. A null list and an
     * empty list are unequal. Their hash terms also differ: 43 for null, 1 for an empty list under
     * the List hashCode contract.
     */
    private List<OrderInfoStoreVO> sgStoreList;
    /**
     * expectDeliveryDate is a Date, whereas deliveryExpiryDate further down is a String. The two
     * use different equality rules: the instant in milliseconds here, exact text there.
     */
    private Date expectDeliveryDate;
    /**
     * fileList is returned by its getter as the same list object. Adding, removing or reordering
     * entries through that reference changes this object's equals result and hash without calling
     * a setter.
     */
    private List<OrderInfoFileVO> fileList;
    private Long oaDeptId;
    private String oaDeptCode;
    private String oaDeptName;
    private String expressNo;
    private String isOnlyRefund;
    /**
     * offlineType is a String code, compared case-sensitively, and null is a distinct value.
     */
    private String offlineType;
    private String isNnInvoice;
    /**
     * outTime, shipTime, finishTime and the other event Dates are independent fields. No order is
     * enforced between them, so a finishTime earlier than shipTime is stored and compared as
     * given.
     */
    private Date outTime;
    /**
     * expressNoList is a list of plain Strings, so order matters: ["A","B"] and ["B","A"] are
     * unequal. Its List hash for ["A"] is 31*1+65 = 96. expressNo above is a separate String, not
     * kept in step with this list.
     */
    private List<String> expressNoList;
    private String submitUserName;
    /**
     * batchNo and batchNoSerial are separate Strings. Neither is built from the other here, and
     * equals compares each in turn.
     */
    private String batchNo;
    private String cancelReason;
    private Date outAuditTime;
    private Date oaSubmitTime;
    private String cancelSubmitReason;
    private Date confirmTime;
    private Long confirmUserId;
    private String confirmUserName;
    private String isPaying;
    /**
     * dsmSystemFlowNo and thirdPayFlowNo are stored as text, so numeric-looking values keep their
     * exact digits and padding for comparison and printing.
     */
    private String dsmSystemFlowNo;
    private String thirdPayFlowNo;
    private String batchNoSerial;
    private Date payAccessTime;
    private Date shipTime;
    private Date finishTime;
    private String rejectReason;
    private Date oaCheckTime;
    private Date cancelTime;
    private Long cancelUserId;
    private String cancelUserName;
    private Date invalidTime;
    private Long invalidUserId;
    private String invalidUserName;
    /**
     * flowPayer and payerName are independent Strings. An order can hold one without the other,
     * and each null is compared as a value in its own right.
     */
    private String flowPayer;
    private String payerName;
    private String customerRole;
    private String sourcePlatformName;
    /**
     * actualSingle and actualSingleType are Strings, while actualSingleId between them is a Long.
     * equals checks the id in the numeric block and the two Strings later.
     */
    private String actualSingle;
    private Long actualSingleId;
    private String actualSingleType;
    private Long mdmPlatformShopId;
    private String mdmPlatformShopName;
    private String mdmPlatformShopCode;
    /**
     * refundOrderStatus is an Integer and refundOrderStatusDesc a String beside it. This class
     * does not derive the text from the code, so the two can hold values that do not match.
     */
    private Integer refundOrderStatus;
    private String refundOrderStatusDesc;
    private Long saleCompanyId;
    private String saleCompanyName;
    /**
     * saleCompanyNameStr is stored beside saleCompanyName as a separate String, and
     * supplyCompanyNameStr likewise. Updating a name does not update its Str partner.
     */
    private String saleCompanyNameStr;
    private Long supplyCompanyId;
    private String supplyCompanyName;
    private String supplyCompanyNameStr;
    private Integer isTemporaryDelivery;
    /**
     * customerOrderMethod and isTemporaryDelivery are Integer codes with no range check.
     */
    private Integer customerOrderMethod;
    private Long mdmLogisticsCompanyTypeId;
    private String mdmLogisticsCompanyTypeCode;
    private String mdmLogisticsCompanyTypeName;
    private Long mdmLogisticsPlatformId;
    private String mdmLogisticsPlatformName;
    /**
     * isSupportOnlinePay is the only Boolean field, so it has three states: TRUE, FALSE and null.
     * Boolean.hashCode gives 1231 for true and 1237 for false, and null adds 43, so each state
     * yields a distinct hash term.
     */
    private Boolean isSupportOnlinePay;
    /**
     * isAdditionalOrder and isAdditional are two separate Integer fields, additionalOrderId is a
     * Long, and additionalOrderCode is a String. The class does not require them to agree with
     * each other.
     */
    private Integer isAdditionalOrder;
    private Long additionalOrderId;
    private String additionalOrderCode;
    private Integer isAdditional;
    /**
     * additionalRound is an Integer with no bound, so zero, negative values and null are all
     * stored and compared as given.
     */
    private Integer additionalRound;
    /**
     * additionalRoundInvalidTime is a mutable Date. Changing it in place alters equality and the
     * hash just like the other Date fields.
     */
    private Date additionalRoundInvalidTime;
    private String currentAdditionalRoundOrderCode;
    /**
     * predictIntegral is an Integer. Nothing here computes it from the order amounts; it holds
     * whatever was set.
     */
    private Integer predictIntegral;
    /**
     * isMoq is the last Integer in declaration order, and its check is the last one in the early
     * numeric block of equals.
     */
    private Integer isMoq;
    /**
     * deliveryExpiryDate is a String, unlike expectDeliveryDate. Two texts naming the same day in
     * different formats are unequal, and its hash term is String.hashCode, not a time value.
     */
    private String deliveryExpiryDate;
    /**
     * property is a plain String field, compared and hashed like the other text fields.
     */
    private String property;
    private String isPartDelivery;
    /**
     * sapOrderCode is the last field, the last check in equals, the last hash term and the last
     * toString entry. A new field placed in hashCode must also be compared in equals, or equal
     * objects could hash differently. toString shows only the fields it lists.
     */
    private String sapOrderCode;

    /**
     * Returns true only when the other object is an OrderInfoVO that accepts this class through
     * canEqual and all 210 getter values match under the null-safe test. The first mismatch
     * returns false at once, so getters further down are not called.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference is equal to itself without reading any field, which skips all 210
        // comparisons in that case.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // check. Instances of subclasses pass this test.
        if (!(o instanceof OrderInfoVO)) return false;
        // After the instanceof test this cast cannot throw ClassCastException.
        final OrderInfoVO other = (OrderInfoVO) o;
        // canEqual is called on the other object with this as its argument. If the other object is
        // a subclass whose canEqual accepts only its own type, the comparison fails here, so
        // a.equals(b) and b.equals(a) agree. For two plain OrderInfoVO instances canEqual always
        // returns true.
        if (!other.canEqual(this)) return false;
        // Values are read through getters, not fields, so a subclass that overrides a getter
        // changes what equals compares. hashCode and toString read the same getters, which keeps
        // the three methods in line with each other.
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // The null-safe test works three ways. Both values null counts as a match and moves on.
        // Exactly one null returns false. Otherwise the left value's equals decides. Example: this
        // id 5 and other id null takes the non-null branch, Long.equals(null) is false, and equals
        // returns false.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$cusCustomerId = this.getCusCustomerId();
        final Object other$cusCustomerId = other.getCusCustomerId();
        // Long.equals returns false for an argument of another numeric type even when the numbers
        // match. Both getters are typed Long, so both sides here are always Long or null.
        if (this$cusCustomerId == null ? other$cusCustomerId != null : !this$cusCustomerId.equals(other$cusCustomerId))
            return false;
        final Object this$mdmDeptId = this.getMdmDeptId();
        final Object other$mdmDeptId = other.getMdmDeptId();
        if (this$mdmDeptId == null ? other$mdmDeptId != null : !this$mdmDeptId.equals(other$mdmDeptId)) return false;
        final Object this$cusContractId = this.getCusContractId();
        final Object other$cusContractId = other.getCusContractId();
        if (this$cusContractId == null ? other$cusContractId != null : !this$cusContractId.equals(other$cusContractId))
            return false;
        final Object this$orgSalesmanId = this.getOrgSalesmanId();
        final Object other$orgSalesmanId = other.getOrgSalesmanId();
        if (this$orgSalesmanId == null ? other$orgSalesmanId != null : !this$orgSalesmanId.equals(other$orgSalesmanId))
            return false;
        final Object this$orgSalesmanDeptId = this.getOrgSalesmanDeptId();
        final Object other$orgSalesmanDeptId = other.getOrgSalesmanDeptId();
        if (this$orgSalesmanDeptId == null ? other$orgSalesmanDeptId != null : !this$orgSalesmanDeptId.equals(other$orgSalesmanDeptId))
            return false;
        final Object this$orgSalesmanCauseDeptId = this.getOrgSalesmanCauseDeptId();
        final Object other$orgSalesmanCauseDeptId = other.getOrgSalesmanCauseDeptId();
        if (this$orgSalesmanCauseDeptId == null ? other$orgSalesmanCauseDeptId != null : !this$orgSalesmanCauseDeptId.equals(other$orgSalesmanCauseDeptId))
            return false;
        // From status on, the checks compare Integer codes by value. This is why Integer objects
        // outside the -128 to 127 cache still match when they hold the same number.
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$checkStatus = this.getCheckStatus();
        final Object other$checkStatus = other.getCheckStatus();
        if (this$checkStatus == null ? other$checkStatus != null : !this$checkStatus.equals(other$checkStatus))
            return false;
        final Object this$orderSource = this.getOrderSource();
        final Object other$orderSource = other.getOrderSource();
        if (this$orderSource == null ? other$orderSource != null : !this$orderSource.equals(other$orderSource))
            return false;
        final Object this$orderType = this.getOrderType();
        final Object other$orderType = other.getOrderType();
        if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) return false;
        final Object this$settleType = this.getSettleType();
        final Object other$settleType = other.getSettleType();
        if (this$settleType == null ? other$settleType != null : !this$settleType.equals(other$settleType))
            return false;
        final Object this$currencyType = this.getCurrencyType();
        final Object other$currencyType = other.getCurrencyType();
        if (this$currencyType == null ? other$currencyType != null : !this$currencyType.equals(other$currencyType))
            return false;
        final Object this$mdmBelongCompanyId = this.getMdmBelongCompanyId();
        final Object other$mdmBelongCompanyId = other.getMdmBelongCompanyId();
        if (this$mdmBelongCompanyId == null ? other$mdmBelongCompanyId != null : !this$mdmBelongCompanyId.equals(other$mdmBelongCompanyId))
            return false;
        final Object this$mdmShipWarehouseId = this.getMdmShipWarehouseId();
        final Object other$mdmShipWarehouseId = other.getMdmShipWarehouseId();
        if (this$mdmShipWarehouseId == null ? other$mdmShipWarehouseId != null : !this$mdmShipWarehouseId.equals(other$mdmShipWarehouseId))
            return false;
        final Object this$skuCount = this.getSkuCount();
        final Object other$skuCount = other.getSkuCount();
        // skuCount null and skuCount 0 fail this check, because the null side takes the first
        // branch of the ternary and never reaches Integer.equals.
        if (this$skuCount == null ? other$skuCount != null : !this$skuCount.equals(other$skuCount)) return false;
        final Object this$isInvoice = this.getIsInvoice();
        final Object other$isInvoice = other.getIsInvoice();
        if (this$isInvoice == null ? other$isInvoice != null : !this$isInvoice.equals(other$isInvoice)) return false;
        final Object this$createUserId = this.getCreateUserId();
        final Object other$createUserId = other.getCreateUserId();
        if (this$createUserId == null ? other$createUserId != null : !this$createUserId.equals(other$createUserId))
            return false;
        final Object this$updateUserId = this.getUpdateUserId();
        final Object other$updateUserId = other.getUpdateUserId();
        if (this$updateUserId == null ? other$updateUserId != null : !this$updateUserId.equals(other$updateUserId))
            return false;
        final Object this$pushStatus = this.getPushStatus();
        final Object other$pushStatus = other.getPushStatus();
        if (this$pushStatus == null ? other$pushStatus != null : !this$pushStatus.equals(other$pushStatus))
            return false;
        final Object this$isSpecialGift = this.getIsSpecialGift();
        final Object other$isSpecialGift = other.getIsSpecialGift();
        if (this$isSpecialGift == null ? other$isSpecialGift != null : !this$isSpecialGift.equals(other$isSpecialGift))
            return false;
        final Object this$payCheckStatus = this.getPayCheckStatus();
        final Object other$payCheckStatus = other.getPayCheckStatus();
        if (this$payCheckStatus == null ? other$payCheckStatus != null : !this$payCheckStatus.equals(other$payCheckStatus))
            return false;
        final Object this$payCheckUserId = this.getPayCheckUserId();
        final Object other$payCheckUserId = other.getPayCheckUserId();
        if (this$payCheckUserId == null ? other$payCheckUserId != null : !this$payCheckUserId.equals(other$payCheckUserId))
            return false;
        final Object this$giftSkuCount = this.getGiftSkuCount();
        final Object other$giftSkuCount = other.getGiftSkuCount();
        if (this$giftSkuCount == null ? other$giftSkuCount != null : !this$giftSkuCount.equals(other$giftSkuCount))
            return false;
        final Object this$cusCustomerType = this.getCusCustomerType();
        final Object other$cusCustomerType = other.getCusCustomerType();
        if (this$cusCustomerType == null ? other$cusCustomerType != null : !this$cusCustomerType.equals(other$cusCustomerType))
            return false;
        final Object this$payType = this.getPayType();
        final Object other$payType = other.getPayType();
        if (this$payType == null ? other$payType != null : !this$payType.equals(other$payType)) return false;
        final Object this$afterSalesStatus = this.getAfterSalesStatus();
        final Object other$afterSalesStatus = other.getAfterSalesStatus();
        if (this$afterSalesStatus == null ? other$afterSalesStatus != null : !this$afterSalesStatus.equals(other$afterSalesStatus))
            return false;
        final Object this$mdmLogisticsCompanyId = this.getMdmLogisticsCompanyId();
        final Object other$mdmLogisticsCompanyId = other.getMdmLogisticsCompanyId();
        if (this$mdmLogisticsCompanyId == null ? other$mdmLogisticsCompanyId != null : !this$mdmLogisticsCompanyId.equals(other$mdmLogisticsCompanyId))
            return false;
        final Object this$afterSalesType = this.getAfterSalesType();
        final Object other$afterSalesType = other.getAfterSalesType();
        if (this$afterSalesType == null ? other$afterSalesType != null : !this$afterSalesType.equals(other$afterSalesType))
            return false;
        final Object this$refundOrderInfoId = this.getRefundOrderInfoId();
        final Object other$refundOrderInfoId = other.getRefundOrderInfoId();
        if (this$refundOrderInfoId == null ? other$refundOrderInfoId != null : !this$refundOrderInfoId.equals(other$refundOrderInfoId))
            return false;
        final Object this$isAllowAfterSales = this.getIsAllowAfterSales();
        final Object other$isAllowAfterSales = other.getIsAllowAfterSales();
        if (this$isAllowAfterSales == null ? other$isAllowAfterSales != null : !this$isAllowAfterSales.equals(other$isAllowAfterSales))
            return false;
        final Object this$sgWarehouseId = this.getSgWarehouseId();
        final Object other$sgWarehouseId = other.getSgWarehouseId();
        if (this$sgWarehouseId == null ? other$sgWarehouseId != null : !this$sgWarehouseId.equals(other$sgWarehouseId))
            return false;
        final Object this$isAllowInvoice = this.getIsAllowInvoice();
        final Object other$isAllowInvoice = other.getIsAllowInvoice();
        if (this$isAllowInvoice == null ? other$isAllowInvoice != null : !this$isAllowInvoice.equals(other$isAllowInvoice))
            return false;
        final Object this$psStoreId = this.getPsStoreId();
        final Object other$psStoreId = other.getPsStoreId();
        if (this$psStoreId == null ? other$psStoreId != null : !this$psStoreId.equals(other$psStoreId))
            return false;
        final Object this$sourceOrderId = this.getSourceOrderId();
        final Object other$sourceOrderId = other.getSourceOrderId();
        if (this$sourceOrderId == null ? other$sourceOrderId != null : !this$sourceOrderId.equals(other$sourceOrderId))
            return false;
        final Object this$afterSalesOrderId = this.getAfterSalesOrderId();
        final Object other$afterSalesOrderId = other.getAfterSalesOrderId();
        if (this$afterSalesOrderId == null ? other$afterSalesOrderId != null : !this$afterSalesOrderId.equals(other$afterSalesOrderId))
            return false;
        final Object this$sourcePlatformId = this.getSourcePlatformId();
        final Object other$sourcePlatformId = other.getSourcePlatformId();
        if (this$sourcePlatformId == null ? other$sourcePlatformId != null : !this$sourcePlatformId.equals(other$sourcePlatformId))
            return false;
        final Object this$afterSalesOrderStatus = this.getAfterSalesOrderStatus();
        final Object other$afterSalesOrderStatus = other.getAfterSalesOrderStatus();
        if (this$afterSalesOrderStatus == null ? other$afterSalesOrderStatus != null : !this$afterSalesOrderStatus.equals(other$afterSalesOrderStatus))
            return false;
        final Object this$mdmSupplierId = this.getMdmSupplierId();
        final Object other$mdmSupplierId = other.getMdmSupplierId();
        if (this$mdmSupplierId == null ? other$mdmSupplierId != null : !this$mdmSupplierId.equals(other$mdmSupplierId))
            return false;
        final Object this$senderRegionProvinceId = this.getSenderRegionProvinceId();
        final Object other$senderRegionProvinceId = other.getSenderRegionProvinceId();
        if (this$senderRegionProvinceId == null ? other$senderRegionProvinceId != null : !this$senderRegionProvinceId.equals(other$senderRegionProvinceId))
            return false;
        final Object this$senderRegionCityId = this.getSenderRegionCityId();
        final Object other$senderRegionCityId = other.getSenderRegionCityId();
        if (this$senderRegionCityId == null ? other$senderRegionCityId != null : !this$senderRegionCityId.equals(other$senderRegionCityId))
            return false;
        final Object this$senderRegionAreaId = this.getSenderRegionAreaId();
        final Object other$senderRegionAreaId = other.getSenderRegionAreaId();
        if (this$senderRegionAreaId == null ? other$senderRegionAreaId != null : !this$senderRegionAreaId.equals(other$senderRegionAreaId))
            return false;
        final Object this$marketingPersonnelId = this.getMarketingPersonnelId();
        final Object other$marketingPersonnelId = other.getMarketingPersonnelId();
        if (this$marketingPersonnelId == null ? other$marketingPersonnelId != null : !this$marketingPersonnelId.equals(other$marketingPersonnelId))
            return false;
        final Object this$marketingBrandId = this.getMarketingBrandId();
        final Object other$marketingBrandId = other.getMarketingBrandId();
        if (this$marketingBrandId == null ? other$marketingBrandId != null : !this$marketingBrandId.equals(other$marketingBrandId))
            return false;
        final Object this$oaDeptId = this.getOaDeptId();
        final Object other$oaDeptId = other.getOaDeptId();
        // oaDeptId is a Long and is checked here among the numeric fields. oaDeptCode and
        // oaDeptName are checked much later with the Strings.
        if (this$oaDeptId == null ? other$oaDeptId != null : !this$oaDeptId.equals(other$oaDeptId)) return false;
        final Object this$confirmUserId = this.getConfirmUserId();
        final Object other$confirmUserId = other.getConfirmUserId();
        if (this$confirmUserId == null ? other$confirmUserId != null : !this$confirmUserId.equals(other$confirmUserId))
            return false;
        final Object this$cancelUserId = this.getCancelUserId();
        final Object other$cancelUserId = other.getCancelUserId();
        if (this$cancelUserId == null ? other$cancelUserId != null : !this$cancelUserId.equals(other$cancelUserId))
            return false;
        final Object this$invalidUserId = this.getInvalidUserId();
        final Object other$invalidUserId = other.getInvalidUserId();
        if (this$invalidUserId == null ? other$invalidUserId != null : !this$invalidUserId.equals(other$invalidUserId))
            return false;
        final Object this$actualSingleId = this.getActualSingleId();
        final Object other$actualSingleId = other.getActualSingleId();
        if (this$actualSingleId == null ? other$actualSingleId != null : !this$actualSingleId.equals(other$actualSingleId))
            return false;
        final Object this$mdmPlatformShopId = this.getMdmPlatformShopId();
        final Object other$mdmPlatformShopId = other.getMdmPlatformShopId();
        if (this$mdmPlatformShopId == null ? other$mdmPlatformShopId != null : !this$mdmPlatformShopId.equals(other$mdmPlatformShopId))
            return false;
        final Object this$refundOrderStatus = this.getRefundOrderStatus();
        final Object other$refundOrderStatus = other.getRefundOrderStatus();
        if (this$refundOrderStatus == null ? other$refundOrderStatus != null : !this$refundOrderStatus.equals(other$refundOrderStatus))
            return false;
        final Object this$saleCompanyId = this.getSaleCompanyId();
        final Object other$saleCompanyId = other.getSaleCompanyId();
        if (this$saleCompanyId == null ? other$saleCompanyId != null : !this$saleCompanyId.equals(other$saleCompanyId))
            return false;
        final Object this$supplyCompanyId = this.getSupplyCompanyId();
        final Object other$supplyCompanyId = other.getSupplyCompanyId();
        if (this$supplyCompanyId == null ? other$supplyCompanyId != null : !this$supplyCompanyId.equals(other$supplyCompanyId))
            return false;
        final Object this$isTemporaryDelivery = this.getIsTemporaryDelivery();
        final Object other$isTemporaryDelivery = other.getIsTemporaryDelivery();
        if (this$isTemporaryDelivery == null ? other$isTemporaryDelivery != null : !this$isTemporaryDelivery.equals(other$isTemporaryDelivery))
            return false;
        final Object this$customerOrderMethod = this.getCustomerOrderMethod();
        final Object other$customerOrderMethod = other.getCustomerOrderMethod();
        if (this$customerOrderMethod == null ? other$customerOrderMethod != null : !this$customerOrderMethod.equals(other$customerOrderMethod))
            return false;
        final Object this$mdmLogisticsCompanyTypeId = this.getMdmLogisticsCompanyTypeId();
        final Object other$mdmLogisticsCompanyTypeId = other.getMdmLogisticsCompanyTypeId();
        if (this$mdmLogisticsCompanyTypeId == null ? other$mdmLogisticsCompanyTypeId != null : !this$mdmLogisticsCompanyTypeId.equals(other$mdmLogisticsCompanyTypeId))
            return false;
        final Object this$mdmLogisticsPlatformId = this.getMdmLogisticsPlatformId();
        final Object other$mdmLogisticsPlatformId = other.getMdmLogisticsPlatformId();
        if (this$mdmLogisticsPlatformId == null ? other$mdmLogisticsPlatformId != null : !this$mdmLogisticsPlatformId.equals(other$mdmLogisticsPlatformId))
            return false;
        // isSupportOnlinePay goes through Boolean.equals, so TRUE matches only TRUE and FALSE only
        // FALSE, and null matches only null.
        final Object this$isSupportOnlinePay = this.getIsSupportOnlinePay();
        final Object other$isSupportOnlinePay = other.getIsSupportOnlinePay();
        if (this$isSupportOnlinePay == null ? other$isSupportOnlinePay != null : !this$isSupportOnlinePay.equals(other$isSupportOnlinePay))
            return false;
        final Object this$isAdditionalOrder = this.getIsAdditionalOrder();
        final Object other$isAdditionalOrder = other.getIsAdditionalOrder();
        if (this$isAdditionalOrder == null ? other$isAdditionalOrder != null : !this$isAdditionalOrder.equals(other$isAdditionalOrder))
            return false;
        final Object this$additionalOrderId = this.getAdditionalOrderId();
        final Object other$additionalOrderId = other.getAdditionalOrderId();
        if (this$additionalOrderId == null ? other$additionalOrderId != null : !this$additionalOrderId.equals(other$additionalOrderId))
            return false;
        final Object this$isAdditional = this.getIsAdditional();
        final Object other$isAdditional = other.getIsAdditional();
        if (this$isAdditional == null ? other$isAdditional != null : !this$isAdditional.equals(other$isAdditional))
            return false;
        final Object this$additionalRound = this.getAdditionalRound();
        final Object other$additionalRound = other.getAdditionalRound();
        if (this$additionalRound == null ? other$additionalRound != null : !this$additionalRound.equals(other$additionalRound))
            return false;
        final Object this$predictIntegral = this.getPredictIntegral();
        final Object other$predictIntegral = other.getPredictIntegral();
        if (this$predictIntegral == null ? other$predictIntegral != null : !this$predictIntegral.equals(other$predictIntegral))
            return false;
        // When this check passes, every Long, Integer and Boolean field has matched. The rest of
        // the method covers Strings, Dates, BigDecimals and Lists in declaration order.
        final Object this$isMoq = this.getIsMoq();
        final Object other$isMoq = other.getIsMoq();
        if (this$isMoq == null ? other$isMoq != null : !this$isMoq.equals(other$isMoq)) return false;
        // The remaining checks walk the String, Date, BigDecimal and List fields in the order they
        // are declared. The order only affects which getters run before a mismatch; it never
        // changes the result.
        final Object this$tradeOrderNo = this.getTradeOrderNo();
        final Object other$tradeOrderNo = other.getTradeOrderNo();
        if (this$tradeOrderNo == null ? other$tradeOrderNo != null : !this$tradeOrderNo.equals(other$tradeOrderNo))
            return false;
        final Object this$platOrderNo = this.getPlatOrderNo();
        final Object other$platOrderNo = other.getPlatOrderNo();
        if (this$platOrderNo == null ? other$platOrderNo != null : !this$platOrderNo.equals(other$platOrderNo))
            return false;
        final Object this$cusCustomerCode = this.getCusCustomerCode();
        final Object other$cusCustomerCode = other.getCusCustomerCode();
        if (this$cusCustomerCode == null ? other$cusCustomerCode != null : !this$cusCustomerCode.equals(other$cusCustomerCode))
            return false;
        final Object this$cusCustomerThirdCode = this.getCusCustomerThirdCode();
        final Object other$cusCustomerThirdCode = other.getCusCustomerThirdCode();
        if (this$cusCustomerThirdCode == null ? other$cusCustomerThirdCode != null : !this$cusCustomerThirdCode.equals(other$cusCustomerThirdCode))
            return false;
        final Object this$cusCustomerName = this.getCusCustomerName();
        final Object other$cusCustomerName = other.getCusCustomerName();
        if (this$cusCustomerName == null ? other$cusCustomerName != null : !this$cusCustomerName.equals(other$cusCustomerName))
            return false;
        final Object this$mdmDeptName = this.getMdmDeptName();
        final Object other$mdmDeptName = other.getMdmDeptName();
        if (this$mdmDeptName == null ? other$mdmDeptName != null : !this$mdmDeptName.equals(other$mdmDeptName))
            return false;
        final Object this$cusContractCode = this.getCusContractCode();
        final Object other$cusContractCode = other.getCusContractCode();
        if (this$cusContractCode == null ? other$cusContractCode != null : !this$cusContractCode.equals(other$cusContractCode))
            return false;
        final Object this$orgSalesmanThirdCode = this.getOrgSalesmanThirdCode();
        final Object other$orgSalesmanThirdCode = other.getOrgSalesmanThirdCode();
        if (this$orgSalesmanThirdCode == null ? other$orgSalesmanThirdCode != null : !this$orgSalesmanThirdCode.equals(other$orgSalesmanThirdCode))
            return false;
        final Object this$orgSalesmanDeptThirdCode = this.getOrgSalesmanDeptThirdCode();
        final Object other$orgSalesmanDeptThirdCode = other.getOrgSalesmanDeptThirdCode();
        if (this$orgSalesmanDeptThirdCode == null ? other$orgSalesmanDeptThirdCode != null : !this$orgSalesmanDeptThirdCode.equals(other$orgSalesmanDeptThirdCode))
            return false;
        final Object this$orgSalesmanDeptName = this.getOrgSalesmanDeptName();
        final Object other$orgSalesmanDeptName = other.getOrgSalesmanDeptName();
        if (this$orgSalesmanDeptName == null ? other$orgSalesmanDeptName != null : !this$orgSalesmanDeptName.equals(other$orgSalesmanDeptName))
            return false;
        final Object this$orgSalesmanCauseDeptThirdCode = this.getOrgSalesmanCauseDeptThirdCode();
        final Object other$orgSalesmanCauseDeptThirdCode = other.getOrgSalesmanCauseDeptThirdCode();
        if (this$orgSalesmanCauseDeptThirdCode == null ? other$orgSalesmanCauseDeptThirdCode != null : !this$orgSalesmanCauseDeptThirdCode.equals(other$orgSalesmanCauseDeptThirdCode))
            return false;
        final Object this$orgSalesmanCauseDeptName = this.getOrgSalesmanCauseDeptName();
        final Object other$orgSalesmanCauseDeptName = other.getOrgSalesmanCauseDeptName();
        if (this$orgSalesmanCauseDeptName == null ? other$orgSalesmanCauseDeptName != null : !this$orgSalesmanCauseDeptName.equals(other$orgSalesmanCauseDeptName))
            return false;
        final Object this$orgSalesmanName = this.getOrgSalesmanName();
        final Object other$orgSalesmanName = other.getOrgSalesmanName();
        if (this$orgSalesmanName == null ? other$orgSalesmanName != null : !this$orgSalesmanName.equals(other$orgSalesmanName))
            return false;
        final Object this$mdmBelongCompany = this.getMdmBelongCompany();
        final Object other$mdmBelongCompany = other.getMdmBelongCompany();
        if (this$mdmBelongCompany == null ? other$mdmBelongCompany != null : !this$mdmBelongCompany.equals(other$mdmBelongCompany))
            return false;
        // remark is compared in full with String.equals. For long texts this is the costliest kind
        // of check so far, and it is reached only when all numeric fields matched.
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$nick = this.getNick();
        final Object other$nick = other.getNick();
        if (this$nick == null ? other$nick != null : !this$nick.equals(other$nick)) return false;
        final Object this$mdmShipWarehouseName = this.getMdmShipWarehouseName();
        final Object other$mdmShipWarehouseName = other.getMdmShipWarehouseName();
        if (this$mdmShipWarehouseName == null ? other$mdmShipWarehouseName != null : !this$mdmShipWarehouseName.equals(other$mdmShipWarehouseName))
            return false;
        final Object this$createUserName = this.getCreateUserName();
        final Object other$createUserName = other.getCreateUserName();
        if (this$createUserName == null ? other$createUserName != null : !this$createUserName.equals(other$createUserName))
            return false;
        // The first Date check. Date.equals compares getTime() values, so only the instant counts,
        // not how the Date was built. A value set from 12:00:00.000 and one from 12:00:00.001 fail
        // here.
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$updateUserName = this.getUpdateUserName();
        final Object other$updateUserName = other.getUpdateUserName();
        if (this$updateUserName == null ? other$updateUserName != null : !this$updateUserName.equals(other$updateUserName))
            return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        // The first BigDecimal check is scale-sensitive: 5 and 5.00 return false here even though
        // compareTo would report them as equal.
        final Object this$payMoney = this.getPayMoney();
        final Object other$payMoney = other.getPayMoney();
        if (this$payMoney == null ? other$payMoney != null : !this$payMoney.equals(other$payMoney)) return false;
        final Object this$logisticsMoney = this.getLogisticsMoney();
        final Object other$logisticsMoney = other.getLogisticsMoney();
        if (this$logisticsMoney == null ? other$logisticsMoney != null : !this$logisticsMoney.equals(other$logisticsMoney))
            return false;
        final Object this$commodityMoney = this.getCommodityMoney();
        final Object other$commodityMoney = other.getCommodityMoney();
        if (this$commodityMoney == null ? other$commodityMoney != null : !this$commodityMoney.equals(other$commodityMoney))
            return false;
        final Object this$orderTotalMoney = this.getOrderTotalMoney();
        final Object other$orderTotalMoney = other.getOrderTotalMoney();
        if (this$orderTotalMoney == null ? other$orderTotalMoney != null : !this$orderTotalMoney.equals(other$orderTotalMoney))
            return false;
        final Object this$receivableMoney = this.getReceivableMoney();
        final Object other$receivableMoney = other.getReceivableMoney();
        if (this$receivableMoney == null ? other$receivableMoney != null : !this$receivableMoney.equals(other$receivableMoney))
            return false;
        final Object this$pcShowReceivableMoney = this.getPcShowReceivableMoney();
        final Object other$pcShowReceivableMoney = other.getPcShowReceivableMoney();
        if (this$pcShowReceivableMoney == null ? other$pcShowReceivableMoney != null : !this$pcShowReceivableMoney.equals(other$pcShowReceivableMoney))
            return false;
        final Object this$pcShowDiscountMoney = this.getPcShowDiscountMoney();
        final Object other$pcShowDiscountMoney = other.getPcShowDiscountMoney();
        if (this$pcShowDiscountMoney == null ? other$pcShowDiscountMoney != null : !this$pcShowDiscountMoney.equals(other$pcShowDiscountMoney))
            return false;
        final Object this$creditDiscountMoney = this.getCreditDiscountMoney();
        final Object other$creditDiscountMoney = other.getCreditDiscountMoney();
        if (this$creditDiscountMoney == null ? other$creditDiscountMoney != null : !this$creditDiscountMoney.equals(other$creditDiscountMoney))
            return false;
        final Object this$integralDiscountMoney = this.getIntegralDiscountMoney();
        final Object other$integralDiscountMoney = other.getIntegralDiscountMoney();
        if (this$integralDiscountMoney == null ? other$integralDiscountMoney != null : !this$integralDiscountMoney.equals(other$integralDiscountMoney))
            return false;
        final Object this$pcShowReturnDiscMoney = this.getPcShowReturnDiscMoney();
        final Object other$pcShowReturnDiscMoney = other.getPcShowReturnDiscMoney();
        if (this$pcShowReturnDiscMoney == null ? other$pcShowReturnDiscMoney != null : !this$pcShowReturnDiscMoney.equals(other$pcShowReturnDiscMoney))
            return false;
        // pcShowCommodityMoney is the last amount in this run. giftCommodityMoney, further down,
        // follows the same scale-sensitive rule.
        final Object this$pcShowCommodityMoney = this.getPcShowCommodityMoney();
        final Object other$pcShowCommodityMoney = other.getPcShowCommodityMoney();
        if (this$pcShowCommodityMoney == null ? other$pcShowCommodityMoney != null : !this$pcShowCommodityMoney.equals(other$pcShowCommodityMoney))
            return false;
        final Object this$submitTime = this.getSubmitTime();
        final Object other$submitTime = other.getSubmitTime();
        if (this$submitTime == null ? other$submitTime != null : !this$submitTime.equals(other$submitTime))
            return false;
        final Object this$paySubmitTime = this.getPaySubmitTime();
        final Object other$paySubmitTime = other.getPaySubmitTime();
        if (this$paySubmitTime == null ? other$paySubmitTime != null : !this$paySubmitTime.equals(other$paySubmitTime))
            return false;
        final Object this$orderCheckRemark = this.getOrderCheckRemark();
        final Object other$orderCheckRemark = other.getOrderCheckRemark();
        if (this$orderCheckRemark == null ? other$orderCheckRemark != null : !this$orderCheckRemark.equals(other$orderCheckRemark))
            return false;
        final Object this$financeCheckRemark = this.getFinanceCheckRemark();
        final Object other$financeCheckRemark = other.getFinanceCheckRemark();
        if (this$financeCheckRemark == null ? other$financeCheckRemark != null : !this$financeCheckRemark.equals(other$financeCheckRemark))
            return false;
        final Object this$pushRemark = this.getPushRemark();
        final Object other$pushRemark = other.getPushRemark();
        if (this$pushRemark == null ? other$pushRemark != null : !this$pushRemark.equals(other$pushRemark))
            return false;
        final Object this$pushType = this.getPushType();
        final Object other$pushType = other.getPushType();
        if (this$pushType == null ? other$pushType != null : !this$pushType.equals(other$pushType)) return false;
        final Object this$oaId = this.getOaId();
        final Object other$oaId = other.getOaId();
        // oaId is compared as text here, not among the numeric ids, because it is declared as a
        // String.
        if (this$oaId == null ? other$oaId != null : !this$oaId.equals(other$oaId)) return false;
        final Object this$payCheckRefuseReason = this.getPayCheckRefuseReason();
        final Object other$payCheckRefuseReason = other.getPayCheckRefuseReason();
        if (this$payCheckRefuseReason == null ? other$payCheckRefuseReason != null : !this$payCheckRefuseReason.equals(other$payCheckRefuseReason))
            return false;
        final Object this$payCheckTime = this.getPayCheckTime();
        final Object other$payCheckTime = other.getPayCheckTime();
        if (this$payCheckTime == null ? other$payCheckTime != null : !this$payCheckTime.equals(other$payCheckTime))
            return false;
        final Object this$payCheckUserName = this.getPayCheckUserName();
        final Object other$payCheckUserName = other.getPayCheckUserName();
        if (this$payCheckUserName == null ? other$payCheckUserName != null : !this$payCheckUserName.equals(other$payCheckUserName))
            return false;
        // giftCommodityMoney follows the same scale rule as the other amounts, so 0 and 0.00 are
        // unequal.
        final Object this$giftCommodityMoney = this.getGiftCommodityMoney();
        final Object other$giftCommodityMoney = other.getGiftCommodityMoney();
        if (this$giftCommodityMoney == null ? other$giftCommodityMoney != null : !this$giftCommodityMoney.equals(other$giftCommodityMoney))
            return false;
        final Object this$payTime = this.getPayTime();
        final Object other$payTime = other.getPayTime();
        if (this$payTime == null ? other$payTime != null : !this$payTime.equals(other$payTime)) return false;
        final Object this$mdmLogisticsCompanyName = this.getMdmLogisticsCompanyName();
        final Object other$mdmLogisticsCompanyName = other.getMdmLogisticsCompanyName();
        if (this$mdmLogisticsCompanyName == null ? other$mdmLogisticsCompanyName != null : !this$mdmLogisticsCompanyName.equals(other$mdmLogisticsCompanyName))
            return false;
        final Object this$outStoreNoticeStatus = this.getOutStoreNoticeStatus();
        final Object other$outStoreNoticeStatus = other.getOutStoreNoticeStatus();
        if (this$outStoreNoticeStatus == null ? other$outStoreNoticeStatus != null : !this$outStoreNoticeStatus.equals(other$outStoreNoticeStatus))
            return false;
        final Object this$sgWarehouseCode = this.getSgWarehouseCode();
        final Object other$sgWarehouseCode = other.getSgWarehouseCode();
        if (this$sgWarehouseCode == null ? other$sgWarehouseCode != null : !this$sgWarehouseCode.equals(other$sgWarehouseCode))
            return false;
        final Object this$sgWarehouseName = this.getSgWarehouseName();
        final Object other$sgWarehouseName = other.getSgWarehouseName();
        if (this$sgWarehouseName == null ? other$sgWarehouseName != null : !this$sgWarehouseName.equals(other$sgWarehouseName))
            return false;
        final Object this$sgWarehouseDescription = this.getSgWarehouseDescription();
        final Object other$sgWarehouseDescription = other.getSgWarehouseDescription();
        if (this$sgWarehouseDescription == null ? other$sgWarehouseDescription != null : !this$sgWarehouseDescription.equals(other$sgWarehouseDescription))
            return false;
        final Object this$psStoreName = this.getPsStoreName();
        final Object other$psStoreName = other.getPsStoreName();
        if (this$psStoreName == null ? other$psStoreName != null : !this$psStoreName.equals(other$psStoreName))
            return false;
        final Object this$psStoreCode = this.getPsStoreCode();
        final Object other$psStoreCode = other.getPsStoreCode();
        if (this$psStoreCode == null ? other$psStoreCode != null : !this$psStoreCode.equals(other$psStoreCode))
            return false;
        final Object this$isOpenFormalGift = this.getIsOpenFormalGift();
        final Object other$isOpenFormalGift = other.getIsOpenFormalGift();
        if (this$isOpenFormalGift == null ? other$isOpenFormalGift != null : !this$isOpenFormalGift.equals(other$isOpenFormalGift))
            return false;
        final Object this$receiverAddress = this.getReceiverAddress();
        final Object other$receiverAddress = other.getReceiverAddress();
        if (this$receiverAddress == null ? other$receiverAddress != null : !this$receiverAddress.equals(other$receiverAddress))
            return false;
        final Object this$isHistoryOrder = this.getIsHistoryOrder();
        final Object other$isHistoryOrder = other.getIsHistoryOrder();
        if (this$isHistoryOrder == null ? other$isHistoryOrder != null : !this$isHistoryOrder.equals(other$isHistoryOrder))
            return false;
        final Object this$customerRemark = this.getCustomerRemark();
        final Object other$customerRemark = other.getCustomerRemark();
        if (this$customerRemark == null ? other$customerRemark != null : !this$customerRemark.equals(other$customerRemark))
            return false;
        final Object this$orderInfoDate = this.getOrderInfoDate();
        final Object other$orderInfoDate = other.getOrderInfoDate();
        // orderInfoDate is compared to the millisecond like every other Date field.
        if (this$orderInfoDate == null ? other$orderInfoDate != null : !this$orderInfoDate.equals(other$orderInfoDate))
            return false;
        final Object this$isAmendUnitPrice = this.getIsAmendUnitPrice();
        final Object other$isAmendUnitPrice = other.getIsAmendUnitPrice();
        if (this$isAmendUnitPrice == null ? other$isAmendUnitPrice != null : !this$isAmendUnitPrice.equals(other$isAmendUnitPrice))
            return false;
        final Object this$customerOrderCode = this.getCustomerOrderCode();
        final Object other$customerOrderCode = other.getCustomerOrderCode();
        if (this$customerOrderCode == null ? other$customerOrderCode != null : !this$customerOrderCode.equals(other$customerOrderCode))
            return false;
        final Object this$payCheckRefuse = this.getPayCheckRefuse();
        final Object other$payCheckRefuse = other.getPayCheckRefuse();
        if (this$payCheckRefuse == null ? other$payCheckRefuse != null : !this$payCheckRefuse.equals(other$payCheckRefuse))
            return false;
        final Object this$isSpecialGiftReason = this.getIsSpecialGiftReason();
        final Object other$isSpecialGiftReason = other.getIsSpecialGiftReason();
        if (this$isSpecialGiftReason == null ? other$isSpecialGiftReason != null : !this$isSpecialGiftReason.equals(other$isSpecialGiftReason))
            return false;
        final Object this$isSpecialGiftReasonExplain = this.getIsSpecialGiftReasonExplain();
        final Object other$isSpecialGiftReasonExplain = other.getIsSpecialGiftReasonExplain();
        if (this$isSpecialGiftReasonExplain == null ? other$isSpecialGiftReasonExplain != null : !this$isSpecialGiftReasonExplain.equals(other$isSpecialGiftReasonExplain))
            return false;
        final Object this$shippingRemark = this.getShippingRemark();
        final Object other$shippingRemark = other.getShippingRemark();
        if (this$shippingRemark == null ? other$shippingRemark != null : !this$shippingRemark.equals(other$shippingRemark))
            return false;
        final Object this$sourceOrderNo = this.getSourceOrderNo();
        final Object other$sourceOrderNo = other.getSourceOrderNo();
        if (this$sourceOrderNo == null ? other$sourceOrderNo != null : !this$sourceOrderNo.equals(other$sourceOrderNo))
            return false;
        final Object this$afterSalesOrderNo = this.getAfterSalesOrderNo();
        final Object other$afterSalesOrderNo = other.getAfterSalesOrderNo();
        if (this$afterSalesOrderNo == null ? other$afterSalesOrderNo != null : !this$afterSalesOrderNo.equals(other$afterSalesOrderNo))
            return false;
        final Object this$sourcePlatformNo = this.getSourcePlatformNo();
        final Object other$sourcePlatformNo = other.getSourcePlatformNo();
        if (this$sourcePlatformNo == null ? other$sourcePlatformNo != null : !this$sourcePlatformNo.equals(other$sourcePlatformNo))
            return false;
        final Object this$receiverName = this.getReceiverName();
        final Object other$receiverName = other.getReceiverName();
        if (this$receiverName == null ? other$receiverName != null : !this$receiverName.equals(other$receiverName))
            return false;
        // receiverPhone and tomiReceiverPhone are checked in separate steps, so matching one never
        // stands in for the other.
        final Object this$receiverPhone = this.getReceiverPhone();
        final Object other$receiverPhone = other.getReceiverPhone();
        if (this$receiverPhone == null ? other$receiverPhone != null : !this$receiverPhone.equals(other$receiverPhone))
            return false;
        final Object this$tomiReceiverPhone = this.getTomiReceiverPhone();
        final Object other$tomiReceiverPhone = other.getTomiReceiverPhone();
        if (this$tomiReceiverPhone == null ? other$tomiReceiverPhone != null : !this$tomiReceiverPhone.equals(other$tomiReceiverPhone))
            return false;
        final Object this$sampleCategory = this.getSampleCategory();
        final Object other$sampleCategory = other.getSampleCategory();
        if (this$sampleCategory == null ? other$sampleCategory != null : !this$sampleCategory.equals(other$sampleCategory))
            return false;
        final Object this$isBrandSupport = this.getIsBrandSupport();
        final Object other$isBrandSupport = other.getIsBrandSupport();
        if (this$isBrandSupport == null ? other$isBrandSupport != null : !this$isBrandSupport.equals(other$isBrandSupport))
            return false;
        final Object this$mdmSupplierCode = this.getMdmSupplierCode();
        final Object other$mdmSupplierCode = other.getMdmSupplierCode();
        if (this$mdmSupplierCode == null ? other$mdmSupplierCode != null : !this$mdmSupplierCode.equals(other$mdmSupplierCode))
            return false;
        final Object this$mdmSupplierName = this.getMdmSupplierName();
        final Object other$mdmSupplierName = other.getMdmSupplierName();
        if (this$mdmSupplierName == null ? other$mdmSupplierName != null : !this$mdmSupplierName.equals(other$mdmSupplierName))
            return false;
        final Object this$shippingMethod = this.getShippingMethod();
        final Object other$shippingMethod = other.getShippingMethod();
        if (this$shippingMethod == null ? other$shippingMethod != null : !this$shippingMethod.equals(other$shippingMethod))
            return false;
        final Object this$isSkinShipping = this.getIsSkinShipping();
        final Object other$isSkinShipping = other.getIsSkinShipping();
        if (this$isSkinShipping == null ? other$isSkinShipping != null : !this$isSkinShipping.equals(other$isSkinShipping))
            return false;
        final Object this$senderName = this.getSenderName();
        final Object other$senderName = other.getSenderName();
        if (this$senderName == null ? other$senderName != null : !this$senderName.equals(other$senderName))
            return false;
        final Object this$senderMobile = this.getSenderMobile();
        final Object other$senderMobile = other.getSenderMobile();
        if (this$senderMobile == null ? other$senderMobile != null : !this$senderMobile.equals(other$senderMobile))
            return false;
        final Object this$senderHashMobile = this.getSenderHashMobile();
        final Object other$senderHashMobile = other.getSenderHashMobile();
        if (this$senderHashMobile == null ? other$senderHashMobile != null : !this$senderHashMobile.equals(other$senderHashMobile))
            return false;
        final Object this$senderTomiMobile = this.getSenderTomiMobile();
        final Object other$senderTomiMobile = other.getSenderTomiMobile();
        if (this$senderTomiMobile == null ? other$senderTomiMobile != null : !this$senderTomiMobile.equals(other$senderTomiMobile))
            return false;
        final Object this$senderPhone = this.getSenderPhone();
        final Object other$senderPhone = other.getSenderPhone();
        if (this$senderPhone == null ? other$senderPhone != null : !this$senderPhone.equals(other$senderPhone))
            return false;
        final Object this$senderHashPhone = this.getSenderHashPhone();
        final Object other$senderHashPhone = other.getSenderHashPhone();
        if (this$senderHashPhone == null ? other$senderHashPhone != null : !this$senderHashPhone.equals(other$senderHashPhone))
            return false;
        final Object this$senderTomiPhone = this.getSenderTomiPhone();
        final Object other$senderTomiPhone = other.getSenderTomiPhone();
        if (this$senderTomiPhone == null ? other$senderTomiPhone != null : !this$senderTomiPhone.equals(other$senderTomiPhone))
            return false;
        final Object this$senderRegionProvinceName = this.getSenderRegionProvinceName();
        final Object other$senderRegionProvinceName = other.getSenderRegionProvinceName();
        if (this$senderRegionProvinceName == null ? other$senderRegionProvinceName != null : !this$senderRegionProvinceName.equals(other$senderRegionProvinceName))
            return false;
        final Object this$senderRegionCityName = this.getSenderRegionCityName();
        final Object other$senderRegionCityName = other.getSenderRegionCityName();
        if (this$senderRegionCityName == null ? other$senderRegionCityName != null : !this$senderRegionCityName.equals(other$senderRegionCityName))
            return false;
        final Object this$senderRegionAreaName = this.getSenderRegionAreaName();
        final Object other$senderRegionAreaName = other.getSenderRegionAreaName();
        if (this$senderRegionAreaName == null ? other$senderRegionAreaName != null : !this$senderRegionAreaName.equals(other$senderRegionAreaName))
            return false;
        final Object this$senderAddress = this.getSenderAddress();
        final Object other$senderAddress = other.getSenderAddress();
        if (this$senderAddress == null ? other$senderAddress != null : !this$senderAddress.equals(other$senderAddress))
            return false;
        final Object this$senderZip = this.getSenderZip();
        final Object other$senderZip = other.getSenderZip();
        // senderZip is a String comparison, so leading zeros count and "01234" fails against
        // "1234".
        if (this$senderZip == null ? other$senderZip != null : !this$senderZip.equals(other$senderZip)) return false;
        final Object this$marketingPersonnelCode = this.getMarketingPersonnelCode();
        final Object other$marketingPersonnelCode = other.getMarketingPersonnelCode();
        if (this$marketingPersonnelCode == null ? other$marketingPersonnelCode != null : !this$marketingPersonnelCode.equals(other$marketingPersonnelCode))
            return false;
        final Object this$marketingPersonnelName = this.getMarketingPersonnelName();
        final Object other$marketingPersonnelName = other.getMarketingPersonnelName();
        if (this$marketingPersonnelName == null ? other$marketingPersonnelName != null : !this$marketingPersonnelName.equals(other$marketingPersonnelName))
            return false;
        final Object this$marketingBrandCode = this.getMarketingBrandCode();
        final Object other$marketingBrandCode = other.getMarketingBrandCode();
        if (this$marketingBrandCode == null ? other$marketingBrandCode != null : !this$marketingBrandCode.equals(other$marketingBrandCode))
            return false;
        final Object this$marketingBrandName = this.getMarketingBrandName();
        final Object other$marketingBrandName = other.getMarketingBrandName();
        if (this$marketingBrandName == null ? other$marketingBrandName != null : !this$marketingBrandName.equals(other$marketingBrandName))
            return false;
        final Object this$isAppointWarehouse = this.getIsAppointWarehouse();
        final Object other$isAppointWarehouse = other.getIsAppointWarehouse();
        if (this$isAppointWarehouse == null ? other$isAppointWarehouse != null : !this$isAppointWarehouse.equals(other$isAppointWarehouse))
            return false;
        // The first list comparison. List.equals walks the elements in order and calls each
        // element's equals, so its cost grows with list length and depends on OrderInfoStoreVO's
        // own equality.
        final Object this$sgStoreList = this.getSgStoreList();
        final Object other$sgStoreList = other.getSgStoreList();
        if (this$sgStoreList == null ? other$sgStoreList != null : !this$sgStoreList.equals(other$sgStoreList))
            return false;
        final Object this$expectDeliveryDate = this.getExpectDeliveryDate();
        final Object other$expectDeliveryDate = other.getExpectDeliveryDate();
        if (this$expectDeliveryDate == null ? other$expectDeliveryDate != null : !this$expectDeliveryDate.equals(other$expectDeliveryDate))
            return false;
        // fileList follows the same list rules: same length, same order, pairwise-equal elements.
        // A null list and an empty list fail against each other.
        final Object this$fileList = this.getFileList();
        final Object other$fileList = other.getFileList();
        if (this$fileList == null ? other$fileList != null : !this$fileList.equals(other$fileList)) return false;
        final Object this$oaDeptCode = this.getOaDeptCode();
        final Object other$oaDeptCode = other.getOaDeptCode();
        if (this$oaDeptCode == null ? other$oaDeptCode != null : !this$oaDeptCode.equals(other$oaDeptCode))
            return false;
        final Object this$oaDeptName = this.getOaDeptName();
        final Object other$oaDeptName = other.getOaDeptName();
        if (this$oaDeptName == null ? other$oaDeptName != null : !this$oaDeptName.equals(other$oaDeptName))
            return false;
        final Object this$expressNo = this.getExpressNo();
        final Object other$expressNo = other.getExpressNo();
        if (this$expressNo == null ? other$expressNo != null : !this$expressNo.equals(other$expressNo))
            return false;
        final Object this$isOnlyRefund = this.getIsOnlyRefund();
        final Object other$isOnlyRefund = other.getIsOnlyRefund();
        if (this$isOnlyRefund == null ? other$isOnlyRefund != null : !this$isOnlyRefund.equals(other$isOnlyRefund))
            return false;
        final Object this$offlineType = this.getOfflineType();
        final Object other$offlineType = other.getOfflineType();
        if (this$offlineType == null ? other$offlineType != null : !this$offlineType.equals(other$offlineType))
            return false;
        final Object this$isNnInvoice = this.getIsNnInvoice();
        final Object other$isNnInvoice = other.getIsNnInvoice();
        if (this$isNnInvoice == null ? other$isNnInvoice != null : !this$isNnInvoice.equals(other$isNnInvoice))
            return false;
        final Object this$outTime = this.getOutTime();
        final Object other$outTime = other.getOutTime();
        if (this$outTime == null ? other$outTime != null : !this$outTime.equals(other$outTime)) return false;
        // expressNoList holds Strings, so the elements are compared as exact text, position by
        // position.
        final Object this$expressNoList = this.getExpressNoList();
        final Object other$expressNoList = other.getExpressNoList();
        if (this$expressNoList == null ? other$expressNoList != null : !this$expressNoList.equals(other$expressNoList))
            return false;
        final Object this$submitUserName = this.getSubmitUserName();
        final Object other$submitUserName = other.getSubmitUserName();
        if (this$submitUserName == null ? other$submitUserName != null : !this$submitUserName.equals(other$submitUserName))
            return false;
        final Object this$batchNo = this.getBatchNo();
        final Object other$batchNo = other.getBatchNo();
        if (this$batchNo == null ? other$batchNo != null : !this$batchNo.equals(other$batchNo)) return false;
        final Object this$cancelReason = this.getCancelReason();
        final Object other$cancelReason = other.getCancelReason();
        if (this$cancelReason == null ? other$cancelReason != null : !this$cancelReason.equals(other$cancelReason))
            return false;
        final Object this$outAuditTime = this.getOutAuditTime();
        final Object other$outAuditTime = other.getOutAuditTime();
        if (this$outAuditTime == null ? other$outAuditTime != null : !this$outAuditTime.equals(other$outAuditTime))
            return false;
        final Object this$oaSubmitTime = this.getOaSubmitTime();
        final Object other$oaSubmitTime = other.getOaSubmitTime();
        if (this$oaSubmitTime == null ? other$oaSubmitTime != null : !this$oaSubmitTime.equals(other$oaSubmitTime))
            return false;
        final Object this$cancelSubmitReason = this.getCancelSubmitReason();
        final Object other$cancelSubmitReason = other.getCancelSubmitReason();
        if (this$cancelSubmitReason == null ? other$cancelSubmitReason != null : !this$cancelSubmitReason.equals(other$cancelSubmitReason))
            return false;
        final Object this$confirmTime = this.getConfirmTime();
        final Object other$confirmTime = other.getConfirmTime();
        if (this$confirmTime == null ? other$confirmTime != null : !this$confirmTime.equals(other$confirmTime))
            return false;
        final Object this$confirmUserName = this.getConfirmUserName();
        final Object other$confirmUserName = other.getConfirmUserName();
        if (this$confirmUserName == null ? other$confirmUserName != null : !this$confirmUserName.equals(other$confirmUserName))
            return false;
        final Object this$isPaying = this.getIsPaying();
        final Object other$isPaying = other.getIsPaying();
        if (this$isPaying == null ? other$isPaying != null : !this$isPaying.equals(other$isPaying)) return false;
        final Object this$dsmSystemFlowNo = this.getDsmSystemFlowNo();
        final Object other$dsmSystemFlowNo = other.getDsmSystemFlowNo();
        if (this$dsmSystemFlowNo == null ? other$dsmSystemFlowNo != null : !this$dsmSystemFlowNo.equals(other$dsmSystemFlowNo))
            return false;
        final Object this$thirdPayFlowNo = this.getThirdPayFlowNo();
        final Object other$thirdPayFlowNo = other.getThirdPayFlowNo();
        if (this$thirdPayFlowNo == null ? other$thirdPayFlowNo != null : !this$thirdPayFlowNo.equals(other$thirdPayFlowNo))
            return false;
        final Object this$batchNoSerial = this.getBatchNoSerial();
        final Object other$batchNoSerial = other.getBatchNoSerial();
        if (this$batchNoSerial == null ? other$batchNoSerial != null : !this$batchNoSerial.equals(other$batchNoSerial))
            return false;
        final Object this$payAccessTime = this.getPayAccessTime();
        final Object other$payAccessTime = other.getPayAccessTime();
        if (this$payAccessTime == null ? other$payAccessTime != null : !this$payAccessTime.equals(other$payAccessTime))
            return false;
        final Object this$shipTime = this.getShipTime();
        final Object other$shipTime = other.getShipTime();
        if (this$shipTime == null ? other$shipTime != null : !this$shipTime.equals(other$shipTime)) return false;
        final Object this$finishTime = this.getFinishTime();
        final Object other$finishTime = other.getFinishTime();
        if (this$finishTime == null ? other$finishTime != null : !this$finishTime.equals(other$finishTime))
            return false;
        final Object this$rejectReason = this.getRejectReason();
        final Object other$rejectReason = other.getRejectReason();
        if (this$rejectReason == null ? other$rejectReason != null : !this$rejectReason.equals(other$rejectReason))
            return false;
        final Object this$oaCheckTime = this.getOaCheckTime();
        final Object other$oaCheckTime = other.getOaCheckTime();
        if (this$oaCheckTime == null ? other$oaCheckTime != null : !this$oaCheckTime.equals(other$oaCheckTime))
            return false;
        final Object this$cancelTime = this.getCancelTime();
        final Object other$cancelTime = other.getCancelTime();
        if (this$cancelTime == null ? other$cancelTime != null : !this$cancelTime.equals(other$cancelTime))
            return false;
        final Object this$cancelUserName = this.getCancelUserName();
        final Object other$cancelUserName = other.getCancelUserName();
        if (this$cancelUserName == null ? other$cancelUserName != null : !this$cancelUserName.equals(other$cancelUserName))
            return false;
        final Object this$invalidTime = this.getInvalidTime();
        final Object other$invalidTime = other.getInvalidTime();
        if (this$invalidTime == null ? other$invalidTime != null : !this$invalidTime.equals(other$invalidTime))
            return false;
        final Object this$invalidUserName = this.getInvalidUserName();
        final Object other$invalidUserName = other.getInvalidUserName();
        if (this$invalidUserName == null ? other$invalidUserName != null : !this$invalidUserName.equals(other$invalidUserName))
            return false;
        final Object this$flowPayer = this.getFlowPayer();
        final Object other$flowPayer = other.getFlowPayer();
        if (this$flowPayer == null ? other$flowPayer != null : !this$flowPayer.equals(other$flowPayer)) return false;
        final Object this$payerName = this.getPayerName();
        final Object other$payerName = other.getPayerName();
        if (this$payerName == null ? other$payerName != null : !this$payerName.equals(other$payerName)) return false;
        final Object this$customerRole = this.getCustomerRole();
        final Object other$customerRole = other.getCustomerRole();
        if (this$customerRole == null ? other$customerRole != null : !this$customerRole.equals(other$customerRole))
            return false;
        final Object this$sourcePlatformName = this.getSourcePlatformName();
        final Object other$sourcePlatformName = other.getSourcePlatformName();
        if (this$sourcePlatformName == null ? other$sourcePlatformName != null : !this$sourcePlatformName.equals(other$sourcePlatformName))
            return false;
        final Object this$actualSingle = this.getActualSingle();
        final Object other$actualSingle = other.getActualSingle();
        if (this$actualSingle == null ? other$actualSingle != null : !this$actualSingle.equals(other$actualSingle))
            return false;
        final Object this$actualSingleType = this.getActualSingleType();
        final Object other$actualSingleType = other.getActualSingleType();
        if (this$actualSingleType == null ? other$actualSingleType != null : !this$actualSingleType.equals(other$actualSingleType))
            return false;
        final Object this$mdmPlatformShopName = this.getMdmPlatformShopName();
        final Object other$mdmPlatformShopName = other.getMdmPlatformShopName();
        if (this$mdmPlatformShopName == null ? other$mdmPlatformShopName != null : !this$mdmPlatformShopName.equals(other$mdmPlatformShopName))
            return false;
        final Object this$mdmPlatformShopCode = this.getMdmPlatformShopCode();
        final Object other$mdmPlatformShopCode = other.getMdmPlatformShopCode();
        if (this$mdmPlatformShopCode == null ? other$mdmPlatformShopCode != null : !this$mdmPlatformShopCode.equals(other$mdmPlatformShopCode))
            return false;
        final Object this$refundOrderStatusDesc = this.getRefundOrderStatusDesc();
        final Object other$refundOrderStatusDesc = other.getRefundOrderStatusDesc();
        if (this$refundOrderStatusDesc == null ? other$refundOrderStatusDesc != null : !this$refundOrderStatusDesc.equals(other$refundOrderStatusDesc))
            return false;
        final Object this$saleCompanyName = this.getSaleCompanyName();
        final Object other$saleCompanyName = other.getSaleCompanyName();
        if (this$saleCompanyName == null ? other$saleCompanyName != null : !this$saleCompanyName.equals(other$saleCompanyName))
            return false;
        final Object this$saleCompanyNameStr = this.getSaleCompanyNameStr();
        final Object other$saleCompanyNameStr = other.getSaleCompanyNameStr();
        if (this$saleCompanyNameStr == null ? other$saleCompanyNameStr != null : !this$saleCompanyNameStr.equals(other$saleCompanyNameStr))
            return false;
        final Object this$supplyCompanyName = this.getSupplyCompanyName();
        final Object other$supplyCompanyName = other.getSupplyCompanyName();
        if (this$supplyCompanyName == null ? other$supplyCompanyName != null : !this$supplyCompanyName.equals(other$supplyCompanyName))
            return false;
        final Object this$supplyCompanyNameStr = this.getSupplyCompanyNameStr();
        final Object other$supplyCompanyNameStr = other.getSupplyCompanyNameStr();
        if (this$supplyCompanyNameStr == null ? other$supplyCompanyNameStr != null : !this$supplyCompanyNameStr.equals(other$supplyCompanyNameStr))
            return false;
        final Object this$mdmLogisticsCompanyTypeCode = this.getMdmLogisticsCompanyTypeCode();
        final Object other$mdmLogisticsCompanyTypeCode = other.getMdmLogisticsCompanyTypeCode();
        if (this$mdmLogisticsCompanyTypeCode == null ? other$mdmLogisticsCompanyTypeCode != null : !this$mdmLogisticsCompanyTypeCode.equals(other$mdmLogisticsCompanyTypeCode))
            return false;
        final Object this$mdmLogisticsCompanyTypeName = this.getMdmLogisticsCompanyTypeName();
        final Object other$mdmLogisticsCompanyTypeName = other.getMdmLogisticsCompanyTypeName();
        if (this$mdmLogisticsCompanyTypeName == null ? other$mdmLogisticsCompanyTypeName != null : !this$mdmLogisticsCompanyTypeName.equals(other$mdmLogisticsCompanyTypeName))
            return false;
        final Object this$mdmLogisticsPlatformName = this.getMdmLogisticsPlatformName();
        final Object other$mdmLogisticsPlatformName = other.getMdmLogisticsPlatformName();
        if (this$mdmLogisticsPlatformName == null ? other$mdmLogisticsPlatformName != null : !this$mdmLogisticsPlatformName.equals(other$mdmLogisticsPlatformName))
            return false;
        final Object this$additionalOrderCode = this.getAdditionalOrderCode();
        final Object other$additionalOrderCode = other.getAdditionalOrderCode();
        if (this$additionalOrderCode == null ? other$additionalOrderCode != null : !this$additionalOrderCode.equals(other$additionalOrderCode))
            return false;
        final Object this$additionalRoundInvalidTime = this.getAdditionalRoundInvalidTime();
        final Object other$additionalRoundInvalidTime = other.getAdditionalRoundInvalidTime();
        if (this$additionalRoundInvalidTime == null ? other$additionalRoundInvalidTime != null : !this$additionalRoundInvalidTime.equals(other$additionalRoundInvalidTime))
            return false;
        final Object this$currentAdditionalRoundOrderCode = this.getCurrentAdditionalRoundOrderCode();
        final Object other$currentAdditionalRoundOrderCode = other.getCurrentAdditionalRoundOrderCode();
        if (this$currentAdditionalRoundOrderCode == null ? other$currentAdditionalRoundOrderCode != null : !this$currentAdditionalRoundOrderCode.equals(other$currentAdditionalRoundOrderCode))
            return false;
        // deliveryExpiryDate is compared as text through String.equals, so "2024-01-05" and
        // "2024-1-5" would not match.
        final Object this$deliveryExpiryDate = this.getDeliveryExpiryDate();
        final Object other$deliveryExpiryDate = other.getDeliveryExpiryDate();
        if (this$deliveryExpiryDate == null ? other$deliveryExpiryDate != null : !this$deliveryExpiryDate.equals(other$deliveryExpiryDate))
            return false;
        final Object this$property = this.getProperty();
        final Object other$property = other.getProperty();
        // property is compared as exact text, and an empty string and null are distinct.
        if (this$property == null ? other$property != null : !this$property.equals(other$property)) return false;
        final Object this$isPartDelivery = this.getIsPartDelivery();
        final Object other$isPartDelivery = other.getIsPartDelivery();
        if (this$isPartDelivery == null ? other$isPartDelivery != null : !this$isPartDelivery.equals(other$isPartDelivery))
            return false;
        // The final check. A field added later must get its own check here, or two objects that
        // differ only in that field will still be equal.
        final Object this$sapOrderCode = this.getSapOrderCode();
        final Object other$sapOrderCode = other.getSapOrderCode();
        if (this$sapOrderCode == null ? other$sapOrderCode != null : !this$sapOrderCode.equals(other$sapOrderCode))
            return false;
        // Reaching this line means all 210 pairs matched exactly. There is no tolerance for
        // amounts of different scale or timestamps a few milliseconds apart.
        return true;
    }

    /**
     * canEqual accepts any OrderInfoVO, subclasses included. A subclass that overrides both
     * canEqual and equals can make itself unequal to plain instances, because equals asks the
     * other object's canEqual before comparing any field.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OrderInfoVO;
    }

    /**
     * The hash stays consistent with equals: equal objects read the same 210 getter values, and
     * every value type used hashes by value, so equal objects get equal hashes. Unequal objects
     * may still collide.
     */
    @Override
    public int hashCode() {
        // PRIME multiplies the running result before each term is added, so field position
        // matters. With id 1 and cusCustomerId 2 the first two steps give (1*59+1)*59+2 = 3542.
        // Swapping the two values gives (1*59+2)*59+1 = 3600.
        final int PRIME = 59;
        // Because result starts at 1, even the first term is offset: id 5 yields 1*59+5 = 64, not
        // 5.
        int result = 1;
        final Object $id = this.getId();
        // A null value adds 43. With every field null the running result goes 102, then 6061, then
        // 357642 after the first three terms.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $cusCustomerId = this.getCusCustomerId();
        // cusCustomerId adds Long.hashCode, which for values below 2^32 is just the number. Id 7
        // after an id term of 64 gives 64*59+7 = 3783.
        result = result * PRIME + ($cusCustomerId == null ? 43 : $cusCustomerId.hashCode());
        final Object $mdmDeptId = this.getMdmDeptId();
        result = result * PRIME + ($mdmDeptId == null ? 43 : $mdmDeptId.hashCode());
        final Object $cusContractId = this.getCusContractId();
        result = result * PRIME + ($cusContractId == null ? 43 : $cusContractId.hashCode());
        final Object $orgSalesmanId = this.getOrgSalesmanId();
        result = result * PRIME + ($orgSalesmanId == null ? 43 : $orgSalesmanId.hashCode());
        final Object $orgSalesmanDeptId = this.getOrgSalesmanDeptId();
        // With every field null, the result is 1,244,954,382 after orgSalesmanId. This step
        // computes 1,244,954,382*59+43 = 73,452,308,581, which int arithmetic wraps modulo 2^32 to
        // 437,864,549. The wrap is allowed because the hash only has to be consistent with equals.
        result = result * PRIME + ($orgSalesmanDeptId == null ? 43 : $orgSalesmanDeptId.hashCode());
        final Object $orgSalesmanCauseDeptId = this.getOrgSalesmanCauseDeptId();
        result = result * PRIME + ($orgSalesmanCauseDeptId == null ? 43 : $orgSalesmanCauseDeptId.hashCode());
        final Object $status = this.getStatus();
        // status adds its own int value, so status 3 adds 3 after the multiply, and a null status
        // adds 43.
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $checkStatus = this.getCheckStatus();
        result = result * PRIME + ($checkStatus == null ? 43 : $checkStatus.hashCode());
        final Object $orderSource = this.getOrderSource();
        result = result * PRIME + ($orderSource == null ? 43 : $orderSource.hashCode());
        final Object $orderType = this.getOrderType();
        result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
        final Object $settleType = this.getSettleType();
        result = result * PRIME + ($settleType == null ? 43 : $settleType.hashCode());
        final Object $currencyType = this.getCurrencyType();
        result = result * PRIME + ($currencyType == null ? 43 : $currencyType.hashCode());
        final Object $mdmBelongCompanyId = this.getMdmBelongCompanyId();
        result = result * PRIME + ($mdmBelongCompanyId == null ? 43 : $mdmBelongCompanyId.hashCode());
        final Object $mdmShipWarehouseId = this.getMdmShipWarehouseId();
        result = result * PRIME + ($mdmShipWarehouseId == null ? 43 : $mdmShipWarehouseId.hashCode());
        final Object $skuCount = this.getSkuCount();
        // skuCount separates null from zero in the hash too: null adds 43 and 0 adds 0.
        result = result * PRIME + ($skuCount == null ? 43 : $skuCount.hashCode());
        final Object $isInvoice = this.getIsInvoice();
        result = result * PRIME + ($isInvoice == null ? 43 : $isInvoice.hashCode());
        final Object $createUserId = this.getCreateUserId();
        result = result * PRIME + ($createUserId == null ? 43 : $createUserId.hashCode());
        final Object $updateUserId = this.getUpdateUserId();
        result = result * PRIME + ($updateUserId == null ? 43 : $updateUserId.hashCode());
        final Object $pushStatus = this.getPushStatus();
        result = result * PRIME + ($pushStatus == null ? 43 : $pushStatus.hashCode());
        final Object $isSpecialGift = this.getIsSpecialGift();
        result = result * PRIME + ($isSpecialGift == null ? 43 : $isSpecialGift.hashCode());
        final Object $payCheckStatus = this.getPayCheckStatus();
        result = result * PRIME + ($payCheckStatus == null ? 43 : $payCheckStatus.hashCode());
        final Object $payCheckUserId = this.getPayCheckUserId();
        result = result * PRIME + ($payCheckUserId == null ? 43 : $payCheckUserId.hashCode());
        final Object $giftSkuCount = this.getGiftSkuCount();
        result = result * PRIME + ($giftSkuCount == null ? 43 : $giftSkuCount.hashCode());
        final Object $cusCustomerType = this.getCusCustomerType();
        result = result * PRIME + ($cusCustomerType == null ? 43 : $cusCustomerType.hashCode());
        final Object $payType = this.getPayType();
        result = result * PRIME + ($payType == null ? 43 : $payType.hashCode());
        final Object $afterSalesStatus = this.getAfterSalesStatus();
        result = result * PRIME + ($afterSalesStatus == null ? 43 : $afterSalesStatus.hashCode());
        final Object $mdmLogisticsCompanyId = this.getMdmLogisticsCompanyId();
        result = result * PRIME + ($mdmLogisticsCompanyId == null ? 43 : $mdmLogisticsCompanyId.hashCode());
        final Object $afterSalesType = this.getAfterSalesType();
        result = result * PRIME + ($afterSalesType == null ? 43 : $afterSalesType.hashCode());
        final Object $refundOrderInfoId = this.getRefundOrderInfoId();
        result = result * PRIME + ($refundOrderInfoId == null ? 43 : $refundOrderInfoId.hashCode());
        final Object $isAllowAfterSales = this.getIsAllowAfterSales();
        result = result * PRIME + ($isAllowAfterSales == null ? 43 : $isAllowAfterSales.hashCode());
        final Object $sgWarehouseId = this.getSgWarehouseId();
        result = result * PRIME + ($sgWarehouseId == null ? 43 : $sgWarehouseId.hashCode());
        final Object $isAllowInvoice = this.getIsAllowInvoice();
        result = result * PRIME + ($isAllowInvoice == null ? 43 : $isAllowInvoice.hashCode());
        final Object $psStoreId = this.getPsStoreId();
        result = result * PRIME + ($psStoreId == null ? 43 : $psStoreId.hashCode());
        final Object $sourceOrderId = this.getSourceOrderId();
        result = result * PRIME + ($sourceOrderId == null ? 43 : $sourceOrderId.hashCode());
        final Object $afterSalesOrderId = this.getAfterSalesOrderId();
        result = result * PRIME + ($afterSalesOrderId == null ? 43 : $afterSalesOrderId.hashCode());
        final Object $sourcePlatformId = this.getSourcePlatformId();
        result = result * PRIME + ($sourcePlatformId == null ? 43 : $sourcePlatformId.hashCode());
        final Object $afterSalesOrderStatus = this.getAfterSalesOrderStatus();
        result = result * PRIME + ($afterSalesOrderStatus == null ? 43 : $afterSalesOrderStatus.hashCode());
        final Object $mdmSupplierId = this.getMdmSupplierId();
        result = result * PRIME + ($mdmSupplierId == null ? 43 : $mdmSupplierId.hashCode());
        final Object $senderRegionProvinceId = this.getSenderRegionProvinceId();
        result = result * PRIME + ($senderRegionProvinceId == null ? 43 : $senderRegionProvinceId.hashCode());
        final Object $senderRegionCityId = this.getSenderRegionCityId();
        result = result * PRIME + ($senderRegionCityId == null ? 43 : $senderRegionCityId.hashCode());
        final Object $senderRegionAreaId = this.getSenderRegionAreaId();
        result = result * PRIME + ($senderRegionAreaId == null ? 43 : $senderRegionAreaId.hashCode());
        final Object $marketingPersonnelId = this.getMarketingPersonnelId();
        result = result * PRIME + ($marketingPersonnelId == null ? 43 : $marketingPersonnelId.hashCode());
        final Object $marketingBrandId = this.getMarketingBrandId();
        result = result * PRIME + ($marketingBrandId == null ? 43 : $marketingBrandId.hashCode());
        final Object $oaDeptId = this.getOaDeptId();
        result = result * PRIME + ($oaDeptId == null ? 43 : $oaDeptId.hashCode());
        final Object $confirmUserId = this.getConfirmUserId();
        result = result * PRIME + ($confirmUserId == null ? 43 : $confirmUserId.hashCode());
        final Object $cancelUserId = this.getCancelUserId();
        result = result * PRIME + ($cancelUserId == null ? 43 : $cancelUserId.hashCode());
        final Object $invalidUserId = this.getInvalidUserId();
        result = result * PRIME + ($invalidUserId == null ? 43 : $invalidUserId.hashCode());
        final Object $actualSingleId = this.getActualSingleId();
        result = result * PRIME + ($actualSingleId == null ? 43 : $actualSingleId.hashCode());
        final Object $mdmPlatformShopId = this.getMdmPlatformShopId();
        result = result * PRIME + ($mdmPlatformShopId == null ? 43 : $mdmPlatformShopId.hashCode());
        final Object $refundOrderStatus = this.getRefundOrderStatus();
        result = result * PRIME + ($refundOrderStatus == null ? 43 : $refundOrderStatus.hashCode());
        final Object $saleCompanyId = this.getSaleCompanyId();
        result = result * PRIME + ($saleCompanyId == null ? 43 : $saleCompanyId.hashCode());
        final Object $supplyCompanyId = this.getSupplyCompanyId();
        result = result * PRIME + ($supplyCompanyId == null ? 43 : $supplyCompanyId.hashCode());
        final Object $isTemporaryDelivery = this.getIsTemporaryDelivery();
        result = result * PRIME + ($isTemporaryDelivery == null ? 43 : $isTemporaryDelivery.hashCode());
        final Object $customerOrderMethod = this.getCustomerOrderMethod();
        result = result * PRIME + ($customerOrderMethod == null ? 43 : $customerOrderMethod.hashCode());
        final Object $mdmLogisticsCompanyTypeId = this.getMdmLogisticsCompanyTypeId();
        result = result * PRIME + ($mdmLogisticsCompanyTypeId == null ? 43 : $mdmLogisticsCompanyTypeId.hashCode());
        final Object $mdmLogisticsPlatformId = this.getMdmLogisticsPlatformId();
        result = result * PRIME + ($mdmLogisticsPlatformId == null ? 43 : $mdmLogisticsPlatformId.hashCode());
        final Object $isSupportOnlinePay = this.getIsSupportOnlinePay();
        // The Boolean term is 1231 for TRUE, 1237 for FALSE and 43 for null.
        result = result * PRIME + ($isSupportOnlinePay == null ? 43 : $isSupportOnlinePay.hashCode());
        final Object $isAdditionalOrder = this.getIsAdditionalOrder();
        result = result * PRIME + ($isAdditionalOrder == null ? 43 : $isAdditionalOrder.hashCode());
        final Object $additionalOrderId = this.getAdditionalOrderId();
        result = result * PRIME + ($additionalOrderId == null ? 43 : $additionalOrderId.hashCode());
        final Object $isAdditional = this.getIsAdditional();
        result = result * PRIME + ($isAdditional == null ? 43 : $isAdditional.hashCode());
        final Object $additionalRound = this.getAdditionalRound();
        result = result * PRIME + ($additionalRound == null ? 43 : $additionalRound.hashCode());
        final Object $predictIntegral = this.getPredictIntegral();
        result = result * PRIME + ($predictIntegral == null ? 43 : $predictIntegral.hashCode());
        final Object $isMoq = this.getIsMoq();
        result = result * PRIME + ($isMoq == null ? 43 : $isMoq.hashCode());
        final Object $tradeOrderNo = this.getTradeOrderNo();
        // platOrderNo adds String.hashCode, which depends on every character. "A" contributes 65
        // and "AB" contributes 2081.
        result = result * PRIME + ($tradeOrderNo == null ? 43 : $tradeOrderNo.hashCode());
        final Object $platOrderNo = this.getPlatOrderNo();
        result = result * PRIME + ($platOrderNo == null ? 43 : $platOrderNo.hashCode());
        final Object $cusCustomerCode = this.getCusCustomerCode();
        result = result * PRIME + ($cusCustomerCode == null ? 43 : $cusCustomerCode.hashCode());
        final Object $cusCustomerThirdCode = this.getCusCustomerThirdCode();
        result = result * PRIME + ($cusCustomerThirdCode == null ? 43 : $cusCustomerThirdCode.hashCode());
        final Object $cusCustomerName = this.getCusCustomerName();
        result = result * PRIME + ($cusCustomerName == null ? 43 : $cusCustomerName.hashCode());
        final Object $mdmDeptName = this.getMdmDeptName();
        result = result * PRIME + ($mdmDeptName == null ? 43 : $mdmDeptName.hashCode());
        final Object $cusContractCode = this.getCusContractCode();
        result = result * PRIME + ($cusContractCode == null ? 43 : $cusContractCode.hashCode());
        final Object $orgSalesmanThirdCode = this.getOrgSalesmanThirdCode();
        result = result * PRIME + ($orgSalesmanThirdCode == null ? 43 : $orgSalesmanThirdCode.hashCode());
        final Object $orgSalesmanDeptThirdCode = this.getOrgSalesmanDeptThirdCode();
        result = result * PRIME + ($orgSalesmanDeptThirdCode == null ? 43 : $orgSalesmanDeptThirdCode.hashCode());
        final Object $orgSalesmanDeptName = this.getOrgSalesmanDeptName();
        result = result * PRIME + ($orgSalesmanDeptName == null ? 43 : $orgSalesmanDeptName.hashCode());
        final Object $orgSalesmanCauseDeptThirdCode = this.getOrgSalesmanCauseDeptThirdCode();
        result = result * PRIME + ($orgSalesmanCauseDeptThirdCode == null ? 43 : $orgSalesmanCauseDeptThirdCode.hashCode());
        final Object $orgSalesmanCauseDeptName = this.getOrgSalesmanCauseDeptName();
        result = result * PRIME + ($orgSalesmanCauseDeptName == null ? 43 : $orgSalesmanCauseDeptName.hashCode());
        final Object $orgSalesmanName = this.getOrgSalesmanName();
        result = result * PRIME + ($orgSalesmanName == null ? 43 : $orgSalesmanName.hashCode());
        final Object $mdmBelongCompany = this.getMdmBelongCompany();
        result = result * PRIME + ($mdmBelongCompany == null ? 43 : $mdmBelongCompany.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $nick = this.getNick();
        result = result * PRIME + ($nick == null ? 43 : $nick.hashCode());
        final Object $mdmShipWarehouseName = this.getMdmShipWarehouseName();
        result = result * PRIME + ($mdmShipWarehouseName == null ? 43 : $mdmShipWarehouseName.hashCode());
        final Object $createUserName = this.getCreateUserName();
        result = result * PRIME + ($createUserName == null ? 43 : $createUserName.hashCode());
        final Object $createTime = this.getCreateTime();
        // createTime adds Date.hashCode, the XOR of the high and low halves of getTime(). Calling
        // setTime on the stored Date changes this term, so the object must not be mutated while it
        // is a key in a hash-based collection.
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateUserName = this.getUpdateUserName();
        result = result * PRIME + ($updateUserName == null ? 43 : $updateUserName.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $payMoney = this.getPayMoney();
        // payMoney adds BigDecimal.hashCode, which includes scale: 10.0 adds 3101 and 10.00 adds
        // 31002. This matches the scale-sensitive equals.
        result = result * PRIME + ($payMoney == null ? 43 : $payMoney.hashCode());
        final Object $logisticsMoney = this.getLogisticsMoney();
        result = result * PRIME + ($logisticsMoney == null ? 43 : $logisticsMoney.hashCode());
        final Object $commodityMoney = this.getCommodityMoney();
        result = result * PRIME + ($commodityMoney == null ? 43 : $commodityMoney.hashCode());
        final Object $orderTotalMoney = this.getOrderTotalMoney();
        result = result * PRIME + ($orderTotalMoney == null ? 43 : $orderTotalMoney.hashCode());
        final Object $receivableMoney = this.getReceivableMoney();
        result = result * PRIME + ($receivableMoney == null ? 43 : $receivableMoney.hashCode());
        final Object $pcShowReceivableMoney = this.getPcShowReceivableMoney();
        result = result * PRIME + ($pcShowReceivableMoney == null ? 43 : $pcShowReceivableMoney.hashCode());
        final Object $pcShowDiscountMoney = this.getPcShowDiscountMoney();
        result = result * PRIME + ($pcShowDiscountMoney == null ? 43 : $pcShowDiscountMoney.hashCode());
        final Object $creditDiscountMoney = this.getCreditDiscountMoney();
        result = result * PRIME + ($creditDiscountMoney == null ? 43 : $creditDiscountMoney.hashCode());
        final Object $integralDiscountMoney = this.getIntegralDiscountMoney();
        result = result * PRIME + ($integralDiscountMoney == null ? 43 : $integralDiscountMoney.hashCode());
        final Object $pcShowReturnDiscMoney = this.getPcShowReturnDiscMoney();
        result = result * PRIME + ($pcShowReturnDiscMoney == null ? 43 : $pcShowReturnDiscMoney.hashCode());
        final Object $pcShowCommodityMoney = this.getPcShowCommodityMoney();
        result = result * PRIME + ($pcShowCommodityMoney == null ? 43 : $pcShowCommodityMoney.hashCode());
        final Object $submitTime = this.getSubmitTime();
        result = result * PRIME + ($submitTime == null ? 43 : $submitTime.hashCode());
        final Object $paySubmitTime = this.getPaySubmitTime();
        result = result * PRIME + ($paySubmitTime == null ? 43 : $paySubmitTime.hashCode());
        final Object $orderCheckRemark = this.getOrderCheckRemark();
        result = result * PRIME + ($orderCheckRemark == null ? 43 : $orderCheckRemark.hashCode());
        final Object $financeCheckRemark = this.getFinanceCheckRemark();
        result = result * PRIME + ($financeCheckRemark == null ? 43 : $financeCheckRemark.hashCode());
        final Object $pushRemark = this.getPushRemark();
        result = result * PRIME + ($pushRemark == null ? 43 : $pushRemark.hashCode());
        final Object $pushType = this.getPushType();
        result = result * PRIME + ($pushType == null ? 43 : $pushType.hashCode());
        final Object $oaId = this.getOaId();
        // oaId is hashed as a String, so "007" and "7" give different terms.
        result = result * PRIME + ($oaId == null ? 43 : $oaId.hashCode());
        final Object $payCheckRefuseReason = this.getPayCheckRefuseReason();
        result = result * PRIME + ($payCheckRefuseReason == null ? 43 : $payCheckRefuseReason.hashCode());
        final Object $payCheckTime = this.getPayCheckTime();
        result = result * PRIME + ($payCheckTime == null ? 43 : $payCheckTime.hashCode());
        final Object $payCheckUserName = this.getPayCheckUserName();
        result = result * PRIME + ($payCheckUserName == null ? 43 : $payCheckUserName.hashCode());
        final Object $giftCommodityMoney = this.getGiftCommodityMoney();
        result = result * PRIME + ($giftCommodityMoney == null ? 43 : $giftCommodityMoney.hashCode());
        final Object $payTime = this.getPayTime();
        result = result * PRIME + ($payTime == null ? 43 : $payTime.hashCode());
        final Object $mdmLogisticsCompanyName = this.getMdmLogisticsCompanyName();
        result = result * PRIME + ($mdmLogisticsCompanyName == null ? 43 : $mdmLogisticsCompanyName.hashCode());
        final Object $outStoreNoticeStatus = this.getOutStoreNoticeStatus();
        result = result * PRIME + ($outStoreNoticeStatus == null ? 43 : $outStoreNoticeStatus.hashCode());
        final Object $sgWarehouseCode = this.getSgWarehouseCode();
        result = result * PRIME + ($sgWarehouseCode == null ? 43 : $sgWarehouseCode.hashCode());
        final Object $sgWarehouseName = this.getSgWarehouseName();
        result = result * PRIME + ($sgWarehouseName == null ? 43 : $sgWarehouseName.hashCode());
        final Object $sgWarehouseDescription = this.getSgWarehouseDescription();
        result = result * PRIME + ($sgWarehouseDescription == null ? 43 : $sgWarehouseDescription.hashCode());
        final Object $psStoreName = this.getPsStoreName();
        result = result * PRIME + ($psStoreName == null ? 43 : $psStoreName.hashCode());
        final Object $psStoreCode = this.getPsStoreCode();
        result = result * PRIME + ($psStoreCode == null ? 43 : $psStoreCode.hashCode());
        final Object $isOpenFormalGift = this.getIsOpenFormalGift();
        result = result * PRIME + ($isOpenFormalGift == null ? 43 : $isOpenFormalGift.hashCode());
        final Object $receiverAddress = this.getReceiverAddress();
        result = result * PRIME + ($receiverAddress == null ? 43 : $receiverAddress.hashCode());
        final Object $isHistoryOrder = this.getIsHistoryOrder();
        result = result * PRIME + ($isHistoryOrder == null ? 43 : $isHistoryOrder.hashCode());
        final Object $customerRemark = this.getCustomerRemark();
        result = result * PRIME + ($customerRemark == null ? 43 : $customerRemark.hashCode());
        final Object $orderInfoDate = this.getOrderInfoDate();
        result = result * PRIME + ($orderInfoDate == null ? 43 : $orderInfoDate.hashCode());
        final Object $isAmendUnitPrice = this.getIsAmendUnitPrice();
        result = result * PRIME + ($isAmendUnitPrice == null ? 43 : $isAmendUnitPrice.hashCode());
        final Object $customerOrderCode = this.getCustomerOrderCode();
        result = result * PRIME + ($customerOrderCode == null ? 43 : $customerOrderCode.hashCode());
        final Object $payCheckRefuse = this.getPayCheckRefuse();
        result = result * PRIME + ($payCheckRefuse == null ? 43 : $payCheckRefuse.hashCode());
        final Object $isSpecialGiftReason = this.getIsSpecialGiftReason();
        result = result * PRIME + ($isSpecialGiftReason == null ? 43 : $isSpecialGiftReason.hashCode());
        final Object $isSpecialGiftReasonExplain = this.getIsSpecialGiftReasonExplain();
        result = result * PRIME + ($isSpecialGiftReasonExplain == null ? 43 : $isSpecialGiftReasonExplain.hashCode());
        final Object $shippingRemark = this.getShippingRemark();
        result = result * PRIME + ($shippingRemark == null ? 43 : $shippingRemark.hashCode());
        final Object $sourceOrderNo = this.getSourceOrderNo();
        result = result * PRIME + ($sourceOrderNo == null ? 43 : $sourceOrderNo.hashCode());
        final Object $afterSalesOrderNo = this.getAfterSalesOrderNo();
        result = result * PRIME + ($afterSalesOrderNo == null ? 43 : $afterSalesOrderNo.hashCode());
        final Object $sourcePlatformNo = this.getSourcePlatformNo();
        result = result * PRIME + ($sourcePlatformNo == null ? 43 : $sourcePlatformNo.hashCode());
        final Object $receiverName = this.getReceiverName();
        result = result * PRIME + ($receiverName == null ? 43 : $receiverName.hashCode());
        final Object $receiverPhone = this.getReceiverPhone();
        result = result * PRIME + ($receiverPhone == null ? 43 : $receiverPhone.hashCode());
        final Object $tomiReceiverPhone = this.getTomiReceiverPhone();
        result = result * PRIME + ($tomiReceiverPhone == null ? 43 : $tomiReceiverPhone.hashCode());
        final Object $sampleCategory = this.getSampleCategory();
        result = result * PRIME + ($sampleCategory == null ? 43 : $sampleCategory.hashCode());
        final Object $isBrandSupport = this.getIsBrandSupport();
        result = result * PRIME + ($isBrandSupport == null ? 43 : $isBrandSupport.hashCode());
        final Object $mdmSupplierCode = this.getMdmSupplierCode();
        result = result * PRIME + ($mdmSupplierCode == null ? 43 : $mdmSupplierCode.hashCode());
        final Object $mdmSupplierName = this.getMdmSupplierName();
        result = result * PRIME + ($mdmSupplierName == null ? 43 : $mdmSupplierName.hashCode());
        final Object $shippingMethod = this.getShippingMethod();
        result = result * PRIME + ($shippingMethod == null ? 43 : $shippingMethod.hashCode());
        final Object $isSkinShipping = this.getIsSkinShipping();
        result = result * PRIME + ($isSkinShipping == null ? 43 : $isSkinShipping.hashCode());
        final Object $senderName = this.getSenderName();
        result = result * PRIME + ($senderName == null ? 43 : $senderName.hashCode());
        final Object $senderMobile = this.getSenderMobile();
        result = result * PRIME + ($senderMobile == null ? 43 : $senderMobile.hashCode());
        final Object $senderHashMobile = this.getSenderHashMobile();
        result = result * PRIME + ($senderHashMobile == null ? 43 : $senderHashMobile.hashCode());
        final Object $senderTomiMobile = this.getSenderTomiMobile();
        result = result * PRIME + ($senderTomiMobile == null ? 43 : $senderTomiMobile.hashCode());
        final Object $senderPhone = this.getSenderPhone();
        result = result * PRIME + ($senderPhone == null ? 43 : $senderPhone.hashCode());
        final Object $senderHashPhone = this.getSenderHashPhone();
        result = result * PRIME + ($senderHashPhone == null ? 43 : $senderHashPhone.hashCode());
        final Object $senderTomiPhone = this.getSenderTomiPhone();
        result = result * PRIME + ($senderTomiPhone == null ? 43 : $senderTomiPhone.hashCode());
        final Object $senderRegionProvinceName = this.getSenderRegionProvinceName();
        result = result * PRIME + ($senderRegionProvinceName == null ? 43 : $senderRegionProvinceName.hashCode());
        final Object $senderRegionCityName = this.getSenderRegionCityName();
        result = result * PRIME + ($senderRegionCityName == null ? 43 : $senderRegionCityName.hashCode());
        final Object $senderRegionAreaName = this.getSenderRegionAreaName();
        result = result * PRIME + ($senderRegionAreaName == null ? 43 : $senderRegionAreaName.hashCode());
        final Object $senderAddress = this.getSenderAddress();
        result = result * PRIME + ($senderAddress == null ? 43 : $senderAddress.hashCode());
        final Object $senderZip = this.getSenderZip();
        // senderZip is hashed as text, so padding zeros change the term.
        result = result * PRIME + ($senderZip == null ? 43 : $senderZip.hashCode());
        final Object $marketingPersonnelCode = this.getMarketingPersonnelCode();
        result = result * PRIME + ($marketingPersonnelCode == null ? 43 : $marketingPersonnelCode.hashCode());
        final Object $marketingPersonnelName = this.getMarketingPersonnelName();
        result = result * PRIME + ($marketingPersonnelName == null ? 43 : $marketingPersonnelName.hashCode());
        final Object $marketingBrandCode = this.getMarketingBrandCode();
        result = result * PRIME + ($marketingBrandCode == null ? 43 : $marketingBrandCode.hashCode());
        final Object $marketingBrandName = this.getMarketingBrandName();
        result = result * PRIME + ($marketingBrandName == null ? 43 : $marketingBrandName.hashCode());
        final Object $isAppointWarehouse = this.getIsAppointWarehouse();
        result = result * PRIME + ($isAppointWarehouse == null ? 43 : $isAppointWarehouse.hashCode());
        final Object $sgStoreList = this.getSgStoreList();
        // sgStoreList adds List.hashCode, computed as 31*h plus each element's hash, starting from
        // h = 1. An empty list adds 1 and a null list adds 43.
        result = result * PRIME + ($sgStoreList == null ? 43 : $sgStoreList.hashCode());
        final Object $expectDeliveryDate = this.getExpectDeliveryDate();
        result = result * PRIME + ($expectDeliveryDate == null ? 43 : $expectDeliveryDate.hashCode());
        final Object $fileList = this.getFileList();
        // fileList is hashed from its current contents. Adding an element through the reference
        // returned by getFileList changes the result of later calls.
        result = result * PRIME + ($fileList == null ? 43 : $fileList.hashCode());
        final Object $oaDeptCode = this.getOaDeptCode();
        result = result * PRIME + ($oaDeptCode == null ? 43 : $oaDeptCode.hashCode());
        final Object $oaDeptName = this.getOaDeptName();
        result = result * PRIME + ($oaDeptName == null ? 43 : $oaDeptName.hashCode());
        final Object $expressNo = this.getExpressNo();
        result = result * PRIME + ($expressNo == null ? 43 : $expressNo.hashCode());
        final Object $isOnlyRefund = this.getIsOnlyRefund();
        result = result * PRIME + ($isOnlyRefund == null ? 43 : $isOnlyRefund.hashCode());
        final Object $offlineType = this.getOfflineType();
        result = result * PRIME + ($offlineType == null ? 43 : $offlineType.hashCode());
        final Object $isNnInvoice = this.getIsNnInvoice();
        result = result * PRIME + ($isNnInvoice == null ? 43 : $isNnInvoice.hashCode());
        final Object $outTime = this.getOutTime();
        result = result * PRIME + ($outTime == null ? 43 : $outTime.hashCode());
        final Object $expressNoList = this.getExpressNoList();
        // expressNoList holding just "A" adds the List hash 31*1+65 = 96. Reversing a two-element
        // list usually changes the term because element position is weighted.
        result = result * PRIME + ($expressNoList == null ? 43 : $expressNoList.hashCode());
        final Object $submitUserName = this.getSubmitUserName();
        result = result * PRIME + ($submitUserName == null ? 43 : $submitUserName.hashCode());
        final Object $batchNo = this.getBatchNo();
        result = result * PRIME + ($batchNo == null ? 43 : $batchNo.hashCode());
        final Object $cancelReason = this.getCancelReason();
        result = result * PRIME + ($cancelReason == null ? 43 : $cancelReason.hashCode());
        final Object $outAuditTime = this.getOutAuditTime();
        result = result * PRIME + ($outAuditTime == null ? 43 : $outAuditTime.hashCode());
        final Object $oaSubmitTime = this.getOaSubmitTime();
        result = result * PRIME + ($oaSubmitTime == null ? 43 : $oaSubmitTime.hashCode());
        final Object $cancelSubmitReason = this.getCancelSubmitReason();
        result = result * PRIME + ($cancelSubmitReason == null ? 43 : $cancelSubmitReason.hashCode());
        final Object $confirmTime = this.getConfirmTime();
        result = result * PRIME + ($confirmTime == null ? 43 : $confirmTime.hashCode());
        final Object $confirmUserName = this.getConfirmUserName();
        result = result * PRIME + ($confirmUserName == null ? 43 : $confirmUserName.hashCode());
        final Object $isPaying = this.getIsPaying();
        result = result * PRIME + ($isPaying == null ? 43 : $isPaying.hashCode());
        final Object $dsmSystemFlowNo = this.getDsmSystemFlowNo();
        result = result * PRIME + ($dsmSystemFlowNo == null ? 43 : $dsmSystemFlowNo.hashCode());
        final Object $thirdPayFlowNo = this.getThirdPayFlowNo();
        result = result * PRIME + ($thirdPayFlowNo == null ? 43 : $thirdPayFlowNo.hashCode());
        final Object $batchNoSerial = this.getBatchNoSerial();
        result = result * PRIME + ($batchNoSerial == null ? 43 : $batchNoSerial.hashCode());
        final Object $payAccessTime = this.getPayAccessTime();
        result = result * PRIME + ($payAccessTime == null ? 43 : $payAccessTime.hashCode());
        final Object $shipTime = this.getShipTime();
        result = result * PRIME + ($shipTime == null ? 43 : $shipTime.hashCode());
        final Object $finishTime = this.getFinishTime();
        result = result * PRIME + ($finishTime == null ? 43 : $finishTime.hashCode());
        final Object $rejectReason = this.getRejectReason();
        result = result * PRIME + ($rejectReason == null ? 43 : $rejectReason.hashCode());
        final Object $oaCheckTime = this.getOaCheckTime();
        result = result * PRIME + ($oaCheckTime == null ? 43 : $oaCheckTime.hashCode());
        final Object $cancelTime = this.getCancelTime();
        result = result * PRIME + ($cancelTime == null ? 43 : $cancelTime.hashCode());
        final Object $cancelUserName = this.getCancelUserName();
        result = result * PRIME + ($cancelUserName == null ? 43 : $cancelUserName.hashCode());
        final Object $invalidTime = this.getInvalidTime();
        result = result * PRIME + ($invalidTime == null ? 43 : $invalidTime.hashCode());
        final Object $invalidUserName = this.getInvalidUserName();
        result = result * PRIME + ($invalidUserName == null ? 43 : $invalidUserName.hashCode());
        final Object $flowPayer = this.getFlowPayer();
        result = result * PRIME + ($flowPayer == null ? 43 : $flowPayer.hashCode());
        final Object $payerName = this.getPayerName();
        result = result * PRIME + ($payerName == null ? 43 : $payerName.hashCode());
        final Object $customerRole = this.getCustomerRole();
        result = result * PRIME + ($customerRole == null ? 43 : $customerRole.hashCode());
        final Object $sourcePlatformName = this.getSourcePlatformName();
        result = result * PRIME + ($sourcePlatformName == null ? 43 : $sourcePlatformName.hashCode());
        final Object $actualSingle = this.getActualSingle();
        result = result * PRIME + ($actualSingle == null ? 43 : $actualSingle.hashCode());
        final Object $actualSingleType = this.getActualSingleType();
        result = result * PRIME + ($actualSingleType == null ? 43 : $actualSingleType.hashCode());
        final Object $mdmPlatformShopName = this.getMdmPlatformShopName();
        result = result * PRIME + ($mdmPlatformShopName == null ? 43 : $mdmPlatformShopName.hashCode());
        final Object $mdmPlatformShopCode = this.getMdmPlatformShopCode();
        result = result * PRIME + ($mdmPlatformShopCode == null ? 43 : $mdmPlatformShopCode.hashCode());
        final Object $refundOrderStatusDesc = this.getRefundOrderStatusDesc();
        result = result * PRIME + ($refundOrderStatusDesc == null ? 43 : $refundOrderStatusDesc.hashCode());
        final Object $saleCompanyName = this.getSaleCompanyName();
        result = result * PRIME + ($saleCompanyName == null ? 43 : $saleCompanyName.hashCode());
        final Object $saleCompanyNameStr = this.getSaleCompanyNameStr();
        result = result * PRIME + ($saleCompanyNameStr == null ? 43 : $saleCompanyNameStr.hashCode());
        final Object $supplyCompanyName = this.getSupplyCompanyName();
        result = result * PRIME + ($supplyCompanyName == null ? 43 : $supplyCompanyName.hashCode());
        final Object $supplyCompanyNameStr = this.getSupplyCompanyNameStr();
        result = result * PRIME + ($supplyCompanyNameStr == null ? 43 : $supplyCompanyNameStr.hashCode());
        final Object $mdmLogisticsCompanyTypeCode = this.getMdmLogisticsCompanyTypeCode();
        result = result * PRIME + ($mdmLogisticsCompanyTypeCode == null ? 43 : $mdmLogisticsCompanyTypeCode.hashCode());
        final Object $mdmLogisticsCompanyTypeName = this.getMdmLogisticsCompanyTypeName();
        result = result * PRIME + ($mdmLogisticsCompanyTypeName == null ? 43 : $mdmLogisticsCompanyTypeName.hashCode());
        final Object $mdmLogisticsPlatformName = this.getMdmLogisticsPlatformName();
        result = result * PRIME + ($mdmLogisticsPlatformName == null ? 43 : $mdmLogisticsPlatformName.hashCode());
        final Object $additionalOrderCode = this.getAdditionalOrderCode();
        result = result * PRIME + ($additionalOrderCode == null ? 43 : $additionalOrderCode.hashCode());
        final Object $additionalRoundInvalidTime = this.getAdditionalRoundInvalidTime();
        result = result * PRIME + ($additionalRoundInvalidTime == null ? 43 : $additionalRoundInvalidTime.hashCode());
        final Object $currentAdditionalRoundOrderCode = this.getCurrentAdditionalRoundOrderCode();
        result = result * PRIME + ($currentAdditionalRoundOrderCode == null ? 43 : $currentAdditionalRoundOrderCode.hashCode());
        final Object $deliveryExpiryDate = this.getDeliveryExpiryDate();
        // deliveryExpiryDate is hashed as text like the other Strings, not as a time value.
        result = result * PRIME + ($deliveryExpiryDate == null ? 43 : $deliveryExpiryDate.hashCode());
        final Object $property = this.getProperty();
        result = result * PRIME + ($property == null ? 43 : $property.hashCode());
        final Object $isPartDelivery = this.getIsPartDelivery();
        result = result * PRIME + ($isPartDelivery == null ? 43 : $isPartDelivery.hashCode());
        final Object $sapOrderCode = this.getSapOrderCode();
        // sapOrderCode is the last term. A field hashed here must also be compared in equals so
        // that equal objects keep equal hashes.
        result = result * PRIME + ($sapOrderCode == null ? 43 : $sapOrderCode.hashCode());
        // After wrapping, the result can be any int, including negative values, so callers must
        // not expect a positive hash.
        return result;
    }

    /**
     * Builds a single string listing every field as name=value in declaration order, not in the
     * order equals checks them.
     */
    @Override
    public String toString() {
        // Null fields print as "null". Dates use Date.toString in the JVM's default time zone,
        // amounts use BigDecimal.toString (which may show an exponent), and lists print as [a, b]
        // using each element's toString. Receiver and sender names, phones and addresses appear as
        // stored, and the full string is rebuilt on every call.
        return "OrderInfoVO(id=" + getId()
                + ", tradeOrderNo=" + getTradeOrderNo()
                + ", platOrderNo=" + getPlatOrderNo()
                + ", cusCustomerId=" + getCusCustomerId()
                + ", cusCustomerCode=" + getCusCustomerCode()
                + ", cusCustomerThirdCode=" + getCusCustomerThirdCode()
                + ", cusCustomerName=" + getCusCustomerName()
                + ", mdmDeptId=" + getMdmDeptId()
                + ", mdmDeptName=" + getMdmDeptName()
                + ", cusContractId=" + getCusContractId()
                + ", cusContractCode=" + getCusContractCode()
                + ", orgSalesmanId=" + getOrgSalesmanId()
                + ", orgSalesmanThirdCode=" + getOrgSalesmanThirdCode()
                + ", orgSalesmanDeptThirdCode=" + getOrgSalesmanDeptThirdCode()
                + ", orgSalesmanDeptId=" + getOrgSalesmanDeptId()
                + ", orgSalesmanDeptName=" + getOrgSalesmanDeptName()
                + ", orgSalesmanCauseDeptId=" + getOrgSalesmanCauseDeptId()
                + ", orgSalesmanCauseDeptThirdCode=" + getOrgSalesmanCauseDeptThirdCode()
                + ", orgSalesmanCauseDeptName=" + getOrgSalesmanCauseDeptName()
                + ", orgSalesmanName=" + getOrgSalesmanName()
                + ", status=" + getStatus()
                + ", checkStatus=" + getCheckStatus()
                + ", orderSource=" + getOrderSource()
                + ", orderType=" + getOrderType()
                + ", settleType=" + getSettleType()
                + ", currencyType=" + getCurrencyType()
                + ", mdmBelongCompanyId=" + getMdmBelongCompanyId()
                + ", mdmBelongCompany=" + getMdmBelongCompany()
                + ", remark=" + getRemark()
                + ", nick=" + getNick()
                + ", mdmShipWarehouseId=" + getMdmShipWarehouseId()
                + ", mdmShipWarehouseName=" + getMdmShipWarehouseName()
                + ", skuCount=" + getSkuCount()
                + ", isInvoice=" + getIsInvoice()
                + ", createUserId=" + getCreateUserId()
                + ", createUserName=" + getCreateUserName()
                + ", createTime=" + getCreateTime()
                + ", updateUserId=" + getUpdateUserId()
                + ", updateUserName=" + getUpdateUserName()
                + ", updateTime=" + getUpdateTime()
                + ", payMoney=" + getPayMoney()
                + ", logisticsMoney=" + getLogisticsMoney()
                + ", commodityMoney=" + getCommodityMoney()
                + ", orderTotalMoney=" + getOrderTotalMoney()
                + ", receivableMoney=" + getReceivableMoney()
                + ", pcShowReceivableMoney=" + getPcShowReceivableMoney()
                + ", pcShowDiscountMoney=" + getPcShowDiscountMoney()
                + ", creditDiscountMoney=" + getCreditDiscountMoney()
                + ", integralDiscountMoney=" + getIntegralDiscountMoney()
                + ", pcShowReturnDiscMoney=" + getPcShowReturnDiscMoney()
                + ", pcShowCommodityMoney=" + getPcShowCommodityMoney()
                + ", submitTime=" + getSubmitTime()
                + ", paySubmitTime=" + getPaySubmitTime()
                + ", orderCheckRemark=" + getOrderCheckRemark()
                + ", financeCheckRemark=" + getFinanceCheckRemark()
                + ", pushStatus=" + getPushStatus()
                + ", pushRemark=" + getPushRemark()
                + ", pushType=" + getPushType()
                + ", isSpecialGift=" + getIsSpecialGift()
                + ", oaId=" + getOaId()
                + ", payCheckStatus=" + getPayCheckStatus()
                + ", payCheckRefuseReason=" + getPayCheckRefuseReason()
                + ", payCheckTime=" + getPayCheckTime()
                + ", payCheckUserId=" + getPayCheckUserId()
                + ", payCheckUserName=" + getPayCheckUserName()
                + ", giftSkuCount=" + getGiftSkuCount()
                + ", cusCustomerType=" + getCusCustomerType()
                + ", giftCommodityMoney=" + getGiftCommodityMoney()
                + ", payType=" + getPayType()
                + ", payTime=" + getPayTime()
                + ", afterSalesStatus=" + getAfterSalesStatus()
                + ", mdmLogisticsCompanyId=" + getMdmLogisticsCompanyId()
                + ", mdmLogisticsCompanyName=" + getMdmLogisticsCompanyName()
                + ", afterSalesType=" + getAfterSalesType()
                + ", refundOrderInfoId=" + getRefundOrderInfoId()
                + ", isAllowAfterSales=" + getIsAllowAfterSales()
                + ", outStoreNoticeStatus=" + getOutStoreNoticeStatus()
                + ", sgWarehouseId=" + getSgWarehouseId()
                + ", sgWarehouseCode=" + getSgWarehouseCode()
                + ", sgWarehouseName=" + getSgWarehouseName()
                + ", sgWarehouseDescription=" + getSgWarehouseDescription()
                + ", isAllowInvoice=" + getIsAllowInvoice()
                + ", psStoreId=" + getPsStoreId()
                + ", psStoreName=" + getPsStoreName()
                + ", psStoreCode=" + getPsStoreCode()
                + ", isOpenFormalGift=" + getIsOpenFormalGift()
                + ", receiverAddress=" + getReceiverAddress()
                + ", isHistoryOrder=" + getIsHistoryOrder()
                + ", customerRemark=" + getCustomerRemark()
                + ", orderInfoDate=" + getOrderInfoDate()
                + ", isAmendUnitPrice=" + getIsAmendUnitPrice()
                + ", customerOrderCode=" + getCustomerOrderCode()
                + ", payCheckRefuse=" + getPayCheckRefuse()
                + ", isSpecialGiftReason=" + getIsSpecialGiftReason()
                + ", isSpecialGiftReasonExplain=" + getIsSpecialGiftReasonExplain()
                + ", shippingRemark=" + getShippingRemark()
                + ", sourceOrderId=" + getSourceOrderId()
                + ", sourceOrderNo=" + getSourceOrderNo()
                + ", afterSalesOrderId=" + getAfterSalesOrderId()
                + ", afterSalesOrderNo=" + getAfterSalesOrderNo()
                + ", sourcePlatformId=" + getSourcePlatformId()
                + ", sourcePlatformNo=" + getSourcePlatformNo()
                + ", afterSalesOrderStatus=" + getAfterSalesOrderStatus()
                + ", receiverName=" + getReceiverName()
                + ", receiverPhone=" + getReceiverPhone()
                + ", tomiReceiverPhone=" + getTomiReceiverPhone()
                + ", sampleCategory=" + getSampleCategory()
                + ", isBrandSupport=" + getIsBrandSupport()
                + ", mdmSupplierId=" + getMdmSupplierId()
                + ", mdmSupplierCode=" + getMdmSupplierCode()
                + ", mdmSupplierName=" + getMdmSupplierName()
                + ", shippingMethod=" + getShippingMethod()
                + ", isSkinShipping=" + getIsSkinShipping()
                + ", senderName=" + getSenderName()
                + ", senderMobile=" + getSenderMobile()
                + ", senderHashMobile=" + getSenderHashMobile()
                + ", senderTomiMobile=" + getSenderTomiMobile()
                + ", senderPhone=" + getSenderPhone()
                + ", senderHashPhone=" + getSenderHashPhone()
                + ", senderTomiPhone=" + getSenderTomiPhone()
                + ", senderRegionProvinceId=" + getSenderRegionProvinceId()
                + ", senderRegionProvinceName=" + getSenderRegionProvinceName()
                + ", senderRegionCityId=" + getSenderRegionCityId()
                + ", senderRegionCityName=" + getSenderRegionCityName()
                + ", senderRegionAreaId=" + getSenderRegionAreaId()
                + ", senderRegionAreaName=" + getSenderRegionAreaName()
                + ", senderAddress=" + getSenderAddress()
                + ", senderZip=" + getSenderZip()
                + ", marketingPersonnelId=" + getMarketingPersonnelId()
                + ", marketingPersonnelCode=" + getMarketingPersonnelCode()
                + ", marketingPersonnelName=" + getMarketingPersonnelName()
                + ", marketingBrandId=" + getMarketingBrandId()
                + ", marketingBrandCode=" + getMarketingBrandCode()
                + ", marketingBrandName=" + getMarketingBrandName()
                + ", isAppointWarehouse=" + getIsAppointWarehouse()
                + ", sgStoreList=" + getSgStoreList()
                + ", expectDeliveryDate=" + getExpectDeliveryDate()
                + ", fileList=" + getFileList()
                + ", oaDeptId=" + getOaDeptId()
                + ", oaDeptCode=" + getOaDeptCode()
                + ", oaDeptName=" + getOaDeptName()
                + ", expressNo=" + getExpressNo()
                + ", isOnlyRefund=" + getIsOnlyRefund()
                + ", offlineType=" + getOfflineType()
                + ", isNnInvoice=" + getIsNnInvoice()
                + ", outTime=" + getOutTime()
                + ", expressNoList=" + getExpressNoList()
                + ", submitUserName=" + getSubmitUserName()
                + ", batchNo=" + getBatchNo()
                + ", cancelReason=" + getCancelReason()
                + ", outAuditTime=" + getOutAuditTime()
                + ", oaSubmitTime=" + getOaSubmitTime()
                + ", cancelSubmitReason=" + getCancelSubmitReason()
                + ", confirmTime=" + getConfirmTime()
                + ", confirmUserId=" + getConfirmUserId()
                + ", confirmUserName=" + getConfirmUserName()
                + ", isPaying=" + getIsPaying()
                + ", dsmSystemFlowNo=" + getDsmSystemFlowNo()
                + ", thirdPayFlowNo=" + getThirdPayFlowNo()
                + ", batchNoSerial=" + getBatchNoSerial()
                + ", payAccessTime=" + getPayAccessTime()
                + ", shipTime=" + getShipTime()
                + ", finishTime=" + getFinishTime()
                + ", rejectReason=" + getRejectReason()
                + ", oaCheckTime=" + getOaCheckTime()
                + ", cancelTime=" + getCancelTime()
                + ", cancelUserId=" + getCancelUserId()
                + ", cancelUserName=" + getCancelUserName()
                + ", invalidTime=" + getInvalidTime()
                + ", invalidUserId=" + getInvalidUserId()
                + ", invalidUserName=" + getInvalidUserName()
                + ", flowPayer=" + getFlowPayer()
                + ", payerName=" + getPayerName()
                + ", customerRole=" + getCustomerRole()
                + ", sourcePlatformName=" + getSourcePlatformName()
                + ", actualSingle=" + getActualSingle()
                + ", actualSingleId=" + getActualSingleId()
                + ", actualSingleType=" + getActualSingleType()
                + ", mdmPlatformShopId=" + getMdmPlatformShopId()
                + ", mdmPlatformShopName=" + getMdmPlatformShopName()
                + ", mdmPlatformShopCode=" + getMdmPlatformShopCode()
                + ", refundOrderStatus=" + getRefundOrderStatus()
                + ", refundOrderStatusDesc=" + getRefundOrderStatusDesc()
                + ", saleCompanyId=" + getSaleCompanyId()
                + ", saleCompanyName=" + getSaleCompanyName()
                + ", saleCompanyNameStr=" + getSaleCompanyNameStr()
                + ", supplyCompanyId=" + getSupplyCompanyId()
                + ", supplyCompanyName=" + getSupplyCompanyName()
                + ", supplyCompanyNameStr=" + getSupplyCompanyNameStr()
                + ", isTemporaryDelivery=" + getIsTemporaryDelivery()
                + ", customerOrderMethod=" + getCustomerOrderMethod()
                + ", mdmLogisticsCompanyTypeId=" + getMdmLogisticsCompanyTypeId()
                + ", mdmLogisticsCompanyTypeCode=" + getMdmLogisticsCompanyTypeCode()
                + ", mdmLogisticsCompanyTypeName=" + getMdmLogisticsCompanyTypeName()
                + ", mdmLogisticsPlatformId=" + getMdmLogisticsPlatformId()
                + ", mdmLogisticsPlatformName=" + getMdmLogisticsPlatformName()
                + ", isSupportOnlinePay=" + getIsSupportOnlinePay()
                + ", isAdditionalOrder=" + getIsAdditionalOrder()
                + ", additionalOrderId=" + getAdditionalOrderId()
                + ", additionalOrderCode=" + getAdditionalOrderCode()
                + ", isAdditional=" + getIsAdditional()
                + ", additionalRound=" + getAdditionalRound()
                + ", additionalRoundInvalidTime=" + getAdditionalRoundInvalidTime()
                + ", currentAdditionalRoundOrderCode=" + getCurrentAdditionalRoundOrderCode()
                + ", predictIntegral=" + getPredictIntegral()
                + ", isMoq=" + getIsMoq()
                + ", deliveryExpiryDate=" + getDeliveryExpiryDate()
                + ", property=" + getProperty()
                + ", isPartDelivery=" + getIsPartDelivery()
                + ", sapOrderCode=" + getSapOrderCode()
                + ")";
    }
}
