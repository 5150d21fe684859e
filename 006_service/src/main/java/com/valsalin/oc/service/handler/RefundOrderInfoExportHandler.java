/*
 * Exports refund orders to Excel through the dynamic form exporter base class, which receives
 * three hooks that each take the same JSON parameter object: a row count, the row maps and the
 * column headers. Both the count and the rows turn the JSON_DATA payload into a
 * QueryRefundOrderDTO and pass it through queryParamSplit before querying, so both queries use the
 * same prepared filters. The header colnames are the @Excel-annotated field names of
 * RefundOrderInfoExportVO. Those are the same keys that BeanUtil.beanToMap writes into each row
 * map, which lets each cell line up with its column.
 */
package com.valsalin.oc.service.handler;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.dao.repository.DynamicFormRedisRepository;
import com.valsalin.dynamicform.model.dto.sc.DictValueEx;
import com.valsalin.dynamicform.model.enums.DynamicTableKey;
import com.valsalin.dynamicform.service.DynamicTableOperator;
import com.valsalin.dynamicform.service.task.DynamicExcelExporter;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.excel.model.ExcelHeadData;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoExportVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoVO;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.refund.QueryRefundOrderDTO;
import com.valsalin.oc.service.business.RefundOrderInfoBiz;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.framework.util.BeanConvertUtil;

import java.lang.reflect.Field;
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
 * 退款订单 动态表单导出
 */
@Component
public class RefundOrderInfoExportHandler extends DynamicExcelExporter {

    private static final Logger log = LoggerFactory.getLogger(RefundOrderInfoExportHandler.class);

    @Autowired
    private DynamicFormRedisRepository dynamicFormRedisRepository;

    @Autowired
    private RefundOrderInfoBiz refundOrderInfoBiz;

    @Autowired
    private OcRefundOrderInfoServiceImpl refundOrderInfoService;

    /**
     * The table operator goes to the base exporter through the constructor, while the query
     * services are field-injected.
     */
    public RefundOrderInfoExportHandler(DynamicTableOperator dynamicTableOperator) {
        super(dynamicTableOperator);
    }

    @Override
    public int getTotalRowCount(JSONObject paramObj) {
        Long pageCount = getPageCount(paramObj);
        // Math.toIntExact throws ArithmeticException if the count is above Integer.MAX_VALUE, for
        // example 3,000,000,000 rows, rather than wrapping to a negative number.
        return Math.toIntExact(pageCount);
    }

    /**
     * Counts every refund order matching the filters, not one page, and feeds getTotalRowCount.
     */
    private Long getPageCount(JSONObject paramObj) {
        QueryRefundOrderDTO dto = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode()).toJavaObject(QueryRefundOrderDTO.class);
        // queryParamSplit prepares dto in place and runs before the count, just as it does before
        // the page query in getContentDatas.
        refundOrderInfoBiz.queryParamSplit(dto);
        Long count = refundOrderInfoService.queryAllRefundOrderCount(dto);
        return count;
    }

    @Override
    public List<Map<String, Object>> getContentDatas(JSONObject jsonObject) {
        List<Map<String, Object>> contentData = new LinkedList<>();
        QueryRefundOrderDTO dto = jsonObject.getJSONObject("jsonData").toJavaObject(QueryRefundOrderDTO.class);
        refundOrderInfoBiz.queryParamSplit(dto);
        // Returns only the records of the page that dto selects through
        // selectPageConfigRefundOrder.
        List<RefundOrderInfoExportVO> exportVOList = getExportVOList(dto);
        if (CollUtil.isNotEmpty(exportVOList)) {
            exportVOList.forEach(vo -> {
                // Each VO becomes a map keyed by property name, the same names getExcelHeadData
                // uses as colname.
                Map<String, Object> map = BeanUtil.beanToMap(vo);
                contentData.add(map);
            });

        }
        //将字典字段名称转换成驼峰
        Map<String, List<DictValueEx>> originDictMap = getDictListMap(jsonObject);
        Map<String, List<DictValueEx>> dictMap = new HashMap<>();
        for (Map.Entry<String, List<DictValueEx>> entry : originDictMap.entrySet()) {
            // The keys are camel-cased so they match the bean property keys in the row maps; for
            // example, "refund_status" becomes "refundStatus".
            dictMap.put(CharSequenceUtil.toCamelCase(entry.getKey()), entry.getValue());
        }

        List<Map<String, Object>> contentDataList = new ArrayList<>();
        contentData.forEach(gridData -> {  //单个循环实体
            // assembleDictMap gets each row together with the camel-cased dictionary map, and each
            // row is then collected into the returned list in order.
            this.assembleDictMap(gridData, dictMap);
            contentDataList.add(gridData);
        });

        return contentDataList;
    }

    private List<RefundOrderInfoExportVO> getExportVOList(QueryRefundOrderDTO dto) {
        PageResult page = refundOrderInfoBiz.selectPageConfigRefundOrder(dto);
        // The raw records list is cast to RefundOrderInfoVO and then copied into export VOs by
        // BeanConvertUtil.
        List<RefundOrderInfoVO> records = (List<RefundOrderInfoVO>) page.getRecords();
        return BeanConvertUtil.convertList(records, RefundOrderInfoExportVO.class);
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
        //指定需要的字段
        Field[] fields = ReflectUtil.getFields(RefundOrderInfoExportVO.class);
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
}
