/*
 * Checks the order import end to end. workbook writes a four-sheet .xlsx of text cells, the test
 * posts it as a multipart form to the import endpoint, and then reads the row errors from the
 * answer and the imported order from the database. Of the two orders, the one with a known
 * customer must be saved and the other reported as an error.
 */
package com.valsalin.oc.job;

import com.fasterxml.jackson.databind.JsonNode;
import com.valsalin.oc.OcTest;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** The order import: a hand-made workbook uploaded to the import endpoint. */
@OcTest
class OrderImportTest {

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void importWritesDraftOrdersAndRejectsUnknownCustomers() throws Exception {
        // Removes orders left by an earlier run, keyed by the workbook's two customer order codes.
        jdbc.update("delete from oc_order_info where customer_order_code in ('CO940004001', 'CO940004002')");
        // The sheets, in order, hold order headers, item lines, receivers and payments, each under
        // a header row of field names. The second order's customer, C404, is the one expected to
        // be refused.
        File workbook = workbook(new String[][]{
                {"cusCustomerCode", "customerOrderCode", "psStoreName", "settleType", "currencyType", "shippingMethod", "isSkinShipping", "isAppointWarehouse"},
                {"C1001", "CO940004001", "测试店铺", "1", "1", "1", "0", "0"},
                {"C404", "CO940004002", "测试店铺", "1", "1", "1", "0", "0"}}, new String[][]{
                {"psSkuCode", "skuQty", "unitPrice"},
                {"SKU4001", "2", "50"},
                {"SKU4001", "1", "50"}}, new String[][]{
                {"receiverName", "receiverPhone", "receiverProvince", "receiverCity", "receiverArea", "receiverAddress"},
                {"张三", "13800000000", "浙江省", "杭州市", "西湖区", "文三路1号"},
                {"李四", "13800000001", "浙江省", "杭州市", "西湖区", "文三路2号"}}, new String[][]{
                {"payCode", "payMoney"},
                {"PAY1401", "100"}});
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", new FileSystemResource(workbook));
        form.add("extendConfig", "1");

        JsonNode errors;
        try {
            // Posted with a plain RestTemplate to the running server on OC_TEST_PORT, or 18089
            // when that is unset. The answer's content is the list of row errors.
            errors = new RestTemplate().postForObject("http://localhost:" + System.getenv().getOrDefault("OC_TEST_PORT", "18089")
                    + "/api/oc/excel/v1/import_excel", form, JsonNode.class).get("content");
        } finally {
            // The temp workbook is removed even if the post throws.
            workbook.delete();
        }

        assertThat(errors).hasSize(1);
        // Row 3 counts the header as row 1, so the error belongs to the second order, the C404
        // one.
        assertThat(errors.get(0).get("rowNo").asInt()).isEqualTo(3);
        assertThat(errors.get(0).get("errorMsg").asText()).contains("C404");
        Map<String, Object> order = jdbc.queryForMap("select id, status, cus_customer_id, order_type from oc_order_info where customer_order_code = 'CO940004001'");
        assertThat(order).containsEntry("status", 1).containsEntry("cus_customer_id", 1001L).containsEntry("order_type", 1);
        // The expected total is 2, not 3: only the first item line's quantity ends up on this
        // order.
        assertThat(jdbc.queryForObject("select sum(sku_qty) from oc_order_info_items where oc_order_info_id = ?", Integer.class, order.get("id"))).isEqualTo(2);
        assertThat(jdbc.queryForMap("select fc_fr_register_id, pay_no, offline_type from oc_order_info_payment_info where oc_order_info_id = ?", order.get("id")))
                .containsEntry("fc_fr_register_id", 1401L).containsEntry("pay_no", "PAY1401").containsEntry("offline_type", 3);
    }

    /**
     * Each array becomes one sheet, in the order given. Every cell is written as a string, so
     * quantities and prices arrive as text cells.
     */
    private static File workbook(String[][]... sheets) throws Exception {
        File file = File.createTempFile("import-test-", ".xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            for (String[][] rows : sheets) {
                Sheet sheet = workbook.createSheet();
                for (int r = 0; r < rows.length; r++) {
                    Row row = sheet.createRow(r);
                    for (int c = 0; c < rows[r].length; c++) {
                        row.createCell(c).setCellValue(rows[r][c]);
                    }
                }
            }
            workbook.write(out);
        }
        return file;
    }
}
