/*
 * Exports purchase return orders to Excel from a single query page of the return-order business
 * service. getDTO parses the request's jsonData string into the page query that getTotalRowCount
 * and getContentDatas both pass to queryPge. getContentDatas replaces coded fields on each record
 * with readable descriptions, taken from the dictionary repository or from OcPurchaseOrderEnum,
 * and then turns the record into a map. getExcelHeadData places each @Excel field at the column
 * slot given by its orderNum.
 */
package com.valsalin.oc.service.handler;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.dynamicform.dao.repository.DictRedisRepository;
import com.valsalin.dynamicform.model.dto.DictValue;
import com.valsalin.dynamicform.service.DynamicTableOperator;
import com.valsalin.dynamicform.service.task.DynamicExcelExporter;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.excel.model.ExcelHeadData;
import com.valsalin.oc.api.model.vo.purchase.PurchaseReturnOrderVO;
import com.valsalin.oc.model.dto.purchase.QueryPagePurchaseReturnOrderDTO;
import com.valsalin.oc.service.business.purchase.PurchaseReturnOrderBiz;
import com.valsalin.oc.service.enums.OcPurchaseOrderEnum;

import jakarta.annotation.Resource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("purchaseReturnOrderExportHandler")
public class PurchaseReturnOrderExportHandler extends DynamicExcelExporter {

    private static final Logger log = LoggerFactory.getLogger(PurchaseReturnOrderExportHandler.class);

    @Resource
    private PurchaseReturnOrderBiz purchaseReturnOrderBiz;

    @Resource
    private DictRedisRepository dictRedisRepository;

    public PurchaseReturnOrderExportHandler(DynamicTableOperator dynamicTableOperator) {
        super(dynamicTableOperator);
    }

    @Override
    public int getTotalRowCount(JSONObject paramObj) {
        // 获取总记录行数
        Page<PurchaseReturnOrderVO> purchaseReturnOrderVOPage = purchaseReturnOrderBiz.queryPge(getDTO(paramObj));
        // The row count is the page's total, cast from long to int, so a total above
        // Integer.MAX_VALUE would wrap.
        return (int) purchaseReturnOrderVOPage.getTotal();
    }

    // 解析请求参数
    private QueryPagePurchaseReturnOrderDTO getDTO(JSONObject paramObj) {
        // Here "jsonData" is read as a string and parsed, so the request must carry the query as
        // JSON text under that key.
        return JSON.parseObject(paramObj.getString("jsonData"), QueryPagePurchaseReturnOrderDTO.class);
    }

    @Override
    public List<Map<String, Object>> getContentDatas(JSONObject paramObj) {
        // Only the records of the page that the query DTO selects are exported.
        Page<PurchaseReturnOrderVO> purchaseReturnOrderVOPage = purchaseReturnOrderBiz.queryPge(getDTO(paramObj));
        List<PurchaseReturnOrderVO> records = purchaseReturnOrderVOPage.getRecords();
        // An empty or null record list returns an immutable empty list before any dictionary is
        // loaded.
        if (CollUtil.isEmpty(records)) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> contentData = new ArrayList<>();
        // 枚举
        List<DictValue> purReturnReasonList = dictRedisRepository.selectDictValueListByCode("purReturnReason");
        List<DictValue> supplierSettlementTypeList = dictRedisRepository.selectDictValueListByCode("supplierSettlementType");
        List<DictValue> currencyTypeList = dictRedisRepository.selectDictValueListByCode("currencyType");

        // 将字典转换为map，方便通过Code获取到desc
        Map<Object, String> purReturnReasonMap = purReturnReasonList.stream().collect(Collectors.toMap(DictValue::getValueCode, DictValue::getValueDesc));
        Map<Object, String> supplierSettlementTypeMap = supplierSettlementTypeList.stream().collect(Collectors.toMap(DictValue::getValueCode, DictValue::getValueDesc));
        Map<Object, String> currencyTypeMap = currencyTypeList.stream().collect(Collectors.toMap(DictValue::getValueCode, DictValue::getValueDesc));

        for (PurchaseReturnOrderVO purchaseReturnOrder : records) {
            //处理下state相关
            purchaseReturnOrder.setPurchaseReturnOrderType(OcPurchaseOrderEnum.TransactionType.getTransactionTypeDesc(purchaseReturnOrder.getPurchaseReturnOrderType()));
            // A code that is absent from its dictionary is exported as an empty string, not as the
            // raw code.
            purchaseReturnOrder.setReturnReasonType(purReturnReasonMap.getOrDefault(purchaseReturnOrder.getReturnReasonType(), ""));
            purchaseReturnOrder.setSettlementType(supplierSettlementTypeMap.getOrDefault(purchaseReturnOrder.getSettlementType(), ""));
            purchaseReturnOrder.setCurrencyType(currencyTypeMap.getOrDefault(purchaseReturnOrder.getCurrencyType(), ""));
            purchaseReturnOrder.setOrderStatus(OcPurchaseOrderEnum.StatusEnum.getStatusDesc(purchaseReturnOrder.getOrderStatus()));
            purchaseReturnOrder.setConfirmStatus(OcPurchaseOrderEnum.ConfirmStatusEnum.getConfirmStatusEnumDesc(purchaseReturnOrder.getConfirmStatus()));
            purchaseReturnOrder.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.getCheckStatusDesc(purchaseReturnOrder.getCheckStatus()));
            purchaseReturnOrder.setOutboundNoticeStatus(OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.getWarehousingNoticeStatusDesc(purchaseReturnOrder.getOutboundNoticeStatus()));
            Map<String, Object> rowData = BeanUtil.beanToMap(purchaseReturnOrder);
            contentData.add(rowData);
        }
        return contentData;
    }

    // 获取导出表头个数
    private int countExcelAnnotatedFields() {
        // Only fields declared directly on PurchaseReturnOrderVO are counted, and that count sets
        // the length of the header array.
        int count = 0;
        Field[] fields = PurchaseReturnOrderVO.class.getDeclaredFields();

        for (Field field : fields) {
            Excel annotation = field.getAnnotation(Excel.class);
            if (annotation != null) {
                count++;
            }
        }

        return count;
    }

    @Override
    public List<ExcelHeadData> getExcelHeadData(JSONObject jsonObject) {
        LoginUserInfo loginUserInfo = jsonObject.getObject("loginUserInfo", LoginUserInfo.class);
        if (loginUserInfo == null) {
            log.error("DynamicExcelExporter.getExcelHeadData.loginUserInfo.ERROR");
            throw new IllegalArgumentException("用户未登录");
        }
        int exportHeadLength = countExcelAnnotatedFields();
        ExcelHeadData[] resultList = new ExcelHeadData[exportHeadLength];
        // 导出字段名
        Field[] fields = ReflectUtil.getFields(PurchaseReturnOrderVO.class);
        for (Field field : fields) {
            String columnName = field.getName();
            Excel annotation = field.getAnnotation(Excel.class);
            if (ObjectUtil.isNull(annotation)) {
                continue;
            }
            String orderNum = annotation.orderNum();
            String tableName = annotation.name();
            ExcelHeadData excelHeadData = new ExcelHeadData();
            excelHeadData.setColname(columnName);
            excelHeadData.setName(tableName);
            excelHeadData.setType("STRING");
            // orderNum is a 1-based column position, so "3" fills index 2. The values must be
            // numeric, distinct and between 1 and the annotated-field count. Otherwise a
            // NumberFormatException or ArrayIndexOutOfBoundsException is thrown, or an earlier
            // column is overwritten.
            resultList[Integer.parseInt(orderNum) - 1] = excelHeadData;
        }
        // The array is returned as a list in orderNum order. Any slot no field claimed stays null
        // in the list.
        return CollUtil.newArrayList(resultList);
    }
}
