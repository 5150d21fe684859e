/*
 * Checks the account flows sent to the finance side when orders in a payment are cancelled. The
 * adapter's API field is swapped for a JDK proxy that records every request body and answers
 * success, and the real value is put back after each test. The test seeds one payment with two
 * orders, only one of which holds a deduction, cancels the other order and then builds flows for
 * both orders.
 */
package com.valsalin.oc.payment;

import com.valsalin.fc.api.FcAccountFtpApi;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.business.order.OrderInfoCancelBiz;
import com.valsalin.oc.service.business.payment.OcPaymentInfoBiz;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

@OcTest
class OnlinePayCancelFtpTest {

    @Autowired
    private OrderInfoCancelBiz cancelBiz;
    @Autowired
    private OcPaymentInfoBiz paymentInfoBiz;
    @Autowired
    private FcAccountFtpAdapter ftpAdapter;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Holds the adapter's real API between recordFlows and restore.
     */
    private Object realApi;

    /** Records the flows sent to FC instead of sending them. */
    @SuppressWarnings("unchecked")
    private List<FcAccountFtpDTO> recordFlows() {
        List<FcAccountFtpDTO> sent = new ArrayList<>();
        // Unwraps any Spring proxy so the field is read and replaced on the bean itself and not on
        // a wrapper.
        Object target = AopTestUtils.getTargetObject(ftpAdapter);
        realApi = ReflectionTestUtils.getField(target, "fcAccountFtpApi");
        // Any method called on the proxy records the list inside its first argument and returns
        // success, so nothing leaves the test.
        ReflectionTestUtils.setField(target, "fcAccountFtpApi", Proxy.newProxyInstance(FcAccountFtpApi.class.getClassLoader(),
                new Class<?>[]{FcAccountFtpApi.class}, (p, m, args) -> {
                    // Expects the first argument of every call to be an ApiRequest wrapping a list
                    // of flows; another shape would fail with a ClassCastException.
                    sent.addAll(((ApiRequest<List<FcAccountFtpDTO>>) args[0]).getJsonData());
                    return ApiResponse.success();
                }));
        return sent;
    }

    @AfterEach
    void restore() {
        Object target = AopTestUtils.getTargetObject(ftpAdapter);
        // Puts back the API saved by recordFlows so other tests using the same context send
        // through the real one.
        ReflectionTestUtils.setField(target, "fcAccountFtpApi", realApi);
    }

    @Test
    void cancellingAPaymentReleasesTheDeductionsOfItsOrdersAndAFailedCancelFreezesThemAgain() {
        // Clears rows from earlier runs for every id the test inserts below.
        jdbc.update("delete from oc_order_info where id in (930000511, 930000512)");
        jdbc.update("delete from oc_payment_info where id = 930000501");
        jdbc.update("delete from oc_payment_info_order where oc_payment_info_id = 930000501");
        jdbc.update("delete from oc_order_info_capital where oc_order_info_id in (930000511, 930000512)");
        jdbc.update("insert into oc_order_info (id, trade_order_no, cus_customer_id, currency_type, order_type, status, is_delete) values"
                + " (930000511, 'T930000511', 1001, 1, 1, 3, 0), (930000512, 'T930000512', 1001, 1, 1, 3, 0)");
        // Payment 930000501 with status 1 and platform type '9', linked below to both orders.
        jdbc.update("insert into oc_payment_info (id, status, platform_type, pay_type, is_delete) values (930000501, 1, '9', 1, 0)");
        jdbc.update("insert into oc_payment_info_order (id, oc_payment_info_id, oc_order_info_id, is_delete) values (930000521, 930000501, 930000511, 0), (930000522, 930000501, 930000512, 0)");
        // Only order 930000511 has a deduction, 30 of pay way XJ; order 930000512 has none.
        jdbc.update("insert into oc_order_info_capital (id, oc_order_info_id, pay_way, amount) values (930000531, 930000511, 'XJ', 30)");
        List<FcAccountFtpDTO> sent = recordFlows();

        // Cancelling order 930000512 runs before the flows are built.
        cancelBiz.cancelOrder(930000512L);
        paymentInfoBiz.batchCreateFtp(null, List.of(930000511L, 930000512L));

        // Two flows, both for order 930000511, in this order: the first releases its 30 (freeze
        // amount -30) and the second freezes it again (30). Order 930000512 has no deduction, so
        // no flow carries its id.
        assertThat(sent).extracting(FcAccountFtpDTO::getEntryRegulationNo, FcAccountFtpDTO::getSourceBillId, f -> f.getFreezeAmount().intValue())
                .containsExactly(tuple("RZGZ104", 930000511L, -30), tuple("RZGZ103", 930000511L, 30));
    }
}
