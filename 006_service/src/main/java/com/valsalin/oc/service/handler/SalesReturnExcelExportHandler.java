/*
 * Exports after-sales orders to Excel through the dynamic form exporter base class. The typeList
 * array inside jsonData picks the row shape: a return or exchange type code selects
 * SalesReturnExportDTO, otherwise a replenishment code selects SalesReturnReplenishmentExportDTO,
 * and any other list is rejected with IllegalArgumentException. getContentDatas and
 * getExcelHeadData make the same choice, so the row map keys and the header colnames come from one
 * DTO class. The count and both page loaders turn the JSON_DATA payload into a SalesReturnQueryDTO
 * and pass it through dealSearchParams before querying, so every query uses the same prepared
 * filters.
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
import com.valsalin.dynamicform.model.dto.sc.DictValueEx;
import com.valsalin.dynamicform.model.enums.DynamicTableKey;
import com.valsalin.dynamicform.service.DynamicTableOperator;
import com.valsalin.dynamicform.service.task.DynamicExcelExporter;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.excel.model.ExcelHeadData;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnExportDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnReplenishmentExportDTO;
import com.valsalin.oc.service.business.SalesReturnBiz;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.framework.util.BeanConvertUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 售后订单 动态表单导出
 */
@Component
public class SalesReturnExcelExportHandler extends DynamicExcelExporter {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnExcelExportHandler.class);


    @Autowired
    private SalesReturnBiz salesReturnBiz;

    @Autowired
    private SalesReturnServiceImpl salesReturnService;

    /**
     * The table operator goes to the base exporter through the constructor, while the query
     * services are field-injected.
     */
    public SalesReturnExcelExportHandler(DynamicTableOperator dynamicTableOperator) {
        super(dynamicTableOperator);
    }

    @Override
    public int getTotalRowCount(JSONObject paramObj) {

        Long pageCount = getPageCount(paramObj);
        // Math.toIntExact throws ArithmeticException if the count is above Integer.MAX_VALUE,
        // rather than wrapping to a negative number.
        return Math.toIntExact(pageCount);
    }

    @Override
    public List<Map<String, Object>> getContentDatas(JSONObject paramObj) {

        List<Map<String, Object>> contentData = new LinkedList<>();
        JSONObject jsonData = paramObj.getJSONObject("jsonData");
        // When jsonData is absent, no rows are loaded, but the dictionary step below still runs
        // and an empty list is returned.
        if (ObjectUtil.isNotNull(jsonData)) {
            JSONArray typeArr = jsonData.getJSONArray("typeList");
            // typeList entries are compared with the enum type codes. Return or exchange is
            // checked first, so a list such as [RETURN_GOODS, REPLENISHMENT_GOODS] exports in the
            // return/exchange layout.
            if (typeArr.contains(SalesReturnTypeEnum.RETURN_GOODS.getType())
                    || typeArr.contains(SalesReturnTypeEnum.EXCHANGE_GOODS.getType())
            ) {
                List<SalesReturnExportDTO> salesReturnExportDTOS = getPageFromJsonObject(paramObj);
                salesReturnExportDTOS.forEach(salesReturnExportDTO -> {
                    BigDecimal applyRefundMoney = salesReturnExportDTO.getApplyRefundMoney();
                    if (ObjectUtil.isNotNull(applyRefundMoney)) {
                        // RoundingMode.DOWN truncates toward zero at two decimals: 12.349 becomes
                        // 12.34 and -5.678 becomes -5.67.
                        salesReturnExportDTO.setApplyRefundMoney(applyRefundMoney.setScale(2, RoundingMode.DOWN));
                    }
                    Map<String, Object> map = BeanUtil.beanToMap(salesReturnExportDTO);
                    if (ObjectUtil.isNotNull(map)) {
                        contentData.add(map);
                    }
                });
            } else if (typeArr.contains(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType())//补发货
            ) {
                // Reached only when typeList has no return or exchange code but does have the
                // replenishment code.
                List<SalesReturnReplenishmentExportDTO> replenishmentExportDTOS = getReplenishmentPageFromJsonObject(paramObj);
                replenishmentExportDTOS.forEach(replenishmentExportDTO -> {
                    BigDecimal applyRefundMoney = replenishmentExportDTO.getApplyRefundMoney();
                    if (ObjectUtil.isNotNull(applyRefundMoney)) {
                        // The replenishment rows get the same two-decimal truncation as the
                        // return/exchange rows.
                        replenishmentExportDTO.setApplyRefundMoney(applyRefundMoney.setScale(2, RoundingMode.DOWN));
                    }
                    Map<String, Object> map = BeanUtil.beanToMap(replenishmentExportDTO);
                    if (ObjectUtil.isNotNull(map)) {
                        contentData.add(map);
                    }
                });
            } else {
                // typeList holds none of the three known codes, so neither row layout applies.
                log.error("售后订单导出类型错误");
                throw new IllegalArgumentException("售后订单导出类型错误");
            }
        }

        //将字典字段名称转换成驼峰
        Map<String, List<DictValueEx>> originDictMap = getDictListMap(paramObj);
        Map<String, List<DictValueEx>> dictMap = new HashMap<>();
        for (Map.Entry<String, List<DictValueEx>> entry : originDictMap.entrySet()) {
            // For example, a dictionary key "refund_status" becomes "refundStatus", which matches
            // the bean property keys in the row maps.
            dictMap.put(CharSequenceUtil.toCamelCase(entry.getKey()), entry.getValue());
        }

        List<Map<String, Object>> contentDataList = new ArrayList<>();
        contentData.forEach(gridData -> {  //单个循环实体
            // assembleDictMap gets each row together with the camel-cased dictionary map.
            this.assembleDictMap(gridData, dictMap);
            contentDataList.add(gridData);
        });

        // contentData and contentDataList hold the same row map objects in the same order.
        return contentData;
    }

    @Override
    public List<ExcelHeadData> getExcelHeadData(JSONObject jsonObject) {
        LoginUserInfo loginUserInfo = jsonObject.getObject("loginUserInfo", LoginUserInfo.class);
        // Headers need login info in the parameters; without it the export stops with
        // IllegalArgumentException before any column is built.
        if (loginUserInfo == null) {
            log.error("DynamicExcelExporter.getExcelHeadData.loginUserInfo.ERROR");
            throw new IllegalArgumentException("用户未登录");
        }
        JSONObject jsonData = jsonObject.getJSONObject("jsonData");
        Field[] fields = null;
        if (ObjectUtil.isNotNull(jsonData)) {
            JSONArray typeArr = jsonData.getJSONArray("typeList");
            // This repeats the type selection in getContentDatas, so the header colnames match the
            // keys produced by beanToMap for the same DTO class.
            if (typeArr.contains(SalesReturnTypeEnum.RETURN_GOODS.getType())
                    || typeArr.contains(SalesReturnTypeEnum.EXCHANGE_GOODS.getType())
            ) {
                //指定需要的字段
                fields = ReflectUtil.getFields(SalesReturnExportDTO.class);
            } else if (typeArr.contains(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType())//补发货
            ) {
                fields = ReflectUtil.getFields(SalesReturnReplenishmentExportDTO.class);
            } else {
                log.error("售后订单导出类型错误");
                throw new IllegalArgumentException("售后订单导出类型错误");
            }
        }
        List<ExcelHeadData> resultList = new LinkedList<>();
        for (Field field : fields) {
            String columnName = field.getName();
            Excel annotation = field.getAnnotation(Excel.class);
            // Only fields carrying @Excel become columns: colname is the field name, name is the
            // annotation's header text, and every column is typed STRING.
            if (!ObjectUtil.isNull(annotation)) {
                String tableName = annotation.name();
                ExcelHeadData excelHeadData = new ExcelHeadData();
                excelHeadData.setColname(columnName);
                excelHeadData.setName(tableName);
                excelHeadData.setType("STRING");
                resultList.add(excelHeadData);
            }

        }
        return resultList;
    }

    /**
     * Loads one page of after-sales records and copies them into SalesReturnExportDTO. A null or
     * empty page gives an empty list rather than null, so the caller's forEach is safe to run.
     */
    private List<SalesReturnExportDTO> getPageFromJsonObject(JSONObject paramObj) {
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        SalesReturnQueryDTO dto = JSON.toJavaObject(jsonObject, SalesReturnQueryDTO.class);
        // dealSearchParams prepares dto in place before selectPageSalesReturn reads it;
        // getPageCount applies the same preparation to the count.
        salesReturnBiz.dealSearchParams(dto);
        PageResult pageResult = salesReturnBiz.selectPageSalesReturn(dto);
        List<SalesReturnDetailDTO> records = (List<SalesReturnDetailDTO>) pageResult.getData();
        List<SalesReturnExportDTO> exportDTOS = new ArrayList<>();
        if (CollUtil.isNotEmpty(records)) {
            exportDTOS = BeanConvertUtil.convertList(records, SalesReturnExportDTO.class);
        }
        return exportDTOS;
    }

    /**
     * Runs the same query as getPageFromJsonObject; only the class the records are copied into
     * differs, and that class gives the replenishment column layout.
     */
    private List<SalesReturnReplenishmentExportDTO> getReplenishmentPageFromJsonObject(JSONObject paramObj) {
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        SalesReturnQueryDTO dto = JSON.toJavaObject(jsonObject, SalesReturnQueryDTO.class);
        salesReturnBiz.dealSearchParams(dto);
        PageResult pageResult = salesReturnBiz.selectPageSalesReturn(dto);
        List<SalesReturnDetailDTO> records = (List<SalesReturnDetailDTO>) pageResult.getData();
        List<SalesReturnReplenishmentExportDTO> exportDTOS = new ArrayList<>();
        // A null or empty page leaves the empty list in place, so the result is never null.
        if (CollUtil.isNotEmpty(records)) {
            exportDTOS = BeanConvertUtil.convertList(records, SalesReturnReplenishmentExportDTO.class);
        }
        return exportDTOS;
    }

    /**
     * Counts every after-sales order matching the prepared filters, not one page, and feeds
     * getTotalRowCount.
     */
    private Long getPageCount(JSONObject paramObj) {
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        SalesReturnQueryDTO dto = JSON.toJavaObject(jsonObject, SalesReturnQueryDTO.class);
        salesReturnBiz.dealSearchParams(dto);
        Long count = salesReturnService.queryAllSalesReturn(dto);
        return count;
    }
}
