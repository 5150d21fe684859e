/*
 * Drives the shopping-cart style subscribe endpoints over HTTP as a signed-in mall customer and
 * checks both the stored rows and the listing that comes back. The test clears that customer's
 * rows, saves the same SKU twice, confirms every remaining row for settling and then lists rows
 * with status 2. Http.as sets the identity that later Http.post calls carry, so signOut resets it
 * after each test.
 */
package com.valsalin.oc.order;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.OrderSubscribeQueryVO;
import com.valsalin.oc.model.dto.order.subscribe.OrderSubscribeConfirmDTO;
import com.valsalin.oc.model.dto.order.subscribe.QueryOrderSubscribeDTO;
import com.valsalin.oc.model.dto.order.subscribe.SaveOrderSubscribeDTO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

@OcTest
class OrderSubscribeTest {
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void signOut() {
        Http.as(null);
    }

    @Test
    void addingTheSameSkuTwiceAddsUpOneCartRow() {
        LoginUserInfo user = new LoginUserInfo();
        // Id and userId both use 950000601, and the cleanup and lookups below filter on
        // create_user_id with that number, so the saved rows must be stamped with it.
        user.setId(950000601L);
        user.setUserId(950000601L);
        user.setName("c1001");
        user.setCustomerId(1001L);
        user.setLoginFrom(LoginFrom.xqy_mall_pc);
        user.setCustomerCode("C1001");
        // Passes store 2001 to the server under the key storeIdList as part of the customer's
        // purchase settings.
        user.setInternalPurchaseCustomer(new JSONObject(java.util.Map.of("storeIdList", List.of(2001L))));
        Http.as(user);
        // Removes this customer's rows from earlier runs; a leftover row for SKU 4001 would be
        // merged with the new quantities and the sum would no longer be 5.
        jdbc.update("delete from oc_order_subscribe where create_user_id = 950000601");
        SaveOrderSubscribeDTO dto = new SaveOrderSubscribeDTO();
        dto.setSkuId(4001L);
        dto.setSkuQty(2);
        dto.setSupplyPrice(new BigDecimal("80"));
        Http.post("order_subscribe/v1/save_order_subscribe", dto);
        // Reuses the same DTO with only the quantity changed. The expected result is one row with
        // 2 + 3 = 5; containsExactly fails if the second save inserted a row of its own.
        dto.setSkuQty(3);
        Http.post("order_subscribe/v1/save_order_subscribe", dto);
        assertThat(jdbc.queryForList("select sku_qty from oc_order_subscribe where create_user_id = 950000601 and ps_sku_id = 4001", Integer.class)).containsExactly(5);
        // the row confirmed for settling is listed with the activities' gifts, which are grouped by the lines' brands
        OrderSubscribeConfirmDTO confirm = new OrderSubscribeConfirmDTO();
        // After the merge this is a single id, so exactly one row goes to settling.
        confirm.setOrderSubscribeIds(jdbc.queryForList("select id from oc_order_subscribe where create_user_id = 950000601", Long.class));
        Http.post("order_subscribe/v1/confirm_settle_order_subscribe", confirm);
        QueryOrderSubscribeDTO query = new QueryOrderSubscribeDTO();
        query.setStatus(2);
        // The listed line must carry SKU 4001, the merged quantity 5 and brand 8001, in that
        // single tuple.
        assertThat(Http.post("order_subscribe/v1/query_order_subscribe_list", query, OrderSubscribeQueryVO.class).getContent().getOrderSubscribeVOList())
                .extracting("skuId", "skuQty", "brandId").containsExactly(tuple(4001L, 5, 8001L));
    }
}
