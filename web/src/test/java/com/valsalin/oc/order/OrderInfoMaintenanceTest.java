/*
 * Exercises order header maintenance: undoing confirmation, appointing a warehouse, setting the
 * logistics company and the actual orderer, and changing item supply prices. Each test seeds rows
 * with Rows, calls an endpoint through Http or OrderInfoBiz, and reads oc_order_info back as a
 * column map through row. The supply price test traces how new line totals roll up into commodity
 * and receivable money, then shows the same change refused on an order in another payment state.
 */
package com.valsalin.oc.order;

import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.ItemsSupplyPriceDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.UpdateOrderItemsSupplyPriceDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.service.business.OrderInfoBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** Confirmation decisions, batch header maintenance, prices. */
@OcTest
class OrderInfoMaintenanceTest {
    @Autowired
    private OrderInfoBiz biz;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The map holds the types the JDBC driver returns, so assertions use Long literals for id
     * columns and cast money columns to BigDecimal.
     */
    private Map<String, Object> row(long id) {
        return jdbc.queryForMap("select * from oc_order_info where id = ?", id);
    }

    @Test
    void cancelConfirmReturnsAConfirmedUnpaidOrderToReadyToConfirm() {
        Rows.order(jdbc, 950000701L, "status", 3, "check_status", 5, "pay_check_status", 1);
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(List.of(950000701L));
        assertThat(Http.post("order_info/v1/batch_cancel_confirm", dto, BasicsBatchVO.class).getContent().getSuccessTotal()).isEqualTo(1);
        // Undoing confirmation moves status from 3 to 2 and check_status from 5 to 2.
        assertThat(row(950000701L)).containsEntry("status", 2).containsEntry("check_status", 2);
    }

    @Test
    void cancelConfirmRefusesPaidUnconfirmedAndMergedDeliveryOrders() {
        // Each order differs from the accepted case by one field: pay_check_status 4, then
        // check_status 2, then is_additional 1 with pay_check_status 3.
        Rows.order(jdbc, 950000702L, "status", 3, "check_status", 5, "pay_check_status", 4);
        Rows.order(jdbc, 950000703L, "status", 3, "check_status", 2, "pay_check_status", 1);
        Rows.order(jdbc, 950000704L, "status", 3, "check_status", 5, "pay_check_status", 3, "is_additional", 1);
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(List.of(950000702L, 950000703L, 950000704L));
        assertThat(biz.batchCancelConfirm(dto).getErrorTotal()).isEqualTo(3);
        // All three still have status 3, so refused orders are left as they were.
        assertThat(jdbc.queryForList("select status from oc_order_info where id between 950000702 and 950000704", Integer.class)).containsOnly(3);
    }

    @Test
    void appointingAWarehouseStoresItAndItsStoresOnTheOrder() {
        Rows.order(jdbc, 950000711L, "status", 1, "check_status", 1);
        // Clears store links so the single row asserted below can only come from this call.
        jdbc.update("delete from oc_order_info_store where oc_order_info_id = 950000711");
        OrderInfoQueryDTO dto = new OrderInfoQueryDTO();
        dto.setOrderInfoIds(List.of(950000711L));
        dto.setIsAppointWarehouse("1");
        dto.setSgWarehouseId(3001L);
        dto.setSgStoreIds(List.of(2001L));
        assertThat(Http.post("order_info/v1/update_batch_order_info_warehouse", dto, BasicsBatchVO.class).getContent().getSuccessTotal()).isEqualTo(1);
        // Warehouse 3001 and store 2001 are written as codes W3001 and S2001, so the update turns
        // the ids into codes before storing them.
        assertThat(row(950000711L)).containsEntry("sg_warehouse_code", "W3001").containsEntry("is_appoint_warehouse", "1");
        assertThat(jdbc.queryForList("select sg_store_code from oc_order_info_store where oc_order_info_id = 950000711", String.class)).containsExactly("S2001");
    }

    @Test
    void warehouseCannotChangeWhileInApprovalOrConfirmed() {
        Rows.order(jdbc, 950000712L, "status", 2, "check_status", 3);
        Rows.order(jdbc, 950000713L, "status", 3, "check_status", 5);
        OrderInfoQueryDTO dto = new OrderInfoQueryDTO();
        dto.setOrderInfoIds(List.of(950000712L, 950000713L));
        dto.setIsAppointWarehouse("0");
        // Both are refused: status 2 with check_status 3, and status 3 with check_status 5. This
        // happens even though isAppointWarehouse is "0" and no warehouse id is given.
        assertThat(biz.updateBatchOrderInfoWarehouse(dto).getErrorTotal()).isEqualTo(2);
    }

    @Test
    void logisticsCompanyChangesOnAnOrderNotYetNoticed() {
        Rows.order(jdbc, 950000732L, "status", 1, "order_type", 4, "commodity_money", 100);
        OrderInfoQueryDTO dto = new OrderInfoQueryDTO();
        dto.setOrderInfoIds(List.of(950000732L));
        dto.setMdmLogisticsCompanyId(9401L);
        // This endpoint answers with a String that is empty on success, instead of the batch
        // counts other endpoints return.
        assertThat(Http.post("order_info/v1/update_batch_order_info_logistics_company", dto, String.class).getContent()).isEmpty();
        assertThat(row(950000732L)).containsEntry("mdm_logistics_company_id", 9401L);
    }

    @Test
    void actualOrdererIsSetOnOrdersThatHaveNoneYet() {
        Rows.order(jdbc, 950000731L, "status", 1);
        QueryOrderInfoDTO dto = new QueryOrderInfoDTO();
        dto.setOrderInfoIds(List.of(950000731L));
        dto.setActualSingleId(1301L);
        assertThat(Http.post("order_info/v1/update_batch_order_info_actual_single", dto, BasicsBatchVO.class).getContent().getSuccessTotal()).isEqualTo(1);
        // The name 张三 is stored next to id 1301 although the DTO sets only the id, so the update
        // looks the name up.
        assertThat(row(950000731L)).containsEntry("actual_single_id", 1301L).containsEntry("actual_single", "张三");
    }

    @Test
    void supplyPriceChangeRecomputesLineAndOrderTotals() {
        Rows.order(jdbc, 950000721L, "status", 3, "pay_check_status", 3, "logistics_money", 15);
        // Before the change, SKU4001 is 4 × 80 = 320 and SKU4002 is 1 × 50 = 50.
        Rows.put(jdbc, "oc_order_info_items", 950000722L, "oc_order_info_id", 950000721L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 4, "ps_supply_price", 80, "total_money", 320);
        Rows.put(jdbc, "oc_order_info_items", 950000723L, "oc_order_info_id", 950000721L, "ps_sku_id", 4002L, "ps_sku_code", "SKU4002", "sku_qty", 1, "ps_supply_price", 50, "total_money", 50);
        ItemsSupplyPriceDTO price = new ItemsSupplyPriceDTO();
        price.setSkuCode("SKU4001");
        // SKU4001 becomes 4 × 12.5 = 50. With SKU4002's 50, commodity money is 100, and adding
        // logistics money of 15 gives receivable money of 115.
        price.setSupplyPrice(new BigDecimal("12.5"));
        UpdateOrderItemsSupplyPriceDTO dto = new UpdateOrderItemsSupplyPriceDTO();
        dto.setOrderInfoCode("T950000721");
        dto.setItemsList(List.of(price));
        Http.post("order_info/v1/update_order_items_supply_price", dto);
        assertThat(jdbc.queryForObject("select total_money from oc_order_info_items where id = 950000722", BigDecimal.class)).isEqualByComparingTo("50");
        assertThat((BigDecimal) row(950000721L).get("commodity_money")).isEqualByComparingTo("100");
        assertThat((BigDecimal) row(950000721L).get("receivable_money")).isEqualByComparingTo("115");

        // The same change on an order with pay_check_status 2 instead of 3 is refused through the
        // result description, not by an exception.
        Rows.order(jdbc, 950000724L, "status", 3, "pay_check_status", 2);
        dto.setOrderInfoCode("T950000724");
        assertThat(Http.post("order_info/v1/update_order_items_supply_price", dto).getDesc()).contains("不支持修改商品供货价");
    }
}
