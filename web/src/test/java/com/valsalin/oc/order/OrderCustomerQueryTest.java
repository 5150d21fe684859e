/*
 * Signs in as a mall customer through Http.as, seeds four orders for that customer with
 * Rows.order, and checks the counts returned by order_count_by_status. The @AfterEach clears the
 * identity so later tests run unsigned.
 */
package com.valsalin.oc.order;

import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.order.MallOrderInfoBillVO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** The mall customer's order counts by status. */
@OcTest
class OrderCustomerQueryTest {
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void signOut() {
        Http.as(null);
    }

    @Test
    void statusCountsCoverOnlyTheSignedInCustomersOrders() {
        long customer = 950001300L;
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(950001301L);
        user.setCustomerId(customer);
        user.setLoginFrom(LoginFrom.xqy_mall_pc);
        // The internal purchase customer carries a storeIdList holding store 2001.
        user.setInternalPurchaseCustomer(new JSONObject(Map.of("storeIdList", List.of(2001L))));
        Http.as(user);
        // Statuses 1, 1, 7 and 8: the two status 1 rows give readyToCommit 2, the status 7 and
        // status 8 rows give finish 1 and cancel 1, and together they make the total of 4.
        Rows.order(jdbc, 950001311L, "cus_customer_id", customer, "status", 1);
        Rows.order(jdbc, 950001312L, "cus_customer_id", customer, "status", 1);
        Rows.order(jdbc, 950001313L, "cus_customer_id", customer, "status", 7);
        Rows.order(jdbc, 950001314L, "cus_customer_id", customer, "status", 8);
        var counts = Http.post("order_info_query/v1/order_count_by_status", null, MallOrderInfoBillVO.class).getContent();
        assertThat(counts.getTotal()).isEqualTo(4);
        assertThat(counts.getReadyToCommit()).isEqualTo(2);
        assertThat(counts.getFinish()).isEqualTo(1);
        assertThat(counts.getCancel()).isEqualTo(1);
    }
}
