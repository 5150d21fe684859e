/*
 * Exports sales-return refund records to Excel through the DynamicExcelExporter base class. Both
 * the row count and each page of content start the same way: the request's form table filters and
 * grid search conditions become an OcSalesReturnRefundQueryDTO, which
 * SalesReturnRefundBiz.dealSearchParams then adjusts. The count goes to the refund service, and
 * each page goes through queryPage. Page records become ReturnMoneyExportDTO objects with five
 * money fields truncated to two decimals, then bean maps handed to assembleDictMap with
 * camel-cased dictionary keys. Header columns come from the @Excel-annotated fields of the same
 * DTO, so header colnames match the map keys.
 */
package com.valsalin.oc.service.handler;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.dao.repository.DynamicFormRedisRepository;
import com.valsalin.dynamicform.model.dto.FormTable;
import com.valsalin.dynamicform.model.dto.sc.DictValueEx;
import com.valsalin.dynamicform.model.enums.DynamicTableKey;
import com.valsalin.dynamicform.service.DynamicTableOperator;
import com.valsalin.dynamicform.service.task.DynamicExcelExporter;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.excel.model.ExcelHeadData;
import com.valsalin.framework.model.search.SearchCondition;
import com.valsalin.framework.model.search.SearchType;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import com.valsalin.oc.model.dto.order.refund.ReturnMoneyExportDTO;
import com.valsalin.oc.service.business.SalesReturnRefundBiz;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.framework.util.BeanConvertUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SalesReturnMoneyExcelExportHandler extends DynamicExcelExporter {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnMoneyExcelExportHandler.class);
    @Autowired
    private SalesReturnRefundBiz salesReturnRefundBiz;

    @Autowired
    private OcSalesReturnRefundService salesReturnRefundService;

    @Autowired
    private DynamicFormRedisRepository dynamicFormRedisRepository;

    /**
     * The table operator is only forwarded to the base exporter.
     */
    public SalesReturnMoneyExcelExportHandler(DynamicTableOperator dynamicTableOperator) {
        super(dynamicTableOperator);
    }

    /**
     * Math.toIntExact throws ArithmeticException when the matching count exceeds int range,
     * instead of silently wrapping.
     */
    @Override
    public int getTotalRowCount(JSONObject paramObj) {
        Long pageCount = getPageCount(paramObj);
        return Math.toIntExact(pageCount);
    }

    @Override
    public List<Map<String, Object>> getContentDatas(JSONObject jsonObject) {
        // 构造查询参数
        List<Map<String, Object>> contentData = new LinkedList<>();
        // The request must carry jsonData with searchCondition, pageSize and pageIndex, while
        // tableName is optional.
        JSONObject jsonData = jsonObject.getJSONObject("jsonData");
        JSONArray searchConditions = jsonData.getJSONArray("searchCondition");
        String tableName = jsonObject.getString("tableName");
        OcSalesReturnRefundQueryDTO dto = new OcSalesReturnRefundQueryDTO();
        // With no tableName, neither the form filters nor the grid search conditions are applied,
        // so the page is queried with only the paging values set.
        if (StringUtils.isNotEmpty(tableName)) {
            FormTable formTable = dynamicFormRedisRepository.selectFormTable(tableName, null);
            dealSearchParams(searchConditions, dto, formTable);
        }
        dto.setPageSize(jsonData.getInteger("pageSize"));
        dto.setPageIndex(jsonData.getInteger("pageIndex"));
        List<ReturnMoneyExportDTO> returnMoneyExportDTOS = getRefundMoneyPageFromJsonObject(dto);
        returnMoneyExportDTOS.forEach(moneyExportDTO -> {
            BigDecimal applyRefundMoney = moneyExportDTO.getApplyRefundMoney();
            if (ObjectUtil.isNotNull(applyRefundMoney)) {
                // ROUND_DOWN truncates toward zero, so 12.349 becomes 12.34 and -1.239 becomes
                // -1.23. Null amounts are left null.
                moneyExportDTO.setApplyRefundMoney(applyRefundMoney.setScale(2, BigDecimal.ROUND_DOWN));
            }

            BigDecimal returnGoodsMoney = moneyExportDTO.getReturnGoodsMoney();
            if (ObjectUtil.isNotNull(returnGoodsMoney)) {
                moneyExportDTO.setReturnGoodsMoney(returnGoodsMoney.setScale(2, BigDecimal.ROUND_DOWN));
            }

            BigDecimal applyRefundCarriage = moneyExportDTO.getApplyRefundCarriage();
            if (ObjectUtil.isNotNull(applyRefundCarriage)) {
                moneyExportDTO.setApplyRefundCarriage(applyRefundCarriage.setScale(2, BigDecimal.ROUND_DOWN));
            }

            BigDecimal logisticsMoney = moneyExportDTO.getLogisticsMoney();
            if (ObjectUtil.isNotNull(logisticsMoney)) {
                moneyExportDTO.setLogisticsMoney(logisticsMoney.setScale(2, BigDecimal.ROUND_DOWN));
            }

            BigDecimal returnMoney = moneyExportDTO.getReturnMoney();
            if (ObjectUtil.isNotNull(returnMoney)) {
                moneyExportDTO.setReturnMoney(returnMoney.setScale(2, BigDecimal.ROUND_DOWN));
            }
            // Keys are the DTO property names, which are the same names getExcelHeadData uses as
            // colname.
            Map<String, Object> map = BeanUtil.beanToMap(moneyExportDTO, new String[]{});
            if (ObjectUtil.isNotNull(map)) {
                contentData.add(map);
            }
        });

        // Dictionary keys are converted to camel case, for example return_status to returnStatus,
        // so they line up with the bean property keys in each row map.
        Map<String, List<DictValueEx>> originDictMap = getDictListMap(jsonObject);
        Map<String, List<DictValueEx>> dictMap = new HashMap<>();
        for (Map.Entry<String, List<DictValueEx>> entry : originDictMap.entrySet()) {
            dictMap.put(CharSequenceUtil.toCamelCase(entry.getKey()), entry.getValue());
        }
        List<Map<String, Object>> contentDataList = new ArrayList<>();
        // Each row map is passed to assembleDictMap with the re-keyed dictionaries. The list
        // returned holds those same map objects.
        contentData.forEach(gridData -> {
            assembleDictMap(gridData, dictMap);
            contentDataList.add(gridData);
        });
        return contentData;
    }

    @Override
    public List<ExcelHeadData> getExcelHeadData(JSONObject jsonObject) {
        // Headers are refused with IllegalArgumentException when the request carries no login
        // user.
        LoginUserInfo loginUserInfo = jsonObject.getObject("loginUserInfo", LoginUserInfo.class);
        if (loginUserInfo == null) {
            log.error("DynamicExcelExporter.getExcelHeadData.loginUserInfo.ERROR");
            throw new IllegalArgumentException("用户未登录");
        }
        // Field order from ReflectUtil.getFields sets the column order. Fields without @Excel are
        // skipped, and each column is typed STRING whatever its Java type.
        Field[] fields = ReflectUtil.getFields(ReturnMoneyExportDTO.class);
        List<ExcelHeadData> resultList = new LinkedList<>();

        for (Field field : fields) {
            String columnName = field.getName();
            Excel annotation = field.getAnnotation(Excel.class);
            if (ObjectUtil.isNull(annotation)) {
                continue;
            }
            String tableName = annotation.name();
            ExcelHeadData excelHeadData = new ExcelHeadData();
            excelHeadData.setColname(columnName);
            excelHeadData.setName(tableName);
            excelHeadData.setType("STRING");
            resultList.add(excelHeadData);
        }
        return resultList;
    }

    /**
     * 分页查询退款单并转换为导出对象
     *
     * @param dto 查询条件
     * @return 导出数据
     */
    private List<ReturnMoneyExportDTO> getRefundMoneyPageFromJsonObject(OcSalesReturnRefundQueryDTO dto) {
        // The same Biz normalization runs before counting in getPageCount, so the total and the
        // pages are computed from equally prepared conditions.
        salesReturnRefundBiz.dealSearchParams(dto);
        PageResult pageResult = salesReturnRefundBiz.queryPage(dto);
        // The records are treated as OcSalesReturnRefundQueryDTO and copied by property into
        // export DTOs. An empty or null page yields an empty list.
        List<OcSalesReturnRefundQueryDTO> records = (List) pageResult.getRecords();
        List<ReturnMoneyExportDTO> exportDTOS = new ArrayList<>();
        if (CollUtil.isNotEmpty(records)) {
            exportDTOS = BeanConvertUtil.convertList(records, ReturnMoneyExportDTO.class);
        }
        return exportDTOS;
    }

    /**
     * Returns the total number of matching refunds, not a page count. It builds the query exactly
     * like getContentDatas minus the paging values.
     */
    private Long getPageCount(JSONObject paramObj) {
        JSONObject jsonData = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        OcSalesReturnRefundQueryDTO dto = new OcSalesReturnRefundQueryDTO();
        JSONArray searchConditions = jsonData.getJSONArray("searchCondition");
        String tableName = paramObj.getString("tableName");
        if (StringUtils.isNotEmpty(tableName)) {
            FormTable formTable = dynamicFormRedisRepository.selectFormTable(tableName, null);
            dealSearchParams(searchConditions, dto, formTable);
        }
        salesReturnRefundBiz.dealSearchParams(dto);
        Long count = salesReturnRefundService.queryAllRefund(dto);
        return count;
    }


    /**
     * formTable must be non-null. The form's fixed filters are written first, so a grid condition
     * on the same column overwrites them. Each condition that fails to apply is printed and
     * skipped, leaving the others in place.
     */
    private void dealSearchParams(JSONArray searchConditions, OcSalesReturnRefundQueryDTO dto, FormTable formTable) {
        // 先应用表单自带的过滤条件
        List<SearchCondition> filterArr = JSON.parseArray(formTable.getTableFilter(), SearchCondition.class);
        // parseArray returns null for empty filter text, and this fallback turns that into no
        // filters.
        if (filterArr == null) {
            filterArr = new ArrayList<>();
        }
        for (SearchCondition searchCondition : filterArr) {
            String columnName = searchCondition.getColumnName();
            try {
                String searchValue = searchCondition.getSearchValue();
                // The column name must match a DTO field name, and the value is set reflectively
                // as the raw string.
                ReflectUtil.setFieldValue(dto, columnName, searchValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // 时间和金额条件转换为区间字段
        for (Object searchCondition : searchConditions) {
            SearchCondition condition = JSONObject.toJavaObject((JSON) searchCondition, SearchCondition.class);
            String columnName = condition.getColumnName();
            // Date columns map onto range fields by search type: createTime with GE becomes
            // createTimeStart, and with LE becomes createTimeEnd. Other types keep the plain name.
            if (StringUtils.equals(columnName, "createTime") ||
                    StringUtils.equals(columnName, "confirmationTime") ||
                    StringUtils.equals(columnName, "updateTime")) {
                SearchType searchType = condition.getSearchType();
                if (searchType.name().equals("GE")) {
                    columnName = columnName + "Start";
                } else if (searchType.name().equals("LE")) {
                    columnName = columnName + "End";
                }
            } else if (StringUtils.equals(columnName, "returnMoney")) {
                SearchType searchType = condition.getSearchType();
                if (searchType.name().equals("GE")) {
                    columnName = columnName + "Min";
                } else if (searchType.name().equals("LE")) {
                    columnName = columnName + "Max";
                }
            }
            try {
                SearchType searchType = condition.getSearchType();
                String searchValue = condition.getSearchValue();
                // 按ID批量查询
                if (StringUtils.equals(columnName, "id")) {
                    if (StringUtils.isNotEmpty(searchValue)) {
                        List<String> ids = Arrays.asList(searchValue.split(","));
                        ReflectUtil.setFieldValue(dto, "ids", ids);
                    }
                    continue;
                }
                // Commas are rewritten per search type: for LIKE, "x,y" becomes "x y", and for
                // EQUALS it becomes "x", newline, "y". A null value throws here and is caught, so
                // that condition is skipped.
                if (StringUtils.containsIgnoreCase(searchType.name(), "LIKE")) {
                    searchValue = searchValue.replaceAll(",", " ");
                } else if (StringUtils.containsIgnoreCase(searchType.name(), "EQUALS")) {
                    searchValue = searchValue.replaceAll(",", "\n");
                }
                // Unmatched search types such as GE or LE keep the value unchanged and write it to
                // the possibly renamed range field.
                ReflectUtil.setFieldValue(dto, columnName, searchValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
