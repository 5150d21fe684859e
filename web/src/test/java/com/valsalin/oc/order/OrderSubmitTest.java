/*
 * Exercises order submission to OA, patching an OA id onto orders, and a customer cancelling their
 * own submission. Each test seeds rows with fixed ids, calls an endpoint through Http, then reads
 * the tables back through JdbcTemplate. Identity is shared state: the cancel-submit tests sign in
 * a customer through Http.as, and signOut sets both that and the login thread-local to null after
 * every test. Where the service may still write after the response returns, Awaitility polls the
 * database instead of reading once.
 */
package com.valsalin.oc.order;

import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.framework.auth.LoginUserInfoHelper;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.service.business.OrderInfoBiz;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.time.Duration;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

/** Submit and OA id patch, self-service cancel-submit. */
@OcTest
class OrderSubmitTest {
    @Autowired
    private OrderInfoBiz biz;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Runs after every test so that a customer signed in by one test is not carried into the next
     * one.
     */
    @AfterEach
    void signOut() {
        LoginUserInfoHelper.setLoginUserInfoThreadLocal(null);
        Http.as(null);
    }

    @Test
    void submittedManualOrderOccupiesStockAndGoesToOa() {
        // A manual order (order_source 1) with one item of 2 units at 30, so total_money is 60 and
        // logistics money is 0. Its address row is added below, and the submit call passes
        // type=提交.
        Rows.order(jdbc, 950000921L, "order_source", 1, "org_salesman_id", 7001L, "oa_dept_id", 8001L, "is_amend_unit_price", "1", "logistics_money", 0);
        Rows.put(jdbc, "oc_order_info_items", 950000922L, "oc_order_info_id", 950000921L, "ps_sku_id", 4001L, "ps_sku_code", "4001", "sku_qty", 2,
                "settle_price", 30, "unit_price", 30, "ps_supply_price", 30, "ps_counter_price", 30, "discount_money", 0, "total_money", 60, "ps_spu_classify", 1, "is_gift", 0);
        Rows.put(jdbc, "oc_order_info_address", 950000923L, "oc_order_info_id", 950000921L, "receiver_name", "张三", "receiver_address", "测试路1号");
        assertThat(Http.post("order_info/v1/submit_order_info_to_oa?id=950000921&type=提交", null).isSuccess()).isTrue();
        // After the submit, the order must hold stock, carry warehouse 3001 with its name and have
        // an all-digit oa_id. It must also have moved to status 2 with check_status 3.
        assertThat(jdbc.queryForMap("select is_occupy_store, sg_warehouse_id, sg_warehouse_name, oa_id, status, check_status from oc_order_info where id = 950000921"))
                .containsEntry("is_occupy_store", "1").containsEntry("sg_warehouse_id", 3001L).containsEntry("sg_warehouse_name", "测试仓库")
                .hasEntrySatisfying("oa_id", oa -> assertThat((String) oa).containsOnlyDigits()).containsEntry("status", 2).containsEntry("check_status", 3);
    }

    @Test
    void submittedOrderWhoseCompanyLookupFailsKeepsItsCompanies() {
        // Every company id on both the order and its item is 6001, and the customer is 1002. Any
        // rewrite of companies during submit therefore shows up as a value other than 6001.
        Rows.order(jdbc, 950000931L, "order_source", 1, "org_salesman_id", 7001L, "oa_dept_id", 8001L, "is_amend_unit_price", "1", "logistics_money", 0,
                "mdm_belong_company_id", 6001L, "cus_customer_id", 1002L, "supply_company_id", 6001L, "sale_company_id", 6001L);
        Rows.put(jdbc, "oc_order_info_items", 950000932L, "oc_order_info_id", 950000931L, "ps_sku_id", 4001L, "ps_sku_code", "4001", "sku_qty", 2,
                "settle_price", 30, "unit_price", 30, "ps_supply_price", 30, "ps_counter_price", 30, "discount_money", 0, "total_money", 60, "ps_spu_classify", 1, "is_gift", 0,
                "ps_brand_id", 8001L, "supply_company_id", 6001L, "sale_company_id", 6001L);
        Rows.put(jdbc, "oc_order_info_address", 950000933L, "oc_order_info_id", 950000931L, "receiver_name", "张三", "receiver_address", "测试路1号");
        assertThat(Http.post("order_info/v1/submit_order_info_to_oa?id=950000931&type=提交", null).isSuccess()).isTrue();
        String companies = "select concat(o.supply_company_id, '/', o.sale_company_id, '/', i.supply_company_id, '/', i.sale_company_id)"
                + " from oc_order_info o join oc_order_info_items i on i.oc_order_info_id = o.id where o.id = 950000931";
        // during(2s) requires the concatenated ids to stay 6001/6001/6001/6001 for two unbroken
        // seconds within a five-second limit. A late asynchronous overwrite therefore fails the
        // test instead of slipping past a single read.
        await().during(Duration.ofSeconds(2)).atMost(Duration.ofSeconds(5)).until(() -> "6001/6001/6001/6001".equals(jdbc.queryForObject(companies, String.class)));
    }

    @Test
    void oaIdIsPatchedOnlyOntoOrdersInApproval() {
        // Order 901 has check_status 3 and order 902 has check_status 2, and both are sent in one
        // request. Only 901 may take the OA id; 902 comes back in errorIds and keeps a null oa_id.
        Rows.order(jdbc, 950000901L, "status", 2, "check_status", 3);
        Rows.order(jdbc, 950000902L, "status", 2, "check_status", 2);
        OrderInfoQueryDTO dto = new OrderInfoQueryDTO();
        dto.setOrderInfoIds(List.of(950000901L, 950000902L));
        dto.setOaId("OA-950000901");
        assertThat(Http.post("order_info/v1/update_order_oa_id", dto, BasicsBatchVO.class).getContent().getErrorIds()).containsExactly(950000902L);
        assertThat(jdbc.queryForList("select oa_id from oc_order_info where id in (950000901, 950000902) order by id", String.class))
                .containsExactly("OA-950000901", null);
    }

    /**
     * Signs in as customer 1001 of the PC mall through Http.as; signOut undoes this after the
     * test.
     */
    private void signInAsCustomer() {
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(950000910L);
        user.setName("c1001");
        user.setCustomerId(1001L);
        user.setLoginFrom(LoginFrom.xqy_mall_pc);
        Http.as(user);
    }

    @Test
    void customerCancelSubmitReturnsOrderToReadyToCommit() {
        signInAsCustomer();
        Rows.order(jdbc, 950000911L, "status", 2, "check_status", 2);
        // Clears log rows left by earlier runs for this id, because the check below expects
        // exactly one log entry.
        jdbc.update("delete from oc_order_info_log where business_id = '950000911'");
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(List.of(950000911L));
        assertThat(cancelSubmit(dto).getSuccessTotal()).isEqualTo(1);
        // Cancel-submit returns the order to status 1 and check_status 1 and records the
        // customer-cancel reason.
        assertThat(jdbc.queryForMap("select status, check_status, cancel_submit_reason from oc_order_info where id = 950000911"))
                .containsEntry("status", 1).containsEntry("check_status", 1).containsEntry("cancel_submit_reason", "客户撤销提交");
        String log = "select concat(title, '/', create_user_name) from oc_order_info_log where business_id = '950000911'";
        // The log row may be written after the response, so the poll waits up to ten seconds.
        // during(1s) then requires the single entry titled 撤销提交 under c1001 to hold for a second,
        // so a duplicate written late still fails.
        await().during(Duration.ofSeconds(1)).atMost(Duration.ofSeconds(10)).until(() -> jdbc.queryForList(log, String.class).equals(List.of("撤销提交/c1001")));
    }

    @Test
    void customerCannotCancelSubmitOthersOrdersOrOrdersInApprovalOrPastConfirm() {
        signInAsCustomer();
        // Three refusals: 912 belongs to customer 1002 rather than the signed-in 1001, 913 has
        // check_status 3, and 914 is already at status 3 with check_status 5. The batch must count
        // all three as errors and leave their statuses at 2, 2 and 3.
        Rows.order(jdbc, 950000912L, "status", 2, "check_status", 2, "cus_customer_id", 1002L);
        Rows.order(jdbc, 950000913L, "status", 2, "check_status", 3);
        Rows.order(jdbc, 950000914L, "status", 3, "check_status", 5);
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(List.of(950000912L, 950000913L, 950000914L));
        assertThat(cancelSubmit(dto).getErrorTotal()).isEqualTo(3);
        assertThat(jdbc.queryForList("select status from oc_order_info where id between 950000912 and 950000914 order by id", Integer.class)).containsExactly(2, 2, 3);
    }

    /**
     * Posts under whatever identity the calling test signed in with and returns the batch result
     * holding the success and error totals.
     */
    private BasicsBatchVO cancelSubmit(OrderInfoBatchOprDTO dto) {
        return Http.post("order_info_self/v1/batch_cancel_submit_by_self", dto, BasicsBatchVO.class).getContent();
    }
}
