/*
 * Drives the after-sales scheduled tasks by posting to their task endpoints over seeded rows, then
 * checking the status columns each task writes. The tasks covered confirm refund payments and log
 * them for push, push returns out with a retry counter, send signed delivery lines and return
 * receivables, and fill missing address hashes. Most task calls run inside Db.excluding on the
 * table they scan. Where a remote payload matters, it is captured with Remotes.recording and read
 * back from the recorded argument arrays.
 */
package com.valsalin.oc.job;

import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** The scheduled after-sales tasks, started through their task endpoints as the scheduler starts them (other tests' rows kept out). */
@OcTest
class AfterSalesTaskTest {

    /**
     * Seeds the rows each task reads and reads back the statuses it writes.
     */
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Captured by Remotes.recording in the expense test so the handler payload can be read.
     */
    @Autowired
    private FcHandlerAdapter fcHandlerAdapter;

    @Test
    void queryPaymentCompletesRefundsAndNoticeTtxPushesTheirLog() {
        // One id serves every seeded row, and the trade and refund numbers derive from it:
        // SO940003001 and RT940003001.
        long id = 940003001L;
        Db.put(jdbc, "oc_order_info", "id", id, "trade_order_no", "SO" + id, "order_type", 1, "status", 7, "cus_customer_id", 1001L);
        Db.put(jdbc, "oc_order_info_payment_info", "id", id, "oc_order_info_id", id, "pay_money", 20);
        Db.put(jdbc, "oc_payment_info", "id", id, "status", 2, "platform_type", "1", "pay_money", 20);
        Db.put(jdbc, "oc_payment_info_order", "id", id, "oc_payment_info_id", id, "oc_order_info_id", id);
        // The refund order starts at status 5 with 20 to refund, matching the 20 paid on the order
        // and on the refund payment line.
        Db.put(jdbc, "oc_refund_order_info", "id", id, "refund_order_no", "RT" + id, "trade_order_no", "SO" + id, "oc_order_info_id", id,
                "status", 5, "refund_pay_money", 20, "receivable_money", 20, "cus_customer_id", 1001L, "cus_customer_code", "C1001", "cus_customer_name", "测试客户");
        // The refund payment line starts at status 1 with offline type 1.
        Db.put(jdbc, "oc_refund_order_payment_info", "id", id, "business_id", id, "refund_payment_type", 1, "oc_order_info_payment_info_id", id,
                "pay_money", 20, "status", 1, "offline_type", 1);
        // Clearing push rows for this refund number lets queryForMap below find exactly one row.
        jdbc.update("delete from oc_third_push_task where refund_order_no = ?", "RT" + id);

        Db.excluding(jdbc, "oc_refund_order_payment_info", "status = 2", "status in (1, 3)", () -> Http.post("task/v1/query_payment", null));

        // The query task must move the payment line from 1 to 2 and, with it, the refund order
        // from 5 to 7.
        assertThat(jdbc.queryForObject("select status from oc_refund_order_payment_info where id = ?", Integer.class, id)).isEqualTo(2);
        assertThat(jdbc.queryForObject("select status from oc_refund_order_info where id = ?", Integer.class, id)).isEqualTo(7);

        // The notice task takes the refund number in a JSON body and writes the push log for that
        // refund.
        Http.post("task/v1/notice_ttx_by_refund_completed", "{\"refundOrderNo\":\"RT" + id + "\"}");

        Map<String, Object> log = jdbc.queryForMap("select push_status, failed_count, request_param from oc_third_push_task where refund_order_no = ?", "RT" + id);
        // The log must show push_status 2 with a failed_count of 0, and its request must carry the
        // order number SO940003001.
        assertThat(log).containsEntry("push_status", 2).containsEntry("failed_count", 0);
        assertThat((String) log.get("request_param")).contains("SO" + id);
    }

    @Test
    void sendCustomerReturn2SapPushesReturnsAndGivesUpOnARefusedOneAfterThree() {
        // Return 101 has no goods lines and has already been tried twice; return 102 has one line
        // and no tries.
        Db.put(jdbc, "oc_sales_return", "id", 940003101L, "code", "SR940003101", "type", "1", "status", 3, "inform_sap_status", 2,
                "inform_sap_times", 2, "create_time", "2026-01-02 03:04:05");
        Db.put(jdbc, "oc_sales_return", "id", 940003102L, "code", "SR940003102", "type", "1", "status", 3, "inform_sap_status", 2,
                "inform_sap_times", 0, "create_time", "2026-01-02 03:04:05");
        Db.put(jdbc, "oc_sales_return_goods", "id", 940003103L, "oc_sales_return_id", 940003102L, "line_no", "000010", "ps_spu_code", "SPU4001",
                "apply_return_qty", 2, "return_money", 60, "rebate_amount", 0, "batch_code", "BC1");

        Db.excluding(jdbc, "oc_sales_return", "inform_sap_status = 4", "status = 3 and inform_sap_status = 2",
                () -> Http.post("task/v1/send_customer_return2_sap", null));

        Map<String, Object> row = jdbc.queryForMap("select inform_sap_status, inform_sap_times, inform_sap_failed_remark from oc_sales_return where id = 940003101");
        // Return 101's third failed try moves it to status 3: times goes from 2 to 3 and a failure
        // remark is stored.
        assertThat(row).containsEntry("inform_sap_status", 3).containsEntry("inform_sap_times", 3);
        assertThat((String) row.get("inform_sap_failed_remark")).isNotBlank();
        Map<String, Object> pushed = jdbc.queryForMap("select inform_sap_status, sap_customer_return_code from oc_sales_return where id = 940003102");
        // Return 102 goes through: it reaches status 4 and stores the code that comes back.
        assertThat(pushed).containsEntry("inform_sap_status", 4);
        assertThat((String) pushed.get("sap_customer_return_code")).isNotBlank();
    }

    @Test
    void sendOrderSign2SapSendsSignedLinesFoundInTheDeliveryOfTheirOrder() {
        Db.put(jdbc, "oc_order_info", "id", 940003301L, "trade_order_no", "SO-SAP-1", "order_type", 1, "status", 7, "cus_customer_id", 1001L);
        // The delivery record is confirmed (confirm_status "3") and shares its id with the order,
        // so the line below can point at it.
        com.valsalin.oc.Rows.put(jdbc, "oc_order_info_logistics", 940003301L, "oc_order_info_id", 940003301L, "express_no", "80000001", "confirm_status", "3",
                "out_time", "2026-01-02 03:04:05");
        // The line belongs to that delivery with 2 shipped and 2 confirmed as received.
        Db.put(jdbc, "oc_order_info_out_effective", "id", 940003301L, "oc_order_info_id", 940003301L, "oc_order_info_logistics_id", 940003301L,
                "ps_sku_code", "SKU4001", "ps_spu_code", "P5001", "batch_code", "BC1", "qty", 2, "confirm_receipt_qty", 2);

        Db.excluding(jdbc, "oc_order_info_out_effective", "sap_status = '0'", "sap_status = '1'", () -> Http.post("task/v1/send_order_sign2_sap", null));

        // After the task, the line's status column reads "2".
        assertThat(jdbc.queryForObject("select sap_status from oc_order_info_out_effective where id = 940003301", String.class)).isEqualTo("2");
    }

    @Test
    void insertExpenseBuildsTheReceivableOfALineWithACounterPriceButNoSupplyPrice() {
        long id = 940003401L;
        Db.put(jdbc, "oc_order_info", "id", id, "trade_order_no", "SO" + id, "order_type", 1, "status", 7, "currency_type", 1, "settle_type", 1, "cus_customer_id", 1001L);
        // A type "4" return at status 5, paired with a status-5 refund, is the case the expense
        // task takes up here.
        Db.put(jdbc, "oc_sales_return", "id", id, "code", "SR" + id, "type", "4", "status", 5, "oc_order_info_id", id, "cus_customer_id", 1001L);
        Db.put(jdbc, "oc_sales_return_refund", "id", id, "oc_sales_return_id", id, "oc_order_info_id", id, "status", 5, "refund_type", 1);
        // A goods line and a gift line each get return price 50 and counter price 100 but no
        // supply price, which is the case named by the test.
        for (String line : new String[]{"oc_sales_return_goods", "oc_sales_return_gift"}) {
            Db.put(jdbc, line, "id", id, "oc_sales_return_id", id, "ps_sku_code", "SKU4001", "ps_brand_id", 8001L, "apply_return_qty", 1,
                    "return_price", 50, "ps_counter_price", 100);
        }
        // Receives the argument array of each ocSalesReturnConfirmHandler call made during the
        // task.
        List<Object[]> calls = new ArrayList<>();

        Db.excluding(jdbc, "oc_sales_return", "type = '4-'", "type = '4'", () -> Remotes.recording(fcHandlerAdapter, "ocSalesReturnRefundHandlerApi",
                "ocSalesReturnConfirmHandler", calls, () -> assertThat(Http.post("task/v1/insert_expense", null).isSuccess()).isTrue()));

        // The first argument wraps the handler DTO, and filtering by source bill id limits the
        // check to this return's expenses.
        List<BigDecimal> discounts = ((OcSalesReturnRefundHandlerDTO) ((ApiRequest<?>) calls.get(0)[0]).getJsonData()).getFcArExpenseDTOList().stream()
                .filter(dto -> Long.valueOf(id).equals(dto.getSourceBillId())).map(FcArExpenseDTO::getDiscount).toList();
        // Two lines give two expenses, each with a zero discount; isEqualByComparingTo ignores
        // scale, so 0.00 also passes.
        assertThat(discounts).hasSize(2).allSatisfy(discount -> assertThat(discount).isEqualByComparingTo(BigDecimal.ZERO));
    }

    @Test
    void updateAddressFillsMissingAddressHashes() {
        // Row 201 has no hash; row 202 already has one, which must survive the task.
        Db.put(jdbc, "oc_order_info_address", "id", 940003201L, "oc_order_info_id", 940003201L, "receiver_address", "人民路1号");
        Db.put(jdbc, "oc_order_info_address", "id", 940003202L, "oc_order_info_id", 940003202L, "receiver_address", "人民路2号",
                "hash_receiver_address", "kept");

        Http.post("task/v1/update_address", null);

        // The expected hash is the hex of the address bytes in the platform default charset, and
        // ordering by id fixes the order that containsExactly compares.
        assertThat(jdbc.queryForList("select hash_receiver_address from oc_order_info_address where id in (940003201, 940003202) order by id", String.class))
                .containsExactly(HexFormat.of().formatHex("人民路1号".getBytes()), "kept");
    }
}
