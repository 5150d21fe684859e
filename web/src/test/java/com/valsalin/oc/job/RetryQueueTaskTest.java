/*
 * Drains three kinds of retry queue through their task endpoints: type-2 compensate tasks, the
 * to_fc and to_oms compensate tasks with their error counts and next run time, and unsent purchase
 * payables. Rows are written with replace into or through compensateTaskBiz. Each task then runs
 * with its remote call made to fail for chosen payloads by Remotes.failing. The tests check which
 * rows reach success, how error_count grows, which cause is stored, when the next run is set and
 * which rows are left untouched. The status helper reads each row's status by id as a string for
 * these checks.
 */
package com.valsalin.oc.job;

import com.alibaba.fastjson.JSON;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.service.adapter.fc.FcApAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.oms.OmsOrderAdapter;
import com.valsalin.oc.service.business.OcCompensateTaskBiz;
import com.valsalin.sg.store.model.dto.send.SgBatchSendCancelDto;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** The compensate and retry queues, drained through their task endpoints (other tests' queued rows kept out). */
@OcTest
class RetryQueueTaskTest {

    /**
     * Writes queue rows with fixed ids and reads back their status, counts and wait times.
     */
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Queues the type-2 compensate tasks that the drain task then picks up.
     */
    @Autowired
    private OcCompensateTaskBiz compensateTaskBiz;
    /**
     * Made to fail by payload in the to_fc tests.
     */
    @Autowired
    private FcArAdapter fcArAdapter;
    /**
     * Made to fail by payload in the to_oms tests.
     */
    @Autowired
    private OmsOrderAdapter omsOrderAdapter;
    /**
     * Made to fail by payload in the payables test.
     */
    @Autowired
    private FcApAdapter fcApAdapter;

    @Test
    void batchCancelSendTaskDrainsQueuedStockReleases() {
        // The pattern matches both B940000001 and B940000002, clearing leftovers so the count and
        // the single-row read below are exact.
        jdbc.update("delete from oc_compensate_task where param like '%B94000000%'");
        SgBatchSendCancelDto dto = new SgBatchSendCancelDto();
        dto.setBatchNo("B940000001");

        Db.excluding(jdbc, "oc_compensate_task", "times = 99", "type = 2", () -> {
            // A well-formed parameter: the JSON of a DTO with batch B940000001.
            compensateTaskBiz.add(2, JSON.toJSONString(dto), "release failed", BigDecimal.ONE);
            // A parameter that cannot be parsed as JSON, to show that a broken row is kept with
            // its failure recorded while the other row still drains.
            compensateTaskBiz.add(2, "{B940000002", "release failed", BigDecimal.ONE);
            Http.post("task/v1/batch_cancel_send_task", null);
        });

        // The well-formed task is removed once it has been drained.
        assertThat(jdbc.queryForObject("select count(*) from oc_compensate_task where param like '%B940000001%'", Integer.class)).isZero();
        Map<String, Object> broken = jdbc.queryForMap("select times, fail_reason from oc_compensate_task where param = '{B940000002'");
        // The broken task ends with times 1 and a stored reason.
        assertThat(broken.get("times")).isEqualTo(1);
        assertThat((String) broken.get("fail_reason")).isNotBlank();
    }

    @Test
    void toFcRetriesDueTasksAndMovesFailuresUpTheLadder() {
        // The last argument sets next_exe_time relative to now: -1 makes a row due, while 10 keeps
        // it waiting.
        String sql = "replace into oc_to_fc_compensate_task (id, is_delete, bill_id, bill_no, bill_type, content, status, error_count, next_exe_time)"
                + " values (?, 0, ?, ?, 'sales_return_refund', ?, ?, ?, now() + interval ? minute)";
        // Row 11 has empty content, no failures yet and is due.
        jdbc.update(sql, 940000011L, 940000011L, "SR940000011", "[]", "init", 0, -1);
        // Row 12 has non-empty content, so its call fails; it already has two failures and is due.
        jdbc.update(sql, 940000012L, 940000012L, "SR940000012", "[{\"sourceBillNo\":\"SR940000012\"}]", "fail", 2, -1);
        // Row 13 has failed once but is not due for 10 minutes, so the task skips it.
        jdbc.update(sql, 940000013L, 940000013L, "SR940000013", "[]", "fail", 1, 10);
        // Row 14 has six failures and is due, yet the task leaves it as it is.
        jdbc.update(sql, 940000014L, 940000014L, "SR940000014", "[]", "fail", 6, -1);

        // saveArSalesReturnExpense fails for any non-empty list, so among the due rows only row
        // 12's content triggers a failure.
        Db.excluding(jdbc, "oc_to_fc_compensate_task", "status = 'success'", "status in ('init', 'fail')", () -> Remotes.failing(fcArAdapter,
                "fcArExpenseApi", "saveArSalesReturnExpense", args -> !((List<?>) args[0]).isEmpty(), () -> Http.post("task/v1/to_fc", null)));

        Map<String, String> status = status("oc_to_fc_compensate_task", 940000011L, 940000014L);
        // Row 11 succeeds, while rows 13 and 14 keep fail because neither is retried.
        assertThat(status).containsEntry("940000011", "success").containsEntry("940000013", "fail").containsEntry("940000014", "fail");
        Map<String, Object> failed = jdbc.queryForMap("select status, error_count, error_cause,"
                + " timestampdiff(second, now(), next_exe_time) wait from oc_to_fc_compensate_task where id = 940000012");
        // Row 12's count goes from 2 to 3, and the failing call's message is stored as the cause.
        assertThat(failed).containsEntry("status", "fail").containsEntry("error_count", 3).containsEntry("error_cause", "stand-in down");
        assertThat(((Number) failed.get("wait")).longValue()).isBetween(100L, 125L); // ladder level 3 = 2m
        // Still 6, so a row with that many failures is not retried.
        assertThat(jdbc.queryForObject("select error_count from oc_to_fc_compensate_task where id = 940000014", Integer.class)).isEqualTo(6);
    }

    @Test
    void toFcCountsAThrowingCallAsFailedAndMarksTheReturnLogisticsOnSuccess() {
        String sql = "replace into oc_to_fc_compensate_task (id, is_delete, bill_id, bill_no, bill_type, content, status, error_count, next_exe_time)"
                + " values (?, 0, ?, ?, 'sales_return_refund', ?, ?, ?, now() - interval 1 minute)";
        // Row 15's content makes the call throw.
        jdbc.update(sql, 940000015L, 940000015L, "SR940000015", "[{\"sourceBillNo\":\"SR940000015\"}]", "fail", 2);
        // Row 16's content names in-result IN940000016, which matches the logistics row seeded
        // below.
        jdbc.update(sql, 940000016L, 940000016L, "SR940000016", "[{\"sgInResultNo\":\"IN940000016\"}]", "init", 1);
        // The return logistics row starts with is_generate_ar_expense set to '0'.
        Db.put(jdbc, "oc_sales_return_logistics", "id", 940000016L, "oc_sales_return_id", 940000016L, "sg_bill_no", "IN940000016", "is_generate_ar_expense", "0");

        Db.excluding(jdbc, "oc_to_fc_compensate_task", "status = 'success'", "status in ('init', 'fail')", () -> Remotes.failing(fcArAdapter,
                "fcArExpenseApi", "saveArSalesReturnExpense", args -> {
                    // Throwing, rather than returning true, covers the path where the call itself
                    // errors.
                    if (JSON.toJSONString(args[0]).contains("SR940000015")) {
                        throw new IllegalStateException("read timed out");
                    }
                    return false;
                }, () -> Http.post("task/v1/to_fc", null)));

        // The throw fails row 15 but row 16 still succeeds, so one error does not stop the rest of
        // the batch.
        assertThat(status("oc_to_fc_compensate_task", 940000015L, 940000016L)).containsEntry("940000015", "fail").containsEntry("940000016", "success");
        // The count goes from 2 to 3, with the exception's message stored as the cause.
        assertThat(jdbc.queryForMap("select error_count, error_cause from oc_to_fc_compensate_task where id = 940000015"))
                .containsEntry("error_count", 3).containsEntry("error_cause", "read timed out");
        // A success also flags the logistics row whose sg bill number matches the content.
        assertThat(jdbc.queryForObject("select is_generate_ar_expense from oc_sales_return_logistics where id = 940000016", String.class)).isEqualTo("1");
    }

    @Test
    void toOmsResendsDueReturnNotices() {
        String sql = "replace into oc_alns_to_oms_compensate_task (id, is_delete, bill_id, bill_no, content, status, error_count, next_exe_time)"
                + " values (?, 0, ?, ?, ?, ?, ?, now() - interval 1 minute)";
        // Empty content, so the notice succeeds.
        jdbc.update(sql, 940000021L, 940000021L, "SR940000021", "[]", "init", 1);
        // Non-empty content, so the notice fails and the count goes from 0 to 1.
        jdbc.update(sql, 940000022L, 940000022L, "SR940000022", "[{}]", "fail", 0);

        Db.excluding(jdbc, "oc_alns_to_oms_compensate_task", "status = 'success'", "status in ('init', 'fail')", () -> Remotes.failing(omsOrderAdapter,
                "omsToThirdApi", "saleReturnToAlns", args -> !((List<?>) args[0]).isEmpty(), () -> Http.post("task/v1/to_oms", null)));

        assertThat(status("oc_alns_to_oms_compensate_task", 940000021L, 940000022L))
                .containsEntry("940000021", "success").containsEntry("940000022", "fail");
        // The wait in seconds from now is read only for the row whose count reached 1.
        assertThat(jdbc.queryForObject("select timestampdiff(second, now(), next_exe_time) from oc_alns_to_oms_compensate_task"
                + " where id = 940000022 and error_count = 1", Long.class)).isBetween(20L, 31L); // ladder level 1 = 30s
    }

    @Test
    void toOmsCountsAThrowingNoticeAsFailedAndGoesOn() {
        String sql = "replace into oc_alns_to_oms_compensate_task (id, is_delete, bill_id, bill_no, content, status, error_count, next_exe_time)"
                + " values (?, 0, ?, ?, ?, ?, ?, now() - interval 1 minute)";
        // Non-empty content, so the call throws.
        jdbc.update(sql, 940000023L, 940000023L, "SR940000023", "[{}]", "fail", 1);
        // Empty content, which returns normally even though row 23 threw.
        jdbc.update(sql, 940000024L, 940000024L, "SR940000024", "[]", "init", 1);

        Db.excluding(jdbc, "oc_alns_to_oms_compensate_task", "status = 'success'", "status in ('init', 'fail')", () -> Remotes.failing(omsOrderAdapter,
                "omsToThirdApi", "saleReturnToAlns", args -> {
                    if (!((List<?>) args[0]).isEmpty()) {
                        throw new IllegalStateException("read timed out");
                    }
                    return false;
                }, () -> Http.post("task/v1/to_oms", null)));

        assertThat(status("oc_alns_to_oms_compensate_task", 940000023L, 940000024L))
                .containsEntry("940000023", "fail").containsEntry("940000024", "success");
        // The count goes from 1 to 2, with the exception message stored.
        assertThat(jdbc.queryForMap("select error_count, error_cause from oc_alns_to_oms_compensate_task where id = 940000023"))
                .containsEntry("error_count", 2).containsEntry("error_cause", "read timed out");
    }

    @Test
    void sendFcApExpenseResendsUnsentPayablesUnderTheFailureCap() {
        // Purchase log rows keep a string status and an error count, and the call's payload is
        // built from content.
        String sql = "replace into oc_purchase_log (id, is_delete, order_no, type, result_no, status, error_count, content) values (?, 0, ?, '1', ?, ?, ?, ?)";
        // Row 31 has status '0', no failures and content without 'list', so the send succeeds.
        jdbc.update(sql, 940000031L, "PO940000031", "R940000031", "0", 0, "{}");
        // Row 32's content contains 'list', so the send fails; with a count of 3 it is still
        // retried.
        jdbc.update(sql, 940000032L, "PO940000032", "R940000032", "2", 3, "{\"list\":[{}]}");
        // Row 33 is left as it is, so a row with five failures gets no further sends.
        jdbc.update(sql, 940000033L, "PO940000033", "R940000033", "2", 5, "{}");

        Db.excluding(jdbc, "oc_purchase_log", "status = '1'", "status <> '1'", () -> Remotes.failing(fcApAdapter, "fcApExpenseApi", "saveApExpense",
                args -> JSON.toJSONString(args[0]).contains("list"), () -> Http.post("task/v1/send_fc_ap_expense", null)));

        // Only row 31 reaches status '1'.
        assertThat(status("oc_purchase_log", 940000031L, 940000033L))
                .containsEntry("940000031", "1").containsEntry("940000032", "2").containsEntry("940000033", "2");
        // Row 32 goes from 3 to 4, while row 33 stays at 5.
        assertThat(jdbc.queryForList("select error_count from oc_purchase_log where id in (940000032, 940000033) order by id", Integer.class))
                .containsExactly(4, 5);
    }

    /**
     * Maps each id in the inclusive range to its status as a string, so numeric and text status
     * columns compare the same way.
     */
    private Map<String, String> status(String table, long from, long to) {
        Map<String, String> map = new java.util.HashMap<>();
        // The row callback fills the map, because this query overload returns nothing.
        jdbc.query("select id, status from " + table + " where id between ? and ?", rs -> {
            map.put(rs.getString(1), rs.getString(2));
        }, from, to);
        return map;
    }
}
