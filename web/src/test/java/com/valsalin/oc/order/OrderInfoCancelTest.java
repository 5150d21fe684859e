/*
 * Covers batch cancel, batch delete and history-order delete, some through the HTTP endpoints and
 * some through OrderInfoBiz directly. Each test seeds orders with Rows.order, passes their ids in
 * an OrderInfoBatchOprDTO and checks the BasicsBatchVO counts or error lists. The status helper
 * then reads rows back to show that refused orders were left unchanged.
 */
package com.valsalin.oc.order;

import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.service.business.OrderInfoBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderInfoCancelTest {
    @Autowired
    private OrderInfoBiz biz;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * queryForObject throws when no row matches, so this helper is only called for ids the test
     * has seeded.
     */
    private Integer status(long id) {
        return jdbc.queryForObject("select status from oc_order_info where id = ?", Integer.class, id);
    }

    @Test
    void batchCancelSetsCancelledStatusAndReason() {
        Rows.order(jdbc, 950000101L, "status", 2);
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(List.of(950000101L));
        dto.setCancelReason("no longer needed");
        assertThat(Http.post("order_info/v1/batch_cancel_order_info", dto, BasicsBatchVO.class).getContent().getSuccessTotal()).isEqualTo(1);
        // A successful cancel writes status 8 and stores the reason from the DTO on the row.
        assertThat(status(950000101L)).isEqualTo(8);
        assertThat(jdbc.queryForObject("select cancel_reason from oc_order_info where id = 950000101", String.class)).isEqualTo("no longer needed");
    }

    @Test
    void cancelIsRefusedOutsideStatusOneToThreeInOaReviewOrFinanceAudit() {
        Rows.order(jdbc, 950000102L, "status", 4);
        Rows.order(jdbc, 950000103L, "status", 1, "check_status", 3);
        Rows.order(jdbc, 950000104L, "status", 3, "pay_check_status", 2);
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        // Four refusals: status 4; status 1 with check_status 3; status 3 with pay_check_status 2;
        // and 950000199, which is never seeded.
        dto.setOrderInfoIds(List.of(950000102L, 950000103L, 950000104L, 950000199L));
        var result = biz.batchCancelOrderInfo(dto);
        // All four ids are counted as errors, so an order that does not exist counts as an error
        // instead of being skipped.
        assertThat(result.getErrorTotal()).isEqualTo(4);
        assertThat(status(950000102L)).isEqualTo(4);
        assertThat(status(950000103L)).isEqualTo(1);
        assertThat(status(950000104L)).isEqualTo(3);
    }

    @Test
    void deleteRemovesOrdersWaitingToCommitAndNamesTheRefused() {
        Rows.order(jdbc, 950000105L, "status", 1);
        Rows.order(jdbc, 950000106L, "status", 2);
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(List.of(950000105L, 950000106L));
        BasicsBatchVO vo = Http.post("order_info/v1/delete_batch_order_info", dto, BasicsBatchVO.class).getContent();
        // Only the status 2 order is refused; for the status 1 order, zero rows remain with
        // is_delete = 0.
        assertThat(vo.getErrorIds()).containsExactly(950000106L);
        assertThat(jdbc.queryForObject("select count(*) from oc_order_info where id = 950000105 and is_delete = 0", Integer.class)).isZero();
    }

    @Test
    void historyOrderDeleteRefusesAnOrderThatIsNoHistoryOrder() {
        Rows.order(jdbc, 950000111L, "status", 8);
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(List.of(950000111L));
        // An order in status 8 is refused with the not-a-history-order message, and its status is
        // checked afterwards to be unchanged.
        assertThat(Http.post("order_info/v1/delete_batch_history_order_info", dto, BasicsBatchVO.class).getContent().getErrorMessageList())
                .extracting(BasicsBatchVO.ErrorMessage::getMessage).containsExactly("不是历史订单");
        assertThat(status(950000111L)).isEqualTo(8);
    }
}
