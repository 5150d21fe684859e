/*
 * Calls the order payment service directly on one seeded order worth 100 and checks the
 * deductions, receivable amount and payment-audit status it writes. Before each test the order and
 * its deduction, payment and status rows are rebuilt, so tests do not see each other's writes. The
 * pay helper builds the request from account and amount pairs; the tests cover saving a deduction,
 * refused amounts and accounts, submitting for payment audit under cash and monthly settlement,
 * and the detail listing.
 */
package com.valsalin.oc.payment;

import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.OrderInfoPaymentCapitalVO;
import com.valsalin.oc.model.dto.order.paymentInfo.OcFrRegisterDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.SavePaymentInfoDTO;
import com.valsalin.oc.service.business.OrderInfoPaymentInfoBiz;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@OcTest
class OrderPaymentInfoTest {

    /**
     * Every helper and query below works on this one order id.
     */
    private static final long ORDER = 930000401L;

    @Autowired
    private OrderInfoPaymentInfoBiz biz;
    @Autowired
    private GateWayWebAuthService auth;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void order() {
        // Child rows are removed first, then the order row, then a fresh order is inserted.
        for (String table : List.of("oc_order_info_capital", "oc_order_info_payment_info", "oc_order_info_status")) {
            jdbc.update("delete from " + table + " where oc_order_info_id = ?", ORDER);
        }
        jdbc.update("delete from oc_order_info where id = ?", ORDER);
        // Order total and receivable are both 100, settle type 1, payment-audit status 1; the
        // amounts in the tests are measured against these values.
        jdbc.update("insert into oc_order_info (id, trade_order_no, cus_customer_id, currency_type, order_total_money, receivable_money,"
                + " settle_type, status, check_status, pay_check_status, order_type, pay_type, is_delete) values (?, 'T930000401', 1001, 1, 100, 100, 1, 3, 2, 1, 1, 1, 0)", ORDER);
    }

    /**
     * Arguments alternate account id and amount: pay(1, 9102L, 30) gives one line of 30 on account
     * 9102, and pay(2) gives an empty list. Account ids must be passed as Long or the cast fails,
     * an odd count of arguments runs past the end of the array, and amounts go through toString so
     * ints are accepted.
     */
    private static SavePaymentInfoDTO pay(Integer settleType, Object... accountAndAmount) {
        SavePaymentInfoDTO dto = new SavePaymentInfoDTO();
        dto.setOrderInfoId(ORDER);
        dto.setSettleType(settleType);
        dto.setCapitalDTOList(new ArrayList<>());
        for (int i = 0; i < accountAndAmount.length; i += 2) {
            OrderInfoCapitalDTO capital = new OrderInfoCapitalDTO();
            capital.setFcPlatformAccountId((Long) accountAndAmount[i]);
            capital.setAmount(new BigDecimal(accountAndAmount[i + 1].toString()));
            dto.getCapitalDTOList().add(capital);
        }
        return dto;
    }

    /**
     * Reads the named columns of the test order as one row map.
     */
    private Map<String, Object> order(String columns) {
        return jdbc.queryForMap("select " + columns + " from oc_order_info where id = ?", ORDER);
    }

    @Test
    void saveStoresTheDeductionWithItsAccountAndLowersTheReceivable() {
        // A 30 deduction from account 9102 under settle type 1.
        biz.savePaymentInfo(pay(1, 9102L, 30));

        // The stored deduction carries the account code, bill number and pay way resolved from
        // account 9102.
        assertThat(jdbc.queryForMap("select fc_platform_account_code, bill_no, pay_way, amount from oc_order_info_capital where oc_order_info_id = ?", ORDER))
                .containsEntry("fc_platform_account_code", "XJ1001").containsEntry("bill_no", "ZH9102").containsEntry("pay_way", "XJ");
        // Receivable drops by the deduction: 100 - 30 = 70. Audit status stays at 1 because save
        // does not submit.
        assertThat((BigDecimal) order("receivable_money").get("receivable_money")).isEqualByComparingTo("70");
        assertThat(order("pay_check_status").get("pay_check_status")).isEqualTo(1);
    }

    @Test
    void deductionsAndWriteOffsBeyondWhatIsAvailableAreRefused() {
        // 10001 on account 9101 is above what the account may use.
        assertThatThrownBy(() -> biz.savePaymentInfo(pay(1, 9101L, 10001))).hasMessage("积分使用金额大于可用余额");
        // Two 6000 lines on the same account are refused together, so the check adds up lines per
        // account.
        assertThatThrownBy(() -> biz.savePaymentInfo(pay(1, 9101L, 6000, 9101L, 6000))).hasMessage("积分使用金额大于可用余额");
        // Account 9999 is expected not to exist.
        assertThatThrownBy(() -> biz.savePaymentInfo(pay(1, 9999L, 10))).hasMessage("资金账户不存在或不可用");
        // 60 + 41 = 101 exceeds the order total of 100 across two accounts.
        assertThatThrownBy(() -> biz.savePaymentInfo(pay(1, 9102L, 60, 9101L, 41))).hasMessage("资金账抵扣金额不能大于订单总金额");
        // No deductions, only one receipt record whose id 930000499 was never seeded.
        SavePaymentInfoDTO unknownReceipt = pay(1);
        OcFrRegisterDTO register = new OcFrRegisterDTO();
        register.setFcFrRegisterId(930000499L);
        register.setAmount(BigDecimal.TEN);
        unknownReceipt.setRegisterDTOList(List.of(register));
        assertThatThrownBy(() -> biz.savePaymentInfo(unknownReceipt)).hasMessage("实收记录不存在，请重新选择");
        // After all five refusals no deduction row exists, so nothing is written before the checks
        // fail.
        assertThat(jdbc.queryForObject("select count(*) from oc_order_info_capital where oc_order_info_id = ?", Integer.class, ORDER)).isZero();
    }

    @Test
    void submittingAFullyWrittenOffCashOrderMovesItToPaymentAudit() {
        // Writing off 100 equals the receivable of 100, which the cash case requires before
        // submitting.
        biz.submitFinanceAudit(pay(1, 9102L, 100), auth.getCurrentLoginUserInfo());

        assertThat(order("pay_check_status").get("pay_check_status")).isEqualTo(2);
        assertThat((BigDecimal) order("receivable_money").get("receivable_money")).isEqualByComparingTo("0");
        assertThat(jdbc.queryForObject("select count(*) from oc_order_info_capital where oc_order_info_id = ?", Integer.class, ORDER)).isEqualTo(1);
        // The audit status is mirrored in the order status table as well as on the order.
        assertThat(jdbc.queryForObject("select pay_check_status from oc_order_info_status where oc_order_info_id = ?", Integer.class, ORDER)).isEqualTo(2);
    }

    @Test
    void aCashOrderNotFullyWrittenOffIsNotSubmitted() {
        // 40 of 100 is refused; the message starts with the order's trade number.
        assertThatThrownBy(() -> biz.submitFinanceAudit(pay(1, 9102L, 40), auth.getCurrentLoginUserInfo()))
                .hasMessage("T930000401实收核销金额与应收金额不一致，不能提交财审");
        assertThat(order("pay_check_status").get("pay_check_status")).isEqualTo(1);
    }

    @Test
    void aMonthlyOrderIsPassedAtOnceAndLosesItsDeductions() {
        // A deduction already stored before the submit, so the test can see it removed.
        jdbc.update("insert into oc_order_info_capital (id, oc_order_info_id, amount) values (930000402, ?, 30)", ORDER);

        // Settle type 2 with no deductions in the request.
        biz.submitFinanceAudit(pay(2), auth.getCurrentLoginUserInfo());

        // Monthly settlement passes payment audit at once (status 5), and the new settle type is
        // written to the order.
        assertThat(order("pay_check_status, settle_type")).containsEntry("pay_check_status", 5).containsEntry("settle_type", 2);
        assertThat(jdbc.queryForObject("select count(*) from oc_order_info_capital where oc_order_info_id = ?", Integer.class, ORDER)).isZero();
    }

    @Test
    void detailListsTheOrdersDeductionsAndPaidRecords() {
        // One deduction of 30 on account 9102, plus two payment rows below, one of them
        // soft-deleted.
        jdbc.update("insert into oc_order_info_capital (id, oc_order_info_id, fc_platform_account_id, amount) values (930000403, ?, 9102, 30)", ORDER);
        jdbc.update("insert into oc_order_info_payment_info (id, oc_order_info_id, status, pay_money, is_delete) values (930000404, ?, 2, 70, 0), (930000405, ?, 2, 5, 1)", ORDER, ORDER);

        // The payments are loaded first and then handed in, so the detail builds on this list.
        var payments = biz.queryPaymentByOrderId(ORDER);
        OrderInfoPaymentCapitalVO vo = biz.selectPaymentOrAccountList(ORDER, payments);

        // Only 930000404 comes back; 930000405 has is_delete 1.
        assertThat(payments).extracting(p -> p.getId()).containsExactly(930000404L);
        // The total shown is the order total of 100 from the seeded row.
        assertThat(vo.getTotalMoney()).isEqualByComparingTo("100");
        assertThat(vo.getCapitalVO().getCapitalVOList()).extracting(c -> c.getFcPlatformAccountId()).containsExactly(9102L);
        assertThat(vo.getPaymentVO().getPaymentVoList()).hasSize(1);
    }
}
