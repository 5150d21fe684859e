package com.valsalin.oc.order;

import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.service.business.OrderInfoBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

@OcTest
class OrderInfoQueryTest {
    @Autowired
    private OrderInfoBiz biz;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void orderDetailByIdAndByTradeNo() {
        Rows.order(jdbc, 950000201L, "status", 2);
        Rows.put(jdbc, "oc_order_info_address", 950000202L, "oc_order_info_id", 950000201L, "receiver_name", "R", "receiver_phone", "13800000000");
        assertThat(biz.selectOrderInfoDetails(950000201L, false).getOrderInfoVO().getTradeOrderNo()).isEqualTo("T950000201");
        assertThat(biz.selectOrderInfoDetails("T950000201").getOrderInfoVO().getId()).isEqualTo(950000201L);
    }

    @Test
    void returnableGoodsMergeItemsAndGiftsOfOneSku() {
        Rows.order(jdbc, 950000221L, "status", 7);
        Rows.put(jdbc, "oc_order_info_items", 950000222L, "oc_order_info_id", 950000221L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 2, "available_return_qty", 2, "is_gift", "0");
        Rows.put(jdbc, "oc_order_info_items", 950000223L, "oc_order_info_id", 950000221L, "ps_sku_id", 4002L, "ps_sku_code", "SKU4002", "sku_qty", 3, "available_return_qty", 3, "is_gift", "0");
        Rows.put(jdbc, "oc_order_info_items_gift", 950000224L, "oc_order_info_id", 950000221L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 1, "available_return_qty", 1);
        long[][] shipped = {{950000225L, 950000222L, 0}, {950000226L, 950000223L, 0}, {950000227L, 950000224L, 1}};
        for (long[] l : shipped) {
            Rows.put(jdbc, "oc_order_info_logistics_details", l[0], "oc_order_info_id", 950000221L, "oid", l[1], "is_gift", l[2], "is_details", "0");
        }
        OrderInfoQueryDTO dto = new OrderInfoQueryDTO();
        dto.setTradeOrderNo("T950000221");
        assertThat(biz.selectSalesReturnGoods(dto)).extracting("psSkuCode", "skuQty", "availableReturnQty")
                .containsExactlyInAnyOrder(tuple("SKU4001", 3, 3), tuple("SKU4002", 3, 3));
    }

    @Test
    void afterSalesOrdersSkipCancelledAndOtherTypes() {
        Rows.order(jdbc, 950000211L, "order_type", 8, "status", 4, "after_sales_order_id", 950000210L);
        Rows.order(jdbc, 950000212L, "order_type", 9, "status", 8, "after_sales_order_id", 950000210L);
        Rows.order(jdbc, 950000213L, "order_type", 1, "status", 4, "after_sales_order_id", 950000210L);
        OrderInfoQueryDTO dto = new OrderInfoQueryDTO();
        dto.setAfterSalesOrderIdList(List.of(950000210L));
        assertThat(biz.getOrderInfoListByAfterSales(dto)).extracting("id").containsExactly(950000211L);
    }
}
