/*
 * Drives delivery completion endpoints over HTTP and reads oc_order_info back to check their
 * effects. Confirming receipt is tried on one order in status 6 and one in status 4, and a
 * partial-delivery finish is tried on an order in status 5. Each test asserts the status written
 * and the other columns that the change also sets.
 */
package com.valsalin.oc.order;

import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.PartialDeliveryOrderFinishDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoIdDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderReceiptTest {
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void batchConfirmReceiptCompletesOnlyDeliveredOrders() {
        Rows.order(jdbc, 950000501L, "status", 6);
        // Gives the status 6 order one item line of 1 × SKU4001 totalling 80.
        Rows.put(jdbc, "oc_order_info_items", 950000503L, "oc_order_info_id", 950000501L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "ps_sku_name", "测试商品A 500ml", "sku_qty", 1, "total_money", 80);
        Rows.order(jdbc, 950000502L, "status", 4);
        OrderInfoIdDTO dto = new OrderInfoIdDTO();
        dto.setOrderInfoIds(List.of(950000501L, 950000502L));
        var result = Http.post("order_info/v1/batch_confirm_receipt", dto, BasicsBatchVO.class).getContent();
        // Only the status 4 order is refused; the status 6 order moves to 7 and the other keeps 4.
        assertThat(result.getErrorIds()).containsExactly(950000502L);
        assertThat(jdbc.queryForList("select status from oc_order_info where id in (950000501, 950000502) order by id", Integer.class)).containsExactly(7, 4);
        // Completion also sets finish_time on the accepted order.
        assertThat(jdbc.queryForObject("select finish_time is not null from oc_order_info where id = 950000501", Boolean.class)).isTrue();
    }

    @Test
    void partialDeliveryFinishMarksAPartlyDeliveredOrderDelivered() {
        // Status 5 with out_store_notice_status "2" moves to status 6, and is_part_delivery is set
        // to "1".
        Rows.order(jdbc, 950000511L, "status", 5, "out_store_notice_status", "2");
        PartialDeliveryOrderFinishDTO dto = new PartialDeliveryOrderFinishDTO();
        dto.setOrderInfoIds(List.of(950000511L));
        assertThat(Http.post("order_info/v1/partial_delivery_order_finish", dto, BasicsBatchVO.class).getContent().getSuccessTotal()).isEqualTo(1);
        assertThat(jdbc.queryForMap("select status, is_part_delivery from oc_order_info where id = 950000511")).containsEntry("status", 6).containsEntry("is_part_delivery", "1");
    }
}
