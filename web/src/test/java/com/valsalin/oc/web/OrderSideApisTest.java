/*
 * Covers several smaller order-side API beans: invoices by order ids, out-effective batches,
 * purchase orders by code with their brands, invoiceable orders of a customer and a sales return's
 * detail. Each test seeds rows with fixed ids through Rows.columns and calls one bean directly. It
 * then asserts which records survive the API's filters.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.Rows;
import com.valsalin.oc.api.InvoiceApi;
import com.valsalin.oc.api.OcPurchaseOrderApiApi;
import com.valsalin.oc.api.SalesReturnOrderApi;
import com.valsalin.oc.api.model.vo.sales.SalesReturnDetailVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGoodsVO;
import com.valsalin.oc.model.dto.order.invoice.QueryInvoiceDTO;
import com.valsalin.oc.api.OrderInfoInvoiceApi;
import com.valsalin.oc.api.model.vo.OrderInfoInvoiceVO;
import com.valsalin.oc.api.model.vo.OrderInfoOutEffectiveApi;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderVO;
import com.valsalin.oc.model.dto.order.info.OrderEffectiveQueryDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderSideApisTest {
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    OrderInfoInvoiceApi orderInfoInvoiceApi;
    @Autowired
    OrderInfoOutEffectiveApi outEffectiveApi;
    @Autowired
    OcPurchaseOrderApiApi purchaseOrderApi;
    @Autowired
    InvoiceApi invoiceApi;
    @Autowired
    SalesReturnOrderApi salesReturnOrderApi;

    /**
     * Passes comma-separated column names and their values in the same order.
     */
    void row(String table, long id, String cols, Object... vals) {
        Rows.columns(jdbc, table, id, cols, vals);
    }

    @Test
    void selectInvoiceByOrderIdAnswersOnlyInvoiceableOrders() {
        // Both orders are flagged invoiceable, but only the status-7 one is returned, so the
        // status 4 order is filtered out despite having an invoice.
        row("oc_order_info", 910000201L, "trade_order_no,status,is_invoice,is_delete", "OCW910000201", 7, 1, 0);
        row("oc_order_info", 910000202L, "trade_order_no,status,is_invoice,is_delete", "OCW910000202", 4, 1, 0);
        row("oc_order_info_invoice", 910000201L, "oc_order_info_id,invoice_head_name,is_delete", 910000201L, "head A", 0);
        row("oc_order_info_invoice", 910000202L, "oc_order_info_id,invoice_head_name,is_delete", 910000202L, "head B", 0);
        OrderInfoQueryDTO query = new OrderInfoQueryDTO();
        query.setOrderInfoIds(List.of(910000201L, 910000202L));
        assertThat(orderInfoInvoiceApi.selectInvoiceByOrderId(query).getContent()).extracting(OrderInfoInvoiceVO::getInvoiceHeadName).containsExactly("head A");
    }

    @Test
    void selectOrderInfoOutEffectiveListByOrderIds() {
        row("oc_order_info_out_effective", 910000211L, "oc_order_info_id,batch_code,qty,is_delete", 910000211L, "B1", 3, 0);
        // Belongs to an order id outside the query, so only batch "B1" may come back.
        row("oc_order_info_out_effective", 910000212L, "oc_order_info_id,batch_code,qty,is_delete", 910000299L, "B2", 4, 0);
        OrderEffectiveQueryDTO dto = new OrderEffectiveQueryDTO();
        dto.setOrderInfoIds(List.of(910000211L));
        assertThat(outEffectiveApi.selectOrderInfoOutEffectiveList(new ApiRequest<>(dto)).getContent())
                .extracting(OrderInfoOutEffectiveVO::getBatchCode).containsExactly("B1");
    }

    @Test
    void queryPurchaseOrderListByCodeCollectsBrandsOfGoods() {
        // Two goods rows with the same brand. Brand codes are expected as "BR7" once, so
        // duplicates collapse rather than joining to "BR7,BR7".
        row("oc_purchase_order", 910000221L, "order_code,status,is_delete", "PO910000221", 1, 0);
        row("oc_purchase_order_goods", 910000221L, "oc_purchase_order_id,ps_brand_id,ps_brand_code,ps_brand_name,is_delete", 910000221L, 7L, "BR7", "Brand7", 0);
        row("oc_purchase_order_goods", 910000222L, "oc_purchase_order_id,ps_brand_id,ps_brand_code,ps_brand_name,is_delete", 910000221L, 7L, "BR7", "Brand7", 0);
        PurchaseOrderQueryDTO dto = new PurchaseOrderQueryDTO();
        dto.setOrderCodeList(List.of("PO910000221"));
        List<PurchaseOrderVO> list = purchaseOrderApi.queryPurchaseOrderListByCode(new ApiRequest<>(dto)).getContent();
        assertThat(list).singleElement().satisfies(po -> {
            assertThat(po.getId()).isEqualTo(910000221L);
            assertThat(po.getPsBrandCodes()).isEqualTo("BR7");
        });
    }

    @Test
    void selectYesOrderDropsOrdersWithUnfinishedSalesReturns() {
        // Three finished orders (status 7) and one at status 4, all for the same customer, settle
        // type 1.
        for (long id = 910000231L; id <= 910000233L; id++) {
            row("oc_order_info", id, "trade_order_no,status,settle_type,cus_customer_id,is_delete", "OCW" + id, 7, 1, 910000231L, 0);
        }
        row("oc_order_info", 910000234L, "trade_order_no,status,settle_type,cus_customer_id,is_delete", "OCW910000234", 4, 1, 910000231L, 0);
        // Order ..232 has a return and refund at status 3, which counts as unfinished and drops
        // that order. Order ..233's are at status 5 and it stays. Order ..231 has no return and
        // stays, and ..234 is excluded by its status.
        row("oc_sales_return", 910000232L, "code,oc_order_info_no,type,status,is_delete", "SR910000232", "OCW910000232", "2", 3, 0);
        row("oc_sales_return_refund", 910000232L, "oc_sales_return_id,status,is_delete", 910000232L, 3, 0);
        row("oc_sales_return", 910000233L, "code,oc_order_info_no,type,status,is_delete", "SR910000233", "OCW910000233", "2", 5, 0);
        row("oc_sales_return_refund", 910000233L, "oc_sales_return_id,status,is_delete", 910000233L, 5, 0);
        QueryInvoiceDTO dto = new QueryInvoiceDTO();
        dto.setCusCustomerId(910000231L);
        assertThat(invoiceApi.selectYesOrder(new ApiRequest<>(dto)).getContent()).containsExactlyInAnyOrder("OCW910000231", "OCW910000233");
    }

    @Test
    void selectSalesReturnDetailByOrderIdAnswersTheReturnWithItsGoods() {
        row("oc_order_info", 910000241L, "trade_order_no,status,is_delete", "OCW910000241", 7, 0);
        row("oc_order_info_items", 910000241L, "oc_order_info_id,ps_sku_code,sku_qty,ship_sku_qty,available_return_qty", 910000241L, "SKU910000241", 3, 3, 1);
        row("oc_sales_return", 910000241L, "code,oc_order_info_id,oc_order_info_no,type,status,is_delete", "SR910000241", 910000241L, "OCW910000241", "2", 3, 0);
        row("oc_sales_return_refund", 910000241L, "oc_sales_return_id,status,is_delete", 910000241L, 3, 0);
        // One goods row of 2 units, not a composition detail, against an item with 1 unit still
        // returnable.
        row("oc_sales_return_goods", 910000241L, "oc_sales_return_id,oc_order_info_id,oc_order_info_items_id,ps_sku_code,apply_return_qty,is_composition_details,is_delete",
                910000241L, 910000241L, 910000241L, "SKU910000241", 2, "0", 0);
        // Both arguments are 910000241, which is the order, return and goods id alike.
        SalesReturnDetailVO vo = salesReturnOrderApi.selectSalesReturnDetailByOrderId(910000241L, 910000241L).getContent();
        assertThat(vo.getSalesReturnCode()).isEqualTo("SR910000241");
        assertThat(vo.getGoodsVOList()).extracting(SalesReturnGoodsVO::getTid).containsExactly("G910000241");
    }
}
