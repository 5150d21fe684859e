package com.valsalin.oc.job;

import com.valsalin.framework.excel.model.ImportErrorMsgDto;
import com.valsalin.framework.excel.model.ImportTableConfig;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.service.business.OrderInfoImportBiz;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** The order import of jobs.md §3.2: a sheet stored as an upload, imported as the import engine runs it. */
@OcTest
class OrderImportTest {

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StorageFileHelper storage;
    @Autowired
    private OrderInfoImportBiz importBiz;

    @Test
    void importWritesDraftOrdersAndRejectsUnknownCustomers() throws Exception {
        jdbc.update("delete from oc_order_info where customer_order_code in ('CO940004001', 'CO940004002')");
        String address = store(new String[][]{
                {"cusCustomerCode", "customerOrderCode", "psStoreName", "settleType", "currencyType", "shippingMethod", "isSkinShipping", "isAppointWarehouse"},
                {"C1001", "CO940004001", "测试店铺", "1", "1", "1", "0", "0"},
                {"C404", "CO940004002", "测试店铺", "1", "1", "1", "0", "0"}}, new String[][]{
                {"psSkuCode", "skuQty", "unitPrice"},
                {"SKU4001", "2", "50"},
                {"SKU4001", "1", "50"}}, new String[][]{
                {"receiverName", "receiverPhone", "receiverProvince", "receiverCity", "receiverArea", "receiverAddress"},
                {"张三", "13800000000", "浙江省", "杭州市", "西湖区", "文三路1号"},
                {"李四", "13800000001", "浙江省", "杭州市", "西湖区", "文三路2号"}});

        List<ImportErrorMsgDto> errors = importBiz.importExcel(address, table("oc_order_info", 1), List.of(table("oc_order_info_items", 2),
                table("oc_order_info_address", 3)));

        assertThat(errors).singleElement().satisfies(e -> {
            assertThat(e.getRowNo()).isEqualTo(3);
            assertThat(e.getErrorMsg()).contains("C404");
        });
        Map<String, Object> order = jdbc.queryForMap("select id, status, cus_customer_id, order_type from oc_order_info where customer_order_code = 'CO940004001'");
        assertThat(order).containsEntry("status", 1).containsEntry("cus_customer_id", 1001L).containsEntry("order_type", 1);
        assertThat(jdbc.queryForObject("select sum(sku_qty) from oc_order_info_items where oc_order_info_id = ?", Integer.class, order.get("id"))).isEqualTo(2);
    }

    private static ImportTableConfig table(String name, int sheetNo) {
        ImportTableConfig config = new ImportTableConfig();
        config.setTableName(name);
        config.setSheetNo(sheetNo);
        config.setExtendConfig("1");
        return config;
    }

    private String store(String[][]... sheets) throws Exception {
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
        try {
            return storage.getDefaultStorageFileOperate().uploadFile("import", "orders-940004001", ".xlsx", file.getAbsolutePath(), "admin");
        } finally {
            file.delete();
        }
    }
}
