/*
 * Exercises the OrderInfoApi bean against seeded rows. It covers listing by trade numbers,
 * finished-order lookup, moving notified orders into distribution, plain-phone detail lookup,
 * merging shipped items and gifts for returns, shipped quantity per customer SKU, and pushing
 * orders out only for the configured seller nick. Orders come from `order`, whose trade number is
 * "OCW" + id and whose customer id equals the order id. The shipped-goods tests add items, gifts
 * and logistics through `shippedItemAndGift`.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.Rows;
import com.valsalin.oc.api.OrderInfoApi;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoInDistributionDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.order.SkuShipQtyVO;
import com.valsalin.oc.model.dto.order.logistics.SkuShipQtyDTO;
import com.valsalin.oms.wharf.model.dto.down.QueryOrderDto;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderInfoApiTest {
    @Autowired
    OrderInfoApi api;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    SynTableRedisRepository synTable;

    /**
     * Deletes before inserting so reruns with the same id don't hit a duplicate key. It sets sku
     * count 1, no gifts, notice times 0 and creation time now. Customer id = order id, which
     * `getSkuShipQty` relies on.
     */
    void order(long id, int status, String noticeStatus) {
        jdbc.update("delete from oc_order_info where id=?", id);
        jdbc.update("insert into oc_order_info(id,trade_order_no,status,out_store_notice_status,out_store_notice_times,cus_customer_id,sku_count,gift_sku_count,is_additional_order,is_delete,create_time)"
                + " values(?,?,?,?,0,?,1,0,0,0,now())", id, "OCW" + id, status, noticeStatus, id);
    }

    void row(String table, long id, String cols, Object... vals) {
        Rows.columns(jdbc, table, id, cols, vals);
    }

    /**
     * Seeds an item of 3 units and a non-automatic gift of 1 unit, both fully shipped and
     * returnable, under one logistics row of 3 + 1 = 4 units. Two detail rows follow, the second
     * flagged `is_gift` 1. Old details of the order are removed first so only these two are
     * counted. The gift takes id itemId + 1, so callers must leave that id free.
     */
    void shippedItemAndGift(long orderId, long itemId, String sku) {
        jdbc.update("delete from oc_order_info_logistics_details where oc_order_info_id=?", orderId);
        row("oc_order_info_items", itemId, "oc_order_info_id,ps_sku_code,ps_spu_classify,sku_qty,ship_sku_qty,available_return_qty", orderId, sku, 1, 3, 3, 3);
        row("oc_order_info_items_gift", itemId + 1, "oc_order_info_id,ps_sku_code,ps_spu_classify,sku_qty,ship_sku_qty,available_return_qty,is_auto_gift", orderId, sku, 1, 1, 1, 1, 0);
        row("oc_order_info_logistics", itemId, "oc_order_info_id,sku_qty,create_time", orderId, 4, new java.util.Date());
        row("oc_order_info_logistics_details", itemId, "oc_order_info_logistics_id,oc_order_info_id,ps_sku_code,sku_qty,is_gift,is_details,oid", itemId, orderId, sku, 3, 0, "0", itemId);
        row("oc_order_info_logistics_details", itemId + 1, "oc_order_info_logistics_id,oc_order_info_id,ps_sku_code,sku_qty,is_gift,is_details,oid", itemId, orderId, sku, 1, 1, "0", itemId + 1);
    }

    @Test
    void getOrderInfoListAndSelectFinishOrder() {
        // Status 7 against status 4: the plain list returns both, while the finished-order list
        // holds only the status-7 trade number.
        order(910000101L, 7, "1");
        order(910000102L, 4, "1");
        OrderInfoQueryDTO query = new OrderInfoQueryDTO();
        query.setTradeOrderNos(List.of("OCW910000101", "OCW910000102"));
        assertThat(api.getOrderInfoList(query).getContent()).extracting(OrderInfoVO::getId).containsExactlyInAnyOrder(910000101L, 910000102L);
        assertThat(api.selectFinishOrder().getContent()).contains("OCW910000101").doesNotContain("OCW910000102");
    }

    @Test
    void updateInfoInDistributionMovesOnlyNoticedOrders() {
        // Only the order with notice status "2" moves, to "3". The one at "1" stays, and the call
        // still returns "000" but names it in the description.
        order(910000111L, 4, "2");
        order(910000112L, 4, "1");
        OrderInfoInDistributionDTO dto = new OrderInfoInDistributionDTO();
        dto.setOrderNoList(List.of("OCW910000111", "OCW910000112"));
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(910000001L);
        user.setUserName("wms");
        dto.setUserInfo(user);
        ApiResponse<Void> res = api.updateInfoInDistribution(dto);
        assertThat(res.getCode()).isEqualTo("000");
        assertThat(res.getDesc()).contains("OCW910000112").doesNotContain("OCW910000111");
        assertThat(jdbc.queryForList("select out_store_notice_status from oc_order_info where id in (910000111,910000112) order by id", String.class))
                .containsExactly("3", "1");
    }

    @Test
    void selectOrderInfoDetailNoEncryptAnswersTheOrderWithItsAddressPhone() {
        order(910000121L, 4, "1");
        // The address carries a plain phone that the lookup must return unmasked in
        // `noEncryptPhone`.
        row("oc_order_info_address", 910000121L, "oc_order_info_id,receiver_name,receiver_phone,is_delete", 910000121L, "Li", "13800001111", 0);
        row("oc_order_info_items", 910000121L, "oc_order_info_id,ps_sku_code,ps_sku_spec_value,sku_qty,ship_sku_qty,available_return_qty", 910000121L, "SKU910000121", "S", 2, 0, 0);
        OrderInfoDetailsVO vo = api.selectOrderInfoDetailNoEncrypt("OCW910000121").getContent();
        assertThat(vo.getOrderInfoVO().getTradeOrderNo()).isEqualTo("OCW910000121");
        assertThat(vo.getOrderInfoAddressVO().getNoEncryptPhone()).isEqualTo("13800001111");
        assertThat(vo.getOrderInfoItemsVOS()).extracting(OrderInfoItemsVO::getPsSkuCode).containsExactly("SKU910000121");
        // An unknown trade number yields null content rather than an error code.
        assertThat(api.selectOrderInfoDetailNoEncrypt("OCW-none").getContent()).isNull();
    }

    @Test
    void selectOrderInfoDetailNoEncryptAnswersAnOrderNotYetShipped() {
        // An order in status 3 whose item omits shipped and returnable columns. Unshipped quantity
        // is expected as sku_qty 2 minus nothing shipped = 2.
        order(961000101L, 3, "0");
        row("oc_order_info_address", 961000101L, "oc_order_info_id,receiver_name,receiver_phone", 961000101L, "Li", "13800001111");
        row("oc_order_info_items", 961000101L, "oc_order_info_id,ps_sku_code,ps_sku_spec_value,sku_qty", 961000101L, "SKU961000101", "S", 2);
        OrderInfoDetailsVO vo = api.selectOrderInfoDetailNoEncrypt("OCW961000101").getContent();
        assertThat(vo.getOrderInfoItemsVOS()).singleElement().satisfies(i -> assertThat(i.getNoShipSkuQty()).isEqualTo(2));
    }

    @Test
    void selectSalesReturnGoodsMergesShippedItemsAndGiftsBySku() {
        // Item 3 and gift 1 share a SKU and merge into one entry: quantity 3 + 1 = 4 and
        // returnable 4.
        order(910000131L, 7, "4");
        shippedItemAndGift(910000131L, 910000131L, "SKU910000131");
        OrderInfoQueryDTO query = new OrderInfoQueryDTO();
        query.setTradeOrderNo("OCW910000131");
        List<OrderInfoItemsVO> goods = api.selectSalesReturnGoods(new ApiRequest<>(query)).getContent();
        assertThat(goods).singleElement().satisfies(g -> {
            assertThat(g.getPsSkuCode()).isEqualTo("SKU910000131");
            assertThat(g.getSkuQty()).isEqualTo(4);
            assertThat(g.getAvailableReturnQty()).isEqualTo(4);
        });
    }

    @Test
    void getSkuShipQtySumsShippedQtyOfTheCustomersSku() {
        // Queried by customer id, which `order` set equal to the order id, and the 3 + 1 = 4
        // shipped units come back as one sum.
        order(910000141L, 6, "4");
        shippedItemAndGift(910000141L, 910000141L, "SKU910000141");
        SkuShipQtyDTO query = new SkuShipQtyDTO();
        query.setCusCustomerId(910000141L);
        query.setPsSkuCode("SKU910000141");
        assertThat(api.getSkuShipQty(query).getContent()).extracting(SkuShipQtyVO::getSkuQty).containsExactly(4);
    }

    @Test
    void downOrderInfoPushesReadyOrdersOfThisSellerToOms() {
        // Read from configuration so that the matching and non-matching calls below don't depend
        // on its value.
        String nick = synTable.getSystemParameter("SELLER_NICK");
        order(910000151L, 4, "1");
        row("oc_order_info_address", 910000151L, "oc_order_info_id,receiver_name,receiver_phone,is_delete", 910000151L, "Li", "13800001111", 0);
        QueryOrderDto dto = new QueryOrderDto();
        dto.setPlatNo("OCW910000151");
        // A nick that differs from the configured one must push nothing, so notice status stays
        // "1". The response of this call is not checked.
        dto.setSellerNick(nick + "-other");
        api.downOrderInfo(dto);
        String sql = "select out_store_notice_status from oc_order_info where id=910000151";
        assertThat(jdbc.queryForObject(sql, String.class)).isEqualTo("1");
        dto.setSellerNick(nick);
        // With the configured nick the order is pushed and notice status "1" moves to "2".
        assertThat(api.downOrderInfo(dto).getCode()).isEqualTo("000");
        assertThat(jdbc.queryForObject(sql, String.class)).isEqualTo("2");
    }
}
