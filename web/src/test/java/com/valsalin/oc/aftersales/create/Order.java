/*
 * Seeds a complete order of status `status` under one base id: the order row, two item lines each
 * with a logistics detail, a capital row and a payment row. Child ids are offsets from the base:
 * items id+1 and id+2, logistics id+3 and id+4, capital id+5, payment id+6. The line totals 2 × 30
 * + 1 × 40 = 100 match the order, capital and payment amounts of 100. Each row goes through
 * Rows.insert, so calling insert again with the same id replaces the rows.
 */
package com.valsalin.oc.aftersales.create;

import com.valsalin.oc.aftersales.Rows;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/** An order of customer 1001 (store 2001, salesman 7001) in the given status: SKUs 4001 (2 x 30) and 4002 (1 x 40), shipped lines, cash capital and a paid bank payment of 100. */
final class Order {
    private Order() {
    }

    static void insert(JdbcTemplate jdbc, long id, int status) {
        // The order's total, receivable and commodity amounts are all 100 with zero logistics,
        // matching the sum of the two lines.
        Rows.insert(jdbc, "oc_order_info", Map.ofEntries(Map.entry("id", id), Map.entry("status", status), Map.entry("trade_order_no", "T985-" + id),
                Map.entry("batch_no", "B985-" + id), Map.entry("order_info_date", new Date()), Map.entry("cus_customer_id", 1001L), Map.entry("cus_customer_code", "C1001"), Map.entry("cus_customer_name", "测试客户"),
                Map.entry("ps_store_id", 2001L), Map.entry("org_salesman_id", 7001L), Map.entry("pay_type", 2), Map.entry("settle_type", 1), Map.entry("order_type", 1),
                Map.entry("order_total_money", new BigDecimal("100")), Map.entry("receivable_money", new BigDecimal("100")), Map.entry("commodity_money", new BigDecimal("100")),
                Map.entry("logistics_money", BigDecimal.ZERO), Map.entry("is_delete", 0)));
        item(jdbc, id + 1, id, "4001", 2, "30");
        item(jdbc, id + 2, id, "4002", 1, "40");
        Rows.insert(jdbc, "oc_order_info_capital", Map.of("id", id + 5, "oc_order_info_id", id, "pay_way", "XJ", "amount", new BigDecimal("100"), "is_delete", 0));
        // The payment row holds the payer's account and bank and the receiving account and bank
        // separately; refund tests check which of these is copied where.
        Rows.insert(jdbc, "oc_order_info_payment_info", Map.ofEntries(Map.entry("id", id + 6), Map.entry("oc_order_info_id", id), Map.entry("status", 2),
                Map.entry("pay_type", 2), Map.entry("offline_type", 3), Map.entry("pay_money", new BigDecimal("100")), Map.entry("currency", "CNY"),
                Map.entry("pay_no", "PAY985-" + id), Map.entry("pay_time", new Date()),
                Map.entry("fc_fr_register_code", "FR985-" + id), Map.entry("pay_account", "62220985"), Map.entry("payer_name", "测试客户"), Map.entry("pay_bank", "工行"),
                Map.entry("receive_account", "95588"), Map.entry("receive_bank", "建行"), Map.entry("is_delete", 0)));
    }

    /**
     * Inserts one order line and its shipped logistics detail. The detail takes id + 2 and points
     * back to the line through oid.
     */
    private static void item(JdbcTemplate jdbc, long id, long orderId, String sku, int qty, String price) {
        // The line total is price times quantity: "30" with qty 2 gives 60.
        BigDecimal money = new BigDecimal(price).multiply(BigDecimal.valueOf(qty));
        // ps_sku_id is parsed from the code with Long.valueOf, so sku must be numeric. Both the
        // return quantity and the shipped quantity start at the full line quantity.
        Rows.insert(jdbc, "oc_order_info_items", Map.ofEntries(Map.entry("id", id), Map.entry("oc_order_info_id", orderId), Map.entry("ps_sku_id", Long.valueOf(sku)),
                Map.entry("ps_sku_code", sku), Map.entry("ps_sku_name", "商品" + sku), Map.entry("ps_spu_code", "P" + sku), Map.entry("sku_qty", qty),
                Map.entry("available_return_qty", qty), Map.entry("settle_price", new BigDecimal(price)), Map.entry("unit_price", new BigDecimal(price)),
                Map.entry("total_money", money), Map.entry("ps_spu_classify", 1), Map.entry("is_gift", 0)));
        Rows.insert(jdbc, "oc_order_info_logistics_details", Map.of("id", id + 2, "oc_order_info_id", orderId, "ps_sku_code", sku, "sku_qty", qty,
                "is_gift", 0, "is_details", "0", "oid", id, "is_delete", 0));
    }
}
