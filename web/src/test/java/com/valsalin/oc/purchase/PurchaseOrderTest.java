/*
 * Drives purchase order, demand, return order and resend endpoints over HTTP on rows inserted
 * straight into the tables, checking each state rule both ways. Statuses are stored as strings, so
 * seeded values and read-back values are compared as text. refused returns the response
 * description so a test can look for part of the refusal message, and col reads one column of one
 * row as a string.
 */
package com.valsalin.oc.purchase;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.aftersales.Rows;
import com.valsalin.oc.model.dto.purchase.AffirmDemandDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseLogQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandIdListDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderCheckDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderBatchOperationDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class PurchaseOrderTest {
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Statuses are given in the order confirm, check, warehouse notice; every seeded order is
     * active and not deleted.
     */
    private void order(long id, String confirm, String check, String notice) {
        Rows.insert(jdbc, "oc_purchase_order", Map.of("id", id, "order_code", "T960-PO" + id, "confirm_status", confirm, "check_status", check,
                "warehousing_notice_status", notice, "status", "1", "is_delete", 0));
    }

    private static String refused(String path, Object body) {
        return Http.post(path, body).getDesc();
    }

    /**
     * Reads the value as a string whatever the column type, so numeric columns such as is_delete
     * are compared as text.
     */
    private String col(String table, String col, long id) {
        return jdbc.queryForObject("select " + col + " from " + table + " where id = ?", String.class, id);
    }

    @Test
    void checkPurchaseOrderAuditsConfirmedOrder() {
        // Confirmed (2) but not yet audited (1), the state audit accepts.
        order(960000501L, "2", "1", "1");
        PurchaseOrderCheckDTO dto = new PurchaseOrderCheckDTO();
        dto.setPurchaseOrderIds(List.of(960000501L));
        dto.setRemark("T960");
        assertThat(Http.post("purchase_order/v1/check_purchase_order", dto).isSuccess()).isTrue();
        // The audit stamps status 2, the auditor name admin and the remark from the request.
        assertThat(jdbc.queryForMap("select check_status, check_user_name, remark from oc_purchase_order where id = 960000501"))
                .containsEntry("check_status", "2").containsEntry("check_user_name", "admin").containsEntry("remark", "T960");
    }

    @Test
    void auditNeedsConfirmedUncheckedOrderAndCancelNeedsNoNotice() {
        // Three orders: unconfirmed; confirmed and audited; confirmed, audited and already
        // notified to the warehouse.
        order(960000511L, "1", "1", "1");
        order(960000512L, "2", "2", "1");
        order(960000513L, "2", "2", "2");
        PurchaseOrderCheckDTO dto = new PurchaseOrderCheckDTO();
        dto.setPurchaseOrderIds(List.of(960000511L));
        // Audit refuses an order that is not confirmed.
        assertThat(refused("purchase_order/v1/check_purchase_order", dto)).contains("不是已确认状态");
        dto.setPurchaseOrderIds(List.of(960000512L));
        // Audit refuses an order already audited.
        assertThat(refused("purchase_order/v1/check_purchase_order", dto)).contains("请勿重复审核");
        PurchaseOrderQueryDTO cancel = new PurchaseOrderQueryDTO();
        cancel.setPurchaseOrderIds(List.of(960000513L));
        // Cancelling an audit is refused once the warehouse notice has gone out (status 2).
        assertThat(refused("purchase_order/v1/cancel_check_purchase_order", cancel)).contains("不支持取消审核");
        cancel.setPurchaseOrderIds(List.of(960000512L));
        // The same cancel on an order without a notice puts its audit status back to 1.
        Http.post("purchase_order/v1/cancel_check_purchase_order", cancel);
        assertThat(col("oc_purchase_order", "check_status", 960000512L)).isEqualTo("1");
    }

    @Test
    void issueInNoticeSendsAllottedOrderToWarehouse() {
        // Confirmed and audited, with no notice yet.
        order(960000521L, "2", "2", "1");
        // One SKU line of 5, fully allotted and nothing stored yet, then split to store 2001 by
        // the warehouse row below.
        Rows.insert(jdbc, "oc_purchase_order_allot_detail", Map.of("id", 960000522L, "oc_purchase_order_id", 960000521L, "ps_sku_code", "SKU4001",
                "purchase_qty", 5, "not_allot_qty", 0, "yet_allot_qty", 5, "storage_qty", 0));
        Rows.insert(jdbc, "oc_purchase_order_allot_detail_warehouse", Map.of("id", 960000523L, "oc_purchase_order_id", 960000521L,
                "oc_allot_detail_id", 960000522L, "sg_store_id", 2001L, "ps_sku_code", "SKU4001", "qty", 5));
        PurchaseOrderQueryDTO dto = new PurchaseOrderQueryDTO();
        dto.setId(960000521L);
        // Not-yet-stored quantity is 5, the purchase quantity 5 minus stored 0.
        assertThat(Http.post("purchase_order/v1/select_purchase_order_details", dto).getContent().get("detailVOS").get(0).get("notStorageQty").asInt()).isEqualTo(5);
        assertThat(Http.post("oc_purchase_order_in/v1/issue_in_notice", dto).isSuccess()).isTrue();
        assertThat(col("oc_purchase_order", "warehousing_notice_status", 960000521L)).isEqualTo("2");
        // A notice number is stored; the test only checks that it contains "(".
        assertThat(col("oc_purchase_order", "sg_in_notice_no", 960000521L)).contains("(");
        // A second notice is refused because the order is no longer in the not-notified state.
        assertThat(refused("oc_purchase_order_in/v1/issue_in_notice", dto)).contains("未通知");
    }

    @Test
    void affirmDemandConfirmsOnlyDemandWithLines() {
        // One enabled period and two unconfirmed demands in it; only demand 960000532 gets a goods
        // line.
        Rows.insert(jdbc, "oc_purchase_periods", Map.of("id", 960000531L, "enable_status", "1", "is_delete", 0));
        for (long id : new long[]{960000532L, 960000533L}) {
            Rows.insert(jdbc, "oc_purchase_demand", Map.of("id", id, "code", "T960-PD" + id, "oc_purchase_periods_id", 960000531L, "is_special", 0,
                    "confirm_status", "0", "is_delete", 0));
        }
        Rows.insert(jdbc, "oc_purchase_demand_goods", Map.of("id", 960000534L, "oc_purchase_demand_id", 960000532L, "is_delete", 0));
        AffirmDemandDTO dto = new AffirmDemandDTO();
        dto.setOcPurchaseDemandIdList(List.of(960000532L));
        dto.setConfirmStatus("1");
        // Confirms demand 960000532, which has a line.
        Http.post("oc_purchase_demand/v1/affirm_demand", new ApiRequest<>(dto));
        assertThat(col("oc_purchase_demand", "confirm_status", 960000532L)).isEqualTo("1");
        dto.setOcPurchaseDemandIdList(List.of(960000533L));
        // Demand 960000533 has no lines, so confirming it is refused.
        assertThat(refused("oc_purchase_demand/v1/affirm_demand", new ApiRequest<>(dto))).contains("至少一条");
        PurchaseDemandIdListDTO del = new PurchaseDemandIdListDTO();
        del.setOcPurchaseDemandIdList(List.of(960000532L));
        // Demand 960000532 is now confirmed, so delete refuses it.
        assertThat(refused("oc_purchase_demand/v1/delete_demand", new ApiRequest<>(del))).contains("不是未确认状态");
        del.setOcPurchaseDemandIdList(List.of(960000533L));
        Http.post("oc_purchase_demand/v1/delete_demand", new ApiRequest<>(del));
        // Delete is soft: the row stays with is_delete 1.
        assertThat(col("oc_purchase_demand", "is_delete", 960000533L)).isEqualTo("1");
    }

    @Test
    void purchaseReturnAuditedWhenConfirmedAndDeletedOnlyUnconfirmed() {
        // Return order 960000541 is confirmed but not audited; 960000542 below is unconfirmed.
        Rows.insert(jdbc, "oc_purchase_return_order", Map.of("id", 960000541L, "purchase_return_order_code", "T960-PR1", "purchase_return_order_type", "1",
                "confirm_status", "2", "check_status", "1", "is_delete", 0));
        Rows.insert(jdbc, "oc_purchase_return_order", Map.of("id", 960000542L, "purchase_return_order_code", "T960-PR2", "purchase_return_order_type", "1",
                "confirm_status", "1", "check_status", "1", "is_delete", 0));
        PurchaseReturnOrderBatchOperationDTO dto = new PurchaseReturnOrderBatchOperationDTO();
        dto.setIds(new Long[]{960000541L});
        Http.post("purchase_return_order/v1/audit", dto);
        assertThat(col("oc_purchase_return_order", "check_status", 960000541L)).isEqualTo("2");
        // Delete refuses 960000541 because it is confirmed.
        assertThat(refused("purchase_return_order/v1/delete_purchase_return_order", dto)).contains("未确认");
        dto.setIds(new Long[]{960000542L});
        // Audit refuses 960000542 because it is not confirmed.
        assertThat(refused("purchase_return_order/v1/audit", dto)).contains("已确认");
        // The unconfirmed order can be deleted, and only its is_delete flag changes.
        Http.post("purchase_return_order/v1/delete_purchase_return_order", dto);
        assertThat(col("oc_purchase_return_order", "is_delete", 960000542L)).isEqualTo("1");
    }

    @Test
    void purchaseReturnOutNoticeCancelledWhileNothingIsShipped() {
        // Outbound notice already sent (status 2), with one goods line of 2 and nothing recorded
        // as shipped.
        Rows.insert(jdbc, "oc_purchase_return_order", Map.of("id", 960000545L, "purchase_return_order_code", "T960-PR3", "purchase_return_order_type", "1",
                "outbound_notice_status", "2", "is_delete", 0));
        Rows.insert(jdbc, "oc_purchase_return_order_goods", Map.of("id", 960000546L, "purchase_return_order_id", 960000545L, "ps_sku_code", "SKU4001", "sku_qty", 2, "is_delete", 0));
        // The id goes as a query parameter and the body is null.
        assertThat(Http.post("purchase_return_order/v1/cancel_outbound_notice?id=960000545", null).isSuccess()).isTrue();
        // Cancelling puts the notice status back to 1.
        assertThat(col("oc_purchase_return_order", "outbound_notice_status", 960000545L)).isEqualTo("1");
    }

    @Test
    void payableResendMarksLogSentAndRefusesCappedRows() {
        // Two failed logs (status 2): one with a single error and a content body, one already at 5
        // errors.
        Rows.insert(jdbc, "oc_purchase_log", Map.of("id", 960000551L, "status", "2", "error_count", 1, "content", "{\"sourceBillNo\":\"T960-PO\"}"));
        Rows.insert(jdbc, "oc_purchase_log", Map.of("id", 960000552L, "status", "2", "error_count", 5, "content", "{}"));
        OcPurchaseLogQueryDTO dto = new OcPurchaseLogQueryDTO();
        dto.setIds(List.of(960000551L));
        assertThat(Http.post("oc_purchase_log/v1/sg_callback_data_send_fc", dto).isSuccess()).isTrue();
        // A resend that succeeds marks the log as sent (status 1).
        assertThat(col("oc_purchase_log", "status", 960000551L)).isEqualTo("1");
        // Resending the same log again answers with a description containing "重传成功".
        assertThat(Http.post("oc_purchase_log/v1/sg_callback_data_send_fc", dto).getDesc()).contains("重传成功");
        dto.setIds(List.of(960000552L));
        // Log 960000552 already has 5 errors and is refused.
        assertThat(Http.post("oc_purchase_log/v1/sg_callback_data_send_fc", dto).getDesc()).contains("大于等于5");
    }
}
