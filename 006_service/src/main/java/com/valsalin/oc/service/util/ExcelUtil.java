/*
 * Streams a POI workbook to an HTTP response as an .xlsx attachment. downLoadExcel only writes it.
 * downLoadExcels writes it and then releases its resources whether or not the write succeeded.
 */
package com.valsalin.oc.service.util;

import jakarta.servlet.http.HttpServletResponse;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Excel 下载：把工作簿写入响应
 */
public final class ExcelUtil {

    private ExcelUtil() {
    }

    /**
     * 下载单个工作簿（模板导出）
     */
    public static void downLoadExcel(String fileName, HttpServletResponse response, Workbook workbook) throws IOException {
        // The encoding, content type and headers are set before the output stream is opened, since
        // headers cannot change once body bytes are sent.
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // URLEncoder escapes non-ASCII names as UTF-8 percent codes and turns spaces into '+'.
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
        // Try-with-resources closes the response stream but leaves the workbook open;
        // downLoadExcels does that.
        try (OutputStream out = response.getOutputStream()) {
            workbook.write(out);
            out.flush();
        }
    }

    /**
     * 下载多 sheet 工作簿，写完后关闭工作簿
     */
    public static void downLoadExcels(String fileName, HttpServletResponse response, Workbook workbook) throws IOException {
        try {
            downLoadExcel(fileName, response, workbook);
        } finally {
            // A streaming workbook keeps rows in temporary files; dispose deletes them, and it
            // runs even when writing failed.
            if (workbook instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) workbook).dispose();
            }
            // The workbook cannot be used after this, so callers must not write it again.
            workbook.close();
        }
    }
}
