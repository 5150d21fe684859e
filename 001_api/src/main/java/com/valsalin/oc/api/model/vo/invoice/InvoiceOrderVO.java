/*
 * Lombok @Data view of one order for invoicing: trade and sales-order references, payer, the money
 * receivable and not yet invoiced, its product lines, per-company uninvoiced amounts and linked
 * sales returns.
 */
package com.valsalin.oc.api.model.vo.invoice;

import com.valsalin.oc.api.model.vo.sales.SalesReturnVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class InvoiceOrderVO {

    private Long id;
    //电商平台交易单号/微信小程序交易单号
    private String tradeOrderNo;
    //下单时间
    private Date orderInfoDate;
    //付款人
    private String payer;
    //付款人账户类型
    private String payerType;

    //应收款
    private BigDecimal receivableMoney;
    //未开票金额
    private BigDecimal notInvoiceMoney;
    //商品数量总和
    private long totalSkuQty;
    //商品种类总和
    private Integer totalCount;
    //商品详情
    private List<OrderSkuVO> orderSkuList;
    //下单单号:销售订单单号
    private String actualSingle;
    //下单单号id:销售订单主键
    private Long actualSingleId;
    //下单单号类型:WHOLESALE-大货销售单 RETAIL-零售销售单 VIP-代发单
    private String actualSingleType;
    //订单来源: ECOMMERCE-电商平台  WECHAT_APPLET-微信小程序
    private String orderSource;
    //主体开票
    private List<CompanyInvoiceVO> companyList;
    //实际金额
    private BigDecimal returnAmount;
    //退货-销售单
    private List<SalesReturnVO> salesReturnList;
}
