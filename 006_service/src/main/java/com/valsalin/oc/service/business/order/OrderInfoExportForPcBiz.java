/*
 * Builds an .xlsx export of order rows and hands it to ExcelUtil with the servlet response.
 * exportExcels picks a sheet name and column config from the export type. Type 1 loads a general
 * template from MDM config and keeps one row per trade order number. Type 2 loads an items
 * template, type 9 uses the config already on the dto, and any other type writes nothing.
 * exportCustomExcels turns the config into ordered columns and writes one row per DTO. For types
 * other than 1 it also merges cells vertically across each trade order's consecutive rows, using
 * isSameColumnValue to decide which columns qualify.
 */
package com.valsalin.oc.service.business.order;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valsalin.oc.model.dto.order.OrderInfoExportDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.util.ExcelUtil;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class OrderInfoExportForPcBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoExportForPcBiz.class);

    private final MdmAdapter mdmAdapter;

    public void exportExcels(HttpServletResponse response, QueryOrderInfoDTO dto, List<OrderInfoExportDTO> list) throws IOException {
        String sheetName = "";
        if (StringUtils.equalsIgnoreCase("1", dto.getExportType())) {
            sheetName = "订单信息";
            String config = mdmAdapter.selectMdmSystemConfig("order_info_general_export_template");
            dto.setExportConfig(config);
            // A TreeSet ordered by tradeOrderNo treats rows with equal numbers as duplicates. It
            // keeps the first one met and sorts by number: rows for orders B, A, B become [A, B].
            List<OrderInfoExportDTO> exportDTOList = list.stream()
                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(OrderInfoExportDTO::getTradeOrderNo))),
                    ArrayList::new));
            exportCustomExcels(response, dto, exportDTOList, sheetName);
            return;
        } else if (StringUtils.equalsIgnoreCase("2", dto.getExportType())) {
            sheetName = "订单商品信息";
            String config = mdmAdapter.selectMdmSystemConfig("order_info_items_export_template");
            dto.setExportConfig(config);
        } else if (StringUtils.equalsIgnoreCase("9", dto.getExportType()) && StringUtils.isEmpty(dto.getExportConfigName())) {
            sheetName = "订单自定义导出信息";
        } else if (StringUtils.equalsIgnoreCase("9", dto.getExportType()) && StringUtils.isNotEmpty(dto.getExportConfigName())) {
            sheetName = dto.getExportConfigName();
        }
        // An unrecognised export type leaves the name empty. The method then returns without
        // writing anything to the response.
        if (StringUtils.isEmpty(sheetName)) {
            return;
        }
        exportCustomExcels(response, dto, list, sheetName);
    }

    /**
     * 转换字段名excel字段头
     */
    private void exportCustomExcels(HttpServletResponse response, QueryOrderInfoDTO dto, List<OrderInfoExportDTO> list, String sheetName) throws IOException {
        String sheetTitle = dto.getExportConfig();
        /* LinkedHashMap 保留键的顺序 */
        ObjectMapper mapper = new ObjectMapper();
        /* 解析表头的列 */
        Map<String, String> titleMap = mapper.readValue(sheetTitle, LinkedHashMap.class);
        /* 查询出的订单列表和订单商品信息的列表 */
        JSONArray jsonArray = new JSONArray(list);

        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet(sheetName);

        // 表头样式
        CellStyle headerStyle = workbook.createCellStyle();
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        Font font = workbook.createFont();
        font.setBold(true);
        headerStyle.setFont(font);

        //居中样式
        CellStyle bodyStyle = workbook.createCellStyle();
        bodyStyle.setAlignment(HorizontalAlignment.CENTER);
        bodyStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        CellStyle cellStyle = workbook.createCellStyle();
        DataFormat df = workbook.createDataFormat();
        // Applied to the quantity fields, which are written as ints.
        cellStyle.setDataFormat(df.getFormat("0"));//数据格式只显示整数

        CellStyle cellStyle2 = workbook.createCellStyle();
        DataFormat df2 = workbook.createDataFormat();
        // Applied to the money fields. A "*" value is written as text but still gets this style.
        cellStyle2.setDataFormat(df2.getFormat("0.00"));//数据格式只显示两位小数

        List<String> titleOrder = new ArrayList<>(titleMap.keySet());
        // 定义不需要合并的字段名集合
        List<String> skipMergeFields = Arrays.asList(
            "psSpuName", "psSkuSpecValue", "psSkuCode", "psBarCode",
            "spuNameAndSkuSpec", "skuQtyStr", "pcShowUnitPriceStr", "pcShowTotalMoneyStr");
        // 数量的字段
        List<String> qtyFields = Arrays.asList(
            "skuQtyStr", "totalSkuQtyStr");
        //数量*价格的字段
        List<String> moneyFields = Arrays.asList(
            "pcShowUnitPriceStr", "logisticsMoneyStr", "pcShowTotalMoneyStr", "pcShowDiscountMoneyStr",
            "orderTotalMoneyStr", "pcShowMoneyStr", "commodityMoneyStr");

        int titleIdx = 0;
        // Row 0 holds the header text taken from the config values, in config order.
        Row headerRow = sheet.createRow(0);
        for (Map.Entry<String, String> entry : titleMap.entrySet()) {
            Cell headerCell = headerRow.createCell(titleIdx++);
            headerCell.setCellValue(entry.getValue());
            headerCell.setCellStyle(headerStyle);
        }

        /*
         *  粗略的合并单元格，动态填充行数据、同时确定了需要合并的单元格行坐标
         */
        // tradeOrderNo字段的值对应的行号的集合
        Map<String, List<Integer>> tradeOrderNoRowsMap = new HashMap<>();
        // 所有字段的值对应的行号的集合
        Map<String, List<Integer>> allRowsMap = new HashMap<>();
        // tradeOrderNo对应的id值集合
        Map<String, List<Integer>> sumFieldsValues = new HashMap<>();

        // 添加值从第二行开始
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Data rows start at sheet row 1, so row numbers stored in the maps are list index
            // plus one.
            Row row = sheet.createRow(i + 1);

            // Every row must carry a string tradeOrderNo, because getString throws when it is
            // absent.
            String tradeOrderNoKey = jsonObject.getString("tradeOrderNo");
            // 标题：对应导出的标题
            for (int k = 0; k < titleOrder.size(); k++) {
                String key = titleOrder.get(k);
                if (jsonObject.has(key)) {
                    Cell cell = row.createCell(k);
                    String fieldValue = jsonObject.getString(key);

                    if (qtyFields.contains(key)) {
                        // getInt also parses numeric strings, so the ...Str quantity fields must
                        // hold integer text.
                        cell.setCellValue(jsonObject.getInt(key));
                        cell.setCellStyle(cellStyle);
                    } else if (moneyFields.contains(key)) {
                        // A literal "*" in a money field is written as text, since getDouble would
                        // fail to parse it.
                        if ("*".equals(jsonObject.get(key))) {
                            cell.setCellValue(jsonObject.getString(key));
                        } else {
                            cell.setCellValue(jsonObject.getDouble(key));
                        }
                        cell.setCellStyle(cellStyle2);
                    } else {
                        cell.setCellValue(fieldValue);
                        cell.setCellStyle(bodyStyle);
                    }

                    if (skipMergeFields.contains(key)) {
                        continue;
                    }
                    // Empty values are not recorded, so they never join a merge group or the id
                    // sum.
                    if (StringUtils.isNotEmpty(fieldValue)) {
                        if ("tradeOrderNo".equals(key)) {
                            // The same list object goes into both maps, so a later row for this
                            // order updates both.
                            List<Integer> rows = allRowsMap.getOrDefault(fieldValue, new ArrayList<>());
                            rows.add(i + 1);
                            // tradeOrderNo字段的值对应的行号的集合
                            tradeOrderNoRowsMap.put(fieldValue, rows);
                            allRowsMap.put(fieldValue, rows);
                        } else {
                            // Other fields are keyed by order number plus value, so equal values
                            // in different orders stay apart. For example, order A with status S
                            // uses the key "A_S".
                            List<Integer> rows = allRowsMap.getOrDefault(tradeOrderNoKey + "_" + fieldValue, new ArrayList<>());
                            rows.add(i + 1);
                            allRowsMap.put(tradeOrderNoKey + "_" + fieldValue, rows);
                        }
                        if ("id".equals(key)) {
                            // Ids are summed per order later, so each id must be integer text that
                            // fits in an int.
                            sumFieldsValues.computeIfAbsent(jsonObject.getString("tradeOrderNo"), k1 -> new ArrayList<>()).add(Integer.parseInt(fieldValue));
                        }
                    }
                }
            }
        }

        /*
         * 合并单元格
         */
        if (!StringUtils.equalsIgnoreCase("1", dto.getExportType())) {
            // Type 1 rows are already one per order, so merging is skipped for them.
            for (Map.Entry<String, List<Integer>> tradeOrderNoEntry : tradeOrderNoRowsMap.entrySet()) {
                int k = 0;
                int tradeOrderNoStartRow = 1;
                int tradeOrderNoEndRow = 1;
                String tradeOrderNoKey = tradeOrderNoEntry.getKey();
                List<Integer> tradeOrderNoRows = tradeOrderNoEntry.getValue();
                // Walks the order's row numbers in runs of consecutive rows. The start and end
                // left after the loop belong to the last run it starts. For rows [1,2,5,6], the
                // first pass gives 1–2 and the second gives 5–6, so 5–6 is kept.
                if (tradeOrderNoRows.size() > 1) {

                    while (k < tradeOrderNoRows.size() - 1) {
                        tradeOrderNoStartRow = tradeOrderNoRows.get(k++);
                        tradeOrderNoEndRow = tradeOrderNoRows.get(k - 1);

                        // 获取所有单元格值相同且行号连续的行
                        while (k < tradeOrderNoRows.size() && tradeOrderNoRows.get(k) == tradeOrderNoEndRow + 1) {
                            tradeOrderNoEndRow = tradeOrderNoRows.get(k++);
                        }
                    }
                }
                int startRow = tradeOrderNoStartRow;
                int endRow = tradeOrderNoEndRow;
                // The id sum is only written for keys present in sumFieldsValues, which are bare
                // order numbers. Within a run, the id cell of its first row is overwritten with
                // the order's id total: ids 10 and 11 on rows 1 and 2 make row 1 show 21.
                for (Map.Entry<String, List<Integer>> entry : allRowsMap.entrySet()) {
                    List<Integer> rows = entry.getValue();
                    int j = 0;
                    if (rows.size() > 1) {
                        if (StringUtils.containsIgnoreCase(entry.getKey(), tradeOrderNoKey)) {
                            while (j < rows.size() - 1) {
                                startRow = rows.get(j++);
                                endRow = rows.get(j - 1);

                                // 获取所有单元格值相同且行号连续的行
                                while (j < rows.size() && rows.get(j) == endRow + 1) {
                                    endRow = rows.get(j++);
                                }
                                if (sumFieldsValues.containsKey(entry.getKey())) {
                                    Cell firstCell = sheet.getRow(startRow).getCell(titleOrder.indexOf("id"));
                                    int sum = sumFieldsValues.get(entry.getKey()).stream().mapToInt(Integer::intValue).sum();
                                    firstCell.setCellValue(sum);
                                }
                            }
                        }
                    }
                }
                // An order with one row, or whose chosen run is a single row, gets no merged
                // cells.
                if (tradeOrderNoStartRow >= tradeOrderNoEndRow) {
                    continue;
                }
                // 筛选：订单行范围内该列的值都相同时才合并（id列显示合计值）
                {
                    for (String key : titleOrder) {
                        if (skipMergeFields.contains(key)) {
                            continue;
                        }
                        // The id column is always merged because it holds the total. Any other
                        // column is merged only when every row in the range shows the same text.
                        if (!"id".equals(key) && !isSameColumnValue(sheet, tradeOrderNoStartRow, tradeOrderNoEndRow, titleOrder.indexOf(key))) {
                            continue;
                        }
                        sheet.addMergedRegion(new CellRangeAddress(tradeOrderNoStartRow, tradeOrderNoEndRow, titleOrder.indexOf(key), titleOrder.indexOf(key)));
                    }
                }
            }
        }

        ExcelUtil.downLoadExcels(sheetName + ".xlsx", response, workbook);
    }

    /**
     * Compares each cell in a column from startRow to endRow against the first one by its toString
     * text. Returns true when the range has a single row.
     */
    private static boolean isSameColumnValue(Sheet sheet, int startRow, int endRow, int col) {
        Cell first = sheet.getRow(startRow).getCell(col);
        for (int r = startRow + 1; r <= endRow; r++) {
            Cell cell = sheet.getRow(r).getCell(col);
            // A missing cell matches only another missing cell. Otherwise the cells' string forms
            // must be equal.
            if (first == null || cell == null ? first != cell : !first.toString().equals(cell.toString())) {
                return false;
            }
        }
        return true;
    }

}
