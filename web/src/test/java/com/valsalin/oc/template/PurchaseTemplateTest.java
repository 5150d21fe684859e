/*
 * Checks the purchase order and purchase return order exports. Each test seeds a header row and
 * one goods row with fixed ids, downloads the filled sheet for that id and asserts whole rows of
 * it. Sheets.read reduces each sheet row to its non-blank cell texts in column order. An expected
 * row therefore matches only if it holds exactly those filled cells, and a label whose value is
 * unseeded stands alone or beside the next label.
 */
package com.valsalin.oc.template;

import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.dto.purchase.QueryPagePurchaseReturnOrderDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

/** The purchase sheets filled from the templates under storage/templates and sent as downloads. */
@OcTest
class PurchaseTemplateTest {
    /**
     * Used only to seed rows through Rows.put before each download.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Reads the bytes Http.bytes returns for the path and query, and parses the first sheet of
     * that workbook. Blank cells are dropped, so callers compare rows by their filled cells only.
     */
    private static List<List<String>> download(String path, Object query) throws IOException {
        return Sheets.read(new ByteArrayInputStream(Http.bytes(path, query)));
    }

    @Test
    void purchaseOrderExportFillsOrderSheet() throws IOException {
        // Channel "1" and currency "CNY" are stored as codes, while the assertion expects the
        // sheet's display labels in their place.
        Rows.put(jdbc, "oc_purchase_order", 970000701L, "order_code", "T970-PO701", "supplier_name", "供应商970", "channel", "1", "currency", "CNY", "remark", "备注970", "is_delete", 0);
        // The amounts are stored precomputed and agree: purchase price 8 × qty 3 = total 24,
        // counter price 10 × qty 3 = counter total 30, and discount 0.8 = 8 / 10. The sheet is
        // expected to show money with two decimals (8.00, 0.80) and the quantity as a plain 3.
        Rows.put(jdbc, "oc_purchase_order_goods", 970000702L, "oc_purchase_order_id", 970000701L, "ps_brand_name", "品牌970", "ps_sku_code", "SKU970", "ps_spu_classify", "1",
                "ps_counter_price", new BigDecimal("10"), "discount", new BigDecimal("0.8"), "purchase_price", new BigDecimal("8"), "purchase_qty", 3,
                "total_money", new BigDecimal("24"), "counter_total_money", new BigDecimal("30"), "is_delete", 0);
        PurchaseOrderQueryDTO dto = new PurchaseOrderQueryDTO();
        dto.setId(970000701L);
        // `contains` compares whole rows with list equality, so an extra non-blank cell in any of
        // these sheet rows makes the assertion fail.
        assertThat(download("purchase_order/v1/export_purchase_order", dto)).contains(List.of("采购单号", "T970-PO701", "供应商", "供应商970"), List.of("采购渠道", "线下", "币种", "人民币"),
                List.of("品牌970", "SKU970", "否", "成品", "10.00", "0.80", "8.00", "3", "24.00", "30.00"));
    }

    @Test
    void purchaseReturnOrderExportFillsReturnSheet() throws IOException {
        // Every status and type column is seeded as code "1", and the assertion below expects each
        // as its label. The four address parts are seeded separately so that their joining can be
        // checked.
        Rows.put(jdbc, "oc_purchase_return_order", 970000711L, "purchase_return_order_code", "T970-PR711", "purchase_return_order_type", "1", "return_reason_type", "1",
                "supplier_name", "供应商970", "settlement_type", "1", "currency_type", "CNY", "order_code", "T970-PO701", "order_status", "1", "confirm_status", "1",
                "check_status", "1", "outbound_notice_status", "1", "send_way", "1", "mdm_province", "浙江省", "mdm_city", "杭州市", "mdm_area", "西湖区",
                "mdm_address", "文三路1号", "is_delete", 0);
        Rows.put(jdbc, "oc_purchase_return_order_goods", 970000712L, "purchase_return_order_id", 970000711L, "ps_brand_name", "品牌970", "ps_sku_code", "SKU970",
                "ps_spu_classify", 1, "return_price", new BigDecimal("7"), "sku_qty", 2, "total_money", new BigDecimal("14"), "is_delete", 0);
        QueryPagePurchaseReturnOrderDTO dto = new QueryPagePurchaseReturnOrderDTO();
        dto.setId(970000711L);
        // Read once and reused by the three assertions below.
        List<List<String>> rows = download("purchase_return_order/v1/export", dto);
        // Rows such as the order-time one end on a label with no value because no value was
        // seeded, so that blank cell is dropped. The address is expected joined with "/" in
        // province, city, area, street order.
        assertThat(rows).contains(List.of("采购退货单号", "T970-PR711", "下单时间"), List.of("退货类型", "仅退货", "退货原因", "质量问题"),
                List.of("供应商", "供应商970", "结算方式", "月结"), List.of("期望到货时间", "币种", "人民币"), List.of("单据状态", "未完成", "确认状态", "未确认"),
                List.of("关闭原因", "发货方式", "物流"), List.of("收货人电话", "收货地址", "浙江省/杭州市/西湖区/文三路1号"));
        // `containsSubsequence` lets other header cells sit between these three, and only their
        // order is fixed.
        assertThat(rows).anySatisfy(row -> assertThat(row).containsSubsequence("退货单价（元）", "金额（元）", "专柜金额（元）"));
        // Exact match on the goods row: return price 7.00 × qty 2 = 14.00. No other non-blank cell
        // may appear in that row.
        assertThat(rows).anySatisfy(row -> assertThat(row).containsExactly("品牌970", "SKU970", "成品", "7.00", "2", "0", "14.00"));
    }
}
