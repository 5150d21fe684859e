/*
 * Tests maintenance endpoints by posting through Http.post and checking what the endpoints leave
 * in jdbc tables, the redis task hash or the arguments captured from omsOrderAdapter and
 * fcArAdapter. The areas covered are channel-to-warehouse mapping, the refund push log, company
 * reset and salesman changes. Each test clears or seeds its own rows first, so fixed ids and
 * channel codes keep its data apart from the other tests' data. The three save helpers work
 * together: save(id, channel, warehouses) builds the request, then save(request) or
 * saveRefused(request) posts it and returns either the saved id or the refusal text.
 */
package com.valsalin.oc.aftersales;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.async.task.AsyncExecAspect;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.job.Remotes;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseSaveDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.oms.OmsOrderAdapter;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

@OcTest
class MaintenanceTest {
    /**
     * Used both to clear or seed rows before a call and to read back what the endpoint stored.
     */
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Read only by the company-reset test, which polls the async task hash stored under
     * AsyncExecAspect.TASK_KEY plus the task id.
     */
    @Autowired
    private StringRedisTemplate redis;
    /**
     * Passed to Remotes.recording so the salesman-change test can capture what goes out through
     * its fcArExpenseApi field.
     */
    @Autowired
    private FcArAdapter fcArAdapter;
    /**
     * Passed to Remotes.recording so the salesman tests can capture what goes out through its
     * omsOrderProcessApi field.
     */
    @Autowired
    private OmsOrderAdapter omsOrderAdapter;

    /**
     * Returns the saved row's id from the reply content; used where the save must succeed, and by
     * the update case to show an existing id comes back unchanged.
     */
    private static Long save(ApiRequest<ChannelWarehouseSaveDTO> request) {
        return Http.post("channel_warehouse/v1/save", request, Long.class).getContent();
    }

    /**
     * Keeps only the reply's desc, where refusal messages arrive, so the caller checks the text
     * rather than an id.
     */
    private static String saveRefused(ApiRequest<ChannelWarehouseSaveDTO> request) {
        return Http.post("channel_warehouse/v1/save", request).getDesc();
    }

    /**
     * A null id asks for a new mapping, while a non-null id saves onto that existing row, which is
     * how the update case gets past the duplicate-channel check.
     */
    private static ApiRequest<ChannelWarehouseSaveDTO> save(Long id, String channel, List<Long> warehouses) {
        ChannelWarehouseSaveDTO dto = new ChannelWarehouseSaveDTO();
        dto.setId(id);
        dto.setChannel(channel);
        dto.setSgWarehouseIdList(warehouses);
        return new ApiRequest<>(dto);
    }

    @Test
    void channelWarehouseSavedThenFoundByChannel() {
        // Clearing both test channels first stops a row left by an earlier run from tripping the
        // duplicate-channel refusal.
        jdbc.update("delete from oc_channel_warehouse where channel in ('T960A', 'T960B')");
        Long id = save(save(null, "T960A", List.of(3001L)));
        // The save fills in the warehouse code from the warehouse id, which the caller never sent:
        // id 3001 reads back as W3001.
        assertThat(jdbc.queryForObject("select sg_warehouse_code from oc_channel_warehouse where id = ?", String.class, id)).isEqualTo("W3001");
        // The anonymous subclass keeps the List<Long> element type at runtime, so the reply
        // content is read as a list of ids.
        TypeReference<List<Long>> ids = new TypeReference<>() { };
        assertThat(Http.post("channel_warehouse/v1/get_by_channel?channel=T960A", null, ids).getContent()).containsExactly(3001L);
        // An unknown channel yields an empty list rather than a refusal or null content.
        assertThat(Http.post("channel_warehouse/v1/get_by_channel?channel=T960-none", null, ids).getContent()).isEmpty();
    }

    @Test
    void channelWarehouseRefusesDuplicateChannelAndUnknownWarehouse() {
        // Only T960B is cleared, because the T960C save below is refused and never stored.
        jdbc.update("delete from oc_channel_warehouse where channel = 'T960B'");
        Long id = save(save(null, "T960B", List.of(3001L)));
        // A second create for the same channel is refused, so one channel maps to one row.
        assertThat(saveRefused(save(null, "T960B", List.of(3001L)))).contains("渠道重复");
        // Saving again with the existing id is accepted and returns that id, so the duplicate
        // check skips the row being updated.
        assertThat(save(save(id, "T960B", List.of(3001L)))).isEqualTo(id);
        // One unknown warehouse (3999) refuses the whole save, even though 3001 exists.
        assertThat(saveRefused(save(null, "T960C", List.of(3001L, 3999L)))).contains("实体仓信息不存在");
    }

    @Test
    void ttxLogKeepsOneRowPerRefundOrderNo() {
        // Removing earlier push-task rows for this refund number makes the one-row count below
        // exact.
        jdbc.update("delete from oc_third_push_task where refund_order_no = 'T960-RF1'");
        OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
        dto.setRefundOrderNo("T960-RF1");
        dto.setTradeOrderNo("T960-SO1");
        dto.setBusinessType(1);
        dto.setBusinessId(960000101L);
        // The refund order row is seeded so the saved log can carry its table name and refund
        // number in business_content.
        Rows.insert(jdbc, "oc_refund_order_info", Map.of("id", 960000101L, "oc_order_info_id", 960000102L, "refund_order_no", "T960-RF1"));
        Http.post("oc_refund_ttx_log/v1/save_refund_ttx_log", dto);
        // The second save differs only in its trade order number, to show that it neither adds a
        // row nor overwrites the existing one.
        dto.setTradeOrderNo("T960-SO2");
        Http.post("oc_refund_ttx_log/v1/save_refund_ttx_log", dto);
        List<Map<String, Object>> rows = jdbc.queryForList("select trade_order_no, business_content, push_status from oc_third_push_task where refund_order_no = 'T960-RF1'");
        assertThat(rows).hasSize(1);
        // The first save wins: after the second post the row still holds T960-SO1 and push_status
        // 0.
        assertThat(rows.get(0)).containsEntry("trade_order_no", "T960-SO1").containsEntry("push_status", 0);
        assertThat((String) rows.get(0).get("business_content")).contains("oc_refund_order_info", "T960-RF1");
    }

    @Test
    void companyResetNeedsIdsOrFullDateRangeAndSkipsCancelledOrders() {
        QueryOrderInfoDTO dto = new QueryOrderInfoDTO();
        // With only the start date set and no ids, the reset is refused with a date-required
        // message.
        dto.setOrderInfoDateMin("2026-01-01");
        assertThat(Http.post("order_reset_company/v1/reset_order_company", dto).getDesc()).contains("订单日期不能为空");
        // An undeleted order at status 8 is the case this test expects the reset to leave out.
        Rows.insert(jdbc, "oc_order_info", Map.of("id", 960000601L, "status", 8, "is_delete", 0));
        dto.setOrderInfoIds(List.of(960000601L));
        // Passing ids gets past the date check, but the selected order is skipped, so the reply
        // reports 0 records.
        assertThat(Http.post("order_reset_company/v1/reset_order_company", dto).getDesc()).startsWith("共获取订单记录0条");
    }

    @Test
    void companyResetRunsAsATaskWhoseRecordEndsFinished() {
        // A status-4 order is one the reset does pick up, which gives the count of 1 checked at
        // the end.
        com.valsalin.oc.Rows.order(jdbc, 963000001L, "status", 4);
        QueryOrderInfoDTO dto = new QueryOrderInfoDTO();
        dto.setOrderInfoIds(List.of(963000001L));
        String desc = Http.post("order_reset_company/v1/reset_order_company", dto).getDesc();
        // The reply desc ends with the task id after the last full-width colon: a desc ending in
        // '：abc' gives the redis key TASK_KEY + "abc".
        String key = AsyncExecAspect.TASK_KEY + desc.substring(desc.lastIndexOf('：') + 1);
        // The reset runs asynchronously, so the test polls for up to 20 seconds until the hash
        // status leaves "running" before it reads the result.
        await().atMost(Duration.ofSeconds(20)).until(() -> !"running".equals(redis.opsForHash().get(key, "status")));
        assertThat(redis.<String, String>opsForHash().entries(key)).containsEntry("title", "订单重置公司").containsEntry("type", "RESET_COMPANY")
                .containsEntry("status", "finished").hasEntrySatisfying("result", r -> assertThat(r).contains("共获取订单记录1条"));
    }

    @Test
    void refundSalesmanChangedToTheSalesmanRecord() {
        // The refund row is seeded with its order and customer so that the DTO below points at an
        // existing refund.
        Rows.insert(jdbc, "oc_refund_order_info", Map.of("id", 963000011L, "status", 1, "check_status", 1, "oc_order_info_id", 963000010L, "cus_customer_id", 1001L));
        RefundOrderDTO dto = new RefundOrderDTO();
        dto.setRefundOrderInfoId(963000011L);
        // Only the salesman id is sent; the stored name checked below comes from the salesman
        // record for 7001.
        dto.setOrgSalesmanId(7001L);
        dto.setRefundType(1);
        dto.setOcOrderInfoId(963000010L);
        dto.setCusCustomerId(1001L);
        dto.setRefundReason(1);
        dto.setRefundPayMoney(BigDecimal.ONE);
        dto.setSource(1);
        assertThat(Http.post("refund_order_info/v1/update_salesman", dto).isSuccess()).isTrue();
        assertThat(jdbc.queryForMap("select org_salesman_id, org_salesman_name from oc_refund_order_info where id = 963000011"))
                .containsEntry("org_salesman_id", 7001L).containsEntry("org_salesman_name", "测试业务员");
    }

    @Test
    void orderSalesmanChangeSendsSalesmanAndDepartmentCodesToFinance() {
        com.valsalin.oc.Rows.order(jdbc, 963000021L, "status", 4, "out_store_notice_status", "2");
        QueryOrderInfoDTO dto = new QueryOrderInfoDTO();
        dto.setOrderInfoIds(List.of(963000021L));
        dto.setUpdateOrgSalesmanId(7001L);
        dto.setUpdateMdmDeptId(6101L);
        List<Object[]> calls = new ArrayList<>();
        List<Object[]> omsCalls = new ArrayList<>();
        // The recorders are nested so both adapters capture calls while the post runs, and the
        // assertion sits in the innermost action so it runs with both in place.
        Remotes.recording(omsOrderAdapter, "omsOrderProcessApi", "updateOrderOrgSalesmanForOc", omsCalls, () ->
                Remotes.recording(fcArAdapter, "fcArExpenseApi", "updateFcArExpenseSalesman", calls,
                () -> assertThat(Http.post("order_info/v1/update_batch_order_info_salesman", dto, BasicsBatchVO.class).getContent().getSuccessTotal()).isEqualTo(1)));
        // The finance call's first argument is an ApiRequest whose payload carries the codes
        // SM7001 and D6201, not the ids 7001 and 6101 that were posted.
        assertThat(((ApiRequest<?>) calls.get(0)[0]).getJsonData()).extracting("orgSalesmanThirdCode", "orgSalesmanDeptThirdCode").containsExactly("SM7001", "D6201");
        // The order-side call receives the same salesman code in its first argument.
        assertThat(omsCalls.get(0)[0]).extracting("orgSalesmanCode").isEqualTo("SM7001");
    }

    @Test
    void orderSalesmanResetSendsTheNewSalesmanCode() {
        // The order starts with salesman 7002 and department 6202 and has one item of brand 8001,
        // so the reset has a salesman to replace.
        com.valsalin.oc.Rows.order(jdbc, 963000031L, "status", 4, "org_salesman_id", 7002L, "org_salesman_dept_id", 6202L, "mdm_dept_id", 6101L, "out_store_notice_status", "2");
        com.valsalin.oc.Rows.put(jdbc, "oc_order_info_items", 963000032L, "oc_order_info_id", 963000031L, "ps_brand_id", 8001L, "ps_brand_name", "测试品牌");
        QueryOrderInfoDTO dto = new QueryOrderInfoDTO();
        dto.setOrderInfoIds(List.of(963000031L));
        dto.setEditSalesmanType("2");
        List<Object[]> calls = new ArrayList<>();
        Remotes.recording(omsOrderAdapter, "omsOrderProcessApi", "updateOrderOrgSalesmanForOc", calls,
                () -> Http.post("order_info_reset_salesman/v1/batch_reset_order_info_salesman", dto));
        // The pushed salesman id is the string "7001" rather than a number, sent with code SM7001,
        // which replaces the order's 7002.
        assertThat(calls.get(0)[0]).extracting("orgSalesmanId", "orgSalesmanCode").containsExactly("7001", "SM7001");
        // The new code is also written back to the local order row.
        assertThat(jdbc.queryForObject("select org_salesman_code from oc_order_info where id = 963000031", String.class)).isEqualTo("SM7001");
    }
}
