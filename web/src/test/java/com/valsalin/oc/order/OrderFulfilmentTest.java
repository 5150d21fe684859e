/*
 * Calls OrderInfoInDistributionBiz directly with two orders that share status 4 and differ only in
 * out_store_notice_status, then checks which one moved on. The result description names the
 * refused order, and the column read back shows the accepted order holding "3" while the other
 * holds "1".
 */
package com.valsalin.oc.order;

import com.valsalin.oc.Rows;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.info.OrderInfoInDistributionDTO;
import com.valsalin.oc.service.business.OrderInfoInDistributionBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderFulfilmentTest {
    @Autowired
    private OrderInfoInDistributionBiz inDistributionBiz;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void onlyNoticedOrdersMoveToInDistribution() {
        Rows.order(jdbc, 950000801L, "status", 4, "out_store_notice_status", "2");
        // No out_store_notice_status is given, and the final query still reads "1" for this order
        // after the call.
        Rows.order(jdbc, 950000802L, "status", 4);
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(1L);
        user.setUserName("admin");
        OrderInfoInDistributionDTO dto = new OrderInfoInDistributionDTO();
        dto.setOrderNoList(List.of("T950000801", "T950000802"));
        // The acting user travels inside the DTO instead of coming from a logged-in session.
        dto.setUserInfo(user);
        var res = inDistributionBiz.updateInfoInDistribution(dto);
        assertThat(res.isSuccess()).isTrue();
        assertThat(res.getDesc()).contains("T950000802").doesNotContain("T950000801");
        assertThat(jdbc.queryForList("select out_store_notice_status from oc_order_info where id in (950000801, 950000802) order by id", String.class))
                .containsExactly("3", "1");
    }
}
