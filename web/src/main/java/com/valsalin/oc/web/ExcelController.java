/*
 * Starts Excel exports and imports. An export picks the engine bean named by the request, adds the
 * gateway's current user to the JSON query and returns the engine's answer. An import stores the
 * upload through the default storage operator, then builds one table config per sheet and hands
 * the first to OrderInfoImportBiz as the main table and the rest as its companions.
 */
package com.valsalin.oc.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.excel.AbstractExcelExportEngine;
import com.valsalin.framework.excel.model.ImportErrorMsgDto;
import com.valsalin.framework.excel.model.ImportTableConfig;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.oc.service.business.OrderInfoImportBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Excel 导出/导入: starts the framework's export and import engines, which its task centre started.
 */
@RestController
@RequestMapping("api/oc/excel")
public class ExcelController {

    /** The order import's sheets 1–4, as OrderInfoImportBiz reads them. */
    private static final String[] ORDER_TABLES = {"oc_order_info", "oc_order_info_items", "oc_order_info_address", "oc_order_info_payment_info"};

    @Autowired
    private ApplicationContext applicationContext;
    @Autowired
    private OrderInfoImportBiz orderInfoImportBiz;
    @Autowired
    private StorageFileHelper storageFileHelper;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;

    /** handler: the export handler's bean name; body: {"jsonData": the query} (and "tableName", "fileName" where used); answers the file's address. */
    @PostMapping("/v1/export_excel")
    public ApiResponse<String> exportExcel(@RequestParam String handler, @RequestBody String body) throws Exception {
        JSONObject param = JSON.parseObject(body);
        // Set after parsing, so a loginUserInfo key sent by the client is replaced by the
        // gateway's user.
        param.put("loginUserInfo", gateWayWebAuthService.getCurrentLoginUserInfo());
        // Fetching by name and type fails with a runtime exception when no bean has that name or
        // the bean is not an export engine, so handler can only pick registered engines.
        return ApiResponse.success(applicationContext.getBean(handler, AbstractExcelExportEngine.class).exportExcel(param));
    }

    /** file: the workbook; extendConfig: the order type (99: history orders); answers the rejected rows. */
    @PostMapping("/v1/import_excel")
    public ApiResponse<List<ImportErrorMsgDto>> importExcel(@RequestParam MultipartFile file, @RequestParam String extendConfig) throws Exception {
        // The storage call below takes a local path, so the upload is first written to a uniquely
        // named temp file.
        File local = File.createTempFile("import-", ".xlsx");
        String address;
        try {
            file.transferTo(local);
            address = storageFileHelper.getDefaultStorageFileOperate().uploadFile("import/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date()),
                    "orders-" + System.currentTimeMillis(), ".xlsx", local.getAbsolutePath(), gateWayWebAuthService.getCurrentLoginUserInfo().getName());
        } finally {
            // In finally so the temp file is removed whether the copy or upload succeeded or
            // threw.
            local.delete();
        }
        // ORDER_TABLES[i] goes to sheet i + 1, so oc_order_info is sheet 1 and
        // oc_order_info_payment_info sheet 4; every config gets the same extendConfig.
        List<ImportTableConfig> tables = new ArrayList<>();
        for (int i = 0; i < ORDER_TABLES.length; i++) {
            ImportTableConfig table = new ImportTableConfig();
            table.setTableName(ORDER_TABLES[i]);
            table.setSheetNo(i + 1);
            table.setExtendConfig(extendConfig);
            tables.add(table);
        }
        // Index 0 is the main table; subList(1, size) is a view over the other three, not a copy.
        return ApiResponse.success(orderInfoImportBiz.importExcel(address, tables.get(0), tables.subList(1, tables.size())));
    }
}
