/*
 * Drives the scheduled order tasks through their task endpoints and checks the order rows and
 * remote payloads each task leaves. The tasks cover receipt completion, overdue cancellation,
 * freight expenses with apportionment and cash posting, invoice sync, points, closing additional
 * orders, push retry and sign-in completion. Orders are seeded through order(), which writes a
 * base row with the per-test columns appended by concat, and statuses() reads two orders' statuses
 * in id order. Adapter calls are captured with Remotes.recording, or made to fail for chosen
 * payloads with Remotes.failing. Most tests pair a row the task should change with one it should
 * leave, so both sides of its selection are checked.
 */
package com.valsalin.oc.job;

import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceAdapter;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

/** The scheduled order tasks, started through their task endpoints as the scheduler starts them (other tests' rows kept out). */
@OcTest
class OrderTaskTest {

    /**
     * Seeds orders and related rows and reads back what each task wrote.
     */
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Made to fail for one order's freight expense in the logistics test.
     */
    @Autowired
    private FcArAdapter fcArAdapter;
    /**
     * Captured in the points test so the credited amount can be read.
     */
    @Autowired
    private FcAccountFtpAdapter fcAccountFtpAdapter;
    /**
     * Captured in the invoice test so the rows sent can be read.
     */
    @Autowired
    private FcOrderInvoiceAdapter fcOrderInvoiceAdapter;

    @Test
    void updateOrderInfoReceivingCompletesOrdersShippedLongAgo() {
        // Shipped in 2001, long before now, so the receiving task completes this order.
        com.valsalin.oc.Rows.order(jdbc, 940002001L, "status", 6, "ship_time", "2001-01-01 00:00:00", "cus_customer_id", 1002L);
        com.valsalin.oc.Rows.put(jdbc, "oc_order_info_items", 940002003L, "oc_order_info_id", 940002001L, "ps_sku_name", "测试商品A 500ml", "total_money", 10);
        // Shipped in 2099, so it is not yet due and keeps status 6.
        order(940002002L, "status", 6, "order_type", 4, "ship_time", "2099-01-01 00:00:00");

        Db.excluding(jdbc, "oc_order_info", "status = -6", "status = 6",
                () -> assertThat(Http.post("task/v1/update_order_info_receiving", null).isSuccess()).isTrue());

        // Ascending ids give 7 for the old shipment and 6 for the future one.
        assertThat(statuses(940002001L, 940002002L)).containsExactly(7, 6);
        // Completion also stamps finish_time.
        assertThat(jdbc.queryForObject("select finish_time is not null from oc_order_info where id = 940002001", Boolean.class)).isTrue();
    }

    @Test
    void updateOrderInfoInvalidCancelsOverdueSelfServiceOrdersInTheWindow() {
        // Both orders share status 3, pay_check_status 1, a pay deadline of 2001-01-02 and an
        // order date inside the window given below; only order_source differs.
        Object[] overdue = {"status", 3, "pay_check_status", 1, "pay_valid_time", "2001-01-02 00:00:00", "order_info_date", "2001-01-01 12:00:00"};
        order(940002101L, concat(overdue, "order_source", 2));
        order(940002102L, concat(overdue, "order_source", 1));

        // The window is passed as JSON, and an order dated 2001-01-01 12:00 falls between its
        // start and end.
        Http.post("task/v1/update_order_info_invalid", "{\"orderDataStart\":\"2001-01-01 00:00:00\",\"orderDataEnd\":\"2001-01-02 00:00:00\"}");

        // Only the order_source 2 order is cancelled to 8; the order_source 1 order keeps 3.
        assertThat(statuses(940002101L, 940002102L)).containsExactly(8, 3);
    }

    @Test
    void logisticsMoneyExpenseIsFlaggedOnlyWhenFinanceAcceptsItAndItsResultApportionedOverTheCashPaymentAndPosted() {
        // Clearing these tables for order 201 lets the queryForMap reads below find exactly one
        // row each.
        for (String table : new String[]{"oc_order_expense_result", "oc_order_info_out_pay_apportion", "oc_order_info_out_pay_apportion_xj_details",
                "oc_order_info_payment_info"}) {
            jdbc.update("delete from " + table + " where oc_order_info_id = 940002201");
        }
        for (long id : new long[]{940002201L, 940002202L}) {
            // Both orders carry freight of 10 on a total of 110.
            order(id, "status", 6, "logistics_money", 10, "order_total_money", 110, "order_type", 1);
            Db.put(jdbc, "oc_order_info_address", "id", id, "oc_order_info_id", id, "receiver_name", "收货人", "receiver_address", "路1号");
        }

        // The expense call fails only when its payload names SO940002202, so order 201 is accepted
        // and order 202 is refused.
        Db.excluding(jdbc, "oc_order_info", "is_save_logistics_expense = '1'", "status in (5, 6, 7)", () -> Remotes.failing(fcArAdapter, "fcArExpenseApi",
                "saveArSalesExpenseNew", args -> com.alibaba.fastjson.JSON.toJSONString(args[0]).contains("SO940002202"),
                () -> Http.post("task/v1/order_info_logistics_money_to_generate_ar_expense", null)));

        // ifnull turns an unset flag into '0': the accepted order is flagged '1' and the refused
        // one stays unset.
        assertThat(jdbc.queryForList("select ifnull(is_save_logistics_expense, '0') from oc_order_info where id in (940002201, 940002202) order by id",
                String.class)).containsExactly("1", "0");

        // Before the apportion task runs, order 201 gets a freight apportion paid fully in XJ
        // (ratio 1, amount 10) and a paid payment of 10 under code P940002204.
        Db.put(jdbc, "oc_order_info_pay_apportion", "id", 940002203L, "oc_order_info_id", 940002201L, "expense_type", "运费", "capital_pay_way", "XJ",
                "capital_pay_ratio", 1, "capital_pay_money", 10, "capital_ship_pay_money", 0, "ship_money", 0);
        Db.put(jdbc, "oc_order_info_payment_info", "id", 940002204L, "oc_order_info_id", 940002201L, "status", 2, "pay_money", 10, "pay_code", "P940002204");
        Http.post("task/v1/save_order_info_out_pay_apportion", null);
        Map<String, Object> apportion = jdbc.queryForMap("select capital_pay_money, fc_ar_expense_bill_no from oc_order_info_out_pay_apportion where oc_order_info_id = 940002201");
        // The out apportion row takes 10 as its capital amount and gets an expense bill number.
        assertThat((BigDecimal) apportion.get("capital_pay_money")).isEqualByComparingTo("10");
        assertThat((String) apportion.get("fc_ar_expense_bill_no")).isNotBlank();

        Db.excluding(jdbc, "oc_order_info_out_pay_apportion", "is_generate_ftp = 1", "is_generate_ftp = 0 and oc_order_info_id <> 940002201",
                () -> Http.post("task/v1/creat_ftp_by_order_info_out_pay_apportion", null));
        // The cash detail row ties the apportioned 10 back to payment P940002204 and records the
        // posted ftp bill number.
        Map<String, Object> cash = jdbc.queryForMap("select pay_code, pay_money, fc_account_ftp_bill_no from oc_order_info_out_pay_apportion_xj_details where oc_order_info_id = 940002201");
        assertThat(cash).containsEntry("pay_code", "P940002204");
        assertThat((BigDecimal) cash.get("pay_money")).isEqualByComparingTo("10");
        assertThat((String) cash.get("fc_account_ftp_bill_no")).isNotBlank();
    }

    @Test
    void updateBatchFcInvoiceSendsChangedRowsUnderTheirFinanceIds() {
        com.valsalin.oc.Rows.order(jdbc, 950000301L, "status", 7, "is_invoice", 1);
        // Order 302 also has after_sales_status 2 and an undeleted invoice row linked to invoice
        // info 1201.
        com.valsalin.oc.Rows.order(jdbc, 950000302L, "status", 7, "is_invoice", 1, "after_sales_status", 2);
        com.valsalin.oc.Rows.put(jdbc, "oc_order_info_invoice", 950000302L, "oc_order_info_id", 950000302L, "cus_invoice_info_id", 1201L, "is_delete", 0);
        List<Object[]> calls = new ArrayList<>();

        Remotes.recording(fcOrderInvoiceAdapter, "fcOrderInfoInvoiceApi", "updateOrderInfoInvoiceList", calls,
                () -> Http.post("task/v1/update_batch_fc_invoice", null));

        // The JSON of the first call's argument must hold ids 1311 and 1312, which are not seeded
        // here, alongside order id 950000301.
        assertThat(com.alibaba.fastjson.JSON.toJSONString(calls.get(0)[0])).contains("\"id\":1311", "\"ocOrderInfoId\":950000301", "\"id\":1312");
    }

    @Test
    void generatesIntegralCreditsWholePointsOfDueCompletedOrders() {
        // Due in 2001 with 12 predicted points, so it is credited now.
        order(940002301L, "status", 7, "is_generates_integral", 1, "predict_integral", 12,
                "predict_generates_integral_time", "2001-01-01 00:00:00", "order_type", 1, "currency_type", 1);
        // Due in 2099, so it stays unrecorded.
        order(940002302L, "status", 7, "is_generates_integral", 1, "predict_integral", 5,
                "predict_generates_integral_time", "2099-01-01 00:00:00", "order_type", 1, "currency_type", 1);
        List<Object[]> calls = new ArrayList<>();

        Db.excluding(jdbc, "oc_order_info", "is_integral_recorded = 1", "is_integral_recorded = 0",
                () -> Remotes.recording(fcAccountFtpAdapter, "fcAccountFtpApi", "createFtp", calls, () -> Http.post("task/v1/generates_integral", null)));

        assertThat(jdbc.queryForList("select is_integral_recorded from oc_order_info where id in (940002301, 940002302) order by id", Integer.class))
                .containsExactly(1, 0);
        // Each recorded call's payload is a list, so flattening every call and picking source bill
        // 940002301 finds this order's ftp in whichever call carried it.
        FcAccountFtpDTO ftp = calls.stream().flatMap(args -> ((List<?>) ((ApiRequest<?>) args[0]).getJsonData()).stream()).map(FcAccountFtpDTO.class::cast)
                .filter(dto -> Long.valueOf(940002301L).equals(dto.getSourceBillId())).findFirst().orElseThrow();
        // 12 predicted points credit an amount of 12.
        assertThat(ftp.getAmount()).isEqualByComparingTo(BigDecimal.valueOf(12));
    }

    @Test
    void additionalOrderEndByAutoClosesExpiredRoundsWithoutAppendedGoods() {
        // Order 401's current round expired in 2001 and no appended order points at it.
        order(940002401L, "status", 4, "is_additional", 1, "additional_round", 2, "additional_round_invalid_time", "2001-01-01 00:00:00");
        // Order 402 names the appended order AO940002403, and order 403 links back to it, so 402
        // must stay additional.
        order(940002402L, "status", 4, "is_additional", 1, "additional_round", 2, "current_additional_round_order_code", "AO940002403");
        order(940002403L, "status", 3, "additional_order_id", 940002402L);
        com.valsalin.oc.Rows.put(jdbc, "oc_order_info_items", 940002404L, "oc_order_info_id", 940002401L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 1, "ps_spu_classify", 1);
        Db.put(jdbc, "oc_order_info_address", "id", 940002405L, "oc_order_info_id", 940002401L, "receiver_name", "张三", "receiver_address", "测试路1号");

        Db.excluding(jdbc, "oc_order_info", "is_additional = 0", "is_additional = 1", () -> Http.post("task/v1/additional_order_end_by_auto", null));

        Map<String, Object> ended = jdbc.queryForMap("select is_additional, additional_round, additional_round_invalid_time from oc_order_info where id = 940002401");
        // Closing drops the round from 2 to 1 and clears the expiry time along with the flag.
        assertThat(ended).containsEntry("is_additional", 0).containsEntry("additional_round", 1).containsEntry("additional_round_invalid_time", null);
        assertThat(jdbc.queryForObject("select is_additional from oc_order_info where id = 940002402", Integer.class)).isEqualTo(1);
    }

    @Test
    void pushOrderInfoRetryPushesWithThePayWayCodeOfTheSettings() {
        // A failed push: status 3, result 800 and no tries yet.
        order(940002501L, "pay_check_status", 4, "push_status", 3, "push_res_code", "800", "push_num", 0, "org_salesman_id", 7001L);
        Db.put(jdbc, "oc_order_info_payment_info", "id", 940002501L, "oc_order_info_id", 940002501L, "pay_type", 3, "offline_type", 3, "pay_money", 100);
        Db.put(jdbc, "oc_order_info_address", "id", 940002501L, "oc_order_info_id", 940002501L, "receiver_name", "收货人", "receiver_address", "路1号");

        Db.excluding(jdbc, "oc_order_info", "push_res_code = '000'", "push_status = 3 and push_res_code = '800'", () -> Http.post("task/v1/push_order_info_retry", null));

        String pushed = "select concat(push_status, '/', push_res_code) from oc_order_info where id = 940002501";
        // The push result lands asynchronously, so the test polls for up to 10 seconds until the
        // '3/800' pair changes.
        await().atMost(Duration.ofSeconds(10)).until(() -> !jdbc.queryForObject(pushed, String.class).equals("3/800"));
        // The retry ends with status 4 and result 200.
        assertThat(jdbc.queryForObject(pushed, String.class)).isEqualTo("4/200");
    }

    @Test
    void sendOrderSignInMsgCompletesShippedOrdersWhoseTrackIsSigned() {
        order(940002601L, "status", 6, "is_send_sign_in_msg", 0);
        // replace into lets the delivery row be rewritten on every run; it carries the express
        // number and code that the sign check uses.
        jdbc.update("replace into oc_order_info_logistics (id, oc_order_info_id, express_no, express_code) values (940002601, 940002601, 'SF1000000001', 'SF')");

        Db.excluding(jdbc, "oc_order_info", "status = -6", "status = 6", () -> Http.post("task/v1/send_order_sign_in_msg", null));

        // A signed track moves status 6 to 7 and marks the order as auto-completed.
        assertThat(jdbc.queryForMap("select status, is_auto_complete from oc_order_info where id = 940002601")).containsEntry("status", 7).containsEntry("is_auto_complete", 1);
    }

    /**
     * Every seeded order gets the same base columns (number SO plus id, customer 1001, store 2001,
     * a create time and zero auto-invalid tries), followed by the caller's pairs.
     */
    private void order(long id, Object... kv) {
        Db.put(jdbc, "oc_order_info", concat(new Object[]{"id", id, "trade_order_no", "SO" + id, "cus_customer_id", 1001L, "cus_customer_name", "测试客户",
                "ps_store_id", 2001L, "create_time", "2026-01-01 00:00:00", "auto_invalid_times", 0}, kv));
    }

    /**
     * Orders by id, so containsExactly lists the lower id first; callers pass their ids in
     * ascending order.
     */
    private List<Integer> statuses(long first, long second) {
        return jdbc.queryForList("select status from oc_order_info where id in (?, ?) order by id", Integer.class, first, second);
    }

    /**
     * Appends b after a: copyOf pads a with nulls to the full length and arraycopy fills the tail,
     * so an a of 2 and a b of 3 give 5 elements.
     */
    private static Object[] concat(Object[] a, Object... b) {
        Object[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
