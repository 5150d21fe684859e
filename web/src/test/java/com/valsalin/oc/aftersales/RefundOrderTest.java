/*
 * Drives the refund-order endpoints end to end through Http against the running test service. Rows
 * are seeded by plain SQL under fixed ids in the 9600002xx range, and the tables are read back
 * afterwards. Before each check, the test deletes any earlier log or payment rows it depends on,
 * so a rerun sees only what the current run wrote. Log rows are awaited with Awaitility rather
 * than read once, because they may appear only after the response.
 */
package com.valsalin.oc.aftersales;

import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.api.model.vo.refund.OrderInfoForRefundBillVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderBatchOprDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

@OcTest
class RefundOrderTest {
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Seeds an order with after_sales_status 1 and a refund in the given status pointing at it,
     * both for customer 1001. refund_order_no is built from the refund id, so id 960000201 gives
     * T960-R960000201.
     */
    private void refund(long id, int status, long orderId) {
        Rows.insert(jdbc, "oc_order_info", Map.of("id", orderId, "after_sales_status", 1, "cus_customer_id", 1001L));
        Rows.insert(jdbc, "oc_refund_order_info", Map.of("id", id, "status", status, "oc_order_info_id", orderId, "refund_order_no", "T960-R" + id,
                "settle_type", 1, "cus_customer_id", 1001L));
    }

    /**
     * Returns 0 once a row with that id is gone; the tests use it to prove deletion.
     */
    private int count(String table, long id) {
        return jdbc.queryForObject("select count(*) from " + table + " where id = ?", Integer.class, id);
    }

    @Test
    void deleteDraftRefundOrderRemovesItAndClearsAfterSales() {
        // Status 1 is the deletable state; the next test shows status 4 being refused.
        refund(960000201L, 1, 960000200L);
        Rows.insert(jdbc, "oc_refund_order_payment_info", Map.of("id", 960000202L, "business_id", 960000201L, "refund_payment_type", 1));
        BasicsBatchVO vo = Http.post("refund_order_info/v1/delete_refund_order", List.of(960000201L), BasicsBatchVO.class).getContent();
        assertThat(vo.getSuccessTotal()).isEqualTo(1);
        assertThat(count("oc_refund_order_info", 960000201L)).isZero();
        assertThat(count("oc_refund_order_payment_info", 960000202L)).isZero();
        // Deleting the refund must set the order's after_sales_status back to NULL, not to 0.
        assertThat(jdbc.queryForObject("select after_sales_status from oc_order_info where id = 960000200", Integer.class)).isNull();
    }

    @Test
    void onlyDraftRefundOrdersMayBeDeletedOrCancelled() {
        refund(960000211L, 4, 960000210L);
        BasicsBatchVO vo = Http.post("refund_order_info/v1/delete_refund_order", List.of(960000211L), BasicsBatchVO.class).getContent();
        // A refused id is reported in errorIds instead of failing the request, and its row stays
        // in place.
        assertThat(vo.getErrorIds()).containsExactly(960000211L);
        assertThat(count("oc_refund_order_info", 960000211L)).isOne();
        // cancel_after_sales takes refundId in the query string with no body. The refusal arrives
        // in desc of a normal response, not as an HTTP error.
        assertThat(Http.post("refund_order_info/v1/cancel_after_sales?refundId=960000211", null).getDesc()).contains("只有待提交");
        refund(960000212L, 1, 960000210L);
        // Earlier log rows for this business id are removed first, so the wait below can be
        // satisfied only by this run's cancel.
        jdbc.update("delete from oc_order_info_log where business_id = '960000212'");
        Http.post("refund_order_info/v1/cancel_after_sales?refundId=960000212", null);
        // Status 9 is already set when the response returns, so it is read without waiting.
        assertThat(jdbc.queryForObject("select status from oc_refund_order_info where id = 960000212", Integer.class)).isEqualTo(9);
        String log = "select title, biz_type from oc_order_info_log where business_id = '960000212'";
        await().atMost(Duration.ofSeconds(10)).until(() -> !jdbc.queryForList(log).isEmpty());
        assertThat(jdbc.queryForMap(log)).containsEntry("title", "取消售后").containsEntry("biz_type", "1");
    }

    @Test
    void confirmRecordCardMarksOnAccountRefundConfirmed() {
        refund(960000221L, 6, 960000220L);
        // Clears every earlier 确认挂账 log row, so the final check can demand exactly one row, for
        // this refund.
        jdbc.update("delete from oc_order_info_log where title = '确认挂账'");
        // Links the refund to an original offline payment of 10 (pay_type 2, offline_type 3)
        // through the refund payment line below.
        Rows.insert(jdbc, "oc_order_info_payment_info", Map.of("id", 960000222L, "oc_order_info_id", 960000220L, "fc_fr_register_id", 1401L,
                "pay_type", 2, "offline_type", 3, "pay_money", new BigDecimal("10"), "status", 2));
        Rows.insert(jdbc, "oc_refund_order_payment_info", Map.of("id", 960000223L, "business_id", 960000221L, "refund_payment_type", 1,
                "oc_order_info_payment_info_id", 960000222L, "pay_money", new BigDecimal("10")));
        BasicsBatchVO vo = Http.post("refund_order_info/v1/confirm_record_card", List.of(960000221L), BasicsBatchVO.class).getContent();
        assertThat(vo.getErrorMessageList()).isEmpty();
        Map<String, Object> row = jdbc.queryForMap("select status, confirm_user_name from oc_refund_order_info where id = 960000221");
        // No Http.as call is made, so the request runs as the settings' user, expected to be
        // recorded as admin.
        assertThat(row).containsEntry("status", 8).containsEntry("confirm_user_name", "admin");
        String log = "select business_id from oc_order_info_log where title = '确认挂账'";
        // during(1s) requires the list to stay exactly [960000221] for a full second, so a
        // duplicate log row written late still fails.
        await().during(Duration.ofSeconds(1)).atMost(Duration.ofSeconds(10)).until(() -> jdbc.queryForList(log, String.class).equals(List.of("960000221")));
    }

    @Test
    void batchSubmitsSendOnAccountRefundToWaitOnAccountAndVirtualRefundToWaitRefund() {
        refund(960000241L, 1, 960000240L);
        RefundOrderBatchOprDTO dto = new RefundOrderBatchOprDTO();
        dto.setRefundOrderInfoId(960000241L);
        // With refundType 2 the status-1 refund ends in status 6 with check_status 4. With
        // refundType 1, the status-3 refund further down ends in status 5.
        dto.setRefundType(2);
        assertThat(Http.post("batch_audit_refund_order/v1/batch_audit_oa_refund_order", List.of(dto), BasicsBatchVO.class).getContent().getSuccessTotal()).isEqualTo(1);
        assertThat(jdbc.queryForMap("select status, check_status, refund_type from oc_refund_order_info where id = 960000241"))
                .containsEntry("status", 6).containsEntry("check_status", 4).containsEntry("refund_type", 2);
        // A DTO without refundOrderInfoId is refused with id不能为空 in desc.
        assertThat(Http.post("batch_audit_refund_order/v1/batch_audit_oa_refund_order", List.of(new RefundOrderBatchOprDTO())).getDesc()).contains("id不能为空");
        refund(960000242L, 3, 960000240L);
        // Set by SQL because the seeding helper fixes only status, order and customer.
        jdbc.update("update oc_refund_order_info set refund_type = 1, refund_reason_desc = '虚拟退款' where id = 960000242");
        dto.setRefundOrderInfoId(960000242L);
        dto.setRefundType(1);
        assertThat(Http.post("batch_audit_refund_order/v1/batch_audit_refund_order", List.of(dto), BasicsBatchVO.class).getContent().getSuccessTotal()).isEqualTo(1);
        assertThat(jdbc.queryForObject("select status from oc_refund_order_info where id = 960000242", Integer.class)).isEqualTo(5);
    }

    @Test
    void pcRefundViewSumsCapitalOfReadyToDeliverOrdersOnly() {
        // Status 4 is the state the query accepts; after status is set to 5 below, the same query
        // is refused with 不是待发货.
        Rows.insert(jdbc, "oc_order_info", Map.of("id", 960000250L, "status", 4, "order_total_money", new BigDecimal("35"), "logistics_money", new BigDecimal("5"),
                "receivable_money", new BigDecimal("35"), "is_delete", 0));
        Rows.insert(jdbc, "oc_order_info_capital", Map.of("id", 960000251L, "oc_order_info_id", 960000250L, "pay_way", "XY", "amount", new BigDecimal("30"), "is_delete", 0));
        OrderInfoQueryDTO dto = new OrderInfoQueryDTO();
        dto.setOrderInfoIds(List.of(960000250L));
        OrderInfoForRefundBillVO vo = Http.post("pc_refund_order/v1/query_order_for_refund", dto, OrderInfoForRefundBillVO.class).getContent();
        // With one order and one capital row, the capital sum is that row's 30 and the order total
        // is the order's 35.
        assertThat(vo.getSumCapitalMoney()).isEqualByComparingTo("30");
        assertThat(vo.getSumOrderTotalMoney()).isEqualByComparingTo("35");
        assertThat(vo.getOrderInfoForRefundVOList()).singleElement().satisfies(o -> assertThat(o.getCapitalVOList()).hasSize(1));
        jdbc.update("update oc_order_info set status = 5 where id = 960000250");
        assertThat(Http.post("pc_refund_order/v1/query_order_for_refund", dto).getDesc()).contains("不是待发货");
    }

    /** Sent as "2026-12-12 10:00:00", the format the DTOs declare. */
    static final Timestamp PAY_TIME = Timestamp.valueOf("2026-12-12 10:00:00");

    /**
     * Builds a 10 CNY refund line against original payment 960000232 with the given pay and
     * offline types; refundPaymentType is always 1.
     */
    private RefundOrderPaymentDTO payment(long refundId, int payType, int offlineType) {
        RefundOrderPaymentDTO dto = new RefundOrderPaymentDTO();
        dto.setBusinessId(refundId);
        dto.setRefundPaymentType(1);
        dto.setOcOrderInfoPaymentInfoId(960000232L);
        dto.setPayType(payType);
        dto.setOfflineType(offlineType);
        dto.setCurrency("CNY");
        dto.setPayMoney(BigDecimal.TEN);
        dto.setPayTime(PAY_TIME);
        return dto;
    }

    @Test
    void refundPaymentLineCreatedAgainstOriginalPaymentThenDeleted() {
        refund(960000231L, 1, 960000230L);
        // The original payment carries register code FR960, which the new line must copy into
        // source_register_code.
        Rows.insert(jdbc, "oc_order_info_payment_info", Map.of("id", 960000232L, "offline_type", 4, "fc_fr_register_code", "FR960", "pay_account", "ACC960"));
        // pay_no must be unique, as the duplicate check below shows, so a row left by an earlier
        // run is removed before this value is reused.
        jdbc.update("delete from oc_refund_order_payment_info where pay_no = 'T960-PN231'");
        RefundOrderPaymentDTO line = payment(960000231L, 2, 3);
        line.setPayNo("T960-PN231");
        Long id = Http.post("refund_order_payment_info/v1/generate_refund_payment", line, Long.class).getContent();
        Map<String, Object> row = jdbc.queryForMap("select source_register_code, status, pay_code from oc_refund_order_payment_info where id = ?", id);
        assertThat(row).containsEntry("source_register_code", "FR960").containsEntry("status", 2);
        // pay_code is generated by the service, and only its ZF prefix is fixed.
        assertThat((String) row.get("pay_code")).startsWith("ZF");
        // PAY_TIME comes back equal to the second because Http writes dates as yyyy-MM-dd HH:mm:ss
        // in GMT+8.
        assertThat(jdbc.queryForObject("select pay_time from oc_refund_order_payment_info where id = ?", Timestamp.class, id)).isEqualTo(PAY_TIME);
        // Creating the line also writes currency CNY and refund_type 1 onto the refund order
        // itself.
        assertThat(jdbc.queryForMap("select currency, refund_type from oc_refund_order_info where id = 960000231"))
                .containsEntry("currency", "CNY").containsEntry("refund_type", 1);
        assertThat(Http.post("refund_order_payment_info/v1/generate_refund_payment", payment(960000231L, 1, 1)).getDesc()).contains("原路退回");
        // Re-posting the first line reuses pay_no T960-PN231, and it is refused as a duplicate.
        assertThat(Http.post("refund_order_payment_info/v1/generate_refund_payment", line).getDesc()).contains("流水号重复");
        // delete_refund_payment takes a JSON array of line ids.
        Http.post("refund_order_payment_info/v1/delete_refund_payment", List.of(id));
        assertThat(count("oc_refund_order_payment_info", id)).isZero();
    }
}
