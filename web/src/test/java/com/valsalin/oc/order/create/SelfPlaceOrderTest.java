/*
 * Checks customer self-service ordering through order_info_self/v1/place_order_by_self, reusing
 * the item and address builders of ArtificialPlaceOrderTest. form signs in the given customer as a
 * side effect, so a test that needs a different identity replaces it afterwards; signOut resets
 * the identity after each test. Refusals are tagged through the customer remark so each one can be
 * shown to have saved no order.
 */
package com.valsalin.oc.order.create;

import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.PlaceOrderBySelfDTO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Consumer;

import static org.assertj.core.api.Assertions.assertThat;

/** Customer self-service ordering (OrderInfoSelfBiz.placeOrderBySelf) as the mall submits it, signed in as customer 1001. */
@OcTest
class SelfPlaceOrderTest {
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void signOut() {
        Http.as(null);
    }

    /**
     * A PC-mall user for the given customer, whose name is c plus the id, for example c1003.
     */
    private static LoginUserInfo user(long customerId) {
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(980000010L);
        user.setName("c" + customerId);
        user.setCustomerId(customerId);
        user.setLoginFrom(LoginFrom.xqy_mall_pc);
        return user;
    }

    /**
     * Signing in happens here, so the request must be posted after this call, and any later
     * Http.as inside a tweak overrides it. Order source 3 is the order_source value asserted on
     * the saved row.
     */
    private static PlaceOrderBySelfDTO form(long customerId, String oprType) {
        Http.as(user(customerId));
        PlaceOrderBySelfDTO dto = new PlaceOrderBySelfDTO();
        dto.setOprType(oprType);
        dto.setOrderSource(3);
        dto.setIsSubscribePlace("0");
        dto.setSettleType(1);
        dto.setMdmLogisticsCompanyTypeId(9411L);
        dto.setMdmLogisticsPlatformId(9301L);
        dto.setShippingMethod("1");
        dto.setAddress(ArtificialPlaceOrderTest.form().getAddress());
        dto.setGiftDTOS(List.of());
        dto.setOrderInfoItems(List.of(ArtificialPlaceOrderTest.item(4001L, 2, "80"), ArtificialPlaceOrderTest.item(4002L, 1, "48")));
        return dto;
    }

    @Test
    void customerSaveAndSubmitWritesOrderAwaitingAuditWithItemsAndAddress() {
        // With oprType 3, customer 1003 gets an order at status 2, and its id is the first of the
        // returned ids. Store, salesman, company and warehouse are not sent in the request, so the
        // service must fill them in. commodity_money is 160 + 48 = 208.
        ApiResponse<BasicsBatchVO> res = Http.post("order_info_self/v1/place_order_by_self", form(1003L, "3"), BasicsBatchVO.class);
        Long id = res.getContent().getIds().get(0);
        assertThat(jdbc.queryForMap("select cus_customer_id, ps_store_id, org_salesman_id, mdm_belong_company_id, sg_warehouse_id, status, order_source, commodity_money"
                + " from oc_order_info where id = ?", id)).containsEntry("cus_customer_id", 1003L).containsEntry("ps_store_id", 2001L).containsEntry("org_salesman_id", 7001L)
                .containsEntry("mdm_belong_company_id", 6001L).containsEntry("sg_warehouse_id", 3001L).containsEntry("status", 2).containsEntry("order_source", 3)
                .hasEntrySatisfying("commodity_money", m -> assertThat((BigDecimal) m).isEqualByComparingTo("208"));
        assertThat(jdbc.queryForList("select concat(ps_sku_id, 'x', sku_qty) from oc_order_info_items where oc_order_info_id = ? order by ps_sku_id", String.class, id))
                .containsExactly("4001x2", "4002x1");
        // The phone 13800000000 is also stored masked as 138****0000: the first three and last
        // four digits are kept and the middle four are starred.
        assertThat(jdbc.queryForMap("select receiver_name, receiver_tomi_phone from oc_order_info_address where oc_order_info_id = ?", id))
                .containsEntry("receiver_name", "张三").containsEntry("receiver_tomi_phone", "138****0000");
    }

    @Test
    void customerIsRefusedWithoutDeliveryConfigOverSkuLimitOrWithBadPhone() {
        // Customer 1001 is refused for having no delivery period set, while customer 1003 passes
        // that check. Eleven units of SKU 4002 exceed the 10-unit limit named in the message.
        refused(1001L, dto -> { }, "未指定发货效期");
        refused(1003L, dto -> dto.setOrderInfoItems(List.of(ArtificialPlaceOrderTest.item(4002L, 11, "48"))), "已超过最大采购量【10件】");
        refused(1003L, dto -> dto.getAddress().setReceiverPhone("12"), "收货人手机号格式错误");
    }

    @Test
    void pointsCapIsTakenFromTheOrderItemsNotTheSentTotal() {
        // Replaces the identity with a 1003 user whose internal-purchase storeIdList is 2002, then
        // sends one 4002 line at 48 with a claimed total of 1000, 5000 points and a 50 deduction.
        // The refusal names a cap of 24, which fits the single 48 line and not the sent 1000,
        // showing that the cap is computed from the items.
        refused(1003L, dto -> {
            LoginUserInfo user = user(1003L);
            user.getInternalPurchaseCustomer().put("storeIdList", List.of(2002L));
            Http.as(user);
            dto.setOrderInfoItems(List.of(ArtificialPlaceOrderTest.item(4002L, 1, "48")));
            dto.setOrderTotalMoney(new BigDecimal("1000"));
            dto.setUseIntegral(new BigDecimal("5000"));
            dto.setIntegralAmount(new BigDecimal("50"));
        }, "当前订单积分最多抵扣24元");
    }

    /**
     * The remark is set before the tweak runs. Finding zero orders with that remark proves the
     * refusal saved nothing.
     */
    private void refused(long customerId, Consumer<PlaceOrderBySelfDTO> tweak, String msg) {
        PlaceOrderBySelfDTO dto = form(customerId, "3");
        dto.setCustomerRemark("T980 " + msg);
        tweak.accept(dto);
        assertThat(Http.post("order_info_self/v1/place_order_by_self", dto).getDesc()).contains(msg);
        assertThat(jdbc.queryForObject("select count(*) from oc_order_info where customer_remark = ?", Integer.class, "T980 " + msg)).isZero();
    }
}
