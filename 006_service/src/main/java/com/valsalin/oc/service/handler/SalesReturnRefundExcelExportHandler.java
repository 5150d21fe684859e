/*
 * Exports after-sales refund records to Excel through the dynamic exporter base class. The
 * "typeList" array inside the request's "jsonData" picks one of two row shapes: return or exchange
 * goods rows, or refund-without-return rows. Both getExcelHeadData and getContentDatas test that
 * array with the same conditions, so header columns and row keys come from the same DTO. Rows come
 * from one business-layer page query, money fields are truncated to two decimals, each bean
 * becomes a map, and each map goes to the inherited assembleDictMap. The total row count comes
 * from a separate count query built from the same normalized search parameters.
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
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import com.valsalin.oc.model.dto.order.refund.ReturnMoneyExportDTO;
import com.valsalin.oc.model.dto.order.refund.ReturnMoneyNotReturnGoodsExportDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnRefundExportDTO;
import com.valsalin.oc.service.business.SalesReturnRefundBiz;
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
 * 售后退款导出
 */
@Component
public class SalesReturnRefundExcelExportHandler extends DynamicExcelExporter {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnRefundExcelExportHandler.class);

    /**
     * Business service that normalizes search parameters and runs the paged query that supplies
     * row data.
     */
    @Autowired
    private SalesReturnRefundBiz salesReturnRefundBiz;
    /**
     * Repository service used here only for the total-count query.
     */
    @Autowired
    private OcSalesReturnRefundService salesReturnRefundService;

    public SalesReturnRefundExcelExportHandler(DynamicTableOperator dynamicTableOperator) {
        super(dynamicTableOperator);
    }

    /**
     * Returns the count from getPageCount as an int; Math.toIntExact throws ArithmeticException
     * when the count exceeds the int range, and a null count fails on unboxing.
     */
    @Override
    public int getTotalRowCount(JSONObject paramObj) {
        Long pageCount = getPageCount(paramObj);
        return Math.toIntExact(pageCount);
    }

    @Override
    public List<Map<String, Object>> getContentDatas(JSONObject paramObj) {

        List<Map<String, Object>> contentData = new LinkedList<>();
        // When jsonData is absent no rows are added and an empty list comes back after the
        // dictionary step.
        JSONObject jsonData = paramObj.getJSONObject("jsonData");

        if (ObjectUtil.isNotNull(jsonData)) {
            // typeList must be present, since a null array makes the contains calls below throw
            // NullPointerException.
            JSONArray typeArr = jsonData.getJSONArray("typeList");

            // The return/exchange check runs first, so a typeList holding both a return-goods type
            // and the refund-only type exports return/exchange rows.
            if (typeArr.contains(SalesReturnTypeEnum.RETURN_GOODS.getType()) || typeArr.contains(SalesReturnTypeEnum.EXCHANGE_GOODS.getType())) {
                // Only the records returned by a single queryPage call are exported here, so the
                // paging values in jsonData decide which rows appear.
                List<SalesReturnRefundExportDTO> salesReturnRefundExportDTOList = getPageFromJsonObject(paramObj);
                salesReturnRefundExportDTOList.forEach(returnRefundExportDTO -> {
                    BigDecimal applyRefundMoney = returnRefundExportDTO.getApplyRefundMoney();
                    if (ObjectUtil.isNotNull(applyRefundMoney)) {
                        // RoundingMode.DOWN truncates toward zero, so 12.349 becomes 12.34 and
                        // -1.239 becomes -1.23; null amounts are left as null.
                        returnRefundExportDTO.setApplyRefundMoney(applyRefundMoney.setScale(2, RoundingMode.DOWN));
                    }
                    BigDecimal returnGoodsMoney = returnRefundExportDTO.getReturnGoodsMoney();
                    if (ObjectUtil.isNotNull(returnGoodsMoney)){
                        returnRefundExportDTO.setReturnGoodsMoney(returnGoodsMoney.setScale(2, RoundingMode.DOWN));
                    }
                    BigDecimal applyRefundCarriage = returnRefundExportDTO.getApplyRefundCarriage();
                    if (ObjectUtil.isNotNull(applyRefundCarriage)) {
                        returnRefundExportDTO.setApplyRefundCarriage(applyRefundCarriage.setScale(2, RoundingMode.DOWN));
                    }
                    BigDecimal logisticsMoney = returnRefundExportDTO.getLogisticsMoney();
                    if (ObjectUtil.isNotNull(logisticsMoney)) {
                        returnRefundExportDTO.setLogisticsMoney(logisticsMoney.setScale(2, RoundingMode.DOWN));
                    }
                    BigDecimal returnMoney = returnRefundExportDTO.getReturnMoney();
                    if (ObjectUtil.isNotNull(returnMoney)) {
                        returnRefundExportDTO.setReturnMoney(returnMoney.setScale(2, RoundingMode.DOWN));
                    }

                    // Map keys are the bean's camel-case property names, which match the column
                    // names built in getExcelHeadData.
                    Map<String, Object> map = BeanUtil.beanToMap(returnRefundExportDTO);
                    if (ObjectUtil.isNotNull(map)) {
                        contentData.add(map);
                    }
                });
            } else if (typeArr.contains(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType())) {
                List<ReturnMoneyNotReturnGoodsExportDTO> returnMoneyNotReturnGoodsExportDTOS = getNotReturnMoneyPageFromJsonObject(paramObj);
                returnMoneyNotReturnGoodsExportDTOS.forEach(returnMoneyNotReturnGoodsExportDTO -> {
                    BigDecimal applyRefundMoney = returnMoneyNotReturnGoodsExportDTO.getApplyRefundMoney();
                    if (ObjectUtil.isNotNull(applyRefundMoney)) {
                        returnMoneyNotReturnGoodsExportDTO.setApplyRefundMoney(applyRefundMoney.setScale(2, RoundingMode.DOWN));
                    }
                    BigDecimal returnGoodsMoney = returnMoneyNotReturnGoodsExportDTO.getReturnGoodsMoney();
                    if (ObjectUtil.isNotNull(returnGoodsMoney)){
                        returnMoneyNotReturnGoodsExportDTO.setReturnGoodsMoney(returnGoodsMoney.setScale(2, RoundingMode.DOWN));
                    }
                    BigDecimal applyRefundCarriage = returnMoneyNotReturnGoodsExportDTO.getApplyRefundCarriage();
                    if (ObjectUtil.isNotNull(applyRefundCarriage)) {
                        returnMoneyNotReturnGoodsExportDTO.setApplyRefundCarriage(applyRefundCarriage.setScale(2, RoundingMode.DOWN));
                    }
                    BigDecimal logisticsMoney = returnMoneyNotReturnGoodsExportDTO.getLogisticsMoney();
                    if (ObjectUtil.isNotNull(logisticsMoney)) {
                        returnMoneyNotReturnGoodsExportDTO.setLogisticsMoney(logisticsMoney.setScale(2, RoundingMode.DOWN));
                    }
                    BigDecimal returnMoney = returnMoneyNotReturnGoodsExportDTO.getReturnMoney();
                    if (ObjectUtil.isNotNull(returnMoney)) {
                        returnMoneyNotReturnGoodsExportDTO.setReturnMoney(returnMoney.setScale(2, RoundingMode.DOWN));
                    }
                    Map<String, Object> map = BeanUtil.beanToMap(returnMoneyNotReturnGoodsExportDTO);
                    if (ObjectUtil.isNotNull(map)) {
                        contentData.add(map);
                    }
                });
            } else {
                log.error("售后订单导出类型错误");
                throw new IllegalArgumentException("售后订单导出类型错误");
            }
        }

        // 换值字典实体
        Map<String, List<DictValueEx>> originDictMap = getDictListMap(paramObj);
        //字典列名转驼峰
        Map<String, List<DictValueEx>> dictMap = new HashMap<>();
        // Keys are converted so they match the row map keys, for example "apply_refund_money"
        // becomes "applyRefundMoney".
        for (Map.Entry<String, List<DictValueEx>> entry : originDictMap.entrySet()) {
            dictMap.put(CharSequenceUtil.toCamelCase(entry.getKey()), entry.getValue());
        }

        // 转字典
        List<Map<String, Object>> contentDataList = new ArrayList<>();
        // Each row map is passed to assembleDictMap together with the camel-case dictionary map.
        contentData.forEach(gridData -> {
            assembleDictMap(gridData, dictMap);
            contentDataList.add(gridData);
        });
        return contentData;
    }


    /**
     * Builds the header list from the chosen export DTO, and requires "loginUserInfo" in the
     * request, throwing IllegalArgumentException when it is missing. Only fields carrying the
     * Excel annotation become columns: colname is the Java field name, name is the annotation's
     * name, and every column is typed "STRING".
     */
    @Override
    public List<ExcelHeadData> getExcelHeadData(JSONObject jsonObject) {
        LoginUserInfo loginUserInfo = jsonObject.getObject("loginUserInfo", LoginUserInfo.class);
        if (loginUserInfo == null) {
            log.error("DynamicExcelExporter.getExcelHeadData.loginUserInfo.ERROR");
            throw new IllegalArgumentException("用户未登录");
        }
        // If jsonData is absent, fields stays null and the loop below throws NullPointerException.
        Field[] fields = null;
        JSONObject jsonData = jsonObject.getJSONObject("jsonData");
        if (ObjectUtil.isNotNull(jsonData)) {
            JSONArray typeArr = jsonData.getJSONArray("typeList");
            if (typeArr.contains(SalesReturnTypeEnum.RETURN_GOODS.getType()) || typeArr.contains(SalesReturnTypeEnum.EXCHANGE_GOODS.getType())) {
                // ReflectUtil.getFields also returns inherited fields, and the column order
                // follows the order of the returned array.
                fields = ReflectUtil.getFields(SalesReturnRefundExportDTO.class);
            } else if (typeArr.contains(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType())){
                fields = ReflectUtil.getFields(ReturnMoneyNotReturnGoodsExportDTO.class);
            }else {
                log.error("售后订单导出类型错误");
                throw new IllegalArgumentException("售后订单导出类型错误");
            }
        }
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
     * 按查询参数查询一页退换货数据
     *
     * @param paramObj 参数对象
     * @return {@link List}<{@link SalesReturnRefundExportDTO}>
     */
    private List<SalesReturnRefundExportDTO> getPageFromJsonObject(JSONObject paramObj) {
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        OcSalesReturnRefundQueryDTO dto = JSON.toJavaObject(jsonObject, OcSalesReturnRefundQueryDTO.class);
        // dealSearchParams is called for its effect on dto, since its result is not used.
        salesReturnRefundBiz.dealSearchParams(dto);
        PageResult pageResult = salesReturnRefundBiz.queryPage(dto);
        // Unchecked raw cast: the page records are treated as query DTOs before being copied into
        // export DTOs.
        List<OcSalesReturnRefundQueryDTO> records = (List) pageResult.getRecords();
        List<SalesReturnRefundExportDTO> exportDTOS = new ArrayList<>();
        if (CollUtil.isNotEmpty(records)) {
            exportDTOS = BeanConvertUtil.convertList(records, SalesReturnRefundExportDTO.class);
        }
        return exportDTOS;
    }

    /**
     * 按查询参数查询一页数据 - 退款导出
     *
     * @param paramObj 参数对象
     * @return {@link List}<{@link ReturnMoneyExportDTO}>
     */
    private List<ReturnMoneyExportDTO> getRefundMoneyPageFromJsonObject(JSONObject paramObj) {
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        OcSalesReturnRefundQueryDTO dto = JSON.toJavaObject(jsonObject, OcSalesReturnRefundQueryDTO.class);
        salesReturnRefundBiz.dealSearchParams(dto);
        PageResult pageResult = salesReturnRefundBiz.queryPage(dto);
        List<OcSalesReturnRefundQueryDTO> records = (List) pageResult.getRecords();
        List<ReturnMoneyExportDTO> exportDTOS = new ArrayList<>();
        if (CollUtil.isNotEmpty(records)) {
            exportDTOS = BeanConvertUtil.convertList(records, ReturnMoneyExportDTO.class);
        }
        return exportDTOS;
    }

    /**
     * 按查询参数查询一页仅退款数据
     * @param paramObj 参数对象
     * @return {@link List}<{@link ReturnMoneyNotReturnGoodsExportDTO}>
     */
    private List<ReturnMoneyNotReturnGoodsExportDTO> getNotReturnMoneyPageFromJsonObject(JSONObject paramObj) {
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        OcSalesReturnRefundQueryDTO dto = JSON.toJavaObject(jsonObject, OcSalesReturnRefundQueryDTO.class);
        salesReturnRefundBiz.dealSearchParams(dto);
        PageResult pageResult = salesReturnRefundBiz.queryPage(dto);
        List<OcSalesReturnRefundQueryDTO> records = (List) pageResult.getRecords();
        List<ReturnMoneyNotReturnGoodsExportDTO> exportDTOS = new ArrayList<>();
        if (CollUtil.isNotEmpty(records)) {
            exportDTOS = BeanConvertUtil.convertList(records, ReturnMoneyNotReturnGoodsExportDTO.class);
        }
        return exportDTOS;
    }

    /**
     * 查询导出总条数
     *
     * @param paramObj 参数对象
     * @return {@link Long}
     */
    private Long getPageCount(JSONObject paramObj) {
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        OcSalesReturnRefundQueryDTO dto = JSON.toJavaObject(jsonObject, OcSalesReturnRefundQueryDTO.class);
        salesReturnRefundBiz.dealSearchParams(dto);
        Long count = salesReturnRefundService.queryAllRefund(dto);
        return count;
    }
}
