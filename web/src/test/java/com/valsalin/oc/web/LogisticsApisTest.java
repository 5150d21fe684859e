/*
 * Calls the order logistics and sales return logistics API beans directly and checks their effects
 * in the database. Each test first clears the rows it will count, then seeds an order or return
 * with fixed ids through Rows.columns. It calls the API, then reads back statuses, quantities,
 * logistics rows and operation log titles. Log rows may land after the call returns, so `log`
 * polls for them instead of reading once.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.Rows;
import com.valsalin.oc.api.OrderInfoLogisticsApi;
import com.valsalin.oc.api.SalesReturnLogisticsApi;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSaveDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSkuDTO;
import com.valsalin.oms.wharf.model.dto.delivery.bill.DeliveryOrder;
import com.valsalin.oms.wharf.model.dto.delivery.bill.DeliveryOrderItem;
import com.valsalin.oms.wharf.model.dto.delivery.bill.DeliveryOrderPackingItem;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class LogisticsApisTest {
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    OrderInfoLogisticsApi orderInfoLogisticsApi;
    @Autowired
    SalesReturnLogisticsApi salesReturnLogisticsApi;

    /**
     * Passes comma-separated column names and their values in the same order.
     */
    void row(String table, long id, String cols, Object... vals) {
        Rows.columns(jdbc, table, id, cols, vals);
    }

    /**
     * Clears the logistics, detail, out-effective and log rows of the order so that counts start
     * from zero on reruns. It then seeds the order (status 4, notice status "2", `qty` units) and
     * one item whose id equals the order id, with nothing shipped or returnable.
     */
    void orderWithItem(long id, int qty) {
        for (String t : List.of("oc_order_info_logistics", "oc_order_info_logistics_details", "oc_order_info_out_effective", "oc_order_info_log")) {
            // The log table is keyed by `business_id` holding the id as text, and the others by
            // numeric `oc_order_info_id`. The ternary picks both the column and the parameter
            // type.
            jdbc.update("delete from " + t + (t.endsWith("_log") ? " where business_id=?" : " where oc_order_info_id=?"), t.endsWith("_log") ? String.valueOf(id) : id);
        }
        row("oc_order_info", id, "trade_order_no,status,sku_count,gift_sku_count,out_store_notice_status,is_additional_order,is_delete", "OCW" + id, 4, qty, 0, "2", 0, 0);
        row("oc_order_info_items", id, "oc_order_info_id,ps_sku_code,ps_spu_classify,sku_qty,available_return_qty,ship_sku_qty", id, "SKU" + id, 1, qty, 0, 0);
    }

    /**
     * Polls up to 50 times at 200 ms, about 10 s, until a log title exists for the business id. It
     * then joins all titles with commas and returns an empty string if none appeared, so the
     * caller's `contains` fails.
     */
    String log(String businessId) throws InterruptedException {
        String sql = "select title from oc_order_info_log where business_id=?";
        for (int i = 0; i < 50 && jdbc.queryForList(sql, String.class, businessId).isEmpty(); i++) {
            Thread.sleep(200);
        }
        return String.join(",", jdbc.queryForList(sql, String.class, businessId));
    }

    /**
     * Builds a push with one SKU line. `tid` must equal the order's or return's code, the express
     * number is "EX" + tid, and quantity is passed as text. `amount` may be null for order pushes.
     */
    OrderInfoLogisticsSaveDTO push(String tid, String oid, String qty, BigDecimal amount) {
        OrderInfoLogisticsSkuDTO sku = new OrderInfoLogisticsSkuDTO();
        sku.setOid(oid);
        sku.setOuter_sku_id("SKU");
        sku.setQty(qty);
        sku.setAmount(amount);
        OrderInfoLogisticsSaveDTO dto = new OrderInfoLogisticsSaveDTO();
        dto.setTid(tid);
        dto.setExpressno("EX" + tid);
        dto.setIssplit("0");
        dto.setDetail(List.of(sku));
        return dto;
    }

    @Test
    void saveOrderInfoLogisticsShipsPartThenAll() throws InterruptedException {
        orderWithItem(910000301L, 3);
        // The first push ships 2 of 3 units. A partial shipment gives status 5, notice status
        // stays "2", and shipped and returnable quantities both become 2.
        assertThat(orderInfoLogisticsApi.saveOrderInfoLogistics(push("OCW910000301", "P910000301", "2", null)).getCode()).isEqualTo("000");
        assertThat(jdbc.queryForMap("select status,out_store_notice_status from oc_order_info where id=910000301")).containsEntry("status", 5).containsEntry("out_store_notice_status", "2");
        assertThat(jdbc.queryForMap("select ship_sku_qty,available_return_qty from oc_order_info_items where id=910000301")).containsEntry("ship_sku_qty", 2).containsEntry("available_return_qty", 2);
        // The second push ships the last unit: 2 + 1 = 3 equals sku_qty, so the order reaches
        // status 6 and notice status "4".
        orderInfoLogisticsApi.saveOrderInfoLogistics(push("OCW910000301", "P910000301", "1", null));
        assertThat(jdbc.queryForMap("select status,out_store_notice_status from oc_order_info where id=910000301")).containsEntry("status", 6).containsEntry("out_store_notice_status", "4");
        // One logistics row is kept per push, both with the same express number.
        assertThat(jdbc.queryForList("select express_no from oc_order_info_logistics where oc_order_info_id=910000301", String.class)).containsExactly("EXOCW910000301", "EXOCW910000301");
        assertThat(log("910000301")).contains("物流信息推送");
    }

    @Test
    void saveOrderInfoLogisticsByOmsDeliversTheOrderOnce() throws InterruptedException {
        // Two units, all delivered by the single item line below, so the order completes in one
        // call.
        orderWithItem(910000311L, 2);
        DeliveryOrderItem item = new DeliveryOrderItem();
        item.setOid("S910000311");
        item.setQty(new BigDecimal("2"));
        DeliveryOrderPackingItem pack = new DeliveryOrderPackingItem();
        pack.setLogisticNumber("SF910000311");
        DeliveryOrder dto = new DeliveryOrder();
        dto.setTid("OCW910000311");
        dto.setItems(List.of(item));
        dto.setPackingItems(List.of(pack));
        dto.setSgPhyOutResultBillNo("SGOUT910000311");
        dto.setAuditTime("2026-01-02 10:00:00");
        // The full quantity in one call moves the order straight to status 6 and notice status
        // "4", skipping the partial status 5.
        assertThat(orderInfoLogisticsApi.saveOrderInfoLogisticsByOms(dto).getCode()).isEqualTo("000");
        assertThat(jdbc.queryForMap("select status,out_store_notice_status from oc_order_info where id=910000311")).containsEntry("status", 6).containsEntry("out_store_notice_status", "4");
        assertThat(jdbc.queryForMap("select ship_sku_qty from oc_order_info_items where id=910000311")).containsEntry("ship_sku_qty", 2);
        assertThat(log("910000311")).contains("出库结果单通知");
        // Resends the identical bill. The query below is filtered by bill number and must still
        // give exactly one row, so the repeat adds no second logistics row.
        orderInfoLogisticsApi.saveOrderInfoLogisticsByOms(dto);
        assertThat(jdbc.queryForList("select express_no from oc_order_info_logistics where oc_order_info_id=910000311 and sg_bill_no='SGOUT910000311'", String.class))
                .containsExactly("SF910000311");
    }

    @Test
    void saveSalesReturnLogisticsEntersTheReturnedGoods() throws InterruptedException {
        long id = 910000321L;
        // Clears entries, logistics and log of this return so that the single-entry and log checks
        // hold on reruns.
        jdbc.update("delete from oc_sales_return_go_down_entry where oc_sales_return_id=?", id);
        jdbc.update("delete from oc_sales_return_logistics where oc_sales_return_id=?", id);
        jdbc.update("delete from oc_order_info_log where business_id=?", String.valueOf(id));
        // A return in status 3 with refund money 0, so the later 20 can only come from the push.
        row("oc_sales_return", id, "code,status,is_delete", "SR" + id, 3, 0);
        row("oc_sales_return_refund", id, "oc_sales_return_id,return_money,is_delete", id, BigDecimal.ZERO, 0);
        // The item row belongs to another order id but shares the return's id, which the goods row
        // below references. It has 5 units shipped and 5 returnable.
        row("oc_order_info_items", id, "oc_order_info_id,ps_sku_code,sku_qty,available_return_qty,ship_sku_qty", 910000399L, "SKU" + id, 5, 5, 5);
        row("oc_sales_return_goods", id, "oc_sales_return_id,oc_order_info_items_id,ps_sku_code,is_delete", id, id, "SKU" + id, 0);
        // 6 units exceed the 5 returnable and are rejected. Only the description is checked, and
        // the state assertions below show nothing changed for this call.
        ApiResponse<Void> tooMany = salesReturnLogisticsApi.saveSalesReturnLogistics(push("SR" + id, "P" + id, "6", BigDecimal.TEN));
        assertThat(tooMany.getDesc()).contains("存在无效的商品数量或金额");
        // 2 units with amount 20 are accepted: status 3 → 4 and refund money becomes 20.
        // Returnable 5 − 2 = 3, and one warehouse entry of qty 2 is written.
        assertThat(salesReturnLogisticsApi.saveSalesReturnLogistics(push("SR" + id, "P" + id, "2", new BigDecimal("20"))).getCode()).isEqualTo("000");
        assertThat(jdbc.queryForObject("select status from oc_sales_return where id=?", Integer.class, id)).isEqualTo(4);
        // `isEqualByComparingTo` ignores scale, so 20.00 from the column equals "20".
        assertThat(jdbc.queryForObject("select return_money from oc_sales_return_refund where id=?", BigDecimal.class, id)).isEqualByComparingTo("20");
        assertThat(jdbc.queryForObject("select available_return_qty from oc_order_info_items where id=?", Integer.class, id)).isEqualTo(3);
        assertThat(jdbc.queryForList("select qty from oc_sales_return_go_down_entry where oc_sales_return_id=?", Integer.class, id)).containsExactly(2);
        assertThat(log(String.valueOf(id))).contains("退货入库中");
    }
}
