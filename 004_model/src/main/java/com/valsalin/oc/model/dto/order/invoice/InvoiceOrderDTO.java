/*
 * Describes one order for invoicing: money totals, SKU lines, the actual document it maps to,
 * per-company uninvoiced amounts and return records. Lombok's @Data generates accessors, equals,
 * hashCode and toString. totalSkuQty is a primitive long, so it reads 0 when unset, whereas
 * totalCount and the BigDecimal fields stay null.
 */
package com.valsalin.oc.model.dto.order.invoice;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class InvoiceOrderDTO {
    /**
     * Nullable wrapper id; the generated equals and hashCode compare it along with every other
     * field.
     */
    private Long id;
    /**
     * 订单号
     */
    private String tradeOrderNo;
    /**
     * 单据日期
     */
    private Date orderInfoDate;
    /**
     * 付款方
     */
    private String payer;
    /**
     * 付款方类型
     */
    private String payerType;
    /**
     * 应收金额
     */
    private BigDecimal receivableMoney;
    /**
     * 未开票金额
     */
    private BigDecimal notInvoiceMoney;
    /**
     * sku总数量
     */
    private long totalSkuQty;
    /**
     * 总个数
     */
    private Integer totalCount;
    /**
     * 订单sku
     */
    private List<OrderSkuDTO> orderSkuList;
    /**
     * 实际单据
     */
    private String actualSingle;
    /**
     * 实际单据id
     */
    private Long actualSingleId;
    /**
     * 实际单据类型
     */
    private String actualSingleType;
    /**
     * 订单来源
     */
    private String orderSource;
    /**
     * 主体公司
     */
    private List<CompanyInvoiceDTO> companyList;
    /**
     * 退款总额
     */
    private BigDecimal returnAmount;
    /**
     * 订单退货记录
     */
    private List<SalesReturnDTO> salesReturnList;
}
