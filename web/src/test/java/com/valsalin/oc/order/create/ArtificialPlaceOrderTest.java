/*
 * Drives manual order creation through order_info/v1/artificial_place_an_order and checks the rows
 * written to the order, item, address and store tables. The static builders item and form produce
 * a valid request that each test alters before posting; SelfPlaceOrderTest reuses both. Refusal
 * cases go through refused, which tags the order remark so it can prove that no order row was
 * saved.
 */
package com.valsalin.oc.order.create;

import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.Rows;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.ArtificialPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderInfoDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsGiftDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Consumer;

import static org.assertj.core.api.Assertions.assertThat;

/** Manual order creation (api/oc/order_info/v1/artificial_place_an_order) as the PC order form submits it. */
@OcTest
class ArtificialPlaceOrderTest {
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Builds one goods line whose supply and unit price are the same value, with discount 1 and
     * zero discount money, so its saved total is price times quantity. For example, item(4001, 2,
     * "80") yields 160.
     */
    static OrderInfoItemsDTO item(long skuId, int qty, String price) {
        OrderInfoItemsDTO i = new OrderInfoItemsDTO();
        i.setSkuId(skuId);
        i.setSkuQty(qty);
        i.setSupplyPrice(new BigDecimal(price));
        i.setUnitPrice(new BigDecimal(price));
        i.setType(1);
        i.setDiscount(BigDecimal.ONE);
        i.setDiscountMoney(BigDecimal.ZERO);
        return i;
    }

    /**
     * Returns a new, complete request on each call, with customer 1001, salesman 7001, company
     * 6001, store 2001 and appointed warehouse 3001. It also has a Beijing address and two lines,
     * 4001 x2 at 80 and 4002 x1 at 48. Tests mutate the returned object, so sharing one instance
     * would leak changes between tests.
     */
    static ArtificialPlaceOrderDTO form() {
        OrderInfoDTO o = new OrderInfoDTO();
        o.setCustomerRole("1");
        o.setOrderType(1);
        o.setCusCustomerId(1001L);
        o.setSettleType(1);
        o.setCurrencyType(1);
        o.setOrgSalesmanId(7001L);
        o.setOrgSalesmanDeptId(6201L);
        o.setMdmBelongCompanyId(6001L);
        o.setPsStoreId(2001L);
        o.setMdmLogisticsCompanyId(9401L);
        o.setShippingMethod("1");
        o.setIsSkinShipping("0");
        o.setIsAppointWarehouse("1");
        o.setSgWarehouseId(3001L);
        o.setSgStoreIds(List.of(2001L));
        OrderInfoAddressDTO a = new OrderInfoAddressDTO();
        a.setCusAddressInfoId(1101L);
        a.setCusReceiverProvinceId(110000L);
        a.setReceiverProvince("北京市");
        a.setCusReceiverCityId(110100L);
        a.setReceiverCity("北京市");
        a.setCusReceiverAreaId(110101L);
        a.setReceiverArea("东城区");
        a.setReceiverAddress("测试路1号");
        a.setReceiverPhone("13800000000");
        a.setReceiverName("张三");
        ArtificialPlaceOrderDTO dto = new ArtificialPlaceOrderDTO();
        dto.setType(1);
        dto.setOrderInfo(o);
        dto.setAddress(a);
        dto.setIsSpecialGift(0);
        dto.setLogisticsMoney(BigDecimal.ZERO);
        dto.setIsAmendUnitPrice("0");
        dto.setOrderInfoItems(List.of(item(4001L, 2, "80"), item(4002L, 1, "48")));
        return dto;
    }

    @Test
    void manualOrderIsSavedWithItemsAddressAndWarehouseAwaitingSubmit() {
        // The new order id comes back in the id field of the batch result.
        Long id = Http.post("order_info/v1/artificial_place_an_order", form(), BasicsBatchVO.class).getContent().getId();
        // No user is signed in here, and the expected creator is admin. The total of 208 is 2 x 80
        // + 1 x 48 = 160 + 48, compared by value because the column arrives as a BigDecimal that
        // may carry a scale. Status 1 with check_status 1 means the order is saved but not yet
        // submitted.
        assertThat(jdbc.queryForMap("select cus_customer_id, ps_store_id, org_salesman_id, mdm_belong_company_id, sg_warehouse_id, status, check_status, order_source,"
                + " create_user_name, order_total_money from oc_order_info where id = ?", id)).containsEntry("cus_customer_id", 1001L).containsEntry("ps_store_id", 2001L)
                .containsEntry("org_salesman_id", 7001L).containsEntry("mdm_belong_company_id", 6001L).containsEntry("sg_warehouse_id", 3001L).containsEntry("status", 1)
                .containsEntry("check_status", 1).containsEntry("order_source", 1).containsEntry("create_user_name", "admin")
                .hasEntrySatisfying("order_total_money", m -> assertThat((BigDecimal) m).isEqualByComparingTo("208"));
        assertThat(jdbc.queryForList("select concat(ps_sku_id, 'x', sku_qty, 'x', round(total_money)) from oc_order_info_items where oc_order_info_id = ? order by ps_sku_id",
                String.class, id)).containsExactly("4001x2x160", "4002x1x48");
        assertThat(jdbc.queryForMap("select cus_address_info_id, receiver_name from oc_order_info_address where oc_order_info_id = ?", id))
                .containsEntry("cus_address_info_id", 1101L).containsEntry("receiver_name", "张三");
        // The single store id in sgStoreIds must become exactly one store row.
        assertThat(jdbc.queryForList("select sg_store_id from oc_order_info_store where oc_order_info_id = ?", Long.class, id)).containsExactly(2001L);
    }

    @Test
    void autoGiftOfAPaidSkuTakesNoSettlePrice() {
        // Seeds an order and a return 980000022 whose goods (4001 x2, 4002 x1) and gift (4001 x2)
        // match this request's lines and gift. The request below points its after-sales id at that
        // return.
        Rows.order(jdbc, 980000021L, "mdm_belong_company_id", 6001L);
        Rows.put(jdbc, "oc_sales_return", 980000022L, "is_delete", 0, "oc_order_info_id", 980000021L, "code", "SR980000022", "status", 1);
        Rows.put(jdbc, "oc_sales_return_goods", 980000023L, "is_delete", 0, "oc_sales_return_id", 980000022L, "ps_sku_id", 4001L, "apply_return_qty", 2);
        Rows.put(jdbc, "oc_sales_return_goods", 980000024L, "is_delete", 0, "oc_sales_return_id", 980000022L, "ps_sku_id", 4002L, "apply_return_qty", 1);
        Rows.put(jdbc, "oc_sales_return_gift", 980000025L, "is_delete", 0, "oc_sales_return_id", 980000022L, "ps_sku_id", 4001L, "apply_return_qty", 2);
        ArtificialPlaceOrderDTO dto = form();
        // Order type 8 links the new order to the seeded return through afterSalesOrderId. Line
        // totals are set explicitly to unit price times quantity: 160 and 48.
        dto.getOrderInfo().setOrderType(8);
        dto.getOrderInfo().setAfterSalesOrderId(980000022L);
        dto.getOrderInfoItems().forEach(i -> i.setTotalMoney(i.getUnitPrice().multiply(BigDecimal.valueOf(i.getSkuQty()))));
        OrderInfoItemsGiftDTO gift = new OrderInfoItemsGiftDTO();
        gift.setSkuId(4001L);
        gift.setSkuQty(2);
        gift.setSupplyPrice(new BigDecimal("80"));
        // The gift uses the same SKU 4001 as a paid line and is marked with isAutoGift 9.
        gift.setIsAutoGift(9);
        dto.setOrderInfoItemsGifts(List.of(gift));
        Long id = Http.post("order_info/v1/artificial_place_an_order", dto, BasicsBatchVO.class).getContent().getId();
        // The paid 4001 line keeps its settle price of 80, while the gift row is stored with a
        // null settle price.
        assertThat(jdbc.queryForObject("select settle_price from oc_order_info_items where oc_order_info_id = ? and ps_sku_id = 4001", BigDecimal.class, id)).isEqualByComparingTo("80");
        assertThat(jdbc.queryForObject("select settle_price from oc_order_info_items_gift where oc_order_info_id = ?", BigDecimal.class, id)).isNull();
    }

    @Test
    void manualOrderIsRefusedForRepeatedSkuTakenCustomerOrderCodeOrBadPhone() {
        // Deletes first so reruns do not collide on the fixed primary key. The inserted row gives
        // customer 1001 the customer order code CO980000001, which the second refusal reuses.
        jdbc.update("delete from oc_order_info where id = 980000001");
        jdbc.update("insert into oc_order_info (id, is_delete, cus_customer_id, order_type, status, customer_order_code) values (980000001, 0, 1001, 1, 1, 'CO980000001')");
        // Three independent refusals, each starting from a fresh form: the same SKU on two lines,
        // a customer order code already taken, and a two-digit receiver phone.
        refused(dto -> dto.setOrderInfoItems(List.of(item(4001L, 1, "80"), item(4001L, 2, "80"))), "商品重复");
        refused(dto -> dto.getOrderInfo().setCustomerOrderCode("CO980000001"), "客户订单号重复");
        refused(dto -> dto.getAddress().setReceiverPhone("12"), "收货人手机号格式错误");
    }

    /**
     * Tags the remark with the expected message, applies the change and posts, then checks that
     * the response description contains the message. A count of zero orders with that remark
     * proves the refused request saved nothing; because each message is different, the tags of
     * separate cases never collide.
     */
    private void refused(Consumer<ArtificialPlaceOrderDTO> tweak, String msg) {
        ArtificialPlaceOrderDTO dto = form();
        dto.getOrderInfo().setRemark("T980 " + msg);
        tweak.accept(dto);
        assertThat(Http.post("order_info/v1/artificial_place_an_order", dto).getDesc()).contains(msg);
        assertThat(jdbc.queryForObject("select count(*) from oc_order_info where remark = ?", Integer.class, "T980 " + msg)).isZero();
    }
}
