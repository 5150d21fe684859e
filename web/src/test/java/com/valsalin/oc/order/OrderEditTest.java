/*
 * Seeds orders and an address with Rows and edits them. Freight and address changes go through the
 * HTTP endpoint, where recomputed totals and the rewritten address are checked, or straight
 * through OrderInfoBiz, where the refusals for paid and cancelled orders are checked. The
 * gift-list endpoint is called as a signed-in customer.
 */
package com.valsalin.oc.order;

import com.fasterxml.jackson.databind.JsonNode;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.info.OCAddressOrInvoiceUpdateDTO;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.gift.OrderInfoGiftDTO;
import com.valsalin.oc.service.business.OrderInfoBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/** Editing address and freight of a saved order, and the gifts of its lines. */
@OcTest
class OrderEditTest {
    @Autowired
    private OrderInfoBiz biz;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Builds an edit carrying only the order id and the new freight, with no address.
     */
    private OCAddressOrInvoiceUpdateDTO edit(long orderId, String freight) {
        OCAddressOrInvoiceUpdateDTO dto = new OCAddressOrInvoiceUpdateDTO();
        dto.setOrderInfoId(orderId);
        dto.setLogisticsMoney(new BigDecimal(freight));
        return dto;
    }

    @Test
    void freightAndAddressChangeRecomputeTotalsAndRewriteTheAddress() {
        // Commodity 100 plus freight 10 gives the seeded totals of 110.
        Rows.order(jdbc, 950001201L, "status", 3, "pay_check_status", 1,
                "commodity_money", 100, "logistics_money", 10, "order_total_money", 110, "receivable_money", 110);
        // The order's existing address row that the edit must overwrite.
        Rows.put(jdbc, "oc_order_info_address", 950001202L, "oc_order_info_id", 950001201L, "receiver_name", "Old", "receiver_phone", "13800000000", "receiver_address", "A1");
        // New freight 20: both totals are expected to become 100 + 20 = 120.
        OCAddressOrInvoiceUpdateDTO dto = edit(950001201L, "20");
        OrderInfoAddressDTO address = new OrderInfoAddressDTO();
        address.setReceiverName("New");
        address.setReceiverPhone("13900000000");
        address.setReceiverAddress("B2");
        // Province, city and area are each set as both an id and a name.
        address.setCusReceiverProvinceId(110000L);
        address.setReceiverProvince("北京市");
        address.setCusReceiverCityId(110100L);
        address.setReceiverCity("北京市");
        address.setCusReceiverAreaId(110101L);
        address.setReceiverArea("东城区");
        dto.setAddress(address);
        // Code "000" means the endpoint accepted the edit.
        assertThat(Http.post("order_info/v1/update_oc_address_or_invoice", dto).getCode()).isEqualTo("000");
        Map<String, Object> order = jdbc.queryForMap("select order_total_money, receivable_money from oc_order_info where id = 950001201");
        assertThat((BigDecimal) order.get("order_total_money")).isEqualByComparingTo("120");
        assertThat((BigDecimal) order.get("receivable_money")).isEqualByComparingTo("120");
        assertThat(jdbc.queryForMap("select receiver_name, receiver_address from oc_order_info_address where id = 950001202"))
                .containsEntry("receiver_name", "New").containsEntry("receiver_address", "B2");
    }

    @Test
    void giftListOfCartLinesIsAskedByTheirSkusBrands() {
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(950001221L);
        user.setCustomerId(1001L);
        OrderInfoGiftDTO line = new OrderInfoGiftDTO();
        line.setSkuId(4001L);
        line.setSkuQty(2);
        line.setTotalMoney(new BigDecimal("160"));
        Http.as(user);
        // The try/finally signs out even when the assertion fails, since this class has no
        // @AfterEach to do it.
        try {
            ApiResponse<JsonNode> res = Http.post("order_info/v1/get_all_gift_list", List.of(line));
            // as(res.getDesc()) puts the service's description in the failure message.
            assertThat(res.getCode()).as(res.getDesc()).isEqualTo("000");
        } finally {
            Http.as(null);
        }
    }

    @Test
    void freightIsFrozenOncePaidAndCancelledOrdersCannotBeEdited() {
        // Status 4 with pay_check_status 4: changing freight from 10 to 20 is refused.
        Rows.order(jdbc, 950001211L, "status", 4, "pay_check_status", 4, "commodity_money", 100, "logistics_money", 10);
        assertThatThrownBy(() -> biz.updateOcAddressOrInvoice(edit(950001211L, "20"))).hasMessageContaining("不支持修改运费");
        // A status 8 order is refused even though the freight of 10 is unchanged.
        Rows.order(jdbc, 950001212L, "status", 8, "pay_check_status", 1, "commodity_money", 100, "logistics_money", 10);
        assertThatThrownBy(() -> biz.updateOcAddressOrInvoice(edit(950001212L, "10"))).hasMessageContaining("订单已取消");
        // The refused order still holds freight 10, so the refusal wrote nothing.
        assertThat(jdbc.queryForObject("select logistics_money from oc_order_info where id = 950001211", BigDecimal.class)).isEqualByComparingTo("10");
    }
}
