/*
 * Checks the Excel export handlers end to end. Each test writes its rows with Db.put under ids in
 * the 940000000 range, then names a handler and its filter. start gets the stored file's address
 * from the export endpoint. read downloads that file through StorageFileHelper and turns the first
 * sheet into rows of formatted text. find then picks the data row holding a key and pairs its
 * cells with the header titles. Assertions look for values anywhere in that row, so they check
 * labels and formatting but not column positions.
 */
package com.valsalin.oc.job;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** The Excel export handlers, started through the export endpoint; the stored .xlsx is read back. */
@OcTest
class ExportHandlerTest {

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StorageFileHelper storage;

    @Test
    void orderInfoExportShowsOrdersWithDictionaryLabels() throws Exception {
        // Db.put replaces any earlier row with this id, so reruns do not pile up. The coded
        // columns are what the assertion expects back as dictionary labels.
        Db.put(jdbc, "oc_order_info", "id", 940001001L, "trade_order_no", "SO940001001", "order_source", 1, "order_type", 1, "status", 1,
                "check_status", 1, "is_special_gift", 0, "is_invoice", 0, "cus_customer_name", "Export Customer", "create_time", "2026-01-02 03:04:05",
                "customer_role", "1", "is_amend_unit_price", "0",
                "cus_customer_type", 2, "settle_type", 1, "pay_type", 2, "is_nn_invoice", "1");

        Map<String, String> row = export("orderInfoExportHandler", new JSONObject().fluentPut("orderInfoId", 940001001L), "SO940001001");

        // containsValue matches a whole cell anywhere in the row, tying the labels to no
        // particular column title.
        assertThat(row).containsValue("Export Customer").containsValue("普通销售").containsValue("企业").containsValue("现结")
                .containsValue("线下支付").containsValue("已开票");
    }

    @Test
    void refundOrderExportListsRefundOrders() throws Exception {
        Db.put(jdbc, "oc_refund_order_info", "id", 940001101L, "refund_order_no", "RO940001101", "trade_order_no", "SO940001101",
                "status", 1, "cus_customer_name", "Refund Customer", "refund_pay_money", 12.5, "create_time", "2026-01-02 03:04:05");

        Map<String, String> row = export("refundOrderInfoExportHandler", new JSONObject().fluentPut("refundOrderInfoId", 940001101L), "RO940001101");

        assertThat(row).containsValue("SO940001101").containsValue("Refund Customer");
    }

    @Test
    void salesReturnExportCutsRefundMoneyToTwoDecimals() throws Exception {
        // 12.349 must show as 12.34, not the 12.35 that rounding would give, so the export cuts to
        // two decimals.
        Db.put(jdbc, "oc_sales_return", "id", 940001201L, "code", "SR940001201", "type", "1", "status", 1, "check_status", 1,
                "trade_order_no", "SO940001201", "apply_refund_money", 12.349, "ps_store_id", 2001L, "cus_customer_name", "Return Customer", "create_time", "2026-01-02 03:04:05");

        Map<String, String> row = export("salesReturnExcelExportHandler", new JSONObject().fluentPut("salesReturnId", 940001201L).fluentPut("typeList", List.of("1")),
                "SR940001201");

        assertThat(row).containsValue("Return Customer").containsValue("12.34");
    }

    @Test
    void salesReturnRefundExportListsReturnRefunds() throws Exception {
        returnRefund(940001301L);

        Map<String, String> row = export("salesReturnRefundExcelExportHandler", new JSONObject().fluentPut("salesReturnId", 940001301L).fluentPut("typeList", List.of("1")),
                "SR940001301");

        // The refund's 33.339 from returnRefund is expected as 33.33, cut the same way.
        assertThat(row).containsValue("Refund Return Customer").containsValue("33.33");
    }

    @Test
    void salesReturnMoneyExportFiltersByTheFormsSearchConditions() throws Exception {
        returnRefund(940001401L);
        // One search condition, id equals this refund's id, so only that row can qualify.
        JSONObject condition = new JSONObject().fluentPut("columnName", "id").fluentPut("searchType", "EQUALS").fluentPut("searchValue", "940001401");
        // tableName sits beside jsonData at the top level, a shape export does not build, so this
        // test calls start and read directly.
        JSONObject param = new JSONObject().fluentPut("jsonData", new JSONObject().fluentPut("searchCondition", List.of(condition)))
                .fluentPut("tableName", "oc_sales_return_refund");

        List<List<String>> rows = read(start("salesReturnMoneyExcelExportHandler", param));

        // The header plus exactly one data row shows the condition filtered the whole table.
        assertThat(rows).hasSize(2);
        assertThat(find(rows, "SR940001401")).containsValue("33.33");
    }

    @Test
    void purchaseReturnOrderExportTranslatesCodes() throws Exception {
        Db.put(jdbc, "oc_purchase_return_order", "id", 940001501L, "purchase_return_order_code", "PR940001501", "return_reason_type", "1",
                "settlement_type", "1", "currency_type", "CNY", "supplier_name", "Return Supplier", "create_time", "2026-01-02 03:04:05");

        Map<String, String> row = export("purchaseReturnOrderExportHandler", new JSONObject().fluentPut("purchaseReturnOrderCode", "PR940001501")
                .fluentPut("pageNum", 1).fluentPut("pageSize", 50), "PR940001501");

        assertThat(row).containsValue("Return Supplier").containsValue("质量问题").containsValue("月结").containsValue("人民币");
    }

    @Test
    void purchasePeriodsExportListsDemandedSkusOfAPeriod() throws Exception {
        demand(940001601L, "PP940001601");
        // A channel warehouse on the same channel 1 as the period that demand writes.
        Db.put(jdbc, "oc_channel_warehouse", "id", 940001601L, "channel", "1", "sg_warehouse_id", "3001", "sg_warehouse_code", "WH3001");

        // Filtered by the period id; the row is found by the goods' SKU code.
        Map<String, String> row = export("purchasePeriodsExcelExportHandler", new JSONObject().fluentPut("ids", List.of(940001601L)), "SKU940001601");

        // 7 is the demand goods' sku_qty.
        assertThat(row).containsValue("PP940001601").containsValue("7");
    }

    @Test
    void purchaseDemandExportListsDemandsWithLabels() throws Exception {
        demand(940001701L, "PP940001701");

        Map<String, String> row = export("purchaseDemandExportHandler", new JSONObject().fluentPut("isSpecial", 0).fluentPut("ids", List.of(940001701L)),
                "PD940001701");

        assertThat(row).containsValue("PP940001701").containsValue("线下").containsValue("7");
    }

    /**
     * A return and its refund share one id; the refund's 33.339 is what the refund and money
     * exports are expected to cut to 33.33.
     */
    private void returnRefund(long id) {
        Db.put(jdbc, "oc_sales_return", "id", id, "code", "SR" + id, "type", "1", "status", 1, "trade_order_no", "SO" + id, "ps_store_id", 2001L,
                "cus_customer_name", "Refund Return Customer", "create_time", "2026-01-02 03:04:05");
        Db.put(jdbc, "oc_sales_return_refund", "id", id, "oc_sales_return_id", id, "status", 1, "return_money", 33.339, "create_time", "2026-01-02 03:04:05");
    }

    /**
     * Links a purchase period, a demand in it, one goods line of 7 units and a collect row, all
     * under one id. The collect code joins the period number with the SKU code.
     */
    private void demand(long id, String periodsNo) {
        Db.put(jdbc, "oc_purchase_periods", "id", id, "purchase_periods_no", periodsNo, "channel", "1", "enable_status", "1",
                "closing_date", "2026-03-01", "create_time", "2026-01-02 03:04:05");
        Db.put(jdbc, "oc_purchase_demand", "id", id, "code", "PD" + id, "oc_purchase_periods_id", id, "is_special", 0, "confirm_status", "0",
                "check_status", "0", "create_time", "2026-01-02 03:04:05");
        Db.put(jdbc, "oc_purchase_demand_goods", "id", id, "oc_purchase_demand_id", id, "ps_sku_code", "SKU" + id, "ps_sku_name", "Demand Sku",
                "sku_qty", 7, "ps_counter_price", 2);
        Db.put(jdbc, "oc_purchase_demand_collect", "id", id, "code", periodsNo + "SKU" + id, "recommend_replenish_qty", 3);
    }

    /** The stored file's address that the export endpoint answers. */
    private static String start(String handler, JSONObject param) {
        // The handler is named in the query string and param is the whole body.
        return Http.post("excel/v1/export_excel?handler=" + handler, param, String.class).getContent();
    }

    /** Runs the export through the endpoint and returns the one data row holding key, as column title -> text. */
    private Map<String, String> export(String handler, JSONObject jsonData, String key) throws Exception {
        // Only jsonData is wrapped; callers needing other top-level keys use start and read
        // themselves.
        return find(read(start(handler, new JSONObject().fluentPut("jsonData", jsonData))), key);
    }

    /**
     * Skips the header, then takes the first row where one cell equals key, since List.contains
     * compares whole strings. If no row matches, it fails with every row in the message.
     */
    private static Map<String, String> find(List<List<String>> rows, String key) {
        List<String> row = rows.stream().skip(1).filter(r -> r.contains(key)).findFirst().orElseThrow(() -> new AssertionError(key + " not in " + rows));
        Map<String, String> map = new LinkedHashMap<>();
        // Walks the header's columns so every title is present. Cells past a shorter row's end
        // become empty, because a row stops at its last written cell.
        for (int i = 0; i < rows.get(0).size(); i++) {
            map.put(rows.get(0).get(i), i < row.size() ? row.get(i) : "");
        }
        return map;
    }

    /**
     * Only rows that exist in the sheet are iterated. DataFormatter renders each cell as the sheet
     * displays it, and a missing cell as empty text.
     */
    private List<List<String>> read(String address) throws Exception {
        File file = File.createTempFile("export-test-", ".xlsx");
        storage.getDefaultStorageFileOperate().downloadFile(address, file.getAbsolutePath());
        List<List<String>> rows = new ArrayList<>();
        try (XSSFWorkbook workbook = new XSSFWorkbook(file)) {
            Sheet sheet = workbook.getSheetAt(0);
            DataFormatter formatter = new DataFormatter();
            for (Row row : sheet) {
                List<String> cells = new ArrayList<>();
                for (int c = 0; c < row.getLastCellNum(); c++) {
                    cells.add(formatter.formatCellValue(row.getCell(c)));
                }
                rows.add(cells);
            }
        } finally {
            // Runs after try-with-resources has closed the workbook, so the temp file is removed
            // even when reading fails.
            file.delete();
        }
        return rows;
    }
}
