/*
 * Drives the after-sales return and return-refund endpoints over HTTP against rows seeded with
 * plain SQL, then checks the resulting database state or error description. Each test builds its
 * own return through salesReturn, which links an order, a return and one refund row by consecutive
 * ids: return 960000301 uses order 960000300 and refund 960000302. Rows.insert deletes by id
 * before inserting, so each id range is reseeded on every run. A few tests also change a seeded
 * row with a direct update before calling the endpoint, and tests that read log rows first delete
 * the log rows for that business id.
 */
package com.valsalin.oc.aftersales;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.OcBasicsBatchVO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.after.sales.CallBackOaReq;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

@OcTest
class SalesReturnTest {
    @Autowired
    private JdbcTemplate jdbc;

    /** A sales return (type, status, check status) on order id-1 of customer 1001, with a refund row id+1 in refund status 1. */
    private void salesReturn(long id, String type, int status, int checkStatus, long customerId) {
        // The order row and the return both take customerId, not a fixed customer, so tests that
        // count per customer can pass their own id and stay apart from the others.
        Rows.insert(jdbc, "oc_order_info", Map.of("id", id - 1, "cus_customer_id", customerId, "after_sales_status", 1, "trade_order_no", "T960-SO" + id));
        Rows.insert(jdbc, "oc_sales_return", Map.of("id", id, "code", "T960-SR" + id, "type", type, "status", status, "check_status", checkStatus,
                "oc_order_info_id", id - 1, "cus_customer_id", customerId, "cus_customer_code", "T960C" + customerId, "is_delete", 0));
        // The refund row always starts in status 1; tests that need another refund status update
        // it afterwards by id + 1.
        Rows.insert(jdbc, "oc_sales_return_refund", Map.of("id", id + 1, "oc_sales_return_id", id, "oc_order_info_id", id - 1, "status", 1, "is_delete", 0));
    }

    @Test
    void updateLogisticsStoresCompanyAndExpressNo() {
        // The return is seeded in status 3 with check status 4; the logistics endpoint is then
        // expected to fill the company name and third-party code for company 9401 and store the
        // express number from the query string.
        salesReturn(960000301L, "1", 3, 4, 1001L);
        Http.post("sales_return/v1/update_sales_return_logistics?returnGoodId=960000301&logisticsCompanyId=9401&logisticsExpressNo=SF960", null);
        assertThat(jdbc.queryForMap("select mdm_logistics_company_name, mdm_logistics_company_third_code, logistics_express_no from oc_sales_return where id = 960000301"))
                .containsEntry("mdm_logistics_company_name", "测试物流").containsEntry("mdm_logistics_company_third_code", "SF").containsEntry("logistics_express_no", "SF960");
    }

    /** Also shows RefundAspect's sales-return log (bizType 2) written by the annotated endpoint. */
    @Test
    void deleteUncheckedReturnCancelsReturnAndRefund() {
        salesReturn(960000311L, "1", 1, 1, 1001L);
        // Old log rows for this return are removed first, so a count of exactly one can only come
        // from this delete call.
        jdbc.update("delete from oc_order_info_log where business_id = '960000311'");
        Http.post("sales_return/v1/delete_sales_return?returnGoodId=960000311", null);
        String log = "select count(*) from oc_order_info_log where business_id = '960000311' and title = '删除售后单' and biz_type = '2'";
        // The log row is polled for up to 10 seconds rather than read once, because it may be
        // written after the HTTP response returns.
        await().atMost(Duration.ofSeconds(10)).until(() -> jdbc.queryForObject(log, Integer.class) == 1);
        assertThat(jdbc.queryForMap("select status, check_status from oc_sales_return where id = 960000311")).containsEntry("status", 6).containsEntry("check_status", 5);
        assertThat(jdbc.queryForObject("select status from oc_sales_return_refund where id = 960000312", Integer.class)).isEqualTo(8);
        // Setup gave the order an after-sales status of 1, so a null here shows the delete also
        // cleared the flag on the linked order.
        assertThat(jdbc.queryForObject("select after_sales_status from oc_order_info where id = 960000310", Integer.class)).isNull();
    }

    @Test
    void transformTypeOnlyWhileUnrefunded() {
        salesReturn(960000321L, "1", 3, 4, 1001L);
        SalesReturnDetailDTO dto = new SalesReturnDetailDTO();
        dto.setSalesReturnId(960000321L);
        dto.setSalesReturnCode("T960-SR960000321");
        dto.setType("2");
        // The first transform runs while the refund row is still in status 1 and must change both
        // the return type and the refund type to 2.
        Http.post("sales_return/v1/transform_type", dto);
        assertThat(jdbc.queryForObject("select type from oc_sales_return where id = 960000321", String.class)).isEqualTo("2");
        assertThat(jdbc.queryForObject("select refund_type from oc_sales_return_refund where id = 960000322", Integer.class)).isEqualTo(2);
        // Moving the refund to status 5 makes the second transform back to type 1 fail with an
        // error description instead of changing the type.
        jdbc.update("update oc_sales_return_refund set status = 5 where id = 960000322");
        dto.setType("1");
        assertThat(Http.post("sales_return/v1/transform_type", dto).getDesc()).contains("未退款时");
    }

    @Test
    void tabCountCountsReturnsPerStatus() {
        // All three returns belong to customer 960000399, which no other test uses: two in status
        // 1 and one in status 5. That gives the expected counts of 2 unreviewed, 1 finished and 0
        // cancelled.
        salesReturn(960000331L, "1", 1, 1, 960000399L);
        salesReturn(960000341L, "1", 1, 1, 960000399L);
        salesReturn(960000351L, "1", 5, 4, 960000399L);
        SalesReturnQueryDTO dto = new SalesReturnQueryDTO();
        dto.setCusCustomerId(960000399L);
        dto.setTypeList(List.of("1"));
        Map<String, Long> map = Http.post("sales_return/v1/select_tab_count", dto, new TypeReference<Map<String, Long>>() { }).getContent();
        assertThat(map).containsEntry("returnNotReviewed", 2L).containsEntry("finished", 1L).containsEntry("cancelled", 0L);
    }

    @Test
    void customerSalesPageListsReturnsOfOrdersPlacedInTheBackOffice() {
        salesReturn(960000371L, "1", 1, 1, 960000379L);
        // The return is put in store 2001, the same store listed in the login user's storeIdList,
        // which is what lets the page query find it.
        jdbc.update("update oc_sales_return set ps_store_id = 2001 where id = 960000371");
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(960000379L);
        user.setCustomerId(960000379L);
        user.setLoginFrom(LoginFrom.xqy_mall_pc);
        user.setInternalPurchaseCustomer(new JSONObject(Map.of("storeIdList", List.of(2001L))));
        // Http.as switches the identity for later calls; the finally block calls Http.as(null)
        // even when the assertion fails.
        Http.as(user);
        try {
            // The page query is sent with an empty SalesPageQueryDTO, so the expected total of 1
            // depends only on the logged-in user and the store list.
            assertThat(Http.post("sales_return/v1/select_sales_page", new ApiRequest<>(new SalesPageQueryDTO())).getContent().get("total").asLong()).isEqualTo(1);
        } finally {
            Http.as(null);
        }
    }

    @Test
    void inNoticeCancelledOnlyWhenIssued() {
        salesReturn(960000401L, "1", 3, 4, 1001L);
        // An inform status of '2' lets the first cancel go through and set the status to '1'. In
        // that state, a second cancel and the cancel check both return an error description, while
        // the issue check still succeeds.
        jdbc.update("update oc_sales_return set inform_sg_status = '2' where id = 960000401");
        Http.post("sales_return_push/v1/cancel_issue_in_notice?returnGoodId=960000401", null);
        assertThat(jdbc.queryForObject("select inform_sg_status from oc_sales_return where id = 960000401", String.class)).isEqualTo("1");
        assertThat(Http.post("sales_return_push/v1/check_issue_in_notice?returnGoodId=960000401", null).isSuccess()).isTrue();
        assertThat(Http.post("sales_return_push/v1/cancel_issue_in_notice?returnGoodId=960000401", null).getDesc()).contains("不可执行此操作");
        assertThat(Http.post("sales_return_push/v1/check_cancel_issue_in_notice?returnGoodId=960000401", null).getDesc()).contains("不可执行此操作");
    }

    @Test
    void submitOaRefusesReturnWithoutLines() {
        salesReturn(960000451L, "1", 1, 1, 1001L);
        // Removing every goods line of the return makes the OA submission fail, and the check
        // status must stay at its seeded value of 1.
        jdbc.update("delete from oc_sales_return_goods where oc_sales_return_id = 960000451");
        assertThat(Http.post("sales_return/v1/submit_oa_sales_return?returnGoodId=960000451", null).getDesc()).contains("至少添加一条");
        assertThat(jdbc.queryForObject("select check_status from oc_sales_return where id = 960000451", Integer.class)).isEqualTo(1);
    }

    /**
     * Builds only the DTO the batch check reads: id, type, status and refund check status. It
     * inserts no rows, so the batch judges these fields plus whatever goods lines exist for the
     * id.
     */
    private static SalesReturnDetailDTO check(long id, String type, int status, int refundCheck) {
        SalesReturnDetailDTO dto = new SalesReturnDetailDTO();
        dto.setId(id);
        dto.setType(type);
        dto.setStatus(status);
        dto.setRefundCheckStatus(refundCheck);
        return dto;
    }

    @Test
    void batchRefundCheckAcceptsOnlyFinishedUncheckedReturnsWithLines() {
        // Only return 960000410 gets a goods line (quantity 1), and the lines of 960000412 are
        // deleted, so the two differ only in whether lines exist.
        Rows.insert(jdbc, "oc_sales_return_goods", Map.of("id", 960000411L, "oc_sales_return_id", 960000410L, "apply_return_qty", 1));
        jdbc.update("delete from oc_sales_return_goods where oc_sales_return_id = 960000412");
        // The last entry uses id 960000412 + 10 = 960000422; it has status 5 and refund check 1
        // like 960000410, but its error is expected to name the quantity rule.
        Map<Long, String> errors = Http.post("batch_sales_return/v1/submit_check_batch", List.of(check(960000410L, "1", 5, 1), check(960000412L, "1", 5, 3),
                check(960000413L, "1", 3, 1), check(960000414L, "4", 3, 4), check(960000415L, "6", 3, 1), check(960000412L + 10, "1", 5, 1)),
                new TypeReference<Map<Long, String>>() { }).getContent();
        // The result maps return id to error text. 960000410 (status 5, refund check 1) and
        // 960000415 (type 6, status 3) must pass, and the other three must fail.
        assertThat(errors).doesNotContainKeys(960000410L, 960000415L).containsKeys(960000412L, 960000413L, 960000414L);
        assertThat(errors.get(960000413L)).contains("退货完成");
        assertThat(errors.get(960000422L)).contains("退货数量>0");
    }

    @Test
    void batchOnAccountReportsAReturnThatMayNotGoOnAccountByItsOrder() {
        salesReturn(960000461L, "1", 3, 4, 1001L);
        // The order's payment has offline type 4, and a refund payment row on refund 960000462
        // points to it, so the batch has a payment to judge when the return goes on account.
        Rows.insert(jdbc, "oc_order_info_payment_info", Map.of("id", 960000463L, "oc_order_info_id", 960000460L, "offline_type", 4, "is_delete", 0));
        Rows.insert(jdbc, "oc_refund_order_payment_info", Map.of("id", 960000464L, "business_id", 960000462L, "refund_payment_type", 2,
                "oc_order_info_payment_info_id", 960000463L, "pay_money", BigDecimal.TEN));
        SalesReturnDetailDTO dto = new SalesReturnDetailDTO();
        dto.setSalesReturnId(960000461L);
        dto.setOrderInfoId(960000460L);
        dto.setRefundType(2);
        // The error ids hold the order id 960000460, not the return id set on the DTO.
        assertThat(Http.post("batch_sales_return/v1/submit_on_account_batch", List.of(dto), OcBasicsBatchVO.class).getContent().getErrorIds()).containsExactly(960000460L);
    }

    @Test
    void refundTabCountCountsRefundsPerStatus() {
        // Both returns carry customer code T960C960000398, built by salesReturn, so the query by
        // order customer code sees exactly these two refunds.
        salesReturn(960000431L, "1", 1, 1, 960000398L);
        salesReturn(960000441L, "1", 1, 1, 960000398L);
        // Moving one refund to status 4 splits the two refunds into one unrefunded and one
        // awaiting on account, with none under check.
        jdbc.update("update oc_sales_return_refund set status = 4 where id = 960000442");
        OcSalesReturnRefundQueryDTO dto = new OcSalesReturnRefundQueryDTO();
        dto.setOrderCustomerCode("T960C960000398");
        Map<String, Long> map = Http.post("sales_return_refund/v1/select_tab_count", dto, new TypeReference<Map<String, Long>>() { }).getContent();
        assertThat(map).containsEntry("unRefund", 1L).containsEntry("toBeOnAccount", 1L).containsEntry("checkRefund", 0L);
    }

    @Test
    void oaCallbackApprovesOrRejectsReturnV2() {
        salesReturn(960000391L, "1", 2, 2, 1001L);
        salesReturn(960000395L, "1", 2, 2, 1001L);
        // The effective-shipment row starts with 1 returnable unit and the rejected return's line
        // applies for 2, so a rejection that gives the quantity back ends at 1 + 2 = 3.
        Rows.insert(jdbc, "oc_order_info_out_effective", Map.of("id", 960000397L, "can_return_qty", 1));
        Rows.insert(jdbc, "oc_sales_return_goods", Map.of("id", 960000398L, "oc_sales_return_id", 960000395L, "oc_order_info_out_effective_id", 960000397L,
                "apply_return_qty", 2, "is_delete", 0));
        CallBackOaReq req = new CallBackOaReq();
        req.setJsonData(new CallBackOaReq.CallBackOaSalesReturnReq());
        req.getJsonData().setSales_return_code("T960-SR960000391");
        req.getJsonData().setApprove_result("1");
        // Approval result "1" on return 960000391 must move it to status 3 and check status 4, and
        // set the SAP inform status to 2.
        assertThat(Http.post("sales_return_v2/v1/call_back_from_oa", req).isSuccess()).isTrue();
        assertThat(jdbc.queryForMap("select status, check_status, inform_sap_status from oc_sales_return where id = 960000391"))
                .containsEntry("status", 3).containsEntry("check_status", 4).containsEntry("inform_sap_status", 2);
        req.getJsonData().setSales_return_code("T960-SR960000395");
        req.getJsonData().setApprove_result("0");
        // Result "0" on return 960000395 rejects it: status 6 and check status 3.
        assertThat(Http.post("sales_return_v2/v1/call_back_from_oa", req).isSuccess()).isTrue();
        assertThat(jdbc.queryForMap("select status, check_status from oc_sales_return where id = 960000395")).containsEntry("status", 6).containsEntry("check_status", 3);
        assertThat(jdbc.queryForObject("select can_return_qty from oc_order_info_out_effective where id = 960000397", Integer.class)).isEqualTo(3);
        req.getJsonData().setSales_return_code("T960-none");
        // A code that matches no return produces an error description rather than success.
        assertThat(Http.post("sales_return_v2/v1/call_back_from_oa", req).getDesc()).contains("查询为空");
    }

    @Test
    void updateSalesmanTakesSalesmanRecordAndChecksBrand() {
        salesReturn(960000361L, "1", 3, 4, 1001L);
        // A HashMap is used instead of Map.of so the same row can be changed with putAll and
        // reinserted under the same id further down.
        Map<String, Object> goods = new HashMap<>(Map.of("id", 960000363L, "oc_sales_return_id", 960000361L, "ps_brand_id", 8001L, "ps_brand_name", "测试品牌",
                "ps_sku_code", "SKU4001", "is_composition_details", "0", "is_delete", 0));
        Rows.insert(jdbc, "oc_sales_return_goods", goods);
        // Salesman 7001 should copy its name and department name onto the return when the line's
        // brand is 8001.
        Http.post("sales_return/v1/update_salesman?returnGoodId=960000361&orgSalesmanId=7001", null);
        assertThat(jdbc.queryForMap("select org_salesman_id, org_salesman_name, org_salesman_dept_name from oc_sales_return where id = 960000361"))
                .containsEntry("org_salesman_id", 7001L).containsEntry("org_salesman_name", "测试业务员").containsEntry("org_salesman_dept_name", "测试业务部");
        goods.putAll(Map.of("ps_brand_id", 8999L, "ps_brand_name", "别的品牌"));
        // Rows.insert replaces the line by id, so the return now has only a line of brand 8999,
        // and the same request must fail with a description naming that brand.
        Rows.insert(jdbc, "oc_sales_return_goods", goods);
        assertThat(Http.post("sales_return/v1/update_salesman?returnGoodId=960000361&orgSalesmanId=7001", null).getDesc()).contains("别的品牌");
        // A return for customer 1002 reuses id 960000371; the same salesman is expected to have no
        // link to that customer.
        salesReturn(960000371L, "1", 3, 4, 1002L);
        assertThat(Http.post("sales_return/v1/update_salesman?returnGoodId=960000371&orgSalesmanId=7001", null).getDesc()).contains("没有关联关系");
    }

    /** Also shows LogAspect's return-refund log (bizType 3) written by the annotated endpoint. */
    @Test
    void saveRefundAgainstPaymentUpToRefundableAmount() {
        salesReturn(960000381L, "1", 3, 4, 1001L);
        // Log rows for refund 960000382 are cleared so that exactly the two save attempts below
        // are counted.
        jdbc.update("delete from oc_order_info_log where business_id = '960000382'");
        Rows.insert(jdbc, "oc_order_info_payment_info", Map.of("id", 960000384L, "oc_order_info_id", 960000380L, "pay_money", new BigDecimal("100")));
        // Earlier refund payments against payment 960000384 are deleted, so its whole 100 is
        // refundable when the first save runs.
        jdbc.update("delete from oc_refund_order_payment_info where oc_order_info_payment_info_id = 960000384");
        PaymentDTO payment = new PaymentDTO();
        payment.setId(960000384L);
        RefundOrderPaymentDTO refund = new RefundOrderPaymentDTO();
        refund.setBusinessId(960000382L);
        refund.setOcOrderInfoPaymentInfoId(960000384L);
        refund.setPayType(2);
        refund.setOfflineType(3);
        refund.setPayMoney(new BigDecimal("60"));
        refund.setPayTime(RefundOrderTest.PAY_TIME);
        PaymentAndReturnPaymentDTO dto = new PaymentAndReturnPaymentDTO();
        dto.setPaymentInfoDTO(payment);
        dto.setRefundOrderPaymentDTO(refund);
        // Saving 60 against the 100 payment should create a refund payment row linked to refund
        // 960000382 and set the refund's pay type to 2.
        ApiResponse<Long> saved = Http.post("sales_return_refund/v1/save_refund", dto, Long.class);
        assertThat(saved.isSuccess()).isTrue();
        assertThat(jdbc.queryForMap("select refund_payment_type, business_id, pay_money from oc_refund_order_payment_info where id = ?", saved.getContent()))
                .containsEntry("refund_payment_type", 2).containsEntry("business_id", 960000382L);
        assertThat(jdbc.queryForObject("select pay_time from oc_refund_order_payment_info where id = ?", Timestamp.class, saved.getContent()))
                .isEqualTo(RefundOrderTest.PAY_TIME);
        assertThat(jdbc.queryForObject("select pay_type from oc_sales_return_refund where id = 960000382", Integer.class)).isEqualTo(2);
        // The refund detail for the payment should report 100 - 60 = 40 still refundable.
        assertThat(Http.post("sales_return_refund/v1/newly_query_refund_detail?paymentId=960000384", null, PaymentAndReturnPaymentDTO.class)
                .getContent().getPaymentInfoDTO().getRefundableAmount()).isEqualByComparingTo("40");
        // The same DTO is resent with 110, which exceeds the remaining 40, so the save is
        // rejected.
        refund.setPayMoney(new BigDecimal("110"));
        assertThat(Http.post("sales_return_refund/v1/save_refund", dto).getDesc()).contains("不能大于可退款金额");
        String log = "select title, biz_type, oc_order_bef_status, operate_result from oc_order_info_log where business_id = '960000382'";
        // Both attempts are logged, possibly late, so the test waits for two rows. Each row has
        // the same title, business type 3 and prior status 1; the result is 1 for the successful
        // save and 0 for the rejected one.
        await().atMost(Duration.ofSeconds(10)).until(() -> jdbc.queryForList(log).size() == 2);
        assertThat(jdbc.queryForList(log)).allSatisfy(l -> assertThat(l).containsEntry("title", "退款单创建").containsEntry("biz_type", "3").containsEntry("oc_order_bef_status", "1"))
                .extracting(l -> l.get("operate_result")).containsExactlyInAnyOrder("1", "0");
    }
}
