package com.valsalin.oc.aftersales;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseSaveDTO;
import com.valsalin.oc.service.business.ChannelWarehouseBiz;
import com.valsalin.oc.service.business.OcRefundTtxLogBiz;
import com.valsalin.oc.service.business.order.OrderResetCompanyBiz;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@OcTest
class MaintenanceTest {
    @Autowired
    private ChannelWarehouseBiz channelWarehouseBiz;
    @Autowired
    private OcRefundTtxLogBiz ocRefundTtxLogBiz;
    @Autowired
    private OrderResetCompanyBiz orderResetCompanyBiz;
    @Autowired
    private JdbcTemplate jdbc;

    private static ApiRequest<ChannelWarehouseSaveDTO> save(Long id, String channel, List<Long> warehouses) {
        ChannelWarehouseSaveDTO dto = new ChannelWarehouseSaveDTO();
        dto.setId(id);
        dto.setChannel(channel);
        dto.setSgWarehouseIdList(warehouses);
        return new ApiRequest<>(dto);
    }

    @Test
    void channelWarehouseSavedThenFoundByChannel() {
        jdbc.update("delete from oc_channel_warehouse where channel in ('T960A', 'T960B')");
        Long id = channelWarehouseBiz.save(save(null, "T960A", List.of(3001L)));
        assertThat(jdbc.queryForObject("select sg_warehouse_code from oc_channel_warehouse where id = ?", String.class, id)).isEqualTo("W3001");
        assertThat(channelWarehouseBiz.getByChannel("T960A")).containsExactly(3001L);
        assertThat(channelWarehouseBiz.getByChannel("T960-none")).isEmpty();
    }

    @Test
    void channelWarehouseRefusesDuplicateChannelAndUnknownWarehouse() {
        jdbc.update("delete from oc_channel_warehouse where channel = 'T960B'");
        Long id = channelWarehouseBiz.save(save(null, "T960B", List.of(3001L)));
        assertThatThrownBy(() -> channelWarehouseBiz.save(save(null, "T960B", List.of(3001L)))).hasMessageContaining("渠道重复");
        assertThat(channelWarehouseBiz.save(save(id, "T960B", List.of(3001L)))).isEqualTo(id);
        assertThatThrownBy(() -> channelWarehouseBiz.save(save(null, "T960C", List.of(3001L, 3999L)))).hasMessageContaining("实体仓信息不存在");
    }

    @Test
    void ttxLogKeepsOneRowPerRefundOrderNo() {
        jdbc.update("delete from oc_third_push_task where refund_order_no = 'T960-RF1'");
        OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
        dto.setRefundOrderNo("T960-RF1");
        dto.setTradeOrderNo("T960-SO1");
        dto.setBusinessType(1);
        dto.setBusinessId(960000101L);
        Rows.insert(jdbc, "oc_refund_order_info", Map.of("id", 960000101L, "oc_order_info_id", 960000102L, "refund_order_no", "T960-RF1"));
        ocRefundTtxLogBiz.saveRefundTtxLog(dto);
        dto.setTradeOrderNo("T960-SO2");
        ocRefundTtxLogBiz.saveRefundTtxLog(dto);
        List<Map<String, Object>> rows = jdbc.queryForList("select trade_order_no, business_content, push_status from oc_third_push_task where refund_order_no = 'T960-RF1'");
        assertThat(rows).hasSize(1);
        assertThat(rows.get(0)).containsEntry("trade_order_no", "T960-SO1").containsEntry("push_status", 0);
        assertThat((String) rows.get(0).get("business_content")).contains("oc_refund_order_info", "T960-RF1");
    }

    @Test
    void companyResetNeedsIdsOrFullDateRangeAndSkipsCancelledOrders() {
        QueryOrderInfoDTO dto = new QueryOrderInfoDTO();
        dto.setOrderInfoDateMin("2026-01-01");
        assertThatThrownBy(() -> orderResetCompanyBiz.resetOrderCompany(dto)).hasMessageContaining("订单日期不能为空");
        Rows.insert(jdbc, "oc_order_info", Map.of("id", 960000601L, "status", 8, "is_delete", 0));
        dto.setOrderInfoIds(List.of(960000601L));
        assertThat(orderResetCompanyBiz.resetOrderCompany(dto).getDesc()).startsWith("共获取订单记录0条");
    }
}
