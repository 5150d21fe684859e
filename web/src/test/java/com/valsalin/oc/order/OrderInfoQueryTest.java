/*
 * Covers read paths for orders: the detail view by id, the list of goods that can be returned, and
 * the orders linked to an after-sales order. Rows seeds an order together with its address,
 * payment, item, gift and logistics detail rows. The assertions check how the read side joins
 * these rows and which orders it filters out.
 */
package com.valsalin.oc.order;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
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
    void orderDetailById() {
        Rows.order(jdbc, 950000201L, "status", 2);
        Rows.put(jdbc, "oc_order_info_address", 950000202L, "oc_order_info_id", 950000201L, "receiver_name", "R", "receiver_phone", "13800000000");
        // A payment row with status 2 and is_delete 0 on this order is the one the detail view is
        // expected to list by pay code.
        Rows.put(jdbc, "oc_order_info_payment_info", 950000203L, "oc_order_info_id", 950000201L, "status", 2, "pay_code", "ZF950000203", "pay_money", 30, "is_delete", 0);
        // Both parameters travel in the query string with a null body; isPc is false here.
        OrderInfoDetailsVO vo = Http.post("order_info/v1/select_order_info_details?orderInfoId=950000201&isPc=false", null, OrderInfoDetailsVO.class).getContent();
        assertThat(vo.getOrderInfoVO().getTradeOrderNo()).isEqualTo("T950000201");
        assertThat(vo.getPaymentCapitalVOS().getPaymentVO().getPaymentVoList()).extracting("payCode").containsExactly("ZF950000203");
    }

    @Test
    void returnableGoodsMergeItemsAndGiftsOfOneSku() {
        Rows.order(jdbc, 950000221L, "status", 7);
        Rows.put(jdbc, "oc_order_info_items", 950000222L, "oc_order_info_id", 950000221L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 2, "available_return_qty", 2, "is_gift", "0");
        Rows.put(jdbc, "oc_order_info_items", 950000223L, "oc_order_info_id", 950000221L, "ps_sku_id", 4002L, "ps_sku_code", "SKU4002", "sku_qty", 3, "available_return_qty", 3, "is_gift", "0");
        Rows.put(jdbc, "oc_order_info_items_gift", 950000224L, "oc_order_info_id", 950000221L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 1, "available_return_qty", 1);
        // Each triple is a logistics detail id, the item or gift id it points at through oid, and
        // is_gift. The flag 1 marks 950000224 as a row of the gift table rather than of items.
        long[][] shipped = {{950000225L, 950000222L, 0}, {950000226L, 950000223L, 0}, {950000227L, 950000224L, 1}};
        for (long[] l : shipped) {
            Rows.put(jdbc, "oc_order_info_logistics_details", l[0], "oc_order_info_id", 950000221L, "oid", l[1], "is_gift", l[2], "is_details", "0");
        }
        OrderInfoQueryDTO dto = new OrderInfoQueryDTO();
        dto.setTradeOrderNo("T950000221");
        // SKU4001 appears as an item of 2 and a gift of 1, and comes back as one entry with 3
        // quantity and 3 returnable; SKU4002 keeps 3.
        assertThat(biz.selectSalesReturnGoods(dto)).extracting("psSkuCode", "skuQty", "availableReturnQty")
                .containsExactlyInAnyOrder(tuple("SKU4001", 3, 3), tuple("SKU4002", 3, 3));
    }

    @Test
    void afterSalesOrdersSkipCancelledAndOtherTypes() {
        Rows.order(jdbc, 950000211L, "order_type", 8, "status", 4, "after_sales_order_id", 950000210L);
        Rows.order(jdbc, 950000212L, "order_type", 9, "status", 8, "after_sales_order_id", 950000210L);
        Rows.order(jdbc, 950000213L, "order_type", 1, "status", 4, "after_sales_order_id", 950000210L);
        OrderInfoQueryDTO dto = new OrderInfoQueryDTO();
        // All three share after-sales order 950000210, but only 950000211 comes back: 950000212
        // has status 8 and 950000213 has order_type 1.
        dto.setAfterSalesOrderIdList(List.of(950000210L));
        // The anonymous TypeReference keeps the List<OrderInfo> element type so the response body
        // can be read into OrderInfo objects.
        assertThat(Http.post("order_info/v1/get_order_info_list_by_after_sales", dto, new TypeReference<List<OrderInfo>>() {}).getContent())
                .extracting("id").containsExactly(950000211L);
    }
}
