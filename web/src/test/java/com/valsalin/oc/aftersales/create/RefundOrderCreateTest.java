/*
 * Creates and confirms refund orders against orders seeded by Order.insert, calling both the HTTP
 * endpoint and RefundOrderInfoBiz directly, then checks the stored rows. The submit test then
 * pushes a JSON message onto a Redis list and polls until the refund's check status changes. The
 * other tests show a refund created with reason text "虚拟退款" completing without an OA id, and a
 * refund of type 2 against a payment of pay type 1 being rejected.
 */
package com.valsalin.oc.aftersales.create;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.aftersales.Rows;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.service.business.RefundOrderInfoBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class RefundOrderCreateTest {
    @Autowired
    private RefundOrderInfoBiz refundOrderInfoBiz;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StringRedisTemplate redis;

    /**
     * Every generated refund is for customer 1001 and salesman 7001, matching Order.insert, with
     * refund type 1 and reason 1. Callers change what they need on the returned DTO.
     */
    private RefundOrderGenerateDTO generate(long orderId, int oprType, String reasonDesc) {
        RefundOrderDTO refund = new RefundOrderDTO();
        refund.setOcOrderInfoIds(List.of(orderId));
        refund.setCusCustomerId(1001L);
        refund.setOrgSalesmanId(7001L);
        refund.setRefundType(1);
        refund.setRefundReason(1);
        refund.setRefundReasonDesc(reasonDesc);
        RefundOrderGenerateDTO dto = new RefundOrderGenerateDTO();
        dto.setRefundOrder(refund);
        dto.setOprType(oprType);
        return dto;
    }

    @Test
    void generateAndSubmitRefundOrderCopiesPaymentAndGoesToOaAuditWhoseResultNamesItsProcess() throws InterruptedException {
        // Earlier refund orders of this order are deleted first, so the new one is the only refund
        // tied to order 985000100.
        jdbc.update("delete from oc_refund_order_info where oc_order_info_id = 985000100");
        Order.insert(jdbc, 985000100L, 4);
        RefundOrderGenerateDTO dto = generate(985000100L, 3, "客户取消");
        dto.getRefundOrder().setOcOrderInfoId(985000100L);
        dto.getRefundOrder().setRefundPayMoney(new BigDecimal("100"));
        dto.getRefundOrder().setSource(1);
        dto.setOperationType("submit");
        ApiResponse<Long> res = Http.post("refund_order_info/v1/generate_refund_order", dto, Long.class);
        assertThat(res.isSuccess()).as(res.getDesc()).isTrue();
        long id = res.getContent();
        assertThat(jdbc.queryForMap("select status, check_status, refund_pay_money, cus_customer_code, org_salesman_name, trade_order_no, submit_user_name"
                + " from oc_refund_order_info where id = ?", id)).containsEntry("status", 4).containsEntry("check_status", 2)
                .containsEntry("cus_customer_code", "C1001").containsEntry("org_salesman_name", "测试业务员").containsEntry("trade_order_no", "T985-985000100")
                .satisfies(r -> assertThat((BigDecimal) r.get("refund_pay_money")).isEqualByComparingTo("100"));
        // The copied payment points to the order's payment id+6 = 985000106, and it swaps the two
        // accounts: pay_account takes the original receiving account and payment_account the
        // payer's account.
        assertThat(jdbc.queryForMap("select oc_order_info_payment_info_id, refund_payment_type, pay_money, source_register_code, pay_account, payment_account"
                + " from oc_refund_order_payment_info where business_id = ?", id)).containsEntry("oc_order_info_payment_info_id", 985000106L)
                .containsEntry("refund_payment_type", 1).containsEntry("source_register_code", "FR985-985000100")
                .containsEntry("pay_account", "95588").containsEntry("payment_account", "62220985");

        String oaId = jdbc.queryForObject("select oa_id from oc_refund_order_info where id = ?", String.class, id);
        assertThat(oaId).isNotBlank();
        // The message carries the refund's OA process id with result refuse, and is pushed onto
        // Redis list valsalin:stub:mq under topic valsalin_oc_topic and tag oa_only_return_tag.
        redis.opsForList().leftPush("valsalin:stub:mq", "{\"topic\":\"valsalin_oc_topic\",\"tag\":\"oa_only_return_tag\",\"key\":\"k" + id
                + "\",\"body\":{\"processInstanceId\":\"" + oaId + "\",\"result\":\"refuse\",\"status\":\"COMPLETED\"}}");
        // The loop polls every 200 ms for at most 100 rounds (about 20 seconds) while check status
        // is still 2, so the assertion below runs once the status changes or time runs out.
        for (int i = 0; i < 100 && jdbc.queryForObject("select check_status from oc_refund_order_info where id = ?", Integer.class, id) == 2; i++) {
            Thread.sleep(200);
        }
        assertThat(jdbc.queryForObject("select check_status from oc_refund_order_info where id = ?", Integer.class, id)).isEqualTo(3);
    }

    @Test
    void confirmOfflineRefundMarksItRefunded() {
        Order.insert(jdbc, 985000200L, 8);
        // The refund is seeded directly in status 5 with check status 4, and its payment row
        // points to payment 985000206, which Order.insert created as id+6.
        Rows.insert(jdbc, "oc_refund_order_info", Map.ofEntries(Map.entry("id", 985000210L), Map.entry("status", 5), Map.entry("check_status", 4),
                Map.entry("refund_type", 1), Map.entry("oc_order_info_id", 985000200L), Map.entry("trade_order_no", "T985-985000200"), Map.entry("refund_order_no", "R985000210"),
                Map.entry("cus_customer_id", 1001L), Map.entry("cus_customer_code", "C1001"), Map.entry("settle_type", 1), Map.entry("pay_type", 2),
                Map.entry("refund_pay_money", new BigDecimal("100")), Map.entry("receivable_money", new BigDecimal("100")), Map.entry("currency", "CNY"), Map.entry("is_delete", 0)));
        Rows.insert(jdbc, "oc_refund_order_payment_info", Map.ofEntries(Map.entry("id", 985000211L), Map.entry("business_id", 985000210L), Map.entry("refund_payment_type", 1),
                Map.entry("oc_order_info_payment_info_id", 985000206L), Map.entry("pay_type", 2), Map.entry("offline_type", 3), Map.entry("pay_money", new BigDecimal("100")),
                Map.entry("pay_no", "PN985"), Map.entry("pay_time", new Date()), Map.entry("currency", "CNY"), Map.entry("source_register_code", "FR985-985000200"), Map.entry("is_delete", 0)));
        RefundOrderDTO refund = new RefundOrderDTO();
        refund.setRefundOrderInfoId(985000210L);
        RefundOrderGenerateDTO dto = new RefundOrderGenerateDTO();
        dto.setRefundOrder(refund);
        // confirmRefund is called on the bean rather than over HTTP; the confirming user name is
        // expected to be admin.
        refundOrderInfoBiz.confirmRefund(dto);
        assertThat(jdbc.queryForMap("select status, confirm_user_name, refund_exception from oc_refund_order_info where id = 985000210"))
                .containsEntry("status", 7).containsEntry("confirm_user_name", "admin").containsEntry("refund_exception", 0);
    }

    @Test
    void virtualRefundSkipsOaAndConfirmsAsRefundedWhileOnlinePaymentMayNotGoOnAccount() {
        // Refunds of both orders used in this test are removed first, so the generated refunds are
        // the only ones tied to these orders.
        jdbc.update("delete from oc_refund_order_info where oc_order_info_id in (985000800, 985000900)");
        Order.insert(jdbc, 985000800L, 4);
        // The reason text "虚拟退款" is expected to skip OA: the new refund starts in status 5, check
        // status 4 and no OA id.
        long id = Long.parseLong(refundOrderInfoBiz.generateRefundOrder(generate(985000800L, 3, "虚拟退款"), null).getContent());
        assertThat(jdbc.queryForMap("select status, check_status, oa_id from oc_refund_order_info where id = ?", id))
                .containsEntry("status", 5).containsEntry("check_status", 4).containsEntry("oa_id", null);
        RefundOrderDTO confirm = new RefundOrderDTO();
        confirm.setRefundOrderInfoId(id);
        RefundOrderGenerateDTO dto = new RefundOrderGenerateDTO();
        dto.setRefundOrder(confirm);
        refundOrderInfoBiz.confirmRefund(dto);
        assertThat(jdbc.queryForObject("select status from oc_refund_order_info where id = ?", Integer.class, id)).isEqualTo(7);
        // After confirmation, exactly one refund payment row of this refund must have a payment
        // number.
        assertThat(jdbc.queryForObject("select count(*) from oc_refund_order_payment_info where business_id = ? and pay_no is not null", Integer.class, id)).isOne();

        Order.insert(jdbc, 985000900L, 4);
        // Switching the order's payment (id+6) to pay type 1 while asking for refund type 2 must
        // make generation fail with an error description.
        jdbc.update("update oc_order_info_payment_info set pay_type = 1 where id = 985000906");
        RefundOrderGenerateDTO onAccount = generate(985000900L, 3, "客户取消");
        onAccount.getRefundOrder().setRefundType(2);
        assertThat(refundOrderInfoBiz.generateRefundOrder(onAccount, null).getDesc()).contains("线上支付不允许挂账");
    }
}
