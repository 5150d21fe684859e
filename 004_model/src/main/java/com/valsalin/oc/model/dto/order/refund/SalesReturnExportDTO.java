/*
 * Holds one row of an after-sales return export, with one field per column. Each field carries
 * easypoi's @Excel, whose name attribute is the column header text. Callers fill an instance
 * through the setters, which store values as given with no checks, so any field may be null.
 * equals, hashCode and toString all read through the getters and cover the same twenty-nine
 * fields, so two rows that compare equal always produce the same hash. Instances share no state
 * with each other, and fields may be set in any order.
 */
package com.valsalin.oc.model.dto.order.refund;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Plain mutable row object with no constructor of its own, so Java supplies a public no-argument
 * one and every field starts as null until a setter runs. Because equals and hashCode depend on
 * every field, changing any field while an instance sits in a HashSet or serves as a HashMap key
 * leaves it stored under a stale hash, and later lookups can miss it. Set all fields first, then
 * put the instance in such a collection.
 */
public class SalesReturnExportDTO {

    @Excel(name = "售后申请单号")
    private String salesReturnCode;

    @Excel(name = "申请批次号")
    private String salesReturnBatchNo;

    /**
     * Holds a display name, not an id. Two rows that name the same salesman with different text
     * compare unequal.
     */
    @Excel(name = "业务员")
    private String orgSalesmanName;

    @Excel(name = "所属部门")
    private String orgSalesmanDeptName;

    @Excel(name = "所属公司")
    private String mdmBelongCompany;

    @Excel(name = "所属店铺")
    private String psStoreName;

    /**
     * Kept as free text in a String, unlike the numeric status fields below, so whatever text the
     * caller sets is exactly what lands in the cell.
     */
    @Excel(name = "售后类型")
    private String type;

    /**
     * Boxed Integer, so it can be null when no status has been set. With no replace mapping on the
     * annotation, the cell shows the raw number rather than a label.
     */
    @Excel(name = "退货状态")
    private Integer status;

    /**
     * Same handling as status: a nullable raw integer code with no text mapping. It takes part in
     * equals and hashCode as the second field checked.
     */
    @Excel(name = "售后审核状态")
    private Integer checkStatus;

    @Excel(name = "关联订单")
    private String tradeOrderNo;

    @Excel(name = "订单类型")
    private String orderType;

    /**
     * Name and code of the customer sit in separate columns. equals checks them separately, so a
     * row with a matching code but a differently spelled name is not equal.
     */
    @Excel(name = "订单客户")
    private String cusCustomerName;

    @Excel(name = "订单客户编码")
    private String cusCustomerCode;

    @Excel(name = "售后原因")
    private String reasonTypeName;

    @Excel(name = "售后说明")
    private String explanation;

    @Excel(name = "退货实体仓")
    private String mdmWarehouseName;

    /**
     * A String status, unlike the Integer status and checkStatus above. The caller's text is
     * exported and compared exactly, and case or spacing differences make two rows unequal.
     */
    @Excel(name = "入库通知状态")
    private String informSgStatus;

    /**
     * Long wrappers rather than primitives, so a quantity that was never set stays null, and null
     * is different from 0. In equals, null matches only null. In hashCode a null quantity
     * contributes 43, while a quantity of 43 would also contribute 43.
     */
    @Excel(name = "退货商品数量")
    private Long salesReturnGoodsQty;

    @Excel(name = "退货赠品数量")
    private Long salesReturnGiftQty;

    /**
     * BigDecimal, so equals compares scale as well as value. Two rows that differ only in 1.0
     * versus 1.00 here are not equal, although they may look the same once written to a cell.
     */
    @Excel(name = "申请退商品金额")
    private BigDecimal applyRefundMoney;

    @Excel(name = "物流公司")
    private String mdmLogisticsCompanyName;

    @Excel(name = "物流单号")
    private String logisticsExpressNo;

    /**
     * These yes/no flags are Strings, not booleans. The cell shows whatever text the caller
     * supplies, and null stays distinct from any text in equals.
     */
    @Excel(name = "是否无头件")
    private String isTheHeadlessThing;

    @Excel(name = "是否已换货")
    private String isExchangeGoods;

    @Excel(name = "换货订单号")
    private String afterSalesOrderInfoNo;

    @Excel(name = "创建人")
    private String createUserName;

    /**
     * Date values are kept by reference, so the caller and this object share one mutable Date.
     * Changing that Date later changes this row's hash and comparisons too.
     */
    @Excel(name = "创建时间")
    private Date createTime;

    @Excel(name = "更新人")
    private String updateUserName;

    @Excel(name = "更新时间")
    private Date updateTime;

    /**
     * The getters return fields directly with no defaults or copying. equals, hashCode and
     * toString call these getters rather than reading the fields, so a subclass that overrides a
     * getter also changes how rows compare, hash and print.
     */
    public String getSalesReturnCode() {
        return this.salesReturnCode;
    }

    public String getSalesReturnBatchNo() {
        return this.salesReturnBatchNo;
    }

    public String getOrgSalesmanName() {
        return this.orgSalesmanName;
    }

    public String getOrgSalesmanDeptName() {
        return this.orgSalesmanDeptName;
    }

    public String getMdmBelongCompany() {
        return this.mdmBelongCompany;
    }

    public String getPsStoreName() {
        return this.psStoreName;
    }

    public String getType() {
        return this.type;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getCheckStatus() {
        return this.checkStatus;
    }

    public String getTradeOrderNo() {
        return this.tradeOrderNo;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public String getCusCustomerName() {
        return this.cusCustomerName;
    }

    public String getCusCustomerCode() {
        return this.cusCustomerCode;
    }

    public String getReasonTypeName() {
        return this.reasonTypeName;
    }

    public String getExplanation() {
        return this.explanation;
    }

    public String getMdmWarehouseName() {
        return this.mdmWarehouseName;
    }

    public String getInformSgStatus() {
        return this.informSgStatus;
    }

    public Long getSalesReturnGoodsQty() {
        return this.salesReturnGoodsQty;
    }

    public Long getSalesReturnGiftQty() {
        return this.salesReturnGiftQty;
    }

    public BigDecimal getApplyRefundMoney() {
        return this.applyRefundMoney;
    }

    public String getMdmLogisticsCompanyName() {
        return this.mdmLogisticsCompanyName;
    }

    public String getLogisticsExpressNo() {
        return this.logisticsExpressNo;
    }

    public String getIsTheHeadlessThing() {
        return this.isTheHeadlessThing;
    }

    public String getIsExchangeGoods() {
        return this.isExchangeGoods;
    }

    public String getAfterSalesOrderInfoNo() {
        return this.afterSalesOrderInfoNo;
    }

    public String getCreateUserName() {
        return this.createUserName;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public String getUpdateUserName() {
        return this.updateUserName;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    /**
     * The setters assign the argument as is. Null, empty strings and negative quantities are all
     * accepted without complaint.
     */
    public void setSalesReturnCode(final String salesReturnCode) {
        this.salesReturnCode = salesReturnCode;
    }

    public void setSalesReturnBatchNo(final String salesReturnBatchNo) {
        this.salesReturnBatchNo = salesReturnBatchNo;
    }

    public void setOrgSalesmanName(final String orgSalesmanName) {
        this.orgSalesmanName = orgSalesmanName;
    }

    public void setOrgSalesmanDeptName(final String orgSalesmanDeptName) {
        this.orgSalesmanDeptName = orgSalesmanDeptName;
    }

    public void setMdmBelongCompany(final String mdmBelongCompany) {
        this.mdmBelongCompany = mdmBelongCompany;
    }

    public void setPsStoreName(final String psStoreName) {
        this.psStoreName = psStoreName;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setCheckStatus(final Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setTradeOrderNo(final String tradeOrderNo) {
        this.tradeOrderNo = tradeOrderNo;
    }

    public void setOrderType(final String orderType) {
        this.orderType = orderType;
    }

    public void setCusCustomerName(final String cusCustomerName) {
        this.cusCustomerName = cusCustomerName;
    }

    public void setCusCustomerCode(final String cusCustomerCode) {
        this.cusCustomerCode = cusCustomerCode;
    }

    public void setReasonTypeName(final String reasonTypeName) {
        this.reasonTypeName = reasonTypeName;
    }

    public void setExplanation(final String explanation) {
        this.explanation = explanation;
    }

    public void setMdmWarehouseName(final String mdmWarehouseName) {
        this.mdmWarehouseName = mdmWarehouseName;
    }

    public void setInformSgStatus(final String informSgStatus) {
        this.informSgStatus = informSgStatus;
    }

    /**
     * A negative or null quantity passes straight through. Nothing here ties the goods or gift
     * quantities to applyRefundMoney.
     */
    public void setSalesReturnGoodsQty(final Long salesReturnGoodsQty) {
        this.salesReturnGoodsQty = salesReturnGoodsQty;
    }

    public void setSalesReturnGiftQty(final Long salesReturnGiftQty) {
        this.salesReturnGiftQty = salesReturnGiftQty;
    }

    /**
     * The caller's BigDecimal is stored with its own scale. That scale then decides equality, for
     * example 5.00 against 5.0.
     */
    public void setApplyRefundMoney(final BigDecimal applyRefundMoney) {
        this.applyRefundMoney = applyRefundMoney;
    }

    public void setMdmLogisticsCompanyName(final String mdmLogisticsCompanyName) {
        this.mdmLogisticsCompanyName = mdmLogisticsCompanyName;
    }

    public void setLogisticsExpressNo(final String logisticsExpressNo) {
        this.logisticsExpressNo = logisticsExpressNo;
    }

    public void setIsTheHeadlessThing(final String isTheHeadlessThing) {
        this.isTheHeadlessThing = isTheHeadlessThing;
    }

    public void setIsExchangeGoods(final String isExchangeGoods) {
        this.isExchangeGoods = isExchangeGoods;
    }

    public void setAfterSalesOrderInfoNo(final String afterSalesOrderInfoNo) {
        this.afterSalesOrderInfoNo = afterSalesOrderInfoNo;
    }

    public void setCreateUserName(final String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * Stores the caller's Date object itself, so a later setTime on that object is visible through
     * getCreateTime.
     */
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateUserName(final String updateUserName) {
        this.updateUserName = updateUserName;
    }

    public void setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Field-by-field equality over all twenty-nine fields. It checks status, checkStatus and the
     * two quantities first, then the rest in declaration order, and it returns false at the first
     * mismatch. Each field counts as matching when both sides are null or when this side's equals
     * accepts the other's value. For example, two rows that differ only in logisticsExpressNo pass
     * every check up to that field and then return false there.
     */
    public boolean equals(final Object o) {
        // The identity shortcut makes a row equal to itself without reading any field.
        if (o == this) {
            return true;
        } else if (!(o instanceof SalesReturnExportDTO)) {
            return false;
        } else {
            SalesReturnExportDTO other = (SalesReturnExportDTO)o;
            // Asks the other object whether it accepts this class. A subclass that overrides
            // canEqual to accept only its own type will refuse a plain row, so a.equals(b) and
            // b.equals(a) give the same answer.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // In each labeled block, break means the field matched and falls through to the
                // next check, and reaching the return false inside means it differed. This has the
                // same effect as the unlabeled if/else checks, which return false directly, so
                // both forms can be treated alike.
                statusEqual: {
                    Object this$status = this.getStatus();
                    Object other$status = other.getStatus();
                    // Null on this side matches only null on the other side. Non-null on this side
                    // defers to Integer.equals, which is false for null or for a different integer
                    // value.
                    if (this$status == null) {
                        if (other$status == null) {
                            break statusEqual;
                        }
                    } else if (this$status.equals(other$status)) {
                        break statusEqual;
                    }

                    return false;
                }

                // Integer.equals compares values, not identity, so two separately boxed 1000s
                // still match here.
                Object this$checkStatus = this.getCheckStatus();
                Object other$checkStatus = other.getCheckStatus();
                if (this$checkStatus == null) {
                    if (other$checkStatus != null) {
                        return false;
                    }
                } else if (!this$checkStatus.equals(other$checkStatus)) {
                    return false;
                }

                // Long.equals also requires the other value to be a Long. That holds here because
                // both sides come from the same Long getter.
                Object this$salesReturnGoodsQty = this.getSalesReturnGoodsQty();
                Object other$salesReturnGoodsQty = other.getSalesReturnGoodsQty();
                if (this$salesReturnGoodsQty == null) {
                    if (other$salesReturnGoodsQty != null) {
                        return false;
                    }
                } else if (!this$salesReturnGoodsQty.equals(other$salesReturnGoodsQty)) {
                    return false;
                }

                Object this$salesReturnGiftQty = this.getSalesReturnGiftQty();
                Object other$salesReturnGiftQty = other.getSalesReturnGiftQty();
                if (this$salesReturnGiftQty == null) {
                    if (other$salesReturnGiftQty != null) {
                        return false;
                    }
                } else if (!this$salesReturnGiftQty.equals(other$salesReturnGiftQty)) {
                    return false;
                }

                // String fields compare with String.equals, which is case-sensitive and keeps
                // surrounding spaces. Text that differs only in case or padding makes the rows
                // unequal.
                Object this$salesReturnCode = this.getSalesReturnCode();
                Object other$salesReturnCode = other.getSalesReturnCode();
                if (this$salesReturnCode == null) {
                    if (other$salesReturnCode != null) {
                        return false;
                    }
                } else if (!this$salesReturnCode.equals(other$salesReturnCode)) {
                    return false;
                }

                Object this$salesReturnBatchNo = this.getSalesReturnBatchNo();
                Object other$salesReturnBatchNo = other.getSalesReturnBatchNo();
                if (this$salesReturnBatchNo == null) {
                    if (other$salesReturnBatchNo != null) {
                        return false;
                    }
                } else if (!this$salesReturnBatchNo.equals(other$salesReturnBatchNo)) {
                    return false;
                }

                // Only the text of the salesman name is compared. Nothing ties it to any id.
                orgSalesmanNameEqual: {
                    Object this$orgSalesmanName = this.getOrgSalesmanName();
                    Object other$orgSalesmanName = other.getOrgSalesmanName();
                    if (this$orgSalesmanName == null) {
                        if (other$orgSalesmanName == null) {
                            break orgSalesmanNameEqual;
                        }
                    } else if (this$orgSalesmanName.equals(other$orgSalesmanName)) {
                        break orgSalesmanNameEqual;
                    }

                    return false;
                }

                Object this$orgSalesmanDeptName = this.getOrgSalesmanDeptName();
                Object other$orgSalesmanDeptName = other.getOrgSalesmanDeptName();
                if (this$orgSalesmanDeptName == null) {
                    if (other$orgSalesmanDeptName != null) {
                        return false;
                    }
                } else if (!this$orgSalesmanDeptName.equals(other$orgSalesmanDeptName)) {
                    return false;
                }

                mdmBelongCompanyEqual: {
                    Object this$mdmBelongCompany = this.getMdmBelongCompany();
                    Object other$mdmBelongCompany = other.getMdmBelongCompany();
                    if (this$mdmBelongCompany == null) {
                        if (other$mdmBelongCompany == null) {
                            break mdmBelongCompanyEqual;
                        }
                    } else if (this$mdmBelongCompany.equals(other$mdmBelongCompany)) {
                        break mdmBelongCompanyEqual;
                    }

                    return false;
                }

                Object this$psStoreName = this.getPsStoreName();
                Object other$psStoreName = other.getPsStoreName();
                if (this$psStoreName == null) {
                    if (other$psStoreName != null) {
                        return false;
                    }
                } else if (!this$psStoreName.equals(other$psStoreName)) {
                    return false;
                }

                typeEqual: {
                    Object this$type = this.getType();
                    Object other$type = other.getType();
                    if (this$type == null) {
                        if (other$type == null) {
                            break typeEqual;
                        }
                    } else if (this$type.equals(other$type)) {
                        break typeEqual;
                    }

                    return false;
                }

                tradeOrderNoEqual: {
                    Object this$tradeOrderNo = this.getTradeOrderNo();
                    Object other$tradeOrderNo = other.getTradeOrderNo();
                    if (this$tradeOrderNo == null) {
                        if (other$tradeOrderNo == null) {
                            break tradeOrderNoEqual;
                        }
                    } else if (this$tradeOrderNo.equals(other$tradeOrderNo)) {
                        break tradeOrderNoEqual;
                    }

                    return false;
                }

                Object this$orderType = this.getOrderType();
                Object other$orderType = other.getOrderType();
                if (this$orderType == null) {
                    if (other$orderType != null) {
                        return false;
                    }
                } else if (!this$orderType.equals(other$orderType)) {
                    return false;
                }

                cusCustomerNameEqual: {
                    Object this$cusCustomerName = this.getCusCustomerName();
                    Object other$cusCustomerName = other.getCusCustomerName();
                    if (this$cusCustomerName == null) {
                        if (other$cusCustomerName == null) {
                            break cusCustomerNameEqual;
                        }
                    } else if (this$cusCustomerName.equals(other$cusCustomerName)) {
                        break cusCustomerNameEqual;
                    }

                    return false;
                }

                Object this$cusCustomerCode = this.getCusCustomerCode();
                Object other$cusCustomerCode = other.getCusCustomerCode();
                if (this$cusCustomerCode == null) {
                    if (other$cusCustomerCode != null) {
                        return false;
                    }
                } else if (!this$cusCustomerCode.equals(other$cusCustomerCode)) {
                    return false;
                }

                reasonTypeNameEqual: {
                    Object this$reasonTypeName = this.getReasonTypeName();
                    Object other$reasonTypeName = other.getReasonTypeName();
                    if (this$reasonTypeName == null) {
                        if (other$reasonTypeName == null) {
                            break reasonTypeNameEqual;
                        }
                    } else if (this$reasonTypeName.equals(other$reasonTypeName)) {
                        break reasonTypeNameEqual;
                    }

                    return false;
                }

                explanationEqual: {
                    Object this$explanation = this.getExplanation();
                    Object other$explanation = other.getExplanation();
                    if (this$explanation == null) {
                        if (other$explanation == null) {
                            break explanationEqual;
                        }
                    } else if (this$explanation.equals(other$explanation)) {
                        break explanationEqual;
                    }

                    return false;
                }

                Object this$mdmWarehouseName = this.getMdmWarehouseName();
                Object other$mdmWarehouseName = other.getMdmWarehouseName();
                if (this$mdmWarehouseName == null) {
                    if (other$mdmWarehouseName != null) {
                        return false;
                    }
                } else if (!this$mdmWarehouseName.equals(other$mdmWarehouseName)) {
                    return false;
                }

                informSgStatusEqual: {
                    Object this$informSgStatus = this.getInformSgStatus();
                    Object other$informSgStatus = other.getInformSgStatus();
                    if (this$informSgStatus == null) {
                        if (other$informSgStatus == null) {
                            break informSgStatusEqual;
                        }
                    } else if (this$informSgStatus.equals(other$informSgStatus)) {
                        break informSgStatusEqual;
                    }

                    return false;
                }

                // BigDecimal.equals is false for the same amount at different scales. A
                // scale-insensitive match would need compareTo, which this method does not use.
                Object this$applyRefundMoney = this.getApplyRefundMoney();
                Object other$applyRefundMoney = other.getApplyRefundMoney();
                if (this$applyRefundMoney == null) {
                    if (other$applyRefundMoney != null) {
                        return false;
                    }
                } else if (!this$applyRefundMoney.equals(other$applyRefundMoney)) {
                    return false;
                }

                mdmLogisticsCompanyNameEqual: {
                    Object this$mdmLogisticsCompanyName = this.getMdmLogisticsCompanyName();
                    Object other$mdmLogisticsCompanyName = other.getMdmLogisticsCompanyName();
                    if (this$mdmLogisticsCompanyName == null) {
                        if (other$mdmLogisticsCompanyName == null) {
                            break mdmLogisticsCompanyNameEqual;
                        }
                    } else if (this$mdmLogisticsCompanyName.equals(other$mdmLogisticsCompanyName)) {
                        break mdmLogisticsCompanyNameEqual;
                    }

                    return false;
                }

                Object this$logisticsExpressNo = this.getLogisticsExpressNo();
                Object other$logisticsExpressNo = other.getLogisticsExpressNo();
                if (this$logisticsExpressNo == null) {
                    if (other$logisticsExpressNo != null) {
                        return false;
                    }
                } else if (!this$logisticsExpressNo.equals(other$logisticsExpressNo)) {
                    return false;
                }

                // These flag strings compare like any other text, so "Y" and "y" count as
                // different values.
                Object this$isTheHeadlessThing = this.getIsTheHeadlessThing();
                Object other$isTheHeadlessThing = other.getIsTheHeadlessThing();
                if (this$isTheHeadlessThing == null) {
                    if (other$isTheHeadlessThing != null) {
                        return false;
                    }
                } else if (!this$isTheHeadlessThing.equals(other$isTheHeadlessThing)) {
                    return false;
                }

                isExchangeGoodsEqual: {
                    Object this$isExchangeGoods = this.getIsExchangeGoods();
                    Object other$isExchangeGoods = other.getIsExchangeGoods();
                    if (this$isExchangeGoods == null) {
                        if (other$isExchangeGoods == null) {
                            break isExchangeGoodsEqual;
                        }
                    } else if (this$isExchangeGoods.equals(other$isExchangeGoods)) {
                        break isExchangeGoodsEqual;
                    }

                    return false;
                }

                afterSalesOrderInfoNoEqual: {
                    Object this$afterSalesOrderInfoNo = this.getAfterSalesOrderInfoNo();
                    Object other$afterSalesOrderInfoNo = other.getAfterSalesOrderInfoNo();
                    if (this$afterSalesOrderInfoNo == null) {
                        if (other$afterSalesOrderInfoNo == null) {
                            break afterSalesOrderInfoNoEqual;
                        }
                    } else if (this$afterSalesOrderInfoNo.equals(other$afterSalesOrderInfoNo)) {
                        break afterSalesOrderInfoNoEqual;
                    }

                    return false;
                }

                Object this$createUserName = this.getCreateUserName();
                Object other$createUserName = other.getCreateUserName();
                if (this$createUserName == null) {
                    if (other$createUserName != null) {
                        return false;
                    }
                } else if (!this$createUserName.equals(other$createUserName)) {
                    return false;
                }

                // Date.equals compares the millisecond timestamps of both Dates.
                createTimeEqual: {
                    Object this$createTime = this.getCreateTime();
                    Object other$createTime = other.getCreateTime();
                    if (this$createTime == null) {
                        if (other$createTime == null) {
                            break createTimeEqual;
                        }
                    } else if (this$createTime.equals(other$createTime)) {
                        break createTimeEqual;
                    }

                    return false;
                }

                Object this$updateUserName = this.getUpdateUserName();
                Object other$updateUserName = other.getUpdateUserName();
                if (this$updateUserName == null) {
                    if (other$updateUserName != null) {
                        return false;
                    }
                } else if (!this$updateUserName.equals(other$updateUserName)) {
                    return false;
                }

                // The last field checked. Passing it means all twenty-nine fields matched.
                Object this$updateTime = this.getUpdateTime();
                Object other$updateTime = other.getUpdateTime();
                if (this$updateTime == null) {
                    if (other$updateTime != null) {
                        return false;
                    }
                } else if (!this$updateTime.equals(other$updateTime)) {
                    return false;
                }

                // Reached only after every field has matched, null for null or equal for equal.
                return true;
            }
        }
    }

    /**
     * Hook used by equals. Returns true for this class and any subclass instance, and a subclass
     * may override it to narrow which objects it can equal.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SalesReturnExportDTO;
    }

    /**
     * Combines the same twenty-nine fields equals checks, in the same order, so equal rows give
     * equal hashes. Each step multiplies the running result by 59 and adds the field's hash, or 43
     * when the field is null. The int arithmetic wraps silently on overflow, which is expected for
     * a hash. For example, with a null status the result goes from 1 to 1*59+43=102, and a
     * checkStatus of 5 then gives 102*59+5=6023.
     */
    public int hashCode() {
        // 59 is the multiplier applied before each field is added, so the same values in different
        // fields give different hashes.
        int PRIME = 59;
        int result = 1;
        Object $status = this.getStatus();
        // Integer.hashCode is the int value itself, so a status of 43 contributes the same 43 as a
        // null status. Rows can collide this way yet still be told apart by equals.
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        Object $checkStatus = this.getCheckStatus();
        result = result * PRIME + ($checkStatus == null ? 43 : $checkStatus.hashCode());
        Object $salesReturnGoodsQty = this.getSalesReturnGoodsQty();
        // Long.hashCode folds the high 32 bits into the low 32, so for small non-negative
        // quantities the contribution equals the value.
        result = result * PRIME + ($salesReturnGoodsQty == null ? 43 : $salesReturnGoodsQty.hashCode());
        Object $salesReturnGiftQty = this.getSalesReturnGiftQty();
        result = result * PRIME + ($salesReturnGiftQty == null ? 43 : $salesReturnGiftQty.hashCode());
        Object $salesReturnCode = this.getSalesReturnCode();
        result = result * PRIME + ($salesReturnCode == null ? 43 : $salesReturnCode.hashCode());
        Object $salesReturnBatchNo = this.getSalesReturnBatchNo();
        result = result * PRIME + ($salesReturnBatchNo == null ? 43 : $salesReturnBatchNo.hashCode());
        Object $orgSalesmanName = this.getOrgSalesmanName();
        result = result * PRIME + ($orgSalesmanName == null ? 43 : $orgSalesmanName.hashCode());
        Object $orgSalesmanDeptName = this.getOrgSalesmanDeptName();
        result = result * PRIME + ($orgSalesmanDeptName == null ? 43 : $orgSalesmanDeptName.hashCode());
        Object $mdmBelongCompany = this.getMdmBelongCompany();
        result = result * PRIME + ($mdmBelongCompany == null ? 43 : $mdmBelongCompany.hashCode());
        Object $psStoreName = this.getPsStoreName();
        result = result * PRIME + ($psStoreName == null ? 43 : $psStoreName.hashCode());
        Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        Object $tradeOrderNo = this.getTradeOrderNo();
        result = result * PRIME + ($tradeOrderNo == null ? 43 : $tradeOrderNo.hashCode());
        Object $orderType = this.getOrderType();
        result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
        Object $cusCustomerName = this.getCusCustomerName();
        result = result * PRIME + ($cusCustomerName == null ? 43 : $cusCustomerName.hashCode());
        Object $cusCustomerCode = this.getCusCustomerCode();
        result = result * PRIME + ($cusCustomerCode == null ? 43 : $cusCustomerCode.hashCode());
        Object $reasonTypeName = this.getReasonTypeName();
        result = result * PRIME + ($reasonTypeName == null ? 43 : $reasonTypeName.hashCode());
        Object $explanation = this.getExplanation();
        result = result * PRIME + ($explanation == null ? 43 : $explanation.hashCode());
        Object $mdmWarehouseName = this.getMdmWarehouseName();
        result = result * PRIME + ($mdmWarehouseName == null ? 43 : $mdmWarehouseName.hashCode());
        Object $informSgStatus = this.getInformSgStatus();
        result = result * PRIME + ($informSgStatus == null ? 43 : $informSgStatus.hashCode());
        Object $applyRefundMoney = this.getApplyRefundMoney();
        // BigDecimal.hashCode depends on scale, so 1.0 and 1.00 usually hash differently. That is
        // consistent with equals treating them as different.
        result = result * PRIME + ($applyRefundMoney == null ? 43 : $applyRefundMoney.hashCode());
        Object $mdmLogisticsCompanyName = this.getMdmLogisticsCompanyName();
        result = result * PRIME + ($mdmLogisticsCompanyName == null ? 43 : $mdmLogisticsCompanyName.hashCode());
        Object $logisticsExpressNo = this.getLogisticsExpressNo();
        result = result * PRIME + ($logisticsExpressNo == null ? 43 : $logisticsExpressNo.hashCode());
        Object $isTheHeadlessThing = this.getIsTheHeadlessThing();
        result = result * PRIME + ($isTheHeadlessThing == null ? 43 : $isTheHeadlessThing.hashCode());
        Object $isExchangeGoods = this.getIsExchangeGoods();
        result = result * PRIME + ($isExchangeGoods == null ? 43 : $isExchangeGoods.hashCode());
        Object $afterSalesOrderInfoNo = this.getAfterSalesOrderInfoNo();
        result = result * PRIME + ($afterSalesOrderInfoNo == null ? 43 : $afterSalesOrderInfoNo.hashCode());
        Object $createUserName = this.getCreateUserName();
        result = result * PRIME + ($createUserName == null ? 43 : $createUserName.hashCode());
        Object $createTime = this.getCreateTime();
        // Date.hashCode comes from its millisecond timestamp, so changing the shared Date after
        // insertion moves the row's hash.
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        Object $updateUserName = this.getUpdateUserName();
        result = result * PRIME + ($updateUserName == null ? 43 : $updateUserName.hashCode());
        Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        // May be any int, including negative values, once the repeated multiplications wrap.
        return result;
    }

    /**
     * Lists all twenty-nine fields in declaration order, which is not the order equals checks
     * them. String concatenation prints any null field as the text null, so this never throws on
     * unset fields.
     */
    public String toString() {
        // Each value is printed with its own toString, so Dates use Date's default format and
        // BigDecimal keeps its scale, for example 5.00.
        return "SalesReturnExportDTO(salesReturnCode=" + this.getSalesReturnCode() + ", salesReturnBatchNo=" + this.getSalesReturnBatchNo() + ", orgSalesmanName=" + this.getOrgSalesmanName() + ", orgSalesmanDeptName=" + this.getOrgSalesmanDeptName() + ", mdmBelongCompany=" + this.getMdmBelongCompany() + ", psStoreName=" + this.getPsStoreName() + ", type=" + this.getType() + ", status=" + this.getStatus() + ", checkStatus=" + this.getCheckStatus() + ", tradeOrderNo=" + this.getTradeOrderNo() + ", orderType=" + this.getOrderType() + ", cusCustomerName=" + this.getCusCustomerName() + ", cusCustomerCode=" + this.getCusCustomerCode() + ", reasonTypeName=" + this.getReasonTypeName() + ", explanation=" + this.getExplanation() + ", mdmWarehouseName=" + this.getMdmWarehouseName() + ", informSgStatus=" + this.getInformSgStatus() + ", salesReturnGoodsQty=" + this.getSalesReturnGoodsQty() + ", salesReturnGiftQty=" + this.getSalesReturnGiftQty() + ", applyRefundMoney=" + this.getApplyRefundMoney() + ", mdmLogisticsCompanyName=" + this.getMdmLogisticsCompanyName() + ", logisticsExpressNo=" + this.getLogisticsExpressNo() + ", isTheHeadlessThing=" + this.getIsTheHeadlessThing() + ", isExchangeGoods=" + this.getIsExchangeGoods() + ", afterSalesOrderInfoNo=" + this.getAfterSalesOrderInfoNo() + ", createUserName=" + this.getCreateUserName() + ", createTime=" + this.getCreateTime() + ", updateUserName=" + this.getUpdateUserName() + ", updateTime=" + this.getUpdateTime() + ")";
    }
}
