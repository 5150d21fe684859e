// Stand-in for the maker's framework class (the framework can't be had): export template. exportExcel pages through the rows
// (jsonData.pageIndex from 1, jsonData.pageSize) until getTotalRowCount is reached, writes them under the
// getExcelHeadData columns to an .xlsx with POI and stores it; it returns the stored file's address.
package com.valsalin.framework.excel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.excel.model.ExcelHeadData;
import com.valsalin.framework.file.StorageFileHelper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class AbstractExcelExportEngine {

    @Autowired
    private StorageFileHelper storageFileHelper;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Value("${valsalin.stub.excel.page-size:1000}")
    private int pageSize;

    public abstract int getTotalRowCount(JSONObject paramObj);

    public abstract List<Map<String, Object>> getContentDatas(JSONObject paramObj);

    public abstract List<ExcelHeadData> getExcelHeadData(JSONObject paramObj);

    /** paramObj: {"jsonData": query, "fileName": optional name}. */
    public String exportExcel(JSONObject paramObj) throws IOException {
        List<ExcelHeadData> heads = getExcelHeadData(paramObj);
        int total = getTotalRowCount(paramObj);
        Object data = paramObj.get("jsonData");
        JSONObject jsonData = data instanceof String text ? JSON.parseObject(text) : (JSONObject) JSON.toJSON(data);
        jsonData = jsonData == null ? new JSONObject() : jsonData;
        paramObj.put("jsonData", jsonData);
        String name = paramObj.getString("fileName") != null ? paramObj.getString("fileName") : getClass().getSimpleName();
        File file = File.createTempFile(name + "-", ".xlsx");
        try (SXSSFWorkbook workbook = new SXSSFWorkbook(200); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            Row head = sheet.createRow(0);
            for (int c = 0; c < heads.size(); c++) {
                head.createCell(c).setCellValue(heads.get(c).getName());
            }
            int rowIndex = 1;
            for (int page = 1; rowIndex - 1 < total; page++) {
                jsonData.put("pageIndex", page);
                jsonData.put("pageNum", page);
                jsonData.put("pageSize", pageSize);
                List<Map<String, Object>> rows = getContentDatas(paramObj);
                if (rows == null || rows.isEmpty()) {
                    break;
                }
                for (Map<String, Object> values : rows) {
                    Row row = sheet.createRow(rowIndex++);
                    for (int c = 0; c < heads.size(); c++) {
                        setCell(row.createCell(c), heads.get(c), values.get(heads.get(c).getColname()));
                    }
                }
            }
            workbook.write(out);
            workbook.dispose();
        }
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String path = "export/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        try {
            return storageFileHelper.getDefaultStorageFileOperate().uploadFile(path, name + "-" + System.currentTimeMillis(),
                    ".xlsx", file.getAbsolutePath(), user != null ? user.getName() : null);
        } finally {
            file.delete();
        }
    }

    private void setCell(Cell cell, ExcelHeadData head, Object value) {
        if (value == null) {
            return;
        }
        if (!"STRING".equalsIgnoreCase(head.getType()) && value instanceof Number number) {
            cell.setCellValue(number.doubleValue());
        } else if (value instanceof Date date) {
            cell.setCellValue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } else {
            cell.setCellValue(String.valueOf(value));
        }
    }
}
