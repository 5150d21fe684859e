/*
 * Logs in as a mall PC customer, seeds one order with two item lines through Rows and asks the
 * export endpoint for a custom workbook through Http.bytes. The returned bytes are parsed as an
 * XLSX file with Apache POI, and the first sheet is checked for the configured header, one data
 * row per order line and the trade order number. Http.as keeps the login for later calls, so the
 * AfterEach hook clears it after every test.
 */
package com.valsalin.oc.order;

import com.valsalin.oc.Http;
import com.valsalin.oc.Rows;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** Mall PC export of the customer's order lines as an Excel stream. */
@OcTest
class OrderExportForPcTest {
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Clears the logged-in user so the mall PC login set by a test cannot reach other tests that
     * call Http.
     */
    @AfterEach
    void signOut() {
        Http.as(null);
    }

    @Test
    void customExportWritesOneRowPerOrderLineUnderTheConfiguredHeaders() throws Exception {
        long customer = 950001500L;
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(950001501L);
        user.setCustomerId(customer);
        user.setLoginFrom(LoginFrom.xqy_mall_pc);
        user.setInternalPurchaseCustomer(new JSONObject(Map.of("storeIdList", List.of(2001L))));
        Http.as(user);
        // Order 950001511 belongs to the logged-in customer, and both item rows below point at it
        // through oc_order_info_id, so the export has exactly two lines to write.
        Rows.order(jdbc, 950001511L, "cus_customer_id", customer, "status", 7, "logistics_money", 0, "order_total_money", 180);
        Rows.put(jdbc, "oc_order_info_items", 950001512L, "oc_order_info_id", 950001511L, "ps_sku_code", "SKU4001", "sku_qty", 2, "ps_unify_supply_price", 80);
        Rows.put(jdbc, "oc_order_info_items", 950001513L, "oc_order_info_id", 950001511L, "ps_sku_code", "SKU4002", "sku_qty", 1, "ps_unify_supply_price", 20);
        QueryOrderInfoDTO dto = new QueryOrderInfoDTO();
        dto.setExportType("9");
        // Keys are field names and values are column headers; psSkuCode is the second entry and
        // the assertion below finds its header in column 1.
        dto.setExportConfig("{\"tradeOrderNo\":\"订单编号\",\"psSkuCode\":\"商品编码\",\"skuQtyStr\":\"数量\"}");
        byte[] workbook = Http.bytes("order_info_export_for_pc/v1/export_excels", dto);
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(workbook))) {
            Sheet sheet = book.getSheetAt(0);
            assertThat(sheet.getRow(0).getCell(1).getStringCellValue()).isEqualTo("商品编码");
            // getLastRowNum is zero-based, so 2 means the header row plus two data rows, one per
            // item line.
            assertThat(sheet.getLastRowNum()).isEqualTo(2);
            // The order of the two lines is not fixed, so both SKU codes are compared without
            // regard to order.
            assertThat(List.of(sheet.getRow(1).getCell(1).getStringCellValue(), sheet.getRow(2).getCell(1).getStringCellValue()))
                    .containsExactlyInAnyOrder("SKU4001", "SKU4002");
            // The trade order number is "T" followed by the order id, so seeded id 950001511 shows
            // as T950001511.
            assertThat(sheet.getRow(1).getCell(0).getStringCellValue()).isEqualTo("T950001511");
        }
    }
}
