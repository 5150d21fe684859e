/*
 * Checks shipment-related reads and appended-order rules over HTTP. Tests sum shipped quantities
 * per SKU over packages, price the freight for goods appended to an order, list the image
 * addresses of an appended order's items, and decide whether a new delivery may be appended to an
 * existing order. Only the freight test logs in, and it clears the login itself in a finally
 * block.
 */
package com.valsalin.oc.order;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.PlaceOrderBySelfDTO;
import com.valsalin.oc.model.dto.order.QueryAdditionalOrderDTO;
import com.valsalin.oc.model.dto.order.info.IsAllowAdditionalDTO;
import com.valsalin.oc.model.dto.order.logistics.SkuShipQtyDTO;
import com.valsalin.oc.api.model.vo.order.AdditionalOrderVO;
import com.valsalin.oc.api.model.vo.order.SkuShipQtyVO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

/** Shipped quantity per SKU, whether an order may take an appended order, the freight of appended goods and the list of appended orders. */
@OcTest
class OrderLogisticsTest {
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void shippedQuantityIsSummedPerSkuOverPackages() {
        Rows.order(jdbc, 950001401L, "status", 6);
        // Two packages on the same order; the details below split SKU4001 across both of them.
        Rows.put(jdbc, "oc_order_info_logistics", 950001402L, "oc_order_info_id", 950001401L, "out_time", new java.util.Date());
        Rows.put(jdbc, "oc_order_info_logistics", 950001403L, "oc_order_info_id", 950001401L, "out_time", new java.util.Date());
        // Each entry is a detail id, its package id, a SKU and a quantity: SKU4001 sums to 2 + 3 =
        // 5 over both packages, SKU4002 stays 1.
        Object[][] lines = {{950001404L, 950001402L, "SKU4001", 2}, {950001405L, 950001403L, "SKU4001", 3}, {950001406L, 950001403L, "SKU4002", 1}};
        for (Object[] l : lines) {
            Rows.put(jdbc, "oc_order_info_logistics_details", (Long) l[0], "oc_order_info_logistics_id", l[1], "oc_order_info_id", 950001401L, "ps_sku_code", l[2], "sku_qty", l[3]);
        }
        SkuShipQtyDTO dto = new SkuShipQtyDTO();
        dto.setTradeOrderNo("T950001401");
        assertThat(Http.post("order_info/v1/get_sku_ship_qty", dto, new TypeReference<List<SkuShipQtyVO>>() { }).getContent()).extracting("psSkuCode", "skuQty")
                .containsExactlyInAnyOrder(tuple("SKU4001", 5), tuple("SKU4002", 1));
    }

    @Test
    void appendedGoodsAddTheFreightTheMallComputesForThem() {
        // This order allows appending (is_additional 1) and carries no freight yet.
        Rows.order(jdbc, 950001421L, "status", 4, "is_additional", 1, "logistics_money", 0);
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(950001420L);
        user.setCustomerId(1001L);
        user.setLoginFrom(LoginFrom.xqy_mall_pc);
        Http.as(user);
        OrderInfoItemsDTO line = new OrderInfoItemsDTO();
        line.setSkuId(4001L);
        // Three units of SKU4001 weigh 3 × 0.55 = 1.65 kg, so the expected freight is 1.65; the
        // unit price of 10 does not enter into it.
        line.setSkuQty(3);
        line.setUnitPrice(BigDecimal.TEN);
        OrderInfoAddressDTO address = new OrderInfoAddressDTO();
        address.setCusReceiverAreaId(330106L);
        PlaceOrderBySelfDTO dto = new PlaceOrderBySelfDTO();
        dto.setAdditionalOrderId(950001421L);
        dto.setIsAdditionalOrder(1);
        dto.setMdmLogisticsCompanyTypeId(9411L);
        dto.setMdmLogisticsPlatformId(9301L);
        dto.setAddress(address);
        dto.setOrderInfoItems(List.of(line));
        // The login is cleared in finally because this class has no AfterEach hook to do it.
        try {
            // SKU4001 weighs 0.55 kg (seed), and the mall's stand-in charges 1 a kilogram
            assertThat(Http.post("order_info_additional/v1/get_additional_logistics_money", dto, BigDecimal.class).getContent()).isEqualByComparingTo("1.65");
        } finally {
            Http.as(null);
        }
    }

    @Test
    void appendedOrderListShowsTheAddressesOfItsItemsImages() {
        Rows.order(jdbc, 950001431L, "status", 4);
        Rows.put(jdbc, "oc_order_info_items", 950001432L, "oc_order_info_id", 950001431L, "ps_spu_classify", 1, "ps_main_img_url", "goods/4001.jpg");
        // The second item has no image, and only the first item's path shows up in the list,
        // prefixed with /stub-files/.
        Rows.put(jdbc, "oc_order_info_items", 950001433L, "oc_order_info_id", 950001431L, "ps_spu_classify", 1);
        QueryAdditionalOrderDTO dto = new QueryAdditionalOrderDTO();
        dto.setOrderInfoId(950001431L);
        dto.setIsSalesReturn(true);
        assertThat(Http.post("order_info_additional/v1/select_additional_order_vo_list", dto, new TypeReference<List<AdditionalOrderVO>>() { }).getContent())
                .flatExtracting(AdditionalOrderVO::getPsMainImgUrlList).containsExactly("/stub-files/goods/4001.jpg");
    }

    /**
     * Builds a request for order 950001411 that matches its seeded carrier type and recipient
     * address, leaving only the platform and phone to vary.
     */
    private IsAllowAdditionalDTO append(long platform, String phone) {
        IsAllowAdditionalDTO dto = new IsAllowAdditionalDTO();
        dto.setOrderInfoId(950001411L);
        dto.setMdmLogisticsCompanyTypeId(1L);
        dto.setMdmLogisticsCompanyId(601L);
        dto.setMdmLogisticsPlatformId(platform);
        dto.setCusReceiverProvinceId(330000L);
        dto.setCusReceiverCityId(330100L);
        dto.setCusReceiverAreaId(330106L);
        dto.setReceiverName("R");
        dto.setReceiverPhone(phone);
        dto.setReceiverAddress("A1");
        return dto;
    }

    @Test
    void appendingNeedsTheSameCarrierPlatformAndRecipient() {
        // The order is seeded on platform 501, which the first request below matches.
        Rows.order(jdbc, 950001411L, "status", 4, "mdm_logistics_company_type_id", 1L, "mdm_logistics_platform_id", 501L);
        Rows.put(jdbc, "oc_order_info_address", 950001412L, "oc_order_info_id", 950001411L, "cus_receiver_province_id", 330000L,
                "cus_receiver_city_id", 330100L, "cus_receiver_area_id", 330106L, "receiver_name", "R", "receiver_phone", "13800000000", "receiver_address", "A1");
        assertThat(allowed(append(501L, "13800000000"))).isTrue();
        // A different platform, 502, is refused even though the recipient matches.
        assertThat(allowed(append(502L, "13800000000"))).isFalse();
        // A different receiver phone is refused even though the platform matches.
        assertThat(allowed(append(501L, "13900000000"))).isFalse();
    }

    private Boolean allowed(IsAllowAdditionalDTO dto) {
        return Http.post("order_info_additional/v1/verify_is_allow_additional", dto, Boolean.class).getContent();
    }
}
