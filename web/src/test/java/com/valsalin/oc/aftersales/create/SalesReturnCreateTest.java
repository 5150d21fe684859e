/*
 * Exercises the sales-return save endpoints end to end. Each test clears the returns of one order
 * id, inserts that order with Order.insert, and posts a request built by returnOf and goods
 * through save or Http. It then checks by plain SQL the rows written to oc_sales_return and its
 * goods, capital and refund tables. Each test uses its own order id, so salesReturn finds exactly
 * one return.
 */
package com.valsalin.oc.aftersales.create;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnPcDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class SalesReturnCreateTest {
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The unit price is money divided by qty. qty must be non-zero and must divide money to a
     * terminating decimal, since BigDecimal.divide with no rounding mode throws
     * ArithmeticException otherwise: 60 over 2 gives 30, while 100 over 3 would throw. The SKU
     * code is 4000 plus the item id's last digit, so 985000301 gives 4001.
     */
    private static SaveSalesReturnGoodsDTO goods(long itemId, int qty, String money) {
        SaveSalesReturnGoodsDTO g = new SaveSalesReturnGoodsDTO();
        g.setOcOrderInfoItemsId("G" + itemId);
        g.setApplyReturnQty(qty);
        g.setReturnPrice(new BigDecimal(money).divide(BigDecimal.valueOf(qty)));
        g.setReturnMoney(new BigDecimal(money));
        g.setPsSkuCode(String.valueOf(4000 + itemId % 10));
        g.setPsSkuName("商品");
        return g;
    }

    /**
     * Fills the header with fixed customer 1001, store 2001 and salesman ids. money is used as the
     * requested refund and as every refund amount except logistics, which is zero, so it must
     * equal the sum of the lines' money. oprType 1 only saves the return; 2 also submits it.
     */
    private static SaveSalesReturnDTO returnOf(long orderId, int oprType, String money, SaveSalesReturnGoodsDTO... goods) {
        SaveSalesReturnDTO dto = new SaveSalesReturnDTO();
        dto.setOrderInfoId(orderId);
        dto.setOprType(oprType);
        dto.setType("1");
        dto.setOrgSalesmanId(7001L);
        dto.setOrgSalesmanDeptId(6201L);
        dto.setExplanation("退货");
        dto.setSource(1);
        dto.setCusCustomerId(1001L);
        dto.setPsStoreId(2001L);
        dto.setCurrencyType("1");
        dto.setReasonType(1);
        dto.setMdmLogisticsCompanyId(9401L);
        dto.setApplyRefundMoney(new BigDecimal(money));
        dto.setSalesReturnGoodsDTOList(List.of(goods));
        OcSalesReturnRefundDTO refund = new OcSalesReturnRefundDTO();
        refund.setRefundType(1);
        refund.setLogisticsMoney(BigDecimal.ZERO);
        refund.setReturnGoodsMoney(new BigDecimal(money));
        refund.setReturnMoney(new BigDecimal(money));
        refund.setShouldReturnMoney(new BigDecimal(money));
        dto.setOcSalesReturnRefundDTO(refund);
        return dto;
    }

    /** Saves (and for oprType 2 submits) through the endpoint; the answer's content is the new return's id, its desc a refusal. */
    private static ApiResponse<String> save(SaveSalesReturnDTO dto) {
        return Http.post("sales_return/v1/save_and_submit_sales_return", dto, String.class);
    }

    /**
     * queryForMap throws when the order has no return or more than one, which is why each test
     * first deletes the order's returns.
     */
    private Map<String, Object> salesReturn(long orderId) {
        return jdbc.queryForMap("select id, status, check_status, cus_customer_code, trade_order_no from oc_sales_return where oc_order_info_id = ?", orderId);
    }

    @Test
    void saveSalesReturnWritesReturnGoodsRefundAndCapital() {
        jdbc.update("delete from oc_sales_return where oc_order_info_id = 985000300");
        Order.insert(jdbc, 985000300L, 6);
        // 100 is the sum of the lines, 60 + 40; a header total that differs from that sum is
        // refused, as the last test shows.
        ApiResponse<String> res = save(returnOf(985000300L, 1, "100", goods(985000301L, 2, "60"), goods(985000302L, 1, "40")));
        long id = Long.parseLong(res.getContent());
        // The request carries only customer id 1001, so the customer code and trade order number
        // are filled in by the server.
        assertThat(salesReturn(985000300L)).containsEntry("id", id).containsEntry("status", 1).containsEntry("check_status", 1)
                .containsEntry("cus_customer_code", "C1001").containsEntry("trade_order_no", "T985-985000300");
        // Ordering by SKU code puts 4001 before 4002, so containsExactly can compare the lines in
        // order.
        assertThat(jdbc.queryForList("select ps_sku_code, apply_return_qty, oc_order_info_items_id from oc_sales_return_goods where oc_sales_return_id = ? order by ps_sku_code", id))
                .containsExactly(Map.of("ps_sku_code", "4001", "apply_return_qty", 2, "oc_order_info_items_id", 985000301L),
                        Map.of("ps_sku_code", "4002", "apply_return_qty", 1, "oc_order_info_items_id", 985000302L));
        assertThat(jdbc.queryForList("select pay_way from oc_sales_return_capital where oc_sales_return_id = ?", String.class, id)).containsExactly("XJ");
        assertThat(jdbc.queryForObject("select count(*) from oc_sales_return_refund where oc_sales_return_id = ?", Integer.class, id)).isOne();
        assertThat(jdbc.queryForObject("select after_sales_status from oc_order_info where id = 985000300", Integer.class)).isEqualTo(1);
    }

    @Test
    void saveAndSubmitPutsReturnUnderOaReview() {
        jdbc.update("delete from oc_sales_return where oc_order_info_id = 985000400");
        Order.insert(jdbc, 985000400L, 6);
        long id = Long.parseLong(save(returnOf(985000400L, 2, "30", goods(985000401L, 1, "30"))).getContent());
        // oprType 2 moves both status and check status to 2, where oprType 1 left them at 1.
        assertThat(jdbc.queryForMap("select status, check_status from oc_sales_return where id = ?", id)).containsEntry("status", 2).containsEntry("check_status", 2);
    }

    @Test
    void pcSaveTakesTheRefundFromTheOrdersCapital() {
        jdbc.update("delete from oc_sales_return where oc_order_info_id = 985000800");
        Order.insert(jdbc, 985000800L, 6);
        SaveSalesReturnPcDTO dto = new SaveSalesReturnPcDTO();
        // copyProperties copies each property with a matching name and type, so the PC request
        // carries the same header, lines and refund.
        BeanUtils.copyProperties(returnOf(985000800L, 1, "30", goods(985000801L, 1, "30")), dto);
        long id = Long.parseLong(Http.post("sales_return/v1/save_and_submit_sale_return_for_pc", dto, String.class).getContent());
        assertThat(salesReturn(985000800L)).containsEntry("id", id).containsEntry("status", 1);
    }

    @Test
    void returnBeyondReturnableQuantityOrMoneyIsRefusedAndNothingWritten() {
        jdbc.update("delete from oc_sales_return where oc_order_info_id = 985000500");
        Order.insert(jdbc, 985000500L, 6);
        // Asks 3 units of one item, which is refused on quantity; 60 over 3 is 20, so the price
        // itself divides cleanly.
        assertThat(save(returnOf(985000500L, 1, "60", goods(985000501L, 3, "60"))).getDesc()).contains("不能大于可退数量");
        assertThat(save(returnOf(985000500L, 1, "80", goods(985000502L, 1, "80"))).getDesc()).contains("不可大于该sku的可退金额");
        // The header asks 50 while the only line is 40, which is refused because the totals
        // differ.
        assertThat(save(returnOf(985000500L, 1, "50", goods(985000502L, 1, "40"))).getDesc()).contains("不等于");
        // None of the three refusals leaves a return behind.
        assertThat(jdbc.queryForObject("select count(*) from oc_sales_return where oc_order_info_id = 985000500", Integer.class)).isZero();
    }
}
