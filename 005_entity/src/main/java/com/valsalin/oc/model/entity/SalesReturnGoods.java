/*
 * Maps one row of table oc_sales_return_goods through MyBatis-Plus: one line item of an
 * after-sales return. It links the sales order, the order line, the outbound line and the return
 * document, and holds requested and actual quantities and amounts, product, brand and combination
 * snapshots, batch data and the sale and supply companies. Lombok generates the accessors, and its
 * equals and hashCode leave out the BaseDo fields. The fields marked exist = false are not
 * columns. They hold pending company changes, which setNewCompany copies onto the persisted
 * company fields only when the company ID differs.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * <p>
 * 售后明细表
 * </p>
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
@TableName("oc_sales_return_goods")
public class SalesReturnGoods extends BaseDo {

    /**
     * Being static, this is neither a Lombok property nor a mapped column, and it is not
     * persisted.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 销售订单管理id 关联oc_order_info主键id
     */
    private Long ocOrderInfoId;

    /**
     * 售后单id 关联oc_sales_return主键id
     */
    private Long ocSalesReturnId;

    /**
     * 售后单code
     */
    private String ocSalesReturnCode;

    /**
     * 销售订单明细id 关联oc_order_info_items主键id:曾经发起过售后单，的 明细id
     */
    private Long ocOrderInfoItemsId;

    /**
     * 退货数量(订单数量)
     */
    private Integer applyReturnQty;

    /**
     * 实际退货数量
     */
    private Integer practicalReturnQty;

    /**
     * 退货单价(退款金额/退货数量)
     */
    private BigDecimal returnPrice;

    /**
     * 退货金额(实付金额/订单数量)
     */
    private BigDecimal returnMoney;

    /**
     * 实际退款金额
     */
    private BigDecimal practicalReturnMoney;

    /**
     * 是否组成明细(0:否/1:是)
     */
    private String isCompositionDetails;

    /**
     * 组合品品牌id
     */
    private Long compositionBrandId;

    /**
     * 组合品品牌code
     */
    private String compositionBrandCode;

    /**
     * 组合品品牌名称
     */
    private String compositionBrandName;

    /**
     * 组合品skuCode
     */
    private String compositionSkuCode;

    /**
     * 组合品skuName
     */
    private String compositionSkuName;

    /**
     * 组合品spuCode
     */
    private String compositionSpuCode;

    /**
     * 组合品spuName
     */
    private String compositionSpuName;

    /**
     * 第三方订单编号
     */
    private String externalOrderNum;

    /**
     * psSkuId
     */
    private Long psSkuId;

    /**
     * psSkuCode
     */
    private String psSkuCode;

    /**
     * psSkuName
     */
    private String psSkuName;

    /**
     * psSpuId
     */
    private Long psSpuId;

    /**
     * psSpuCode
     */
    private String psSpuCode;

    /**
     * psSpuName
     */
    private String psSpuName;

    /**
     * psBarCode
     */
    private String psBarCode;

    /**
     * psBrandId
     */
    private Long psBrandId;

    /**
     * psBrandCode
     */
    private String psBrandCode;

    /**
     * psBrandName
     */
    private String psBrandName;

    /**
     * psSpuClassify
     */
    private Integer psSpuClassify;

    /**
     * psCategoryName
     */
    private String psCategoryName;

    /**
     * psUnit
     */
    private String psUnit;

    /**
     * 专柜价
     */
    private BigDecimal psCounterPrice;

    /**
     * 供货价
     */
    private BigDecimal psSupplyPrice;

    /**
     * 单价(实付金额/订单数量)
     */
    private BigDecimal unitPrice;

    /**
     * 是否运费成本(0:否/1:是)
     */
    private String isFreightCost;

    /**
     * 运费成本
     */
    private BigDecimal freightCost;

    /**
     * psSkuThirdCode
     */
    private String psSkuThirdCode;

    /**
     * psWmsSkuThirdCode
     */
    private String psWmsSkuThirdCode;

    /**
     * psMainImgUrl
     */
    private String psMainImgUrl;

    /**
     * 规格
     */
    private String psSkuSpecValue;

    /**
     * saleCompanyId
     */
    private Long saleCompanyId;

    /**
     * saleCompanyName
     */
    private String saleCompanyName;

    /**
     * supplyCompanyId
     */
    private Long supplyCompanyId;

    /**
     * supplyCompanyName
     */
    private String supplyCompanyName;

    /**
     * 商品别名
     */
    private String psSpuAlias;

    /**
     * 售前状态修改，修改后的公司
     */
    @TableField(exist = false)
    private Long changedSaleCompanyId;
    /**
     * Pending sale company name, used together with changedSaleCompanyId. It is copied only when
     * the ID differs, so a new name under the same ID is ignored.
     */
    @TableField(exist = false)
    private String changedSaleCompanyName;
    /**
     * Pending supply company ID. When it is null, no supply company change is applied.
     */
    @TableField(exist = false)
    private Long changedSupplyCompanyId;
    /**
     * Pending supply company name, copied only together with a differing changedSupplyCompanyId.
     */
    @TableField(exist = false)
    private String changedSupplyCompanyName;

    /**
     * Held in memory only. MyBatis-Plus neither reads nor writes it as a column.
     */
    @TableField(exist = false)
    private String sourceBillNo;
    /**
     * 商品本地单号
     */
    private String lineNo;

    /**
     * 出库明细主键id
     */
    private Long ocOrderInfoOutEffectiveId;

    /**
     * 批次号
     */
    private String batchCode;
    /**
     * 生产日期
     */
    private String productDate;
    /**
     * 到期日期
     */
    private String expireDate;

    /**
     * 返利金额
     */
    private BigDecimal rebateAmount;

    /**
     * 实际返利金额
     */
    private BigDecimal practicalRebateAmount;
    /**
     * 备注
     */
    private String remarks;

    /**
     * Message kept on the object only. It never reaches the table row.
     */
    @TableField(exist = false)
    private String supplyErrorMsg;

    /**
     * Returns true when a pending ID is set and not equal by value to the current one. For
     * example, a pending 5L against a current 5L gives false, and a pending 5L against a null
     * current ID gives true.
     */
    public boolean saleCompanyIsChanged(){
        return changedSaleCompanyId != null && !changedSaleCompanyId.equals(this.saleCompanyId);
    }
    /**
     * Works the same way as saleCompanyIsChanged, but for the supply company fields.
     */
    public boolean supplyCompanyIsChanged(){
        return changedSupplyCompanyId != null && !changedSupplyCompanyId.equals(this.supplyCompanyId);
    }
    /**
     * Applies the sale and supply changes independently, so either, both or neither may happen.
     * After it runs, both checks return false, so a second call changes nothing.
     */
    public void setNewCompany(){
        // The check has to come before the copy, because once the ID is overwritten the comparison
        // would no longer see a difference.
        if(this.saleCompanyIsChanged()){
            this.saleCompanyId = this.changedSaleCompanyId;
            // The name is copied even when it is null, so setting only the pending ID clears the
            // stored name.
            this.saleCompanyName = this.changedSaleCompanyName;
        }
        // The supply side is tested separately, so a sale-only change leaves the supply fields
        // untouched.
        if(this.supplyCompanyIsChanged()){
            this.supplyCompanyId = this.changedSupplyCompanyId;
            // As on the sale side, a null pending name replaces the stored name.
            this.supplyCompanyName = this.changedSupplyCompanyName;
        }
    }
}
