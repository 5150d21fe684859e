/*
 * Inserts an order through the HTTP API and checks the stored columns. It then reads the order
 * back through the getById endpoint, which sits at the service root, and checks the descriptions
 * returned for a repeated platform number and for a zero id.
 */
package com.valsalin.oc.order;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.OrderVO;
import com.valsalin.oc.model.dto.OrderDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderBizTest {

    @Autowired
    private JdbcTemplate jdbc;

    /** OrderApiDemo declares its path at the service root, outside api/oc/ where Http calls. */
    private static ApiResponse<OrderVO> getById(int orderId) {
        // Port comes from OC_TEST_PORT, defaulting to 18089. The id goes as a query parameter with
        // an empty POST body, and the ParameterizedTypeReference keeps the generic
        // ApiResponse<OrderVO> type for decoding.
        return new RestTemplate().exchange("http://localhost:" + System.getenv().getOrDefault("OC_TEST_PORT", "18089") + "/getById?orderId=" + orderId,
                HttpMethod.POST, null, new ParameterizedTypeReference<ApiResponse<OrderVO>>() { }).getBody();
    }

    @Test
    void insertsAnOrderReadsItBackAndRefusesADuplicatePlatformNumber() {
        // Removes a leftover row of this id so that the insert starts clean on reruns.
        jdbc.update("delete from oc_order_info where id = 930000001");
        OrderDTO dto = new OrderDTO();
        dto.setId(930000001);
        dto.setTradeOrderNo("T930000001");
        dto.setPlatOrderNo("P930000001");
        dto.setOrderType(1);

        assertThat(Http.post("order/v1/insert_order", dto, Integer.class).getContent()).isEqualTo(1);
        assertThat(jdbc.queryForMap("select trade_order_no, plat_order_no, order_type from oc_order_info where id = 930000001"))
                .containsEntry("trade_order_no", "T930000001").containsEntry("plat_order_no", "P930000001").containsEntry("order_type", 1);

        OrderVO read = getById(930000001).getContent();
        assertThat(read).extracting(OrderVO::getId, OrderVO::getTradeOrderNo, OrderVO::getPlatOrderNo).containsExactly(930000001, "T930000001", "P930000001");

        // Posting the same DTO again, with the same platform number P930000001, is answered with a
        // description rather than an exception.
        assertThat(Http.post("order/v1/insert_order", dto).getDesc()).isEqualTo("商品平台编号有冲突");
        // An orderId of 0 is treated as missing.
        assertThat(getById(0).getDesc()).isEqualTo("id 为空");
    }
}
