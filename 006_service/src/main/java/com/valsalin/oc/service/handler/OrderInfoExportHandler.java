/*
 * Exports order lists to Excel on the dynamic export framework. Each override reads its query from
 * the JSON_DATA entry of the parameter object. The count path first converts the query through
 * generalBiz, and it reports zero without querying when selectOrderSubData says so. The content
 * path fetches a page through orderInfoBiz and converts the VOs to export DTOs. It then replaces
 * coded fields with dictionary labels from MdmAdapter and flattens each DTO into a map. Header
 * columns come from the @Excel-annotated fields of the same export DTO.
 */
package com.valsalin.oc.service.handler;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.model.enums.DynamicTableKey;
import com.valsalin.dynamicform.service.DynamicTableOperator;
import com.valsalin.dynamicform.service.task.DynamicExcelExporter;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.excel.model.ExcelHeadData;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoReplenishmentExportDTO;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.OrderInfoBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.framework.util.BeanConvertUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class OrderInfoExportHandler extends DynamicExcelExporter {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoExportHandler.class);

    /**
     * Spring injects a lazy-resolution proxy here, so the real bean is resolved at first use.
     */
    @Autowired
    @Lazy
    private OrderInfoBiz orderInfoBiz;

    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private OrderInfoGeneralBiz generalBiz;

    @Autowired
    private MdmAdapter mdmAdapter;

    public OrderInfoExportHandler(DynamicTableOperator dynamicTableOperator) {
        super(dynamicTableOperator);
    }

    @Override
    public int getTotalRowCount(JSONObject paramObj) {
        // A count above Integer.MAX_VALUE makes toIntExact throw ArithmeticException instead of
        // wrapping.
        Long pageCount = getPageCount(paramObj);
        return Math.toIntExact(pageCount);
    }

    private Long getPageCount(JSONObject paramObj) {
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        QueryOrderInfoDTO dto = JSON.toJavaObject(jsonObject, QueryOrderInfoDTO.class);
        // Any return value is ignored, and the checks below run on the same dto object.
        generalBiz.covertQueryDTO(dto);
        Long count;
        // When this returns true, the total is reported as 0 without running the count query.
        if (orderInfoBiz.selectOrderSubData(dto)) {
            count = 0L;
        } else {
            count = orderInfoService.queryAllOrderInfo(dto);
        }
        return count;
    }

    @Override
    public List<Map<String, Object>> getContentDatas(JSONObject paramObj) {
        List<Map<String, Object>> contentData = new LinkedList<>();
        List<OrderInfoReplenishmentExportDTO> exportDTOList = getReplenishmentPageFromJsonObject(paramObj);
        exportDTOList.forEach(exportDTO -> {
            // orderSource, orderType, status, checkStatus, isSpecialGift and isInvoice are
            // converted with toString without a guard, so they must be non-null. Only the guarded
            // fields fall back to an empty label.
            exportDTO.setOrderSourceStr(mdmAdapter.selectDictValue(exportDTO.getOrderSource().toString(), "orderSource"));
            exportDTO.setOrderTypeStr(mdmAdapter.selectDictValue(exportDTO.getOrderType().toString(), "ordType"));
            exportDTO.setStatusStr(mdmAdapter.selectDictValue(exportDTO.getStatus().toString(), "ordStatus"));
            exportDTO.setCheckStatusStr(mdmAdapter.selectDictValue(exportDTO.getCheckStatus().toString(), "orderConfirmStatus"));
            // String fields such as customerRole are overwritten with their label, so the raw code
            // is no longer on the DTO afterwards.
            exportDTO.setCustomerRole(mdmAdapter.selectDictValue(exportDTO.getCustomerRole(), "customerRoleForOrder"));
            exportDTO.setCusCustomerTypeStr(null != exportDTO.getCusCustomerType() ?mdmAdapter.selectDictValue(exportDTO.getCusCustomerType().toString(), "customer_type") : "");
            exportDTO.setSettleTypeStr(null != exportDTO.getSettleType() ? mdmAdapter.selectDictValue(exportDTO.getSettleType().toString(), "settlementMethod") :  "");
            exportDTO.setIsSpecialGiftStr(mdmAdapter.selectDictValue(exportDTO.getIsSpecialGift().toString(), "sales_yes_or_no"));
            exportDTO.setIsInvoiceStr(mdmAdapter.selectDictValue(exportDTO.getIsInvoice().toString(), "sales_yes_or_no"));
            exportDTO.setIsNnInvoice(StringUtils.isNotEmpty(exportDTO.getIsNnInvoice()) ? mdmAdapter.selectDictValue(exportDTO.getIsNnInvoice(), "order_invoice_status") :  "");
            exportDTO.setIsHistoryOrder(mdmAdapter.selectDictValue(exportDTO.getIsHistoryOrder(), "sales_yes_or_no"));
            exportDTO.setIsAmendUnitPrice(mdmAdapter.selectDictValue(exportDTO.getIsAmendUnitPrice(), "sales_yes_or_no"));
            exportDTO.setOutStoreNoticeStatus(mdmAdapter.selectDictValue(exportDTO.getOutStoreNoticeStatus(), "outStoreNoticeStatus"));
            exportDTO.setIsBrandSupport(StringUtils.isNotEmpty(exportDTO.getIsBrandSupport()) ? mdmAdapter.selectDictValue(exportDTO.getIsBrandSupport(), "sales_yes_or_no") :  "");
            exportDTO.setPayTypeStr(null != exportDTO.getPayType() ? mdmAdapter.selectDictValue(exportDTO.getPayType().toString(), "payType") : "");
            // offlineType holds comma-separated codes. Each code is translated on its own and the
            // labels are rejoined in the same order, so "1,3" becomes label(1) + "," + label(3).
            // An empty or null value is left as it was.
            String offlineType = StringUtils.isNotEmpty(exportDTO.getOfflineType()) ? exportDTO.getOfflineType() : "";
            if (StringUtils.isNotEmpty(offlineType)) {
                List<String> offlineTypes = new ArrayList<>();
                String[] offlineTypeSplit = offlineType.split(",");
                List<String> offlineTypeList = new ArrayList<>(Arrays.asList(offlineTypeSplit));
                offlineTypeList.stream().forEach(offlineTypeItem -> {
                    offlineTypes.add(mdmAdapter.selectDictValue(offlineTypeItem, "payment"));
                });
                exportDTO.setOfflineType(StringUtils.join(offlineTypes, ","));
            }
            // Any non-null afterSalesStatus gets the same label 售后, whatever its value.
            if (null != exportDTO.getAfterSalesStatus() ) {
                exportDTO.setAfterSalesStatusStr("售后");
            }
            // Map keys come from the DTO's bean property names, which line up with the field names
            // used as header colname.
            Map<String, Object> map = BeanUtil.beanToMap(exportDTO);
            if (ObjectUtil.isNotNull(map)) {
                contentData.add(map);
            }
        });

        return contentData;
    }

    @Override
    public List<ExcelHeadData> getExcelHeadData(JSONObject jsonObject) {
        // The login user is only checked for presence. A missing one stops the export with
        // IllegalArgumentException.
        LoginUserInfo loginUserInfo = jsonObject.getObject("loginUserInfo", LoginUserInfo.class);
        if (loginUserInfo == null) {
            log.error("DynamicExcelExporter.getExcelHeadData.loginUserInfo.ERROR");
            throw new IllegalArgumentException("用户未登录");
        }

        // Hutool's getFields includes superclass fields. Each field with @Excel becomes one column
        // named by the annotation, and all columns are typed STRING to match the label strings in
        // the content maps.
        Field[] fields = ReflectUtil.getFields(OrderInfoReplenishmentExportDTO.class);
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
     * The query goes straight to queryOrderInfoList, without the covertQueryDTO call and
     * selectOrderSubData check used for the count. The page data is cast on the assumption that it
     * holds OrderInfoVO elements.
     */
    private List<OrderInfoReplenishmentExportDTO> getReplenishmentPageFromJsonObject(JSONObject paramObj) {
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        QueryOrderInfoDTO dto = JSON.toJavaObject(jsonObject, QueryOrderInfoDTO.class);
        PageResult pageResult = orderInfoBiz.queryOrderInfoList(dto);
        List<OrderInfoVO> list = (List<OrderInfoVO>) pageResult.getData();
        return BeanConvertUtil.convertList(list, OrderInfoReplenishmentExportDTO.class);
    }
}
