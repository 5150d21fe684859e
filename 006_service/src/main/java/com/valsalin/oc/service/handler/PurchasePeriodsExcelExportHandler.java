/*
 * Builds an Excel export of purchase periods in which each demand-goods line of a period becomes
 * one row. getPageFromJsonObject reads the query from the request JSON, loads the matching periods
 * and each period's detail, and flattens them into export DTOs. getTotalRowCount and
 * getContentDatas each perform that full lookup themselves. getContentDatas then sets a computed
 * total price, shows a turnover of -1 as an infinity sign and applies dictionary translation keyed
 * by camel-case names. getExcelHeadData derives the column list from the @Excel annotations on the
 * export DTO.
 */
package com.valsalin.oc.service.handler;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.model.dto.sc.DictValueEx;
import com.valsalin.dynamicform.model.enums.DynamicTableKey;
import com.valsalin.dynamicform.service.DynamicTableOperator;
import com.valsalin.dynamicform.service.task.DynamicExcelExporter;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.excel.model.ExcelHeadData;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsExportDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsQueryPageDTO;
import com.valsalin.oc.model.entity.purchase.PurchasePeriods;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.business.purchase.PurchasePeriodsBiz;
import com.valsalin.oc.service.util.BigDecimalUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 *  旺销补货明细 Excel导出handler
 *
 *
 * </p>
 */
@Component
public class PurchasePeriodsExcelExportHandler extends DynamicExcelExporter {

    private static final Logger log = LoggerFactory.getLogger(PurchasePeriodsExcelExportHandler.class);

    @Autowired
    PurchasePeriodsBiz purchasePeriodsBiz;

    @Autowired
    ScAdapter scAdapter;

    @Autowired
    SgOutAdapter sgOutAdapter;


    public PurchasePeriodsExcelExportHandler(DynamicTableOperator dynamicTableOperator) {
        super(dynamicTableOperator);
    }

    @Override
    public int getTotalRowCount(JSONObject paramObj) {
        // The count is the number of goods lines across all matching periods, not the number of
        // periods: two periods with 3 and 4 goods lines give 7.
        List<PurchasePeriodsExportDTO> pageFromJsonObject = getPageFromJsonObject(paramObj);
        return pageFromJsonObject.size();
    }

    @Override
    public List<Map<String, Object>> getContentDatas(JSONObject paramObj) {
        List<Map<String, Object>> contentData = new LinkedList<>();
        List<PurchasePeriodsExportDTO> purchasePeriodsDTOS = getPageFromJsonObject(paramObj);
        purchasePeriodsDTOS.forEach(purchasePeriodsVO -> {
            //累计进货数量
            Integer skuQty = purchasePeriodsVO.getSkuQty();
            // A missing quantity or price counts as zero, so such a row gets a total of 0 instead
            // of failing on the multiplication.
            skuQty = skuQty == null ? 0 : skuQty;
            BigDecimal psCounterPrice = purchasePeriodsVO.getPsCounterPrice();
            psCounterPrice = psCounterPrice == null ? BigDecimal.ZERO : psCounterPrice;
            // Example: a price of 12.50 and a quantity of 4 give 50.00. This value replaces the
            // total copied from the goods DTO in getPageFromJsonObject.
            BigDecimal totalCounterPrice = psCounterPrice.multiply(new BigDecimal(skuQty));
            purchasePeriodsVO.setTotalCounterPrice(totalCounterPrice);
            // The map is built after the total is set, so it carries the recomputed value. The
            // turnover override below must come after this conversion because it writes a string
            // into the map, which the BigDecimal field could not hold.
            Map<String, Object> map = BeanUtil.beanToMap(purchasePeriodsVO);

            BigDecimal turnover = purchasePeriodsVO.getTurnover();
            turnover = turnover == null ? BigDecimal.ZERO : turnover;
            // A turnover of -1 is exported as "∞". A null turnover was defaulted to zero just
            // above, so it never shows as infinity.
            if (BigDecimalUtils.equal(turnover,new BigDecimal(-1))){
                map.put("turnover","∞");
            }

            if (ObjectUtil.isNotNull(map)) {
                contentData.add(map);
            }
        });

        // The dictionary keys are converted to camel case, e.g. "enable_status" to "enableStatus",
        // so they match the property names that beanToMap used as row keys.
        Map<String, List<DictValueEx>> originDictMap = this.getDictListMap(paramObj);
        Map<String, List<DictValueEx>> dictMap = new HashMap<>();
        for (Map.Entry<String, List<DictValueEx>> entry : originDictMap.entrySet()) {
            dictMap.put(CharSequenceUtil.toCamelCase(entry.getKey()), entry.getValue());
        }

        List<Map<String, Object>> contentDataList = new ArrayList<>();
        contentData.forEach(gridData -> {
            //处理字典
            assembleDictMap(gridData, dictMap);
            contentDataList.add(gridData);
        });
        return contentData;
    }

    @Override
    public List<ExcelHeadData> getExcelHeadData(JSONObject jsonObject) {
        LoginUserInfo loginUserInfo = jsonObject.getObject("loginUserInfo", LoginUserInfo.class);

        // The login info is only checked for presence. Without it the export stops with an
        // IllegalArgumentException whose message means "user not logged in".
        if (loginUserInfo == null) {
            log.error("DynamicExcelExporter.getExcelHeadData.loginUserInfo.ERROR");
            throw new IllegalArgumentException("用户未登录");
        }
        // 导出字段名
        Field[] fields = ReflectUtil.getFields(PurchasePeriodsExportDTO.class);
        // 根据字段注释和英文名创建表头数据
        List<ExcelHeadData> resultList = new LinkedList<>();
        // Each field carrying @Excel becomes one STRING column. Its colname is the field name,
        // matching the row-map keys, and its label is the annotation name. Column order follows
        // the order ReflectUtil.getFields returns, and fields without the annotation are skipped.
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

    private List<PurchasePeriodsExportDTO> getPageFromJsonObject(JSONObject paramObj) {
        // The query conditions come from the nested object under the JSON_DATA key and are bound
        // to the page-query DTO.
        JSONObject jsonObject = paramObj.getJSONObject(DynamicTableKey.JSON_DATA.getCode());
        PurchasePeriodsQueryPageDTO dto = JSON.toJavaObject(jsonObject, PurchasePeriodsQueryPageDTO.class);

        List<PurchasePeriods> purchasePeriodsList = purchasePeriodsBiz.selectPurchasePeriodsByCondition(dto);
        List<PurchasePeriodsExportDTO> exportDTOS = new ArrayList<>();
        // The formatter is created per call and kept local, so it is not shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 设置日期格式为yyyy-MM-dd

        for (PurchasePeriods purchasePeriods : purchasePeriodsList) {
            // For every matching period the full detail is loaded by id, with null as the second
            // argument, to reach its goods lines.
            PurchasePeriodsDTO purchasePeriodsDTO = purchasePeriodsBiz.queryPurchasePeriodsDetail(purchasePeriods.getId(), null);
            List<OcPurchaseDemandGoodsDTO> purchaseDemandGoodsDTOList = purchasePeriodsDTO.getPurchaseDemandGoodsDTOList();
            for (OcPurchaseDemandGoodsDTO ocPurchaseDemandGoodsDTO : purchaseDemandGoodsDTOList) {

                // One export DTO is made per goods line, so the period's header fields are
                // repeated on every row of that period.
                PurchasePeriodsExportDTO purchasePeriodsExportDTO = new PurchasePeriodsExportDTO();
                Date closingDate = purchasePeriodsDTO.getClosingDate();
                String closingDateStr = sdf.format(closingDate); // 格式化日期为字符串

                String formatDate = null;
                try {
                    // The closing date is formatted as yyyy-MM-dd, parsed back and formatted
                    // again, which yields the same day string. On a ParseException the stack trace
                    // is printed and the closing date stays null.
                    formatDate = sdf.format(sdf.parse(closingDateStr)); // 将字符串再次格式化为日期并输出
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                purchasePeriodsExportDTO.setPurchasePeriodsNo(purchasePeriodsDTO.getPurchasePeriodsNo());
                purchasePeriodsExportDTO.setPsBrandName(ocPurchaseDemandGoodsDTO.getPsBrandName());
                purchasePeriodsExportDTO.setClosingDate(formatDate);
                purchasePeriodsExportDTO.setChannel(purchasePeriodsDTO.getChannel());
                purchasePeriodsExportDTO.setEnableStatus(purchasePeriodsDTO.getEnableStatus());
                purchasePeriodsExportDTO.setMdmBelongCompany(purchasePeriodsDTO.getMdmBelongCompany());

                purchasePeriodsExportDTO.setOrderCode(purchasePeriodsDTO.getOrderCode());
                purchasePeriodsExportDTO.setCreateUserName(purchasePeriodsDTO.getCreateUserName());
                purchasePeriodsExportDTO.setCreateTime(purchasePeriodsDTO.getCreateTime());
                purchasePeriodsExportDTO.setUpdateUserName(purchasePeriodsDTO.getUpdateUserName());
                purchasePeriodsExportDTO.setUpdateTime(purchasePeriodsDTO.getUpdateTime());

                purchasePeriodsExportDTO.setPsSkuCode(ocPurchaseDemandGoodsDTO.getPsSkuCode());
                purchasePeriodsExportDTO.setPsSkuName(ocPurchaseDemandGoodsDTO.getPsSkuName());
                purchasePeriodsExportDTO.setPsSpuCode(ocPurchaseDemandGoodsDTO.getPsSpuCode());
                purchasePeriodsExportDTO.setPsSpuName(ocPurchaseDemandGoodsDTO.getPsSpuName());
                purchasePeriodsExportDTO.setPsSpuClassify(ocPurchaseDemandGoodsDTO.getPsSpuClassify());
                purchasePeriodsExportDTO.setPsSkuThirdCode(ocPurchaseDemandGoodsDTO.getPsSkuThirdCode());
                purchasePeriodsExportDTO.setPsWmsThirdPlatformCode(ocPurchaseDemandGoodsDTO.getPsWmsThirdPlatformCode());
                purchasePeriodsExportDTO.setPsBarCode(ocPurchaseDemandGoodsDTO.getPsBarCode());
                purchasePeriodsExportDTO.setPsCounterPrice(ocPurchaseDemandGoodsDTO.getPsCounterPrice());
                purchasePeriodsExportDTO.setSkuQty(ocPurchaseDemandGoodsDTO.getSkuQty());
                purchasePeriodsExportDTO.setTotalCounterPrice(ocPurchaseDemandGoodsDTO.getTotalCounterPrice());
                purchasePeriodsExportDTO.setStorageQty(ocPurchaseDemandGoodsDTO.getStorageQty());
                purchasePeriodsExportDTO.setRecommendReplenishQty(ocPurchaseDemandGoodsDTO.getRecommendReplenishQty());

                String threeMonthsBeforeAvgOutQtyStr = ocPurchaseDemandGoodsDTO.getThreeMonthsBeforeAvgOutQtyStr();
                // The HTML in the text is flattened: each line-break tag becomes a newline and the
                // bold open and close tags are removed. For example, "A:3</br><b
                // style=\"font-weight: bold; \">B:5</b>" becomes "A:3\nB:5".
                threeMonthsBeforeAvgOutQtyStr = threeMonthsBeforeAvgOutQtyStr.replaceAll("</br>", "\n").replaceAll("<b style=\"font-weight: bold; \">", "").replaceAll("</b>", "");


                // The numeric total is appended after the label "合计：", so the example above with a
                // total of 8 ends as "A:3\nB:5合计：8". The same treatment is applied to the
                // last-month and last-year texts below.
                purchasePeriodsExportDTO.setThreeMonthsBeforeAvgOutQtyStr(threeMonthsBeforeAvgOutQtyStr + "合计：" + ocPurchaseDemandGoodsDTO.getThreeMonthsBeforeAvgOutQty());
                String lastMonthOutQtyStr = ocPurchaseDemandGoodsDTO.getLastMonthOutQtyStr();
                lastMonthOutQtyStr = lastMonthOutQtyStr.replaceAll("</br>", "\n").replaceAll("<b style=\"font-weight: bold; \">", "").replaceAll("</b>", "");
                purchasePeriodsExportDTO.setLastMonthOutQtyStr(lastMonthOutQtyStr + "合计：" + ocPurchaseDemandGoodsDTO.getLastMonthOutQty());

                String lastYearOutQtyStr = ocPurchaseDemandGoodsDTO.getLastYearOutQtyStr();
                lastYearOutQtyStr = lastYearOutQtyStr.replaceAll("</br>", "\n").replaceAll("<b style=\"font-weight: bold; \">", "").replaceAll("</b>", "");

                purchasePeriodsExportDTO.setLastYearOutQtyStr(lastYearOutQtyStr + "合计：" + ocPurchaseDemandGoodsDTO.getLastYearOutQty());
                // Turnover is copied unchanged here. The -1 case is turned into "∞" later, in
                // getContentDatas.
                purchasePeriodsExportDTO.setTurnover(ocPurchaseDemandGoodsDTO.getTurnover());


                exportDTOS.add(purchasePeriodsExportDTO);

            }

        }
        return exportDTOS;
    }

}
