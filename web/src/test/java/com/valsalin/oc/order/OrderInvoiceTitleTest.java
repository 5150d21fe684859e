/*
 * Calls OrderInfoBiz.handlerInvoice with in-memory orders and invoice DTOs to check the rules for
 * invoice titles. The first test covers a blank name and length limits that change with
 * invoiceHead. The second inserts payment rows to show that a company title on a settle type 1
 * order must match the payer name, while settle type 2 passes a different name.
 */
package com.valsalin.oc.order;

import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.OrderInfoInvoiceDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.business.OrderInfoBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@OcTest
class OrderInvoiceTitleTest {

    @Autowired
    private OrderInfoBiz orderInfoBiz;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The order is never written to the database; its trade order number follows the "T" plus id
     * form that the mismatch message quotes.
     */
    private static OrderInfo order(long id, int settleType) {
        OrderInfo order = new OrderInfo();
        order.setId(id);
        order.setTradeOrderNo("T" + id);
        order.setSettleType(settleType);
        return order;
    }

    private static OrderInfoInvoiceDTO invoice(String head, String name) {
        OrderInfoInvoiceDTO dto = new OrderInfoInvoiceDTO();
        dto.setIsInvoice(1);
        dto.setInvoiceHead(head);
        dto.setInvoiceHeadName(name);
        return dto;
    }

    @Test
    void titleMustBeGivenAndWithinItsLength() {
        OrderInfo order = order(930000601L, 1);
        // A name holding only a space is rejected as empty.
        assertThatThrownBy(() -> orderInfoBiz.handlerInvoice(order, invoice("2", " "))).hasMessage("发票抬头名称不能为空");
        // With head "2", 101 characters fail here and exactly 100 pass below.
        assertThatThrownBy(() -> orderInfoBiz.handlerInvoice(order, invoice("2", "公".repeat(101)))).hasMessage("发票抬头名称长度不能超过100个字");
        // With head "1", 51 characters already fail, so the limit for this head is 50.
        assertThatThrownBy(() -> orderInfoBiz.handlerInvoice(order, invoice("1", "个".repeat(51)))).hasMessage("发票抬头名称长度不能超过50个字");
        assertThat(orderInfoBiz.handlerInvoice(order, invoice("2", "公".repeat(100))).getOcOrderInfoId()).isEqualTo(930000601L);
    }

    @Test
    void companyTitleOfACashOrderMustMatchTheCompanyThatPaid() {
        // Deletes both ids before inserting rows with fixed ids, so a row left from an earlier run
        // cannot clash with the insert.
        jdbc.update("delete from oc_order_info_payment_info where oc_order_info_id in (930000602, 930000603)");
        jdbc.update("insert into oc_order_info_payment_info (id, oc_order_info_id, status, payer_type, payer_name, is_delete) values"
                + " (930000602, 930000602, 2, '2', '甲公司', 0), (930000603, 930000603, 2, '2', '甲公司', 0)");

        assertThatThrownBy(() -> orderInfoBiz.handlerInvoice(order(930000602L, 1), invoice("2", "乙公司")))
                .hasMessage("订单T930000602发票抬头【乙公司】与付款方【甲公司】不一致");
        // Spaces around the name are ignored when it is compared with the payer name.
        assertThat(orderInfoBiz.handlerInvoice(order(930000602L, 1), invoice("2", " 甲公司 "))).isNotNull();
        // Same payer as before, but settle type 2, and a different company title is accepted.
        assertThat(orderInfoBiz.handlerInvoice(order(930000603L, 2), invoice("2", "乙公司"))).isNotNull();
    }
}
