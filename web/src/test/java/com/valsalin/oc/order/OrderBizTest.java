package com.valsalin.oc.order;

import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.OrderDTO;
import com.valsalin.oc.service.business.OrderBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@OcTest
class OrderBizTest {

    @Autowired
    private OrderBiz orderBiz;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void insertsAnOrderReadsItBackAndRefusesADuplicatePlatformNumber() {
        jdbc.update("delete from oc_order_info where id = 930000001");
        OrderDTO dto = new OrderDTO();
        dto.setId(930000001);
        dto.setTradeOrderNo("T930000001");
        dto.setPlatOrderNo("P930000001");
        dto.setOrderType(1);

        assertThat(orderBiz.insertOrder(dto)).isEqualTo(1);
        assertThat(jdbc.queryForMap("select trade_order_no, plat_order_no, order_type from oc_order_info where id = 930000001"))
                .containsEntry("trade_order_no", "T930000001").containsEntry("plat_order_no", "P930000001").containsEntry("order_type", 1);

        OrderDTO read = orderBiz.selectOrderById(930000001);
        assertThat(read).extracting(OrderDTO::getId, OrderDTO::getTradeOrderNo, OrderDTO::getPlatOrderNo).containsExactly(930000001, "T930000001", "P930000001");

        assertThatThrownBy(() -> orderBiz.insertOrder(dto)).hasMessage("商品平台编号有冲突");
        assertThatThrownBy(() -> orderBiz.selectOrderById(0)).hasMessage("id 为空");
    }
}
