/*
 * Drives the second-version return save and page endpoints. order builds a shipped order with two
 * returnable lines, request and line ask quantities against those lines, and save posts them. Each
 * test starts with clear, because the customer may hold only one open draft.
 */
package com.valsalin.oc.aftersales.create;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.aftersales.Rows;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnPageReq;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnV2DTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** V2 drafts are limited to one per customer, so the order here belongs to a customer of this test alone. */
@OcTest
class SalesReturnV2CreateTest {
    /**
     * Every order and return here belongs to this customer, so clear and the one-draft rule touch
     * only this test's rows.
     */
    private static final long CUSTOMER = 985000009L;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * i = 1 adds row id+11 with SKU 4001, batch BC1 and 2 returnable units. i = 2 adds row id+12
     * with SKU 4002, batch BC2 and 1 returnable unit.
     */
    private void order(long id) {
        Order.insert(jdbc, id, 6);
        jdbc.update("update oc_order_info set cus_customer_id = ? where id = ?", CUSTOMER, id);
        for (int i = 1; i <= 2; i++) {
            Rows.insert(jdbc, "oc_order_info_out_effective", Map.of("id", id + 10 + i, "oc_order_info_id", id, "ps_sku_id", 4000L + i, "ps_sku_code", "400" + i,
                    "qty", 3 - i, "can_return_qty", 3 - i, "batch_code", "BC" + i, "is_delete", 0));
        }
    }

    private static ApiRequest<SaveSalesReturnV2DTO> request(long orderId, int qty4001, int qty4002) {
        SaveSalesReturnV2DTO dto = new SaveSalesReturnV2DTO();
        dto.setCusCustomerId(CUSTOMER);
        dto.setOrgSalesmanId(7001L);
        dto.setReasonType(1);
        dto.setSalesReturnGoodsDTOList(List.of(line(orderId, 1, qty4001), line(orderId, 2, qty4002)));
        ApiRequest<SaveSalesReturnV2DTO> req = new ApiRequest<>();
        req.setJsonData(dto);
        return req;
    }

    /**
     * The out_effective id and batch code are derived the same way as in order, so each line
     * points at its shipped row. No price is sent.
     */
    private static SaveSalesReturnV2DTO.SaveSalesReturnGoodsDTOV2 line(long orderId, int i, int qty) {
        SaveSalesReturnV2DTO.SaveSalesReturnGoodsDTOV2 g = new SaveSalesReturnV2DTO.SaveSalesReturnGoodsDTOV2();
        g.setOcOrderInfoId(orderId);
        g.setOcOrderInfoOutEffectiveId(orderId + 10 + i);
        g.setPsSkuId(String.valueOf(4000 + i));
        g.setBatchCode("BC" + i);
        g.setApplyReturnQty(qty);
        return g;
    }

    private static ApiResponse<Long> save(ApiRequest<SaveSalesReturnV2DTO> request) {
        return Http.post("sales_return_v2/v1/sales_return_items_save", request, Long.class);
    }

    /**
     * Marks the customer's returns deleted rather than removing them, which keeps earlier drafts
     * from counting against the one-draft rule.
     */
    private void clear() {
        jdbc.update("update oc_sales_return set is_delete = 1 where cus_customer_id = ?", CUSTOMER);
    }

    @Test
    void salesReturnItemsSaveWritesDraftWithOrderPricedLines() {
        clear();
        order(985000600L);
        Long id = save(request(985000600L, 2, 1)).getContent();
        Map<String, Object> row = jdbc.queryForMap("select type, status, check_status, cus_customer_code, trade_order_no, org_salesman_name, apply_refund_money from oc_sales_return where id = ?", id);
        assertThat(row).containsEntry("type", "1").containsEntry("status", 1).containsEntry("check_status", 1).containsEntry("cus_customer_code", "C1001")
                .containsEntry("trade_order_no", "T985-985000600").containsEntry("org_salesman_name", "测试业务员");
        // The request carried no money. 100 is the order-priced total of the lines, 60 + 40.
        assertThat((BigDecimal) row.get("apply_refund_money")).isEqualByComparingTo("100");
        // stripTrailingZeros turns a stored 60.00 into 60, so the text match does not depend on
        // the column's scale. Line numbers step by 10 and are padded to six digits.
        assertThat(jdbc.queryForList("select line_no, ps_sku_code, apply_return_qty, return_money, oc_order_info_items_id from oc_sales_return_goods where oc_sales_return_id = ? order by line_no", id))
                .extracting(r -> r.get("line_no") + "/" + r.get("ps_sku_code") + "/" + r.get("apply_return_qty") + "/" + ((BigDecimal) r.get("return_money")).stripTrailingZeros().toPlainString() + "/" + r.get("oc_order_info_items_id"))
                .containsExactly("000010/4001/2/60/985000601", "000020/4002/1/40/985000602");
        SalesReturnPageReq page = new SalesReturnPageReq();
        page.setCode(jdbc.queryForObject("select code from oc_sales_return where id = ?", String.class, id));
        assertThat(Http.post("sales_return_v2/v1/sales_return_page", page).getContent().get("data").get(0).get("totalAmount").decimalValue()).isEqualByComparingTo("100");
        // A shipping bill number that matches nothing must empty the page even though the code
        // still matches, so the filters combine.
        page.setSgPhyOutResultBillNo("SG-NONE");
        assertThat(Http.post("sales_return_v2/v1/sales_return_page", page).getContent().get("data")).isEmpty();
    }

    @Test
    void v2ReturnRefusesQuantityBeyondShippedAndASecondDraft() {
        clear();
        order(985000700L);
        assertThat(save(request(985000700L, 3, 1)).getDesc()).contains("明细行1:申请退货数量超过订单可退数量");
        assertThat(jdbc.queryForObject("select count(*) from oc_sales_return where cus_customer_id = ? and is_delete = 0", Integer.class, CUSTOMER)).isZero();
        // Its answer is not checked; this draft exists so that the next save is the customer's
        // second draft.
        save(request(985000700L, 1, 1));
        assertThat(save(request(985000700L, 1, 0)).getDesc()).contains("仅可有一张草稿单");
    }
}
