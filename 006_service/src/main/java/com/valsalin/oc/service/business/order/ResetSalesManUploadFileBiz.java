/*
 * Builds the result spreadsheet for a batch reset of salesmen or companies on orders, uploads it
 * and returns its URL, and separately records task detail rows. uploadFile picks a timestamped
 * local path. generateExcelFile downloads the chosen template to that path, fills it through
 * EasyPOI with the summary counts and one row per result, and writes the workbook back over the
 * same path. Only after that does uploadFile send the file and return the URL it gets.
 * saveTaskDetail is independent and forwards one task detail to the system center adapter.
 */
package com.valsalin.oc.service.business.order;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.model.dto.order.info.ResetSalesmanResultDTO;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskDetailDTO;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class ResetSalesManUploadFileBiz {

    /**
     * Supplies the local upload directory and the two template locations.
     */
    private final OcConfig ocConfig;

    private final FileUploadUtil fileUploadUtil;

    private final ScAdapter scAdapter;

    /**
     * 重置业务员上传文件
     */
    public String uploadFile(String type, int total, int errorIds, int successIds, int noUpdateIds,
                             List<ResetSalesmanResultDTO> resultDetailsList, LoginUserInfo userInfo) {
        // The directory is concatenated directly, so its configured value must end with a path
        // separator; the file name carries a timestamp down to milliseconds.
        String filePath = ocConfig.getUploadDir()
                + "Sheet-"
                + DateUtil.format(new Date(), DatePattern.PURE_DATETIME_MS_PATTERN)
                + ".xlsx";
        // 根据地址生成excel文件
        this.generateExcelFile(type, total, errorIds, successIds, noUpdateIds, resultDetailsList, filePath);
        // Uploaded under the "order/" prefix in the user's name; userInfo must not be null.
        String detailUrl = fileUploadUtil.uploadFile("order/", filePath, userInfo.getName());

        return detailUrl;
    }

    private void generateExcelFile(String type, int total, int errorIds, int successIds, int noUpdateIds,
                                   List<ResetSalesmanResultDTO> resultDetailsList, String filePath) {
        Map<String, Object> map = new HashMap<>();
        // total and orderTotal receive the same value because the templates read both keys.
        map.put("total", String.valueOf(total));
        map.put("orderTotal", String.valueOf(total));
        map.put("errorIds", String.valueOf(errorIds));
        map.put("successIds", String.valueOf(successIds));
        map.put("noUpdateIds", String.valueOf(noUpdateIds));
        List<Map<String, String>> detailsListMap = new ArrayList<>();
        // A null or empty result list produces an empty details table rather than an error.
        if (CollUtil.isNotEmpty(resultDetailsList)) {
            for (ResetSalesmanResultDTO resultDTO : resultDetailsList) {
                Map<String, String> detailsMap = new HashMap<>();
                detailsMap.put("tradeOrderNo", resultDTO.getTradeOrderNo());
                detailsMap.put("orderType", resultDTO.getOrderType());
                detailsMap.put("resultStatus", resultDTO.getResultStatus());
                detailsMap.put("beforeData", resultDTO.getBeforeData());
                detailsMap.put("afterData", resultDTO.getAfterData());
                detailsMap.put("updateField", resultDTO.getUpdateField());
                detailsMap.put("errorMsg", resultDTO.getErrorMsg());
                detailsListMap.add(detailsMap);
            }
        }
        map.put("detailsList", detailsListMap);
        try {
            if (log.isDebugEnabled()) {
                log.debug("重置业务员返回数据{}", JSON.toJSONString(map));
            }
            // 获得excel模板
            String sourceFileName = "1".equals(type) ? ocConfig.getResetSalesmanTemplate() : ocConfig.getResetCompanyTemplate();
            // 按模板下载文件
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath, new Integer[]{});
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("重置业务员返回Excel表格出错{}", e.getMessage());
            }
            // Any failure while downloading, filling or writing surfaces as
            // IllegalArgumentException carrying only the original message.
            throw new IllegalArgumentException("重置业务员返回Excel表格出错" + e.getMessage());
        }
    }


    /**
     * 关联任务
     */
    public void saveTaskDetail(Long taskId, Integer taskStatus, Long orderId, String orderNo, String message) {
        TaskDetailDTO detailDTO = new TaskDetailDTO();
        detailDTO.setSysTaskId(taskId);
        // The bill id is sent as a string, so a null orderId becomes the text "null".
        detailDTO.setBillId("" + orderId);
        detailDTO.setBillNo(orderNo);
        detailDTO.setStatus(taskStatus);
        detailDTO.setMessage(message);
        scAdapter.saveTaskDetail(detailDTO);
    }
}
