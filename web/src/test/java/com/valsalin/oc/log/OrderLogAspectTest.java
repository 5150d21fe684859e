/*
 * Checks that calls to annotated methods write order log rows. setUp binds a mock request to the
 * thread, clears the logs for IDS and seeds three orders. Each test then calls LoggedOperation or
 * an endpoint, and logs waits for the expected number of log rows. The last two tests cover the
 * log list endpoint and one of the program's annotated endpoints.
 */
package com.valsalin.oc.log;

import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.Rows;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.model.dto.order.log.QueryOrderInfoLogDTO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;

@OcTest
class OrderLogAspectTest {

    /**
     * Every business id the LoggedOperation tests and the log list test write logs under, cleared
     * before each test; 961000001 is cleared by its own test.
     */
    private static final String IDS = "('930000101','930000102','930000103','930000203','930000204','930000301','930000701')";

    @Autowired
    private LoggedOperation operation;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void setUp() {
        // Binds a mock POST request to the thread, as the operations here are called directly
        // rather than over HTTP; tearDown removes it.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest("POST", "/api/oc/test/v1/op")));
        jdbc.update("delete from oc_order_info_log where business_id in " + IDS);
        jdbc.update("delete from oc_order_info where id between 930000101 and 930000103");
        // Orders at statuses 1, 3 and 3, which are the before statuses the tests expect.
        jdbc.update("insert into oc_order_info (id, trade_order_no, status, is_delete) values (930000101, 'T930000101', 1, 0), (930000102, 'T930000102', 3, 0), (930000103, 'T930000103', 3, 0)");
    }

    @AfterEach
    void tearDown() {
        RequestContextHolder.resetRequestAttributes();
    }

    private List<Map<String, Object>> logs(String businessIds, int count) {
        String sql = "select * from oc_order_info_log where business_id in (" + businessIds + ") order by business_id";
        // Log rows can appear after the call returns, so this polls for up to ten seconds until
        // exactly count rows exist; any other count times out.
        await().atMost(Duration.ofSeconds(10)).until(() -> jdbc.queryForList(sql).size() == count);
        return jdbc.queryForList(sql);
    }

    @Test
    void recordsStatusBeforeAndAfterForEachOrder() {
        operation.changeStatus(List.of(930000101L, 930000102L), 5);

        List<Map<String, Object>> logs = logs("'930000101','930000102'", 2);
        // Sorting by business id puts 930000101's old status 1 before 930000102's 3; both orders
        // end at 5.
        assertThat(logs).extracting(l -> l.get("oc_order_bef_status")).containsExactly("1", "3");
        assertThat(logs).allSatisfy(l -> assertThat(l).containsEntry("oc_order_status", "5").containsEntry("operate_result", "1")
                .containsEntry("biz_type", "4").containsEntry("title", "测试改状态").containsEntry("create_user_name", "admin"));
    }

    @Test
    void failedOperationIsLoggedAsFailedAndRethrown() {
        // The exception reaches the caller with its message unchanged, and the failure is still
        // logged with result 0.
        assertThatThrownBy(() -> operation.changeStatus(List.of(930000103L), null)).hasMessage("状态为空");

        assertThat(logs("'930000103'", 1).get(0)).containsEntry("operate_result", "0").containsEntry("oc_order_bef_status", "3");
    }

    @Test
    void createLogsEachNewOrderIdFromTheResponse() {
        // The argument is ignored; the ids to log come from the response text 930000203,930000204.
        operation.create("T930000203");

        assertThat(logs("'930000203','930000204'", 2)).allSatisfy(l -> assertThat(l).containsEntry("operate_result", "1").containsEntry("oc_order_status", "1"));
    }

    @Test
    void refundLogCarriesTheRefundId() {
        operation.refund(930000301L);

        // params holds the call's argument as JSON, keyed by its parameter name.
        assertThat(logs("'930000301'", 1).get(0)).containsEntry("title", "测试退款").containsEntry("params", "{\"refundId\":930000301}");
    }

    @Test
    void logListPagesOverOneOrdersLogs() {
        jdbc.update("insert into oc_order_info_log (id, business_id, biz_type, title, create_time) values (930000701, '930000701', '4', 'a', now()),"
                + " (930000702, '930000701', '4', 'b', now()), (930000703, '930000701', '4', 'c', now()), (930000704, '930000701', '1', 'd', now())");
        QueryOrderInfoLogDTO query = new QueryOrderInfoLogDTO();
        query.setBusinessId("930000701");
        query.setBizType("4");
        // Page size 2 over the three rows of biz type 4: the total counts all three, while the
        // page holds two.
        query.setPageSize(2);

        var page = Http.post("order_info_log/v1/query_order_info_log_list", query).getContent();

        assertThat(page.get("totalCount").asInt()).isEqualTo(3);
        assertThat(page.get("data")).hasSize(2);
    }

    @Test
    void anAnnotatedEndpointLogsTheOrdersStatusBeforeAndAfter() {
        jdbc.update("delete from oc_order_info_log where business_id = '961000001'");
        // Rows.order seeds the order at status 2; batch cancel moves it to 8, and the log carries
        // the endpoint's own title.
        Rows.order(jdbc, 961000001L, "status", 2);
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(List.of(961000001L));

        Http.post("order_info/v1/batch_cancel_order_info", dto);

        assertThat(logs("'961000001'", 1).get(0)).containsEntry("title", "批量订单取消").containsEntry("biz_type", "4").containsEntry("oc_order_bef_status", "2")
                .containsEntry("oc_order_status", "8").containsEntry("operate_result", "1").containsEntry("create_user_name", "admin");
    }
}
