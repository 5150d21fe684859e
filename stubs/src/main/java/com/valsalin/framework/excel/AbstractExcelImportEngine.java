// Stand-in for the maker's framework class (the framework can't be had): import template. importExcel fetches the uploaded
// workbook from storage, reads the master sheet (first row = column titles) into ImportEntity rows with the
// matching child-sheet rows, and hands them to saveEntity; it returns the rejected rows. verifyParam is the
// subclass's check, which its saveEntity runs.
package com.valsalin.framework.excel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.excel.model.ImportEntity;
import com.valsalin.framework.excel.model.ImportErrorMsgDto;
import com.valsalin.framework.excel.model.ImportTableConfig;
import com.valsalin.framework.file.StorageFileHelper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractExcelImportEngine {

    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;

    protected abstract StorageFileHelper getStorageFileHelper();

    protected abstract Object verifyParam(List<ImportEntity> entityList, ImportTableConfig masterTableConfig);

    protected abstract List<ImportErrorMsgDto> saveEntity(ImportTableConfig masterTableConfig, List<ImportTableConfig> slaveTableConfig, List<ImportEntity> entityList);

    public List<ImportErrorMsgDto> importExcel(String fileAddress, ImportTableConfig master, List<ImportTableConfig> slaves) throws Exception {
        if (master.getUserInfo() == null) {
            master.setUserInfo(JSON.toJSONString(gateWayWebAuthService.getCurrentLoginUserInfo()));
        }
        List<ImportTableConfig> children = slaves == null ? new ArrayList<>() : slaves;
        File file = File.createTempFile("import-", ".xlsx");
        try {
            getStorageFileHelper().getDefaultStorageFileOperate().downloadFile(fileAddress, file.getAbsolutePath());
            List<ImportEntity> entities = new ArrayList<>();
            try (Workbook workbook = WorkbookFactory.create(file)) {
                List<JSONObject> masterRows = readSheet(workbook, master);
                List<List<JSONObject>> childRows = new ArrayList<>();
                for (ImportTableConfig child : children) {
                    childRows.add(readSheet(workbook, child));
                }
                for (JSONObject row : masterRows) {
                    ImportEntity entity = new ImportEntity();
                    entity.setRowNo((Integer) row.remove("_rowNo"));
                    entity.setMasterTable(row);
                    for (int i = 0; i < children.size(); i++) {
                        ImportEntity.ImportChildEntity childEntity = new ImportEntity.ImportChildEntity();
                        childEntity.setTableName(children.get(i).getTableName());
                        String link = children.get(i).getLinkField();
                        for (JSONObject childRow : childRows.get(i)) {
                            if (link == null ? Objects.equals(childRow.get("_rowNo"), entity.getRowNo())
                                    : Objects.equals(childRow.get(link), row.get(link))) {
                                JSONObject copy = new JSONObject(childRow);
                                copy.remove("_rowNo");
                                childEntity.getData().add(copy);
                            }
                        }
                        entity.getSlaveTable().add(childEntity);
                    }
                    entities.add(entity);
                }
            }
            return saveEntity(master, children, entities);
        } finally {
            file.delete();
        }
    }

    /** Rows as JSON (field -> cell text) with their 1-based Excel row number under _rowNo; blank rows are skipped. */
    private List<JSONObject> readSheet(Workbook workbook, ImportTableConfig config) {
        int sheetNo = config.getSheetNo() == null ? 1 : config.getSheetNo();
        if (sheetNo < 1 || sheetNo > workbook.getNumberOfSheets()) {
            throw new IllegalArgumentException("sheet " + sheetNo + " for " + config.getTableName() + " is missing");
        }
        Sheet sheet = workbook.getSheetAt(sheetNo - 1);
        DataFormatter formatter = new DataFormatter();
        Row head = sheet.getRow(sheet.getFirstRowNum());
        List<JSONObject> rows = new ArrayList<>();
        if (head == null) {
            return rows;
        }
        Map<String, String> columns = config.getColumns();
        for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }
            JSONObject values = new JSONObject(true);
            for (Cell titleCell : head) {
                String title = formatter.formatCellValue(titleCell).trim();
                String text = formatter.formatCellValue(row.getCell(titleCell.getColumnIndex())).trim();
                if (!title.isEmpty() && !text.isEmpty()) {
                    values.put(columns != null && columns.containsKey(title) ? columns.get(title) : title, text);
                }
            }
            if (!values.isEmpty()) {
                values.put("_rowNo", r + 1);
                rows.add(values);
            }
        }
        return rows;
    }
}
