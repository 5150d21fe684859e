/*
 * Calls order endpoints through Http, and OrderIntegralBiz directly once, after seeding the rows
 * they read with Rows and plain JdbcTemplate updates. Each test that writes rows uses its own ids.
 * Effects are checked in the response content, in a redirect header or back in the tables. The
 * points tests seed nothing and build the request in pointsOrder, where the customer, settle type
 * and cash amount decide whether points are predicted.
 */
package com.valsalin.oc.order;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.order.OrderCalculateIntegralVO;
import com.valsalin.oc.api.model.vo.order.OrderItemListBatchVO;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.model.dto.order.info.OrderCalculateIntegralDTO;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.OrderItemListBatchDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

/** Item list of selected orders, points preview, Allinpay return, returnable lines of an order. */
@OcTest
class OrderMiscJobsTest {
    /**
     * Called directly in the zero-points test, where only getPredictIntegral is read.
     */
    @Autowired
    private OrderIntegralBiz integralBiz;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void itemsOfSelectedOrdersAreGroupedBySku() {
        // Both orders hold SKU4001 and only the second holds SKU4002. So the summary has two SKU
        // rows: SKU4001 in 2 orders, SKU4002 in 1.
        Rows.order(jdbc, 950001001L);
        Rows.order(jdbc, 950001002L);
        Rows.put(jdbc, "oc_order_info_items", 950001003L, "oc_order_info_id", 950001001L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001");
        Rows.put(jdbc, "oc_order_info_items", 950001004L, "oc_order_info_id", 950001002L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001");
        Rows.put(jdbc, "oc_order_info_items", 950001005L, "oc_order_info_id", 950001002L, "ps_sku_id", 4002L, "ps_sku_code", "SKU4002");
        OrderItemListBatchDTO dto = new OrderItemListBatchDTO();
        dto.setIds(List.of(950001001L, 950001002L));
        var page = Http.post("order_batch_del_item/v1/batch_query_order_item", dto, OrderItemListBatchVO.class).getContent();
        assertThat(page.getTotalCount()).isEqualTo(2);
        assertThat(page.getResultList()).extracting("skuCode", "orderCount").containsExactlyInAnyOrder(tuple("SKU4001", 2), tuple("SKU4002", 1));
    }

    @Test
    void batchAddPutsTheSkuOnAnOrderWithNoLines() {
        Rows.order(jdbc, 950001011L, "logistics_money", BigDecimal.ZERO);
        // Removing any existing lines leaves the order empty before the add.
        jdbc.update("delete from oc_order_info_items where oc_order_info_id = 950001011");
        OrderItemListBatchDTO.OrderItemDTO item = new OrderItemListBatchDTO.OrderItemDTO();
        item.setSkuId(4001L);
        item.setQty(1);
        OrderItemListBatchDTO dto = new OrderItemListBatchDTO();
        dto.setIds(List.of(950001011L));
        dto.setType("1");
        dto.setItemDTOList(List.of(item));
        var result = Http.post("order_batch_add_item/v1/batch_add_order_item", dto, OrderItemListBatchVO.class).getContent();
        // No order may fail, and the order must end with exactly one line, for SKU 4001.
        assertThat(result.getFailedNumber()).isZero();
        assertThat(jdbc.queryForList("select ps_sku_id from oc_order_info_items where oc_order_info_id = 950001011", Long.class)).containsExactly(4001L);
    }

    @Test
    void batchReplaceFailsOnlyTheOrderHoldingTheSkuTwice() {
        Rows.order(jdbc, 950001021L, "logistics_money", BigDecimal.ZERO);
        Rows.order(jdbc, 950001022L, "logistics_money", BigDecimal.ZERO);
        // Order 950001021 gets SKU4001 on one line, and 950001022 gets it on two lines.
        jdbc.update("delete from oc_order_info_items where oc_order_info_id in (950001021, 950001022)");
        Rows.put(jdbc, "oc_order_info_items", 950001023L, "oc_order_info_id", 950001021L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 1);
        Rows.put(jdbc, "oc_order_info_items", 950001024L, "oc_order_info_id", 950001022L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 1);
        Rows.put(jdbc, "oc_order_info_items", 950001025L, "oc_order_info_id", 950001022L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 1);
        OrderItemListBatchDTO.OrderItemDTO item = new OrderItemListBatchDTO.OrderItemDTO();
        item.setSkuId(4001L);
        item.setTargetSkuId(4002L);
        OrderItemListBatchDTO dto = new OrderItemListBatchDTO();
        dto.setIds(List.of(950001021L, 950001022L));
        dto.setType("1");
        dto.setItemDTOList(List.of(item));
        // Replacing 4001 with 4002 is expected to succeed on the first order and report one error
        // for the second, named with a T before its id.
        var result = Http.post("order_batch_replace_item/v1/batch_replace_order_item", dto, OrderItemListBatchVO.class).getContent();
        // Only the error list of the first result entry is checked, and it must hold exactly one
        // message.
        assertThat(result.getResultList().get(0).getErrorResultList()).singleElement().asString().startsWith("订单T950001022：处理异常");
        assertThat(jdbc.queryForList("select ps_sku_id from oc_order_info_items where oc_order_info_id = 950001021", Long.class)).containsExactly(4002L);
    }

    /**
     * Builds a points-preview request for store 2002, currency 1 and order type 1, created now.
     * The cash is parsed from a string so the amount is exact, such as "350" or "99".
     */
    private OrderCalculateIntegralDTO pointsOrder(long customerId, int settleType, String cash) {
        OrderCalculateIntegralDTO dto = new OrderCalculateIntegralDTO();
        dto.setCusCustomerId(customerId);
        dto.setPsStoreId(2002L);
        dto.setSettleType(settleType);
        dto.setCurrencyType(1);
        dto.setOrderType(1);
        dto.setCreateTime(new Date());
        dto.setReceivableMoney(new BigDecimal(cash));
        return dto;
    }

    @Test
    void pointsPreviewCreditsOnePointPerHundredCash() {
        var vo = Http.post("order_integral/v1/calculate_predict_integral", pointsOrder(1002L, 1, "350"), OrderCalculateIntegralVO.class).getContent();
        assertThat(vo.getIsGeneratesIntegral()).isEqualTo(1);
        // 350 cash gives 3 points, 350 / 100 rounded down.
        assertThat(vo.getPredictIntegral()).isEqualTo(3);
    }

    @Test
    void noPointsBelowThresholdForMonthlySettlementOrUntaggedCustomer() {
        // Each call changes one input from the passing case: 99 cash is under 100, settle type 2
        // instead of 1, and customer 1001 instead of 1002. Each is expected to predict no points.
        assertThat(integralBiz.calculatePredictIntegral(pointsOrder(1002L, 1, "99")).getPredictIntegral()).isNull();
        assertThat(integralBiz.calculatePredictIntegral(pointsOrder(1002L, 2, "350")).getPredictIntegral()).isNull();
        assertThat(integralBiz.calculatePredictIntegral(pointsOrder(1001L, 1, "350")).getPredictIntegral()).isNull();
    }

    @Test
    void allinPayReturnRedirectsWithAmountOrderAndResult() {
        // Payment P950001101 of 15.00 is linked to order 950001103, and the redirect is expected
        // to carry the order id, not the payment id.
        Rows.put(jdbc, "oc_payment_info", 950001101L, "pay_code", "P950001101", "ps_store_id", 2001L, "pay_money", new BigDecimal("15.00"));
        Rows.put(jdbc, "oc_payment_info_order", 950001102L, "oc_payment_info_id", 950001101L, "oc_order_info_id", 950001103L);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("cusorderid", "P950001101");
        // trxstatus "0000" is expected to end in result=success; "3045" below ends in
        // result=error.
        form.add("trxstatus", "0000");
        ResponseEntity<String> answer = Http.form("allin_pay/v1/return", form);
        assertThat(answer.getStatusCode()).isEqualTo(HttpStatus.FOUND);
        // money=15\.0* accepts 15 and a dot followed by any number of zeros, such as 15.00, so the
        // stored scale doesn't matter.
        assertThat(answer.getHeaders().getLocation().toString()).matches(".*\\?type=1&money=15\\.0*&id=950001103&result=success");
        // set replaces the single value instead of adding a second one for the key.
        form.set("trxstatus", "3045");
        assertThat(Http.form("allin_pay/v1/return", form).getHeaders().getLocation().toString()).endsWith("&result=error");
        // An unknown pay code is expected to answer 404, which the client raises as NotFound.
        form.set("cusorderid", "P950001199");
        assertThatThrownBy(() -> Http.form("allin_pay/v1/return", form)).isInstanceOf(HttpClientErrorException.NotFound.class);
    }

    @Test
    void returnableLinesOfAnOrderAreItsShippedItems() {
        // A finished order (status 7) with one fully shipped line and a logistics detail pointing
        // to it through oid. The sales-return query is expected to list that line once, with tid
        // built as G plus the item id.
        Rows.order(jdbc, 962000001L, "status", 7);
        Rows.put(jdbc, "oc_order_info_items", 962000002L, "oc_order_info_id", 962000001L, "ps_sku_id", 4001L, "ps_sku_code", "SKU4001", "sku_qty", 2, "ship_sku_qty", 2);
        Rows.put(jdbc, "oc_order_info_logistics_details", 962000003L, "oc_order_info_id", 962000001L, "oid", 962000002L, "is_gift", 0, "is_details", "0");
        OrderInfoGoodsQueryDTO dto = new OrderInfoGoodsQueryDTO();
        dto.setOrderInfoId(962000001L);
        assertThat(Http.post("order_info_items/v1/query_order_item_for_sale_return", dto, new TypeReference<List<OrderInfoItemsVO>>() { }).getContent())
                .extracting("psSkuCode", "tid").containsExactly(tuple("SKU4001", "G962000002"));
    }
}
