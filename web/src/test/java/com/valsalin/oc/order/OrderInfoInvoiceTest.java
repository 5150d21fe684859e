/*
 * Tests the order invoice endpoints over HTTP: saving an invoice choice onto an order and reading
 * it back, and checking which orders may be invoiced. The saved record holds a head name and
 * taxpayer number that the DTO never sets, so the save fills them in from elsewhere, given
 * invoiceId 1201. The check test seeds four orders and compares accepted and refused ids, first
 * for the listed numbers and then with select-all set.
 */
package com.valsalin.oc.order;

import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.AddOrderInfoInvoiceDTO;
import com.valsalin.oc.model.dto.order.OrderInfoInvoiceDTO;
import com.valsalin.oc.model.dto.order.invoice.QueryInvoiceDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderInfoInvoiceTest {
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void saveInvoiceCopiesTheCustomerInvoiceOntoTheOrder() {
        Rows.order(jdbc, 950000301L, "status", 2);
        // Removes any invoice row already on this order so the count after saving starts from
        // zero.
        jdbc.update("delete from oc_order_info_invoice where oc_order_info_id = 950000301");
        AddOrderInfoInvoiceDTO dto = new AddOrderInfoInvoiceDTO();
        dto.setOrderInfoId(950000301L);
        dto.setIsInvoice(1);
        dto.setInvoiceId(1201L);
        dto.setRemark("r1");
        Http.post("order_info_invoice/v1/save_order_info_invoice", dto);
        // Saving twice must still leave one row, so a repeat save updates the order's invoice
        // instead of adding a second one.
        Http.post("order_info_invoice/v1/save_order_info_invoice", dto);
        assertThat(jdbc.queryForObject("select count(*) from oc_order_info_invoice where oc_order_info_id = 950000301", Integer.class)).isEqualTo(1);
        // The order id goes in the query string and the request body is null.
        var saved = Http.post("order_info_invoice/v1/query_order_info_invoice?orderInfoId=950000301", null, OrderInfoInvoiceDTO.class).getContent();
        assertThat(saved.getIsInvoice()).isEqualTo(1);
        assertThat(saved.getInvoiceHeadName()).isEqualTo("测试公司");
        assertThat(saved.getTaxpayerNo()).isEqualTo("91110000000000001X");
    }

    @Test
    void checkInvoiceAcceptsOnlyCompletedNonMonthlyOrdersWithUninvoicedAr() {
        Rows.order(jdbc, 950000401L, "status", 7, "order_source", 1);
        // Differs from 950000401 only by status 6, and is refused.
        Rows.order(jdbc, 950000402L, "status", 6, "order_source", 1);
        // Differs from 950000401 only by settle_type 2, and is refused.
        Rows.order(jdbc, 950000403L, "status", 7, "order_source", 1, "settle_type", 2);
        // Seeded with the same columns as 950000401 yet refused below, so its outcome turns on
        // data other than these columns.
        Rows.order(jdbc, 950000404L, "status", 7, "order_source", 1);
        QueryInvoiceDTO dto = new QueryInvoiceDTO();
        dto.setTradeOrderNoList(new ArrayList<>(List.of("T950000401", "T950000402", "T950000403", "T950000404")));
        var result = Http.post("invoice/v1/check_invoice", dto, BasicsBatchVO.class).getContent();
        assertThat(result.getSuccessTotal()).isEqualTo(1);
        assertThat(result.getErrorIds()).containsExactlyInAnyOrder(950000402L, 950000403L, 950000404L);
        // With isSelectAll set, the same four numbers give a total of 1, not 4, and that one order
        // passes.
        dto.setIsSelectAll("1");
        var all = Http.post("invoice/v1/check_invoice", dto, BasicsBatchVO.class).getContent();
        assertThat(all.getTotal()).isEqualTo(1);
        assertThat(all.getSuccessTotal()).isEqualTo(1);
    }
}
