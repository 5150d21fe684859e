/*
 * Checks that both log endpoints write an order log row. `saveLog` takes a business id, type and
 * title, and the stored row also records the return's prior status, the result and the request
 * path. `saveLogHand` stores the given DTO. Each test clears the log for its business id first so
 * that `singleElement` holds on reruns, and `logs` polls because rows may appear after the call
 * returns.
 */
package com.valsalin.oc.web;

import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.model.dto.order.log.OrderInfoLogDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderLogApiTest {
    @Autowired
    OrderLogApi orderLogApi;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Polls up to 50 times at 200 ms, then returns whatever rows exist, possibly none, which fails
     * `singleElement`.
     */
    List<Map<String, Object>> logs(String businessId) throws InterruptedException {
        String sql = "select * from oc_order_info_log where business_id=?";
        for (int i = 0; i < 50 && jdbc.queryForList(sql, businessId).isEmpty(); i++) {
            Thread.sleep(200);
        }
        return jdbc.queryForList(sql, businessId);
    }

    @Test
    void saveLogWritesTheLogOfTheSalesReturnThroughTheAspect() throws InterruptedException {
        jdbc.update("delete from oc_order_info_log where business_id='910000001'");
        jdbc.update("delete from oc_sales_return where id=910000001");
        // Return in status 3; the log row must carry "3" as the status before the operation.
        jdbc.update("insert into oc_sales_return(id,status,is_delete) values(910000001,3,0)");
        SaveLogDTO dto = new SaveLogDTO();
        // The return id is passed as text and becomes the log's business id.
        dto.setIdName("910000001");
        dto.setBizType("2");
        dto.setValue("取消审核");
        assertThat(orderLogApi.saveLog(dto).getCode()).isEqualTo("000");
        assertThat(logs("910000001")).singleElement().satisfies(row -> {
            assertThat(row).containsEntry("title", "取消审核").containsEntry("biz_type", "2")
                    .containsEntry("oc_order_bef_status", "3").containsEntry("operate_result", "1");
            assertThat(row.get("create_time")).isNotNull();
            // Only the path suffix is checked, so any context prefix in front of it is allowed.
            assertThat(row.get("request_uri").toString()).endsWith("api/oc/log/v1/save_log");
        });
    }

    @Test
    void saveLogHandSavesTheGivenLog() throws InterruptedException {
        jdbc.update("delete from oc_order_info_log where business_id='910000002'");
        OrderInfoLogDTO dto = new OrderInfoLogDTO();
        dto.setBusinessId("910000002");
        dto.setBizType("4");
        dto.setTitle("手动日志");
        dto.setOperateResult("1");
        assertThat(orderLogApi.saveLogHand(dto).getCode()).isEqualTo("000");
        // Creation time is filled in although the DTO sets none.
        assertThat(logs("910000002")).singleElement().satisfies(row -> assertThat(row).containsEntry("title", "手动日志").extractingByKey("create_time").isNotNull());
    }
}
